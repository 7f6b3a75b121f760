/*
 * Formats amounts given in fen (hundredths, per the division by 100) as text with at most two
 * decimals, and tests strings for null or empty.
 */
package com.talvatia.pay.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringHelp {

    /**
     * "#.##" drops trailing zeros: 100 fen prints "1", 150 prints "1.5" and 12345 prints "123.45".
     */
    public static final NumberFormat doubleFormatter = new DecimalFormat("#.##");

    public static String formatMoneyFen(long fen) {
        //保留小数点后两位
        double d = fen * 1.0 / 100;
        String str;
        try {
            str = doubleFormatter.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }
        return str;
    }


    public static boolean isEmpty(String s) {
        return s == null || s.length() < 1;
    }

    /**格式化字符串数据为钱显示
     * @param moneyStr 单位为分的字符串
     * */
    public static String formatMoneyFen(String moneyStr) {

        // Text that cannot be parsed, null included, leaves 0 here, so the result is "0".
        long money = 0;
        try {
            money = Long.parseLong(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatMoneyFen(money);
    }


}
