/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: the log-to-file settings
 * behind LogUtils.getLog2FileConfig(); when enabled, each line is also appended to a daily file
 * in the configured folder.
 */
package com.apkfuns.logutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log2FileConfig {

    private volatile boolean enable;
    private volatile String path;

    public Log2FileConfig configLog2FileEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Log2FileConfig configLog2FilePath(String path) {
        this.path = path;
        return this;
    }

    synchronized void write(String tag, String text) {
        if (!enable || path == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + text + "\n");
        } catch (IOException ignored) {
            // Logging to file is best effort; the line is already in the system log.
        }
    }
}
