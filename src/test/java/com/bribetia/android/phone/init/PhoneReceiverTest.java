/*
 * Drives the app's push receiver and its login flow under Robolectric. push and bare build a
 * broadcast aimed at the app's package, send it and flush the main looper. The tests then look at
 * the latest dialog, the next started activity and the tab numbers collected from NavigationBarMsg
 * events. In the foreground a received notification shows a dialog whose confirm button acts on
 * modelType; in the background only an opened notification acts, by starting the main screen with
 * extras. The login test reads the server's user record by reflection to compare the stored push
 * alias with the deviceId preference.
 */
package com.bribetia.android.phone.init;

import static com.bribetia.android.phone.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.AboutActivity;
import com.bribetia.android.phone.ui.BusinessBaseActivity;
import com.bribetia.android.phone.ui.LoginActivity;
import com.bribetia.android.phone.ui.MainActivity;
import com.bribetia.android.phone.ui.RegisterActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Filled by onTab only while the test is registered on the EventBus, which only the
   * foreground-dialog test does.
   */
  private final List<Integer> tabs = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Subscribe
  public void onTab(NavigationBarMsg msg) {
    tabs.add(msg.getSelectTab());
  }

  /** A JPush broadcast as the push service sends it to the app's package. */
  private void push(String action, String alert, String modelType) {
    // The category is the package name. The extra is a JSON object holding modelType, or "{}" when
    // modelType is null, so even the null case carries valid JSON, unlike bare, which sends no
    // extra at all.
    Intent intent = new Intent(action).addCategory(app.getPackageName())
        .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "通知")
        .putExtra("cn.jpush.android.ALERT", alert)
        .putExtra("cn.jpush.android.EXTRA", modelType == null ? "{}" : new JSONObject().fluentPut("modelType", modelType).toJSONString());
    app.sendBroadcast(intent);
    ShadowLooper.idleMainLooper();
  }

  private Intent nextStarted() {
    // Each call takes the oldest recorded activity start off the shadow's queue, so null means
    // nothing was started since the previous call.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void loginSetsThePushAliasOnTheServer() throws Exception {
    String mobile = "15200000011";
    LoginActivity login = Host.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("source", 1));
    click(login.findViewById(R.id.type_login));
    ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
    click(login.findViewById(R.id.tv_get_code));
    // The code is requested over the network, so this polls the server state for number and type 1
    // before typing the code in.
    Host.await("sms code", () -> StandInServer.state().lastSmsCode(mobile, 1) != null);
    ((TextView) login.findViewById(R.id.et_code)).setText(StandInServer.state().lastSmsCode(mobile, 1));
    click(login.findViewById(R.id.login));
    Host.follow(RegisterActivity.class);
    // Waits until the server record has both the mobile and an alias; serverUser is called on each
    // poll so every check sees the latest record.
    Host.await("alias stored", () -> mobile.equals(serverUser(mobile).getString("mobile")) && serverUser(mobile).get("alias") != null);
    JSONObject user = serverUser(mobile);
    // The alias must equal the deviceId the app saved and begin with the user's numeric id and
    // "@"; an id of 7, for example, needs a prefix of "7@".
    assertEquals(SharedPreferenceHelper.getInstance().getString("deviceId"), user.getString("alias"));
    assertTrue(user.getString("alias").startsWith(user.getIntValue("id") + "@"));
  }

  @SuppressWarnings("unchecked")
  private static JSONObject serverUser(String mobile) {
    try {
      // The server state keeps users in a private map keyed by mobile, so reflection is the only
      // way in from here.
      Field users = StandInServer.state().getClass().getDeclaredField("users");
      users.setAccessible(true);
      // The map is read while holding the state object's monitor.
      synchronized (StandInServer.state()) {
        return new JSONObject(((Map<String, JSONObject>) users.get(StandInServer.state())).get(mobile));
      }
    } catch (ReflectiveOperationException e) {
      // A missing or renamed field fails the test instead of returning null.
      throw new AssertionError(e);
    }
  }

  @Test
  public void notificationInTheForegroundShowsTheDialogWhoseViewOpensItsScreen() throws Exception {
    EventBus.getDefault().register(this);
    try {
      AboutActivity about = Host.launch(AboutActivity.class);
      // With the About screen in front, this received notification must produce a dialog rather
      // than start anything.
      push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "有新的商机", "3");
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals("有新的商机", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
      // The right button is the confirm action; for modelType 3 it starts BusinessBaseActivity and
      // finishes the screen on top.
      dialog.findViewById(R.id.btn_right).performClick();
      assertEquals(BusinessBaseActivity.class.getName(), nextStarted().getComponent().getClassName());
      assertTrue(about.isFinishing());
      assertFalse(dialog.isShowing());

      // modelType 1 selects the data tab and closes the screen on top.
      AboutActivity second = Host.launch(AboutActivity.class);
      push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "报告已生成", "1");
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
      // Only modelType 1 posted a tab, number 3; the earlier modelType 3 confirm posted none.
      assertEquals(List.of(3), tabs);
      assertTrue(second.isFinishing());

      // Another type, or cancel, only closes the dialog.
      AboutActivity other = Host.launch(AboutActivity.class);
      // A null modelType sends "{}", so the confirm has nothing to act on.
      push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "系统通知", null);
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
      push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "有新的商机", "3");
      // The left button is cancel, tried here on a modelType that would otherwise open a screen.
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
      // This null also shows that the modelType 1 confirm started no activity, because the only
      // earlier start was taken off the queue at the first check.
      assertNull(nextStarted());
      assertFalse(other.isFinishing());
      assertEquals(List.of(3), tabs);
    } finally {
      EventBus.getDefault().unregister(this);
    }
  }

  @Test
  public void openedNotificationStartsTheMainScreenOnlyFromTheBackground() throws Exception {
    // setup takes the activity to resumed, which puts the app in the foreground.
    ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
    // Kept so the later checks can show that no newer dialog appeared.
    Dialog before = ShadowDialog.getLatestDialog();
    push("cn.jpush.android.intent.NOTIFICATION_OPENED", "有新的商机", "3");
    push("cn.jpush.android.intent.MESSAGE_RECEIVED", "自定义消息", "3");
    // None of these three actions, sent in the foreground, may start an activity or show a dialog.
    push("cn.jpush.android.intent.REGISTRATION", null, null);
    assertNull(nextStarted());
    assertEquals(before, ShadowDialog.getLatestDialog());

    // Pausing and stopping the only screen puts the app in the background, where an opened
    // notification starts the main screen.
    about.pause().stop();
    push("cn.jpush.android.intent.NOTIFICATION_OPENED", "有新的商机", "3");
    Intent main = nextStarted();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // modelType 3 maps to the extra activity=3 and leaves navigationBar at its default of 0;
    // modelType 1 below maps to navigationBar=3 instead.
    assertEquals(3, main.getIntExtra("activity", 0));
    assertEquals(0, main.getIntExtra("navigationBar", 0));
    assertEquals("有新的商机", main.getStringExtra("notificationMessage"));
    // The start comes from a receiver, not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK.
    assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    push("cn.jpush.android.intent.NOTIFICATION_OPENED", "报告已生成", "1");
    assertEquals(3, nextStarted().getIntExtra("navigationBar", 0));
    // In the background a received notification shows no dialog; the latest dialog is still the
    // one captured at the start.
    push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "后台通知", "3");
    assertEquals(before, ShadowDialog.getLatestDialog());
  }

  @Test
  public void notificationsWithoutExtraShowTheDialogAndOpenTheMainScreen() throws Exception {
    ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
    // Sent with no extra JSON and no title.
    bare("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "系统通知");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("系统通知", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    dialog.findViewById(R.id.btn_right).performClick();
    assertFalse(dialog.isShowing());
    // With no extra, the confirm only closes the dialog and starts nothing.
    assertNull(nextStarted());
    about.pause().stop();
    // An opened notification with no extra still starts the main screen, carrying the alert text.
    bare("cn.jpush.android.intent.NOTIFICATION_OPENED", "系统通知");
    Intent main = nextStarted();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals("系统通知", main.getStringExtra("notificationMessage"));
  }

  /** A JPush broadcast that carries no extra JSON. */
  private void bare(String action, String alert) {
    app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra("cn.jpush.android.ALERT", alert));
    ShadowLooper.idleMainLooper();
  }
}
