/*
 * Builds lists of recent day and month labels counting back from the current date, and formats the
 * current time or a given date as text. Each method creates its own SimpleDateFormat on every
 * call, so no formatter is shared between calls or threads.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期类
 */
public class DateUtils {
    /**
     * dateCount must be at least 1, because dates[0] is always written. For example, a count of 3
     * gives today, yesterday and the day before.
     */
    public static String[] getRecentDates(int dateCount) {
        //当前日期
        Calendar calendar = Calendar.getInstance();
        //设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        //存放日期
        String[] dates = new String[dateCount];
        //自动添加当日
        dates[0] = sdf.format(calendar.getTime());
        //依次存放前几天的日期
        for (int i = 1; i < dateCount; i++) {
            //当前日期减一天
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            //取出前一天
            dates[i] = sdf.format(calendar.getTime());
        }
        return dates;
    }

    /**
     * 取出最近几个月的月份文本
     */
    public static String[] getRecentMonths(int maxCount) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        Date date = calendar.getTime();
        List<String> dates = new ArrayList<>();
        dates.add(sdf.format(date));
        for (int i = 1; i < maxCount; i++) {
            calendar.add(Calendar.MONTH, -1);
            Date itemDate = calendar.getTime();
            //跳过2018年10月之前的月份
            if (itemDate.getYear() == 118 && itemDate.getMonth() < 9) {
                continue;
            }
            dates.add(sdf.format(itemDate));
        }
        return dates.toArray(new String[dates.size()]);
    }

    /**
     * 获取当前时间
     */
    public static String formatNow(String pattern) {
        SimpleDateFormat sdf;
        // A null or empty pattern falls back to a default date-and-time format.
        if (TextUtils.isEmpty(pattern)) {
            sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        } else {
            sdf = new SimpleDateFormat(pattern, Locale.US);
        }
        return sdf.format(new Date());
    }

    /**
     * 按 yyyy-MM-dd 格式化日期，date 为 null 时取当天
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date == null ? new Date() : date);
    }

    /**
     * Milliseconds since startNanos (a System.nanoTime() value).
     */
    public static long duration(long startNanos) {
        // Integer division truncates, so 1999999 ns elapsed gives 1 ms.
        return (System.nanoTime() - startNanos) / 1000000L;
    }
}
