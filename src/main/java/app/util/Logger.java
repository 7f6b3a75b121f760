/*
 * Every logging method has an empty body, so all calls are discarded; TAG is the only shared
 * value.
 */
package app.util;

/**
 * 日志输出工具类，当前不输出任何内容
 */
public class Logger {

    public static final String TAG ="Example_App";

    public static void verbose(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }

}
