/*
 * Covers two things: that Robolectric builds APP from the manifest with its singleton, store,
 * crash handler and resources; and that start-up requests answered with status 500 leave the app
 * running and record nothing as done, so a second round succeeds.
 */
package com.bribetia.android.phone.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.AboutActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void appStartsFromTheManifestWithItsResources() {
    APP app = (APP) RuntimeEnvironment.getApplication();
    assertEquals(app, APP.getInstance());
    assertNotNull(app.store);
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    assertEquals("外呼助手", app.getString(R.string.app_name));
  }

  @Test
  public void configAliasDeviceAndReleaseRequestsAnsweredWithAnErrorStatusLeaveTheAppRunning() throws Exception {
    Host.reset();
    Host.signIn("16210000003");
    APP app = APP.getInstance();
    // An activity on screen lets the test check that the failures do not finish it.
    AboutActivity about = Host.launch(AboutActivity.class);
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Reads APP's own preference helper, so the checks see the same instance the app writes.
    Field helper = APP.class.getDeclaredField("preferenceHelper");
    helper.setAccessible(true);
    SharedPreferenceHelper prefs = (SharedPreferenceHelper) helper.get(app);
    // For a uid of 42 this key is deviceUser42; it is set false so the app tries to register the
    // device.
    String registered = "deviceUser" + prefs.getString("uid");
    prefs.put(registered, false);
    // Each failNext queues one 500 for that call, so each call fails once and then succeeds.
    for (String call : new String[] {"txcloud/config", "txcloud/keyword", "common/costinfo",
        "session/device/register", "user/update/alias", "calldata/release"}) {
      StandInServer.state().failNext(call, 500);
    }
    app.initSafeConfig();
    app.checkPermissionItemSucces();
    app.jPushConfigAlias(1);
    app.setInvalidData();
    // Waits until every request has answered and its reply has run on the main looper.
    Host.settle();
    assertFalse(about.isFinishing());
    assertNull(app.getTxCloudConfig());
    assertTrue(app.getKeywordList().isEmpty());
    assertFalse(prefs.getBoolean(registered, false));
    // Nothing failed is kept as done: the next start asks again and gets it.
    app.initSafeConfig();
    app.checkPermissionItemSucces();
    Host.settle();
    assertNotNull(app.getTxCloudConfig());
    assertTrue(prefs.getBoolean(registered, false));
  }
}
