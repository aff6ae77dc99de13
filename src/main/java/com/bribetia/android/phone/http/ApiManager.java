package com.bribetia.android.phone.http;

import android.os.Handler;
import android.os.Looper;

import com.bribetia.android.phone.util.PropertiesUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private static ApiService api;
    private static OkHttpClient client;
    private static Retrofit retrofit;
    protected static final Object monitor = new Object();

    private ApiManager() {
    }

    /**
     * Builds the client and Retrofit once. Connect timeout is 15 s and read timeout 20 s, and
     * every request goes through HttpInterceptor.
     */
    private static void init() {
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(new HttpInterceptor())
                .build();
        // Retrofit requires the baseUrl property to end with "/", and relative paths in ApiService
        // resolve against it.
        // Replies come on the main thread, as Retrofit gives them on the phone; say it for hosts that are not Dalvik.
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder().client(client).callbackExecutor(main::post)
                .baseUrl(PropertiesUtil.getValue("baseUrl"))
                .addConverterFactory(
                        GsonConverterFactory.create()).build();
    }

    /**
     * Lazy shared instance. The outer null check skips the lock once api exists.
     */
    public static ApiService getApi(){
        if(api == null)
        {
            synchronized (monitor)
            {
                // Checking retrofit rather than api means init runs once even if two threads both
                // enter the lock.
                if(retrofit == null)
                {
                    init();
                }
                api = retrofit.create(ApiService.class);
            }
        }
        return api;
    }

}
