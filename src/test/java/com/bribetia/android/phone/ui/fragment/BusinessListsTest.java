/*
 * Robolectric tests drive the form and clue lists of BusinessBaseActivity against StandInServer
 * state, over success, filtering, paging and failed calls. Each test signs in through Host and
 * seeds forms with form(...) or paidForm, which adds two clues per form. It then builds the
 * activity, taps rows, dialogs, refresh layouts and DropDownMenu tabs, and polls with Host.await
 * until the adapters reach the expected shape. size and ids read adapter data, while row, rows and
 * text read bound child views, so those need rows laid out. Host.quiet is called before each
 * load-more and each calendar confirm.
 */
package com.bribetia.android.phone.ui.fragment;

import static com.bribetia.android.phone.ui.BusinessOrderTest.dialogView;
import static com.bribetia.android.phone.ui.BusinessOrderTest.first;
import static com.bribetia.android.phone.ui.BusinessOrderTest.form;
import static com.bribetia.android.phone.ui.BusinessOrderTest.tap;
import static com.bribetia.android.phone.ui.BusinessOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.ui.BusinessBaseActivity;
import com.bribetia.android.phone.ui.data.BusinessClues;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.ui.widget.VoiceDialog;
import com.bribetia.library.DropDownMenu;
import com.lzx.musiclibrary.manager.MusicManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessListsTest {

  /**
   * Runs before every test, so each test starts from Host's reset state and makes its own sign-in
   * and seed data.
   */
  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Test
  public void formsShowTheButtonsOfTheirStatusAndAreRejectedAndDeleted() throws Exception {
    Host.signIn("15100000003");
    form(false, true, "");
    form(true, false, "");
    form(true, true, "1101");
    // setup() runs the activity through its start-up lifecycle, so both fragments begin their
    // first list requests here.
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView list = base.findViewById(R.id.business_form_list);
    // Row children are read only after the adapter holds all three forms; before that
    // getChildAt(0) may be null or bound to an older page.
    Host.await("three forms", () -> size(list) == 3);
    // row joins the status text and the visible buttons in the fixed order detail, del, edit, pay,
    // reject. An awaiting-payment row therefore shows every button but edit.
    assertEquals("待支付|detail del pay reject", row(list, 0));
    list.getChildAt(0).findViewById(R.id.b_i_btn_reject).performClick();
    View reject = dialogView(base);
    reject.findViewById(R.id.btn_right).performClick();
    // An empty reason is refused before any request is sent, and the dialog stays open for the
    // next try.
    assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
    ((EditText) reject.findViewById(R.id.b_r_contain)).setText(" \n ");
    reject.findViewById(R.id.btn_right).performClick();
    // A reason made only of spaces and a newline gets the same toast as an empty one, so blank
    // text counts as empty.
    assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
    ((EditText) reject.findViewById(R.id.b_r_contain)).setText("价格太高");
    reject.findViewById(R.id.btn_right).performClick();
    // After a rejection the same row keeps only detail and del, so pay and reject must hide for
    // that status.
    Host.await("rejected", () -> row(list, 0).equals("用户拒绝|detail del"));

    list.getChildAt(0).findViewById(R.id.b_i_btn_del).performClick();
    dialogView(base).findViewById(R.id.btn_right).performClick();
    // The delete goes through a confirm dialog, whose right button sends it, and the list is
    // reloaded with one form fewer.
    Host.await("deleted", () -> size(list) == 2);
    assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
    tap(base.findViewById(R.id.btn_view_report));
    assertEquals("建设中", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void cluesOfAPaidFormShowTheTargetSexAndAreReceivedRefusedAndPlayed() throws Exception {
    String mobile = "15100000005";
    Host.signIn(mobile);
    paidForm(mobile);
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView list = base.findViewById(R.id.business_cules_list);
    // Both conditions are needed: size counts adapter data, while rows counts laid-out children
    // with a bc_tag view, which the text reads below rely on.
    Host.await("two clues", () -> size(list) == 2 && rows(list, R.id.bc_tag) == 2);
    // The tag joins the industry, sex, age bands and income of the paid form's target with 、 after
    // a fixed prefix.
    assertEquals("目标用户：教育培训行业、女、18-25岁、36-45岁、2万以上", text(list.getChildAt(0), R.id.bc_tag));
    assertEquals("待处理", text(list.getChildAt(0), R.id.bc_status));

    list.getChildAt(0).findViewById(R.id.bt_success).performClick();
    dialogView(base).findViewById(R.id.bt_ok).performClick();
    // Receiving goes through the dialog's bt_ok and ends with the row's status text changing, not
    // the row leaving the list.
    Host.await("received", () -> "已确认".equals(text(list.getChildAt(0), R.id.bc_status)));

    list.getChildAt(1).findViewById(R.id.bt_refused).performClick();
    View refuse = dialogView(base);
    refuse.findViewById(R.id.bt_ok).performClick();
    // Refusing needs a reason, and an empty one is stopped with a toast before any request.
    assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
    ((EditText) refuse.findViewById(R.id.tv_reasoin)).setText("号码空号");
    refuse.findViewById(R.id.bt_ok).performClick();
    Host.await("refused", () -> "已拒绝".equals(text(list.getChildAt(1), R.id.bc_status)));

    list.getChildAt(0).findViewById(R.id.bt_voice_play).performClick();
    // The play button of a received clue still opens a showing VoiceDialog.
    assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceDialog && ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void voiceDialogShowsMinutesPlaysAPickedRecordKeepsAPauseAndLetsGoWhenClosed() throws Exception {
    String mobile = "16260000001";
    Host.signIn(mobile);
    paidForm(mobile);
    // The default zone is saved here and restored in the finally block, so later tests see the
    // original zone.
    TimeZone zone = TimeZone.getDefault();
    // With a half-hour offset, mm:ss formatting of a millisecond count through the default zone
    // would add 30 minutes (60000 ms would read 31:00). The "/01:00" check below therefore holds
    // only if the dialog computes minutes without the zone.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
    try {
      // Every media source reports a 60000 ms duration, and voice() uses that duration to tell
      // when playback has started.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
      BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
      RecyclerView list = base.findViewById(R.id.business_cules_list);
      Host.await("two clues", () -> size(list) == 2);
      // the first clue's recording plays two seconds and is closed while playing
      Dialog first = voice(list, 0);
      // The regex allows 1 or 2 elapsed seconds, since playback may start a little after the
      // dialog opens; 60000 ms total shows as 01:00.
      ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
      String shown = text(first.getWindow().getDecorView(), R.id.dialog_record_time);
      assertTrue(shown, shown.matches("00:0[12]/01:00"));
      first.findViewById(R.id.dialog_record_close).performClick();
      SeekBar closed = first.findViewById(R.id.dialog_record_select);
      // The closed dialog's seek bar position is kept so it can be checked later against further
      // playback.
      int progress = closed.getProgress(), max = closed.getMax();

      // the second's record picked again plays, and its button shows it playing, so a tap pauses it
      Dialog second = voice(list, 1);
      second.findViewById(R.id.dialog_record_more).performClick();
      ShadowLooper.idleMainLooper();
      View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
      // The picker opened by dialog_record_more is found as the latest dialog, and its first view
      // reading 确定 confirms the chosen record.
      first(picker, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
      Host.await("playing again", () -> MusicManager.get().getDuration() == 60000);
      ImageView play = second.findViewById(R.id.dialog_record_play);
      // While playing, the button shows icon_record_play; one tap switches it to
      // icon_record_play_c, which marks a pause.
      assertEquals(R.mipmap.icon_record_play, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
      play.performClick();
      assertEquals(R.mipmap.icon_record_play_c, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());

      // a call rings and ends: the pause holds, and the closed dialog follows the player no more
      long at = MusicManager.get().getProgress();
      // The shadow telephony manager lets the test move the call state, as a real incoming call
      // would.
      ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) base.getSystemService(Context.TELEPHONY_SERVICE));
      phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
      phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
      ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
      // Two seconds after the call ends, the player's position is unchanged, so the end of a call
      // does not resume a paused record.
      assertEquals(at, MusicManager.get().getProgress());
      // The seek bar of the dialog closed earlier still holds its old values, so it no longer
      // tracks the player after closing.
      assertEquals(progress + "/" + max, closed.getProgress() + "/" + closed.getMax());
      second.findViewById(R.id.dialog_record_close).performClick();
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  /** Opens the recordings dialog of a clue row and waits until its first record plays. */
  private static Dialog voice(RecyclerView list, int row) throws Exception {
    // Tapping the row's play button must open a VoiceDialog, which becomes the latest dialog.
    list.getChildAt(row).findViewById(R.id.bt_voice_play).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof VoiceDialog && dialog.isShowing());
    // The 60000 ms duration comes from the media info provider set in the calling test; without it
    // this wait would time out.
    Host.await("playing", () -> MusicManager.get().getDuration() == 60000);
    return dialog;
  }

  @Test
  public void formFiltersReloadAndMorePagesLoadToTheCount() throws Exception {
    Host.signIn("15300000002");
    // Twelve forms in total: one made with (true, true) and eleven with (false, false). Only the
    // one is left by the filter chosen below.
    form(true, true, "");
    for (int i = 0; i < 11; i++) form(false, false, "");
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView list = base.findViewById(R.id.business_form_list);
    // The first request returns a page of ten forms.
    Host.await("first page", () -> size(list) == 10);
    SmartRefreshLayout refresh = base.findViewById(R.id.refreshLayout_business_form);
    Host.quiet();
    refresh.autoLoadMore();
    // The second page adds the remaining two, for 10 + 2 = 12.
    Host.await("second page", () -> size(list) == 12);
    Host.quiet();
    refresh.autoLoadMore();
    // A third load-more finds nothing more, shows 无更多数据 and leaves the twelve rows in place.
    Host.await("end of forms", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(12, size(list));
    DropDownMenu menu = base.findViewById(R.id.bf_dropDownMenu);
    // Choosing item 3 of tab 0 reloads the list with the status filter, leaving only the one
    // (true, true) form.
    Host.choose(menu, 0, 3);
    Host.await("forms to pay", () -> size(list) == 1);
    // Tab 2 confirms timeStr as 2020-01-01, and no form falls on or before that date.
    pickDate(base, FragmentBusinessForm.class, "timeStr", menu, 2);
    Host.await("none up to 2020-01-01", () -> size(list) == 0);
  }

  @Test
  public void clueFiltersReload() throws Exception {
    String mobile = "15300000003";
    Host.signIn(mobile);
    paidForm(mobile);
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView list = base.findViewById(R.id.business_cules_list);
    Host.await("two clues", () -> size(list) == 2);
    // The clue fragment's menu is found through the root view of the clue list by its id, not
    // through the activity's bf_dropDownMenu.
    DropDownMenu menu = (DropDownMenu) ((View) list.getParent()).getRootView().findViewById(R.id.dropDownMenu);
    // Item 2 of tab 1 filters to received clues, of which there are none yet; item 1 below brings
    // back both clues awaiting handling.
    Host.choose(menu, 1, 2);
    Host.await("none received", () -> size(list) == 0);
    Host.choose(menu, 1, 1);
    Host.await("two to handle", () -> size(list) == 2);
    // The clue fragment hands on its endTime field as the end date, so 2020-01-01 empties the
    // list.
    pickDate(base, FragmentBusinessClues.class, "endTime", menu, 2);
    Host.await("none up to 2020-01-01", () -> size(list) == 0);
  }

  @Test
  public void afterLoadMoreADeleteOrReceiveReloadsTheListFromItsFirstPage() throws Exception {
    String mobile = "15400000001";
    Host.signIn(mobile);
    // Six paid forms give 6 × 2 = 12 clues, and with seven unpaid forms there are 13 forms, so
    // both lists need a second page.
    for (int i = 0; i < 6; i++) paidForm(mobile);
    for (int i = 0; i < 7; i++) form(false, false, "");
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView forms = base.findViewById(R.id.business_form_list);
    RecyclerView clues = base.findViewById(R.id.business_cules_list);
    Host.await("first pages", () -> size(forms) == 10 && size(clues) == 10);
    Host.quiet();
    ((SmartRefreshLayout) base.findViewById(R.id.refreshLayout_business_form)).autoLoadMore();
    Host.await("all forms", () -> size(forms) == 13);
    // The id of the first form is kept to show that the reloaded first page no longer contains it.
    Integer deleted = ids(forms).get(0);
    forms.getChildAt(0).findViewById(R.id.b_i_btn_del).performClick();
    dialogView(base).findViewById(R.id.btn_right).performClick();
    // After the delete, the list is not just shortened: it is reloaded from page one, so it holds
    // ten rows again.
    Host.await("page 1 without it", () -> size(forms) == 10 && !ids(forms).contains(deleted));
    Host.quiet();
    ((SmartRefreshLayout) base.findViewById(R.id.refreshLayout_business_form)).autoLoadMore();
    // Paging again after the reload gives the remaining 12 forms, because the page counter was
    // reset with the reload.
    Host.await("the rest", () -> size(forms) == 12);

    Host.quiet();
    ((SmartRefreshLayout) base.findViewById(R.id.refreshLayout_business_cules)).autoLoadMore();
    Host.await("all clues", () -> size(clues) == 12);
    clues.getChildAt(0).findViewById(R.id.bt_success).performClick();
    dialogView(base).findViewById(R.id.bt_ok).performClick();
    Host.await("received", () -> "已确认".equals(text(clues.getChildAt(0), R.id.bc_status)));
    // Receiving a clue also reloads page one, so the list drops from 12 back to 10 rather than
    // keeping both pages.
    assertEquals(10, size(clues));
    // Ten distinct ids show that the reload replaced the data instead of appending page one to it.
    assertEquals(10, new HashSet<>(ids(clues)).size());
  }

  @Test
  public void failedCallsKeepTheListsAndTheirPageAndDialogsAndDatesStartAfresh() throws Exception {
    String mobile = "16240000002";
    Host.signIn(mobile);
    for (int i = 0; i < 6; i++) paidForm(mobile);
    // Six paid and six (true, true) forms give twelve forms and twelve clues, again two pages
    // each.
    for (int i = 0; i < 6; i++) form(true, true, "");
    // Only the next industries call fails, so the lists must still load without the industry data.
    StandInServer.state().failNext("common/industrys", 500);
    BusinessBaseActivity base = Robolectric.buildActivity(BusinessBaseActivity.class).setup().get();
    RecyclerView forms = base.findViewById(R.id.business_form_list);
    RecyclerView clues = base.findViewById(R.id.business_cules_list);
    Host.await("first pages", () -> size(forms) == 10 && size(clues) == 10);
    failThenLoadMore(base.findViewById(R.id.refreshLayout_business_form), "businessform/list");
    // Twelve distinct ids after two failed load-mores show that a failed page neither advanced the
    // page counter nor added duplicates.
    Host.await("all forms", () -> size(forms) == 12 && new HashSet<>(ids(forms)).size() == 12);
    failThenLoadMore(base.findViewById(R.id.refreshLayout_business_cules), "businessresult/list");
    Host.await("all clues", () -> size(clues) == 12 && new HashSet<>(ids(clues)).size() == 12);

    // The refuse request fails once, after a reason has been typed.
    StandInServer.state().failNext("businessform/refuse", 500);
    forms.getChildAt(0).findViewById(R.id.b_i_btn_reject).performClick();
    View reject = dialogView(base);
    ((EditText) reject.findViewById(R.id.b_r_contain)).setText("价格太高");
    reject.findViewById(R.id.btn_right).performClick();
    Host.settle();
    // Reopening reject on the same row gives a dialog with an empty reason, because the reason
    // typed before is not kept after the failure.
    forms.getChildAt(0).findViewById(R.id.b_i_btn_reject).performClick();
    dialogView(base).findViewById(R.id.btn_right).performClick();
    assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
    Host.settle();
    // The row still reads 待支付, because the failed refusal changed nothing.
    assertEquals("待支付", text(forms.getChildAt(0), R.id.b_i_status));

    StandInServer.state().failNext("businessresult/receive", 500);
    clues.getChildAt(0).findViewById(R.id.bt_success).performClick();
    dialogView(base).findViewById(R.id.bt_ok).performClick();
    // A receive that fails with HTTP 500 shows 无法连接服务器! and leaves the clue 待处理.
    Host.await("the failed receive", () -> "无法连接服务器!".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("待处理", text(clues.getChildAt(0), R.id.bc_status));

    DropDownMenu menu = base.findViewById(R.id.bf_dropDownMenu);
    // pickDate sets and confirms a date on tab 1 only.
    pickDate(base, FragmentBusinessForm.class, "timeStr", menu, 1);
    Host.quiet();
    sure(menu, 2);
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    // Child 0 of the menu is the tab bar, and its child 2 is the tab-2 header. Confirming tab 2
    // without a pick shows today's date in yyyy-MM-dd, not the 2020-01-01 set for tab 1.
    assertEquals(today, ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(2)).getText().toString());
  }

  /** A load-more that gets no body, then one that loses its connection, then one that loads the next page. */
  private static void failThenLoadMore(SmartRefreshLayout layout, String call) throws Exception {
    // Status 500 makes the server answer with an error, while 0 drops the connection through
    // Host.dropNext. Each failed attempt must raise a new toast.
    for (int status : new int[] {500, 0}) {
      Host.quiet();
      if (status == 0) Host.dropNext(call); else StandInServer.state().failNext(call, status);
      // The toast count is read before the request, so the wait below needs a toast from this
      // attempt, not an earlier one.
      int toasts = ShadowToast.shownToastCount();
      layout.autoLoadMore();
      Host.await("a failed page", () -> ShadowToast.shownToastCount() > toasts);
      assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }
    Host.quiet();
    // The third attempt is not awaited here; callers wait for the list size they expect.
    layout.autoLoadMore();
  }

  /** Submits, signs and pays a form from a balance credited for it; the stand-in delivers two clues. */
  private static void paidForm(String mobile) throws Exception {
    // The form id is needed for the contract, the payment and, through the server, the two clues.
    int id = form(true, true, "");
    ApiManager.getApi().signedcontract(id, "signed.pdf").execute();
    // Crediting exactly 1000 right before paying 1000 leaves the balance as it was before.
    StandInServer.state().credit(mobile, 1000);
    // A code of 0 means the payment was accepted, which must happen before any clues exist.
    assertEquals(0, (int) ApiManager.getApi().businessFormPay(id, 1000).execute().body().getCode());
  }

  private static List<Integer> ids(RecyclerView list) {
    List<Integer> out = new ArrayList<>();
    // Adapter data is expected to hold only BusinessForm or BusinessClues, since anything else
    // fails the cast to BusinessClues.
    for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
      out.add(o instanceof BusinessForm ? ((BusinessForm) o).getId() : ((BusinessClues) o).getId());
    }
    return out;
  }

  /** Sets the date the tab's calendar would hand on to 2020-01-01 and confirms it. */
  private static void pickDate(BusinessBaseActivity base, Class<?> type, String field, DropDownMenu menu, int tab) throws Exception {
    Host.quiet();
    // The field is set by reflection on every matching fragment in the activity's manager,
    // standing in for a date picked on the calendar.
    java.lang.reflect.Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    for (Fragment fragment : base.getSupportFragmentManager().getFragments()) if (type.isInstance(fragment)) f.set(fragment, "2020-01-01");
    sure(menu, tab);
  }

  /** Opens the tab's calendar and confirms what it holds. */
  private static void sure(DropDownMenu menu, int tab) {
    ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
    // Child 2 of the menu holds the popup views; its last child has one view per tab, and tab
    // selects the view with the btn_sure to press.
    ViewGroup box = (ViewGroup) menu.getChildAt(2);
    ((ViewGroup) box.getChildAt(box.getChildCount() - 1)).getChildAt(tab).findViewById(R.id.btn_sure).performClick();
  }

  /**
   * Counts adapter data, including rows not yet laid out as children.
   */
  private static int size(RecyclerView list) {
    return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
  }

  /**
   * Counts only laid-out children that contain the view id, so it can stay below size while rows
   * are still binding.
   */
  private static int rows(RecyclerView list, int id) {
    int n = 0;
    for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(id) != null) n++;
    return n;
  }

  /** A form row's status and its shown buttons. */
  private static String row(RecyclerView list, int i) {
    View r = list.getChildAt(i);
    // The status is followed by "|"; with no visible buttons the result is just "status|", because
    // trim removes only the trailing space.
    StringBuilder b = new StringBuilder(text(r, R.id.b_i_status)).append('|');
    int[] ids = {R.id.b_i_btn_detail, R.id.b_i_btn_del, R.id.b_i_btn_edit, R.id.b_i_btn_pay, R.id.b_i_btn_reject};
    String[] names = {"detail", "del", "edit", "pay", "reject"};
    for (int k = 0; k < ids.length; k++) if (r.findViewById(ids[k]).getVisibility() == View.VISIBLE) b.append(names[k]).append(' ');
    return b.toString().trim();
  }
}
