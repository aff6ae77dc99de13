/*
 * Checks the password screen against StandInServer in two ways: setting a new password with an SMS
 * code, and with the old password. Each test ends with a login through ApiManager that uses the
 * new password. The screen is driven with Host.tap and Host.type, and its responses are read from
 * Robolectric's latest toast.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.tap;
import static com.bribetia.android.phone.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Test
  public void codeIsSentAndTheNewPasswordLogsIn() throws Exception {
    Host.signIn("13500000007");
    SharedPreferenceHelper.getInstance().put("uid", "13500000007"); // as the login stores it
    PasswordActivity pass = Host.launch(PasswordActivity.class);
    tap(pass, R.id.btn_code);
    tap(pass, R.id.tv_get_code);
    Host.await("code sent", () -> "短信已发送！".equals(ShadowToast.getTextOfLatestToast()));
    // lastSmsCode gives the code the server recorded for this number, which is then typed in as a
    // user would.
    assertNotNull(StandInServer.state().lastSmsCode("13500000007", 2));
    type(pass, R.id.et_code, StandInServer.state().lastSmsCode("13500000007", 2));
    tap(pass, R.id.tv_finish);
    // These two refusals are asserted at once, without awaiting, so they come before any request.
    assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
    type(pass, R.id.new_pass, "newpass7");
    type(pass, R.id.rep_pass, "newpass8");
    tap(pass, R.id.tv_finish);
    assertEquals("二次新密码输入不一致", ShadowToast.getTextOfLatestToast());
    type(pass, R.id.new_pass, "abc");
    type(pass, R.id.rep_pass, "abc");
    tap(pass, R.id.tv_finish);
    // This refusal is awaited rather than asserted at once, so it follows an asynchronous step.
    Host.await("refusal", () -> "密码至少6位".equals(ShadowToast.getTextOfLatestToast()));
    type(pass, R.id.new_pass, "newpass7");
    type(pass, R.id.rep_pass, "newpass7");
    tap(pass, R.id.tv_finish);
    // Success finishes the screen, and the server then accepts the new password with code 0.
    Host.await("set", pass::isFinishing);
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    assertEquals(Integer.valueOf(0), ApiManager.getApi().login("13500000007", "newpass7").execute().body().getCode());
  }

  @Test
  public void theOldPasswordIsCheckedAndAnHttpErrorOnlyToasts() throws Exception {
    Host.signIn("16220000001");
    // The old password is given a known value through the API, by resetting it with a code, before
    // the screen opens.
    ApiManager.getApi().sendCode(2, "16220000001").execute();
    ApiManager.getApi().changePassByCode("16220000001", StandInServer.state().lastSmsCode("16220000001", 2), "secret1").execute();
    SharedPreferenceHelper.getInstance().put("uid", "16220000001");
    PasswordActivity pass = Host.launch(PasswordActivity.class);
    // The code request fails with HTTP 500, which the screen only reports as a toast.
    StandInServer.state().failNext("common/sendCode", 500);
    tap(pass, R.id.btn_code);
    tap(pass, R.id.tv_get_code);
    Host.await("failure", () -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
    tap(pass, R.id.btn_code);
    type(pass, R.id.old_pass, "wrong11");
    type(pass, R.id.new_pass, "newpass1");
    type(pass, R.id.rep_pass, "newpass1");
    tap(pass, R.id.tv_finish);
    // A wrong old password is refused and the screen stays open, so the correct one can be typed
    // and submitted again.
    Host.await("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
    type(pass, R.id.old_pass, "secret1");
    tap(pass, R.id.tv_finish);
    Host.await("set", pass::isFinishing);
    assertEquals(Integer.valueOf(0), ApiManager.getApi().login("16220000001", "newpass1").execute().body().getCode());
  }
}
