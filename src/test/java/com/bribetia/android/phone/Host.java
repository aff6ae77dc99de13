package com.bribetia.android.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Test helper: the stand-in server, the app's preferences, waiting for replies, and following started activities. */
public final class Host {

  private Host() {
  }

  /** Starts the stand-in server (once per JVM) and points the app's preference singleton at this test's app. */
  public static void reset() throws Exception {
    StandInServer.start();
    StandInServer.closeSeats();
    Field instance = SharedPreferenceHelper.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /** Runs the main looper until the condition holds; replies arrive on OkHttp's threads. */
  public static void await(String what, BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper();
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(25);
    }
    fail("timed out waiting for " + what);
  }

  public static <T extends Activity> T launch(Class<T> type) {
    return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
  }

  public static <T extends Activity> T launch(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Waits for the app to start an activity of the given type, then creates it as the system would. */
  public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
    Intent[] next = new Intent[1];
    await("start of " + type.getSimpleName(), () -> {
      Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
        intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      }
      next[0] = intent;
      return intent != null;
    });
    return launch(type, next[0]);
  }

  /** Signs a user in through the app's own API, as the login screen does, and stores the token. */
  public static String signIn(String mobile) throws Exception {
    ApiManager.getApi().sendCode(1, mobile).execute();
    String code = StandInServer.state().lastSmsCode(mobile, 1);
    BaseResponse<Object> reply = ApiManager.getApi().loginByCode(mobile, code).execute().body();
    assertNotNull(reply);
    String token = reply.getData().toString();
    SharedPreferenceHelper.getInstance().put("token", token);
    return token;
  }

  /** Waits until the app's HTTP calls have all answered and their replies ran, so none lands in the next test. */
  public static void settle() throws Exception {
    Field f = ApiManager.class.getDeclaredField("client");
    f.setAccessible(true);
    okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
    for (int i = 0; i < 2; i++) {
      await("pending replies", () -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
      ShadowLooper.idleMainLooper();
    }
  }

  /** Types into an EditText of the activity. */
  public static void type(Activity activity, int id, String text) {
    ((android.widget.EditText) activity.findViewById(id)).setText(text);
  }

  /** Taps a view; butterknife's debouncing re-enables clicks on the next main-looper turn. */
  public static void tap(Activity activity, int id) {
    click(activity.findViewById(id));
  }

  /** Clicks a view, then runs the main looper once (butterknife takes the next click only after that). */
  public static void click(android.view.View v) {
    v.performClick();
    ShadowLooper.idleMainLooper();
  }

  /** Class name of the next activity of this app it started, without creating it; null if none. */
  public static String nextStarted() {
    Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    while (intent != null && intent.getComponent() == null) {
      intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    return intent == null ? null : intent.getComponent().getClassName();
  }

  /** Lets bindService reach the call service as on the phone (Robolectric hands out no binder of itself). */
  public static void bindCallService() {
    android.app.Application app = RuntimeEnvironment.getApplication();
    com.bribetia.android.phone.service.CallServerService service =
        Robolectric.buildService(com.bribetia.android.phone.service.CallServerService.class).create().get();
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
        new android.content.ComponentName(app, com.bribetia.android.phone.service.CallServerService.class), service.onBind(null));
  }

  /** Taps a DropDownMenu tab and picks the item at position from its list. */
  public static void choose(com.bribetia.library.DropDownMenu menu, int tab, int position) throws Exception {
    quiet();
    ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
    android.view.ViewGroup box = (android.view.ViewGroup) menu.getChildAt(2);
    android.widget.ListView items = (android.widget.ListView) ((android.view.ViewGroup) box.getChildAt(box.getChildCount() - 1)).getChildAt(tab);
    items.performItemClick(null, position, position);
  }

  /** Lets replies still on their way land and a refresh layout's animations end, as before a user's next tap. */
  public static void quiet() throws Exception {
    settle();
    ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /**
   * The next request of this call loses its connection (a network failure). OkHttp retries a request
   * whose pooled connection drops, so the pool is emptied first and the request opens a fresh one.
   */
  public static void dropNext(String call) throws Exception {
    Field client = ApiManager.class.getDeclaredField("client");
    client.setAccessible(true);
    ((okhttp3.OkHttpClient) client.get(null)).connectionPool().evictAll();
    StandInServer.state().failNext(call, 0);
  }

  /** Whether a loading dialog is showing. */
  public static boolean loading() {
    return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
        .anyMatch(d -> d instanceof com.bribetia.android.phone.ui.widget.LoadingDialog && d.isShowing());
  }
}
