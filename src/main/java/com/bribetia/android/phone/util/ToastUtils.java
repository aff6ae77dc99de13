package com.bribetia.android.phone.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bribetia.android.phone.init.APP;

/**
 * Toasts with the application as context, callable from any thread: off the main thread the toast
 * is posted to the main looper. Null or empty text shows nothing.
 */
public class ToastUtils {

  private static Handler mainHandler;

  public static void showShortToast(String text) {
    show(text, Toast.LENGTH_SHORT);
  }

  public static void showLongToast(String text) {
    show(text, Toast.LENGTH_LONG);
  }

  private static void show(String text, int duration) {
    if (text == null || text.isEmpty() || APP.getInstance() == null) {
      return;
    }
    Runnable toast = () -> Toast.makeText(APP.getInstance(), text, duration).show();
    if (Looper.myLooper() == Looper.getMainLooper()) {
      toast.run();
      return;
    }
    synchronized (ToastUtils.class) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
    }
    mainHandler.post(toast);
  }
}
