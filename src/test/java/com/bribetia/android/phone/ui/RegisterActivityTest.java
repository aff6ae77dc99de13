/*
 * Fills in the profile screen and checks that the choices reach StandInServer and that the
 * identification screen opens next. The choice lists come from two sources: APP.initSafeConfig,
 * which is called before the screen opens, and an industries request the screen makes. The tests
 * wait for the radio groups to fill before picking by index. The second test makes the industries
 * and update requests fail with HTTP 500 to check that the screen only toasts and stays open.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.tap;
import static com.bribetia.android.phone.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.APP;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  /**
   * Clicks a group's option by child index, as a user tapping it would.
   */
  private static void pick(RegisterActivity a, int group, int index) {
    ((ViewGroup) a.findViewById(group)).getChildAt(index).performClick();
  }

  @Test
  public void profileIsCheckedSubmittedAndIdentificationOpens() throws Exception {
    Host.signIn("13500000004");
    APP.getInstance().initSafeConfig(); // as the login does; it stores the interest lists this screen offers
    RegisterActivity reg = Host.launch(RegisterActivity.class);
    // Four industries and more than one option in each interest group must be present before the
    // picks by index below.
    Host.await("choices", () -> reg.hangyeRadioGroup.getChildCount() == 4 && reg.modelRadioGroup.getChildCount() > 1
        && reg.reortRadioGroup.getChildCount() > 1);
    // Submitting checks name, then sex, then age, with one toast each, so each missing field is
    // reported only once the fields before it are filled.
    tap(reg, R.id.btn_next_step);
    assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    type(reg, R.id.et_user_name, "孙七");
    tap(reg, R.id.btn_next_step);
    assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
    ((RadioButton) reg.findViewById(R.id.select_women)).setChecked(true);
    tap(reg, R.id.btn_next_step);
    assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
    type(reg, R.id.et_user_age, "35");
    // Picking index 2 after index 0 leaves one industry, which the server later reports as id 3.
    pick(reg, R.id.radio_group_hangye, 0);
    pick(reg, R.id.radio_group_hangye, 2);
    // Both reports stay checked, unlike the two models.
    pick(reg, R.id.radio_group_report, 0);
    pick(reg, R.id.radio_group_report, 1);
    pick(reg, R.id.rg_model, 0);
    pick(reg, R.id.rg_model, 1);
    String model = ((TextView) ((ViewGroup) reg.findViewById(R.id.rg_model)).getChildAt(1)).getText().toString();
    assertEquals(List.of(model), reg.modelRadioGroup.getCheckedValues()); // the second model unchecks the first
    tap(reg, R.id.btn_next_step);
    IdentificationActivity ident = Host.follow(IdentificationActivity.class);
    assertEquals(View.VISIBLE, ident.skipBtn.getVisibility());
    JSONObject me = (JSONObject) JSONObject.toJSON(ApiManager.getApi().mine().execute().body().getData());
    assertEquals("孙七", me.getString("name"));
    assertEquals(2, me.getIntValue("sex"));
    assertEquals(35, me.getIntValue("age"));
    assertEquals(3, me.getIntValue("industryId"));
    assertEquals("金融保险", me.getString("industryName"));
    // Reports are saved as the checked values joined by a comma, in the order getCheckedValues
    // gives them.
    String reports = reg.reortRadioGroup.getCheckedValues().get(0) + "," + reg.reortRadioGroup.getCheckedValues().get(1);
    assertEquals(reports, me.getString("interestedAnalysisData"));
    assertEquals(model, me.getString("interestedUserData"));
  }

  @Test
  public void httpErrorsOnTheIndustriesAndTheSubmitOnlyToast() throws Exception {
    Host.signIn("16220000003");
    APP.getInstance().initSafeConfig();
    StandInServer.state().failNext("common/industrys", 500);
    RegisterActivity reg = Host.launch(RegisterActivity.class);
    Host.await("failure", () -> "获取行业失败".equals(ShadowToast.getTextOfLatestToast()));
    type(reg, R.id.et_user_name, "周九");
    ((RadioButton) reg.findViewById(R.id.select_man)).setChecked(true);
    type(reg, R.id.et_user_age, "40");
    StandInServer.state().failNext("user/update/info", 500);
    tap(reg, R.id.btn_next_step);
    Host.await("failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(reg.isFinishing());
  }
}
