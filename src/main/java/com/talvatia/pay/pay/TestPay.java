/*
 * Holds fixed test values for a user's name, ID card number, card number and phone number.
 */
package com.talvatia.pay.pay;

public class TestPay {
    public static final String TEST_USER_NAME = "张三";
    public static final String TEST_USER_IDCARD = "000000199001010000";
    public static final String TEST_CARD_NO = "6200000000000000";
    public static final String TEST_USER_PHONE = "00000000000";
}
