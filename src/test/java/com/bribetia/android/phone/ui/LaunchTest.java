/*
 * Checks where HomeActivity leads once its delay has passed: on a first launch to GuideActivity,
 * whose button on page 3 opens LoginActivity and finishes the guide; on a later launch with no
 * token, straight to LoginActivity.
 */
package com.bribetia.android.phone.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.init.SharedPreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Test
  public void firstLaunchShowsTheGuideWhoseFinishButtonOpensLogin() throws Exception {
    HomeActivity home = Host.launch(HomeActivity.class);
    // Idling the main looper for 2 s runs HomeActivity's delayed navigation.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(home.isFinishing());
    GuideActivity guide = Host.follow(GuideActivity.class);
    ((ViewPager) guide.findViewById(com.codemybrainsout.onboarder.R.id.vp_pager)).setCurrentItem(3);
    guide.findViewById(com.codemybrainsout.onboarder.R.id.btn_skip).performClick();
    Host.follow(LoginActivity.class);
    assertTrue(guide.isFinishing());
  }

  @Test
  public void laterLaunchWithoutTokenOpensLogin() throws Exception {
    // A false isFirstLogin stands for a later launch.
    SharedPreferenceHelper.getInstance().put("isFirstLogin", false);
    Host.launch(HomeActivity.class);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Host.follow(LoginActivity.class);
  }
}
