/*
 * Shows a purchase summary for data records passed in through the launching Intent and runs a
 * two-step server purchase. After the user confirms, startBuy sends the BuyDataDto fields to
 * buyData, and the order id from that reply is passed to payOrder. A loading indicator stays up
 * from the start of buyData until payOrder answers or either request fails. When the balance is
 * short, the order id is kept in waitPayOrderId and the top-up screen opens; a PayMessage arriving
 * later on the EventBus offers to pay that same order again. On success the activity finishes and
 * posts NavigationBarMsg(3).
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.msg.PayMessage;
import com.bribetia.android.phone.ui.data.BuyDataDto;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BuyCallPayActivity extends BaseActivity {

    @BindView(R.id.industry)
    TextView industry;
    @BindView(R.id.area_name)
    TextView area_name;
    @BindView(R.id.census_name)
    TextView census_name;
    @BindView(R.id.model)
    TextView model;
    @BindView(R.id.num)
    TextView numV;
    @BindView(R.id.bp_s_price)
    TextView bp_s_price;
    @BindView(R.id.bp_t_price)
    TextView bp_t_price;

    /**
     * Total price read from the Intent, shown in both price views and in the confirmation dialog;
     * it is 0.0 when the extra is missing.
     */
    Double price = 0.00;
    /**
     * Purchase parameters parsed from the JSON string in the "dto" extra; its model, region and
     * census-region ids and its quantity are the arguments of buyData.
     */
    BuyDataDto buyDataDto;

    /**
     * Created with the activity on the main thread, so posts through it run showLoading and
     * hideLoading on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so handleData receives PayMessage events
        // for the whole life of the activity, including while the top-up screen is in front.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String industry_name = intent.getStringExtra("industry_name");
        String area_name = intent.getStringExtra("area_name");
        String census_name = intent.getStringExtra("census_name");
        String model_name = intent.getStringExtra("model_name");
        Integer num = intent.getIntExtra("num",0);
        price = intent.getDoubleExtra("price",0.00);
        buyDataDto = JSONObject.parseObject(intent.getStringExtra("dto"),BuyDataDto.class);

        industry.setText(industry_name);
        this.area_name.setText(area_name);
        this.census_name.setText(census_name);
        model.setText(model_name);
        numV.setText(num+"");

        // Concatenating a Double prints no fixed decimals: a price of 12.5 shows as ¥12.5 here,
        // while the confirmation dialog formats it as 12.50.
        bp_s_price.setText("¥"+price);
        bp_t_price.setText("¥"+price);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_call_pay;
    }

    @OnClick({
            R.id.bp_back,
            R.id.bp_pay,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bp_back:
                finish();
                break;
            case R.id.bp_pay:
                // Only the right button starts the purchase; the left button just closes the
                // dialog.
                showDialog("提示", String.format(Locale.CHINA,"确认支付 ：%.2f 元 ，购买数据?",price), "确定", (holder, btn, dialog) -> {
                    switch (btn.getId()) {
                        case R.id.btn_left:
                            dialog.dismiss();
                            break;
                        case R.id.btn_right:
                            dialog.dismiss();
                            startBuy();
                            break;
                    }
                });
                break;
        }
    }

    /**
     * Order id kept when payment stopped for lack of balance; non-null means an order is waiting
     * to be paid after topping up, which handleData checks.
     */
    private Integer waitPayOrderId;

    private void startBuy() {
        // Left up through the whole chain: the success branch below does not hide it, and payOrder
        // hides it once its own reply arrives.
        handler.post(this::showLoading);
        LogUtils.d("购买数据。。。。 ： " + JSONObject.toJSONString(buyDataDto));
        ApiManager.getApi().buyData(
                buyDataDto.getModelId(),
                buyDataDto.getInProvinceId(),
                buyDataDto.getInCityId(),
                buyDataDto.getCensusProvinceId(),
                buyDataDto.getCensusCityId(),
                buyDataDto.getQuantity()
        ).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    // A reply with no body, such as an HTTP error status, is routed to onFailure
                    // so the indicator is hidden and the same failure toast is shown.
                    onFailure(call, new HttpException(response));
                    return;
                }
                LogUtils.d("buy success " + response.body().toString());
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // The order id comes back as an untyped value; going through its string and a
                    // Double accepts both whole and decimal forms, so 123 and 123.0 both become
                    // 123.
                    payOrder(Double.valueOf(baseResponse.getData().toString()).intValue());
                } else {
                    handler.post(BuyCallPayActivity.this::hideLoading);
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BuyCallPayActivity.this::hideLoading);
                Log.e("bgData", "buyData 请求失败 ", t);
                ToastUtils.showShortToast("购买失败");
            }
        });
    }


    private void payOrder(Integer orderId) {
        ApiManager.getApi().payOrder(orderId).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Hidden once for every reply that has a body, before any branch below, so each
                // outcome leaves the indicator closed.
                handler.post(BuyCallPayActivity.this::hideLoading);
                LogUtils.d("payOrder " + response.body().toString());
                BaseResponse<Object> baseResponse = response.body();
                // A shortage is detected either by this exact message text or by code 1101 further
                // down; both paths store the order id and open PayActivity with source 1.
                if ("当前余额不足".equals(baseResponse.getMsg())) {
                    waitPayOrderId = orderId;
                    startActivity(new Intent(APP.getInstance().getCurActivity(), PayActivity.class).putExtra("source", 1));
                    ToastUtils.showShortToast("余额不足，请先充值余额!");
                    return;
                }
                if (0 == baseResponse.getCode()) {
                    if (baseResponse.getData() != null) {
                        JSONObject jsonResponse = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()));
                        Integer total = jsonResponse.getInteger("total");
                        Integer delivery = jsonResponse.getInteger("delivery");
                        // Partial delivery: with total 100 and delivery 80 the dialog reports 80
                        // delivered and 20 not delivered, then returns before the plain success
                        // dialog.
                        if (total != null && delivery != null && total > delivery) {
                            showDialog("购买结果", String.format(Locale.CHINA,"已交付%d 条，未交付%d 条", delivery, total - delivery), "去数据列表", (holder, view, dialog) -> {
                                switch (view.getId()) {
                                    case R.id.btn_left:
                                        dialog.dismiss();
                                        break;
                                    case R.id.btn_right:
                                        dialog.dismiss();
                                        // Finishing and then posting NavigationBarMsg(3) also
                                        // makes CallActivity, which subscribes to that message,
                                        // finish itself.
                                        BuyCallPayActivity.this.finish();
                                        EventBus.getDefault().post(new NavigationBarMsg(3));
                                        break;
                                }
                            });
                            return;
                        }
                    }
                    showDialog("购买成功", "是否进入数据列表?", "确定", (holder, view, dialog) -> {
                        switch (view.getId()) {
                            case R.id.btn_left:
                                dialog.dismiss();
                                break;
                            case R.id.btn_right:
                                dialog.dismiss();
                                BuyCallPayActivity.this.finish();
                                EventBus.getDefault().post(new NavigationBarMsg(3));
                                break;
                        }
                    });


                } else if (1101 == baseResponse.getCode()) {
                    ToastUtils.showShortToast("余额不足，请先充值余额!");
                    waitPayOrderId = orderId;
                    Intent intent = new Intent(APP.getInstance().getCurActivity(), PayActivity.class);
                    intent.putExtra("source",1);
                    startActivity(intent);
                } else if (500 == baseResponse.getCode()) {
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BuyCallPayActivity.this::hideLoading);
                Log.e("bgData", "payOrder 请求失败 ", t);
                ToastUtils.showShortToast("购买失败");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it may show a dialog; a PayMessage is ignored unless an
     * unpaid order id was stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(PayMessage payMessage) {
        LogUtils.d("收到支付消息 ： " + JSONObject.toJSONString(payMessage) + "  waitPayOrderId :" + waitPayOrderId);
        if (waitPayOrderId != null) {
            showIsPayDone();
        }
    }

    private void showIsPayDone() {
        showDialog("提示", "是否继续购买?", "确定", (holder, view, dialog) -> {
            switch (view.getId()) {
                case R.id.btn_left:
                    dialog.dismiss();
                    break;
                case R.id.btn_right:
                    // Pays the stored order instead of calling startBuy again, so buyData is not
                    // called a second time; waitPayOrderId is not cleared here.
                    payOrder(waitPayOrderId);
                    dialog.dismiss();
                    break;
            }
        });
    }


}
