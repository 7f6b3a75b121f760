/*
 * Serializable type for the quick-pay limit response; only serialVersionUID is declared.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllQuickLimitRes implements Serializable {
    public static final long serialVersionUID = -8412027948512532643L;
}
