/*
 * Offers a list of two payment methods, Alipay and WeChat, and holds code for launching either
 * payment. initView builds the RecyclerView from getPayTypeData and registers a WXManager, which
 * onDestroy unregisters. Selecting a row reports an index string, and refresh turns it into
 * currentPayType. alipay and wxpay each run on a new thread and end by sending a what = 3 message
 * with a resultStatus map to handler. The handler posts a PayMessage on EventBus for "9000" and
 * shows a failure toast otherwise.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.apkfuns.logutils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.PayMessage;
import com.bribetia.android.phone.pay.alipay.AliPayResult;
import com.bribetia.android.phone.pay.alipay.AliRechargeModel;
import com.bribetia.android.phone.share.OnResponseListener;
import com.bribetia.android.phone.share.WXManager;
import com.bribetia.android.phone.ui.adapter.PayRecycleViewAdapter;
import com.bribetia.android.phone.ui.data.PayModel;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付方式
 */

public class FragmentPay extends BaseFragment {

    @BindView(R.id.tv_industry)
    TextView industryNameTV;

    @BindView(R.id.recycle_pay_type)
    RecyclerView recyclerView;

    /**
     * Layout manager for the payment list, created in initPayType.
     */
    private LinearLayoutManager mLinearLayoutManager;

    private LinearLayoutManager mLinearLayoutManager1;


    private PayRecycleViewAdapter mRecycleViewAdapter;


    /**
     * Rows in display order, index 0 Alipay and 1 WeChat; refresh reads it by position.
     */
    private ArrayList<PayModel> payTypeModels;


    /**
     * A Handler without a Looper uses the one of the thread creating the fragment. Posts and
     * messages run on that thread. A pay result (what = 3) is read as on the recharge screen:
     * "9000" is announced as a PayMessage, anything else is a failed payment.
     */
    Handler handler = new Handler(msg -> {
        // Only what = 3 is acted on; other messages are swallowed because the callback returns
        // true.
        if (msg.what == 3) {
            PayMessage payMessage = new PayMessage();
            payMessage.setResult(new AliPayResult((Map<String, String>) msg.obj));
            if (TextUtils.equals(payMessage.getResult().getResultStatus(), "9000")) {
                EventBus.getDefault().post(payMessage);
            } else {
                ToastUtils.showLongToast("支付失败");
            }
        }
        return true;
    });

    /**
     * Payment method last picked in the list; null until the first selection.
     */
    private PayModel currentPayType;

    /**
     * Created and registered in initPayType; the null check in onDestroy covers a fragment
     * destroyed before that ran.
     */
    private WXManager wxManager ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay;
    }


    @Override
    protected void initView() {
        super.initView();
        initPayType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxManager != null) {
            wxManager.unregister();
        }
    }

    private void initPayType(){
        mLinearLayoutManager = new LinearLayoutManager(APP.getInstance().getCurActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getPayTypeData also fills payTypeModels, which refresh depends on, so the list exists
        // before any selection can arrive.
        mRecycleViewAdapter = new PayRecycleViewAdapter(getPayTypeData());
        // Only the currentIndex string reported by the adapter is passed on.
        mRecycleViewAdapter.setRadioListner((view,currentIndex,position)->{
            refresh(currentIndex);
        });
        recyclerView.setAdapter(mRecycleViewAdapter);
        wxManager = new WXManager(APP.getInstance().getCurActivity());
        wxManager.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String message) {

            }
        });
        // register here pairs with unregister in onDestroy.
        wxManager.register();
    }

    private void refresh(String currentIndex){
        // The assignment is posted to handler, so it runs on the handler's thread after messages
        // already queued. For example, "1" selects payTypeModels.get(1), the WeChat row. A
        // non-numeric index throws NumberFormatException inside the posted task.
        handler.post( ()-> {
            currentPayType = payTypeModels.get(Integer.valueOf(currentIndex));
        });
    }

    private ArrayList<PayModel> getPayTypeData() {
        payTypeModels = new ArrayList<>();
        // The last argument differs per method: "1" here, "2" for WeChat.
        PayModel alipay = new PayModel(getResources().getDrawable(R.mipmap.icon_pay_zfb, null), "支付宝", "", "1");
        PayModel wechatPay = new PayModel(getResources().getDrawable(R.mipmap.icon_pay_wx, null), "微信", "", "2");
        payTypeModels.add(alipay);
        payTypeModels.add(wechatPay);
        LogUtils.d("size : "+payTypeModels.size());
        return payTypeModels;
    }


    private void alipay(AliRechargeModel pay){
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs off the main thread; the
        // second argument true asks Alipay to show its loading view.
        new Thread( ()-> {
            PayTask aliPay = new PayTask(APP.getInstance().getCurActivity());
            // 调用支付接口
            Map<String, String> result = aliPay.payV2(pay.getPayStr(), true);
            // The result map is passed on unchanged; handler reads its resultStatus.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = result;
            handler.sendMessage(msg);
        }).start();
    }


    private void wxpay(AliRechargeModel pay){
        new Thread(()->{
            String payStr = pay.getPayStr();
            // An empty payStr sends no request and no message, so handler never hears of the
            // attempt.
            if(!StringUtils.isEmpty(payStr)){
                // payStr must be a JSON object with the lower-case keys read below; a missing key
                // leaves that PayReq field null.
                JSONObject wxPayParam = JSONObject.parseObject(payStr);
                PayReq request = new PayReq();
                request.appId = wxPayParam.getString("appid");
                request.partnerId = wxPayParam.getString("partnerid");
                request.prepayId = wxPayParam.getString("prepayid");
                request.nonceStr = wxPayParam.getString("noncestr");
                request.timeStamp = wxPayParam.getString("timestamp");
                request.packageValue = wxPayParam.getString("package");
                request.sign = wxPayParam.getString("sign");
                // true is mapped to "9000" and false to "8000", so the shared handler reads this
                // result the same way as an Alipay one.
                boolean res = wxManager.getApi().sendReq(request);
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", res ? "9000" : "8000");

                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @OnClick({R.id.tv_industry,R.id.area_name_tips,R.id.census_name_tips,R.id.model_name_tips,R.id.start_buy})
    public void onClick(View view){
    }


}
