/*
 * Robolectric tests of buying call data from the call tab. FragmentBuyCall prices a chosen
 * industry, model, areas and quantity and opens BuyCallPayActivity, while FragmentCallBuy checks
 * its choice and opens CallBuyActivity. setUp resets Host, writes a DictConfig buying window into
 * APP by reflection, and registers a CallServerService binder for bind requests. Helpers open the
 * list dialog tagged "TListDialog" and the area picker's ListView columns, and read the pay
 * screen's "TDialog". Host.settle after each area pick lets every price reply arrive before the
 * next choice. tearDown settles Host after every test.
 */
package com.bribetia.android.phone.ui.fragment;

import static com.bribetia.android.phone.Host.click;
import static com.bribetia.android.phone.ui.MoneyScreensTest.layout;
import static com.bribetia.android.phone.ui.MoneyScreensTest.payType;
import static com.bribetia.android.phone.ui.MoneyScreensTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.AppInitMessage;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.BuyCallPayActivity;
import com.bribetia.android.phone.ui.CallActivity;
import com.bribetia.android.phone.ui.CallBuyActivity;
import com.bribetia.android.phone.ui.MainActivity;
import com.bribetia.android.phone.ui.PayActivity;
import com.bribetia.android.phone.ui.data.DictConfig;
import com.bribetia.android.phone.ui.data.ModelDto;
import com.contrarywind.interfaces.IPickerViewData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Buying call data from the 外呼 tab: 买了呼 (FragmentBuyCall, BuyCallPayActivity) and 呼完付 (FragmentCallBuy). */
@RunWith(RobolectricTestRunner.class)
public class BuyCallTest {

  /**
   * Each test starts from Host's reset state with a buying window covering the whole day, so time
   * checks pass at any clock time.
   */
  @Before
  public void setUp() throws Exception {
    Host.reset();
    config("00:00:00", "23:59:59");
    // The data tab and the call list bind the call service, as the system would hand it over.
    CallServerService service = Robolectric.buildService(CallServerService.class).create().get();
    // Once registered, bindService for CallServerService connects to this service's binder, so the
    // tabs can bind it under Robolectric.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), CallServerService.class), service.onBind(null));
  }

  @After
  public void tearDown() throws Exception {
    Host.settle();
  }

  @Test
  public void buyDataPricesTheChoiceOpensThePayScreenAndRemembersIt() throws Exception {
    Host.signIn("13700000001");
    FragmentBuyCall buy = buyTab();
    click(buy.getView().findViewById(R.id.start_buy));
    // Tapping buy before choosing anything gives the quantity toast, because the quantity check
    // comes before the other checks in the flow.
    assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
    choose(buy, 0, 1, 3, 2, 1, 0); // 教育培训 / 职业考证 (100 fen), in 浙江 宁波市, census 北京 北京市
    type(buy, "3");
    // Three items at 100 fen make 300 fen, shown as 3.00 元.
    Host.await("price", () -> "立即支付：3.00 元".equals(text(buy, R.id.start_buy)));
    click(buy.getView().findViewById(R.id.start_buy));
    BuyCallPayActivity pay = Host.follow(BuyCallPayActivity.class);
    assertEquals("职业考证", ((TextView) pay.findViewById(R.id.model)).getText().toString());
    assertEquals("宁波市", ((TextView) pay.findViewById(R.id.area_name)).getText().toString());
    assertEquals("3", ((TextView) pay.findViewById(R.id.num)).getText().toString());
    assertEquals("¥3.0", ((TextView) pay.findViewById(R.id.bp_t_price)).getText().toString());

    // Launching the main screen again restores the last choice, including the quantity, and then
    // prices it anew.
    FragmentBuyCall again = buyTab();
    assertEquals("教育培训", text(again, R.id.tv_industry));
    assertEquals("职业考证", text(again, R.id.model_name_tips));
    assertEquals("宁波市", text(again, R.id.area_name_tips));
    assertEquals("北京市", text(again, R.id.census_name_tips));
    assertEquals("3", text(again, R.id.num_name_tips));
    Host.await("restored price", () -> "立即支付：3.00 元".equals(text(again, R.id.start_buy)));
    Host.quiet(); // the resume's own price request lands too
    click(again.getView().findViewById(R.id.tv_industry));
    pickRow(again.getFragmentManager(), 2); // a new industry clears the model, and so the price
    assertEquals("立即支付", text(again, R.id.start_buy));
    // With the model cleared there is no price, so the button text loses its amount and is
    // disabled.
    assertFalse(again.getView().findViewById(R.id.start_buy).isEnabled());
  }

