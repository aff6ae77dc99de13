/*
 * Handles package broadcasts: add and remove are only printed, while a replace deletes the
 * downloaded installer named by Update.savePath from the public Downloads folder.
 */
package com.bribetia.android.phone.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bribetia.android.phone.update.Update;

import java.io.File;

/**
 * 类说明：接收系统广播添加、移除、替换
 */
public class InitApkBroadCastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
      System.out.println("监听到系统广播添加");
    }
    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
      System.out.println("监听到系统广播移除");
    }
    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
      removeFile(Update.savePath);
    }
  }

  //获取保存文件
  private static File getPathFile(String path) {
    // The substring keeps the leading slash, so "/x/app.apk" gives "/app.apk", resolved under
    // Downloads; a path with no "/" makes substring(-1) throw.
    String fileName = path.substring(path.lastIndexOf("/"));
    return new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
  }

  //移除APK安装包
  public static void removeFile(String path) {
    File file = getPathFile(path);
    // Checking existence first means a missing file is not an error; the result of delete is not
    // checked.
    if (file.exists()) {
      file.delete();
    }
  }


}
