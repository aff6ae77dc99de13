package com.bribetia.android.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.fragment.FragmentBusinessDetail;
import com.bribetia.android.phone.ui.fragment.FragmentCall;
import com.bribetia.android.phone.ui.fragment.FragmentData;
import com.bribetia.android.phone.ui.fragment.FragmentIndex;
import com.bribetia.android.phone.ui.fragment.FragmentMine;
import com.bribetia.android.phone.ui.fragment.FragmentTaskBox;
import com.timmy.tdialog.TDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @After
  public void tearDown() {
    StandInServer.setAppVersion("2.0");
  }

  /** Signs in a user with a name and starts the app from the launcher, as a returning user does. */
  private MainActivity openMain(String mobile) throws Exception {
    Host.signIn(mobile);
    ApiManager.getApi().updateUserInfo("张三", 1, 30, 1, "教育培训", null, null, null, null).execute();
    SharedPreferenceHelper.getInstance().put("isFirstLogin", false);
    // The call tab binds CallServerService; Robolectric hands out its binder only when told.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), CallServerService.class),
        Robolectric.buildService(CallServerService.class).create().get().onBind(null));
    Host.launch(HomeActivity.class);
    Host.await("session/mine", () -> SharedPreferenceHelper.getInstance().getString("loginUser") != null);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return Host.follow(MainActivity.class);
  }

  private static View withText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = withText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static <T extends Fragment> T fragment(Activity main, Class<T> type) {
    for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
    }
    return null;
  }

  private static Class<?> shown(MainActivity main) {
    List<Class<?>> visible = new ArrayList<>();
    for (Class<? extends Fragment> c : List.of(FragmentIndex.class, FragmentTaskBox.class, FragmentCall.class,
        FragmentData.class, FragmentMine.class)) {
      if (!fragment(main, c).isHidden()) visible.add(c);
    }
    assertEquals(1, visible.size());
    return visible.get(0);
  }

  private static String nextStarted() {
    Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
  }

  @Test
  public void fiveTabsEachShowTheirFragment() throws Exception {
    MainActivity main = openMain("13600000001");
    View bar = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
    String[] titles = {"首页", "任务箱", "外呼", "数据库", "我的"};
    Class<?>[] pages = {FragmentIndex.class, FragmentTaskBox.class, FragmentCall.class, FragmentData.class, FragmentMine.class};
    assertEquals(FragmentIndex.class, shown(main));
    for (int i = titles.length - 1; i >= 0; i--) {
      ((View) withText(bar, titles[i]).getParent()).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(pages[i], shown(main));
    }
  }

  @Test
  public void navigationMessagesSelectTabsOrCloseAndExtrasActAfterASecond() throws Exception {
    MainActivity main = openMain("13600000002");
    EventBus.getDefault().post(new NavigationBarMsg(4));
    ShadowLooper.idleMainLooper();
    assertEquals(FragmentMine.class, shown(main));
    EventBus.getDefault().post(new NavigationBarMsg(5));
    EventBus.getDefault().post(new NavigationBarMsg(null));
    ShadowLooper.idleMainLooper();
    assertEquals(FragmentMine.class, shown(main));
    assertFalse(main.isFinishing());
    EventBus.getDefault().post(new NavigationBarMsg(99));
    ShadowLooper.idleMainLooper();
    assertTrue(main.isFinishing());

    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
        .putExtra("navigationBar", 2).putExtra("activity", 3);
    MainActivity other = Host.launch(MainActivity.class, intent);
    assertEquals(FragmentIndex.class, shown(other));
    while (nextStarted() != null) { }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(FragmentCall.class, shown(other));
    assertEquals(BusinessBaseActivity.class.getName(), nextStarted());
  }
}
