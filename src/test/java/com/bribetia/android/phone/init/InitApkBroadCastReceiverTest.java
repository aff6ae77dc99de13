/*
 * Checks that the package-change receiver deletes the downloaded update file at Update.savePath
 * only on a package-replaced broadcast. Added and removed broadcasts leave the file in place. A
 * second replace, sent when the file is already gone, passes without error and leaves it absent.
 */
package com.bribetia.android.phone.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bribetia.android.phone.update.Update;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InitApkBroadCastReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /** Sent without the package: data, as Robolectric registers the manifest's filter by its actions only. */
  private void packageBroadcast(String action) {
    app.sendBroadcast(new Intent(action));
    // Idling the main looper runs the receiver before the caller asserts on the file.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void onlyTheReplacedPackageRemovesTheDownloadedUpdate() throws Exception {
    File apk = new File(Update.savePath);
    apk.getParentFile().mkdirs();
    // The content is never checked, only whether the file exists, so two bytes are enough.
    Files.write(apk.toPath(), new byte[] {'P', 'K'});
    packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
    packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
    assertTrue(apk.exists());
    packageBroadcast(Intent.ACTION_PACKAGE_REPLACED);
    assertFalse(apk.exists());
    packageBroadcast(Intent.ACTION_PACKAGE_REPLACED);
    assertFalse(apk.exists());
  }
}
