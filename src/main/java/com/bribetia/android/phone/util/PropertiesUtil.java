package com.bribetia.android.phone.util;

import android.util.Log;

import com.bribetia.android.phone.init.APP;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings file assets/config.properties, loaded once: first as a class-loader resource
 * (this needs no Context, so static initialisers can read it), else from APP's assets.
 */
public class PropertiesUtil {

  private static final String FILE = "config.properties";
  private static Properties properties;

  /**
   * The value of key, trimmed; "" when the key or the file is missing.
   */
  public static String getValue(String key) {
    Properties loaded = load();
    String value = loaded == null ? null : loaded.getProperty(key);
    return value == null ? "" : value.trim();
  }

  /**
   * Returns null, and caches nothing, while the file cannot be found yet (before APP exists), so
   * a later call tries again.
   */
  private static synchronized Properties load() {
    if (properties != null) {
      return properties;
    }
    try (InputStream in = open()) {
      if (in == null) {
        return null;
      }
      Properties loaded = new Properties();
      loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      properties = loaded;
    } catch (IOException e) {
      Log.e("PropertiesUtil", "cannot read " + FILE, e);
    }
    return properties;
  }

  private static InputStream open() throws IOException {
    InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("assets/" + FILE);
    if (in == null && APP.getInstance() != null) {
      in = APP.getInstance().getAssets().open(FILE);
    }
    return in;
  }
}
