package com.bribetia.android.phone.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The project's shared encoding with the server: Base64 (standard alphabet) of the UTF-8 bytes.
 * It hides text from casual reading only; it is not a cipher. null stays null.
 */
public class EncryptUtil {

  public static String encode(String text) {
    return text == null ? null
        : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decode(String text) {
    return text == null ? null
        : new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
  }
}
