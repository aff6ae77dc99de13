/*
 * Shows the signed-in user's profile and money figures and keeps them current. initData first
 * fills the screen from the JSON cached under "loginUser". After that, onResume and every
 * pull-to-refresh call refresh, which fetches the profile through ApiManager, writes it back to
 * that cache (plus the mobile number under "uid") and redraws it via showUserInfo. The userInfo
 * field is the state these steps share, and showUserInfo must run only after it is set. Taps on
 * the bound buttons either open another activity or show a placeholder toast.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.BillActivity;
import com.bribetia.android.phone.ui.MsgActivity;
import com.bribetia.android.phone.ui.PayActivity;
import com.bribetia.android.phone.ui.SettingActivity;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.util.BitmapUtil;
import com.bribetia.android.phone.util.StatusBarUtil;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心
 */

public class FragmentMine extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.user_name)
    TextView userNameTV;

    @BindView(R.id.user_mobile)
    TextView userMobileTV;

    @BindView(R.id.user_money)
    TextView moneyTV;

    @BindView(R.id.user_balance)
    TextView balanceTV;

    @BindView(R.id.user_freeze)
    TextView freezeTV;

    @BindView(R.id.user_vip)
    View vipImgView;

    @BindView(R.id.user_thumb)
    ImageView userThumbImg;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Latest profile, set from the cache in initData or from the server in refresh; showUserInfo
     * dereferences it without a null check.
     */
    UserInfoDto userInfo;


    /**
     * Two-decimal format applied to every amount after the stored integer is divided by 100, e.g.
     * 12345 is shown as "123.45".
     */
    String moneyFormat = "%.2f";



    @Override
    protected void initView() {
        super.initView();
        // Uses the activity that APP reports as current, together with the toolbar, for the status
        // bar colouring.
        StatusBarUtil.setGradientColor(APP.getInstance().getCurActivity(),toolbar);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each pull gesture reruns the same network refresh that onResume triggers; refresh ends
        // the spinner in every branch.
        smartRefreshLayout.setOnRefreshListener((refreshLayout)->refresh());
    }

    @OnClick({R.id.recharge_btn,R.id.my_bill,R.id.user_msg,R.id.user_setting,
        R.id.user_gift,R.id.user_coupon,R.id.user_cooperate})
    public void onClick(View view){
        // Recharge, bill, messages and settings open their activities; gift, coupon and cooperate
        // fall through to the placeholder toast.
        switch (view.getId()){
            case R.id.my_bill:
                startActivity(new Intent(getContext(),BillActivity.class));
                break;
            case R.id.recharge_btn:
                startActivity(new Intent(getContext(),PayActivity.class));
                break;
            case R.id.user_msg:
                startActivity(new Intent(getContext(),MsgActivity.class));
                break;
            case R.id.user_setting:
                startActivity(new Intent(getContext(),SettingActivity.class));
                break;
            default:
                ToastUtils.showShortToast("建设中");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        super.initData();
        // helper comes from BaseFragment; this key must match the one refresh writes, so the last
        // successful fetch is shown before the network answers.
        String data = helper.getString("loginUser");
        // With an empty cache nothing is drawn and userInfo stays null until refresh succeeds.
        if(!StrUtil.isEmpty(data)){
            userInfo = JSONObject.parseObject(data,UserInfoDto.class);
            showUserInfo();
        }
    }


    private void showUserInfo(){
        String username = userInfo.getName();
        // Falls back to the mobile number when the name is empty.
        if(StrUtil.isEmpty(username)){
            username = userInfo.getMobile();
        }
        LogUtils.d("用户名长度 ： "+ StringUtils.getWordCount(username));
        // Long names are cut to a prefix plus "...": a word count of 20 keeps substring(0, 5),
        // i.e. count/4 characters.
        if(StringUtils.getWordCount(username) > 16) {
            username = username.substring(0,StringUtils.getWordCount(username)/4) +"...";
        }
        userNameTV.setText(username);
        userMobileTV.setText(userInfo.getMobile());
        // Available amount is balance minus frozen money, both stored as integers scaled by 100:
        // balance 10000 and freeze 2500 give lc 7500, shown as "75.00".
        int lc = userInfo.getBalance()-userInfo.getFreezeMoney();
        moneyTV.setText(String.format(moneyFormat,lc/100.0));
        balanceTV.setText(String.format(moneyFormat,userInfo.getBalance()/100.0));
        double freeze = userInfo.getFreezeMoney()/100.0;
        // Frozen money is shown as a magnitude, so -2500 is displayed as "25.00"; lc above uses
        // the signed value.
        if(freeze < 0){
            freeze = freeze * -1 ;
        }
        freezeTV.setText(String.format(moneyFormat,freeze));

        LogUtils.d("headImg  is  :"+userInfo.getHdHeadImgUrl());

        // The badge is only ever made visible here; an empty identity number leaves it as the
        // layout set it.
        if(!StrUtil.isEmpty(userInfo.getIdentityNumber())){
            vipImgView.setVisibility(View.VISIBLE);
        }

        if( !StrUtil.isEmpty(userInfo.getHdHeadImgUrl())){
            // The bitmap is built on a plain background thread and handed back through
            // runOnUiThread, since Android views may only be changed on the UI thread.
            new Thread( ()-> {
                Bitmap bmp = BitmapUtil.getRoundedCornerBitmap(userInfo.getHdHeadImgUrl(), 16.0f);
                // A null bitmap leaves whatever image the view already shows.
                if (bmp != null) {
                    APP.getInstance().getCurActivity().runOnUiThread(() -> {
                        userThumbImg.setImageBitmap(bmp);
                    });
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches fresh data on every return to the screen, not only the first.
        refresh();
    }

    private void refresh(){
        // Retrofit on Android delivers these callbacks on the main thread, so views are touched
        // directly.
        ApiManager.getApi().mine().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> res = response.body();
                // Retrofit gives a null body for non-success HTTP codes; the spinner is then ended
                // as failed and the old data stays.
                if(res == null){
                    smartRefreshLayout.finishRefresh(false);
                    return;
                }
                if(C.API.SUCCESS_CODE.equals(res.getCode())){
                    // data arrives as an untyped Object, so it is serialized back to JSON and
                    // parsed into UserInfoDto.
                    userInfo = JSONObject.parseObject(JSONObject.toJSONString(res.getData()),UserInfoDto.class);
                    helper.put("loginUser",JSONObject.toJSONString(userInfo));
                    helper.put("uid",userInfo.getMobile());
                    // Closes the header as successful after a 1000 ms delay; showUserInfo below
                    // runs at once, without waiting for it.
                    smartRefreshLayout.finishRefresh(1000);
                    showUserInfo();
                } else {
                    // Any code other than C.API.SUCCESS_CODE keeps the cached data on screen and
                    // marks the refresh as failed.
                    smartRefreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Network or conversion failure: logged, spinner ended as failed, previous data
                // kept.
                LogUtils.e(t);
                smartRefreshLayout.finishRefresh(false);
            }
        });
    }
}
