/*
 * Drives the recharge, bill and message screens under Robolectric against StandInServer, and
 * checks what they show, toast, post over EventBus and leave on the server. Each test signs a user
 * in through Host, often seeds server state such as credits or forced failures, opens a screen
 * either by a click from the main screen or by launching it, and then triggers actions whose
 * replies are awaited with Host.await. While a test runs, the test instance is subscribed to
 * EventBus, so any PayMessage a screen posts lands in the posted field. Private helpers use
 * reflection to fire SmartRefreshLayout's load-more listener and PayActivity's handler, and lay
 * RecyclerViews out at fixed sizes so their rows are bound and can be read as text.
 */
package com.bribetia.android.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.msg.PayMessage;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Recharge (PayActivity), bills (BillActivity) and messages (MsgActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

  /**
   * Last PayMessage delivered to onPay, or null if no screen posted one. JUnit makes a new
   * instance for each test, so it starts null every time.
   */
  private PayMessage posted;

  @Before
  public void setUp() throws Exception {
    Host.reset();
    // Registered after the reset so onPay receives PayMessage events; the unregister in tearDown
    // keeps the default bus from holding instances from earlier tests, which would otherwise also
    // take later posts.
    EventBus.getDefault().register(this);
  }

  @After
  public void tearDown() {
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onPay(PayMessage message) {
    // Each post overwrites the previous one, so the assertions see only the latest message.
    posted = message;
  }

  @Test
  public void rechargeFromMineCreatesAnOrderThatBothPaySdksLeaveUnpaid() throws Exception {
    String mobile = "15000000001";
    MainActivity main = mainScreen(mobile);
    main.findViewById(R.id.recharge_btn).performClick();
    PayActivity pay = Host.follow(PayActivity.class);
    Button submit = pay.findViewById(R.id.button_pay);
    ((EditText) pay.findViewById(R.id.et_pay_amount)).setText("20.5");
    // With an amount typed but no pay type chosen, the button stays disabled; choosing the row at
    // position 1 enables it and changes its text.
    assertFalse(submit.isEnabled());
    payType(pay, 1).performClick(); // Alipay
    assertTrue(submit.isEnabled());
    assertEquals("立即支付", submit.getText().toString());
    pay(submit);
    // The failed Alipay attempt gives one toast, yet the recharge order already exists on the
    // server.
    Host.await("the Alipay result", () -> ShadowToast.shownToastCount() == 1);
    assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    assertNotNull(StandInServer.state().lastRechargeOrder(mobile));

    payType(pay, 0).performClick(); // WeChat: not installed here, so sendReq fails
    // Clicked directly rather than through pay, because the clock check there only concerns the
    // Alipay SDK.
    submit.performClick();
    Host.await("the WeChat result", () -> ShadowToast.shownToastCount() == 2);
    assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    // Neither failure finishes the screen, credits the balance or posts a PayMessage.
    assertFalse(pay.isFinishing());
    assertEquals(0, StandInServer.state().balance(mobile));
    assertNull(posted);
  }

  @Test
  public void amountKeepsTwoDecimalsFourDigitsAndAtLeastOneYuan() throws Exception {
    Host.signIn("15000000002");
    PayActivity pay = Host.launch(PayActivity.class);
    EditText amount = pay.findViewById(R.id.et_pay_amount);
    Button submit = pay.findViewById(R.id.button_pay);
    payType(pay, 1).performClick();
    // Each of these is empty, a bare point or under one yuan, so the button stays disabled and
    // shows the prompt text.
    for (String zero : new String[] {"0.99", ".", ""}) {
      amount.setText(zero);
      assertFalse(zero, submit.isEnabled());
      assertEquals("请选择支付方式和最少充值1元", submit.getText().toString());
    }
    amount.setText("0012345");
    // Leading zeros are dropped and the whole part stops at four digits: 0012345 becomes 1234.
    assertEquals("1234", amount.getText().toString());
    amount.setText("12.345.6");
    // A second point is ignored and decimals stop at two: 12.345.6 becomes 12.34.
    assertEquals("12.34", amount.getText().toString());
    assertTrue(submit.isEnabled());
    pay(submit);
    Host.await("the pay result", () -> ShadowToast.shownToastCount() == 1);
    // The order is for the amount shown, not the one typed.
    String order = ApiManager.getApi().myMsg(10, 1, 1, 2).execute().body().getData().toString();
    assertTrue(order, order.contains("金额12.34元，待支付"));
  }

  @Test
  public void payResultFinishesOnlyOn9000AndTellsWaitingScreensOnlyWhenAskedBy() throws Exception {
    Host.signIn("15000000003");
    // The source extra of 1 is what the end of this test compares against: a launch without it
    // posts nothing.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("source", 1);
    PayActivity pay = Host.launch(PayActivity.class, intent);
    ((EditText) pay.findViewById(R.id.et_pay_amount)).setText("10");
    payType(pay, 1).performClick();
    pay(pay.findViewById(R.id.button_pay));
    Host.await("the pay result", () -> ShadowToast.shownToastCount() == 1);
    // A status of 6001, 8000 or null leaves the screen open and adds one toast each, so with the
    // earlier pay-result toast the count is 1 + 3 = 4.
    for (String failed : new String[] {"6001", "8000", null}) {
      result(pay, failed);
      assertFalse(pay.isFinishing());
    }
    assertEquals(4, ShadowToast.shownToastCount());
    assertNull(posted);
    // Only 9000 finishes the screen, and with source 1 it posts a PayMessage with pay type 1 that
    // carries the status.
    result(pay, "9000");
    assertTrue(pay.isFinishing());
    assertEquals(Integer.valueOf(1), posted.getPayType());
    assertEquals("9000", posted.getResult().getResultStatus());

    // Cleared so the next check sees only what the plain launch posts.
    posted = null;
    PayActivity plain = Host.launch(PayActivity.class);
    // Without the source extra, 9000 still finishes the screen but posts nothing.
    result(plain, "9000");
    assertTrue(plain.isFinishing());
    assertNull(posted);
  }

  @Test
  public void payTypesKeepOneCheckedRowWhileTheListScrolls() throws Exception {
    Host.signIn("16260000001");
    PayActivity pay = Host.launch(PayActivity.class);
    RecyclerView types = pay.findViewById(R.id.recycle_pay_type);
    // One row's height, taken from a full layout, is used below to size the list so that only one
    // row is attached at a time.
    int row = layout(types).getChildAt(0).getHeight();
    // row 0 is WeChat, row 1 Alipay; each is checked while the other is out of view
    View alipay = scrolled(types, row, 1);
    alipay.performClick();
    assertTrue(radio(alipay).isChecked());
    // The row bound for WeChat must not show a check left over from Alipay.
    View wechat = scrolled(types, row, 0);
    assertFalse(radio(wechat).isChecked());
    radio(wechat).performClick();
    alipay = scrolled(types, row, 1);
    // Checking WeChat's radio leaves Alipay unchecked when Alipay's row is bound again.
    assertFalse(radio(alipay).isChecked());
    radio(alipay).performClick();
    assertTrue(radio(alipay).isChecked());
    // A full layout binds both rows again, and only Alipay is checked.
    layout(types);
    assertTrue(radio(types.findViewHolderForAdapterPosition(1).itemView).isChecked());
    assertFalse(radio(types.findViewHolderForAdapterPosition(0).itemView).isChecked());
  }

  /** Lays the pay types out one row high, scrolled to the given row, the only one then in view. */
  private static View scrolled(RecyclerView types, int row, int position) {
    // The scroll takes effect on the next measure and layout; with the height exactly one row,
    // only the target row is attached, which the two asserts confirm.
    types.scrollToPosition(position);
    types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
    types.layout(0, 0, 1080, row);
    assertEquals(1, types.getChildCount());
    assertEquals(position, types.getChildAdapterPosition(types.getChildAt(0)));
    return types.getChildAt(0);
  }

  private static RadioButton radio(View row) {
    return row.findViewById(R.id.rb_pay_radioButton);
  }

  @Test
  public void billsFromHomeListAllAndSpendingInYuan() throws Exception {
    String mobile = "15000000004";
    MainActivity main = mainScreen(mobile);
    // 10000 is credited and the list shows this recharge as 100.00, so amounts are kept in
    // hundredths of a yuan.
    StandInServer.state().credit(mobile, 10000);
    // The new order id is read as text and parsed as a double before truncating to int, so a value
    // serialized with a fraction part still parses.
    Integer order = Double.valueOf(ApiManager.getApi().buyData(101, null, null, null, null, 10).execute().body().getData().toString()).intValue();
    // A reply code of 0 means the order is paid, which adds the spending bill checked below.
    assertEquals(Integer.valueOf(0), ApiManager.getApi().payOrder(order).execute().body().getCode());
    main.findViewById(R.id.bill_btn).performClick();
    BillActivity bills = Host.follow(BillActivity.class);
    // Tab 0 lists every bill and tab 1 only spending; both fragments use the same list id.
    RecyclerView all = list(bills, 0, R.id.bill_data_list);
    RecyclerView spending = list(bills, 1, R.id.bill_data_list);
    // One row is also the loading placeholder's count, so the spending row's text is awaited.
    Host.await("both bill lists", () -> all.getAdapter().getItemCount() == 2 && row(spending, 0).startsWith("购买数据"));
    // The later purchase comes first, above the recharge.
    assertTrue(row(all, 0), row(all, 0).startsWith("购买数据 8.00 支出 "));
    assertTrue(row(all, 1), row(all, 1).startsWith("充值 100.00 收入 "));
    assertTrue(row(spending, 0), row(spending, 0).startsWith("购买数据 8.00 "));
    assertFalse(row(spending, 0).contains("收入"));
  }

  @Test
  public void billsPageToTheCountAndShowAnEmptyList() throws Exception {
    String mobile = "15000000005";
    Host.signIn(mobile);
    // Credits of 1.00 up to 21.00 yuan make 21 bills; the first page holds 20, and the newest,
    // 21.00, is at the top.
    for (int i = 1; i <= 21; i++) {
      StandInServer.state().credit(mobile, i * 100);
    }
    BillActivity bills = Host.launch(BillActivity.class);
    RecyclerView all = list(bills, 0, R.id.bill_data_list);
    RecyclerView spending = list(bills, 1, R.id.bill_data_list);
    // The spending list loads on its own request: its placeholder is awaited too.
    Host.await("the first page", () -> all.getAdapter().getItemCount() == 20 && !"加载中…".equals(row(spending, 0)));
    assertTrue(row(all, 0).startsWith("充值 21.00 "));
    // With no spending the tab shows a single empty-state row and hides its bill_data_name view.
    assertEquals("暂无数据", row(spending, 0));
    assertEquals(View.GONE, tab(bills, 1).getView().findViewById(R.id.bill_data_name).getVisibility());
    // Page two brings the 21st bill, and one more pull finds no more.
    pageThrough(refresh(bills, 0), all, 21);
  }

  @Test
  public void failedBillPagesKeepTheRowsAndTheirPageAndALeftScreenTakesNoReply() throws Exception {
    String mobile = "16240000001";
    String token = Host.signIn(mobile);
    // 45 credits, with pages of 20, give 20, then 40, then 45 rows.
    for (int i = 1; i <= 45; i++) {
      StandInServer.state().credit(mobile, i * 100);
    }
    // Built through an ActivityController so that the end of the test can pause, stop and destroy
    // it.
    ActivityController<BillActivity> screen = Robolectric.buildActivity(BillActivity.class).setup();
    RecyclerView all = list(screen.get(), 0, R.id.bill_data_list);
    Host.await("the first page", () -> all.getAdapter().getItemCount() == 20);
    SmartRefreshLayout layout = refresh(screen.get(), 0);
    // First failure: HTTP 500 with no body.
    StandInServer.state().failNext("user/billing/all", 500); // no body
    more(layout);
    // Second failure: a dropped connection.
    Host.dropNext("user/billing/all");
    more(layout);
    // Third failure: the server answers the bad token with an error code, which the screen shows
    // as a toast.
    SharedPreferenceHelper.getInstance().put("token", "expired"); // answered with an error code
    more(layout);
    assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
    SharedPreferenceHelper.getInstance().put("token", token);
    // After three failed pages the first 20 rows remain and the page number has not moved on, so
    // the next pull brings rows 21 to 40, starting at the 25.00 credit (45 - 20 = 25).
    assertEquals(20, all.getAdapter().getItemCount());
    more(layout);
    assertEquals(40, all.getAdapter().getItemCount());
    assertTrue(row(all, 20), row(all, 20).startsWith("充值 25.00 "));
    // A fifth request is left in flight while the screen is destroyed; settling afterwards lets
    // its reply come back with no screen left to take it.
    loadMore(layout); // and leave before the reply
    screen.pause().stop().destroy();
    Host.settle();
  }

  @Test
  public void messagesFromMineListTheServersEvents() throws Exception {
    String mobile = "15000000006";
    MainActivity main = mainScreen(mobile);
    // 5000 hundredths is 50.00 yuan, the amount the credit's message shows.
    StandInServer.state().credit(mobile, 5000);
    main.findViewById(R.id.user_msg).performClick();
    MsgActivity msgs = Host.follow(MsgActivity.class);
    RecyclerView list = msgs.findViewById(R.id.msg_list);
    // Two messages: the credit's, newest, above the welcome.
    Host.await("the messages", () -> list.getAdapter().getItemCount() == 2);
    assertTrue(row(list, 0), row(list, 0).startsWith("充值到账 充值50.00元已到账 20"));
    assertTrue(row(list, 1), row(list, 1).startsWith("欢迎 "));
  }

  @Test
  public void messagesPageToTheCount() throws Exception {
    String mobile = "15000000007";
    Host.signIn(mobile);
    for (int i = 1; i <= 10; i++) {
      StandInServer.state().credit(mobile, i * 100); // each writes a message, after the welcome
    }
    MsgActivity msgs = Host.launch(MsgActivity.class);
    RecyclerView list = msgs.findViewById(R.id.msg_list);
    // Ten credit messages plus the welcome make 11, and the first page holds 10, so page two holds
    // only the welcome, which comes last.
    Host.await("the first page", () -> list.getAdapter().getItemCount() == 10);
    pageThrough(msgs.findViewById(R.id.refreshLayout), list, 11);
    assertTrue(row(list, 10).startsWith("欢迎 "));
  }

  @Test
  public void aFailedMessagePageIsAskedForAgain() throws Exception {
    String mobile = "16220000005";
    Host.signIn(mobile);
    for (int i = 1; i <= 10; i++) {
      StandInServer.state().credit(mobile, i * 100);
    }
    MsgActivity msgs = Host.launch(MsgActivity.class);
    RecyclerView list = msgs.findViewById(R.id.msg_list);
    Host.await("the first page", () -> list.getAdapter().getItemCount() == 10);
    SmartRefreshLayout layout = msgs.findViewById(R.id.refreshLayout);
    // Page two fails with HTTP 500, and the list keeps its 10 rows.
    StandInServer.state().failNext("user/push/info", 500);
    loadMore(layout);
    Host.quiet();
    assertEquals(10, list.getAdapter().getItemCount());
    pageThrough(layout, list, 11); // the failed page 2 is asked for again
  }

  private static MainActivity mainScreen(String mobile) throws Exception {
    Host.signIn(mobile);
    // Cleared before launch so the main screen opens as for a user who has logged in before.
    SharedPreferenceHelper.getInstance().put("isFirstLogin", false);
    return Host.launch(MainActivity.class);
  }

  /** Pulls up for more until the list holds count rows, then once more, which the screen answers with "无更多数据". */
  private static void pageThrough(SmartRefreshLayout layout, RecyclerView list, int count) throws Exception {
    // getDeclaredField searches only the class it is called on, so the lookup names the class that
    // declares the field, and the layout passed in must be an instance of that class.
    Field enabled = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
    enabled.setAccessible(true);
    // Load-more must be switched on, or the pulls fired below would not match what a user can do.
    assertTrue(enabled.getBoolean(layout));
    loadMore(layout);
    Host.await("the next page", () -> list.getAdapter().getItemCount() == count);
    // One pull past the last page toasts and adds no rows.
    loadMore(layout);
    assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
    assertEquals(count, list.getAdapter().getItemCount());
  }

  /** The next request of this call loses its connection, a fresh one, which OkHttp does not retry: a network failure. */
  private static void more(SmartRefreshLayout layout) throws Exception {
    loadMore(layout);
    // Settling after each pull lets that failure be handled before the next step.
    Host.settle();
  }

  private static void loadMore(SmartRefreshLayout layout) throws Exception {
    // Calls the listener the screen registered, read from the private mLoadMoreListener field,
    // instead of simulating a pull gesture.
    Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
    listener.setAccessible(true);
    ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
  }

  /**
   * The Alipay SDK turns away a payV2 within 3 s of its last one, reckoned from 0 on the device clock (here "重复请求",
   * 5000); past that, with no Alipay app installed, it would go to Alipay's gateway over the network.
   */
  private static void pay(View submit) {
    // Robolectric's clock moves only when a test advances it, so clicks made through this helper
    // stay inside that first 3000 ms.
    assertTrue(SystemClock.elapsedRealtime() < 3000);
    submit.performClick();
  }

  public static View payType(PayActivity pay, int position) {
    RecyclerView types = pay.findViewById(R.id.recycle_pay_type);
    // With a layout 40000 px high every row is attached, so a child index equals its adapter
    // position.
    return layout(types).getChildAt(position);
  }

  /** Hands the pay screen an SDK result map, as its pay threads do. */
  public static void result(PayActivity pay, String status) throws Exception {
    // Reads the private handler field and dispatches to it directly, so the handling, with any
    // toast, finish or EventBus post, is done before this returns.
    Field field = PayActivity.class.getDeclaredField("handler");
    field.setAccessible(true);
    Map<String, String> map = new HashMap<>();
    map.put("resultStatus", status);
    Message msg = Message.obtain(null, 3, map);
    ((Handler) field.get(pay)).dispatchMessage(msg);
  }

  private static Fragment tab(BillActivity bills, int index) throws Exception {
    // Both tabs must be in the fragment manager before index 0 or 1 is read.
    Host.await("the bill tabs", () -> bills.getSupportFragmentManager().getFragments().size() == 2);
    return bills.getSupportFragmentManager().getFragments().get(index);
  }

  private static RecyclerView list(BillActivity bills, int tab, int id) throws Exception {
    return tab(bills, tab).getView().findViewById(id);
  }

  private static SmartRefreshLayout refresh(BillActivity bills, int tab) throws Exception {
    return tab(bills, tab).getView().findViewById(R.id.refreshLayout);
  }

  public static RecyclerView layout(RecyclerView list) {
    // Lays the list out at 1080 by 40000 px, so every row of these short lists is bound, and
    // returns the same list for chaining.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 40000);
    return list;
  }

  /** The texts a list row shows, in order, joined by spaces. */
  private static String row(RecyclerView list, int position) {
    // The list is laid out again first, so rows added by a reply since the last layout have view
    // holders.
    return text(layout(list).findViewHolderForAdapterPosition(position).itemView).trim();
  }

  private static String text(View view) {
    // A TextView adds its text and a space even when hidden; a ViewGroup is walked only when
    // visible, and other views add nothing.
    if (view instanceof TextView) {
      return ((TextView) view).getText() + " ";
    }
    StringBuilder out = new StringBuilder();
    if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.append(text(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out.toString();
  }
}
