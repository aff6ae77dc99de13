/*
 * Drives MainActivity and its five tab fragments as a returning user reaches them through
 * HomeActivity, with the server supplying the data. It covers tab switching by click and by
 * NavigationBarMsg, start-up extras acted on after a second, the home and mine fragments' figures
 * and buttons, refresh and HTTP errors, the version check, the permission dialog with device
 * registration, and the config fetched after login and posted as AppInitMessage. Helpers find
 * views by exact text, fragments by class, the single visible tab and the next started screen.
 * tearDown puts the server version back to "2.0", the value the tests treat as the app's own.
 */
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
import android.graphics.drawable.BitmapDrawable;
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
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.AppInitMessage;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.fragment.FragmentBusinessDetail;
import com.bribetia.android.phone.ui.fragment.FragmentCall;
import com.bribetia.android.phone.ui.fragment.FragmentData;
import com.bribetia.android.phone.ui.fragment.FragmentIndex;
import com.bribetia.android.phone.ui.fragment.FragmentMine;
import com.bribetia.android.phone.ui.fragment.FragmentTaskBox;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.timmy.tdialog.TDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
    // A name and industry are set, and isFirstLogin is false, so HomeActivity leads to
    // MainActivity rather than the guide.
    Host.signIn(mobile);
    ApiManager.getApi().updateUserInfo("张三", 1, 30, 1, "教育培训", null, null, null, null).execute();
    SharedPreferenceHelper.getInstance().put("isFirstLogin", false);
    // The call tab binds CallServerService; Robolectric hands out its binder only when told.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), CallServerService.class),
        Robolectric.buildService(CallServerService.class).create().get().onBind(null));
    Host.launch(HomeActivity.class);
    // Waits for the stored profile, then idles 2 s for HomeActivity's delayed hand-off.
    Host.await("session/mine", () -> SharedPreferenceHelper.getInstance().getString("loginUser") != null);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return Host.follow(MainActivity.class);
  }

  /**
   * Depth-first search for the first TextView whose text equals the given string; contentEquals
   * also compares styled text. Returns null when nothing matches.
   */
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

  /**
   * Returns the first attached support fragment of the given class, or null.
   */
  private static <T extends Fragment> T fragment(Activity main, Class<T> type) {
    for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
    }
    return null;
  }

  /**
   * Expects all five tab fragments attached and exactly one of them not hidden, and returns that
   * one's class.
   */
  private static Class<?> shown(MainActivity main) {
    List<Class<?>> visible = new ArrayList<>();
    for (Class<? extends Fragment> c : List.of(FragmentIndex.class, FragmentTaskBox.class, FragmentCall.class,
        FragmentData.class, FragmentMine.class)) {
      if (!fragment(main, c).isHidden()) visible.add(c);
    }
    assertEquals(1, visible.size());
    return visible.get(0);
  }

  /**
   * Consumes one started intent and gives its component class name, or its action for an implicit
   * intent such as ACTION_VIEW, or null when none is left.
   */
  private static String nextStarted() {
    Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
  }

  @Test
  public void fiveTabsEachShowTheirFragment() throws Exception {
    MainActivity main = openMain("13600000001");
    // Child 1 of the navigation bar holds the tab items, and the clickable item is the title's
    // parent.
    View bar = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
    String[] titles = {"首页", "任务箱", "外呼", "数据库", "我的"};
    Class<?>[] pages = {FragmentIndex.class, FragmentTaskBox.class, FragmentCall.class, FragmentData.class, FragmentMine.class};
    assertEquals(FragmentIndex.class, shown(main));
    // Walking backwards starts on the mine tab, so the first click really switches, and the last
    // click comes back to the home tab.
    for (int i = titles.length - 1; i >= 0; i--) {
      ((View) withText(bar, titles[i]).getParent()).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(pages[i], shown(main));
    }
  }

  @Test
  public void navigationMessagesSelectTabsOrCloseAndExtrasActAfterASecond() throws Exception {
    MainActivity main = openMain("13600000002");
    // Index 4 selects the mine tab; 5 and null leave the tab as it was; 99 finishes the activity.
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

    // Extras navigationBar 2 and activity 3 are not applied at launch. After 1 s the call tab
    // shows and BusinessBaseActivity starts.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
        .putExtra("navigationBar", 2).putExtra("activity", 3);
    MainActivity other = Host.launch(MainActivity.class, intent);
    assertEquals(FragmentIndex.class, shown(other));
    // Drains queued starts so the next check sees only the delayed one.
    while (nextStarted() != null) { }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(FragmentCall.class, shown(other));
    assertEquals(BusinessBaseActivity.class.getName(), nextStarted());
  }

  private static View view(Fragment f, int id) {
    return f.getView().findViewById(id);
  }

  /** Lets replies that show nothing land. */
  private static void settle() throws InterruptedException {
    // Idles the main looper every 25 ms for a fixed 1.5 s, since no view change marks the end.
    long end = System.currentTimeMillis() + 1500;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(25);
    }
  }

  @Test
  public void homeShowsBannersFiguresReportCardsAndItsButtonsLead() throws Exception {
    Host.signIn("13600000003");
    // Credit is given in cents: 12345 is shown as 12345 / 100 = "123.45 元".
    StandInServer.state().credit("13600000003", 12345);
    ApiManager.getApi().addBusinessForm(1, "1", "3301", 100, "1", "1", "某公司", "说明",
        "http://127.0.0.1:18080/files/banner1.png").execute();
    MainActivity main = openMain("13600000003");
    FragmentIndex index = fragment(main, FragmentIndex.class);
    RecyclerView figures = (RecyclerView) view(index, R.id.call_report_info_rv);
    RecyclerView business = (RecyclerView) view(index, R.id.business_data_list);
    // Waits for six figure items and one business card, the single form added above.
    Host.await("homepage/getData", () -> figures.getAdapter().getItemCount() == 6 && business.getChildCount() == 1);
    assertNotNull(withText(figures, "平均每天时长"));
    assertEquals("123.45 元", ((TextView) view(index, R.id.balance_num)).getText().toString());

    ViewPager banner = (ViewPager) ((ViewGroup) view(index, R.id.banner)).getChildAt(0);
    assertEquals(2, banner.getAdapter().getCount());
    Host.await("banner image", () -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

    View card = business.getChildAt(0);
    assertNotNull(withText(card, "商机任务"));
    // Child 1 of the card's report area is its page ViewPager, and the title of page 2 counts the
    // one form as not started.
    ViewPager pages = (ViewPager) ((ViewGroup) card.findViewById(R.id.content_report)).getChildAt(1);
    assertEquals("未开始(1)", pages.getAdapter().getPageTitle(2));
    pages.setCurrentItem(2);
    // A positive height shows the pager was laid out before the detail fragment exists.
    Host.await("detail page", () -> pages.getHeight() > 0 && fragment(main, FragmentBusinessDetail.class) != null);
    // The put-in and SMS lists have no data, so each shows its empty tips and hides the report.
    for (int list : new int[] {R.id.put_in_data_list, R.id.sms_data_list}) {
      View empty = ((RecyclerView) view(index, list)).getChildAt(0);
      assertEquals(View.VISIBLE, empty.findViewById(R.id.tips_empty_layout).getVisibility());
      assertEquals(View.GONE, empty.findViewById(R.id.content_report).getVisibility());
    }

    // Each button must open its screen; queued starts are drained first.
    while (nextStarted() != null) { }
    int[] buttons = {R.id.home_call_tips, R.id.home_business_tips, R.id.bill_btn};
    Class<?>[] opens = {CallActivity.class, BusinessBaseActivity.class, BillActivity.class};
    for (int i = 0; i < buttons.length; i++) {
      view(index, buttons[i]).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(opens[i].getName(), nextStarted());
    }
    // The SMS group entry only toasts.
    view(index, R.id.home_sms_group_tips).performClick();
    assertEquals("建设中", ShadowToast.getTextOfLatestToast());
    ShadowLooper.idleMainLooper();
    // icon_call switches to the data tab rather than starting a screen.
    view(index, R.id.icon_call).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(FragmentData.class, shown(main));
  }

  @Test
  public void mineShowsTheUserAndOpensItsScreens() throws Exception {
    Host.signIn("13600000004");
    StandInServer.state().credit("13600000004", 12345);
    ApiManager.getApi().updateHeaderImg("http://127.0.0.1:18080/files/banner1.png", null).execute();
    MainActivity main = openMain("13600000004");
    View bar = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
    ((View) withText(bar, "我的").getParent()).performClick();
    FragmentMine mine = fragment(main, FragmentMine.class);
    ImageView head = (ImageView) view(mine, R.id.user_thumb);
    // The header has loaded once the drawable is a decoded bitmap 750 pixels wide.
    Host.await("head image", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 750);
    assertEquals("张三", ((TextView) view(mine, R.id.user_name)).getText().toString());
    assertEquals("13600000004", ((TextView) view(mine, R.id.user_mobile)).getText().toString());
    // Balance and money show the same 12345 cents as 123.45, without the unit used on the home
    // tab.
    assertEquals("123.45", ((TextView) view(mine, R.id.user_balance)).getText().toString());
    assertEquals("123.45", ((TextView) view(mine, R.id.user_money)).getText().toString());

    while (nextStarted() != null) { }
    int[] buttons = {R.id.my_bill, R.id.recharge_btn, R.id.user_msg, R.id.user_setting};
    Class<?>[] opens = {BillActivity.class, PayActivity.class, MsgActivity.class, SettingActivity.class};
    for (int i = 0; i < buttons.length; i++) {
      view(mine, buttons[i]).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals(opens[i].getName(), nextStarted());
    }
  }

  @Test
  public void mineEndsARefreshAnsweredWithAnErrorCode() throws Exception {
    MainActivity main = openMain("16240000003");
    View bar = ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
    ((View) withText(bar, "我的").getParent()).performClick();
    SmartRefreshLayout layout = (SmartRefreshLayout) view(fragment(main, FragmentMine.class), R.id.refreshLayout);
    // Letting the first load finish before the token is changed makes the refresh the only request
    // that meets the error code.
    Host.quiet();
    SharedPreferenceHelper.getInstance().put("token", "expired");
    layout.autoRefresh();
    Host.quiet();
    Host.quiet();
    // State None means the refresh was ended despite the error reply.
    assertEquals(RefreshState.None, layout.getState());
  }

  @Test
  public void homeSaysWhenItsFiguresGetAnHttpError() throws Exception {
    Host.signIn("16250000002");
    // The first figures request fails with HTTP 500 and must produce the failure toast.
    StandInServer.state().failNext("homepage/getData", 500);
    openMain("16250000002");
    Host.await("failure toast", () -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
  }

  private static TDialog versionDialog(MainActivity main) {
    return fragment(main, TDialog.class);
  }

  @Test
  public void anOldVersionShowsTheUpgradeDialogWhoseRightButtonOpensTheUrl() throws Exception {
    // Server 2.1 is newer than 2.0, so the dialog appears and its right button starts ACTION_VIEW
    // on the app-2.1.apk URL.
    StandInServer.setAppVersion("2.1");
    MainActivity main = openMain("13600000005");
    Host.await("version dialog", () -> versionDialog(main) != null && versionDialog(main).getView() != null);
    View dialog = versionDialog(main).getView();
    assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    while (nextStarted() != null) { }
    dialog.findViewById(R.id.btn_right).performClick();
    Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertTrue(view.getDataString().endsWith("app-2.1.apk"));
  }

  @Test
  public void versionCheckBranches() throws Exception {
    // Versions compare as numbers: 1.9 and 2.0 show no dialog, while 10.0 does, though "10.0"
    // would sort before "2.0" as a string.
    StandInServer.setAppVersion("1.9");
    MainActivity newer = openMain("13600000006");
    settle();
    assertNull(versionDialog(newer));
    StandInServer.setAppVersion("2.0");
    MainActivity same = Host.launch(MainActivity.class);
    settle();
    assertNull(versionDialog(same));
    StandInServer.setAppVersion("10.0");
    MainActivity old = Host.launch(MainActivity.class);
    Host.await("version dialog", () -> versionDialog(old) != null && versionDialog(old).getView() != null);
    while (nextStarted() != null) { }
    // The left button dismisses the dialog and starts nothing.
    versionDialog(old).getView().findViewById(R.id.btn_left).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(nextStarted());
    assertNull(versionDialog(old));
  }

  @Test
  public void permissionDialogListsWhatIsMissingAndStorageLetsTheDeviceRegisterOnce() throws Exception {
    openMain("13600000007");
    // With no permissions granted, the latest dialog names storage, recording and phone, and no
    // device registration follows.
    Dialog dialog = ShadowDialog.getLatestDialog();
    View root = dialog.getWindow().getDecorView();
    for (String name : new String[] {"存储空间", "录音", "手机"}) assertNotNull(withText(root, name));
    settle();
    assertFalse(SharedPreferenceHelper.getInstance().getBoolean("deviceUser13600000007", false));

    // Once storage is granted, checking again lists only what is still missing, and the device
    // registers for this user.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    APP.getInstance().checkPermissionItem("", "");
    View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertNull(withText(again, "存储空间"));
    assertNotNull(withText(again, "录音"));
    Host.await("session/device/register",
        () -> SharedPreferenceHelper.getInstance().getBoolean("deviceUser13600000007", false));
  }

  /**
   * Records the last AppInitMessage; volatile because the await loop reads it while delivery may
   * happen on another thread.
   */
  public static class ConfigWatch {
    volatile AppInitMessage got;

    @Subscribe
    public void on(AppInitMessage message) {
      got = message;
    }
  }

  @Test
  public void configAfterLoginIsFetchedStoredAndAnnounced() throws Exception {
    ConfigWatch watch = new ConfigWatch();
    // Registered before openMain so the announcement is not missed, and unregistered in finally so
    // later tests' posts don't reach it.
    EventBus.getDefault().register(watch);
    try {
      openMain("13600000008");
      APP app = APP.getInstance();
      // Waits for all four results, since they arrive separately.
      Host.await("config", () -> watch.got != null && app.getTxCloudConfig() != null && !app.getKeywordList().isEmpty()
          && SharedPreferenceHelper.getInstance().getString("INTEREST_REPORT") != null);
      // The dictionary config is both applied in memory and stored as JSON, and the interest
      // model, report and keyword list hold the served values.
      assertEquals("00:00:00", app.getDictConfig().getBuyStartTime());
      assertTrue(SharedPreferenceHelper.getInstance().getString("dictConfig").contains("\"callEndTime\":\"23:59:59\""));
      assertTrue(SharedPreferenceHelper.getInstance().getString("INTEREST_MODEL").contains("少儿英语"));
      assertTrue(SharedPreferenceHelper.getInstance().getString("INTEREST_REPORT").contains("外呼报告"));
      assertEquals("投诉", app.getKeywordList().get(0).getKeyword());
    } finally {
      EventBus.getDefault().unregister(watch);
    }
  }
}
