package cn.jalrivia.library;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The library's logger: static calls on one SLF4J logger. isLog4j2 says whether Log4j 2 is the
 * logging back end (HttpRequest then logs through it as well); it is not.
 */
public class Log {

    public static boolean isLog4j2 = false;

    private static final Logger LOGGER = LoggerFactory.getLogger("cn.jalrivia");

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Logger getSlf4jLogger() {
        return LOGGER;
    }

    public static void debug(Object message) {
        LOGGER.debug(String.valueOf(message));
    }

    public static void info(Object message) {
        LOGGER.info(String.valueOf(message));
    }

    public static void warn(Object message) {
        LOGGER.warn(String.valueOf(message));
    }

    public static void error(Object message) {
        LOGGER.error(String.valueOf(message));
    }
}
