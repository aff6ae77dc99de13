/*
 * Runs the call service, the buy-and-call screen and the data tab end to end under Robolectric
 * against a local HTTP, websocket and SIP server whose state the tests seed and read through
 * StandInServer.state(). user signs in, optionally identifies, credits the balance, caches the
 * profile, then starts the service and routes bindService to it. callBuy and dataTab open the
 * screens and record them in opened. tick advances the main looper while the real sockets work,
 * and dialogWith, text, row and check read and drive the dialogs and list rows. tearDown finishes
 * and unsubscribes the opened screens, then unsubscribes and destroys the service, waits for the
 * socket to close and deletes the recordings folder.
 */
package com.bribetia.android.phone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.linphone.MiniLinphone;
import com.bribetia.android.linphone.callback.RegistrationCallback;
import com.bribetia.android.linphone.mini.LinphoneMiniManager;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.CallBuyActivity;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.hutool.core.io.FileUtil;

import com.bribetia.android.phone.ui.fragment.FragmentCallData;
import com.bribetia.android.phone.ui.widget.VoiceDialog;
import com.lzx.musiclibrary.manager.MusicManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallServerServiceTest {

  /**
   * Set only by user; tests that never call it leave it null, so tearDown skips the service
   * cleanup for them.
   */
  private CallServerService service;
  /** Screens and the service stay subscribed to the process-wide EventBus; each test lets go of its own. */
  private final List<Object> opened = new java.util.ArrayList<>();

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @After
  public void tearDown() throws Exception {
    for (Object o : opened) {
      // Only unfinished CallBuyActivity instances are finished; fragments in the list are only
      // unregistered.
      if (o instanceof CallBuyActivity && !((CallBuyActivity) o).isFinishing()) {
        ((CallBuyActivity) o).finish();
      }
      org.greenrobot.eventbus.EventBus.getDefault().unregister(o);
    }
    if (service != null) {
      org.greenrobot.eventbus.EventBus.getDefault().unregister(service);
      // onDestroy is called directly, so the wait below is what makes sure the seat socket is
      // closed before the next test signs in.
      service.onDestroy();
      tick("socket closed", () -> !WebSocketManager.getInstance().isOpen());
      // the app records calls under "/sdcard" + its files dir
      FileUtil.del(new File("/sdcard" + service.getFilesDir().getPath()).getParentFile().getParentFile());
    }
  }

  /** A signed-in (and identified) user with money, as the login and identification screens leave it. */
  private void user(String mobile, int fen) throws Exception {
    user(mobile, fen, true);
  }

  private void user(String mobile, int fen, boolean identified) throws Exception {
    Host.signIn(mobile);
    if (identified) {
      // Identification is done before crediting, as the seat checks need both an identified user
      // and a balance.
      identify();
    }
    StandInServer.state().credit(mobile, fen);
    // The profile is fetched after the credit, so the cached loginUser JSON already carries the
    // new balance.
    SharedPreferenceHelper.getInstance().put("loginUser", JSONObject.toJSONString(ApiManager.getApi().mine().execute().body().getData()));
    Application app = RuntimeEnvironment.getApplication();
    // The permissions are granted before the service is created.
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    service = Robolectric.buildService(CallServerService.class).create().startCommand(0, 1).get();
    // From here a bindService for CallServerService returns this instance's binder, so the screens
    // and the test share one service.
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallServerService.class), service.onBind(null));
  }

  private static void identify() throws Exception {
    ApiManager.getApi().updateIdentity("张三", "110101199001011234", "2030-01-01", "f", "r").execute();
  }

  /** The daily notices (seat time, auto-dial) already seen today. */
  private static void seenNotices() {
    // Both keys hold the current epoch millis, so the call path skips those notices; the first
    // call test does not call this and has to accept the seat-time notice itself.
    SharedPreferenceHelper.getInstance().put("firstCallTimeSeat", new Date().getTime());
    SharedPreferenceHelper.getInstance().put("firstCallTimeAutoCall", new Date().getTime());
  }

  /** Buys quantity rows of the model with the user's balance, as the buy screen does. */
  private static void buy(int modelId, int quantity) throws Exception {
    // buyData answers with the order id as a Number, and payOrder then pays that order from the
    // balance credited in user.
    Object id = ApiManager.getApi().buyData(modelId, null, null, null, null, quantity).execute().body().getData();
    ApiManager.getApi().payOrder(((Number) id).intValue()).execute();
  }

  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> dataList(Integer lastCallStatus) throws Exception {
    // Asks for the first page of up to 50 rows, filtered by lastCallStatus when it isn't null; the
    // reply's data is a map whose "list" holds the rows as maps.
    Object data = ApiManager.getApi().callDataList(1, 50, 1, lastCallStatus, null, null, null, null).execute().body().getData();
    return (List<Map<String, Object>>) ((Map<String, Object>) data).get("list");
  }

  private CallBuyActivity callBuy(int modelId, int censusCityId) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallBuyActivity.class)
        .putExtra("modelId", modelId).putExtra("censusCityId", censusCityId);
    CallBuyActivity activity = Host.launch(CallBuyActivity.class, intent);
    opened.add(activity);
    return activity;
  }

  private FragmentCallData dataTab() {
    android.support.v4.app.FragmentActivity host = Host.launch(android.support.v4.app.FragmentActivity.class);
    FragmentCallData fragment = new FragmentCallData();
    // commitNow attaches the fragment at once, so its view and list exist when this returns.
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    opened.add(fragment);
    return fragment;
  }

  private static android.view.View row(RecyclerView list, int position, int id) {
    // Scrolling and idling make sure a view holder is laid out for the position; without that,
    // findViewHolderForAdapterPosition can return null for an off-screen row.
    list.scrollToPosition(position);
    ShadowLooper.idleMainLooper();
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }

  private static String rowText(RecyclerView list, int position, int id) {
    return ((TextView) row(list, position, id)).getText().toString();
  }

  /** Hangs up the connected call and submits the end dialog with the given marks. */
  private static void hangUpAndMark(Dialog call, String status, String intention, String remark) throws Exception {
    // The status text starts with "通话时长" only once the call is connected, so hanging up earlier
    // would test a different path.
    tick("connected", () -> text(call, R.id.call_status).startsWith("通话时长"));
    call.findViewById(R.id.call_end).performClick();
    tick("end dialog", () -> dialogWith(R.id.call_status_group) != null);
    Dialog end = dialogWith(R.id.call_status_group);
    check(end.findViewById(R.id.call_status_group), status);
    // A null intention leaves that group untouched, for statuses that need no intention.
    if (intention != null) {
      check(end.findViewById(R.id.business_status_group), intention);
    }
    ((EditText) end.findViewById(R.id.call_remark)).setText(remark);
    // The end dialog reuses the call_end id as its submit button.
    end.findViewById(R.id.call_end).performClick();
  }

  private static Dialog callDialog() throws Exception {
    // The auto-call switch appears only in the call dialog, which tells it apart from notices and
    // end dialogs.
    tick("call dialog", () -> dialogWith(R.id.auto_call_switch) != null);
    return dialogWith(R.id.auto_call_switch);
  }

  /**
   * Lets the main looper's clock run (delays, timers) while waiting for the server, at about twice
   * the wall clock's pace, so the service's retry budgets (3 x 3 s for the SIP line) still outlast
   * the real sockets on a busy machine.
   */
  private static void tick(String what, BooleanSupplier condition) throws InterruptedException {
    // The budget is 20 s of wall time; each round advances the looper clock 50 ms and then checks,
    // so even a condition that is already true costs one advance, and a timeout throws with the
    // given label.
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  private static Dialog dialogWith(int id) {
    Dialog d = ShadowDialog.getLatestDialog();
    // Only the latest dialog is looked at, and only while it shows and holds the id; a matching
    // dialog under a newer one is not found.
    return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
  }

  private static String text(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  /**
   * Clicks every box whose text equals value; when nothing matches, nothing happens and no error
   * is raised.
   */
  private static void check(MultiLineRadioGroup group, String value) {
    for (int i = 0; i < group.getChildCount(); i++) {
      CheckBox box = (CheckBox) group.getChildAt(i);
      if (box.getText().toString().equals(value)) {
        box.performClick();
      }
    }
  }

  @Test
  public void callBuyCallsTheNextRowThroughSeatAndSipAndShowsTheCharge() throws Exception {
    user("13800000001", 10000);
    CallBuyActivity activity = callBuy(101, -1);
    RecyclerView list = activity.findViewById(R.id.call_data_list);
    // Model 101 fills the buy screen with a page of 10 rows.
    tick("rows", () -> list.getAdapter().getItemCount() == 10);
    String first = rowText(list, 0, R.id.call_name);
    activity.findViewById(R.id.start_call_btn).performClick();
    // This test did not call seenNotices, so the seat-time notice comes first and its right button
    // accepts it.
    tick("seat notice", () -> dialogWith(R.id.btn_right) != null);
    dialogWith(R.id.btn_right).findViewById(R.id.btn_right).performClick();
    Dialog call = callDialog();
    assertEquals("正在外呼 " + first, text(call, R.id.call_user_tips));
    assertEquals("呼叫中", rowText(list, 0, R.id.call_status));
    tick("connected", () -> text(call, R.id.call_status).startsWith("通话时长"));
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the keyword check starts 5 s into the call
    call.findViewById(R.id.call_end).performClick();
    // Going from 10000 to 9920 fen means 80 fen was charged on the server side before the end
    // dialog appeared.
    tick("charged", () -> StandInServer.state().balance("13800000001") == 9920);
    tick("end dialog", () -> dialogWith(R.id.call_status_group) != null);
    // The sleep and the extra idle give the row status time to leave "呼叫中" after the hang-up.
    Thread.sleep(300);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertNotEquals("呼叫中", rowText(list, 0, R.id.call_status));
    // a call of 75 s over two minutes at 0.80 元: the server's cash string, all money in fen
    service.new WebSocketMessage().handlerMessage("{\"type\":\"cash\",\"result\":\"75,2,80,9840,160\"}");
    // The cash message above made the service show the charge dialog, yet the end dialog is still
    // the latest one showing.
    Dialog end = dialogWith(R.id.call_status_group);
    check(end.findViewById(R.id.call_status_group), "外呼结束");
    end.findViewById(R.id.call_end).performClick();
    // A status without an intention is refused with a toast, and the dialog stays open.
    assertEquals("请选择意向状态", ShadowToast.getTextOfLatestToast());
    check(end.findViewById(R.id.business_status_group), "有需求");
    end.findViewById(R.id.call_end).performClick();
    tick("charge dialog", () -> dialogWith(R.id.tv_content) != null && text(dialogWith(R.id.tv_content), R.id.tv_title).equals("通话费"));
    String charge = text(dialogWith(R.id.tv_content), R.id.tv_content);
    // Two minutes at 80 fen each make 160 fen, shown as 1.60; 10000 less 160 leaves 9840 fen,
    // shown as 98.40.
    assertTrue(charge, charge.contains("扣费1.60元") && charge.contains("当前余额: 98.40"));
    dialogWith(R.id.tv_content).findViewById(R.id.btn_right).performClick();
    // Confirming the charge dial makes the next row in the list, number 2, ring at once.
    Dialog next = callDialog();
    assertEquals("序号 2", text(next, R.id.call_order));
    assertEquals("呼叫中", rowText(list, 1, R.id.call_status));
    // The called row comes back under status filter 5. Its dataName equals the first two
    // characters of the name shown in the list, and "有需求" is stored as intention 2.
    Map<String, Object> row = dataList(5).get(0);
    assertEquals(first.substring(0, 2), row.get("dataName"));
    assertEquals(2, ((Number) row.get("lastIntentionStatus")).intValue());
  }

  @Test
  public void callBuyReleasesItsRowsAndShowsWhenNoneAreLeft() throws Exception {
    user("13800000002", 10000);
    CallBuyActivity activity = callBuy(102, -1);
    RecyclerView list = activity.findViewById(R.id.call_data_list);
    tick("rows", () -> list.getAdapter().getItemCount() == 10);
    String first = rowText(list, 0, R.id.call_name);
    // The back button finishes the screen and gives its rows back to the server.
    activity.findViewById(R.id.tv_call_back).performClick();
    assertTrue(activity.isFinishing());
    // Gives the release request time to reach the server before the pool is queried directly.
    Thread.sleep(1000);
    // released rows go back to the pool: the next fetch hands out the same first row again
    Object data = ApiManager.getApi().fetchEffectData(102, -1, -1, -1, -1, 1).execute().body().getData();
    assertTrue(JSONObject.toJSONString(data), JSONObject.toJSONString(data).contains("\"dataName\":\"" + first.substring(0, 2) + "\""));
    // City 9999 returns no rows, so the screen shows its empty text.
    CallBuyActivity none = callBuy(102, 9999);
    tick("empty view", () -> none.findViewById(R.id.tips) != null && ((TextView) none.findViewById(R.id.tips)).getText().toString().startsWith("今天数据已经分配完"));
  }

  @Test
  public void callBuyBearsFailedRepliesALostServiceAndADestroyWithoutFinish() throws Exception {
    user("16230000004", 10000);
    Application app = RuntimeEnvironment.getApplication();
    // failNext makes only the next request to each path fail with status 500, so both the first
    // fetch and the release on leaving get an error.
    StandInServer.state().failNext("calldata/release", 500);
    StandInServer.state().failNext("calldata/fetchEffectData", 500);
    CallBuyActivity activity = callBuy(102, -1);
    // A failed fetch must show both the failure toast and the empty view.
    tick("empty view", () -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()) && activity.findViewById(R.id.tips) != null);
    List<ServiceConnection> bound = Shadows.shadowOf(app).getBoundServiceConnections();
    // Calling onServiceDisconnected on the most recent connection simulates losing the service;
    // going back must still finish the screen.
    bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(app, CallServerService.class));
    activity.findViewById(R.id.tv_call_back).performClick();
    assertTrue(activity.isFinishing());

    ActivityController<CallBuyActivity> again = Robolectric.buildActivity(CallBuyActivity.class,
        new Intent(app, CallBuyActivity.class).putExtra("modelId", 102)).setup();
    bound = Shadows.shadowOf(app).getBoundServiceConnections();
    ServiceConnection conn = bound.get(bound.size() - 1);
    // Lets the new screen finish binding and loading before it is destroyed.
    Host.settle();
    again.pause().stop().destroy(); // as on a configuration change: destroyed without finish
    // After a destroy without finish, the screen must leave the EventBus and unbind the connection
    // it made.
    assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(again.get()));
    assertTrue(Shadows.shadowOf(app).getUnboundServiceConnections().contains(conn));
    ApiManager.getApi().releaseCallData().execute(); // its rows go back to the pool
  }

  @Test
  public void dataListCallsATappedRowMarksItAndAutoDialsOnToTheNextPage() throws Exception {
    user("13800000003", 100000);
    seenNotices();
    // Buys 12 rows, so the tab holds 10 on page one and 2 on page two.
    buy(101, 12);
    FragmentCallData fragment = dataTab();
    RecyclerView list = fragment.getView().getRootView().findViewById(R.id.call_data_list);
    tick("rows", () -> list.getAdapter().getItemCount() == 10);
    TextView tips = fragment.getView().getRootView().findViewById(R.id.data_tips_text);
    // All 12 rows are bought, downloaded and not yet dialed.
    assertEquals("购买量：12   下载量：12   未拨打量：12   ", tips.getText().toString());
    // Index 9 is the tenth row, so the dialog shows "序号 10".
    row(list, 9, R.id.start_call).performClick();
    Dialog call = callDialog();
    assertEquals("序号 10", text(call, R.id.call_order));
    hangUpAndMark(call, "下次再呼", "有意向", "周五回访");
    tick("row marked", () -> "下次再呼".equals(rowText(list, 9, R.id.call_status)));
    // Auto-dial moves on to row 11, which lies on page two, so the list must load that page: 12
    // rows.
    tick("next page dialed", () -> dialogWith(R.id.auto_call_switch) != null && text(dialogWith(R.id.auto_call_switch), R.id.call_order).equals("序号 11"));
    assertEquals(12, list.getAdapter().getItemCount());
    // The marked row comes back under status filter 4 with its remark, and "有意向" is stored as
    // intention 3.
    Map<String, Object> row = dataList(4).get(0);
    assertEquals("周五回访", row.get("lastCallRemark"));
    assertEquals(3, ((Number) row.get("lastIntentionStatus")).intValue());
  }

  @Test
  public void dataListFiltersReloadTheListByStatusAndDate() throws Exception {
    user("15300000001", 100000);
    seenNotices();
    buy(101, 2);
    FragmentCallData fragment = dataTab();
    RecyclerView list = fragment.getView().getRootView().findViewById(R.id.call_data_list);
    tick("rows", () -> data(list) == 2);
    com.bribetia.library.DropDownMenu menu = fragment.getView().getRootView().findViewById(R.id.dropDownMenu);
    // Menu 0, option 2 filters to failed calls, and none exist yet; option 10 below filters to
    // rows not yet called.
    Host.choose(menu, 0, 2);
    tick("no failed calls", () -> data(list) == 0);
    Host.choose(menu, 0, 10);
    tick("uncalled rows", () -> data(list) == 2);
    // The fragment's private date is set by reflection; Calendar months count from 0.
    java.lang.reflect.Field f = FragmentCallData.class.getDeclaredField("calendar");
    f.setAccessible(true);
    ((java.util.Calendar) f.get(fragment)).set(2020, 0, 1);
    Host.quiet();
    // The sure button applies the date filter and reloads the list.
    menu.findViewById(R.id.btn_sure).performClick();
    tick("none bought on 2020-01-01", () -> data(list) == 0);
  }

  @Test
  public void dataListKeepsItsPageThroughAFailedLoadAndAutoDialsTheNextOneOnce() throws Exception {
    user("16250000001", 100000);
    seenNotices();
    // 25 rows make pages of 10, 10 and 5.
    buy(101, 25);
    FragmentCallData fragment = dataTab();
    RecyclerView list = fragment.getView().getRootView().findViewById(R.id.call_data_list);
    tick("rows", () -> data(list) == 10);
    com.scwang.smartrefresh.layout.SmartRefreshLayout more = fragment.getView().getRootView().findViewById(R.id.refreshLayout);
    // page 2 answered with an HTTP error: the failure is shown, the rows stay, and page 2 is asked again
    StandInServer.state().failNext("calldata/list", 500);
    Host.quiet();
    // Loading more asks for page 2, which gets the one-shot 500.
    more.autoLoadMore();
    tick("failure shown", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(10, data(list));
    Host.quiet();
    // Calling the last row of page one makes auto-dial need row 11, which asks for page 2 again;
    // that request succeeds because failNext covered only one call.
    row(list, 9, R.id.start_call).performClick();
    hangUpAndMark(callDialog(), "下次再呼", "有意向", "");
    tick("next page dialed", () -> dialogWith(R.id.auto_call_switch) != null && text(dialogWith(R.id.auto_call_switch), R.id.call_order).equals("序号 11"));
    Host.quiet();
    // The adapter must hold exactly the server's first 20 ids, in order, so page 2 was added once
    // with no duplicates.
    assertEquals(ids(dataList(null).subList(0, 20)), ids(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()));
    // the list filtered to fewer rows while row 11 is on the line: its result lands on no row
    Host.choose(fragment.getView().getRootView().findViewById(R.id.dropDownMenu), 0, 10);
    // With rows 10 and 11 already dialed, more than ten rows remain uncalled, so the filtered
    // first page is full.
    tick("uncalled rows", () -> data(list) == 10);
    hangUpAndMark(dialogWith(R.id.auto_call_switch), "下次再呼", "有意向", "");
    Host.quiet();
    // The result of the call still on the line must not overwrite an unrelated row.
    assertEquals("未拨打", rowText(list, 0, R.id.call_status));
  }

  @Test
  public void aRefusedLoadMoreKeepsTheRowsAndAClosedDataTabLetsGoOfTheEventBus() throws Exception {
    user("16250000002", 100000);
    seenNotices();
    buy(101, 12);
    org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
        Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
    FragmentCallData fragment = new FragmentCallData();
    host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    RecyclerView list = fragment.getView().getRootView().findViewById(R.id.call_data_list);
    tick("rows", () -> data(list) == 10);
    Host.quiet();
    // A token the server refuses makes the next page load fail with the "登录失效" toast.
    SharedPreferenceHelper.getInstance().put("token", "expired");
    ((com.scwang.smartrefresh.layout.SmartRefreshLayout) fragment.getView().getRootView().findViewById(R.id.refreshLayout)).autoLoadMore();
    tick("refusal shown", () -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
    Host.quiet();
    // The refused page leaves the first 10 rows in place.
    assertEquals(10, data(list));
    // Destroying the host activity destroys the fragment with it, which must unregister it from
    // the EventBus.
    host.pause().stop().destroy();
    assertTrue(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(fragment));
  }

  private static List<Integer> ids(List<?> rows) {
    List<Integer> out = new java.util.ArrayList<>();
    // Rows from the server are maps and rows from the adapter are CallData, so both are mapped to
    // their ids for comparison.
    for (Object r : rows) out.add(r instanceof Map ? ((Number) ((Map<?, ?>) r).get("id")).intValue() : ((com.bribetia.android.phone.ui.data.CallData) r).getId());
    return out;
  }

  private static int data(RecyclerView list) {
    return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
  }

  @Test
  public void autoDialSkipsRefusedRowsAndStopsAtTheEnd() throws Exception {
    user("13800000004", 100000);
    seenNotices();
    // Model 201 yields only two rows, so calling the second one ends the list.
    buy(201, 2);
    FragmentCallData fragment = dataTab();
    RecyclerView list = fragment.getView().getRootView().findViewById(R.id.call_data_list);
    tick("rows", () -> list.getAdapter().getItemCount() == 2);
    // The last row is called and marked refused, so auto-dial has nothing after it and shows
    // "无更多数据".
    row(list, 1, R.id.start_call).performClick();
    hangUpAndMark(callDialog(), "拒绝", null, "");
    tick("end of list", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    // Calling onResume by hand reloads the list, after which the row's data carries the refusal
    // message.
    fragment.onResume();
    tick("reloaded", () -> list.getAdapter().getItemCount() == 2
        && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(1).toString().contains("msg=客户已拒绝"));
    assertEquals("拒绝", rowText(list, 1, R.id.call_status));
    row(list, 1, R.id.start_call).performClick();
    // A refused row may not be dialed again.
    assertEquals("客户已拒绝，不可再呼叫", ShadowToast.getTextOfLatestToast());
    // the server's recording of that call plays in the recordings dialog
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    row(list, 1, R.id.voice_play).performClick();
    tick("recordings", () -> ShadowDialog.getLatestDialog() instanceof VoiceDialog && ShadowDialog.getLatestDialog().isShowing());
    Dialog voice = ShadowDialog.getLatestDialog();
    assertEquals(rowText(list, 1, R.id.call_data_name), text(voice, R.id.dialog_record_content));
    // A duration of 1000 shows the player took the source from the provider above.
    tick("playing", () -> MusicManager.get().getDuration() == 1000);
    voice.findViewById(R.id.dialog_record_close).performClick();
    assertTrue(!voice.isShowing());
    row(list, 0, R.id.start_call).performClick();
    Dialog call = callDialog();
    assertEquals("序号 1", text(call, R.id.call_order));
    // The earlier "无更多数据" toast is cleared, so the next wait needs a new one.
    ShadowToast.reset();
    hangUpAndMark(call, "未呼通", null, "");
    // After row 1 the only next row was the refused one, which is skipped, so the list ends again.
    tick("refused row skipped, end of list", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    // Exactly one row is left under status filter 3 after these two calls.
    assertEquals(1, dataList(3).size());
  }

  @Test
  public void seatRefusesUnidentifiedAndPoorUsers() throws Exception {
    // A zero balance and no identification, so both refusals can be hit in turn.
    user("13800000005", 0, false);
    seenNotices();
    CallBuyActivity activity = callBuy(202, -1);
    RecyclerView list = activity.findViewById(R.id.call_data_list);
    tick("rows", () -> list.getAdapter().getItemCount() == 10);
    activity.findViewById(R.id.start_call_btn).performClick();
    tick("identification", () -> dialogWith(R.id.tv_content) != null && text(dialogWith(R.id.tv_content), R.id.tv_title).equals("实名认证"));
    // A refused start marks the current row as cancelled.
    assertEquals("取消呼叫", rowText(list, 0, R.id.call_status));
    dialogWith(R.id.tv_content).findViewById(R.id.btn_left).performClick();
    // Identifying through the API and retrying reaches the balance check next; this second attempt
    // is on row 1.
    identify();
    activity.findViewById(R.id.start_call_btn).performClick();
    tick("balance", () -> dialogWith(R.id.tv_content) != null && text(dialogWith(R.id.tv_content), R.id.tv_title).equals("余额不足"));
    // A balance of 0 fen is shown as 0.00.
    assertEquals("账户余额：0.00元", text(dialogWith(R.id.tv_content), R.id.tv_content));
    assertEquals("取消呼叫", rowText(list, 1, R.id.call_status));
  }

  @Test
  public void queuedSeatShowsItsPlaceAndCancelLeavesTheQueue() throws Exception {
    Host.signIn("13800000006");
    // The first account takes a model 301 row to check in with, so it holds the only seat.
    Object row = ApiManager.getApi().fetchEffectData(301, -1, -1, -1, -1, 1).execute().body().getData();
    int rowId = ((Number) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) row).get("list")).get(0)).get("id")).intValue();
    identify();
    StandInServer.state().credit("13800000006", 10000);
    // The websocket URL needs the id that wsRegister returns for the signed-in account.
    String wsId = ApiManager.getApi().wsRegister().execute().body().getData().toString();
    StringBuilder seen = new StringBuilder();
    WebSocketClient other = new WebSocketClient(new URI("ws://127.0.0.1:18081/seat/" + wsId)) {
      public void onOpen(ServerHandshake h) { send("{\"type\":\"checkIn\",\"data\":" + rowId + "}"); }
      public void onMessage(String m) { seen.append(m); }
      public void onClose(int c, String r, boolean b) { }
      public void onError(Exception e) { }
    };
    other.connectBlocking();
    WebSocketClient third = null;
    try {
      // Once the other seat is ready, it is busy, so the second user must queue.
      tick("other seat ready", () -> seen.toString().contains("\"ready\""));
      user("13800000007", 10000);
      seenNotices();
      CallBuyActivity activity = callBuy(301, -1);
      RecyclerView list = activity.findViewById(R.id.call_data_list);
      tick("rows", () -> list.getAdapter().getItemCount() == 10);
      activity.findViewById(R.id.start_call_btn).performClick();
      Dialog call = callDialog();
      // The queue message gives the place and the expected wait, here place 1 and 60 seconds.
      tick("queue place", () -> text(call, R.id.call_status).equals("外呼坐席排队位置 1 ,预计时间 60 秒"));
      assertEquals("外呼排队中…", text(call, R.id.tv_title));
      // Ending while queued cancels the call and marks row 0 as cancelled.
      call.findViewById(R.id.call_end).performClick();
      tick("cancelled", () -> "取消呼叫".equals(rowText(list, 0, R.id.call_status)));
      // the queue is empty again: once the other seat leaves, a newcomer gets the seat at once
      other.closeBlocking();
      // Signing back in as the first account gets a new socket id for the newcomer.
      Host.signIn("13800000006");
      seen.setLength(0);
      String wsId2 = ApiManager.getApi().wsRegister().execute().body().getData().toString();
      third = new WebSocketClient(new URI("ws://127.0.0.1:18081/seat/" + wsId2)) {
        public void onOpen(ServerHandshake h) { send("{\"type\":\"checkIn\",\"data\":" + rowId + "}"); }
        public void onMessage(String m) { seen.append(m); }
        public void onClose(int c, String r, boolean b) { }
        public void onError(Exception e) { }
      };
      third.connectBlocking();
      tick("newcomer's seat", () -> seen.length() > 0);
      // The newcomer's first message must be "ready", with no queue message before it.
      assertTrue(seen.toString(), seen.toString().startsWith("{\"type\":\"ready\""));
    } finally {
      other.close();
      if (third != null) {
        third.closeBlocking(); // the seat is free before the next test checks in
      }
    }
  }

  @Test
  public void seatRegistrationErrorShowsThenTheCallUsesTheSpeakerLetsGoOfTheScreenLockAndOfEvents() throws Exception {
    user("16210000001", 10000);
    seenNotices();
    CallBuyActivity activity = callBuy(101, -1);
    RecyclerView list = activity.findViewById(R.id.call_data_list);
    tick("rows", () -> list.getAdapter().getItemCount() == 10);
    // Only this next socket registration fails, so the retry below goes through.
    StandInServer.state().failNext("session/ws/register", 500);
    activity.findViewById(R.id.start_call_btn).performClick();
    Dialog failed = callDialog();
    tick("failure shown", () -> "提交外呼请求失败".equals(text(failed, R.id.call_status)));
    // Ending the failed dialog cancels row 0; the second start then dials normally.
    failed.findViewById(R.id.call_end).performClick();
    tick("cancelled", () -> "取消呼叫".equals(rowText(list, 0, R.id.call_status)));
    activity.findViewById(R.id.start_call_btn).performClick();
    Dialog call = callDialog();
    tick("connected", () -> text(call, R.id.call_status).startsWith("通话时长"));
    // No headset: the connected call is on the speaker.
    assertTrue(((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    // At the ear the screen lock is taken; hanging up lets it go.
    PowerManager.WakeLock lock = serviceField("mWakeLock");
    ((SensorEventListener) serviceField("mSensorEventListener")).onSensorChanged(
        SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY), new float[] {0}).build());
    // Checked straight after onSensorChanged, so the listener has to take the lock before it
    // returns.
    assertTrue(lock.isHeld());
    call.findViewById(R.id.call_end).performClick();
    tick("end dialog", () -> dialogWith(R.id.call_status_group) != null);
    // The release may come later than the end dialog, so it is waited for rather than asserted at
    // once.
    tick("screen lock released", () -> !lock.isHeld());
    service.onDestroy();
    // After onDestroy the service must no longer be an EventBus subscriber.
    assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(service));
  }

  @Test
  public void seatReconnectsLeaveNoHeartbeatBehindAndARefusedSipAccountIsReportedAsFailed() throws Exception {
    Host.signIn("16210000002");
    WebSocketManager ws = WebSocketManager.getInstance();
    // No listener is set, so seat messages reach no screen during the reconnect loop.
    ws.setOnSeatDataReceiverListener(null);
    // java.util.Timer threads are named "Timer-" plus a number; counting them before and after the
    // three open-close rounds shows whether any heartbeat timer outlives its socket.
    long before = timerThreads();
    for (int i = 0; i < 3; i++) {
      ws.webSocketConnect(ApiManager.getApi().wsRegister().execute().body().getData().toString());
      tick("open", ws::isOpen);
      ws.closeWebSocket();
      tick("closed", () -> !ws.isOpen());
    }
    tick("heartbeats stopped", () -> timerThreads() <= before);
    List<String> states = new java.util.ArrayList<>();
    // Constructing the manager makes the instance that getInstance returns further down.
    new LinphoneMiniManager(RuntimeEnvironment.getApplication());
    MiniLinphone.addCallback(new RegistrationCallback() {
      @Override
      public void registrationFailed() {
        states.add("failed");
      }
    }, null);
    // A port string that is not a number makes the registration fail, which must reach the
    // callback.
    MiniLinphone.setAccount("16210000002", "secret", "127.0.0.1", "no port");
    MiniLinphone.login();
    LinphoneMiniManager.getInstance().destroy();
    // Exactly one "failed" entry, so the failure is reported once, not once per attempt.
    assertEquals(List.of("failed"), states);
  }

  private static long timerThreads() {
    return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
  }

  @SuppressWarnings("unchecked")
  private <T> T serviceField(String name) throws Exception {
    java.lang.reflect.Field f = CallServerService.class.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(service);
  }
}
