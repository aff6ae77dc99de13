/*
 * Robolectric tests that drive the business-order screens end to end: creating a form from the
 * base screen, editing a draft and then viewing it read-only, signing and uploading a contract
 * before paying after a recharge offer, and surviving failed server replies on the order and pay
 * screens. Each test signs in through Host, moves between activities with Host.launch or
 * Host.follow, and waits on UI conditions with Host.await. The StandInServer state is used to fail
 * chosen requests, credit a balance, or remove a stored file. The helpers below the tests create
 * forms directly through ApiManager's API, read details back as JSON, and find or click views
 * inside dialogs and view trees.
 */
package com.bribetia.android.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.ApiService;
import com.bribetia.android.phone.http.BaseResponse;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.timmy.tdialog.TDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessOrderTest {

  /**
   * Runs before every test, so each one starts from Host.reset rather than from state left by an
   * earlier test.
   */
  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Test
  public void newOrderWithPickedTagsAreaAndLicenceIsSubmittedAndListedWithTagNames() throws Exception {
    Host.signIn("15100000001");
    ActivityController<BusinessBaseActivity> base = Robolectric.buildActivity(BusinessBaseActivity.class).setup();
    base.get().findViewById(R.id.btn_business_order).performClick();
    BusinessOrderActivity order = Host.follow(BusinessOrderActivity.class);
    ViewGroup sex = order.findViewById(R.id.bo_sextag), age = order.findViewById(R.id.bo_agetag), income = order.findViewById(R.id.bo_income);

    // The later clicks use sex child 1, age children 0 and 2, and income child 3, so the groups
    // must first hold 2, 4 and 4 tags.
    Host.await("tags", () -> sex.getChildCount() == 2 && age.getChildCount() == 4 && income.getChildCount() == 4);
    // Quantity, description and company are filled but no industry is picked, so the first submit
    // must be refused with the missing-industry toast.
    fill(order, "3", "需要教育客户", "某某教育");
    order.findViewById(R.id.bo_right).performClick();
    Host.await("check of the missing industry", () -> "请选择行业".equals(ShadowToast.getTextOfLatestToast()));

    order.findViewById(R.id.tv_industry).performClick();
    // Picks entry 0 of the industry dialog's list; the next assertion pins which name that entry
    // carries.
    clickItem(dialogView(order), 0);
    assertEquals("教育培训", ((TextView) order.findViewById(R.id.tv_industry)).getText().toString());
    // These picks come back in the listed row as the texts asserted below; the two age picks (0
    // and 2) are joined with "、".
    sex.getChildAt(1).performClick();
    age.getChildAt(0).performClick();
    age.getChildAt(2).performClick();
    income.getChildAt(3).performClick();
    order.findViewById(R.id.bo_area_layout).performClick();
    // Confirms the area picker with its default selection, which adds exactly one city tag (listed
    // later as 北京市).
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    click(picker, "确定");
    assertEquals(1, ((ViewGroup) order.findViewById(R.id.bo_area_contain)).getChildCount());
    addCameraPicture(order);
    order.findViewById(R.id.bo_right).performClick();
    // A successful submit finishes the order screen, so the await ends once isFinishing turns
    // true.
    Host.await("submit", order::isFinishing);
    assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

    // Pauses and resumes the base screen before reading its list, so the list is expected to show
    // the form just submitted.
    base.pause().resume();
    RecyclerView list = base.get().findViewById(R.id.business_form_list);
    // Waits for the row to be bound, not just present: bi_sex must be findable before any row text
    // is read.
    Host.await("the listed form", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.bi_sex) != null);
    View row = list.getChildAt(0);
    assertEquals("性别：女", text(row, R.id.bi_sex));
    assertEquals("年龄：18-25岁、36-45岁", text(row, R.id.bi_age));
    assertEquals("地区：北京市", text(row, R.id.bi_area));
    assertEquals("收入：2万以上", text(row, R.id.bi_income));
    assertEquals("行业：教育培训", text(row, R.id.b_i_industry));
    assertEquals("待支付", text(row, R.id.b_i_status));
  }

  @Test
  public void draftIsEditedFromTheListAndSubmittedThenViewedReadOnly() throws Exception {
    Host.signIn("15100000002");
    // Creates an unsubmitted draft with a licence picture in city 1101 and keeps its id for
    // reading the saved detail.
    int id = form(false, true, "1101");
    ActivityController<BusinessBaseActivity> base = Robolectric.buildActivity(BusinessBaseActivity.class).setup();
    View row = firstRow(base.get());
    assertEquals("待提交", text(row, R.id.b_i_status));
    row.findViewById(R.id.b_i_btn_edit).performClick();
    BusinessOrderActivity edit = Host.follow(BusinessOrderActivity.class);
    // Two children in the picture container is the same count addCameraPicture waits for after
    // adding one picture, so this signals that the draft's licence has loaded.
    Host.await("detail", () -> ((ViewGroup) edit.findViewById(R.id.bo_img_con)).getChildCount() == 2);
    assertEquals("商机单修改", text(edit.getWindow().getDecorView(), R.id.bo_title));
    assertEquals("2", text(edit.getWindow().getDecorView(), R.id.bo_quantity));
    assertTrue(((RadioButton) ((ViewGroup) edit.findViewById(R.id.bo_sextag)).getChildAt(1)).isChecked());
    assertNotNull(edit.findViewById(R.id.bo_area_contain).findViewWithTag("city_tag_1101"));
    ((EditText) edit.findViewById(R.id.bo_quantity)).setText("5");
    edit.findViewById(R.id.bo_right).performClick();
    // The update finishes the screen; the saved detail then carries the new quantity 5 and status
    // 3, the status test 3 also reads before paying.
    Host.await("update", edit::isFinishing);
    JSONObject saved = detail(id);
    assertEquals(5, saved.getIntValue("businessNumber"));
    assertEquals(3, saved.getIntValue("status"));

    base.pause().resume();
    // After the resume, the first row must reach 待支付 before its detail button is used.
    Host.await("quoted form", () -> "待支付".equals(rowText(base.get(), 0, R.id.b_i_status)));
    firstRow(base.get()).findViewById(R.id.b_i_btn_detail).performClick();
    BusinessOrderActivity view = Host.follow(BusinessOrderActivity.class);
    Host.await("detail", () -> "5".equals(text(view.getWindow().getDecorView(), R.id.bo_quantity)));
    assertEquals("商机单查看", text(view.getWindow().getDecorView(), R.id.bo_title));
    // In view mode the submit button is hidden and the tag radios are disabled.
    assertEquals(View.GONE, view.findViewById(R.id.bo_right).getVisibility());
    assertTrue(!((ViewGroup) view.findViewById(R.id.bo_agetag)).getChildAt(0).isEnabled());
  }

  @Test
  @Config(shadows = PdfWriter.class)
  public void contractIsSignedUploadedAndPaidAfterTheLowBalanceOffersRecharge() throws Exception {
    String mobile = "15100000004";
    Host.signIn(mobile);
    // A submitted form with a licence, so the pay screen has a price and tags to show.
    int id = form(true, true, "1101");
    ActivityController<BusinessBaseActivity> base = Robolectric.buildActivity(BusinessBaseActivity.class).setup();
    firstRow(base.get()).findViewById(R.id.b_i_btn_pay).performClick();
    BusinessPayActivity pay = Host.follow(BusinessPayActivity.class);
    Host.await("detail", () -> "10.00元".equals(text(pay.getWindow().getDecorView(), R.id.bp_t_price))
        && "女".equals(text(pay.getWindow().getDecorView(), R.id.bp_sex))
        && "18-25岁、36-45岁".equals(text(pay.getWindow().getDecorView(), R.id.bp_age)));
    // performClick runs the click listener even on a disabled view, so the tap below still reaches
    // the screen's check for a missing contract.
    assertTrue(!pay.findViewById(R.id.bp_pay).isEnabled());
    tap(pay.findViewById(R.id.bp_pay));
    assertEquals("请先查看电子合同，填写签名后上传！", ShadowToast.getTextOfLatestToast());

    tap(pay.findViewById(R.id.bp_view_contract));
    View contract = dialogView(pay);
    // The contract dialog is usable only once bp_p_c turns visible.
    Host.await("contract", () -> contract.findViewById(R.id.bp_p_c).getVisibility() == View.VISIBLE);
    contract.findViewById(R.id.bt_sign).performClick();
    View sign = dialogView(pay);
    SignaturePad pad = sign.findViewById(R.id.signature_pad);
    // Down at (10,10), move to (60,40), up at (90,70) over 100 ms draws one stroke, which gives
    // the pad a signature to confirm.
    long t = SystemClock.uptimeMillis();
    pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 70, 0));
    sign.findViewById(R.id.btn_right).performClick();
    // The upload button appears on the contract dialog only after the signature has been applied.
    Host.await("signature on the contract", () -> contract.findViewById(R.id.bt_upload).getVisibility() == View.VISIBLE);
    contract.findViewById(R.id.bt_upload).performClick();
    // The pay button becomes enabled once the signed contract is registered, and the saved detail
    // then holds a path ending in .pdf.
    Host.await("signed contract registered", () -> pay.findViewById(R.id.bp_pay).isEnabled());
    assertEquals("合同上传成功！", ShadowToast.getTextOfLatestToast());
    assertTrue(detail(id).getString("signedContractPath").endsWith(".pdf"));

    tap(pay.findViewById(R.id.bp_pay));
    // With no balance credited yet, paying opens a TDialog that offers a recharge.
    Host.await("low balance", () -> pay.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TDialog));
    View confirm = dialogView(pay);
    assertEquals("余额不足，是否立即充值？", text(confirm, R.id.tv_content));
    // Accepting the offer opens PayActivity, and the form's status stays 3 because nothing was
    // paid.
    confirm.findViewById(R.id.btn_right).performClick();
    Host.follow(PayActivity.class);
    assertEquals(3, detail(id).getIntValue("status"));
    // Crediting 1000 covers the 10.00元 price exactly: after paying, the balance reads 0 and the
    // status becomes 4.
    StandInServer.state().credit(mobile, 1000);
    tap(pay.findViewById(R.id.bp_pay));
    Host.await("payment", pay::isFinishing);
    assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    assertEquals(4, detail(id).getIntValue("status"));
    assertEquals(0, StandInServer.state().balance(mobile));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void orderScreenBearsFailedRepliesALateIndustryListAndAPickWithNoPath() throws Exception {
    Host.signIn("16230000002");
    // Every reference list fails once, so the area picker has no data when tapped.
    failNext(LISTS);
    BusinessOrderActivity order = Host.launch(BusinessOrderActivity.class);
    Host.settle();
    tap(order.findViewById(R.id.bo_area_layout));
    assertEquals("加载中...请稍后再试！", ShadowToast.getTextOfLatestToast());

    // a gallery pick whose provider has no file path for it: the pick is dropped
    Robolectric.setupContentProvider(NoPathGallery.class, "gallery.test");
    Uri picked = Uri.parse("content://gallery.test/images/7");
    order.findViewById(R.id.bo_img_add).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_photo));
    // started drains the recorded start-for-result requests until it finds the pick intent, and
    // that intent is then answered with the gallery URI.
    shadowOf(order).receiveResult(started(order, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
    ShadowLooper.idleMainLooper();
    assertEquals(1, ((ViewGroup) order.findViewById(R.id.bo_img_con)).getChildCount());

    // a viewed form whose detail fails, then one whose industry list answers after the detail and the areas
    int id = form(true, true, "1101");
    // The detail fails for this view-mode launch (type 1); the screen only has to survive it.
    failNext("businessform/detail");
    Host.launch(BusinessOrderActivity.class, new Intent(order, BusinessOrderActivity.class).putExtra("id", id).putExtra("type", 1));
    Host.settle();
    // Swaps ApiManager's static api field for a proxy that forwards each call to the real service.
    Field api = ApiManager.class.getDeclaredField("api");
    api.setAccessible(true);
    ApiService real = ApiManager.getApi();
    List<Runnable> held = new ArrayList<>();
    api.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[] {ApiService.class}, (p, m, a) -> {
      Object call = m.invoke(real, a);
      // getIndustry's Call is wrapped: every method except enqueue passes through, while enqueue
      // is stored in held, so the industry reply comes only when the test runs it.
      return !m.getName().equals("getIndustry") ? call : Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] {Call.class},
          (p2, m2, a2) -> {
            if (!m2.getName().equals("enqueue")) return m2.invoke(call, a2);
            held.add(() -> ((Call<Object>) call).enqueue((Callback<Object>) a2[0]));
            return null;
          });
    }));
    BusinessOrderActivity view;
    try {
      view = Host.launch(BusinessOrderActivity.class, new Intent(order, BusinessOrderActivity.class).putExtra("id", id).putExtra("type", 1));
    } finally {
      api.set(null, real);
    }
    Host.await("detail", () -> "2".equals(text(view.getWindow().getDecorView(), R.id.bo_quantity)));
    // Runs the held industry requests only after the detail (and the areas) have been applied, so
    // the industry name is filled in late.
    held.forEach(Runnable::run);
    Host.await("industry name", () -> "教育培训".equals(text(view.getWindow().getDecorView(), R.id.tv_industry)));
  }

  @Test
  public void payScreenBearsFailedRepliesAndSaysWhenTheContractCannotBeHad() throws Exception {
    Host.signIn("16230000003");
    int id = form(true, true, "1101");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessPayActivity.class).putExtra("id", id);
    // The pay screen's detail request fails once; the screen then closes with the failure toast.
    failNext("businessform/detail");
    BusinessPayActivity failed = Host.launch(BusinessPayActivity.class, intent);
    Host.await("closed screen", failed::isFinishing);
    assertEquals("获取商机单详情失败！", ShadowToast.getTextOfLatestToast());
    // Clears the toast so the later await cannot match an old message.
    ShadowToast.reset();

    // The reference lists fail, but the detail still loads and shows the price.
    failNext(LISTS);
    BusinessPayActivity pay = Host.launch(BusinessPayActivity.class, intent);
    Host.await("detail", () -> "10.00元".equals(text(pay.getWindow().getDecorView(), R.id.bp_t_price)));
    Host.settle();
    // The unsigned contract is stored under the last segment of its path; removing that key from
    // the server state's private files map makes the download fail.
    String contract = detail(id).getString("nosignContractPath");
    Field files = StandInServer.state().getClass().getDeclaredField("files");
    files.setAccessible(true);
    // The removal holds the state object's monitor, so it cannot interleave with other code that
    // locks the same object.
    synchronized (StandInServer.state()) {
      ((Map<?, ?>) files.get(StandInServer.state())).remove(contract.substring(contract.lastIndexOf('/') + 1));
    }
    tap(pay.findViewById(R.id.bp_view_contract));
    Host.await("failed download", () -> "合同下载失败！".equals(ShadowToast.getTextOfLatestToast()));
    ShadowLooper.idleMainLooper();
    // After the failed download, Host.loading must be false once the looper has idled.
    assertFalse(Host.loading());
  }

  /** The reference lists both form screens load. */
  private static final String[] LISTS = {"common/areaAll", "common/industrys", "common/sextag", "common/agetag", "common/incometag"};

  /** Each of these calls answers its next request with HTTP 500. */
  private static void failNext(String... calls) {
    // Queues one HTTP 500 per named call; each call can also be listed more than once.
    for (String call : calls) StandInServer.state().failNext(call, 500);
  }

  /** A gallery whose pictures have no file path. */
  public static class NoPathGallery extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Builds a cursor with the requested columns and one row of nulls, so any column the app
     * reads, including a path, comes back as null.
     */
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      MatrixCursor rows = new MatrixCursor(columns);
      rows.addRow(new Object[columns.length]);
      return rows;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  /** Robolectric has no PDF writer (PdfDocument's natives are absent in both graphics modes): a document becomes a bare PDF. */
  @Implements(PdfDocument.class)
  public static class PdfWriter {
    @Implementation
    protected long nativeCreateDocument() {
      // Any non-zero handle is enough here, because every native method below ignores the handle
      // it is given.
      return 1;
    }

    @Implementation
    protected static long nativeStartPage(long doc, int width, int height, int left, int top, int right, int bottom) {
      return 1;
    }

    @Implementation
    protected void nativeFinishPage(long doc) {
    }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
      // Writes only a PDF header and an end marker and ignores chunk, so every saved contract is a
      // minimal document whatever was drawn on its pages.
      out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long doc) {
    }
  }

  /** A form made through the app's API (the order screen's calls): a draft or a submitted one, with or without a licence. */
  public static int form(boolean submit, boolean licence, String cities) throws Exception {
    String path = null;
    // Uploads a black 32×24 JPEG as a base64 data URI and keeps the mediumImgPath from the reply
    // as the licence path.
    if (licence) {
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
      BaseResponse<Object> up = ApiManager.getApi().upload("data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg.toByteArray())).execute().body();
      // The reply data is untyped, so it is serialised and parsed again to read a field by name.
      path = JSONObject.parseObject(JSONObject.toJSONString(up.getData())).getString("mediumImgPath");
    }
    // submit chooses the submitting call over the draft call, whose extra first argument is passed
    // as null; both take the same form fields and the optional licence path.
    BaseResponse<Object> r = submit
        ? ApiManager.getApi().addBusinessForm(1, "2", cities, 2, "1,3", "4", "某某教育", "需要客户", path).execute().body()
        : ApiManager.getApi().addBusinessFormRaft(null, 1, "2", cities, 2, "1,3", "4", "某某教育", "需要客户", path).execute().body();
    // The reply's data is the new form's id as a number.
    return ((Number) r.getData()).intValue();
  }

  static JSONObject detail(int id) throws Exception {
    // Reads the detail synchronously and converts its untyped data into a JSONObject for field
    // assertions.
    return JSONObject.parseObject(JSONObject.toJSONString(ApiManager.getApi().getBusinessFormDetail(id).execute().body().getData()));
  }

  /** The first row of the form list, once the list shows one. */
  public static View firstRow(Activity base) throws InterruptedException {
    RecyclerView list = base.findViewById(R.id.business_form_list);
    // Waits until the first child is a bound row with bi_sex, not merely any child.
    Host.await("a listed form", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.bi_sex) != null);
    return list.getChildAt(0);
  }

  static void fill(Activity a, String quantity, String description, String company) {
    ((EditText) a.findViewById(R.id.bo_quantity)).setText(quantity);
    ((EditText) a.findViewById(R.id.bo_discription)).setText(description);
    ((EditText) a.findViewById(R.id.bo_company_name)).setText(company);
  }

  /** Takes a photo as the camera app would: the app's menu, its capture intent, a JPEG at the promised path. */
  static void addCameraPicture(BusinessOrderActivity order) throws Exception {
    // Robolectric puts the public Pictures folder outside its external storage root; join them as on a phone.
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "camera";
    camera.activityInfo.name = "Camera";
    // Registers an activity that handles ACTION_IMAGE_CAPTURE, so the screen finds a camera to
    // start.
    shadowOf(order.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    order.findViewById(R.id.bo_img_add).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_camera));
    // the camera waits for the user to grant what it asked for
    assertNull(started(order, MediaStore.ACTION_IMAGE_CAPTURE));
    assertEquals(10, shadowOf(order).getLastRequestedPermission().requestCode);
    String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
    // The results 0, 0, 0 are PackageManager.PERMISSION_GRANTED for all three permissions.
    order.onRequestPermissionsResult(10, asked, new int[] {0, 0, 0});
    Intent capture = started(order, MediaStore.ACTION_IMAGE_CAPTURE);
    // The capture intent must carry EXTRA_OUTPUT, because the photo is written to order.cameraFile
    // rather than returned in the result.
    assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", order.cameraFile);
    // The result data is null because the picture is already at cameraFile.
    shadowOf(order).receiveResult(capture, Activity.RESULT_OK, null);
    ViewGroup pictures = order.findViewById(R.id.bo_img_con);
    Host.await("compressed picture", () -> pictures.getChildCount() == 2);
  }

  /** The next intent with this action the activity started for a result, past the permission requests; null if none. */
  static Intent started(Activity a, String action) {
    // Consumes each recorded start-for-result request and skips those with another action, so a
    // second call never returns the same intent.
    for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
      if (action.equals(r.intent.getAction())) return r.intent;
    }
    return null;
  }

  public static View dialogView(FragmentActivity a) {
    // Idles the looper so a just-shown dialog fragment is attached, then returns the last TDialog
    // in the fragment manager.
    ShadowLooper.idleMainLooper();
    TDialog last = null;
    for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof TDialog) last = (TDialog) f;
    assertNotNull(last);
    return last.getView();
  }

  static void clickItem(View dialog, int position) {
    RecyclerView list = (RecyclerView) first(dialog, v -> v instanceof RecyclerView);
    // Measures and lays out the list at 1000×1000 so it creates its item views; before layout
    // getChildAt(position) has nothing to return.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    list.getChildAt(position).performClick();
    ShadowLooper.idleMainLooper();
  }

  /** A text of the form list's row, or null while the list does not show that row. */
  public static String rowText(Activity base, int row, int id) {
    RecyclerView list = base.findViewById(R.id.business_form_list);
    // Returns null both when the list has no child at that index and when the child lacks the
    // view, so awaits can poll it.
    View v = list.getChildCount() > row ? list.getChildAt(row).findViewById(id) : null;
    return v == null ? null : ((TextView) v).getText().toString();
  }

  /** Clicks a view bound by ButterKnife, whose listener ignores a second click until the looper has run. */
  public static void tap(View v) {
    // Idles before and after the click so the ButterKnife listener accepts the click and anything
    // it posts has run.
    ShadowLooper.idleMainLooper();
    v.performClick();
    ShadowLooper.idleMainLooper();
  }

  public static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static void click(View root, String text) {
    // Clicks the first TextView, in depth-first order, whose exact text matches.
    first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    ShadowLooper.idleMainLooper();
  }

  public static View first(View root, Predicate<View> p) {
    // Depth-first pre-order search: the root is tested first, then each child subtree in index
    // order; returns null if nothing matches.
    if (p.test(root)) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = first(((ViewGroup) root).getChildAt(i), p);
        if (found != null) return found;
      }
    }
    return null;
  }
}
