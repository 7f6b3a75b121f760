/*
 * Builds serial numbers from an optional prefix, the current time formatted yyyyMMddHHmmssSSS (17
 * digits), and a random numeric suffix from RandomUtil.genNum.
 */
package cn.jalrivia.util;

public class SerialUtil {
    public static final byte SUFFIX_LENGTH_DEFALUT = 15;

    public static Long genSerial() {
        // 19 - 17 leaves a suffix length of 2 after the 17-digit timestamp, giving 19 digits, the
        // width of a long.
        return Long.valueOf(genSerialStr(19 - 17));
    }

    public static String genSerialStr() {
        return DateUtil.getCurrDay("yyyyMMddHHmmssSSS") + RandomUtil.genNum(SUFFIX_LENGTH_DEFALUT);
    }

    /**
     * With a longer suffix the digit string can exceed a long, and Long.valueOf then throws
     * NumberFormatException.
     */
    public static Long genSerial(int suffixLength) {
        return Long.valueOf(genSerialStr(suffixLength));
    }

    public static String genSerialStr(String prefix) {
        return prefix + DateUtil.getCurrDay("yyyyMMddHHmmssSSS") + RandomUtil.genNum(SUFFIX_LENGTH_DEFALUT);
    }

    public static String genSerialStr(int suffixLength) {
        return DateUtil.getCurrDay("yyyyMMddHHmmssSSS") + RandomUtil.genNum(suffixLength);
    }

    public static String genSerialStr(String prefix, int suffixLength) {
        return prefix + DateUtil.getCurrDay("yyyyMMddHHmmssSSS") + RandomUtil.genNum(suffixLength);
    }
}
