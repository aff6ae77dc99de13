package com.bribetia.android.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.timmy.tdialog.TDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessOrderTest {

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

    Host.await("tags", () -> sex.getChildCount() == 2 && age.getChildCount() == 4 && income.getChildCount() == 4);
    fill(order, "3", "需要教育客户", "某某教育");
    order.findViewById(R.id.bo_right).performClick();
    Host.await("check of the missing industry", () -> "请选择行业".equals(ShadowToast.getTextOfLatestToast()));

    order.findViewById(R.id.tv_industry).performClick();
    clickItem(dialogView(order), 0);
    assertEquals("教育培训", ((TextView) order.findViewById(R.id.tv_industry)).getText().toString());
    sex.getChildAt(1).performClick();
    age.getChildAt(0).performClick();
    age.getChildAt(2).performClick();
    income.getChildAt(3).performClick();
    order.findViewById(R.id.bo_area_layout).performClick();
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    click(picker, "确定");
    assertEquals(1, ((ViewGroup) order.findViewById(R.id.bo_area_contain)).getChildCount());
    addCameraPicture(order);
    order.findViewById(R.id.bo_right).performClick();
    Host.await("submit", order::isFinishing);
    assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

    base.pause().resume();
    RecyclerView list = base.get().findViewById(R.id.business_form_list);
    Host.await("the listed form", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.bi_sex) != null);
    View row = list.getChildAt(0);
    assertEquals("性别：女", text(row, R.id.bi_sex));
    assertEquals("年龄：18-25岁、36-45岁", text(row, R.id.bi_age));
    assertEquals("地区：北京市", text(row, R.id.bi_area));
    assertEquals("收入：2万以上", text(row, R.id.bi_income));
    assertEquals("行业：教育培训", text(row, R.id.b_i_industry));
    assertEquals("待支付", text(row, R.id.b_i_status));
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
    shadowOf(order.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    order.findViewById(R.id.bo_img_add).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_camera));
    Intent capture = shadowOf(order).getNextStartedActivityForResult().intent;
    assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", order.cameraFile);
    shadowOf(order).receiveResult(capture, Activity.RESULT_OK, null);
    ViewGroup pictures = order.findViewById(R.id.bo_img_con);
    Host.await("compressed picture", () -> pictures.getChildCount() == 2);
  }

  static View dialogView(FragmentActivity a) {
    ShadowLooper.idleMainLooper();
    TDialog last = null;
    for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof TDialog) last = (TDialog) f;
    assertNotNull(last);
    return last.getView();
  }

  static void clickItem(View dialog, int position) {
    RecyclerView list = (RecyclerView) first(dialog, v -> v instanceof RecyclerView);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    list.getChildAt(position).performClick();
    ShadowLooper.idleMainLooper();
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static void click(View root, String text) {
    first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    ShadowLooper.idleMainLooper();
  }

  static View first(View root, Predicate<View> p) {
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
