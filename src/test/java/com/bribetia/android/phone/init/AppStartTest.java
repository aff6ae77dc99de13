package com.bribetia.android.phone.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribetia.android.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
