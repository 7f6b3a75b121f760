package com.talvatia.courier.utils;

/**
 * The strong-password rule the registration screens apply when the server's password control
 * (PwdStrongUtil) asks for more than six digits. Takes 8 to 20 characters with at least one
 * letter and one digit.
 */
public class PatternUtil {
    public static boolean pwdPattern(String pwd) {
        return pwd != null && pwd.matches("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}$");
    }
}