  @Test
  public void payingFromTheBalanceDeliversClosesTheCallScreenAndGoesToTheDataTab() throws Exception {
    Host.signIn("13700000002");
    StandInServer.state().credit("13700000002", 1000);
    MainActivity main = Host.launch(MainActivity.class);
    // home_call_tips on the index fragment opens CallActivity, whose FragmentBuyCall is used
    // instead of the main tab's.
    click(find(main.getSupportFragmentManager(), FragmentIndex.class).getView().findViewById(R.id.home_call_tips));
    CallActivity call = Host.follow(CallActivity.class);
    FragmentBuyCall buy = find(call.getSupportFragmentManager(), FragmentBuyCall.class);
    Host.await("industries", () -> !buy.industryDataList.isEmpty());
    BuyCallPayActivity pay = order(buy, 4);
    assertEquals("确认支付 ：4.00 元 ，购买数据?", dialogText(pay));
    dialogButton(pay, R.id.btn_right);
    Host.await("purchase", () -> "是否进入数据列表?".equals(dialogText(pay)));
    // The balance is 1000 − 4 × 100 = 600 fen after the purchase.
    assertEquals(600, StandInServer.state().balance("13700000002"));
    dialogButton(pay, R.id.btn_right);
    assertTrue(pay.isFinishing());
    assertTrue(call.isFinishing());
    // Confirming the second dialog finishes both the pay and call screens, and the main screen
    // shows FragmentData.
    assertFalse(find(main.getSupportFragmentManager(), FragmentData.class).isHidden());
  }

