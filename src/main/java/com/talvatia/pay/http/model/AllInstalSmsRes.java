/*
 * Serializable type for the instalment SMS response; it declares no fields.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllInstalSmsRes implements Serializable {
}
