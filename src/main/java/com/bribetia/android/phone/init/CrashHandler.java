package com.bribetia.android.phone.init;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.bribetia.android.phone.msg.AppExitMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Last stop for an uncaught exception: logs it (logcat and files/crash.log), tells the call service
 * through an AppExitMessage so it tears the call down, finishes the activities and ends the
 * process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static final String TAG = "bgData_crash";
  /**
   * AppExitMessage type for a crash.
   */
  public static final int EXIT_CRASH = 1;
  private static final CrashHandler INSTANCE = new CrashHandler();
  private Context context;

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    this.context = context;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
    saveCrash(thread, ex);
    // The exit message's subscriber and finish() belong on the main thread. From another thread
    // the work is posted there and waited for a short while; a crashed main thread runs it itself.
    Runnable exit = () -> {
      try {
        EventBus.getDefault().post(new AppExitMessage(EXIT_CRASH));
        ActivityManager.clear();
        APP app = APP.getInstance();
        if (app != null && app.store != null) {
          for (Activity activity : new ArrayList<>(app.store)) {
            if (!activity.isFinishing()) {
              activity.finish();
            }
          }
        }
      } catch (Throwable t) {
        Log.e(TAG, "closing the app after the crash failed", t);
      }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      exit.run();
    } else {
      CountDownLatch done = new CountDownLatch(1);
      new Handler(Looper.getMainLooper()).post(() -> {
        exit.run();
        done.countDown();
      });
      try {
        done.await(2, TimeUnit.SECONDS);
      } catch (InterruptedException ignored) {
        Thread.currentThread().interrupt();
      }
    }
    Process.killProcess(Process.myPid());
  }

  private void saveCrash(Thread thread, Throwable ex) {
    if (context == null) {
      return;
    }
    try (PrintWriter out = new PrintWriter(
        new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
      out.println(new Date() + " thread " + thread.getName());
      ex.printStackTrace(out);
    } catch (IOException e) {
      Log.e(TAG, "cannot write crash.log", e);
    }
  }
}
