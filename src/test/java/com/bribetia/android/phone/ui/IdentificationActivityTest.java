/*
 * Drives the identity-verification screen under Robolectric. It opens the screen as registration
 * does, fills in the name, ID number and validity date, and supplies both card images, one picked
 * from a gallery provider and one captured by a camera. It then checks that submission is refused
 * for a 17-character number, and that a corrected submission starts MainActivity and stores the
 * fields on the server. The photo helpers tap a card slot, pick an entry in its popup menu, feed a
 * result back through the shadow activity, and wait until the slot's ImageView has a drawable,
 * because the image is set only after later work.
 */
package com.bribetia.android.phone.ui;

import static com.bribetia.android.phone.Host.nextStarted;
import static com.bribetia.android.phone.Host.tap;
import static com.bribetia.android.phone.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.init.SharedPreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdentificationActivityTest {

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  /**
   * Signs in and copies the current profile from mine() into the loginUser preference before
   * launching the screen with source 0.
   */
  private static IdentificationActivity openFromRegistration(String mobile) throws Exception {
    Host.signIn(mobile);
    Object me = ApiManager.getApi().mine().execute().body().getData();
    SharedPreferenceHelper.getInstance().put("loginUser", JSONObject.toJSONString(me)); // as the login stores it
    return Host.launch(IdentificationActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), IdentificationActivity.class).putExtra("source", 0));
  }

  /** Taps a card slot, chooses the camera in its menu and hands back a photo the "camera" wrote. */
  private static void takePhoto(IdentificationActivity a, int addId, ImageView shown) throws Exception {
    // The grant state is read before the tap because the camera path branches on it. Without the
    // grant, no capture intent may start until permission results arrive.
    boolean granted = a.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    tap(a, addId);
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_camera));
    if (!granted) { // the camera waits for the user to grant what it asked for
      assertNull(BusinessOrderTest.started(a, MediaStore.ACTION_IMAGE_CAPTURE));
      // The three permissions and request code 10 are handed back as the activity's own request;
      // each 0 in the results equals PackageManager.PERMISSION_GRANTED.
      String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
      a.onRequestPermissionsResult(10, asked, new int[] {0, 0, 0});
    }
    Intent capture = BusinessOrderTest.started(a, MediaStore.ACTION_IMAGE_CAPTURE);
    // Plays the camera app: a 64x40 JPEG is written into the file the activity named in
    // a.cameraFile before the result is delivered.
    try (OutputStream out = new FileOutputStream(a.cameraFile)) {
      Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // The result carries no data intent, so the screen has to read the photo from cameraFile.
    shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    Host.await("compressed photo", () -> shown.getDrawable() != null);
  }

  /** The gallery: media rows whose DATA column names a picture file. */
  public static class Gallery extends ContentProvider {
    /**
     * Static so the test can set the path that the provider instance, created separately, returns;
     * null yields a row with no path.
     */
    static String picture;

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      // Answers every query with the same one-row cursor, whatever URI, selection or order is
      // asked for.
      MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      rows.addRow(new Object[] {picture});
      return rows;
    }
    @Override public String getType(Uri uri) { return "image/png"; }
    /**
     * Writes are not supported: insert gives null and delete and update report zero rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** Taps a card slot, chooses the album in its menu and hands back a picture from the gallery. */
  private static void pickPhoto(IdentificationActivity a, int addId, ImageView shown) throws Exception {
    File png = new File(a.getCacheDir(), "card.png");
    try (OutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Gallery.picture = png.getPath();
    pick(a, addId);
    Host.await("compressed picture", () -> shown.getDrawable() != null);
  }

  private static void pick(IdentificationActivity a, int addId) {
    // Registering under the "media" authority makes queries on MediaStore's external image URI
    // reach Gallery.
    ProviderInfo info = new ProviderInfo();
    info.authority = "media";
    Robolectric.buildContentProvider(Gallery.class).create(info);
    tap(a, addId);
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_photo));
    // The album entry must start an ACTION_PICK for a result; the returned URI's row id 7 does not
    // matter because query ignores the URI.
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
  }

  @Test
  public void photosUploadAndIdentitySubmitOpensMain() throws Exception {
    // A resolvable camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent
    // has somewhere to go.
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "com.example.camera";
    camera.activityInfo.name = "Camera";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    // On a phone the public Pictures folder lies under external storage, the FileProvider's root; say so here.
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    IdentificationActivity id = openFromRegistration("13500000005");
    // Validation runs in a fixed order, and each tap toasts only the first gap: name, then
    // validity date, then photos. The ID number is not checked locally.
    tap(id, R.id.tv_finish);
    assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    type(id, R.id.et_username, "周八");
    type(id, R.id.id_card_number, "11010519900307123");
    tap(id, R.id.tv_finish);
    assertEquals("请选择身份证有效日期", ShadowToast.getTextOfLatestToast());
    tap(id, R.id.id_card_date);
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months are zero-based, so month 2 is March: the label shows 2030/3/5 and the
    // server later holds 2030-03-05.
    picker.updateDate(2030, 2, 5);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("2030/3/5", id.cardDateTV.getText().toString());
    tap(id, R.id.tv_finish);
    assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
    pickPhoto(id, R.id.iv_zheng_add, id.iv_zheng);
    takePhoto(id, R.id.iv_fan_add, id.iv_fan);
    // The 17-digit number passes local checks and reaches the server, which answers with the
    // refusal toast.
    tap(id, R.id.tv_finish); // 17 digits: the server refuses the number
    Host.await("refusal", () -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    type(id, R.id.id_card_number, "11010519900307123X");
    tap(id, R.id.tv_finish);
    // A one-element array lets the await lambda keep the class name it consumed.
    String[] next = new String[1];
    Host.await("MainActivity", () -> (next[0] = nextStarted()) != null);
    assertEquals(MainActivity.class.getName(), next[0]);
    JSONObject me = (JSONObject) JSONObject.toJSON(ApiManager.getApi().mine().execute().body().getData());
    assertEquals("周八", me.getString("realName"));
    assertEquals("2030-03-05", me.getString("validTime"));
    // Both uploaded images must come back as URLs under the server's files path.
    assertTrue(me.getString("identityFrontImgUrl").startsWith("http://127.0.0.1:18080/files/"));
    assertTrue(me.getString("identityReverseImgUrl").startsWith("http://127.0.0.1:18080/files/"));
  }

  @Test
  public void aGalleryRowWithoutAPathIsIgnored() throws Exception {
    IdentificationActivity id = openFromRegistration("16220000007");
    // A row with a null DATA path must leave the slot empty and its add button visible.
    Gallery.picture = null;
    pick(id, R.id.iv_zheng_add);
    // The checks come after Host.quiet(), so an image set late would still make them fail.
    Host.quiet();
    assertNull(id.iv_zheng.getDrawable());
    assertEquals(View.VISIBLE, id.iv_zheng_add.getVisibility());
  }

  @Test
  public void skipGoesOnToMain() throws Exception {
    IdentificationActivity id = openFromRegistration("13500000006");
    tap(id, R.id.btn_skip);
    assertEquals(MainActivity.class.getName(), nextStarted());
    assertTrue(id.isFinishing());
  }
}
