package com.bribetia.android.phone.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts reported by the device registration call.
 */
public class DeviceInfoUtils {

  /**
   * The IMEI where the system still hands it out (needs READ_PHONE_STATE, and is refused to
   * ordinary apps from Android 10 on); else the ANDROID_ID; else "".
   */
  public static String getIMEI(Context context) {
    String imei = null;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        imei = tm.getImei();
      }
    } catch (SecurityException e) {
      imei = null;
    }
    if (imei == null || imei.isEmpty()) {
      imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return imei == null ? "" : imei;
  }

  public static String getDeviceBrand() {
    return Build.BRAND;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static int getDeviceSDK() {
    return Build.VERSION.SDK_INT;
  }

  public static String getDeviceAndroidVersion() {
    return Build.VERSION.RELEASE;
  }
}
