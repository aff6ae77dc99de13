/*
 * Recharge screen: the user enters an amount, picks a payment type from a two-item list, and pays
 * through either the Alipay SDK or the WeChat open SDK. Both the amount watcher and the list's
 * radio listener update the submit button, which is enabled once an amount of at least 1 and a
 * type are both set. A press on submit creates an order on the server, and its data is passed
 * through a Handler message to the chosen payment path. Both paths end in a message with what 3
 * carrying a resultStatus map, which hides loading, records the result in payMessage and closes
 * the screen on "9000", posting over EventBus only when source is 1.
 */
package com.bribetia.android.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.apkfuns.logutils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.msg.PayMessage;
import com.bribetia.android.phone.pay.alipay.AliPayResult;
import com.bribetia.android.phone.share.OnResponseListener;
import com.bribetia.android.phone.share.WXManager;
import com.bribetia.android.phone.ui.adapter.PayRecycleViewAdapter;
import com.bribetia.android.phone.ui.data.PayModel;
import com.bribetia.android.phone.util.EditTextUtil;
import com.bribetia.android.phone.util.SoftHideKeyBoardUtil;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayActivity extends BaseActivity {

    @BindView(R.id.recycle_pay_type)
    RecyclerView recyclerView;

    @BindView(R.id.et_pay_amount)
    EditText payAmount;

    @BindView(R.id.tv_pay_back)
    View back;

    @BindView(R.id.button_pay)
    Button submit;

    private ArrayList<PayModel> payTypeModels;

    /**
     * Null until a list item is checked; refresh sets it from payTypeModels by the item's
     * position.
     */
    private PayModel currentPayType;

    /**
     * Null while the amount field is empty, otherwise the parsed field text; createOrder sends it
     * as the recharge amount.
     */
    private Double waitPayAmount;

    private WXManager wxManager;

    /**
     * Created as a field while the activity is constructed, so it is tied to that thread's looper
     * and handleMessage runs there; the background payment threads hand their results back through
     * it.
     */
    private Handler handler = new MyHandler();

    /**
     * Read from the intent extra "source" with default 0; only the value 1 makes a successful
     * payment post payMessage over EventBus.
     */
    int source = 0;

    PayMessage payMessage = new PayMessage();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_pay;
    }

    /**
     * Maps the chosen type to a message code, 1 for "alipay" and 2 for "wxpay", and sends the
     * server's order data as msg.obj; the list built by getPayTypeData holds only these two types.
     */
    private void callPay(String data) {
        Message msg = new Message();
        if ("alipay".equals(currentPayType.getType())) {
            msg.what = 1;
        } else if ("wxpay".equals(currentPayType.getType())) {
            msg.what = 2;
        }
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    protected void initData() {
        this.source = getIntent().getIntExtra("source",0);
    }

    @OnClick({R.id.tv_pay_back, R.id.button_pay})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_pay_back:
                finish();
                break;
            case R.id.button_pay:
                createOrder();
                break;
        }

    }

    @Override
    protected void setListener() {
        this.payAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditTextUtil.keepTwoDecimals(payAmount, 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit re-evaluates the button. For example, typing "0.5" with a type
                // selected gives 0.5, below 1, so the button stays disabled with the prompt text;
                // changing it to "10" enables it.
                if (StrUtil.isEmpty(s.toString())) {
                    waitPayAmount = null;
                    submit.setText("请选择支付方式和最少充值1元");
                    submit.setBackground(getDrawable(R.drawable.btn_bg_unready));
                    submit.setEnabled(false);
                } else {
                    waitPayAmount = Double.parseDouble(s.toString());
                    if (waitPayAmount >= 1 && currentPayType != null) {
                        submit.setText("立即支付");
                        submit.setBackground(getDrawable(R.drawable.btn_bg_blue));
                        submit.setEnabled(true);
                    } else {
                        submit.setText("请选择支付方式和最少充值1元");
                        submit.setBackground(getDrawable(R.drawable.btn_bg_blue));
                        submit.setEnabled(false);
                    }

                }

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        SoftHideKeyBoardUtil.assistActivity(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);

        // The radio listener passes the checked item's position as a String, which refresh turns
        // back into an index into the same list built by getPayTypeData.
        PayRecycleViewAdapter payRecycleViewAdapter = new PayRecycleViewAdapter(getPayTypeData());
        payRecycleViewAdapter.setRadioListner((text, position, checked) -> {
            refresh(position);
        });
        recyclerView.setAdapter(payRecycleViewAdapter);

        submit.setEnabled(false);

        wxManager = new WXManager(this);
        wxManager.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("WXManager onSuccess");

            }

            @Override
            public void onCancel() {
                LogUtils.d("WXManager onCancel");
            }

            @Override
            public void onFail(String errMsg) {
                LogUtils.d("WXManager onFail :" + errMsg);
            }
        });
        // Registered here and unregistered in onDestroy; wxpay sends its request through
        // wxManager.getApi(), so it depends on this setup.
        wxManager.register();

    }

    private void createOrder() {
        // The loading view is hidden only by the failure paths here and by the what-3 message
        // after payment, so after a successful order it stays up while the payment path runs.
        handler.post(() -> showLoading(true));

        ApiManager.getApi().recharge(Double.valueOf(waitPayAmount), currentPayType.getType()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

                BaseResponse responseRaw = response.body();

                LogUtils.d("创建订单结果 ： " + responseRaw.toString());

                if (responseRaw.getCode().equals(0)) {
                    callPay(responseRaw.getData().toString());
                } else {
                    handler.post(()->hideLoading());
                    ToastUtils.showShortToast(responseRaw.getMsg());
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(()->hideLoading());
                LogUtils.d("创建订单失败", t);
                ToastUtils.showShortToast("支付失败");
            }
        });

    }


    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝交互。
                    payMessage.setPayType(1);
                    alipay(msg.obj.toString());
                    break;
                case 2:
                    // 微信支付交互。

                    payMessage.setPayType(2);
                    wxpay(msg.obj.toString());
                    break;
                case 3:
                    hideLoading();

                    // msg.obj is a Map from either path, the payV2 result or the map built in
                    // wxpay, so AliPayResult reads the status the same way for both.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    payMessage.setResult(aliPayResult);
                    LogUtils.d("支付结果 ： " + aliPayResult);

                    // On the WeChat path the status only reflects whether sendReq returned true,
                    // which maps to "9000"; false maps to "8000" and reaches the else branch.
                    if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                        //支付成功

                        if(source == 1){
                            EventBus.getDefault().post(payMessage);
                        }
                        finish();

                    } else {

                        ToastUtils.showLongToast("支付失败");
                    }
                    break;
            }
        }
    }

    //调起支付宝api
    private void alipay(String data) {

        // payV2 is called on a new thread, and its result reaches the handler's thread as message
        // 3.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayActivity.this);

            Message msg = new Message();
            msg.what = 3;
            msg.obj = alipay.payV2(data, true);
            handler.sendMessage(msg);
        };

        Thread thread = new Thread(payRunnable);
        thread.start();

    }

    //调起微信api
    private void wxpay(String data) {

        Runnable payRunnable = () -> {

            if (StringUtils.isEmpty(data)) {
                return;
            }

            // The order data must be a JSON object with the keys appid, partnerid, prepayid,
            // noncestr, timestamp, package and sign; each value is copied into the matching PayReq
            // field.
            JSONObject json = JSONObject.parseObject(data);

            PayReq request = new PayReq();
            request.appId = json.getString("appid");

            request.partnerId = json.getString("partnerid");

            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.packageValue = json.getString("package");
            request.sign = json.getString("sign");
            LogUtils.d("weixin : " + JSONObject.toJSONString(request));

            boolean payStatus = wxManager.getApi().sendReq(request);

            LogUtils.d("weixin payStatus: " + payStatus);

            String resultStatus = payStatus ? "9000" : "8000";

            Map<String, String> map = new HashMap();
            map.put("resultStatus", resultStatus);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = map;
            handler.sendMessage(msg);

        };

        Thread thread = new Thread(payRunnable);
        thread.start();

    }


    /**
     * The list order fixes the positions used by refresh: index 0 is "wxpay" and index 1 is
     * "alipay", even though the Alipay model is built first.
     */
    private ArrayList<PayModel> getPayTypeData() {
        payTypeModels = new ArrayList<>();
        PayModel payTypeModel1 = new PayModel(getResources().getDrawable(R.mipmap.icon_pay_zfb, null),
                "支付宝", "",
                "alipay");
        PayModel payTypeModel2 = new PayModel(getResources().getDrawable(R.mipmap.icon_pay_wx, null),
                "微信", "",
                "wxpay");

        payTypeModels.add(payTypeModel2);
        payTypeModels.add(payTypeModel1);

        return payTypeModels;
    }


    private void refresh(String id) {

        Integer index = Integer.valueOf(id);

        currentPayType = payTypeModels.get(index);

        if (currentPayType != null && waitPayAmount != null && waitPayAmount >= 1) {
            submit.setText("立即支付");
            submit.setBackground(getDrawable(R.drawable.btn_bg_blue));
            submit.setEnabled(true);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.wxManager != null) {
            this.wxManager.unregister();
        }

    }
}
