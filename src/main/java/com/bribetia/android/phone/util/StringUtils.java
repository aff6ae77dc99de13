package com.bribetia.android.phone.util;

import java.util.regex.Pattern;

public class StringUtils {

  private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

  /**
   * True when any value is null or its text is empty. Numbers are never empty, 0 included.
   */
  public static boolean isEmpty(Object... values) {
    if (values == null || values.length == 0) {
      return true;
    }
    for (Object value : values) {
      if (isEmptyValue(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when every value is null or has empty text.
   */
  public static boolean isAllEmpty(Object... values) {
    if (values == null) {
      return true;
    }
    for (Object value : values) {
      if (!isEmptyValue(value)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A mainland China mobile number: 11 digits starting with 13 to 19.
   */
  public static boolean isMobile(String mobile) {
    return mobile != null && MOBILE.matcher(mobile).matches();
  }

  /**
   * Length in which a character outside Latin-1 (e.g. Chinese) counts 2 and any other counts 1;
   * null counts 0.
   */
  public static int getWordCount(String text) {
    if (text == null) {
      return 0;
    }
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      count += text.charAt(i) > 0xFF ? 2 : 1;
    }
    return count;
  }

  private static boolean isEmptyValue(Object value) {
    return value == null || String.valueOf(value).isEmpty();
  }
}
