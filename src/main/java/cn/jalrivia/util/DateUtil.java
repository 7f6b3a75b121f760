package cn.jalrivia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the library.
 */
public class DateUtil {

    /** Now, in the given pattern. */
    public static String getCurrDay(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
