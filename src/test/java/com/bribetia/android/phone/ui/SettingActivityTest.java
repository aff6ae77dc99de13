/*
 * Drives the settings screen under Robolectric with legacy graphics: editing the profile, choosing
 * a head image through a gallery provider, saving to StandInServer and seeing the new head on the
 * mine tab, along with failure toasts, links to other screens and logging out. Signing in here
 * also stores the server's user record under loginUser, which the settings screen reads, as the
 * third test shows when it edits that record. Pickers are found by their TDialog fragment tag and
 * confirmed with their own button. The gallery is a ContentProvider registered under the media
 * authority that returns a file path the test sets.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.fragment.FragmentMine;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;
import com.next.easynavigation.view.EasyNavigationBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingActivityTest {

  private final SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  /** Gallery stand-in: one picture whose DATA column is the file the test wrote; no row when there is none. */
  public static class Gallery extends ContentProvider {
    /**
     * Set by a test before the provider is registered; null makes each query return an empty
     * cursor, which is how a picture without a file is produced.
     */
    static String path;

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      // Whatever the projection or selection, the cursor has only the DATA column and at most one
      // row.
      MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      if (path != null) c.addRow(new Object[] {path});
      return c;
    }
    @Override public String getType(Uri uri) { return "image/png"; }
    /**
     * Writes are not supported: they return null or 0 and change nothing.
     */
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  private void signIn(String mobile, String name) throws Exception {
    Host.signIn(mobile);
    // Changes the name only when one is given, then stores the server's current record as JSON
    // under loginUser, so the stored copy matches the server.
    if (name != null) ApiManager.getApi().updateUserInfo(name, null, null, 2, null, null, null, null, null).execute();
    prefs.put("loginUser", JSONObject.toJSONString(ApiManager.getApi().mine().execute().body().getData()));
  }

  private static JSONObject serverUser() throws Exception {
    // The data is turned into JSON text and parsed back, so fields are read the same way whatever
    // type the reply's data has.
    return JSONObject.parseObject(JSONObject.toJSONString(ApiManager.getApi().mine().execute().body().getData()));
  }

  /** Opens a picker, checks the given items and confirms. */
  private static void pick(SettingActivity s, int layout, String... items) {
    click(s.findViewById(layout));
    DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("TDialog");
    MultiLineRadioGroup rg = d.getView().findViewById(R.id.radio_group);
    // Items are matched by visible text; an item with no matching option is not clicked.
    for (String item : items) {
      for (int i = 0; i < rg.getChildCount(); i++) {
        if (item.equals(((TextView) rg.getChildAt(i)).getText().toString())) click(rg.getChildAt(i));
      }
    }
    click(d.getView().findViewById(R.id.btn_sure));
  }

  @Test
  public void settingsSaveTheFormAndTheNewHeadImageShowsOnTheMineTab() throws Exception {
    signIn("15200000001", "老王");
    APP.getInstance().initSafeConfig();
    // The interest lists must be stored before settings opens, so its pickers can offer them.
    Host.await("interests", () -> prefs.getString("INTEREST_REPORT") != null);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ((EasyNavigationBar) main.get().findViewById(R.id.navigationBar)).selectTab(4);
    ShadowLooper.idleMainLooper();
    FragmentMine mine = null;
    for (Object f : main.get().getSupportFragmentManager().getFragments()) if (f instanceof FragmentMine) mine = (FragmentMine) f;
    Drawable before = ((android.widget.ImageView) mine.getView().findViewById(R.id.user_thumb)).getDrawable();
    click(mine.getView().findViewById(R.id.user_setting));
    // The settings screen is built from the intent the mine tab started, so it is reached the way
    // a user would reach it.
    ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    SettingActivity s = sc.get();
    TextView industry = s.findViewById(R.id.user_industry);
    // The industry text fills once the industries reply arrives.
    Host.await("industries", () -> industry.getText().length() > 0);
    ((TextView) s.findViewById(R.id.user_name)).setText("王经理");
    // One industry, two models and two reports are chosen; the two-item choices are later saved
    // joined by a comma.
    pick(s, R.id.industry_layout, "教育培训");
    pick(s, R.id.user_model_layout, "少儿英语", "新房意向");
    pick(s, R.id.user_report_layout, "外呼报告", "区域报告");
    assertEquals("教育培训", industry.getText().toString());

    // A 300 by 200 PNG is written to the cache directory, and its path is what the gallery
    // returns.
    File png = new File(s.getCacheDir(), "gallery.png");
    Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(0xff3366cc);
    try (FileOutputStream out = new FileOutputStream(png)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    Gallery.path = png.getPath();
    Robolectric.setupContentProvider(Gallery.class, "media");
    click(s.findViewById(R.id.user_head_img));
    // Tapping the head image must start a pick activity for a result.
    Intent pickIntent = shadowOf(s).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
    Drawable head = ((android.widget.ImageView) s.findViewById(R.id.user_head_img)).getDrawable();
    // The result is delivered while the screen is stopped, then restart and resume follow, as a
    // screen coming back from the picker would see.
    sc.pause().stop();
    shadowOf(s).receiveResult(pickIntent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    sc.restart().resume();
    // The head drawable changes once the picked file has been compressed, and the loading dialog
    // closes after the upload.
    Host.await("compressed head", () -> ((android.widget.ImageView) s.findViewById(R.id.user_head_img)).getDrawable() != head);
    Host.await("upload", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    click(s.findViewById(R.id.tv_finish));
    Host.await("save", s::isFinishing);

    JSONObject u = serverUser();
    assertEquals("王经理", u.getString("name"));
    // Picking 教育培训 gives industryId 1.
    assertEquals(1, u.getIntValue("industryId"));
    assertEquals("少儿英语,新房意向", u.getString("interestedUserData"));
    assertEquals("外呼报告,区域报告", u.getString("interestedAnalysisData"));
    // The uploaded head is stored under a .jpg name, although the picked file is a PNG.
    assertTrue(u.getString("hdHeadImgUrl").endsWith(".jpg"));
    // After the main screen is paused and resumed, the mine tab's head drawable must differ from
    // the one kept at the start.
    main.pause().resume();
    FragmentMine m = mine;
    Host.await("head on mine", () -> ((android.widget.ImageView) m.getView().findViewById(R.id.user_thumb)).getDrawable() != before);
    main.pause().stop().destroy(); // leaves EventBus for later tests
  }

  @Test
  public void httpErrorsAndAPictureWithoutAFileOnlyToast() throws Exception {
    signIn("16220000006", "老周");
    // The industries request fails with HTTP 500, which only toasts.
    StandInServer.state().failNext("common/industrys", 500);
    SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
    Host.await("failure", () -> "获取行业失败".equals(ShadowToast.getTextOfLatestToast()));
    // With no path, the gallery returns no row, so the picked picture has no file; the test goes
    // on only if handling that result does not throw.
    Gallery.path = null;
    Robolectric.setupContentProvider(Gallery.class, "media");
    click(s.findViewById(R.id.user_head_img));
    shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/8")));
    Host.quiet();
    ((TextView) s.findViewById(R.id.user_name)).setText("周经理");
    // The save fails with HTTP 500: a toast, the loading dialog hidden, the screen still open, and
    // the name on the server unchanged from sign-in.
    StandInServer.state().failNext("user/update/info", 500);
    click(s.findViewById(R.id.tv_finish));
    Host.await("failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    Host.await("loading hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
    assertFalse(s.isFinishing());
    assertEquals("老周", serverUser().getString("name"));
  }

  @Test
  public void settingsOpenAboutSecurityIdentificationAndLogOutClosesTheMainScreen() throws Exception {
    signIn("15200000002", "小李");
    // The main screen is kept so that logging out can be seen finishing it.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class).setup();
    SettingActivity s = sc.get();
    // Each entry opens its screen; the about screen also shows its version text.
    click(s.findViewById(R.id.about_us));
    assertEquals("版本 2.0", ((TextView) Host.follow(AboutActivity.class).findViewById(R.id.tv_version)).getText().toString());
    click(s.findViewById(R.id.user_safe_layout));
    Host.follow(PasswordActivity.class);
    click(s.findViewById(R.id.identification_layout));
    Host.follow(IdentificationActivity.class);
    // Back from identification, the verified name replaces the entry.
    JSONObject stored = JSONObject.parseObject(prefs.getString("loginUser"));
    prefs.put("loginUser", stored.fluentPut("realName", "李四").fluentPut("identityNumber", "110101199001011234").toJSONString());
    sc.pause().resume();
    assertEquals(View.GONE, s.findViewById(R.id.identification_layout).getVisibility());
    assertEquals("李四", ((TextView) s.findViewById(R.id.user_real_name)).getText().toString());
    // An empty name is not saved.
    ((TextView) s.findViewById(R.id.user_name)).setText("");
    click(s.findViewById(R.id.tv_finish));
    assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
    assertFalse(s.isFinishing());

    click(s.findViewById(R.id.user_logout));
    // Logging out sets the token to an empty string, starts login with source 1, and finishes both
    // the settings and the main screens.
    assertEquals("", prefs.getString("token"));
    Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertEquals(1, login.getIntExtra("source", 0));
    assertTrue(s.isFinishing());
    assertTrue(main.get().isFinishing());
    main.pause().stop().destroy();
  }
}