  @Test
  public void lowBalanceOffersRechargeAndAPaidRechargeRetriesTheSameOrder() throws Exception {
    Host.signIn("13700000003");
    // No credit is given, so paying two 100-fen items needs a recharge first.
    BuyCallPayActivity pay = order(buyTab(), 2);
    dialogButton(pay, R.id.btn_right);
    Host.await("recharge screen", () -> "余额不足，请先充值余额!".equals(ShadowToast.getTextOfLatestToast()));
    PayActivity recharge = Host.follow(PayActivity.class);
    ((EditText) recharge.findViewById(R.id.et_pay_amount)).setText("2");
    // payType(recharge, 1) picks the second payment type, and the pay call then gets a failure
    // answer under Robolectric.
    click(payType(recharge, 1)); // Alipay
    click(recharge.findViewById(R.id.button_pay));
    Host.await("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    // Only a test marks a recharge paid and hands the pay screen Alipay's 9000 result.
    assertTrue(StandInServer.state().markRechargePaid(StandInServer.state().lastRechargeOrder("13700000003")));
    // After the recharge succeeds, the pay screen closes and the order screen asks whether to
    // continue the same order.
    result(recharge, "9000");
    assertTrue(recharge.isFinishing());
    assertEquals("是否继续购买?", dialogText(pay));
    dialogButton(pay, R.id.btn_right);
    Host.await("paid order", () -> "是否进入数据列表?".equals(dialogText(pay)));
    // A recharge of 2 yuan is 200 fen, and the order costs 2 × 100 fen, so the balance ends at 0.
    assertEquals(0, StandInServer.state().balance("13700000003"));
  }

  @Test
  public void aPartialDeliveryShowsDeliveredAndMissingCounts() throws Exception {
    Host.signIn("13700000004");
    // The credit of 41 × 60 = 2460 fen equals the price of 24.60 元 asserted below, so payment
    // succeeds.
    StandInServer.state().credit("13700000004", 41 * 60);
    FragmentBuyCall buy = buyTab();
    choose(buy, 3, 1, 0, 0, 4, 1); // 汽车服务 / 汽车保养 (60 fen), census 广州市: the pool has 40 rows there
    type(buy, "41");
    Host.await("price", () -> "立即支付：24.60 元".equals(text(buy, R.id.start_buy)));
    click(buy.getView().findViewById(R.id.start_buy));
    BuyCallPayActivity pay = Host.follow(BuyCallPayActivity.class);
    click(pay.findViewById(R.id.bp_pay));
    dialogButton(pay, R.id.btn_right);
    Host.await("result", () -> dialogText(pay) != null && dialogText(pay).startsWith("已交付"));
    Matcher m = Pattern.compile("已交付(\\d+) 条，未交付(\\d+) 条").matcher(dialogText(pay));
    assertTrue(m.matches());
    // Delivered and missing counts always add up to the 41 ordered, and with a smaller pool some
    // must be missing.
    assertEquals(41, Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
    assertTrue(Integer.parseInt(m.group(2)) > 0);
  }

  @Test
  public void quickBuyChecksTheChoiceThenListsRowsForTheFilters() throws Exception {
    Host.signIn("13700000005");
    FragmentCallBuy quick = quickTab();
    View start = quick.getView().findViewById(R.id.start_call);
    click(start);
    // With no model chosen, start is refused with a toast before anything else is checked.
    assertEquals("请选择模型", ShadowToast.getTextOfLatestToast());
    Host.await("industries", () -> !quick.industryDataList.isEmpty());
    click(quick.getView().findViewById(R.id.tv_industry));
    pickRow(quick.getFragmentManager(), 1);
    Host.await("models", () -> !quick.modelList.isEmpty());
    click(quick.getView().findViewById(R.id.model_name_tips));
    pickRow(quick.getFragmentManager(), 0);
    click(quick.getView().findViewById(R.id.census_name_tips));
    // Column 1 row 0 is the whole-province entry, which is why the census city id below is 0.
    pickArea(3, 0); // 浙江, whole province
    assertTrue(start.isEnabled());
    click(start);
    CallBuyActivity list = Host.follow(CallBuyActivity.class);
    assertEquals(201, list.getIntent().getIntExtra("modelId", 0));
    assertEquals(33, list.getIntent().getIntExtra("censusProvinceId", 0));
    // A default of -1 makes the check fail if the extra is missing, not only if it is non-zero.
    assertEquals(0, list.getIntent().getIntExtra("censusCityId", -1));
    RecyclerView rows = list.findViewById(R.id.call_data_list);
    // Both the item count of 10 and at least one laid-out child are needed before a view holder
    // can be read.
    Host.await("rows", () -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
    View first = rows.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("1", ((TextView) first.findViewById(R.id.call_order)).getText().toString());
    assertTrue(((TextView) first.findViewById(R.id.call_name)).getText().toString().matches(".+(先生|女士)"));
    assertEquals("未呼叫", ((TextView) first.findViewById(R.id.call_status)).getText().toString());

    // The quick tab restores its model and census choice on a new launch, and start stays enabled.
    FragmentCallBuy again = quickTab();
    assertEquals("新房意向", text(again, R.id.model_name_tips));
    assertEquals("浙江", text(again, R.id.census_name_tips));
    assertTrue(again.getView().findViewById(R.id.start_call).isEnabled());
  }

  @Test
  public void outsideTheBuyingWindowBothBuysShowTheAllowedTime() throws Exception {
    Host.signIn("13700000006");
    FragmentBuyCall buy = buyTab();
    FragmentCallBuy quick = find(buy.getActivity().getSupportFragmentManager(), FragmentCallBuy.class);
    // Start and end are both six hours ahead, so the current time is outside the window for either
    // buy.
    String later = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 6 * 3600_000L));
    config(later, later);
    // AppInitMessage(1) is posted after the config change, and the idle below delivers it on the
    // main thread.
    EventBus.getDefault().post(new AppInitMessage(1));
    ShadowLooper.idleMainLooper();
    click(quick.getView().findViewById(R.id.start_call));
    assertEquals("可购买数据时间：" + later + "-" + later, ShadowToast.getTextOfLatestToast());
    // Clearing toasts makes sure the second check reads the buy tab's toast, not the quick tab's.
    ShadowToast.reset();
    click(buy.getView().findViewById(R.id.start_buy));
    assertEquals("可购买数据时间：" + later + "-" + later, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void pickerListsAddAWholeProvinceEntryOnlyWhereAProvinceHasSeveralCities() throws Exception {
    Host.signIn("13700000007");
    FragmentBuyCall buy = buyTab();
    Host.await("areas", () -> buy.getView() != null && !buy.industryDataList.isEmpty());
    ShadowLooper.idleMainLooper();
    click(buy.getView().findViewById(R.id.area_name_tips));
    List<ListView> columns = columns();
    // Column 0 lists 全国 followed by four provinces, and column 1 starts with 全国's single entry.
    assertEquals(List.of("全国", "北京", "上海", "浙江", "广东"), names(columns.get(0)));
    assertEquals(List.of("全国"), names(columns.get(1)));
    columns.get(0).performItemClick(null, 1, 1);
    // Beijing has one city, so no whole-province entry is added before it.
    assertEquals(List.of("北京市"), names(columns.get(1)));
    columns.get(0).performItemClick(null, 4, 4);
    // Guangdong has two cities, so a 广东 whole-province entry comes first.
    assertEquals(List.of("广东", "广州市", "深圳市"), names(columns.get(1)));
    confirm();
    // Confirming with the whole-province row gives province id 44 and a null city id.
    assertEquals(Integer.valueOf(44), buy.buyDataDto.getInProvinceId());
    assertNull(buy.buyDataDto.getInCityId());
    assertEquals("广东", text(buy, R.id.area_name_tips));
  }

  @Test
  public void quantityStaysWithinZeroTo9999AndZeroIsRefused() throws Exception {
    Host.signIn("13700000008");
    FragmentBuyCall buy = buyTab();
    choose(buy, 0, 0, 1, 0, 0, 0); // 少儿英语 (80 fen), in 北京市
    click(buy.getView().findViewById(R.id.ic_add));
    assertEquals("1", text(buy, R.id.num_name_tips));
    click(buy.getView().findViewById(R.id.ic_reduce));
    click(buy.getView().findViewById(R.id.ic_reduce));
    // A second reduce at 0 leaves 0, so the count does not go below zero.
    assertEquals("0", text(buy, R.id.num_name_tips));
    Host.await("zero refused", () -> "请输入购买数量".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(buy.getView().findViewById(R.id.start_buy).isEnabled());
    type(buy, "9998");
    click(buy.getView().findViewById(R.id.ic_add));
    click(buy.getView().findViewById(R.id.ic_add));
    // Two adds from 9998 stop at 9999.
    assertEquals("9999", text(buy, R.id.num_name_tips));
    // 9999 × 80 fen = 799920 fen, shown as 7999.20 元.
    Host.await("price", () -> "立即支付：7999.20 元".equals(text(buy, R.id.start_buy)));
  }

  @Test
  public void failedBuyAndPayRepliesHideTheLoadingAndSayTheBuyFailed() throws Exception {
    Host.signIn("16230000001");
    BuyCallPayActivity pay = order(buyTab(), 2);
    StandInServer.state().failNext("calldata/buy", 500);
    dialogButton(pay, R.id.btn_right);
    // Host.loading must be false as well as the toast shown, so a failed buy reply hides the
    // loading view.
    Host.await("failed buy", () -> "购买失败".equals(ShadowToast.getTextOfLatestToast()) && !Host.loading());
    ShadowToast.reset();
    StandInServer.state().failNext("calldata/payOrder", 500);
    click(pay.findViewById(R.id.bp_pay));
    dialogButton(pay, R.id.btn_right);
    // A failed payOrder reply is reported with the same 购买失败 toast and also hides the loading
    // view.
    Host.await("failed payment", () -> "购买失败".equals(ShadowToast.getTextOfLatestToast()) && !Host.loading());
  }

  @Test
  public void crossedModelListsAnEarlyAreaPickAndACancelledPressLeaveBothBuyTabsRight() throws Exception {
    Host.signIn("16250000001");
    // The controller is kept so the activity can be paused, stopped and destroyed at the end.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    EventBus.getDefault().post(new NavigationBarMsg(2));
    ShadowLooper.idleMainLooper();
    FragmentBuyCall buy = find(main.get().getSupportFragmentManager(), FragmentBuyCall.class);
    FragmentCallBuy quick = find(main.get().getSupportFragmentManager(), FragmentCallBuy.class);
    // The test waits until both tabs have industries, because the model requests below take ids
    // from buy.industryDtoList.
    Host.await("industries", () -> !buy.industryDataList.isEmpty() && !quick.industryDataList.isEmpty());
    Host.settle();
    assertFalse(buy.getView().findViewById(R.id.start_buy).isEnabled()); // nothing chosen, nothing priced

    // a second industry asked for before the first one's models answer: names follow the last answer
    StandInServer.state().failNext("common/imodels", 500); // and an HTTP error on the first only toasts
    for (Fragment f : List.of(quick, buy)) {
      // initModelList is called twice in a row on each tab without waiting. Only the first of the
      // four calls hits the failure queued above.
      Method models = f.getClass().getDeclaredMethod("initModelList", Integer.class);
      models.setAccessible(true);
      models.invoke(f, buy.industryDtoList.get(0).getId());
      models.invoke(f, buy.industryDtoList.get(2).getId());
    }
    Host.settle();
    assertEquals("获取模型失败", ShadowToast.getTextOfLatestToast());
    // After both replies arrive, each tab's model names must match its model data list, so a late
    // or failed answer cannot leave the two out of step.
    assertEquals(names(quick.modelDtoList), quick.modelList);
    assertEquals(names(buy.modelDtoList), buy.modelList);

    Field cities = FragmentBuyCall.class.getDeclaredField("cityItemList"); // as before the areas are in
    cities.setAccessible(true);
    // An empty cityItemList makes the area picker refuse to open with a loading toast.
    cities.set(buy, new ArrayList<>());
    click(buy.getView().findViewById(R.id.area_name_tips));
    assertEquals("加载中...请稍后再试！", ShadowToast.getTextOfLatestToast());

    View add = buy.getView().findViewById(R.id.ic_add); // a long press that ends in a cancel stops counting
    add.performLongClick();
    // A cancel event ends the long press the same way a finger-up would.
    add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
    // The count is read once after a pause and again after another, and it must not change, so
    // counting stopped with the cancel.
    String stopped = text(buy, R.id.num_name_tips);
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
    buy.setUserVisibleHint(false);
    assertEquals(stopped, text(buy, R.id.num_name_tips));

    main.pause().stop().destroy();
    // Destroying the main screen must unregister the quick tab from EventBus.
    assertFalse(EventBus.getDefault().isRegistered(quick));
  }

  private static List<String> names(List<ModelDto> models) {
    List<String> out = new ArrayList<>();
    for (ModelDto m : models) out.add(m.getName());
    return out;
  }

  /** Picks 教育培训 / 职业考证 (100 fen) in 北京市, opens the pay screen and taps pay there. */
  private static BuyCallPayActivity order(FragmentBuyCall buy, int quantity) throws Exception {
    // Industry 0, model 1 and 北京市 for both areas give the 100-fen model, so the price in yuan
    // equals the quantity.
    choose(buy, 0, 1, 1, 0, 0, 0);
    type(buy, String.valueOf(quantity));
    // Only the prefix is awaited, since the amount depends on the quantity.
    Host.await("price", () -> text(buy, R.id.start_buy).startsWith("立即支付："));
    click(buy.getView().findViewById(R.id.start_buy));
    BuyCallPayActivity pay = Host.follow(BuyCallPayActivity.class);
    click(pay.findViewById(R.id.bp_pay));
    return pay;
  }

  private static void config(String start, String end) throws Exception {
    DictConfig c = new DictConfig();
    c.setBuyExplainInfo("买了呼说明");
    c.setNoBuyExplainInfo("呼了买说明");
    c.setBuyDataTime(start + "-" + end);
    c.setBuyDataStartTime(start);
    c.setBuyDataEndTime(end);
    // The buying window is read from APP's dictConfig, so writing that field by reflection sets it
    // without a server call.
    Field f = APP.class.getDeclaredField("dictConfig");
    f.setAccessible(true);
    f.set(APP.getInstance(), c);
  }

  private static FragmentBuyCall buyTab() throws Exception {
    MainActivity main = Host.launch(MainActivity.class);
    // NavigationBarMsg(2) switches the main screen to the call tab, and the idle delivers it
    // before the fragments are looked up.
    EventBus.getDefault().post(new NavigationBarMsg(2));
    ShadowLooper.idleMainLooper();
    FragmentBuyCall buy = find(main.getSupportFragmentManager(), FragmentBuyCall.class);
    Host.await("industries", () -> !buy.industryDataList.isEmpty());
    return buy;
  }

  private static FragmentCallBuy quickTab() throws Exception {
    // The quick tab lives in the same activity as the buy tab, so it is found through that
    // activity's manager.
    return find(buyTab().getActivity().getSupportFragmentManager(), FragmentCallBuy.class);
  }

  /** Industry and model by row, then the residence and household areas by picker positions (-1: skip). */
  private static void choose(FragmentBuyCall buy, int industry, int model, int inProv, int inCity, int cenProv, int cenCity)
      throws Exception {
    click(buy.getView().findViewById(R.id.tv_industry));
    pickRow(buy.getFragmentManager(), industry);
    // Models load only after an industry is picked, so the model list must be filled before its
    // dialog opens.
    Host.await("models", () -> !buy.modelList.isEmpty());
    click(buy.getView().findViewById(R.id.model_name_tips));
    pickRow(buy.getFragmentManager(), model);
    click(buy.getView().findViewById(R.id.area_name_tips));
    pickArea(inProv, inCity);
    click(buy.getView().findViewById(R.id.census_name_tips));
    pickArea(cenProv, cenCity);
  }

  private static void type(FragmentBuyCall buy, String quantity) throws Exception {
    ((TextView) buy.getView().findViewById(R.id.num_name_tips)).setText(quantity);
    // Setting the text starts a price request, and settling lets it finish before the next step.
    Host.settle();
  }

  private static String text(Fragment f, int id) {
    return ((TextView) f.getView().findViewById(id)).getText().toString();
  }

  private static void pickRow(FragmentManager fm, int position) {
    // The industry and model lists both open as a DialogFragment tagged TListDialog.
    DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("TListDialog");
    RecyclerView list = layout(dialog.getView().findViewById(R.id.recycler_view));
    // The holder at position must already be bound, or findViewHolderForAdapterPosition returns
    // null and the click throws.
    click(list.findViewHolderForAdapterPosition(position).itemView);
  }

  private static List<ListView> columns() {
    List<ListView> out = new ArrayList<>();
    // The area picker is the latest dialog, and its ListViews are gathered depth-first, so column
    // 0 is provinces and column 1 is cities.
    collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View v, List<ListView> out) {
    if (v instanceof ListView) out.add((ListView) v);
    else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
  }

  private static List<String> names(ListView column) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < column.getAdapter().getCount(); i++) out.add(((IPickerViewData) column.getAdapter().getItem(i)).getPickerViewText());
    return out;
  }

  private static void pickArea(int province, int city) throws Exception {
    List<ListView> columns = columns();
    columns.get(0).performItemClick(null, province, province);
    columns.get(1).performItemClick(null, city, city);
    confirm();
    // Each area pick may start a price request, and settling lets each reply arrive before the
    // next choice.
    Host.settle(); // at a user's pace: each price reply lands before the next choice
  }

  private static void confirm() {
    Dialog picker = ShadowDialog.getLatestDialog();
    ArrayList<View> hits = new ArrayList<>();
    // The first view whose text reads 确定 is taken as the confirm button.
    picker.getWindow().getDecorView().findViewsWithText(hits, "确定", View.FIND_VIEWS_WITH_TEXT);
    click(hits.get(0));
  }

  private static View dialog(BuyCallPayActivity pay) {
    // Idling first lets a dialog that was just shown attach before the lookup, and null means no
    // TDialog is open.
    ShadowLooper.idleMainLooper();
    Fragment d = pay.getSupportFragmentManager().findFragmentByTag("TDialog");
    return d == null ? null : d.getView();
  }

  private static String dialogText(BuyCallPayActivity pay) {
    View v = dialog(pay);
    return v == null ? null : ((TextView) v.findViewById(R.id.tv_content)).getText().toString();
  }

  private static void dialogButton(BuyCallPayActivity pay, int id) {
    click(dialog(pay).findViewById(id));
  }

  static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
    for (Fragment f : fm.getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
      // The search goes depth-first into the child managers of added fragments only, and returns
      // the first match or null.
      T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
      if (inner != null) return inner;
    }
    return null;
  }
}
