/*
 * Robolectric tests of the splash screen, which picks the next screen from the session/mine reply
 * and then finishes after 2 s. With a stored sign-in and no profile name it opens
 * RegisterActivity; after updateUserInfo it opens MainActivity; a failed session/mine opens
 * LoginActivity.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
    // Sets isFirstLogin to false so every test starts from the same isFirstLogin value.
    SharedPreferenceHelper.getInstance().put("isFirstLogin", false);
  }

  /** Launches the splash, waits for session/mine to pick a screen, lets the 2 s pass; the class it opened. */
  private static String splash() throws Exception {
    HomeActivity home = Host.launch(HomeActivity.class);
    // home.intent is set once session/mine has answered, and the 2 s idle then lets the delayed
    // switch run.
    Host.await("session/mine", () -> home.intent != null);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(home.isFinishing());
    return nextStarted();
  }

  @Test
  public void storedTokenRoutesByTheProfileName() throws Exception {
    Host.signIn("13500000003");
    assertEquals(RegisterActivity.class.getName(), splash());
    assertEquals("13500000003", SharedPreferenceHelper.getInstance().getString("uid"));
    // Giving the profile a name is what changes the next splash's choice to MainActivity.
    ApiManager.getApi().updateUserInfo("赵六", 2, 28, null, null, null, null, null, null).execute();
    assertEquals(MainActivity.class.getName(), splash());
  }

  @Test
  public void aProfileHttpErrorOpensLogin() throws Exception {
    Host.signIn("16220000002");
    StandInServer.state().failNext("session/mine", 500);
    HomeActivity home = Host.launch(HomeActivity.class);
    Host.settle();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(home.isFinishing());
    assertEquals(LoginActivity.class.getName(), nextStarted());
  }
}
