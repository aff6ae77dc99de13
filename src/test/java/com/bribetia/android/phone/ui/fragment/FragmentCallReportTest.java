/*
 * Robolectric tests for the call report page of the 数据库 tab, run against calls this test places
 * itself. Each test first calls placeCalls, which signs in, buys one data row and drives calls
 * through the API, a WebSocket seat channel and a line-based SIP socket. It then calls openReport,
 * which launches MainActivity and moves the inner pager to FragmentCallReport. The tests tap
 * industry, model and area options and wait until the pie has data. They then check the labels and
 * chart values and, in the second test, the hour range dialog. openReport also stores main and
 * pager, which the first test reads at its end.
 */
package com.bribetia.android.phone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.ApiService;
import com.bribetia.android.phone.ui.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentCallReportTest {

  /**
   * Set by openReport; the first test uses them after the report checks to tap the bottom tab
   * again and read the inner page index.
   */
  private MainActivity main;
  private ViewPager pager;

  @Before
  public void setUp() throws Exception {
    // Runs before each test, ahead of the sign-in in placeCalls and the launch in openReport.
    Host.reset();
  }

  @Test
  public void reportShowsOwnSameAreaOtherAreaAndModelFiguresOfTheUsersCalls() throws Exception {
    // 汽车服务 / 汽车保养 (402) in 宁波市 (3302): one connected call of 2 s, then three unanswered;
    // marked 有意向, 有意向, 无需求, 拒接 (a refused row takes no further call).
    placeCalls("13900000001", new int[][] {{2100, 1, 2}, {0, 2, 2}, {0, 2, 1}, {0, 3, 0}});
    View report = openReport();
    choose(report, R.id.radio_group_industry, "汽车服务");
    choose(report, R.id.radio_group_model, "汽车保养");
    choose(report, R.id.radio_group_area, "宁波市");
    PieChart own = report.findViewById(R.id.intention_rate_pie);
    // The report's figures are filled in asynchronously, so every assertion below waits until the
    // main pie holds data.
    Host.await("the report", () -> own.getData() != null);

    // The one connected call lasted 2100 ms and shows as 00:02. Spread over all four calls it
    // would be about 0.5 s, or 00:00, so the average does not count the unanswered calls.
    assertEquals("平均外呼时长： 00:02", text(report, R.id.avg_call_time));
    // With no hour range chosen, the report covers 0-23, the same range the picker opens on in the
    // second test.
    assertEquals("外呼时间： 0-23", text(report, R.id.call_time));
    assertEquals("受众所在地区： 宁波市", text(report, R.id.target_area));
    assertEquals("汽车服务行业宁波市地区分析报告", text(report, R.id.same_area_report_name));
    assertEquals("汽车服务行业其他地区分析报告", text(report, R.id.other_area_report_name));
    assertEquals("受众所在地区： 宁波市", text(report, R.id.area_target_area));
    assertNotNull(((PieChart) report.findViewById(R.id.area_intention_rate_pie)).getData());
    // 有意向 2, 拒接 1, 无需求 1 of 4 calls
    PieDataSet set = own.getData().getDataSet();
    // Entry order is 有意向, 拒接, 无需求. Marks (2,2), (2,2), (2,1) and (3,0) give 2, 1 and 1 of 4, that
    // is 50, 25 and 25.
    assertEquals(50f, set.getEntryForIndex(0).getValue(), 0.01f);
    assertEquals(25f, set.getEntryForIndex(1).getValue(), 0.01f);
    assertEquals(25f, set.getEntryForIndex(2).getValue(), 0.01f);
    // the bars: one group per model of the industry, as shares of that model's calls in the area
    BarChart bars = report.findViewById(R.id.industry_intention_rate_bar);
    IBarDataSet yx = bars.getData().getDataSets().get(0);
    assertEquals("二手车置换", ((IndexAxisValueFormatter) bars.getXAxis().getValueFormatter()).getFormattedValue(0));
    assertEquals("汽车保养", ((IndexAxisValueFormatter) bars.getXAxis().getValueFormatter()).getFormattedValue(1));
    // Index 0 is 二手车置换, which has no calls in the area, so its share is NaN (0 of 0) rather than
    // 0.
    assertTrue(Float.isNaN(yx.getEntryForIndex(0).getY()));
    float share = 0;
    // At index 1 (汽车保养), the shares of every data set together must make up all of that model's
    // calls.
    for (IBarDataSet s : bars.getData().getDataSets()) share += s.getEntryForIndex(1).getY();
    assertEquals(100f, share, 0.01f);
    assertEquals(2f, bars.getXAxis().getAxisMaximum(), 0.01f); // one unit per model group, as groupBars lays them
    // Drawing the whole report onto a bitmap runs the chart renderers over these values, the NaN
    // bar included; the test fails if drawing throws.
    report.draw(new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)));

    // opening the 数据库 tab again hides the report: back to the data list
    tab(main.findViewById(R.id.navigationBar), "数据库").performClick();
    // The click's page change is posted, so the looper runs before the pager index is read.
    ShadowLooper.idleMainLooper();
    assertEquals(0, pager.getCurrentItem());
  }

  @Test
  public void hourRangeStaysWithin0To23WithStartNotAfterEndAndTheReportFollowsIt() throws Exception {
    placeCalls("13900000002", new int[][] {{0, 2, 2}, {0, 2, 2}, {0, 3, 0}});
    View report = openReport();
    // other is the next hour, wrapping 23 to 0, so it never equals the hour in which placeCalls
    // made the calls.
    int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY), other = (now + 1) % 24;

    NumberPicker[] pickers = openPicker(report);
    assertEquals(0, pickers[0].getMinValue());
    assertEquals(23, pickers[0].getMaxValue());
    assertEquals(0, pickers[0].getValue());
    assertEquals(23, pickers[1].getValue());
    // a start after the end is refused
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Start 23 with end 22 must be refused with a toast, and the dialog must stay open.
    pickers[0].setValue(23);
    pickers[1].setValue(22);
    dialog.findViewById(R.id.btn_right).performClick();
    assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    // one hour is a range; without industry, model and area nothing is asked yet
    pickers[0].setValue(other);
    pickers[1].setValue(other);
    dialog.findViewById(R.id.btn_right).performClick();
    assertEquals(String.format("%d:00 - %d:00", other, other), text(report, R.id.call_time_select));
    // The title keeps its "--" placeholders until an industry and an area are chosen.
    assertEquals("--行业--地区分析报告", text(report, R.id.same_area_report_name));

    // the calls lie outside that hour: no report
    choose(report, R.id.radio_group_industry, "汽车服务");
    choose(report, R.id.radio_group_model, "汽车保养");
    choose(report, R.id.radio_group_area, "宁波市");
    // String.valueOf turns a missing toast into "null", so the wait keeps going instead of
    // throwing.
    Host.await("no report", () -> "无数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    PieChart own = report.findViewById(R.id.intention_rate_pie);
    assertNull(own.getData());
    assertEquals("平均外呼时长： --", text(report, R.id.avg_call_time));

    // the picker opens on the range chosen; the hour of the calls brings them in
    pickers = openPicker(report);
    // Reopening shows the range confirmed last, not the 0-23 default.
    assertEquals(other, pickers[0].getValue());
    pickers[0].setValue(now);
    pickers[1].setValue(now);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    Host.await("the report", () -> own.getData() != null);
    assertEquals("外呼时间： " + now + "-" + now, text(report, R.id.call_time));
    // None of these three calls was answered, so the average is 00:00 rather than "--".
    assertEquals("平均外呼时长： 00:00", text(report, R.id.avg_call_time));
    // 有意向 2, 拒接 1, 无需求 0 of 3 calls
    PieDataSet set = own.getData().getDataSet();
    // The marks (2,2), (2,2) and (3,0) give 2 有意向 and 1 拒接 of 3 calls: 66.67, 33.33 and 0.
    assertEquals(66.67f, set.getEntryForIndex(0).getValue(), 0.01f);
    assertEquals(33.33f, set.getEntryForIndex(1).getValue(), 0.01f);
    assertEquals(0f, set.getEntryForIndex(2).getValue(), 0.01f);
  }

  /**
   * Opens the hour dialog and runs the looper so it shows; returns the start and end pickers in
   * that order.
   */
  private static NumberPicker[] openPicker(View report) {
    report.findViewById(R.id.call_time_select).performClick();
    ShadowLooper.idleMainLooper();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return new NumberPicker[] {dialog.findViewById(R.id.np_start), dialog.findViewById(R.id.np_end)};
  }

  /** Waits for the options, then taps the one with the given text. */
  private static void choose(View report, int group, String option) throws InterruptedException {
    ViewGroup boxes = report.findViewById(group);
    // The options are loaded asynchronously, so this waits until the group has children. An option
    // that is absent ends in an AssertionError, not a silent pass.
    Host.await("options", () -> boxes.getChildCount() > 0);
    for (int i = 0; i < boxes.getChildCount(); i++) {
      if (option.contentEquals(((CheckBox) boxes.getChildAt(i)).getText())) {
        boxes.getChildAt(i).performClick();
        // Runs the work the tap posted, such as the next group's options or the report request.
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    throw new AssertionError("no option " + option);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Opens the main screen's 数据库 tab and its 分析报告 page; returns the report's view. */
  private View openReport() throws Exception {
    // The call service is bound before the activity launches, and the one-second idle lets
    // start-up work on the main looper finish.
    Host.bindCallService();
    main = Host.launch(MainActivity.class);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    tab(main.findViewById(R.id.navigationBar), "数据库").performClick();
    ShadowLooper.idleMainLooper();
    View data = fragment(main.getSupportFragmentManager().getFragments(), FragmentData.class).getView();
    pager = data.findViewById(R.id.viewpager_task);
    assertEquals(0, pager.getCurrentItem());
    ((TabLayout) data.findViewById(R.id.tab_task)).getTabAt(1).select();
    ShadowLooper.idleMainLooper();
    assertEquals(1, pager.getCurrentItem());
    Fragment report = fragment(fragment(main.getSupportFragmentManager().getFragments(), FragmentData.class)
        .getChildFragmentManager().getFragments(), FragmentCallReport.class);
    // The hint is true only once the pager has made the report the visible page.
    assertTrue(report.getUserVisibleHint());
    return report.getView();
  }

  /**
   * Returns the first fragment of the given type; fails the test when there is none.
   */
  private static Fragment fragment(List<Fragment> fragments, Class<?> type) {
    for (Fragment f : fragments) if (type.isInstance(f)) return f;
    throw new AssertionError("no " + type.getSimpleName());
  }

  /**
   * Depth-first search for the TextView whose text is the title. It returns that view's parent,
   * the whole tab item, which is what takes the click; it returns null when nothing matches.
   */
  private static View tab(View root, String title) {
    if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) return (View) root.getParent();
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = tab(((ViewGroup) root).getChildAt(i), title);
        if (v != null) return v;
      }
    }
    return null;
  }

  /**
   * Puts calls on record as the app's call flow does: buys one row of 汽车保养 in 宁波市 through the
   * API, takes the seat over the WebSocket, registers the SIP line, and per call {ms connected (0:
   * not answered), callStatus, intStatus} calls the row, hangs up and marks it.
   */
  private static void placeCalls(String mobile, int[][] calls) throws Exception {
    Host.signIn(mobile);
    ApiService api = ApiManager.getApi();
    api.updateIdentity("测试", "110101199001011234", "2040-01-01", "", "").execute();
    StandInServer.state().credit(mobile, 1000);
    // The order id is parsed through Double, so a numeric body given as 7 or as 7.0 both yield 7.
    int order = (int) Double.parseDouble(String.valueOf(api.buyData(402, null, null, 33, 3302, 1).execute().body().getData()));
    api.payOrder(order).execute();
    // The untyped body is written out and parsed again to get a JSONObject; the id of the first
    // listed row is the row bought above.
    JSONObject list = JSONObject.parseObject(JSONObject.toJSONString(api.callDataList(1, 10, 1, null, null, null, null, null).execute().body().getData()));
    String row = String.valueOf(list.getJSONArray("list").getJSONObject(0).getIntValue("id"));
    String wsId = String.valueOf(api.wsRegister().execute().body().getData());
    // Messages arrive on the WebSocket client's thread; the queue hands them to next on the test
    // thread.
    BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
    WebSocketClient ws = new WebSocketClient(new URI("ws://127.0.0.1:18081/seat/" + wsId)) {
      @Override public void onOpen(ServerHandshake handshake) { }
      @Override public void onMessage(String message) { in.add(JSONObject.parseObject(message)); }
      @Override public void onClose(int code, String reason, boolean remote) { }
      @Override public void onError(Exception e) { }
    };
    assertTrue(ws.connectBlocking(5, TimeUnit.SECONDS));
    ws.send(frame("checkIn", row));
    // The reply to checkIn carries the SIP account. Its s1 and s2 fields are Base64-decoded and
    // sent as the REGISTER arguments.
    JSONObject account = next(in, "ready").getJSONObject("result");
    try (Socket sip = new Socket("127.0.0.1", StandInServer.SIP_PORT)) {
      BufferedReader lines = new BufferedReader(new InputStreamReader(sip.getInputStream(), StandardCharsets.UTF_8));
      PrintWriter out = new PrintWriter(sip.getOutputStream(), true, StandardCharsets.UTF_8);
      out.print("REGISTER " + b64(account, "s1") + " " + b64(account, "s2") + "\n");
      // The PrintWriter's autoflush applies only to println, printf and format, so each print is
      // flushed by hand.
      out.flush();
      assertEquals("200 REGISTERED", lines.readLine());
      // Each call: request it over the seat channel, take its number from callOk, and see the
      // matching INVITE on the SIP line. If answered, ACCEPT and sleep for the connected time.
      // Then hang up, wait for cash, and mark the call with its statuses.
      for (int[] call : calls) {
        ws.send(frame("call", row));
        String no = next(in, "callOk").getString("result");
        assertTrue(lines.readLine().startsWith("INVITE " + no));
        if (call[0] > 0) {
          out.print("ACCEPT " + no + "\n");
          out.flush();
          Thread.sleep(call[0]);
        }
        ws.send(frame("hangUp", no));
        // The mark is sent only after cash arrives, so each call is finished before it is marked.
        next(in, "cash");
        ws.send(frame("mark", new JSONObject().fluentPut("preCallNo", no).fluentPut("callStatus", call[1]).fluentPut("intStatus", call[2])));
      }
      ws.send(frame("checkIn", row)); // answered only after the marks before it are taken: the row was refused last
      next(in, "callError");
    } finally {
      // Runs even when an assertion above fails, so the seat connection does not outlive the test.
      ws.closeBlocking();
    }
  }

  private static String frame(String type, Object data) {
    // JSONObject(true) keeps insertion order, so type is written before data.
    return new JSONObject(true).fluentPut("type", type).fluentPut("data", data).toJSONString();
  }

  private static String b64(JSONObject account, String key) {
    return new String(Base64.getDecoder().decode(account.getString(key)), StandardCharsets.UTF_8);
  }

  /**
   * Skips messages of other types. It fails once a single ten-second poll comes back empty.
   */
  private static JSONObject next(BlockingQueue<JSONObject> in, String type) throws InterruptedException {
    for (JSONObject m; (m = in.poll(10, TimeUnit.SECONDS)) != null; ) {
      if (type.equals(m.getString("type"))) return m;
    }
    throw new AssertionError("no " + type + " from the seat channel");
  }
}
