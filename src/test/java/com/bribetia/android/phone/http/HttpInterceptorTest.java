/*
 * Tests the HTTP interceptor against StandInServer in two ways. First, an expired-token reply
 * redirects only when the login screen is not on top. Second, error statuses and bodies that are
 * no JSON object still reach the callbacks of ApiManager and HttpClient.
 */
package com.bribetia.android.phone.http;

import static com.bribetia.android.phone.Host.nextStarted;
import static com.bribetia.android.phone.Host.tap;
import static com.bribetia.android.phone.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.LoginActivity;
import com.bribetia.android.phone.ui.PasswordActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
    // isToRetryLogin is static, so a redirect in an earlier test would otherwise stay set and
    // change this test.
    HttpInterceptor.isToRetryLogin.set(false);
  }

  @Test
  public void expiredTokenSendsToLoginUnlessAlreadyThere() throws Exception {
    SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance();
    helper.put("token", "expired");
    // On the login screen a 1001 only ends the check: no redirect, the token stays, the guard clears.
    LoginActivity login = Host.launch(LoginActivity.class);
    // The login screen shows a loading dialog for its session check; once the dialog hides, the
    // reply has been handled.
    Dialog loading = ShadowDialog.getLatestDialog();
    Host.await("session/mine", () -> !loading.isShowing());
    assertNull(nextStarted());
    assertEquals("expired", helper.getString("token"));
    assertFalse(HttpInterceptor.isToRetryLogin.get());
    assertFalse(login.isFinishing());
    // Elsewhere it says so, clears the token and opens login with source 1 (no auto-login).
    PasswordActivity password = Host.launch(PasswordActivity.class);
    // Both password fields match, so the screen sends its request, and that request meets the
    // expired token.
    type(password, R.id.new_pass, "secret9");
    type(password, R.id.rep_pass, "secret9");
    tap(password, R.id.tv_finish);
    Host.await("redirect", password::isFinishing);
    assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
    assertEquals("", helper.getString("token"));
    Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getIntExtra("source", 0));
    // After a redirect the guard stays set, unlike on the login screen, where it is cleared.
    assertTrue(HttpInterceptor.isToRetryLogin.get());
  }

  @Test
  public void errorStatusesAndBodiesThatAreNoJsonObjectReachTheCallersBranches() throws Exception {
    // A valid token, so only the failures queued below fail.
    Host.signIn("16210000004");
    // An empty error body gets the fallback reply instead of an exception out of the interceptor.
    StandInServer.state().failNext("session/mine", 500);
    // Runs synchronously on the test thread; no looper is needed.
    retrofit2.Response<BaseResponse<Object>> mine = ApiManager.getApi().mine().execute();
    assertEquals(500, mine.code());
    assertNull(mine.body());
    assertTrue(mine.errorBody().string().contains("网络异常"));
    // HttpClient hands an error status to onError, for GET and POST.
    StandInServer.state().failNext("session/mine", 500);
    // failNext covers one request only, so it is queued again before each call.
    String get = reply(c -> HttpClient.getInstance().reqGetHttp("session/mine", null, c));
    assertTrue(get, get.startsWith("error:") && get.contains("HTTP 500"));
    StandInServer.state().failNext("session/mine", 500);
    String post = reply(c -> HttpClient.getInstance().reqPostHttp("session/mine", "{}", c));
    assertTrue(post, post.startsWith("error:") && post.contains("HTTP 500"));
    // A JSON object without a code, and an HTML page (as the fallback reply), reach onSuccess.
    serve("nocode.json", "{\"msg\":\"ok\"}");
    assertEquals("success:{\"msg\":\"ok\"}", reply(c -> HttpClient.getInstance().reqGetHttp("/files/nocode.json", null, c)));
    serve("busy.html", "<html>busy</html>");
    String page = reply(c -> HttpClient.getInstance().reqGetHttp("/files/busy.html", null, c));
    assertTrue(page, page.startsWith("success:") && page.contains("网络异常"));
  }

  /**
   * Turns the callback into "success:" or "error:" plus the text, so a reply of {"msg":"ok"}
   * becomes "success:{"msg":"ok"}". await keeps running the main looper, so callbacks posted there
   * can run.
   */
  private static String reply(Consumer<HttpCallback> request) throws Exception {
    String[] out = new String[1];
    request.accept(new HttpCallback() {
      @Override
      public void onSuccess(String result) {
        out[0] = "success:" + result;
      }

      @Override
      public void onError(String result) {
        out[0] = "error:" + result;
      }
    });
    Host.await("reply", () -> out[0] != null);
    return out[0];
  }

  /** A file the stand-in server serves under /files/ with status 200. */
  @SuppressWarnings("unchecked")
  private static void serve(String name, String text) throws Exception {
    // Puts into State's private files map by reflection, holding the State instance's lock while
    // it does.
    Field files = State.class.getDeclaredField("files");
    files.setAccessible(true);
    synchronized (StandInServer.state()) {
      ((Map<String, byte[]>) files.get(StandInServer.state())).put(name, text.getBytes(StandardCharsets.UTF_8));
    }
  }
}
