/*
 * Sends POST requests with a JSON body and GET requests through the ApiService from ApiManager,
 * and returns at once; results arrive later through the HttpCallback. Each response body is read
 * as a string and checked for the login-expiry codes 402 and 1002. Then it goes to onSuccess;
 * transport, empty-body and read failures go to onError. One shared instance comes from
 * getInstance. The static isToRetryLogin flag is set once the redirect to MainActivity has run,
 * and after that retryLogin posts nothing.
 */
package com.bribetia.android.phone.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.MainActivity;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HttpClient {

    private static final String TAG = "bgData_HttpClient";

    /**
     * volatile makes the double-checked locking in getInstance safe: another thread never sees a
     * reference to a half-built instance.
     */
    private volatile static HttpClient instance;
    /**
     * Read by retryLogin on the calling thread but set true only inside the task it posts to the
     * main thread.
     */
    private static AtomicBoolean isToRetryLogin = new AtomicBoolean(false);
    /**
     * Created on first use by getMainHandler and then reused.
     */
    private Handler mainHandler = null;

    private HttpClient() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second, under the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * parameter is sent unchanged as the request body with a UTF-8 JSON content type.
     */
    public void reqPostHttp(String url, String parameter, final HttpCallback callback) {
        try {
            ApiService service = ApiManager.getApi();
            RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameter);
            Call<ResponseBody> call = service.reqPost(url, body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit leaves body() null for non-2xx responses, so such responses go
                    // through onFailure and reach the caller as onError with the HttpException
                    // text.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    try {
                        // string() reads and closes the body, so it can be read only once; the
                        // same string feeds both the expiry check and onSuccess.
                        String result = response.body().string();
                        // Runs before onSuccess, so an expiry code still posts the redirect while
                        // the caller also receives the body.
                        checkLoginExpiry(result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "reqPostHttp onResponse exception: " + e.toString());
                        if (callback != null) {
                            callback.onError(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "reqPostHttp onFailure: " + t.toString());
                    if (callback != null) {
                        callback.onError(t.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Reached only by failures while building or enqueuing the call; failures during the
            // exchange arrive through onFailure instead.
            callback.onError("请求失败!");
        }
    }

    /**
     * A null map selects the one-argument reqGet; otherwise the map goes to the two-argument
     * overload.
     */
    public void reqGetHttp(String url, Map<String, String> map, final HttpCallback callback) {
        try {
            ApiService service = ApiManager.getApi();
            Call<ResponseBody> call = null;
            if (map == null) {
                call = service.reqGet(url);
            } else {
                call = service.reqGet(url, map);
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Same handling as in reqPostHttp: a response with no body is reported through
                    // onFailure.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    try {
                        String result = response.body().string();
                        checkLoginExpiry(result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "reqGetHttp onResponse exception: " + e.toString());
                        if (callback != null) {
                            callback.onError(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "reqGetHttp onFailure: " + t.toString());
                    if (callback != null) {
                        callback.onError(t.toString());
                    }
                }
            });
        } catch (Exception e) {
            callback.onError("请求失败!");
        }
    }

    /**
     * Expects a JSON object with an integer "code" (0 when missing). 402 passes a fixed message to
     * retryLogin, and 1002 passes the server's "msg".
     */
    private void checkLoginExpiry(String result) {
        JSONObject object = JSONObject.parseObject(result);
        Log.i(TAG, "reqPostHttp onResponse: " + result);
        int code = object.getIntValue("code");

        // Both codes lead to the same redirect path; any other code, including the 0 used for a
        // missing field, does nothing.
        if (402 == code) {
            retryLogin("登录已过期，请重新登录！");
        }
        if (1002 == code){
            retryLogin(object.getString("msg"));
        }
    }

    /**
     * Several expiry responses can each post a task before the first one runs and sets the flag.
     */
    private void retryLogin(String msg) {
        if (!isToRetryLogin.get()) {
            mainHandler = getMainHandler();
            mainHandler.post(() -> {
                // The current activity serves as the context for the Intent that opens
                // MainActivity.
                Activity activity = APP.getInstance().getCurActivity();
                ToastUtils.showLongToast("登录已过期");
                activity.startActivity(new Intent(activity, MainActivity.class));
                isToRetryLogin.set(true);
            });
        }
    }


    /**
     * Binds to the main Looper, so the posted toast and activity start run on the UI thread
     * whatever thread the response arrived on.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

}
