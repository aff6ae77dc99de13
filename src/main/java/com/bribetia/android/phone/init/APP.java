/*
 * Keeps process-wide state for the app and starts its services when the process starts. Each
 * activity is pushed onto a stack as it is created and removed when destroyed, and most methods
 * that need a Context or UI read the top of that stack. A 30-second timer counts time only while
 * the user is logged in and not on a call, and asks the server to release call data once the count
 * reaches a limit stored in preferences. initSafeConfig starts independent asynchronous fetches
 * for speech, keyword, dictionary and interest settings, which are kept in fields or preferences.
 * A permission dialog, once finished, reports device details to the server.
 */
package com.bribetia.android.phone.init;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.lzx.musiclibrary.manager.MusicLibrary;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.aai.data.TxCloudConfig;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.msg.AppInitMessage;
import com.bribetia.android.phone.ui.data.AlarmKeyword;
import com.bribetia.android.phone.ui.data.CommonData;
import com.bribetia.android.phone.ui.data.DictConfig;
import com.bribetia.android.phone.ui.data.InterestData;
import com.bribetia.android.phone.util.DeviceInfoUtils;
import com.bribetia.android.phone.util.EncryptUtil;
import com.bribetia.android.phone.util.PropertiesUtil;
import com.bribetia.android.phone.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class APP extends Application {

  /**
   * Set at the start of onCreate, so getInstance returns null before the Application is created.
   */
  private static APP app;
  /**
   * Holds the stored alias, or an empty string when none is stored; jPushConfigAlias replaces it
   * and persists the new value.
   */
  public static String deviceId = "";
  private DictConfig dictConfig;
  private SharedPreferenceHelper preferenceHelper;
  /**
   * Activities in creation order; the last element is the one getCurActivity returns.
   */
  public Stack<Activity> store;
  /**
   * Each counted 30-second tick adds 0.5, and the value is compared with the "invalidTime"
   * preference.
   */
  private Float invalidTime = 0f; //使用数据超过时间，设置数据失效
  /**
   * While true, every timer tick returns at once, so the count pauses during a call.
   */
  private AtomicBoolean isCallIngFlag = new AtomicBoolean(false);
  private AtomicBoolean isLogin = new AtomicBoolean(false);

  /**
   * Stays null until a successful fetch returns data; a non-null value makes initAaiConfig return
   * without a request.
   */
  private TxCloudConfig txCloudConfig = null;
  private AtomicBoolean initAaiSuccess = new AtomicBoolean(false);


  /**
   * Replaced as a whole by the fetched list; a non-empty list makes getKeyWordConfig skip the
   * request.
   */
  List<AlarmKeyword> keywordList = new ArrayList<>();


  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first so getInstance works for everything started later in this method.
    app = this;
    store = new Stack<>();
    // Registered before any activity can be created, so the stack sees every activity from the
    // first one.
    this.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    initCrashHandler();
    preferenceHelper = SharedPreferenceHelper.getInstance();
    deviceId = preferenceHelper.getString("deviceId");
    // Normalises a missing stored value to an empty string.
    deviceId = StrUtil.isEmpty(deviceId) ? "" : deviceId;
    // The timer starts here but adds nothing until setIsLogin(true) is called.
    updateInvalidTime();
    initLogConfig();
    //----------------------------jpush---------------------------------
    JPushInterface.init(this);
    JPushInterface.setDebugMode(true);
    //---------------------------------------------------------------------
    MusicLibrary musicLibrary = new MusicLibrary.Builder(this)
        .build();
    // Builds the music library with default options and starts its background service for the
    // whole process.
    musicLibrary.startMusicService();
  }

  private void initLogConfig() {
    //日志配置
    LogUtils.getLogConfig().configTagPrefix("bgData");
  }

  /**
   * Needs at least one live activity, because getCurActivity reads the top of the stack. The alias
   * is the account joined to a time string, for example account 42 gives "42@" followed by
   * TimeUtil.getLongString(). It is saved, set as the push alias with sequence 0, then sent to the
   * server with an MD5 digest of the alias plus a fixed suffix.
   */
  public void jPushConfigAlias(final Integer account) {
    // stopMyPush() 停止推送后返回 Push 服务
    JPushInterface.resumePush(APP.getInstance().getCurActivity());
    deviceId = account + "@" + TimeUtil.getLongString();
    preferenceHelper.put("deviceId", deviceId);
    JPushInterface.setAlias(APP.getInstance().getCurActivity(), 0, deviceId);
    ApiManager.getApi()
        .updateUserAlias(deviceId, SecureUtil.md5(deviceId + "_ALIAS_SALT_PLACEHOLDER"))
        .enqueue(new Callback<BaseResponse<Object>>() {
          @Override
          public void onResponse(Call<BaseResponse<Object>> call,
              Response<BaseResponse<Object>> response) {
            // A missing body is passed to onFailure wrapped in an HttpException, so every failure
            // ends in the same log call.
            if (response.body() == null) {
              onFailure(call, new HttpException(response));
              return;
            }
            BaseResponse result = response.body();
            LogUtils.i("updateUserAlias---" + JSONObject.toJSONString(result));
            // Push is resumed again only when the server returns its success code; other codes are
            // only logged.
            if (C.API.SUCCESS_CODE.equals(result.getCode())) {
              JPushInterface.resumePush(APP.getInstance().getCurActivity());
            }
          }

          @Override
          public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
            LogUtils.e(e);

          }
        });

  }

  private void initCrashHandler() {
    CrashHandler crashHandler = CrashHandler.getInstance();
    crashHandler.init(getApplicationContext());
    // Makes the crash handler the default for uncaught exceptions on every thread that has no
    // handler of its own.
    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
  }


  public void setIsCallIngFlag(boolean isCallIngFlag) {
    this.isCallIngFlag.set(isCallIngFlag);
  }

  public void setIsLogin(Boolean isLogin) {
    this.isLogin.set(isLogin);
  }

  public void setInvalidTime(Float invalidTime) {
    this.invalidTime = invalidTime;
  }

  /**
   * The Timer fires at once and then every 30000 ms on its own thread, so its reads of the flags
   * and preferences run apart from the main thread.
   */
  private void updateInvalidTime() {
    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        if (isCallIngFlag.get()) {
          LogUtils.d("正在打电话，暂停计时;");
          return;
        }
        if (!isLogin.get()) {
          return;
        }
        invalidTime += 0.5f;
        Float confTime = preferenceHelper.getFloat("invalidTime");
        // Example: with a stored limit of 2.0 the counted ticks give 0.5, 1.0, 1.5 and 2.0, so the
        // fourth counted tick resets the count to 0 and requests the release.
        if (invalidTime >= confTime) {
          invalidTime = 0.0f;
          setInvalidData();
        }

      }
    }, 0, 30 * 1000);
  }

  /**
   * 使数据失效
   */
  public void setInvalidData() {
    // Sends the release request without waiting; the result is only logged, and a failure is not
    // retried.
    Call<BaseResponse<Object>> call = ApiManager.getApi()
        .releaseCallData();
    call.enqueue(new Callback<BaseResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseResponse<Object>> call,
          Response<BaseResponse<Object>> response) {
        if (response.body() == null) {
          onFailure(call, new HttpException(response));
          return;
        }
        LogUtils.e(response);
        LogUtils.d("使数据失效结果 ： " + response.body().toString());
      }

      @Override
      public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
        LogUtils.d("使数据失效失败", t);
      }
    });
  }

  public static APP getInstance() {
    return app;
  }

  /**
   * The three fetches run at once and finish in no fixed order, so readers of their results may
   * still see null, an empty list or a default config.
   */
  public void initSafeConfig() {
    initAaiConfig();
    getKeyWordConfig();
    initCommonConfig();
  }

  private void initAaiConfig() {
    if (txCloudConfig != null) {
      return;
    }
    // The id is the current epoch milliseconds, a fixed marker and a random digit from 0 to 9; it
    // is encoded before being sent with the "txCloud" property value.
    String secretId = new Date().getTime() + ":BG-CALL:" + new Random().nextInt(10);
    ApiManager.getApi()
        .txCloud(PropertiesUtil.getValue("txCloud"), EncryptUtil.encode(secretId))
        .enqueue(new Callback<BaseResponse<Object>>() {
          @Override
          public void onResponse(Call<BaseResponse<Object>> call,
              Response<BaseResponse<Object>> response) {
            if (response.body() == null) {
              onFailure(call, new HttpException(response));
              return;
            }
            LogUtils.d("语音转文字 配置获取 ： %s", JSONObject.toJSONString(response.body()));
            BaseResponse<Object> result = response.body();
            if (C.API.SUCCESS_CODE.equals(result.getCode())) {
              // When data is null the field stays null, so the next initSafeConfig call requests
              // again.
              if (result.getData() != null) {
                txCloudConfig = JSONObject
                    .parseObject(JSONObject.toJSONString(result.getData()),
                        TxCloudConfig.class);
              }
            }
          }

          @Override
          public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
            LogUtils.e(e);
          }
        });
  }

  public TxCloudConfig getTxCloudConfig() {
    return txCloudConfig;
  }


  /**
   * Stack.lastElement throws NoSuchElementException when no activity is on the stack.
   */
  public Activity getCurActivity() {
    return store.lastElement();
  }

  /**
   * Returns the live list, which a later fetch may replace with a new list object.
   */
  public List<AlarmKeyword> getKeywordList() {
    return keywordList;
  }

  private void getKeyWordConfig() {
    if (keywordList != null && !keywordList.isEmpty()) {
      return;
    }
    String secretId = new Date().getTime() + ":BG-CALL:" + new Random().nextInt(10);
    LogUtils.d("加密id is " + secretId);
    ApiManager.getApi()
        .fetchKeyword(PropertiesUtil.getValue("fetchKeyword"),
            EncryptUtil.encode(secretId)).enqueue(new Callback<BaseResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseResponse<Object>> call,
          Response<BaseResponse<Object>> response) {
        if (response.body() == null) {
          onFailure(call, new HttpException(response));
          return;
        }
        LogUtils.d("关键词 配置获取 ： %s", JSONObject.toJSONString(response.body()));
        BaseResponse<Object> result = response.body();
        if (C.API.SUCCESS_CODE.equals(result.getCode())) {
          if (result.getData() != null) {
            // Converts the generic response data to JSON text and parses it into a list of
            // AlarmKeyword.
            keywordList = JSONObject
                .parseArray(JSONObject.toJSONString(result.getData()), AlarmKeyword.class);
          }
        }
      }

      @Override
      public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
        LogUtils.e(e);

      }
    });
  }

  /**
   * When nothing is cached and no JSON is stored, a new default object is returned without being
   * cached, so the next call reads preferences again.
   */
  public DictConfig getDictConfig() {
    if (dictConfig == null) {
      if (StrUtil.isEmpty(preferenceHelper.getString("dictConfig"))) {
        return new DictConfig();
      }
      dictConfig = JSONObject
          .parseObject(preferenceHelper.getString("dictConfig"), DictConfig.class);
    }
    return dictConfig;
  }

  private void initCommonConfig() {
    ApiManager.getApi().getDictConfig().enqueue(new Callback<BaseResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseResponse<Object>> call,
          Response<BaseResponse<Object>> response) {
        if (response.body() == null) {
          onFailure(call, new HttpException(response));
          return;
        }
        BaseResponse<Object> result = response.body();
        // On a non-success code the field keeps whatever it held before, either the cached config
        // or null.
        if (C.API.SUCCESS_CODE.equals(result.getCode())) {
          dictConfig = JSONObject.parseObject(JSONObject.toJSONString(result.getData()),
              DictConfig.class);
        }
        // Only this path stores a default config, and it posts no AppInitMessage.
        if (dictConfig == null) {
          dictConfig = new DictConfig();
          preferenceHelper.put("dictConfig", JSONObject.toJSONString(dictConfig));
        } else {

          String buyedCallTime = dictConfig.getBuyedCallTime();
          String noBuyedCallTime = dictConfig.getNoBuyedCallTime();
          String buyDataTime = dictConfig.getBuyDataTime();
          if (!StrUtil.isEmpty(buyedCallTime)) {
            // A value such as "09:00-18:00" splits into start "09:00" and end "18:00"; the same
            // split is used for the other two ranges.
            String[] buyedCallTimes = buyedCallTime.split("-");
            dictConfig.setBuyStartTime(buyedCallTimes[0]);
            dictConfig.setBuyEndTime(buyedCallTimes[1]);
          }

          if (!StrUtil.isEmpty(noBuyedCallTime)) {
            String[] noBuyedCallTimes = noBuyedCallTime.split("-");
            dictConfig.setCallStartTime(noBuyedCallTimes[0]);
            dictConfig.setCallEndTime(noBuyedCallTimes[1]);
          }
          if (!StrUtil.isEmpty(buyDataTime)) {
            String[] buyDataTimes = buyDataTime.split("-");
            dictConfig.setBuyDataStartTime(buyDataTimes[0]);
            dictConfig.setBuyDataEndTime(buyDataTimes[1]);
          }

          // Saving the parsed config lets getDictConfig rebuild it after a restart;
          // AppInitMessage(1) is posted only after a successful parse.
          preferenceHelper.put("dictConfig", JSONObject.toJSONString(dictConfig));
          EventBus.getDefault().post(new AppInitMessage(1));
        }
      }

      @Override
      public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
        LogUtils.e(e);

      }
    });

    ApiManager.getApi().getInterest().enqueue(new Callback<BaseResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseResponse<Object>> call,
          Response<BaseResponse<Object>> response) {
        // This callback checks for a null body itself instead of routing it to onFailure.
        BaseResponse<Object> result = response.body();
        if (result != null && C.API.SUCCESS_CODE.equals(result.getCode())) {
          InterestData interestData = JSONObject
              .parseObject(JSONObject.toJSONString(result.getData()),
                  InterestData.class);
          List<CommonData> models = interestData.getModels();
          List<String> nameList = new ArrayList<>();
          if (models != null && !models.isEmpty()) {
            nameList = getNameList(models);
          }
          // Stored as a JSON array of names, an empty array when there are no models; reports are
          // stored the same way.
          preferenceHelper.put("INTEREST_MODEL", JSONObject.toJSONString(nameList));

          List<CommonData> reports = interestData.getReports();
          List<String> nameReportList = new ArrayList<>();
          if (reports != null && !reports.isEmpty()) {
            nameReportList = getNameList(reports);
          }
          preferenceHelper.put("INTEREST_REPORT", JSONObject.toJSONString(nameReportList));
        }
      }

      @Override
      public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
        LogUtils.e(e);
      }
    });
  }

  /**
   * Keeps the order of the input and adds null names as they are.
   */
  private List<String> getNameList(List<CommonData> data) {
    List<String> nameList = new ArrayList<>();
    for (CommonData item : data) {
      nameList.add(item.getName());
    }
    return nameList;
  }


  /**
   * True only when all three permissions checked in getPermissionItems are granted; the check also
   * runs that method's side effects when storage is granted.
   */
  public boolean checkPermissionItemSucces() {
    return getPermissionItems().isEmpty();
  }

  /**
   * An empty message or title falls back to a default text or the app name; when the dialog
   * finishes, the device is registered.
   */
  public void checkPermissionItem(String msg, String title) {
    String check_msg =
        StrUtil.isEmpty(msg) ? "以便软件正常使用，请打开以下权限" : msg;
    String check_title =
        StrUtil.isEmpty(title) ? getResources().getString(R.string.app_name)
            : title;
    List<PermissionItem> permissionItems = getPermissionItems();
    HiPermission.create(getCurActivity())
        .permissions(permissionItems)
        .title(check_title)
        .msg(check_msg)
        .animStyle(R.style.PermissionAnimScale)
        .style(R.style.PermissionDefaultBlueStyle)
        .checkMutiPermission(new PermissionCallback() {
          @Override
          public void onClose() {
            LogUtils.d("onClose They cancelled our request");
          }

          @Override
          public void onFinish() {
            deviceRegister();
          }

          @Override
          public void onDeny(String permission, int position) {
            LogUtils.d("ondeny  " + permission);
          }

          @Override
          public void onGuarantee(String permission, int position) {
            LogUtils.d("onGuarantee  " + permission);
          }
        });
  }

  /**
   * Registration is remembered per user under "deviceUser" plus the stored uid, so it is sent once
   * per uid after a success code.
   */
  private void deviceRegister() {
    String uid = preferenceHelper.getString("uid");
    boolean deviceUser = preferenceHelper.getBoolean("deviceUser" + uid, false);
    if (deviceUser) {
      return;
    }
    ApiManager.getApi()
        .deviceRegister(DeviceInfoUtils.getIMEI(getCurActivity()),
            DeviceInfoUtils.getDeviceBrand(),
            DeviceInfoUtils.getDeviceModel(), DeviceInfoUtils.getDeviceSDK(),
            DeviceInfoUtils.getDeviceAndroidVersion())
        .enqueue(new Callback<BaseResponse<Object>>() {
          @Override
          public void onResponse(Call<BaseResponse<Object>> call,
              Response<BaseResponse<Object>> response) {
            if (response.body() == null) {
              onFailure(call, new HttpException(response));
              return;
            }
            LogUtils.d("上报设备信息结果：%s", JSONObject.toJSONString(response.body()));
            if (C.API.SUCCESS_CODE.equals(response.body().getCode())) {
              preferenceHelper.put("deviceUser" + uid, true);
            }
          }

          @Override
          public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
            LogUtils.e(e);
          }
        });
  }


  /**
   * Checks storage, microphone and phone-state permissions against the current activity and
   * returns the ones not granted, in that order.
   */
  private List<PermissionItem> getPermissionItems() {
    List<PermissionItem> permissionItems = new ArrayList<>();
    // 存储权限
    if (ContextCompat.checkSelfPermission(getCurActivity(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
          "存储空间",
          R.drawable.permission_ic_storage));
    } else {
      deviceRegister();
      // The Handler binds to the calling thread's Looper, so this method must run on a thread that
      // has one.
      new Handler().post(() -> {
        File dir = new File(String.format(Locale.CHINA, "%s%s",
            "/sdcard",
            getFilesDir().getPath()));
        if (dir.isDirectory()) {
          if (!dir.exists()) {
            dir.mkdirs();
          }
        }
      });
    }

    if (ContextCompat.checkSelfPermission(getCurActivity(), Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音",
          R.drawable.permission_ic_micro_phone));
    }


    if (ContextCompat.checkSelfPermission(getCurActivity(), Manifest.permission.READ_PHONE_STATE)
        != PackageManager.PERMISSION_GRANTED) {
      permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机",
          R.drawable.permission_ic_phone));
    }

    return permissionItems;
  }

  /**
   * refCount counts activities that are started but not yet stopped; when it falls to 0,
   * ActivityManager is told the app is in the background.
   */
  class ActivityLifecycleListener implements ActivityLifecycleCallbacks {

    private int refCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // 将activity压入栈
      store.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
      // Example: A starts (1), B starts (2), A stops (1), B stops (0), and only the last stop
      // marks the app as backgrounded.
      refCount++;
      ActivityManager.setAppGoBackGround(false);

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
      refCount--;
      if (refCount == 0) {
        ActivityManager.setAppGoBackGround(true);
      }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // 销毁时移除当前activity
      store.remove(activity);
    }
  }
}
