/*
 * Every number goes through String.valueOf before BigDecimal, so the double 0.1 is handled as 0.1
 * rather than its binary expansion.
 */
package cn.jalrivia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic of the library on BigDecimal, rounding half up.
 */
public class CurrencyUtil {

    public static BigDecimal convert(Number value, int scale) {
        // Rounds half up: 2.345 at scale 2 gives 2.35, and -2.345 gives -2.35. A null value
        // becomes "null", which throws NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP);
    }

    public static String convertStr(Number value, int scale) {
        return convert(value, scale).toPlainString();
    }

    /** As convertStr, without the trailing zeros. */
    public static String convertStrWithoutZero(Number value, int scale) {
        // 2.50 becomes "2.5", and 100 at scale 0 prints "100" rather than 1E+2, thanks to
        // toPlainString.
        return convert(value, scale).stripTrailingZeros().toPlainString();
    }

    public static BigDecimal divide(Number a, Number b, int scale) {
        // A zero divisor throws ArithmeticException. For example, 10 / 3 at scale 2 gives 3.33.
        return new BigDecimal(String.valueOf(a)).divide(new BigDecimal(String.valueOf(b)), scale, RoundingMode.HALF_UP);
    }

    public static BigDecimal multiply(Number a, Number b) {
        return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b)));
    }
}
