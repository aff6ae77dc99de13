/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: static logging over
 * android.util.Log; "fmt, args" calls are formatted with String.format.
 */
package com.apkfuns.logutils;

public final class LogUtils {

    private static final LogConfig CONFIG = new LogConfig();
    private static final Log2FileConfig LOG2FILE = new Log2FileConfig();
    private static final Printer DEFAULT = new Printer(null);

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static Log2FileConfig getLog2FileConfig() {
        return LOG2FILE;
    }

    /** A printer logging under "prefix-tag". */
    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static void d(Object msg) { DEFAULT.d(msg); }
    public static void d(String format, Object... args) { DEFAULT.d(format, args); }
    public static void i(Object msg) { DEFAULT.i(msg); }
    public static void i(String format, Object... args) { DEFAULT.i(format, args); }
    public static void w(String format, Object... args) { DEFAULT.w(format, args); }
    public static void e(Object msg) { DEFAULT.e(msg); }
    public static void e(String format, Object... args) { DEFAULT.e(format, args); }
}
