package com.talvatia.courier.utils;

import java.math.BigDecimal;

/**
 * Converts an amount in fen to a yuan string with two decimals; 12345 gives "123.45" and 5 gives
 * "0.05".
 */
public class AmountConverterUtil {

    public static String convertFenToYuan(Double fenAmount) {
        BigDecimal fen = new BigDecimal(fenAmount);
        BigDecimal yuan = fen.divide(new BigDecimal(100));
        return yuan.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
