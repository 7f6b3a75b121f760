package com.talvatia.pay.lib.quickpay.help;

import java.math.BigDecimal;

public class AmtHelps {

    /**
     * Amount in fen to yuan with two decimals, e.g. 1234 -> "12.34", 100 -> "1.00".
     */
    public static String getYuanStrWith2(Long fen) {
        if (fen == null) {
            return "0.00";
        }
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
