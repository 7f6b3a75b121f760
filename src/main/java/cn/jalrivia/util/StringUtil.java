package cn.jalrivia.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * String helpers of the library: empty checks, padding, hex, case conversion and masking.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null becomes "". */
    public static String nvl(String str) {
        return str == null ? "" : str;
    }

    /** The first len characters, or the whole string when it is shorter. */
    public static String left(String str, int len) {
        String s = nvl(str);
        return s.length() <= len ? s : s.substring(0, len);
    }

    public static String repeat(String str, int time) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < time; i++) {
            sb.append(str);
        }
        return sb.toString();
    }

    /** Pads on the left with padStr up to size characters; a longer string is returned as it is. */
    public static String leftPad(String str, int size, String padStr) {
        String s = nvl(str);
        StringBuilder sb = new StringBuilder();
        while (sb.length() + s.length() < size) {
            sb.append(padStr);
        }
        return sb.substring(0, Math.max(0, size - s.length())) + s;
    }

    /** Pads a short number on the left with zeros. */
    public static String leftPad(String str, int size) {
        return leftPad(str, size, "0");
    }

    public static String leftPadWithZero(String str, int size) {
        return leftPad(str, size, "0");
    }

    public static String rightPad(String str, int size, String padStr) {
        String s = nvl(str);
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < size) {
            sb.append(padStr);
        }
        return s.length() >= size ? s : sb.substring(0, size);
    }

    public static String rightPadWithSpace(String str, int size) {
        return rightPad(str, size, " ");
    }

    /** Drops the zeros and spaces at the left of a short number. */
    public static String delZeroFromLeft(String str) {
        String s = nvl(str);
        int i = 0;
        while (i < s.length() && (s.charAt(i) == '0' || s.charAt(i) == ' ')) {
            i++;
        }
        return s.substring(i);
    }

    /** Keeps the first before and the last after characters and puts * in place of the rest. */
    public static String addMaskStar(String str, int before, int after) {
        if (str == null || str.length() <= before + after) {
            return str;
        }
        return str.substring(0, before) + repeat("*", str.length() - before - after)
                + str.substring(str.length() - after);
    }

    public static String byteToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** user_name gives userName. */
    public static String toCamelCase(String str) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : nvl(str).toLowerCase().toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    /** userName gives user_name. */
    public static String toUnderlineCase(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : nvl(str).toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The first letter upper case. */
    public static String toCaptureName(String str) {
        return isEmpty(str) ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /** "a=1,b=2" with separator "," gives {a=1, b=2}; the value keeps any further "=". */
    public static Map<String, String> paramToMap(String str, String separator) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : nvl(str).split(separator)) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
        return map;
    }

    /** The comma-separated keys of str as a list; empty for an empty string. */
    public static List<String> getListByExceptKey(String str) {
        return isEmpty(str) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(str.split(",")));
    }

    /** The system property as a number, or def when it is not set. */
    public static int getSystemProperty(String key, int def) {
        String value = System.getProperty(key);
        return isEmpty(value) ? def : Integer.parseInt(value.trim());
    }
}
