/*
 * Static text helpers for money, phone numbers, ID numbers, random codes, month counts, times and
 * simple XML. Every money helper treats its input as cents and divides by 100 to get yuan, and
 * parseToCents goes the other way.
 */
package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtil {

    public static final String NUMBER_PATTERN = "\\-?[0-9]+";

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static boolean isMobileNumber(String phone) {
        // Accepts exactly 11 digits starting with 13 to 19. The ^ and $ anchors make find() act as
        // a full match, and a null phone throws.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.find();
    }

    public static String formatYuan(float cents) {
        float yuan = cents / 100f;
        // Locale.CHINA keeps '.' as the decimal point: 1234 gives "12.34元".
        return String.format(Locale.CHINA, "%.2f元", yuan);
    }

    public static String formatMoney(String cents) {
        if (TextUtils.isEmpty(cents) || "null".equals(cents))
            cents = "0.00";
        try {
            DecimalFormat myFormatter = new DecimalFormat("0.00");
            // Example: "1999" gives 19.99, printed as "19.99". DecimalFormat rounds half-even by
            // default and takes its separator from the default locale.
            double yuan = Double.parseDouble(cents) / 100;
            return myFormatter.format(yuan);

        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static String formatYuanSymbol(float cents) {
        float yuan = cents / 100f;
        // Example: 500 gives "¥ 5.00元".
        return String.format(Locale.CHINA, "¥ %.2f元", yuan);
    }

    /**
     * 获取 a~z  A~Z 0~9随机的值
     *
     * @param n 随机字符串长度
     */
    public static String randomCode(int n) {
        // An n of zero or less returns an empty string.
        String val = "";
        for (int i = 0; i < n; i++) {
            // Math.random() is below 1, so index is 0..61. Since the result is uppercased, the output
            // holds only A-Z and 0-9.
            int index = (int) (62 * Math.random());
            if (index == 62) {
                index -= 1;
            }
            String str = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"
                    + "0123456789";
            val += str.charAt(index);
        }
        return val.toUpperCase();
    }

    /**
     * 用星号替换手机号中间四位数字
     *
     * @param phoneNo 11位手机号
     * @return 返回星号替换后的字符串
     */
    public static String maskPhone(String phoneNo) {
        // Text shorter than 7 characters comes back as it is.
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() < 7) {
            return phoneNo;
        }
        // Not anchored, so every run of 11 digits is masked: "13812345678" gives "138****5678".
        // Text without such a run comes back unchanged.
        return phoneNo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** Same as {@link #maskPhone(String)}. */
    public static String formatPhone(String phoneNo) {
        return maskPhone(phoneNo);
    }

    /** Same as {@link #formatMoney(String)}: cents as text to yuan with two decimals. */
    public static String formatAmount(String cents) {
        return formatMoney(cents);
    }

    /**
     * 判断身份证是否合法
     */
    public static boolean isIdCard(String s) {
        // Checks the form only: 15 digits, or 17 digits plus a digit, X or x. No check digit is
        // computed, and a null s throws.
        return s.matches("^\\d{15}$|^\\d{17}[0-9Xx]$");
    }

    public static String toXml(Map<String, String> maps) {
        // A null or empty map gives null rather than an empty <INF></INF> element.
        if (maps == null || maps.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("<INF>");
        for (String key : maps.keySet()) {
            String value = maps.get(key);
            // Keys and values go in exactly as given, and a null value is appended as the text
            // "null". The element order follows the map's iteration order.
            sb.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
        }
        sb.append("</INF>");
        return sb.toString();
    }

    /**
     * 格式化期数
     */
    public static String formatMonths(int terms) {
        // Example: 12 gives "12个月".
        return String.format("%1$s个月", terms);
    }

    public String currentTime() {
        // Formats the current moment as yyyy-MM-dd HH:mm:ss in the default time zone.
        return DATE_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 价格元转分
     *
     * @param str 0.00元
     */
    public static float parseToCents(String str) {
        // The text must be a plain number such as "12.34", which gives 1234.0. A suffix such as
        // "元" or a null str makes parseFloat throw.
        float yuan = Float.parseFloat(str);
        return (yuan * 100);
    }
}
