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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
    HttpInterceptor.isToRetryLogin.set(false);
  }

  @Test
  public void expiredTokenSendsToLoginUnlessAlreadyThere() throws Exception {
    SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance();
    helper.put("token", "expired");
    // On the login screen a 1001 only ends the check: no redirect, the token stays, the guard clears.
    LoginActivity login = Host.launch(LoginActivity.class);
    Dialog loading = ShadowDialog.getLatestDialog();
    Host.await("session/mine", () -> !loading.isShowing());
    assertNull(nextStarted());
    assertEquals("expired", helper.getString("token"));
    assertFalse(HttpInterceptor.isToRetryLogin.get());
    assertFalse(login.isFinishing());
    // Elsewhere it says so, clears the token and opens login with source 1 (no auto-login).
    PasswordActivity password = Host.launch(PasswordActivity.class);
    type(password, R.id.new_pass, "secret9");
    type(password, R.id.rep_pass, "secret9");
    tap(password, R.id.tv_finish);
    Host.await("redirect", password::isFinishing);
    assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
    assertEquals("", helper.getString("token"));
    Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getIntExtra("source", 0));
    assertTrue(HttpInterceptor.isToRetryLogin.get());
  }
}
