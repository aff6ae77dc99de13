/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: the settings object
 * behind LogUtils.getLogConfig(); only the tag prefix is configurable.
 */
package com.apkfuns.logutils;

public class LogConfig {

    private volatile String tagPrefix = "LogUtils";

    /** The tag every line is logged under; a tag(...) printer appends "-tag" to it. */
    public LogConfig configTagPrefix(String prefix) {
        if (prefix != null && !prefix.isEmpty()) {
            tagPrefix = prefix;
        }
        return this;
    }

    String getTagPrefix() {
        return tagPrefix;
    }
}
