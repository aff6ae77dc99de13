/*
 * An OkHttp interceptor that adds the stored token as a query parameter and a USER-AGENT header to
 * requests whose host is not the AAI host. It also logs the URL and any form fields of POST
 * requests. It reads the whole response body to look for codes 1001 and 1002, which send the user
 * to LoginActivity. Because reading uses up the body, it rebuilds the response around the same
 * text, or around a code "500" JSON body when the text is not a JSON object. The static
 * isToRetryLogin flag stops redirects from stacking while one is in progress.
 */
package com.bribetia.android.phone.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.aai.constant.ServerConst;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.HomeActivity;
import com.bribetia.android.phone.ui.LoginActivity;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpInterceptor implements Interceptor {


    /**
     * Static, so it is shared by every interceptor instance.
     */
    static AtomicBoolean isToRetryLogin = new AtomicBoolean(false);

    /**
     * Supplies the token for addParam, and retryLogin clears it.
     */
    private SharedPreferenceHelper preferenceHelper = SharedPreferenceHelper.getInstance();
    private Handler mainHandler = null;


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // URL logging uses originalRequest, so the token that addParam may add never reaches the
        // log.
        Request request = addParam(originalRequest);

        // 打印不带token的地址
        LogUtils.d(originalRequest.url().toString());

        // Only form-encoded POST bodies are logged; other body types are sent without logging
        // their content.
        if ("POST".equals(originalRequest.method())) {
            StringBuilder sb = new StringBuilder();
            if (originalRequest.body() instanceof FormBody) {
                FormBody body = (FormBody) originalRequest.body();
                for (int i = 0; i < body.size(); i++) {
                    // Fields a=1 and b=2 build "a=1,b=2,", and the trailing comma is then removed.
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                }
                // Without this guard an empty form would call delete(-1, 0) and throw.
                if (body.size() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                LogUtils.d("| RequestParams:{" + sb.toString() + "}");
            }
        }
        Response response = chain.proceed(request);
        String originContent = response.body().string();

        try {
            // A body that does not parse as a JSON object ends in the catch, and the call gets the
            // fallback code 500 "网络异常" body instead.
            JSONObject value = JSONObject.parseObject(originContent);

            LogUtils.d(originalRequest.url().toString()+"请求结果:"+value.toString());

            //非aai请求才检查返回码
            if (!request.url().host().contains(ServerConst.AAI_QCLOUD_COM)) {
                int retcode = value.getIntValue("code");

                //收到登录失效的错误码时跳转登录
                if (1001 == retcode) {
                    retryLogin("登录失效");
                }

                if (1002 == retcode) {
                    retryLogin(value.getString("msg"));
                }
            }
        } catch (Exception e) {

            LogUtils.e(e);
            JSONObject value = new JSONObject();
            // A caller reading this body gets code 500, which matches neither login code.
            value.put("code", "500");
            value.put("msg", "网络异常");
            value.put("data", "");
            LogUtils.d("返回的value " + " is" + value.toJSONString());
            originContent = value.toJSONString();
        }
        //响应体已被读取，重新包装后返回
        MediaType mediaType = response.body().contentType();
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, originContent))
                .build();

    }

    /**
     * 添加token参数
     */
    private Request addParam(Request request) {
        // With no stored token the request goes out unchanged, without the USER-AGENT header too.
        String token = preferenceHelper.getString("token");
        if (StrUtil.isEmpty(token)) {
            return request;
        }
        if (request.url().host().contains(ServerConst.AAI_QCLOUD_COM)) {
            return request;
        }
        // setEncodedQueryParameter replaces an existing token parameter instead of adding a second
        // one.
        HttpUrl.Builder builder = request.url().newBuilder()
                .setEncodedQueryParameter("token", token);

        return request.newBuilder()
                .method(request.method(), request.body())
                .header("USER-AGENT", "android")
                .url(builder.build())
                .build();
    }


    //当前已在登录页或首页时就不用再跳转了
    private void retryLogin(String msg) {
        // Set before posting, so responses that arrive while the task is pending see true and post
        // nothing.
        if (!isToRetryLogin.get()) {
            isToRetryLogin.set(true);
            mainHandler = getMainHandler();
            mainHandler.post(() -> {
                Activity activity = APP.getInstance().getCurActivity();
                // Clearing at once lets a later expiry code redirect after the user leaves these
                // screens.
                if (activity instanceof LoginActivity || activity instanceof HomeActivity) {
                    isToRetryLogin.set(false);
                } else {
                    ToastUtils.showLongToast(msg);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("source", 1);
                    activity.startActivity(intent);
                    activity.finish();
                    // An empty token makes addParam skip the token on later requests.
                    preferenceHelper.put("token", "");
                    // Further 1001/1002 responses within 3000 ms of the redirect are ignored, and
                    // the flag is then reset.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isToRetryLogin.set(false);
                        }
                    }, 3000);
                }


            });


        }


    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Delivers the error on the main thread; a null callback is ignored.
     */
    public void onError(HttpCallback callBack, String msg) {
        if (callBack != null) {
            getMainHandler().post(() -> callBack.onError(msg));
        }
    }

}
