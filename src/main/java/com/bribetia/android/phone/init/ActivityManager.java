package com.bribetia.android.phone.init;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类说明：程序中界面的管理者
 */
public class ActivityManager {

  /**
   * 程序中的界面栈
   */
  private static List<Activity> activityList;
  /**
   * Set only by addActivity, not by APP's lifecycle listener.
   */
  private static Activity currentActivity;
  private static boolean applicationToBackGround; //后台

  /**
   * 将状态设置到后台
   *
   * @param applicationToBackGround 是否到后台
   */
  public static void setAppGoBackGround(boolean applicationToBackGround) {
    ActivityManager.applicationToBackGround = applicationToBackGround;
  }

  /**
   * 是否到后台
   */
  public static boolean isBackGround() {
    return applicationToBackGround;
  }

  /**
   * Each add first drops the activities that are finishing, so the list does not keep finished
   * ones.
   */
  public static void addActivity(Activity activity) {
    currentActivity = activity; // 记录当前 界面
    if (activityList == null) {
      activityList = new ArrayList<>();
    }
    for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
      if (it.next().isFinishing()) {
        it.remove();
      }
    }
    activityList.add(activity);
  }

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * 销毁所有界面
   */
  public static void clear() {
    if (activityList == null) {
      return;
    }
    for (Activity activity : activityList) {
      if (!activity.isFinishing()) {
        activity.finish();
      }
    }
  }


}
