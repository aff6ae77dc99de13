/*
 * Shows and edits the signed-in user's profile: avatar, nickname, identity verification, industry
 * and two interest lists, then saves them to the server. The profile is parsed from the JSON
 * stored under "loginUser" into the userInfo field. The views, the selection dialogs and both
 * worker classes read and write that one object. Picking an avatar goes through onActivityResult,
 * Luban compression and UploadHeadImg, which stores the server's small and medium image paths.
 * UpdateUserInfo later sends the profile, and the avatar only when both paths are set. Worker
 * results reach the screen through the shared handler, which hides the loading view and toasts any
 * message text.
 */
package com.bribetia.android.phone.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;
import com.bribetia.android.phone.util.BitmapUtil;
import com.bribetia.android.phone.util.ImageUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SettingActivity extends BaseActivity{

    @BindView(R.id.user_head_img)
    ImageView headImgView;

    @BindView(R.id.user_real_name)
    TextView realNameView;

    @BindView(R.id.user_id_num)
    TextView userIdView;

    @BindView(R.id.user_name)
    EditText userNameET;

    @BindView(R.id.user_industry)
    TextView industryTV;

    @BindView(R.id.user_model)
    TextView modelTV;

    @BindView(R.id.user_report)
    TextView reportTV;

    @BindView(R.id.identification_layout)
    View identificationLayoutView;

    @BindView(R.id.user_id_info)
    View userIdInfoView;

    /**
     * Built by the getIndustry callback in the server's order; this is the list the industry
     * dialog offers.
     */
    private List<String> industryName;

    /**
     * Turns the name picked in the single-choice dialog back into the id sent to the server; if
     * two industries share a name, the later one's id wins.
     */
    Map<String, Integer> industryNameIdMap = new HashMap<>();

    /**
     * Both option lists come from JSON arrays stored under INTEREST_MODEL and INTEREST_REPORT;
     * initData swaps in an empty list when a stored value does not parse to a list.
     */
    private List<String> modelNameList;
    private List<String> reportNameList;

    /**
     * Working copy of the profile: dialog choices and the nickname are written here, and
     * UpdateUserInfo sends its fields as they stand at save time.
     */
    private UserInfoDto userInfo;

    /**
     * Local path of Luban's compressed copy of the picked image; UploadHeadImg reads it to build
     * the base64 payload.
     */
    private String imagePath;
    /**
     * Paths returned by the server after UploadHeadImg succeeds; UpdateUserInfo sends the avatar
     * update only when neither is empty.
     */
    private String smallImgPath;
    private String mediumImgPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the identification from the stored "loginUser" copy (IdentificationActivity updates
        // it) and keeps the edits not yet saved, such as a typed name or a picked industry.
        UserInfoDto stored = JSONObject.parseObject(helper.getString("loginUser"), UserInfoDto.class);
        userInfo.setRealName(stored.getRealName());
        userInfo.setIdentityNumber(stored.getIdentityNumber());
        showIdentification();
    }

    @Override
    protected void initView() {
        super.initView();
        setStatusBar(getResources().getColor(R.color.colorPrimary));
        // Parsed once when the views are set up; onResume later refreshes only the identification
        // fields on this same object, so unsaved edits survive a trip to another screen.
        this.userInfo = JSONObject.parseObject(helper.getString("loginUser"), UserInfoDto.class);
        showIdentification();
        if (!StrUtil.isEmpty(userInfo.getHdHeadImgUrl())) {
            // The rounded avatar is built off the main thread with a corner value of 16, then
            // posted back through APP's current activity; a null bitmap leaves the placeholder in
            // place.
            new Thread(() -> {
                Bitmap bitmap = BitmapUtil.getRoundedCornerBitmap(userInfo.getHdHeadImgUrl(), 16.0F);
                if (bitmap != null) {
                    APP.getInstance().getCurActivity().runOnUiThread(() ->
                            headImgView.setImageBitmap(bitmap));
                }
            }).start();

        }
        this.userNameET.setText(userInfo.getName());
        this.modelTV.setText(userInfo.getInterestedUserData());
        this.reportTV.setText(userInfo.getInterestedAnalysisData());
    }


    /**
     * 显示 验证信息
     */
    private void showIdentification() {
        LogUtils.d("用户信息 ： %s", JSONObject.toJSONString(userInfo));
        // An empty identity number means not yet verified: the row that opens
        // IdentificationActivity shows and the verified-info block hides. Otherwise the reverse,
        // and the block is filled with the real name and number.
        if (StrUtil.isEmpty(userInfo.getIdentityNumber())) {
            identificationLayoutView.setVisibility(View.VISIBLE);
            userIdInfoView.setVisibility(View.GONE);
        } else {
            identificationLayoutView.setVisibility(View.GONE);
            userIdInfoView.setVisibility(View.VISIBLE);
            realNameView.setText(userInfo.getRealName());
            userIdView.setText(userInfo.getIdentityNumber());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        String modeStr = helper.getString("INTEREST_MODEL");
        String reportStr = helper.getString("INTEREST_REPORT");
        modelNameList = JSONObject.parseArray(modeStr, String.class);
        reportNameList = JSONObject.parseArray(reportStr, String.class);
        modelNameList = modelNameList == null ? new ArrayList<>() : modelNameList;
        reportNameList = reportNameList == null ? new ArrayList<>() : reportNameList;

        // Industries load asynchronously, so the industry dialog only has options once this
        // callback has run.
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body, as Retrofit gives for a non-2xx status, is routed to onFailure
                // so the user sees the same toast as a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> result = response.body();
                // The list is replaced even when the code is not SUCCESS_CODE, leaving it empty in
                // that case.
                industryName = new ArrayList<>();
                if (C.API.SUCCESS_CODE.equals(result.getCode())) {
                    List<IndustryDto> industryDtoList = JSONObject.parseArray(JSONObject.toJSONString(result.getData()), IndustryDto.class);
                    for (IndustryDto item : industryDtoList) {
                        industryName.add(item.getName());
                        industryNameIdMap.put(item.getName(), item.getId());
                        // Shows the current industry by id match. Example: items {3, "A"} and {7,
                        // "B"} with userInfo industryId 7 put "B" in industryTV.
                        if (item.getId().equals(userInfo.getIndustryId())) industryTV.setText(item.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                ToastUtils.showShortToast("获取行业失败");
            }
        });
    }

    /**
     * Stores the typed text as the nickname that the tv_finish check reads and UpdateUserInfo
     * sends.
     */
    public void name(Editable editable) {
        userInfo.setName(editable.toString());
    }

    @OnClick({R.id.about_us, R.id.user_safe_layout, R.id.user_logout, R.id.identification_layout, R.id.tv_bind_back,
            R.id.user_head_img, R.id.tv_finish, R.id.industry_layout, R.id.user_model_layout, R.id.user_report_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_back:
                finish();
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.industry_layout:
                showIndustry();
                break;
            case R.id.user_model_layout:
                showModel();
                break;
            case R.id.user_report_layout:
                showReport();
                break;
            case R.id.identification_layout:
                Intent intent = new Intent(this, IdentificationActivity.class);
                startActivity(intent);
                break;
            case R.id.user_safe_layout:
                Intent safeIntent = new Intent(this, PasswordActivity.class);
                startActivity(safeIntent);
                break;
            case R.id.user_logout:
                // Logging out clears the stored token, opens LoginActivity with source 1, closes
                // this screen and posts NavigationBarMsg(99) for other subscribers.
                helper.put("token", "");
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("source", 1);
                startActivity(loginIntent);
                finish();
                EventBus.getDefault().post(new NavigationBarMsg(99));  //退出登录
                break;
            case R.id.user_head_img:
                // Request code 2 is what onActivityResult checks to recognise the gallery pick.
                testPermission();
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, 2);
                break;
            case R.id.tv_finish:
                // Only an empty nickname blocks saving; the save runs on a new thread because
                // UpdateUserInfo uses Retrofit's synchronous execute().
                if (StrUtil.isEmpty(userInfo.getName())) {
                    ToastUtils.showShortToast("请输入昵称");
                } else {
                    new Thread(new UpdateUserInfo()).start();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the profile fields first, then the avatar paths if both are set. result ends up
     * reflecting the last call made. Example: the profile call returns an error code and the
     * avatar call succeeds; the error is toasted, result becomes true, and the activity still
     * finishes.
     */
    private class UpdateUserInfo implements Runnable {
        @Override
        public void run() {
            runOnUiThread(() -> {
                showLoading();
            });
            boolean result = false;
            try {
                BaseResponse<Object> response = ApiManager.getApi().updateUserInfo(userInfo.getName(),
                        userInfo.getSex(), userInfo.getAge(), userInfo.getIndustryId(), userInfo.getIndustryName(),
                        userInfo.getHistoryIndustryId(), userInfo.getHistoryIndustryName(),
                        userInfo.getInterestedUserData(), userInfo.getInterestedAnalysisData()).execute().body();
                // A null body becomes an IOException so it shares the catch path and its generic
                // failure toast.
                if (response == null) throw new IOException("HTTP error");
                if (!C.API.SUCCESS_CODE.equals(response.getCode())) {
                    // On a non-success code the server's msg is handed to the handler to toast,
                    // and the avatar step below still runs.
                    Message message = new Message();
                    message.obj = response.getMsg();
                    handler.sendMessage(message);
                } else {
                    result = true;
                }
                //设置头像
                if (!StrUtil.hasEmpty(smallImgPath, mediumImgPath)) {
                    response = ApiManager.getApi().updateHeaderImg(smallImgPath, mediumImgPath).execute().body();
                    if (response == null) throw new IOException("HTTP error");
                    LogUtils.d("updateImg result is " + JSONObject.toJSONString(response));
                    if (C.API.SUCCESS_CODE.equals(response.getCode())) {
                        result = true;
                    } else {
                        result = false;
                        Message message = new Message();
                        message.obj = response.getMsg();
                        handler.sendMessage(message);
                    }
                }
            } catch (IOException e) {
                Log.e("bgData", "updateInfo 请求失败 ", e);
                Message message = new Message();
                message.obj = "请求失败";
                handler.sendMessage(message);
            }
            // Loading is hidden here on every path; error messages sent to the handler also hide
            // it.
            runOnUiThread(() -> {
                hideLoading();
            });
            if (result) finish();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there even when worker threads send to it.
     * An empty message, such as the one UploadHeadImg sends after its call, only hides the loading
     * view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            if (msg != null && msg.obj != null) {
                ToastUtils.showShortToast(msg.obj.toString());
            }
        }
    };

    /**
     * Single choice: the first checked value is shown and mapped to an id through
     * industryNameIdMap. Confirming with nothing checked leaves the earlier choice unchanged.
     */
    private void showIndustry() {
        OnViewClickListener onViewClickListener = (viewHolder, view1, tDialog) -> {
            tDialog.dismiss();
            MultiLineRadioGroup rg = viewHolder.getView(R.id.radio_group);
            if (rg.getCheckedValues().isEmpty()) return;
            String name = rg.getCheckedValues().get(0);
            industryTV.setText(name);
            userInfo.setIndustryId(industryNameIdMap.get(name));
            userInfo.setIndustryName(name);
        };
        showSelectDialog(industryName, true, "从事行业", onViewClickListener);

    }

    private void showModel() {
        OnViewClickListener onViewClickListener = (viewHolder, view1, tDialog) -> {
            tDialog.dismiss();
            MultiLineRadioGroup rg = viewHolder.getView(R.id.radio_group);
            if (rg.getCheckedValues().isEmpty()) return;
            // Joins the checked values with commas: checking "A", "B", "C" stores "A,B,C" as the
            // interested user data.
            StringBuilder name = new StringBuilder();
            for (String item : rg.getCheckedValues()) {
                if (name.length() == 0) name.append(item);
                else {
                    name.append(",");
                    name.append(item);
                }
            }
            modelTV.setText(name.toString());
            userInfo.setInterestedUserData(name.toString());
        };
        showSelectDialog(modelNameList, false, "感兴趣模型", onViewClickListener);

    }

    private void showReport() {
        OnViewClickListener onViewClickListener = (viewHolder, view1, tDialog) -> {
            tDialog.dismiss();
            MultiLineRadioGroup rg = viewHolder.getView(R.id.radio_group);
            if (rg.getCheckedValues().isEmpty()) return;
            // Same comma joining as showModel, stored as the interested analysis data instead.
            StringBuilder name = new StringBuilder();
            for (String item : rg.getCheckedValues()) {
                if (name.length() == 0) name.append(item);
                else {
                    name.append(",");
                    name.append(item);
                }
            }
            reportTV.setText(name.toString());
            userInfo.setInterestedAnalysisData(name.toString());
        };
        showSelectDialog(reportNameList, false, "感兴趣分析报告", onViewClickListener);

    }

    /**
     * 设置资格菜单
     *
     * @param list                用来显示的数据
     * @param isSingle            是否单选
     * @param title               标题
     * @param onViewClickListener 响应点击事件
     */
    private void showSelectDialog(List<String> list, boolean isSingle, String title,
                                  OnViewClickListener onViewClickListener) {
        // Builds a centred modal at 80% of screen width. The key listener returns true for
        // KEYCODE_BACK, which swallows the back key, and outside taps do not cancel. The dialog
        // therefore closes through btn_sure, whose click goes to the given listener, and each
        // listener dismisses it first.
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_checkbox)
                .setDimAmount(0.6F)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8F)
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.title, title);
                    MultiLineRadioGroup rg = viewHolder.getView(R.id.radio_group);
                    // Options are added each time the dialog binds; isSingle switches the group
                    // between single and multiple choice.
                    rg.addAll(list);
                    rg.setChoiceMode(isSingle);
                })
                .addOnClickListener(R.id.btn_sure)
                .setOnViewClickListener(onViewClickListener)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult : " + requestCode + " ----- " + resultCode);
        // Only a successful pick under request code 2 is handled; a cancelled pick or any other
        // request is ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data == null) return;
            Uri photoUri = data.getData();
            // 获取图片的路径
            if (!TextUtils.isEmpty(photoUri.getAuthority())) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(photoUri, proj, null, null, null);
                // 图片路径所在列的索引
                int column_index = cursor.getColumnIndex(proj[0]);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                if (cursor.moveToFirst()) LogUtils.d("path : " + cursor.getString(column_index));
                // Luban compresses asynchronously and passes the compressed copy to onSuccess; a
                // compression error is only logged, and the avatar stays as it was.
                Luban.with(this)
                        .load(getFileByUri(photoUri, this))                                   // 传人要压缩的图片
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The preview is set from the compressed local file right away,
                                // before the upload has finished.
                                imagePath = file.toString();
                                if (!StrUtil.isEmpty(imagePath)) {
                                    Bitmap bitmap = BitmapUtil.getRoundedLoaclBitmap(imagePath, 16.0F);
                                    if (bitmap != null) headImgView.setImageBitmap(bitmap);
                                    runOnUiThread(() -> {
                                        showLoading();
                                    });
                                    // UploadHeadImg is itself a Thread, but here it is only used
                                    // as the Runnable of a new Thread, so its run() executes on
                                    // that outer thread. The loading shown just above is hidden by
                                    // the empty message UploadHeadImg always sends on success.
                                    runOnUiThread(() -> new Thread(new UploadHeadImg()).start());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.e("图片压缩失败", e);
                            }
                        }).launch();    //启动压缩

            }

        }
    }

    /**
     * Only on API 23 and above: for each of the three permissions not yet granted, the full set is
     * requested under request code 1.
     */
    public void testPermission() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        }
    }

    /**
     * For "file" URIs the decoded path is looked up in MediaStore by its DATA column. If rows
     * match, the last row's DATA replaces the path; the content URI built from its id is only
     * printed. For "content" URIs the first row's DATA column is used. Any other scheme, or no
     * path found, returns null.
     */
    public static File getFileByUri(Uri uri, Context context) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(_data=?)", with the decoded path passed as the bound
                // argument.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // The loop leaves index and path from the last matching row; with no rows, path
                // keeps the decoded file path.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }

            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // An empty cursor leaves path null, so null is returned.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();

            if (path != null) {
                return new File(path);
            }
        }

        return null;
    }


    /**
     * Encodes the compressed image at imagePath as a data URI and uploads it. A name ending in
     * "png" is labelled image/png, and any other ending is labelled image/jpeg. On success it
     * saves smallImgPath and mediumImgPath for UpdateUserInfo. On an error code it toasts the
     * server's msg. Any exception, including a null body reaching toString, toasts a generic
     * failure instead.
     */
    private class UploadHeadImg extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                LogUtils.d("imagePath : %s", imagePath);
                String base64 = ImageUtils.bitmapToString(imagePath);
                String type = imagePath.toLowerCase().endsWith("png") ? "image/png" : "image/jpeg";
                // Example: a file ending ".png" yields "data:image/png;base64," followed by the
                // encoded bytes.
                String path = "data:" + type + ";base64," + base64;
                // Strips any CR or LF from the encoded text so the payload is one unbroken string.
                path = path.replaceAll("\r|\n", "");
                LogUtils.d("imageString ： %s", path);
                Response<BaseResponse<Object>> response = ApiManager.getApi().upload(path).execute();
                //处理结果

                Message message = null;
                BaseResponse<Object> resultDto = response.body();
                LogUtils.d("上传图片结果" + resultDto.toString());

                if (!resultDto.getCode().equals(C.API.SUCCESS_CODE)) {
                    message = new Message();
                    message.obj = resultDto.getMsg();

                    handler.sendMessage(message);
                } else {
                    JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(resultDto.getData()));
                    smallImgPath = json.getString("smallImgPath");
                    mediumImgPath = json.getString("mediumImgPath");

                }
                // Sent in both branches; with a null obj it only hides the loading view shown in
                // onSuccess.
                handler.sendEmptyMessage(0);
                LogUtils.d("上传完");
            } catch (Exception e) {
                LogUtils.d("上传出错", e);
                Message message = new Message();
                message.obj = "更新失败";
                handler.sendMessage(message);
            }
        }
    }
}
