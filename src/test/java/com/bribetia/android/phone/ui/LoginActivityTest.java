/*
 * Exercises LoginActivity against the server at its HTTP API. It covers code login of a new user
 * leading to RegisterActivity and password login of a named user leading to MainActivity. It
 * checks that HTTP 500 on each login call only toasts, that destroying the screen ends its polling
 * thread and countdown without a crash, and that both agreement links open their dialog. SMS codes
 * are read back from the server state with lastSmsCode, whose second argument is the code type
 * that was sent.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.nextStarted;
import static com.bribetia.android.phone.Host.tap;
import static com.bribetia.android.phone.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.timmy.tdialog.TDialog;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  private static LoginActivity freshLogin() {
    // Each test opens the screen with source 1.
    return Host.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("source", 1));
  }

  @Test
  public void smsLoginOfANewUserOpensRegister() throws Exception {
    LoginActivity login = freshLogin();
    // type_login switches to code login, where tv_get_code and et_code take part.
    tap(login, R.id.type_login);
    tap(login, R.id.tv_get_code);
    assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
    // Ten digits are still refused. The toast count of 2 shows that the login tap toasted once
    // more and sent nothing that toasts.
    type(login, R.id.mobile, "1350000000");
    tap(login, R.id.login);
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
    type(login, R.id.mobile, "13500000001");
    TextView getCode = login.findViewById(R.id.tv_get_code);
    tap(login, R.id.tv_get_code);
    // A disabled button means the code was sent and the countdown began; its label then ends with
    // the seconds unit.
    Host.await("code sent", () -> !getCode.isEnabled());
    assertEquals("短信已发送！", ShadowToast.getTextOfLatestToast());
    assertTrue(getCode.getText().toString().endsWith("秒"));
    tap(login, R.id.login);
    assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    type(login, R.id.et_code, "x");
    tap(login, R.id.login);
    Host.await("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(login.isFinishing());
    type(login, R.id.et_code, StandInServer.state().lastSmsCode("13500000001", 1));
    tap(login, R.id.login);
    Host.follow(RegisterActivity.class);
    assertTrue(login.isFinishing());
    // After leaving for RegisterActivity the code button is enabled again, and uid holds the
    // mobile number.
    assertTrue(getCode.isEnabled());
    assertEquals("13500000001", SharedPreferenceHelper.getInstance().getString("uid"));
  }

  @Test
  public void passwordLoginRefusesAWrongPasswordAndOpensMainForANamedUser() throws Exception {
    // Prepares the account through the API: a code of type 2 sets a password, updateUserInfo gives
    // it a name, and clearing the token makes the screen start signed out.
    Host.signIn("13500000002");
    ApiManager.getApi().sendCode(2, "13500000002").execute();
    ApiManager.getApi().changePassByCode("13500000002", StandInServer.state().lastSmsCode("13500000002", 2), "secret2").execute();
    ApiManager.getApi().updateUserInfo("王五", 1, 30, null, null, null, null, null, null).execute();
    SharedPreferenceHelper.getInstance().put("token", "");
    LoginActivity login = freshLogin();
    type(login, R.id.mobile, "13500000002");
    tap(login, R.id.login);
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    type(login, R.id.password, "wrong1");
    tap(login, R.id.login);
    Host.await("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(login.isFinishing());
    type(login, R.id.password, "secret2");
    tap(login, R.id.login);
    Host.await("login", login::isFinishing);
    assertEquals(MainActivity.class.getName(), nextStarted());
  }

  /** Answers the call's next request with HTTP 500 and taps; the screen only toasts its failure. */
  private static void fails(LoginActivity login, String call, int id) throws Exception {
    // Clearing toasts first keeps an earlier failure toast from satisfying the await.
    ShadowToast.reset();
    StandInServer.state().failNext(call, 500);
    tap(login, id);
    Host.await(call + " failure", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void httpErrorsOnlyToastAndLeavingEndsThePollingAndTheCountdown() throws Exception {
    // The thread snapshot lets the polling thread be found as a new thread with a LoginActivity
    // frame on its stack.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    // The very first page-data request fails, so polling must go on after an HTTP error.
    StandInServer.state().failNext("homepage/loginPageData", 500);
    ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("source", 1)).setup();
    LoginActivity login = c.get();
    Thread[] poll = new Thread[1];
    Host.await("polling thread", () -> (poll[0] = Thread.getAllStackTraces().entrySet().stream()
        .filter(e -> !before.contains(e.getKey()) && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(LoginActivity.class.getName())))
        .map(e -> e.getKey()).findFirst().orElse(null)) != null);
    Throwable[] crash = new Throwable[1];
    // Anything the polling thread throws, even after destroy, is kept and must be null at the end.
    poll[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
    Host.settle();
    type(login, R.id.mobile, "16220000004");
    type(login, R.id.password, "secret4");
    fails(login, "session/login", R.id.login);
    tap(login, R.id.type_login);
    fails(login, "common/sendCode", R.id.tv_get_code);
    // After the forced sendCode failure, a second tap succeeds and starts the countdown.
    tap(login, R.id.tv_get_code);
    Host.await("code sent", () -> !login.getCodeView.isEnabled());
    type(login, R.id.et_code, StandInServer.state().lastSmsCode("16220000004", 1));
    fails(login, "session/loginByCode", R.id.login);
    // This tap's loginByCode succeeds and the following mine call fails, so the screen still only
    // toasts and stays open.
    fails(login, "session/mine", R.id.login);
    assertFalse(login.isFinishing());
    c.pause().stop().destroy();
    // Ticks of the countdown that fire after destroy must not crash.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the countdown's ticks
    poll[0].interrupt(); // wakes the polling thread as its 10 s would
    poll[0].join(5000);
    assertFalse(poll[0].isAlive());
    assertNull(crash[0]);
  }

  @Test
  public void agreementLinksOpenTheirDialog() throws Exception {
    LoginActivity login = freshLogin();
    TextView agreement = login.findViewById(R.id.tv_agreement);
    // Exactly two clickable spans, in text order, match the two titles below.
    ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
    assertEquals(2, links.length);
    String[] titles = {"用户协议", "隐私协议"};
    for (int i = 0; i < 2; i++) {
      links[i].onClick(agreement);
      ShadowLooper.idleMainLooper();
      TDialog dialog = null;
      // The TDialog is found among the support fragments.
      for (Fragment f : login.getSupportFragmentManager().getFragments()) {
        if (f instanceof TDialog) dialog = (TDialog) f;
      }
      assertEquals(titles[i], ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
      dialog.getView().findViewById(R.id.close).performClick();
      ShadowLooper.idleMainLooper();
      // Closing must remove the dialog fragment, so the next pass finds only the new one.
      assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());
    }
  }
}
