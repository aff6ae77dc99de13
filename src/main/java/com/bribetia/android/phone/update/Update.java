package com.bribetia.android.phone.update;

import android.os.Environment;

import java.io.File;

/**
 * Where a downloaded update APK is kept: the public Downloads folder. InitApkBroadCastReceiver
 * deletes the file of this name there once the package has been replaced.
 */
public class Update {

  public static String savePath = new File(
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
      "bgcall_update.apk").getPath();
}
