/*
 * Shows a splash screen and, after 2 s, opens the screen that isNeedLogin chose. That is
 * GuideActivity on first launch, MainActivity or RegisterActivity when a stored token leads to a
 * successful profile request, and LoginActivity otherwise. The profile request is asynchronous,
 * and its choice counts only if it arrives before the delayed runnable runs. A late or failed
 * response leaves the intent null, which opens LoginActivity. The intent field is the only state
 * shared between isNeedLogin, its callback and the delayed runnable.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.data.UserInfoDto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    Intent intent;

    Handler handler = new Handler();

    SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucent();// 设置状态栏透明
        // 首次进入App加载欢迎页
        // 判断是否需要登录
        isNeedLogin();
        // 2s 后跳转
        handler.postDelayed(() -> {
            // A null intent means nothing was chosen in time, so LoginActivity is opened.
            intent = intent == null ? new Intent(this, LoginActivity.class) : intent;
            startActivity(intent);
            finish();
        }, 2000);
    }

    /**
     * 判断是否需要登陆,
     */
    private void isNeedLogin() {
        // 判断是否是首次登陆
        boolean isFirst = helper.getBoolean("isFirstLogin", true);
        if (isFirst) {
            // 直接返回
            intent = new Intent(this, GuideActivity.class);
            // The flag is cleared at once, so the guide shows on the first launch only.
            helper.put("isFirstLogin", false);
            return;
        }
        // 1、values是否存在Token,如果存在获取个人资料接口
        String token = helper.getString("token");
        // With no stored token no request is made, and the login screen follows.
        if (StrUtil.isEmpty(token)) {
            return;
        }

        ApiManager.getApi().mine().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) { // 无论获取空或者非空都解析
                    // The success code alone decides; the data is parsed whether it is empty or
                    // not.
                    APP.getInstance().initSafeConfig();
                    intent = new Intent(HomeActivity.this, MainActivity.class);

                    // 登录成功
                    UserInfoDto userInfoDto = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()), UserInfoDto.class);
                    // 存储登陆信息
                    helper.put("loginUser", JSONObject.toJSONString(userInfoDto));
                    // 存储uid
                    helper.put("uid", userInfoDto.getMobile());

                    // A profile with an empty name goes to RegisterActivity instead of
                    // MainActivity.
                    if (StrUtil.isEmpty(userInfoDto.getName())) { // 跳转到完善资料接口
                        intent = new Intent(HomeActivity.this, RegisterActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // A failure is only logged, so the intent stays null and LoginActivity is opened.
                LogUtils.e(t);
            }
        });
    }

    /**
     * 设置状态栏透明
     */
    public void setTranslucent() {
        // Makes the status bar translucent so the splash content can draw behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
