package com.bribetia.android.phone.util;

import cn.hutool.core.date.DateUtil;

import java.util.Date;
import java.util.Locale;

public class TimeUtil {

  /**
   * The current time in milliseconds as digits, e.g. "1700000000000".
   */
  public static String getLongString() {
    return String.valueOf(System.currentTimeMillis());
  }

  /**
   * True when the time falls on today's date. Zero or less (the -1 that preferences return for
   * a missing key) is never today.
   */
  public static boolean isToday(long millis) {
    return millis > 0 && DateUtil.isSameDay(new Date(millis), new Date());
  }

  /**
   * True when now lies within [start, end], both ends included. A null bound leaves that side
   * open, so a window that is not configured does not restrict.
   */
  public static boolean isEffectiveDate(Date now, Date start, Date end) {
    if (now == null) {
      return false;
    }
    return (start == null || !now.before(start)) && (end == null || !now.after(end));
  }

  /**
   * Seconds as "mm:ss", or "HH:mm:ss" from one hour on; 75 gives "01:15".
   */
  public static String secToTime(int seconds) {
    int s = Math.max(seconds, 0);
    int hours = s / 3600;
    if (hours > 0) {
      return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, s % 3600 / 60, s % 60);
    }
    return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
  }

  /**
   * Milliseconds as "yyyy-MM-dd HH:mm:ss".
   */
  public static String toStringYMDHMS(long millis) {
    return DateUtil.formatDateTime(new Date(millis));
  }
}
