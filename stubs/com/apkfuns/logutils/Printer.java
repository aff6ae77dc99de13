/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: a printer that writes
 * through android.util.Log under the configured prefix, optionally with its own tag.
 */
package com.apkfuns.logutils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Printer {

    private final String tag;

    Printer(String tag) {
        this.tag = tag;
    }

    public void d(Object msg) { print(Log.DEBUG, msg); }
    public void d(String format, Object... args) { print(Log.DEBUG, format, args); }
    public void i(Object msg) { print(Log.INFO, msg); }
    public void i(String format, Object... args) { print(Log.INFO, format, args); }
    public void w(String format, Object... args) { print(Log.WARN, format, args); }
    public void e(Object msg) { print(Log.ERROR, msg); }
    public void e(String format, Object... args) { print(Log.ERROR, format, args); }

    private void print(int priority, Object msg) {
        String text = msg instanceof Throwable
                ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, tag(), text);
        LogUtils.getLog2FileConfig().write(tag(), text);
    }

    /**
     * The text is String.format(format, args); a format that does not fit its arguments is logged
     * with the arguments appended. A Throwable as the last argument also has its stack trace logged.
     */
    private void print(int priority, String format, Object... args) {
        String text = String.valueOf(format);
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                text = text + " " + Arrays.toString(args);
            }
            Object last = args[args.length - 1];
            if (last instanceof Throwable) {
                text = text + "\n" + Log.getStackTraceString((Throwable) last);
            }
        }
        Log.println(priority, tag(), text);
        LogUtils.getLog2FileConfig().write(tag(), text);
    }

    private String tag() {
        String prefix = LogUtils.getLogConfig().getTagPrefix();
        return tag == null || tag.isEmpty() ? prefix : prefix + "-" + tag;
    }
}
