/*
 * Empty class with no fields or methods.
 */
package com.talvatia.courier.utils;

public class OcrUtils {
}
