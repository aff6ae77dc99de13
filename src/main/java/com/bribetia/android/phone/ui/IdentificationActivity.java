/*
 * Collects a user's real name, ID number, ID validity date and front and back ID card photos, then
 * submits them as an identity record. Each photo comes from the gallery or the camera, is
 * compressed with Luban and shown in the slot chosen by position, and its file path lands in
 * imagePath. On finish, a worker thread uploads both images as base64 data URIs, stores the
 * returned URLs in userInfoDto, then calls updateIdentity and saves the updated user under
 * "loginUser". If both slots show an image but a path is missing, getData reloads both images from
 * URLs in the "sanfang" extra and caches their files first.
 */
package com.bribetia.android.phone.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.util.ImageUtils;
import com.bribetia.android.phone.util.PictureUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionGen;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The iv_zheng views make up the slot filled when position is 1 and stored at imagePath[0]; the
 * iv_fan views make up the slot for position 2 and imagePath[1]. Each slot has an add button, an
 * image view and a delete button.
 */
public class IdentificationActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText userNameET;
    @BindView(R.id.id_card_number)
    EditText idCardNumberET;
    @BindView(R.id.id_card_date)
    TextView cardDateTV;
    @BindView(R.id.btn_skip)
    Button skipBtn;

    @BindView(R.id.iv_zheng_add)
    ImageView iv_zheng_add;
    @BindView(R.id.iv_zheng)
    ImageView iv_zheng;
    @BindView(R.id.iv_zheng_delet)
    ImageView iv_zheng_delet;

    @BindView(R.id.iv_fan_add)
    ImageView iv_fan_add;
    @BindView(R.id.iv_fan)
    ImageView iv_fan;
    @BindView(R.id.iv_fan_delet)
    ImageView iv_fan_delet;
    @BindView(R.id.tv_bind_back)
    View backTV;
    /**
     * Holds the path of the last photo. startTake sets it to the raw camera file, a compression
     * callback then replaces it with the compressed file, and either delete button clears it.
     */
    private String photoPath;
    /**
     * Created in startTake and read back by the request-code-1 result as the Luban input, so it
     * must keep its value while the camera app runs.
     */
    protected File cameraFile;

    /**
     * Set only in getData, from the JSON in the "sanfang" intent extra.
     */
    private String url_frontcard;
    private String url_backcard;

    /**
     * Is 1 or 2, set by the add buttons before the menu opens. Compression callbacks read it when
     * they finish, so the slot is chosen by its value at that moment. Any other value would update
     * neither slot.
     */
    private int position = 1;//相册添加的板块

    /**
     * Shared with the date picker. It starts at the current date and keeps the last picked date,
     * so the dialog reopens on that date.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Loaded in initData. It is filled by name, cardNumber, the date picker and SubmitInfo, and
     * written back to "loginUser" only after the identity update succeeds.
     */
    private UserInfoDto userInfoDto;

    /**
     * Index 0 holds the front image and index 1 the back. Entries are filled by the compression
     * callbacks or by GetImageCacheAsyncTask. SubmitInfo uploads them in index order, and
     * submission starts only when both entries are non-null.
     */
    private String[] imagePath = new String[2];

    /**
     * 来源 0 -> 注册 1 主页
     */
    private int source = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identification;
    }

    @Override
    protected void initView() {
        super.initView();
        setStatusBar(getResources().getColor(R.color.white));
    }

    @Override
    protected void fetchParam(Bundle bundle) {
        super.fetchParam(bundle);
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra gives 1, so only an explicit 0 counts as coming from registration.
            source = intent.getIntExtra("source", 1);
        }

        // A value of 0 shows the skip button; any other value shows the back view instead.
        if (source == 0) {
            skipBtn.setVisibility(View.VISIBLE);
        } else {
            backTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Every later step edits this parsed object rather than the EditTexts directly.
        userInfoDto = JSONObject.parseObject(helper.getString("loginUser"), UserInfoDto.class);
    }

    @OnClick({R.id.iv_zheng_add, R.id.iv_fan_add, R.id.iv_fan_delet, R.id.iv_zheng_delet, R.id.id_card_date, R.id.tv_finish, R.id.btn_skip, R.id.tv_bind_back})
    public void onClick(View view) {
        switch (view.getId()) {
            // Skipping opens MainActivity and finishes this screen, so back does not return here.
            case R.id.btn_skip:
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
                break;
            //选择证件日期
            case R.id.id_card_date:
                showDatePickerDialog(IdentificationActivity.this, 2, cardDateTV, calendar);
                break;

//            上传正面点击事件
            case R.id.iv_zheng_add:
                // position is set before the permission check and the menu, so whichever picture
                // result arrives later lands in the front slot.
                position = 1;
                testPermission();
                ShowMenu(iv_zheng_add);
                break;

            case R.id.iv_zheng_delet:
                // Clearing the drawable makes the finish check treat this slot as empty and brings
                // back its add button.
                photoPath = null;
                iv_zheng.setImageDrawable(null);
                iv_zheng_add.setVisibility(View.VISIBLE);
                iv_zheng_delet.setVisibility(View.INVISIBLE);
                break;


            //上传反面点击事件
            case R.id.iv_fan_add:
                position = 2;
                testPermission();
                ShowMenu(iv_fan_add);
                break;
            case R.id.iv_fan_delet:
                photoPath = null;
                iv_fan.setImageDrawable(null);
                iv_fan_add.setVisibility(View.VISIBLE);
                iv_fan_delet.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_bind_back:
                finish();
                break;

            case R.id.tv_finish:
                // The checks read userInfoDto, not the views. The name and number count only once
                // name and cardNumber have stored them, and the validity date comes only from the
                // date picker.
                if (StrUtil.isEmpty(userInfoDto.getRealName())) {
                    ToastUtils.showLongToast("请输入姓名");
                    return;
                }

                if (StrUtil.isEmpty(userInfoDto.getIdentityNumber())) {
                    ToastUtils.showLongToast("请输入身份证号");
                    return;
                }

                if (StrUtil.isEmpty(userInfoDto.getValidTime())) {
                    ToastUtils.showLongToast("请选择身份证有效日期");
                    return;
                }


                // Three outcomes. If both views have drawables and both paths are set, the upload
                // starts. If both have drawables but a path is null, imagePath is reset and
                // getData reloads from the extra. Otherwise the user is asked to pick photos.
                if (iv_zheng.getDrawable() != null
                        && iv_fan.getDrawable() != null) {
                    if (imagePath[0] != null
                            && imagePath[1] != null) {
                        runOnUiThread(this::showLoading);
                        // SubmitInfo makes blocking Retrofit execute() calls, so it runs on a new
                        // thread. Its own run() is what that thread executes.
                        runOnUiThread(() -> new Thread(new SubmitInfo()).start());
                        break;
                    }
                    // getData fills both entries asynchronously. Submission only starts from a
                    // click, so the user must tap finish again once both downloads are done.
                    this.imagePath = new String[2];
                    getData();
                    break;
                }
                ToastUtils.showLongToast("请选择照片");
                break;

        }
    }

    /**
     * 弹出日期选择框，选择后设置身份证有效日期
     */
    public void showDatePickerDialog(Activity activity, int themeId, final TextView tv, Calendar calendar) {

        // The picker's month is zero-based. Year Y, month index 2 and day 5 show as "Y/3/5", while
        // the stored validTime is Hutool's yyyy-MM-dd form of the same date, e.g. "Y-03-05".
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeId, (view, year, month, dayOfMonth) -> {
            tv.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
            calendar.set(year, month, dayOfMonth);
            Date time = calendar.getTime();
            userInfoDto.setValidTime(DateUtil.formatDate(time));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * Called from SubmitInfo's worker thread. From registration (source 0) it opens MainActivity
     * and leaves this activity open; otherwise it just finishes.
     */
    private void success() {
        if (source == 0) {
            // 表示注册过来的进入首页
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }


    }

    /**
     * 获得姓名
     */
    public void name(Editable s) {
        // Stores the typed name; the finish check and updateIdentity read it from here.
        userInfoDto.setRealName(s.toString());
    }


    /**
     * 获得身份证号
     */
    public void cardNumber(Editable s) {
        // Stores the typed ID number, checked on finish and sent by updateIdentity.
        userInfoDto.setIdentityNumber(s.toString());
    }


    /**
     * Shows the front and back images from the "sanfang" JSON as view backgrounds via Glide. It
     * also starts one download task per image to put their cached file paths into imagePath[0] and
     * imagePath[1].
     */
    private void getData() {

        String data = getIntent().getStringExtra("sanfang");
        JSONObject jsonObject = JSONObject.parseObject(data);

        url_frontcard = jsonObject.getString("url_frontcard");
        url_backcard = jsonObject.getString("url_backcard");
        Glide.with(this)
                .load(url_frontcard)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        iv_zheng.setBackground(resource);
                    }
                });
        new GetImageCacheAsyncTask(this, 0).execute(url_frontcard);
        // The add buttons are hidden at once, before either image has finished loading.
        iv_zheng_add.setVisibility(View.INVISIBLE);

        Glide.with(this)
                .load(url_backcard)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Log.e("resource", resource.toString());
                        iv_fan.setBackground(resource);
                    }
                });
        iv_fan_add.setVisibility(View.INVISIBLE);

        new GetImageCacheAsyncTask(this, 1).execute(url_backcard);
    }

    /**
     * Downloads one URL through Glide's cache at original size and records the file path at
     * imagePath[index].
     */
    private class GetImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;
        private final int index;

        GetImageCacheAsyncTask(Context context, int index) {
            this.context = context;
            this.index = index;
        }

        @Override
        protected File doInBackground(String... args) {
            String url = args[0];
            try {
                FutureTarget<File> future = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // future.get() blocks, which is allowed here because doInBackground runs off the
                // main thread. Any failure yields null.
                return future.get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            // A failed download leaves its entry null, so the next finish tap goes through getData
            // again.
            if (result == null) {
                return;
            }
            // onPostExecute runs on the main thread, so this write does not race the click
            // handler's read.
            imagePath[index] = result.getPath();
            Log.e("path", result.getPath());
        }
    }

    public void ShowMenu(View v) {
        PopupMenu pop = new PopupMenu(this, v);
        pop.getMenuInflater().inflate(R.menu.popomenu, pop.getMenu());
        pop.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_photo:
                    Intent intent;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }

                    startActivityForResult(intent, 2);
                    break;
                case R.id.menu_camera:
                    showTakePicture();
                    break;
            }

            return false;
        });
        pop.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult : " + requestCode + " ----- " + resultCode);
        // Cancelled or failed results are ignored. Request code 1 is the camera and 2 is the
        // gallery; both compress with Luban and then update the slot the same way.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (photoPath != null) {
                    LogUtils.d(cameraFile.toString());
                }
                // Luban 压缩图片
                Luban.with(this).load(cameraFile).setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file replaces the raw path. It is shown in, and recorded
                        // for, the slot given by position.
                        photoPath = file.getAbsolutePath();
                        Drawable drawable = Drawable.createFromPath(photoPath);
                        if (position == 1) {
                            imagePath[0] = photoPath;
                            iv_zheng.setImageDrawable(drawable);
                            iv_zheng_add.setVisibility(View.INVISIBLE);
                            iv_zheng_delet.setVisibility(View.VISIBLE);
                        } else if (position == 2) {
                            imagePath[1] = photoPath;
                            iv_fan.setImageDrawable(drawable);
                            iv_fan_add.setVisibility(View.INVISIBLE);
                            iv_fan_delet.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
            } else if (requestCode == 2) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Only Uris with an authority are handled. The path read from the cursor is
                    // only logged; the file to compress comes from getFileByUri.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(
                                uri,
                                filePathColumn,
                                null,
                                null,
                                null
                        );
                        //解析出路径
                        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;
                        LogUtils.d("path : " + path);

                        // Luban 压缩图片
                        Luban.with(this).load(getFileByUri(uri, IdentificationActivity.this)).setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                photoPath = file.toString();
                                Drawable drawable = Drawable.createFromPath(photoPath);
                                if (position == 1) {
                                    imagePath[0] = photoPath;
                                    iv_zheng.setImageDrawable(drawable);
                                    iv_zheng_add.setVisibility(View.INVISIBLE);
                                    iv_zheng_delet.setVisibility(View.VISIBLE);
                                } else if (position == 2) {
                                    imagePath[1] = photoPath;
                                    iv_fan.setImageDrawable(drawable);
                                    iv_fan_add.setVisibility(View.INVISIBLE);
                                    iv_fan_delet.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the slot is left unchanged, so the user can pick
                                // again.
                                LogUtils.e("图片压缩失败", e);
                            }
                        }).launch();

                    }
                }
            }
        }
    }

    /**
     * 显示拍照
     */
    private void showTakePicture() {
        // Request code 10. startTake runs straight away only when all three are held; else it waits
        // for the permission result.
        PermissionGen.with(this).addRequestCode(10)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).request();

        if (granted(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startTake();
        }

    }

    /**
     * Answer to showTakePicture's request: the camera starts once its own permission is granted. The
     * storage ones are not waited for, as Android 13 and later never grant them to this target.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 starts the camera. The code-1 request from testPermission gets no
        // follow-up here.
        if (requestCode == 10 && granted(Manifest.permission.CAMERA)) {
            startTake();
        }
    }

    /**
     * Runs only if some app can handle IMAGE_CAPTURE. The FileProvider authority string must match
     * a provider declared in the manifest, or getUriForFile throws. The result comes back with
     * request code 1.
     */
    private void startTake() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断Intent是否有效(若有系统相机应用，返回true，反之)
        if (intent.resolveActivity(getPackageManager()) != null) {

            cameraFile = PictureUtils.createPublicImageFile();
            // Set to the raw file here so photoPath is non-null while the camera runs; the
            // compression callback replaces it.
            photoPath = cameraFile.getAbsolutePath();
            //开始拍照
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);  //android.media.action.IMAGE_CAPTURE
            // 设置读取Uri的标志，该Uri具有读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //通过 FileProvider 指定照片保存位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.bribetia.android.phone.provider", cameraFile));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * From Android M on, the full three-permission request is sent with code 1 once for each
     * permission not yet granted. If all three are missing, it is sent three times.
     */
    public void testPermission() {
        String[] needpermissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        //先判断有没有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : needpermissions) {
                if (ContextCompat.checkSelfPermission(IdentificationActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, 1);
                }
            }
        }
    }

    /**
     * 根据Uri获取File对象
     *
     * @param uri     Uri
     * @param context 上下文
     * @return File对象
     */
    public static File getFileByUri(Uri uri, Context context) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // If several rows match, the last one wins. If none match, path keeps the decoded
                // Uri path.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content Uri rebuilt from the row id is only printed; the returned File still
                // comes from path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"+index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For a content Uri, the DATA column of the first row gives the path. With no rows,
            // path stays null and null is returned.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();

            if (path != null) {
                return new File(path);
            }
        }
        // Any other scheme, or no path found, yields null.
        return null;
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there. It shows msg.obj as a toast and hides the loading view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.showShortToast(msg.obj.toString());
            hideLoading();
        }
    };


    /**
     * Uploads imagePath in order, then submits the identity fields. Any upload whose code is not
     * success stops the run before updateIdentity.
     */
    private class SubmitInfo extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Counts successful uploads: the first sets the front image URL and the second the
                // back.
                int index = 1;
                for (String fileName : imagePath) {
                    LogUtils.d("imagePath : %s", fileName);
                    // 组装imageSting格式
                    String imgString = ImageUtils.bitmapToString(fileName);
                    String imageSting = "data:";
                    // The MIME type is picked from the file name's ending, ignoring case. "a.PNG"
                    // gives "data:image/png;base64,…", and anything else, such as ".jpg" or
                    // ".webp", is labelled image/jpeg.
                    if (fileName.toLowerCase().endsWith("png")) {
                        imageSting += "image/png;base64," + imgString;
                    } else {
                        imageSting += "image/jpeg;base64," + imgString;
                    }
                    // Removes any CR or LF characters, since base64 output can be split into
                    // lines.
                    imageSting = imageSting.replaceAll("\r|\n", "");

                    LogUtils.d("imageString ： %s", imageSting);

                    BaseResponse response = ApiManager.getApi().upload(imageSting).execute().body();

                    LogUtils.d("上传图片结果" + response.toString());
                    if (response.getCode().equals(C.API.SUCCESS_CODE)) {
                        // The data field is turned back into JSON to read "mediumImgPath", the URL
                        // stored in userInfoDto.
                        JSONObject result = JSONObject.parseObject(JSON.toJSONString(response.getData()));
                        if (index == 1) {
                            userInfoDto.setIdentityFrontImgUrl(result.getString("mediumImgPath"));
                        } else {
                            userInfoDto.setIdentityReverseImgUrl(result.getString("mediumImgPath"));
                        }
                        index++;
                    } else {
                        ToastUtils.showShortToast(response.getMsg());
                        runOnUiThread(() -> hideLoading());
                        return;
                    }
                }
                // Sends the three typed fields plus the two URLs just set by the loop.
                BaseResponse<Object> uploadIdentity = ApiManager.getApi().updateIdentity(userInfoDto.getRealName(), userInfoDto.getIdentityNumber()
                        , userInfoDto.getValidTime(), userInfoDto.getIdentityFrontImgUrl(), userInfoDto.getIdentityReverseImgUrl()).execute().body();

                LogUtils.d("实名认证结果 ： %s ", JSONObject.toJSONString(uploadIdentity));

                // Only on a success code is the updated user saved back under "loginUser" before
                // leaving the screen.
                if (C.API.SUCCESS_CODE.equals(uploadIdentity.getCode())) {
                    helper.put("loginUser", JSONObject.toJSONString(userInfoDto));
                    success();
                } else {
                    // A failure message goes through the handler so the toast and hideLoading run
                    // on the main thread.
                    Message msg = new Message();
                    msg.obj = uploadIdentity.getMsg();
                    //给handler对象发送消息
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, such as a network error, a null response body or an unreadable
                // file, ends here and the user sees a generic failure toast.
                runOnUiThread(() -> hideLoading());
                LogUtils.e(e);
                Message msg = new Message();
                msg.obj = "认证失败";
                //给handler对象发送消息
                handler.sendMessage(msg);
            }
        }
    }
}
