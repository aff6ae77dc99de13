/*
 * Shows one business order, lets the user read and sign its contract, uploads the signed copy and
 * then pays for the order. initView reads the "id" extra and loadDetail fetches the order into
 * info. setDetail then fills the labels, firing one lookup request per tag list, and computes
 * totalPrice. The contract dialog downloads the unsigned PDF on a worker thread and shows each
 * page as an image, with the signature drawn on top. Uploading renders that view into a one-page
 * PDF, sends it to the server and records the result, which sets isUpload and net_signature_path;
 * both must be set before paying can go ahead.
 */
package com.bribetia.android.phone.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.list.TListDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.util.BitmapUtil;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BusinessPayActivity extends BaseActivity {

    /**
     * Labels for the order's target-user tags are filled one by one as each tag lookup returns, so
     * any of them can stay blank if its request fails or finds no match.
     */
    @BindView(R.id.bp_industry)
    TextView bp_industry;
    @BindView(R.id.bp_sex)
    TextView bp_sex;
    @BindView(R.id.bp_age)
    TextView bp_age;
    @BindView(R.id.bp_city)
    TextView bp_city;
    @BindView(R.id.bp_budget)
    TextView bp_budget;
    @BindView(R.id.bp_description)
    TextView bp_description;
    /**
     * Not bound to the layout: the signature dialog's bind listener assigns it each time that
     * dialog opens, and both the confirm button and transImage read it.
     */
    SignaturePad signature_pad;
    @BindView(R.id.bp_quality)
    TextView bp_quality;
    @BindView(R.id.bp_s_price)
    TextView bp_s_price;
    @BindView(R.id.bp_t_price)
    TextView bp_t_price;
    @BindView(R.id.bp_pay)
    TextView bp_pay;
    /**
     * Filled by loadDetail; stays null until the detail request succeeds (a failed one closes the
     * screen), and the pay, download and upload paths read it without a null check.
     */
    BusinessForm info;

    /**
     * The last signature taken by transImage; when non-null, showEContract draws it into each
     * newly opened contract dialog.
     */
    Bitmap bitmap;

    /**
     * Set from the pad's emptiness when the signature dialog is confirmed; it gates both the
     * upload button and the pay request.
     */
    boolean isSign = false;
    /**
     * Becomes true only after signedcontract answers with code 0; showPayBtn reads it to enable
     * the pay button.
     */
    boolean isUpload = false;

    /**
     * Views inside the contract dialog, reassigned by its bind listener every time the dialog
     * opens; pdfModel draws bp_p_c, which holds the contract pages and the signature image.
     */
    ImageView imageView;
    FrameLayout bp_p_c;
    TextView bt_upload,bt_sign;
    LinearLayout pdf_showView;

    /**
     * Path of the PDF written by pdfModel, which UploadImg reads. The server's filePath for that
     * upload is stored beside it and checked by the pay click.
     */
    String local_signature_path;
    String net_signature_path;

    /**
     * Request code sent with the storage-permission request in onCreate.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

    /**
     * Created during construction on the main thread, so its posts run on the UI thread; worker
     * threads use it to show or hide loading and to touch views.
     */
    Handler handler = new Handler();

    /**
     * Order cost in the server's units (businessNumber times price), sent with businessFormPay; it
     * stays 0 until setDetail runs.
     */
    Integer totalPrice=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_businessform_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pdfModel writes its PDF to the shared external storage root, which needs write
        // permission on older platforms; the request is made up front without blocking the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        int id = getIntent().getIntExtra("id", -1);

        // The default of -1 means no id was passed; finish() does not stop this method, but
        // loadDetail returns at once for -1, so no request is made.
        if (id == -1) {
            finish();
        }
        loadDetail(id);

    }

    @OnClick({R.id.bp_back, R.id.bp_view_contract, R.id.bp_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bp_back:
                finish();
                break;
            case R.id.bp_view_contract:
                // Click handler for the contract dialog's three buttons: upload, sign, and cancel.
                showEContract((viewHolder, view1, tDialog) -> {
                    switch (view1.getId()) {
                        case R.id.bt_upload:
                            // Upload only starts after a non-empty signature; otherwise the button
                            // just closes the dialog. The loading shown here is hidden by
                            // UploadImg's finally block.
                            if (isSign) {
                                // Rendering and writing the PDF run off the main thread. The
                                // dialog closes right after, while bp_p_c is still held by its
                                // field.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.post(()->showLoading());
                                        pdfModel();
                                    }
                                }).start();
                            }
                            tDialog.dismiss();
                            break;
                        case R.id.bt_sign:
                            new TDialog.Builder(getSupportFragmentManager())
                                    .setLayoutRes(R.layout.dialog_signature)
                                    .setDimAmount(0.6f)
                                    .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.9f)
                                    .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.5f)
                                    .setGravity(Gravity.CENTER)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.btn_left, R.id.btn_right)
                                    .setOnBindViewListener(viewHolder2 -> {
                                        // Captures the pad from this dialog's view so the confirm
                                        // branch and transImage read the pad the user just drew
                                        // on.
                                        signature_pad = viewHolder2.getView(R.id.signature_pad);
                                    })
                                    .setOnViewClickListener((viewHolder2, view2, tDialog2) -> {
                                        switch (view2.getId()) {
                                            case R.id.btn_left:
                                                tDialog2.dismiss();
                                                break;
                                            case R.id.btn_right:
                                                // A confirmed but empty pad sets isSign back to
                                                // false, which hides the upload button and makes the
                                                // pay click refuse.
                                                isSign = signature_pad.isEmpty() ? false : true;
                                                showLoading();
                                                //当保存图片耗时过长时，子线程操作
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        transImage();
                                                    }
                                                }).start();
                                                tDialog2.dismiss();
                                                break;
                                        }
                                    }).create()
                                    .show();
                            break;
                        case R.id.bt_cancel:
                            tDialog.dismiss();
                            break;
                    }
                });
                break;
            case R.id.bp_pay:
                handler.post(()->showLoading());
                // Both a signature and a server path from a finished upload are needed. Either
                // missing stops here with a toast asking the user to view, sign and upload the
                // contract.
                if (!isSign || StringUtils.isEmpty(net_signature_path)) {
                    handler.post(()->hideLoading());
                    ToastUtils.showLongToast("请先查看电子合同，填写签名后上传！");
                    return;
                }
                // Sends the order id and totalPrice in the server's units, not the yuan string
                // shown on screen.
                ApiManager.getApi().businessFormPay(info.getId(),totalPrice).enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        // A response with no body, such as a non-2xx status, goes to onFailure,
                        // which only hides the loading.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        handler.post(()->hideLoading());
                        // Reparses the body's string form as JSON to read the raw code: 0 means
                        // paid and closes the screen, 1101 asks whether to recharge, and any other
                        // code shows the server's msg.
                        JSONObject resp = (JSONObject) JSON.parse(response.body().toString());
                        Integer code = resp.getInteger("code");
                        if (code != null && code.equals(0)) {
                            ToastUtils.showShortToast("支付成功！");
                            finish();
                        } else if (code != null && code.equals(1101)) {
                            //余额不足
                            showDialog("提示", "余额不足，是否立即充值？", (viewHolder, view1, tDialog) -> {
                                switch (view1.getId()) {
                                    case R.id.btn_left:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.btn_right:
                                        // The right button opens the recharge screen; the user
                                        // must come back and press pay again.
                                        startActivity(new Intent(getApplicationContext(),PayActivity.class));
                                        tDialog.dismiss();
                                        break;
                                }
                            });
                        } else {
                            ToastUtils.showShortToast(resp.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        handler.post(()->hideLoading());

                    }
                });
                break;
        }
    }

    private void loadDetail(int id) {
        // Guards direct calls with the "no id" marker, since initView calls this even when it has
        // just called finish().
        if(id==-1){
            return;
        }
        Log.i("bgData",id+"");
        ApiManager.getApi().getBusinessFormDetail(id).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the "data" object is mapped into BusinessForm. A missing "data" fails in
                // this callback instead of reaching onFailure.
                JSONObject js = (JSONObject) JSON.parse(response.body().toString());
                info = JSONObject.parseObject(((JSONObject) js.get("data")).toString(),BusinessForm.class);
                // The labels and the pay button are set up only once info is present.
                runOnUiThread(()->setDetail());
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Paying, the contract and its upload all read info, so the screen closes without it.
                Log.e("bgData", "getBusinessFormDetail 请求失败 ", t);
                ToastUtils.showShortToast("获取商机单详情失败！");
                finish();
            }
        });
    }

    private void setDetail() {
        // Each of these five calls starts its own request; the labels fill in whatever order the
        // responses arrive, independent of the price fields below.
        setIntustry(info.getIndustryId());
        setSex(info.getTargetUserSex());
        setAge(info.getTargetUserAge());
        setArea(info.getTargetUserCityIds());
        setBudget(info.getTargetUserIncome());

        bp_quality.setText(info.getBusinessNumber() + "");
        // totalPrice is kept unscaled for the pay request; the text below divides by 100 for
        // display.
        Integer price = info.getBusinessNumber()*info.getPrice();
        totalPrice = price;
        BigInteger data1 = new BigInteger(info.getBusinessNumber()+"");
        BigInteger data2 = new BigInteger(info.getPrice()+"");
        DecimalFormat df = new DecimalFormat("#.00");
        // Integer division by 100, then formatted with two decimals: 5 units at price 200 give
        // 1000, then 10, then "10.00"; 0 units give 0, which "#.00" formats as ".00".
        BigInteger divide = data1.multiply(data2).divide(new BigInteger("100"));
        String fixprice = df.format(divide);
        // Pattern "#.00" drops the leading zero for values below one, so the zero result is
        // rewritten as "0.00".
        if (fixprice.equals(".00")) {
            fixprice="0.00";
        }
        bp_s_price.setText(fixprice + "元");
        bp_t_price.setText(fixprice + "元");
        bp_description.setText(info.getExplainContent());

        showPayBtn();

    }

    private void setArea(String targetUserCityIds) {
        if(StringUtils.isEmpty(targetUserCityIds)){
            return;
        }
        // The ids come as comma-separated text; empty segments are skipped, so "3,,7," gives [3,
        // 7]. A non-numeric segment throws here, before any request is sent.
        String[] str_area = targetUserCityIds.split(",");
        List<Integer> ids = new ArrayList<>();
        for (String s : str_area) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            ids.add(Integer.parseInt(s));
        }
        // Downloads every area and keeps the cities whose id is listed, so names appear in the
        // server's order, not the order of the stored ids.
        ApiManager.getApi().areaAll().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> respBody = response.body();
                LogUtils.d("获取所有地区 信息 ： " + JSONObject.toJSONString(respBody));
                if (C.API.SUCCESS_CODE.equals(respBody.getCode())) {
                    JSONObject res = JSONObject.parseObject(JSONObject.toJSONString(respBody.getData()));
                    List<CityModel> citys = JSONObject.parseArray(res.getString("citys"), CityModel.class);
                    String b_s = "";
                    for (CityModel city : citys) {
                        if (!ids.contains(city.getId())) {
                            continue;
                        } else {
                            // The first match is stored alone and later ones are appended after a
                            // "、" separator, giving text like "A、B".
                            if (b_s != "") {
                                b_s = b_s + "、" + city.getName();
                            } else {
                                b_s = city.getName();
                            }
                        }
                    }
                    // Written only on a success code; on any other code or a failure the city
                    // label keeps its old text.
                    bp_city.setText(b_s);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "areaAll 请求失败 ", t);
            }
        });
    }

    private void setAge(String targetUserAge) {
        if(StringUtils.isEmpty(targetUserAge)){
            return;
        }
        // Same parsing as setArea: comma-separated age-tag ids, empty segments skipped.
        String[] str_age = targetUserAge.split(",");
        List<Integer> ageIds = new ArrayList<>();
        for (String s : str_age) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            ageIds.add(Integer.parseInt(s));
        }
        //获取标签信息
        ApiManager.getApi().getAgeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()));
                    String b_s = "";
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject info = (JSONObject) array.get(i);
                        // Tags are matched by their integer "id"; a tag without one reads as null
                        // and is never matched.
                        if (!ageIds.contains(info.getInteger("id"))) {
                            continue;
                        } else {
                            if (b_s != "") {
                                b_s = b_s + "、" + info.getString("name");
                            } else {
                                b_s = info.getString("name");
                            }
                        }
                    }
                    bp_age.setText(b_s);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });

    }

    private void setBudget(String targetUserBudget) {
        if(StringUtils.isEmpty(targetUserBudget)){
            return;
        }
        // Same comma-separated id parsing as the other tag setters, here for income tags.
        String[] str_budget = targetUserBudget.split(",");
        List<Integer> budgetIds = new ArrayList<>();
        for (String s : str_budget) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            budgetIds.add(Integer.parseInt(s));
        }
        //获取标签信息
        ApiManager.getApi().getIncomeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()));
                    String b_s = "";
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject info = (JSONObject) array.get(i);
                        if (!budgetIds.contains(info.getInteger("id"))) {
                            continue;
                        } else {
                            if (b_s != "") {
                                b_s = b_s + "、" + info.getString("name");
                            } else {
                                b_s = info.getString("name");
                            }
                        }
                    }
                    // Stays unchanged when no income tag matches or the response code is not the
                    // success code.
                    bp_budget.setText(b_s);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });
    }

    private void setSex(String targetUserSex) {
        if(StringUtils.isEmpty(targetUserSex)){
            return;
        }
        // Sex-tag ids are parsed from the comma-separated field; an empty field skips the request
        // entirely.
        String[] str_sex = targetUserSex.split(",");
        List<Integer> sexIds = new ArrayList<>();
        for (String s : str_sex) {
            if (StringUtils.isEmpty(s)) {
                continue;
            }
            sexIds.add(Integer.parseInt(s));
        }
        // Fetches the sex-tag list; matching and joining follow the same pattern as setAge.
        ApiManager.getApi().getSexTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()));
                    String b_s = "";
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject info = (JSONObject) array.get(i);
                        if (!sexIds.contains(info.getInteger("id"))) {
                            continue;
                        } else {
                            if (b_s != "") {
                                b_s = b_s + "、" + info.getString("name");
                            } else {
                                b_s = info.getString("name");
                            }
                        }
                    }
                    bp_sex.setText(b_s);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });
    }

    /**
     * Unlike the other tag setters, this one takes a single id and makes the request even when
     * that id is null.
     */
    private void setIntustry(Integer industryId) {
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    List<IndustryDto> industrys = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()), IndustryDto.class);
                    // Stops at the first industry whose id equals the order's; if none matches,
                    // the label keeps its old text.
                    for (IndustryDto itm : industrys) {
                        if (!itm.getId().equals(industryId)) {
                            continue;
                        }
                        bp_industry.setText(itm.getName());
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });
    }


    protected void showDialog(String title, String content, OnViewClickListener onViewClickListener) {
        // Shared confirm dialog: the caller's listener gets clicks from btn_left and btn_right and
        // must dismiss the dialog itself.
        TDialog dialog = new TListDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_confirm)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_title, title);
                    viewHolder.setText(R.id.tv_content, content);
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(onViewClickListener)
                .create();
        dialog.show();
    }

    private void showEContract(OnViewClickListener onViewClickListener) {

        // Builds a new contract dialog on every open. Its bind listener rebinds the shared view
        // fields and starts a fresh download, so the pages are fetched again each time.
        TDialog dialog = new TListDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_e_contract)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.9f)
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.9f)
                .setGravity(Gravity.CENTER)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    imageView = viewHolder.getView(R.id.e_c_sign);
                    bp_p_c = viewHolder.getView(R.id.bp_p_c);
                    bt_upload = viewHolder.getView(R.id.bt_upload);
                    bt_sign = viewHolder.getView(R.id.bt_sign);
                    pdf_showView = viewHolder.getView(R.id.pdf_showView);
                    // The loading shown here is hidden by downloadPDF or loadPDFFile, on success
                    // or failure.
                    handler.post(()->showLoading("加载合同文件..."));
                    downloadPDF();
                })
                .addOnClickListener(R.id.bt_cancel, R.id.bt_upload, R.id.bt_sign)
                .setOnViewClickListener(onViewClickListener)
                .create();
        dialog.show();

        // A signature from an earlier open is redrawn into this dialog's image view, and the
        // upload and sign buttons regain their state without signing again.
        if (bitmap != null) {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(()->addSignToContract());
                }
            }).start();
        }
    }

    private void downloadPDF() {
        // With no contract URL the dialog stays empty: a toast is shown and the loading is
        // cleared.
        if(StringUtils.isEmpty(info.getNosignContractPath())){
            ToastUtils.showLongToast("无合同文件！");
            handler.post(()->hideLoading());
            return;
        }
        // The network read and file write run on a worker thread; view updates go back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(info.getNosignContractPath());
                    URLConnection connection = url.openConnection();
                    InputStream is = connection.getInputStream();
                    connection.getContentLength();
                    // Stored under the app's own external files dir; mkdir creates only that last
                    // "contract" folder.
                    String filePath = getExternalFilesDir(null).getPath() + "/contract/";
                    File file_parent = new File(filePath);
                    if (!file_parent.exists()) {
                        file_parent.mkdir();
                    }
                    String pdfFilePath = filePath + "contract.pdf";
                    File localFile = new File(pdfFilePath);
                    // An old contract is removed first, so loadPDFFile never renders a file left
                    // from another order.
                    if (localFile.exists()) {//删除已经存在的合同
                        localFile.delete();
                    }
                    byte[] buffer = new byte[1024];
                    OutputStream fileOut = new FileOutputStream(pdfFilePath);
                    int len = 0;
                    // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        fileOut.write(buffer, 0, len);
                    }
                    fileOut.close();
                    is.close();
                    Log.e("run", "下载完成了~" + filePath);
                    // Rendering waits for the file to be fully written and closed, then runs on
                    // the UI thread.
                    handler.post(()->loadPDFFile());
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(()->hideLoading());
                    // Any failure to connect, read or write ends here: loading is cleared and the
                    // dialog shows no pages.
                    ToastUtils.showLongToast("合同下载失败！");
                }
            }
        }).start();
    }

    private void loadPDFFile(){
        // Reads the same path downloadPDF just wrote.
        File ms = new File(getExternalFilesDir(null).getPath()+ "/contract/contract.pdf");
        List<Bitmap> bitmaps = BitmapUtil.pdfToBitmap(ms, this);
        // Each page bitmap becomes its own ImageView, appended in page order to pdf_showView.
        for (Bitmap bitmap : bitmaps) {
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(layoutParams);
            pdf_showView.addView(iv);
        }
        // The container becomes visible only after all pages are added, and pdfModel later draws
        // that same container.
        bp_p_c.setVisibility(View.VISIBLE);
        handler.post(()->hideLoading());
    }


    /**
     * Runs on a worker thread; the view updates are posted to the UI thread.
     */
    final void transImage() {
        bitmap = signature_pad.getSignatureBitmap();
        handler.post(()->addSignToContract());
    }

    private void addSignToContract() {
        imageView.setImageBitmap(bitmap);
        // INVISIBLE, not GONE, keeps the upload button's space, so the layout does not shift
        // between signed and unsigned states.
        if (isSign) {
            bt_upload.setVisibility(View.VISIBLE);
        } else {
            bt_upload.setVisibility(View.INVISIBLE);
        }
        // After any signature attempt, empty or not, the sign button's label changes to "sign
        // again".
        bt_sign.setText("重新签名");
        hideLoading();
    }

    /**
     * 根据合同是否上传决定支付按钮是否可点击
     */
    private void showPayBtn(){
        // Starts from the disabled grey state and switches to enabled blue only when the signed
        // contract has been recorded.
        bp_pay.setEnabled(false);
        bp_pay.setTextColor(Color.GRAY);
        bp_pay.setBackground(getDrawable(R.drawable.btn_bg_gery));

        if (!isUpload) {
            return;
        }

        bp_pay.setEnabled(true);
        bp_pay.setTextColor(Color.WHITE);
        bp_pay.setBackground(getDrawable(R.drawable.btn_bg_blue));

    }

    /**
     * Runs as the body of a new Thread in pdfModel: it uploads the file synchronously on that
     * thread, then enqueues signedcontract with the returned server path.
     */
    private class UploadImg extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                // Nothing to send; the finally block still clears the loading.
                if (StringUtils.isEmpty(local_signature_path)) {
                    return;
                }
                String imagePath = local_signature_path;
                LogUtils.d("imagePath : %s", imagePath);
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                File file = new File(imagePath);
                // The whole PDF goes as one form part named "file", keeping its local file name.
                RequestBody body2 = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file", file.getName(), body2);
                List<MultipartBody.Part> parts = builder.build().parts();

                Call<BaseResponse<Object>> response = ApiManager.getApi().uploadFile(parts);
                // execute() blocks this worker thread until the upload returns. A null body throws
                // in the next line and lands in the catch.
                BaseResponse<Object> rsp = response.execute().body();
                LogUtils.d("上传图片结果" + rsp.toString());
                if (rsp.getCode().equals(C.API.SUCCESS_CODE)) {
                    JSONObject json = JSONObject.parseObject(JSON.toJSONString(rsp.getData()));
                    // Stored as soon as the upload succeeds; this path is one of the two
                    // conditions the pay click checks.
                    net_signature_path = json.getString("filePath");

                    LogUtils.d("上传完");
                    ApiManager.getApi().signedcontract(info.getId(), net_signature_path)
                            .enqueue(new Callback<BaseResponse<Object>>() {
                                @Override
                                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                    if (response.body() == null) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    JSONObject resp = (JSONObject) JSON.parse(response.body().toString());
                                    Integer code = resp.getInteger("code");
                                    // Only code 0 from signedcontract marks the contract as
                                    // uploaded and enables the pay button.
                                    if (code != null && code.equals(0)) {
                                        ToastUtils.showLongToast("合同上传成功！");
                                        isUpload = true;
                                        showPayBtn();
                                    } else {
                                        ToastUtils.showLongToast("合同上传失败！");
                                    }
                                }
                                @Override
                                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                }
                            });
                } else {
                    ToastUtils.showShortToast(rsp.getMsg());
                }

            } catch (Exception e) {
                // Any exception, including a null response body, ends here with a retry toast
                // posted to the UI thread.
                runOnUiThread(()->hideLoading());
                LogUtils.d("上传出错", e);
                runOnUiThread(() -> ToastUtils.showLongToast("上传图片出错，请重试"));
            } finally {
                // Runs on every path, so after an error the loading is hidden twice.
                runOnUiThread(()->hideLoading());
            }
        }
    }

    final void pdfModel(){
        // The page takes the container's measured size, so it matches the on-screen contract with
        // its signature at one-to-one scale.
        int totalHeight = bp_p_c.getMeasuredHeight();
        int totalWidth = bp_p_c.getMeasuredWidth();

        // create a new document
        PdfDocument document = new PdfDocument();

        // create a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(totalWidth, totalHeight, 1).create();

        // start a page
        PdfDocument.Page page = document.startPage(pageInfo);
        // Drawing the view onto the page canvas captures every rendered contract page and the
        // signature in a single tall page.
        Canvas canvas = page.getCanvas();

        // draw something on the page
        bp_p_c.draw(canvas);
        // finish the page
        document.finishPage(page);

        // write the document content
        String targetPdf = Environment.getExternalStorageDirectory()+File.separator+"contract.pdf";
        // Writes to the external storage root, a different file from the unsigned copy kept in the
        // app's contract folder; a write error is only printed.
        try {
            File pdfPath = new File(targetPdf);
            if (pdfPath.exists()) {
                pdfPath.delete();
            }
            document.writeTo(new FileOutputStream(pdfPath));

        } catch (IOException e) {
            e.printStackTrace();
        }
        document.close();
        // Set even when writing failed, so UploadImg still tries to send whatever file exists at
        // this path.
        local_signature_path = targetPdf;
        // The upload is started from the UI thread on a new thread; UploadImg's run body executes
        // there.
        runOnUiThread(()->{
            new Thread(new UploadImg()).start();
        });
    }
}
