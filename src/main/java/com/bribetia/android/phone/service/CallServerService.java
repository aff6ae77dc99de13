/*
 * Runs a bound service that drives one outbound call at a time. A CallData event opens the calling
 * dialog, connects the web socket and sends "checkIn"; when the server replies "ready" or
 * "queueUp" it registers a SIP account, and "call" is then submitted. The call arrives as an
 * incoming SIP call, which is accepted with a recording path while a one-second timer shows the
 * duration and keyword checking starts five seconds later. Hanging up shows a status form that is
 * sent as a "mark" message, then a charge dialog and, with auto-call on, a CALL_NEXT event. The
 * binding owner must call setHelperListener first, because every UI step is posted to that Handler
 * and every dialog is built on that FragmentManager.
 */
package com.bribetia.android.phone.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.manager.MusicManager;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.linphone.MiniLinphone;
import com.bribetia.android.linphone.callback.PhoneCallback;
import com.bribetia.android.linphone.callback.RegistrationCallback;
import com.bribetia.android.linphone.mini.LinphoneMiniManager;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.aai.KeyWordChecking;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.msg.AppExitMessage;
import com.bribetia.android.phone.msg.CallResourceMessage;
import com.bribetia.android.phone.msg.SubmitKeyword;
import com.bribetia.android.phone.receiver.HeadsetPlugReceiver;
import com.bribetia.android.phone.ui.IdentificationActivity;
import com.bribetia.android.phone.ui.PayActivity;
import com.bribetia.android.phone.ui.data.CallData;
import com.bribetia.android.phone.ui.data.CallRemarkDto;
import com.bribetia.android.phone.ui.data.SipServerInfo;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;
import com.bribetia.android.phone.util.EncryptUtil;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;
import com.bribetia.android.phone.websocket.WSMesage;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.LinphoneCall;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 全局通话任务
 */
public class CallServerService extends Service {

    /**
     * Used both as the log tag and as the tag of the proximity wake lock.
     */
    private static final String TAG = "bgData:call_service";
    /**
     * Read to check for a wired headset whenever audio is routed between speaker and earpiece.
     */
    private AudioManager audioManager;

    /**
     * Persists the keys loginUser, autoCall, autoCallTip, firstCallTimeSeat and
     * firstCallTimeAutoCall across runs.
     */
    private SharedPreferenceHelper helper = SharedPreferenceHelper.getInstance();

    /**
     * The in-call dialog. Other steps touch its views only after checking that both it and its
     * inner Dialog exist, and its own button sets it to null.
     */
    private TDialog callDialog;
    /**
     * Call number delivered by the "callOk" message. It is sent with "inCall" and "hangUp", names
     * the recording file and goes into the mark record; callNext clears it.
     */
    private String callNO;

    /**
     * Duration timer, created anew for each accepted call and cancelled when the call ends or
     * another dialog takes over.
     */
    private Timer mTimer;
    /**
     * Recording folder, rebuilt on every start command; always ends with a slash so a call number
     * can be appended directly.
     */
    String audioFileFolder;
    /**
     * Folder plus call number plus ".wav", e.g. folder "/sdcard/x/" and number "88" give
     * "/sdcard/x/88.wav".
     */
    String recordFilePath;

    /**
     * Polls the queue position while waiting for a seat; cancelled once the call is submitted,
     * connected or cancelled.
     */
    private Timer waitTimer;
    /**
     * Post-call status form. It is reset to null after submission so the next call can show a new
     * one.
     */
    private TDialog callEndDialog;

    /**
     * Activity captured in startCall and used later to launch the pay and identification screens.
     */
    private Activity currentActivity;
    private FragmentManager fragmentManager;

    /**
     * Comma-separated charge data from the "cash" message. showConsumeInfo needs at least five
     * fields and reads indexes 0, 3 and 4.
     */
    private String cashInfo;

    /**
     * Receives the headset plug messages forwarded by the receiver registered in
     * registerHeadsetPlugReceiver.
     */
    private EarphoneListen earphoneListen = new EarphoneListen();

    /**
     * Each show flag is set when its dialog opens and cleared when it closes, so a repeated
     * trigger returns early instead of stacking a second copy.
     */
    private AtomicBoolean showCallEndDialog = new AtomicBoolean(false);
    /**
     * Besides guarding the call dialog, this gates proximity handling, acceptance of incoming
     * calls, status tips and the start of keyword checking.
     */
    private AtomicBoolean showCallIngDialog = new AtomicBoolean(false);
    private AtomicBoolean showBalanceDialog = new AtomicBoolean(false);
    private AtomicBoolean showConsumeDialog = new AtomicBoolean(false);
    private AtomicBoolean showIdentificationDialog = new AtomicBoolean(false);
    private AtomicBoolean showSeatDialog = new AtomicBoolean(false);

    /**
     * True only from accepting an incoming call until endingCall. It selects between the hang-up
     * and the cancel branches, and it gates duration ticks and speaker switching on headset
     * changes.
     */
    private AtomicBoolean currentCallIng = new AtomicBoolean(false);
    /**
     * Set when the user cancels before the call connects, which makes checkIn and queueUp handling
     * do nothing; startCall clears it.
     */
    private AtomicBoolean currentResourceCancel = new AtomicBoolean(false);

    /**
     * Checked by submitCall to refuse a repeated submission; startCall clears it for each new
     * call.
     */
    private AtomicBoolean submitCallCMD = new AtomicBoolean(false);
    /**
     * Defaults to true, is reloaded from preferences on each start command, and is kept in step
     * with the switch in the call dialog.
     */
    private AtomicBoolean autoCall = new AtomicBoolean(true);
    /**
     * SIP registration state, written only by the registration callbacks; submitCall waits on it
     * before sending "call".
     */
    private AtomicBoolean isRegister = new AtomicBoolean(false);

    /**
     * Seconds shown in the duration label. It is zeroed when the call dialog opens and increments
     * once per tick while a call is live.
     */
    private int callSeconds = 0;

    /**
     * Last server info that was used, kept so a failed registration can retry with the same
     * account.
     */
    private SipServerInfo sipInfo;

    /**
     * True while waiting in the seat queue. Incoming "waitInfo" results and the polling task act
     * only while it is set.
     */
    AtomicBoolean currentResourceQueue = new AtomicBoolean(false);

    /**
     * Tracked from headset plug messages; when true, audio is routed to the earpiece rather than
     * the speaker.
     */
    private boolean earphoneConnect = false;

    WebSocketManager webSocketManager;

    private LinphoneMiniManager linphoneMiniManager;

    /**
     * Item being called, set by startCallEvent. Its id goes with "checkIn" and "call", and its
     * title and position fill the dialog and the mark record.
     */
    private CallData currentCallData;

    /**
     * Supplied by setHelperListener; nearly every step posts to it, so it must be set before any
     * call event arrives.
     */
    Handler mainHandler;

    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Format for the queue tip. The position is shown one-based, so a waitPosition of 0 and a
     * waitTime of 30 fill in 1 and 30.
     */
    String waitTipsFormat = "外呼坐席排队位置 %d ,预计时间 %s 秒";
    /**
     * Counts the 3-second retries of submitCall while SIP is not yet registered.
     */
    private int reSubmitCallCount = 0;
    /**
     * Counts SIP registration failures. initSipService stops after five, and each "ready" or
     * "queueUp" resets the count to zero.
     */
    private int reRegistrationCount = 0;
    /**
     * Socket id returned by wsRegister, used for the first connect and for every reconnect.
     */
    private String wsId;
    private boolean isCheck = false;
    /**
     * Keyword checker of the current call, kept so that stopAai can stop it at hang-up.
     */
    KeyWordChecking wordChecking;

    /**
     * Logged-in user parsed from the stored loginUser JSON; its id is sent with each queue poll.
     */
    UserInfoDto userInfo;

    /**
     * Registered in callConnected and unregistered in callEnd, so it only reacts during a
     * connected SIP call.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are ignored once the call dialog has closed.
            if (!showCallIngDialog.get()) {
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float distance = event.values[0];
                // A reading of exactly 0 is treated as near the ear; every other reading is
                // treated as away.
                if (distance == 0.0) { // 贴近手机
                    // Near the ear the audio goes to the earpiece and the proximity wake lock is
                    // taken, which lets the system turn the screen off while the sensor is
                    // covered.
                    MiniLinphone.toggleSpeaker(false);
                    if (!mWakeLock.isHeld()) {//点亮屏幕
                        mWakeLock.acquire();
                    }
                } else { // 远离手机

                    // Away from the ear, a wired headset keeps audio off the speaker; otherwise
                    // the speaker is used unless a headset was reported as plugged in.
                    if (audioManager.isWiredHeadsetOn()) {
                        MiniLinphone.toggleSpeaker(false);
                    } else {
                        MiniLinphone.toggleSpeaker(!earphoneConnect);
                    }
                    if (mWakeLock.isHeld()) {//释放屏幕
                        mWakeLock.release();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // System services are fetched once here; the listener and the call callbacks use them for
        // every call.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // The wake lock is taken when the phone is near the ear and released when it moves away,
        // as driven by the proximity listener, or when the call ends.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start command, so each step below is written to tolerate running again.
        APP.getInstance().initSafeConfig();
        // Prefixes "/sdcard" to the app files path, e.g. "/data/user/0/app/files" becomes
        // "/sdcard/data/user/0/app/files/".
        audioFileFolder = String.format(Locale.CHINA, "%s%s/", "/sdcard", getFilesDir().getPath());

        // Reloaded on each start so the queue polls use the current login.
        userInfo = JSONObject.parseObject(helper.getString("loginUser"), UserInfoDto.class);
        autoCall.set(helper.getBoolean("autoCall", true));
        // The socket manager singleton is fetched only once and then reused.
        if (webSocketManager == null) {
            webSocketManager = WebSocketManager.getInstance();
        }
        // Drops any previous SIP manager so the next initSipService builds a new one.
        if (linphoneMiniManager != null || LinphoneMiniManager.isInstanceiated()) {
            linphoneMiniManager.destroy();
            linphoneMiniManager = null;
        }

        // Registration is guarded because start commands can repeat and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Plug and unplug broadcasts reach earphoneListen through this receiver.
        registerHeadsetPlugReceiver();
        LogUtils.i("CallServerService 注册完毕");
        return super.onStartCommand(intent, flags, startId);
    }

    /**并 注册广播接受者
     * 注册监听耳机的插入和拔出事件的广播接收器
     */
    private void registerHeadsetPlugReceiver() {
        // The receiver passes its results to earphoneListen, where message 1 means unplugged and 2
        // means plugged in.
        HeadsetPlugReceiver mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        mHeadsetPlugReceiver.setSendHandler(earphoneListen);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetPlugReceiver, filter);
    }

    /**
     * 呼叫页面发过来的数据
     * @param callData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCallEvent(CallData callData) {
        // The item is stored even when it will not be called, so an empty title still replaces the
        // previous currentCallData.
        LogUtils.i("呼叫的对象 ： %s", JSONObject.toJSONString(callData));
        currentCallData = callData;
        if (StrUtil.isEmpty(currentCallData.getDataTitleName())) {
            return;
        }
        // The work is posted to mainHandler, so startCall runs after this event dispatch returns.
        mainHandler.post(this::startCall);
    }

    /**
     * aai 识别到的词 提交给后台
     * @param keyword
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startKeyWordEvent(SubmitKeyword keyword) {
        // Null events are dropped; otherwise the keyword hit is sent to the server as a
        // "submitKeyword" message and a toast shows the matched words.
        if(keyword == null) {
            return;
        }
        LogUtils.tag("bgdata_腾讯识别报警").i("开始上报关键词告警 外呼流水号： %s ， 检测内容 ： %s ,匹配到的关键词 ： %s", keyword.getPreCallNo(),keyword.getContent(),keyword.getHits());
        webSocketManager.sendMsg(new WSMesage("submitKeyword", JSONObject.toJSONString(keyword)));

        ToastUtils.showShortToast(String.format(Locale.CHINA, "触发告警词：%s", keyword.getHits()));

    }


    /**
     * 应用异常时销毁服务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemError(AppExitMessage appExitMessage) {
        LogUtils.i("app 宕机了 ： %s", JSONObject.toJSONString(appExitMessage));
        // Runs the same teardown as onDestroy when the app reports a crash.
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes first, so the CALL_CANCEL posted below reaches only other subscribers and
        // not this service.
        EventBus.getDefault().unregister(this);
        if (webSocketManager != null) {
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_CANCEL));
            // Cancel is announced before the socket closes.
            webSocketManager.closeWebSocket();
        }
        if (linphoneMiniManager != null || LinphoneMiniManager.isInstanceiated()) {
            linphoneMiniManager.destroy();
            linphoneMiniManager = null;
        }
    }

    /**
     * 连接web socket
     */
    public void initWebSocket() {
        LogUtils.i("CallServerService initWebSocket");
        // An open socket is reused. Otherwise wsRegister fetches an id, the socket connects, and
        // the listener's open() sends the check-in.
        if (webSocketManager.isOpen()) {
            return;
        }
        ApiManager.getApi().wsRegister().enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is handled as a failure, which shows the error tip.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse responseData = response.body();
                LogUtils.i("wsRegister ---------" + responseData.toString());
                // A non-success code or a missing data field ends the attempt without any tip.
                if (!C.API.SUCCESS_CODE.equals(responseData.getCode()) ||
                        responseData.getData() == null) {
                    return;
                }
                LogUtils.i("wait to init webSocket");
                CallServerService.this.wsId = responseData.getData().toString();
                // The listener is attached before connecting so that open() and the first messages
                // are not missed.
                webSocketManager.setOnSeatDataReceiverListener(new WebSocketMessage());
                webSocketManager.webSocketConnect(CallServerService.this.wsId);
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable throwable) {
                LogUtils.e("wsRegister 注册失败", throwable);
                // The tip shows only while the call dialog is up, since showCallStatusTips checks
                // that flag.
                showCallStatusTips("提交外呼请求失败", true);
            }
        });
    }

    /**
     * 开始调用
     *
     */
    public void startCall() {
        // Calling stops here until the permissions are granted; the app prompts for them instead.
        if (!APP.getInstance().checkPermissionItemSucces()) {
            APP.getInstance().checkPermissionItem("为了可以正常外呼，请打开以下权限", "开启外呼");
            return;
        }
        // 每天首次拨号 弹窗提示坐席使用时长
        if (!TimeUtil.isToday(helper.getLong("firstCallTimeSeat")) && !showSeatDialog.get()) {
            helper.put("firstCallTimeSeat", new Date().getTime());
            showSeatDialog.set(true);
            showDialog("提示", "每个坐席使用时间为10分钟\n10分钟后需重新获取坐席资源", "知道了", false, (holder, view, dialog) -> {
                showSeatDialog.set(false);
                dialog.dismiss();
                startCall();
            });
            return;
        }
        // The activity is captured here for later screen launches.
        currentActivity = APP.getInstance().getCurActivity();
        // A new attempt clears the previous cancel so that checkInCall can send.
        currentResourceCancel.set(false);
        if (currentCallData == null) {
            return;
        }
        submitCallCMD.set(false);
        showCallDialog();
        // On a first connect the socket is still opening here, so the check-in comes from open();
        // on an open socket it is sent right away.
        initWebSocket();
        if (webSocketManager.isOpen()) {
            checkInCall();
        }
    }

    /**
     * 提醒开启 自动拨打
     */
    private void tipAutoCall() {
        // With auto-call on, this goes straight to callNext. Otherwise the offer dialog shows at
        // most once per day, and choosing the right button turns auto-call on, saves it and calls
        // next. If the offer was already shown today, nothing follows.
        long tipTime = helper.getLong("autoCallTip");
        if (autoCall.get()) {
            callNext();
        } else if (tipTime <= 0 || !TimeUtil.isToday(tipTime)) {
            helper.put("autoCallTip", new Date().getTime());
            showDialog("是否开启自动续呼", "开启自动续呼\n不用点击外呼就可自动依次拨打", "开启", true, (holder, view, dialog) -> {
                if (view.getId() == R.id.btn_right) {
                    helper.put("autoCall", true);
                    autoCall.set(true);
                    callNext();
                }
                dialog.dismiss();
            });
        }
    }

    /**
     * 签入进行外呼
     */
    private void checkInCall() {
        // After a cancel, no check-in is sent; the server answers a check-in with "ready" or
        // "queueUp".
        if (currentResourceCancel.get()) {
            return;
        }
        LogUtils.i("checkInCall");
        webSocketManager.sendMsg(new WSMesage("checkIn", currentCallData.getId()));
    }

    /**
     * 提交外呼
     */
    private void submitCall() {
        // Without SIP registration the submission is re-posted every 3 s. With counts 0, 1 and 2
        // it waits; the fourth try sees 3, shows the failure tip and resets the count.
        if (submitCallCMD.get()) {
            LogUtils.i("已提交过call");
            return;
        }
        if (reSubmitCallCount >= 3) {
            showCallStatusTips("提交呼叫请求失败", true);
            reSubmitCallCount = 0;
            return;
        }
        if (!isRegister.get()) {
            reSubmitCallCount++;
            mainHandler.postDelayed(() -> submitCall(), 3000);
            return;
        }
        reSubmitCallCount = 0;
        // The "call" message carries the item id; the server replies with "callOk", "cash" or an
        // error type.
        webSocketManager.sendMsg(new WSMesage("call", currentCallData.getId()));
        mainHandler.post(() -> {
            if (callDialog != null && callDialog.getDialog() != null) {
                ((TextView)callDialog.getDialog().findViewById(R.id.tv_title)).setText("外呼中");
            }
        });
        // Queue polling stops once the call has been submitted.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
    }

    /**
     * 余额不足
     *
     * @param balance
     */
    private void lackBalance(String balance) {
        // Closes the call dialog, stops both timers, broadcasts CALL_CANCEL and shows the balance.
        // The result is in hundredths, so "1234" displays as 12.34; the right button opens the pay
        // screen.
        mainHandler.post(() -> {
            if (callDialog != null && callDialog.getDialog() != null) {
                showCallIngDialog.set(false);
                callDialog.dismiss();
            }
            if (showBalanceDialog.get()) {
                return;
            }
            if (timer != null) {
                timer.cancel();
            }

            if (mTimer != null) {
                mTimer.cancel();
            }
            showBalanceDialog.set(true);
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_CANCEL));
            showDialog("余额不足", String.format(Locale.CHINA, "账户余额：%.2f元", Double.valueOf(balance) / 100), "充值", true, (holder, view, dialog) -> {
                dialog.dismiss();
                showBalanceDialog.set(false);
                if (view.getId() == R.id.btn_right) {
                    currentActivity.startActivity(new Intent(currentActivity, PayActivity.class));
                }
            });
        });
    }

    /**
     * Builds and shows the shared common dialog. Back presses are consumed and outside taps
     * ignored, so only its buttons close it. An empty right label keeps the layout's text, and
     * showLeftBtn false hides the left button.
     */
    private TDialog showDialog(String title, String content, String rightContent, boolean showLeftBtn, OnViewClickListener onViewClickListener) {
        return new TDialog.Builder(fragmentManager)
                .setLayoutRes(R.layout.dialog_common)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                .setOnBindViewListener(holder -> {
                    holder.setText(R.id.tv_title, title);
                    holder.setText(R.id.tv_content, content);
                    if (!StrUtil.isEmpty(rightContent)) {
                        holder.setText(R.id.btn_right, rightContent);
                    }
                    if (!showLeftBtn) {
                        holder.getView(R.id.btn_left).setVisibility(View.GONE);
                    }
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(onViewClickListener)
                .create()
                .show();
    }

    /**
     * 消费
     */
    private void showConsumeInfo() {
        // Runs after the status form is submitted. Every path that skips the charge dialog calls
        // callNext directly, so the next item always follows.
        mainHandler.post(() -> {
            if (callDialog != null && callDialog.getDialog() != null) {
                showCallIngDialog.set(false);
                callDialog.dismiss();
            }
            // Items of type 1 never show a charge.
            if (currentCallData.getType() == 1) {
                callNext();
                return;
            }
            if (StrUtil.isEmpty(cashInfo)) {
                callNext();
                return;
            }
            String[] info = cashInfo.split(",");
            // Fewer than five fields means no charge can be shown.
            if (info.length < 5) {
                callNext();
                return;
            }
            // A charge dialog already on screen makes this run stop without calling next.
            if (showConsumeDialog.get()) {
                return;
            }
            if (timer != null) {
                timer.cancel();
            }

            if (mTimer != null) {
                mTimer.cancel();
            }
            // A first field below 60 skips the charge dialog.
            if (Integer.valueOf(info[0]) < 60) {
                callNext();
                return;
            }
            // Only the whole part counts, so a charge of "0.5" is treated as free.
            if (Double.valueOf(info[4]).intValue() == 0) {
                // 免费不弹出窗
                callNext();
                return;
            }
            showConsumeDialog.set(true);

            new TDialog.Builder(fragmentManager)
                    .setLayoutRes(R.layout.dialog_common)
                    .setDimAmount(0.6f)
                    .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                    .setOnBindViewListener(holder -> {
                        holder.getView(R.id.btn_left).setVisibility(View.GONE);
                        holder.setText(R.id.tv_title, "通话费");
                        // Charge and balance are in hundredths. For "90,a,b,5000,150" this shows a
                        // charge of 1.50 and a balance of 50.00.
                        holder.setText(R.id.tv_content, String.format(Locale.CHINA, "按照计费规则，本次数据扣费%.2f元 %s \n当前余额: %.2f", Double.valueOf(info[4]) / 100, "\n此条数据已经放入到数据列表,请前往数据列表查看", Long.parseLong(info[3]) / 100.0));
                    })
                    .addOnClickListener(R.id.btn_right)
                    .setOnViewClickListener((holder, view, dialog) -> {
                        dialog.dismiss();
                        // The flag is cleared only after callNext, on the confirm tap.
                        callNext();
                        showConsumeDialog.set(false);
                    })
                    .create()
                    .show();
        });

    }

    /**
     * 要求实名认证
     */
    private void identification() {
        // Closes the call dialog, stops the timers, broadcasts CALL_CANCEL and asks for identity
        // verification. The right button opens the verification screen with source 1.
        mainHandler.post(() -> {
            if (callDialog != null && callDialog.getDialog() != null) {
                showCallIngDialog.set(false);
                callDialog.dismiss();
            }
            if (showIdentificationDialog.get()) {
                return;
            }
            if (timer != null) {
                timer.cancel();
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            showIdentificationDialog.set(true);
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_CANCEL));

            new TDialog.Builder(fragmentManager)
                    .setLayoutRes(R.layout.dialog_common)
                    .setDimAmount(0.6f)
                    .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                    .setOnBindViewListener(holder -> {
                        holder.setText(R.id.tv_title, "实名认证");
                        holder.setText(R.id.tv_content, "必须通过实名认证才可进行外呼");
                    })
                    .addOnClickListener(R.id.btn_left, R.id.btn_right)
                    .setOnViewClickListener((holder, view, dialog) -> {
                        dialog.dismiss();
                        showIdentificationDialog.set(false);
                        if (view.getId() == R.id.btn_right) {
                            Intent intent = new Intent(currentActivity, IdentificationActivity.class);
                            intent.putExtra("source", 1);
                            currentActivity.startActivity(intent);
                        }
                    })
                    .create()
                    .show();
        });
    }

    /**
     * callDialog 倒计时器
     */
    CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick returns early once the call dialog has closed or is hidden.
            Dialog dialog = callDialog.getDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            ((Button) (dialog.findViewById(R.id.call_end))).setText(String.format(Locale.CHINA, "%d 秒后可取消", millisUntilFinished / 1000));
            // During the 10-second countdown the end button stays disabled and shows whole seconds
            // left, e.g. 7400 ms shows 7.
            dialog.findViewById(R.id.call_end).setEnabled(false);

        }

        @Override
        public void onFinish() {
            // When the countdown ends, or when it is finished by hand, the button is relabelled
            // and enabled so the user can cancel.
            Dialog dialog = callDialog.getDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            ((Button) (dialog.findViewById(R.id.call_end))).setText("取消");
            dialog.findViewById(R.id.call_end).setEnabled(true);
        }
    };

    /**
     * 显示拨打电话状态
     *
     * @param callStatus
     */
    private void showCallStatusTips(String callStatus, boolean error) {
        // Red marks errors and the title color is used otherwise; nothing shows once the call
        // dialog is closed.
        final int textColor = error ? R.color.red : R.color.title;
        mainHandler.post(() -> {
            if (!showCallIngDialog.get()) {
                return;
            }
            if (callDialog != null && callDialog.getDialog() != null) {
                if (timer != null) {
                    // Finishing the countdown by hand enables the end button as soon as a status
                    // appears; the cancel then stops further ticks.
                    timer.onFinish();
                    timer.cancel();
                }
                ((TextView)callDialog.getDialog().findViewById(R.id.call_status)).setText(callStatus);
                ((TextView)callDialog.getDialog().findViewById(R.id.call_status)).setTextColor(getResources().getColorStateList(textColor));
            }
        });
    }

    /**
     * 呼叫弹窗
     */
    private void showCallDialog() {
        // Keeps the screen on for the call, closes any old call or end dialog, then builds the
        // call dialog, restarts the countdown and resets the duration and live-call state.
        mainHandler.post(() -> {
            APP.getInstance().getCurActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (callDialog != null && callDialog.getDialog() != null) {
                showCallIngDialog.set(false);
                callDialog.dismiss();
            }
            if (callEndDialog != null && callEndDialog.getDialog() != null) {
                callEndDialog.getDialog().dismiss();
            }
            // The flag was cleared above when an old dialog existed, so this returns only if the
            // flag is set with no dialog behind it.
            if (showCallIngDialog.get()) {
                return;
            }
            showCallIngDialog.set(true);
            callDialog = new TDialog.Builder(fragmentManager)
                    .setLayoutRes(R.layout.dialog_call)
                    .setDimAmount(0.6f)
                    .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                    .setOnBindViewListener(holder -> {
                        holder.setText(R.id.call_user_tips, String.format(Locale.CHINA, "正在外呼 %s", currentCallData.getDataTitleName()));
                        holder.setText(R.id.call_order, String.format(Locale.CHINA, "序号 %d", currentCallData.getPosition()));
                        // Toggling the switch updates the in-memory flag and the stored preference
                        // together.
                        Switch callDialogSwitch = holder.getView(R.id.auto_call_switch);
                        callDialogSwitch.setChecked(autoCall.get());
                        callDialogSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            autoCall.set(isChecked);
                            helper.put("autoCall", isChecked);
                        });
                    })
                    .addOnClickListener(R.id.call_end)
                    .setOnViewClickListener((holder, view, dialog) -> {
                        // The field and the flag are cleared before endingCall, so later steps
                        // that check them skip this dialog.
                        dialog.dismiss();
                        callDialog = null;
                        showCallIngDialog.set(false);
                        endingCall();

                    })
                    .create()
                    .show();
            timer.start();
            callSeconds = 0;
            currentCallIng.set(false);

        });
    }

    /**
     * 通话结束弹窗
     */
    private void showCallEndDialog() {
        // Closes the call dialog, stops both timers, broadcasts CALL_END and shows the status
        // form. The dialog and flag checks keep it to one form at a time.
        mainHandler.post(() -> {
            if (callDialog != null && callDialog.getDialog() != null) {
                showCallIngDialog.set(false);
                callDialog.dismiss();
            }
            if (callEndDialog != null && callEndDialog.getDialog() != null) {
                return;
            }
            if (showCallEndDialog.get()) {
                return;
            }

            if (mTimer != null) {
                mTimer.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            showCallEndDialog.set(true);
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_END));
            callEndDialog = new TDialog.Builder(fragmentManager)
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setDimAmount(0.6f)
                    .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.9f)
                    .setGravity(Gravity.CENTER)
                    .setCancelableOutside(false)
                    .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                    .setOnBindViewListener(holder -> {
                        MultiLineRadioGroup callStatusGroup = holder.getView(R.id.call_status_group);
                        callStatusGroup.setOnCheckChangedListener((group, position, checked) -> {
                            LinearLayout linearLayout = holder.getView(R.id.business_status_group_contain);
                            MultiLineRadioGroup businessStatusGroup = holder.getView(R.id.business_status_group);
                            // 选中第 3、4 项时才显示意向状态
                            if (position == 3 || position == 4) {
                                // Hiding the intent group also clears its selection, so a hidden
                                // choice is never submitted.
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                businessStatusGroup.clearChecked();
                                linearLayout.setVisibility(View.GONE);
                            }

                        });

                    })
                    .addOnClickListener(R.id.call_end)
                    .setOnViewClickListener((holder, view, dialog) -> {
                        MultiLineRadioGroup callStatusGroup = holder.getView(R.id.call_status_group);
                        // A call status must be chosen before the form closes.
                        if (callStatusGroup.getCheckedValues().isEmpty()) {
                            ToastUtils.showShortToast("请选择拨打状态");
                            return;
                        }
                        String callStatus = callStatusGroup.getCheckedValues().get(0);

                        MultiLineRadioGroup businessStatusGroup = holder.getView(R.id.business_status_group);
                        // The two labels that setCallStatus maps to 4 and 5 also require an intent
                        // choice.
                        if (("下次再呼".equals(callStatus) || "外呼结束".equals(callStatus)) &&
                                businessStatusGroup.getCheckedValues().isEmpty()) {
                            ToastUtils.showShortToast("请选择意向状态");
                            return;
                        }
                        EditText editText = holder.getView(R.id.call_remark);

                        dialog.dismiss();
                        // No intent choice sends an empty string, which setCallStatus maps to 0.
                        String businessStatus = businessStatusGroup.getCheckedValues().isEmpty() ? "" : businessStatusGroup.getCheckedValues().get(0);
                        setCallStatus(callStatusGroup.getCheckedValues().get(0), businessStatus, editText.getText().toString());
                        showConsumeInfo();
                        // The state is reset so the next call can open its own form.
                        callEndDialog = null;
                        showCallEndDialog.set(false);
                    })
                    .create()
                    .show();
        });
    }

    /**
     * 提示坐席排队情况
     */
    private void seatLineUp(String waitInfo) {
        // The first call enters queue mode: it retitles the dialog, finishes the countdown and
        // polls "waitInfo" 500 ms later and then every 5 s. Calls with data update the tip, e.g.
        // {"waitTime":"30","waitPosition":"2"} shows position 3 and 30.
        mainHandler.post(() -> {
            if (!currentResourceQueue.get()) {
                if (callDialog != null && callDialog.getDialog() != null) {
                    ((TextView)callDialog.getDialog().findViewById(R.id.tv_title)).setText("外呼排队中…");
                }
                currentResourceQueue.set(true);
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                }
                waitTimer = new Timer();
                // 定时查询排队信息
                waitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(() -> {
                            if (currentResourceQueue.get()) {
                                // Polls send only while queued, so a cancelled or finished queue
                                // stops sending even before the timer is cancelled.
                                webSocketManager.sendMsg(new WSMesage("waitInfo", userInfo.getId()));
                            }
                        });
                    }
                }, 500, 5000);
            }
            if (!StrUtil.isEmpty(waitInfo)) {
                if (callDialog != null && callDialog.getDialog() != null) {
                    JSONObject result = JSONObject.parseObject(waitInfo);
                    String waitTime = result.getString("waitTime");
                    String position = result.getString("waitPosition");
                    String tips = String.format(waitTipsFormat, Integer.parseInt(position) + 1, waitTime);
                    showCallStatusTips(tips, false);
                }
            }
        });
    }

    /**
     * On the first call of a day, the call goes through tipAutoCall. With auto-call on,
     * tipAutoCall calls back here, and because today is now stored this post CALL_NEXT. With
     * auto-call off, the chain stops.
     */
    private void callNext() {
        showCallIngDialog.set(false);
        if (!TimeUtil.isToday(helper.getLong("firstCallTimeAutoCall"))) {
            helper.put("firstCallTimeAutoCall", new Date().getTime());
            tipAutoCall();
        } else if (autoCall.get()) {
            callNO = null;
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_NEXT));
            LogUtils.i("CallServerService callNext");
        }
    }

    private void inComingCallDialog(String number) {
        LogUtils.i("CallServerService inComingCallDialog");

        // An incoming call with no call dialog open is rejected at once.
        if (!showCallIngDialog.get()) {
            MiniLinphone.hangUp();
            return;
        }
        // The server is told the call connected, and the live flag makes endingCall take the
        // hang-up branch.
        webSocketManager.sendMsg(new WSMesage("inCall", callNO));
        currentCallIng.set(true);
        mainHandler.post(() -> {
            if (timer != null) {
                timer.cancel();
            }
            if (waitTimer != null) {
                waitTimer.cancel();
            }
            ((TextView)callDialog.getDialog().findViewById(R.id.tv_title)).setText("外呼中");
            ((Button) (callDialog.getDialog().findViewById(R.id.call_end))).setText("挂断");
            callDialog.getDialog().findViewById(R.id.call_end).setEnabled(true);
            APP.getInstance().setIsCallIngFlag(true);
            acceptCallComing();

        });

        // The duration timer starts without delay and ticks every second, but only counts while
        // the call is live.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> {

                    if (currentCallIng.get()) {

                        // Hours are dropped, so 125 s shows 02:05 and 3725 s also shows 02:05.
                        int minute = callSeconds % 3600 / 60;
                        int seconds = callSeconds % 60;
                        String callStatus = String.format(Locale.CHINA, "通话时长:%02d:%02d", minute, seconds);
                        showCallStatusTips(callStatus, false);
                        callSeconds++;
                    }

                });
            }
        };
        mTimer.schedule(task, 0, 1000);

        EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_ING));
    }

    private void acceptCallComing() {
        LogUtils.i("CallServerService acceptCallComing");
        // Without a call number there is no recording name, so the call is ended.
        if (StrUtil.isEmpty(callNO)) {
            endingCall();
            return;
        }
        recordFilePath = String.format(Locale.CHINA, "%s%s.wav", audioFileFolder, callNO);

        mainHandler.post(() -> {
            // The call is answered with recording to the path built from the call number.
            MiniLinphone.acceptCall(recordFilePath);
            LogUtils.w("录音生成位置： %s", recordFilePath);
        });
        // 延迟5秒执行
        mainHandler.postDelayed(() -> {
            if (!showCallIngDialog.get()) {
                return;
            }
            startAai(recordFilePath);
        }, 5000);
    }

    /**
     * 结束通话
     */
    private void endingCall() {
        // In a live call this hangs up, plays the tone, stops the timer, sends "hangUp", shows the
        // status form and stops keyword checking. Before connecting it sends "cancel" if queued or
        // "cancelCall" otherwise, then marks the attempt cancelled.
        mainHandler.post(() -> {
            APP.getInstance().setIsCallIngFlag(false);
            if (currentCallIng.get()) {
                MiniLinphone.hangUp();
                playHangUpBGM();
                if (mTimer != null) {
                    mTimer.cancel();
                }
                currentCallIng.set(false);
                webSocketManager.sendMsg(new WSMesage("hangUp", callNO));
                showCallEndDialog();
                stopAai();
                APP.getInstance().getCurActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            if (currentResourceQueue.get()) {
                currentResourceQueue.set(false);
                webSocketManager.sendMsg(new WSMesage("cancel"));
                if (waitTimer != null) {
                    waitTimer.cancel();
                }
            } else {
                webSocketManager.sendMsg(new WSMesage("cancelCall"));
            }
            EventBus.getDefault().post(new CallResourceMessage(CallResourceMessage.CALL_CANCEL));
            // Once this is set, a later check-in or queueUp for this attempt is ignored.
            currentResourceCancel.set(true);
        });
    }

    /**
     * 标记数据状态
     *
     * @param _callStatus
     * @param _businessStatus
     */
    private void setCallStatus(String _callStatus, String _businessStatus, String remark) {
        // Maps the form labels to codes; unknown labels give 0. Refusal with need gives status 3
        // and intent 2. The record goes to the server as "mark" and is posted on EventBus.
        LogUtils.i(String.format("标记结果 ： %s %s,备注 ： %s", _callStatus, _businessStatus, remark));
        int callStatus = 0;
        switch (_callStatus) {
            case "拨打失败":
                callStatus = 1;
                break;
            case "未呼通":
                callStatus = 2;
                break;
            case "拒绝":
                callStatus = 3;
                break;
            case "下次再呼":
                callStatus = 4;
                break;
            case "外呼结束":
                callStatus = 5;
                break;
             default: break;
        }
        int businessStatus = 0;
        switch (_businessStatus) {
            case "有意向":
                businessStatus = 3;
                break;
            case "有需求":
                businessStatus = 2;
                break;
            case "无需求":
                businessStatus = 1;
                break;
            default: break;
        }
        CallRemarkDto callRemarkDto = new CallRemarkDto(currentCallData.getPosition(), callNO, callStatus, businessStatus, remark);
        webSocketManager.sendMsg(new WSMesage("mark", JSONObject.toJSONString(callRemarkDto)));
        EventBus.getDefault().post(callRemarkDto);
    }

    /**
     * Plays the bundled hang-up sound through the music library.
     */
    private void playHangUpBGM() {
        SongInfo music = new SongInfo();
        music.setSongUrl("file:///android_asset/music/hangUp.wav");
        MusicManager.get().playMusicByInfo(music);
        MusicManager.get().setPlayMode(MusicManager.PLAY_IN_ORDER);

    }

    /**
     * Must run before any call event, since mainHandler and fragmentManager are used without null
     * checks.
     */
    public void setHelperListener(Handler mainHandler, FragmentManager fragmentManager) {
        this.mainHandler = mainHandler;
        this.fragmentManager = fragmentManager;
        LogUtils.i("callService setHelperListener");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get this binder and call getService to reach setHelperListener.
        return serverBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public class SocketServerBinder extends Binder {
        public CallServerService getService() {
            return CallServerService.this;
        }
    }

    public SocketServerBinder serverBinder = new SocketServerBinder();

    /**
     * 初始化 sip拨号 服务
     *
     * @param sipInfo
     */
    private void initSipService(SipServerInfo sipInfo) {

        // Already-registered accounts are reused, and after five failures the service gives up
        // with a tip. Otherwise it stores the info, builds a new manager, sets the decoded
        // account, attaches the callbacks and logs in.
        if (this.isRegister.get()) {
            LogUtils.i("initSipService is ok");
            return;
        }

        if (this.reRegistrationCount >= 5) {
            showCallStatusTips("提交呼叫请求失败", true);
            LogUtils.e("注册sip 失败");
            return;
        }

        this.sipInfo = sipInfo;
        linphoneMiniManager = new LinphoneMiniManager(APP.getInstance().getCurActivity());
        MiniLinphone.setAccount(EncryptUtil.decode(sipInfo.getS1()), EncryptUtil.decode(sipInfo.getS2()), EncryptUtil.decode(sipInfo.getS3()), EncryptUtil.decode(sipInfo.getS4()));

        MiniLinphone.addCallback(new RegistrationCallback() {
            @Override
            public void registrationOk() {
                super.registrationOk();
                LogUtils.tag(TAG).i("initSipService registrationOk: ");
                isRegister.set(true);
                reRegistrationCount = 0;
            }

            @Override
            public void registrationCleared() {
                super.registrationCleared();
                LogUtils.tag(TAG).i("initSipService registrationCleared: ");
                isRegister.set(false);
            }

            @Override
            public void registrationNone() {
                super.registrationNone();
                LogUtils.tag(TAG).i("initSipService registrationNone: ");
                isRegister.set(false);
            }

            @Override
            public void registrationFailed() {
                super.registrationFailed();
                LogUtils.tag(TAG).i("initSipService registrationFailed: ");
                isRegister.set(false);

                // Each failure retries after 2 s with the stored info, so at most five retries run
                // before the limit check stops them.
                reRegistrationCount = reRegistrationCount + 1;
                mainHandler.postDelayed(() -> {
                    initSipService(CallServerService.this.sipInfo);
                }, 2000);
            }
        }, new PhoneCallback() {
            @Override
            public void incomingCall(LinphoneCall linphoneCall) {
                super.incomingCall(linphoneCall);
                // The speaker is used unless a headset was reported as plugged in.
                MiniLinphone.toggleSpeaker(!earphoneConnect);
                inComingCallDialog(linphoneCall.getRemoteAddress().getDisplayName());
            }

            @Override
            public void outgoingInit() {
                super.outgoingInit();
            }

            @Override
            public void callConnected() {
                super.callConnected();
                // On connect, audio uses the speaker unless a wired headset is on, and proximity
                // tracking begins.
                MiniLinphone.toggleSpeaker(!audioManager.isWiredHeadsetOn());
                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                MiniLinphone.toggleMicro(false);
            }

            @Override
            public void callEnd() {
                super.callEnd();
                // Ending the call closes the call UI, stops proximity tracking and releases the
                // wake lock if held.
                endingCall();
                mSensorManager.unregisterListener(mSensorEventListener, mSensor);
                if (mWakeLock.isHeld()) {//释放屏幕
                    mWakeLock.release();
                }
            }
        });

        MiniLinphone.login();
    }

    /**
     * 停止 ai
     */
    private void stopAai() {
        // Stopping is posted so that it runs after any pending start of the checker.
        mainHandler.post(() -> {
            if (wordChecking != null) {
                wordChecking.stopCheck(true);
            }
        });
    }

    /**
     * 开始 ai
     * @param filePath
     */
    private void startAai(String filePath) {
        // The checker runs on its own thread with the current keyword list, the recording path and
        // the call number.
        if (!showCallIngDialog.get()) {
            return;
        }
        mainHandler.post(() -> {
            wordChecking = new KeyWordChecking(APP.getInstance().getKeywordList(), filePath, callNO);
            new Thread(wordChecking).start();
        });
    }

    /**
     * Handles server messages as JSON with a "type" field and a "result" field, plus socket open
     * and error events.
     */
    class WebSocketMessage implements OnWSDataReceiverListener {

        /**
         * Reconnect attempts since the last successful open; open() resets it to 0.
         */
        private int retryLoginSeatCount = 0;

        @Override
        public void handlerMessage(String message) {

            try {
                // Messages containing the text ping are dropped before parsing.
                if(message.contains("ping")) {
                    return;
                }
                LogUtils.tag(TAG).i("Receive the ws msg: " + message);
                JSONObject msgObject = JSONObject.parseObject(message);
                if(!msgObject.containsKey("type")) {
                    return;
                }
                String func = msgObject.getString("type");
                // Both "ready" and "queueUp" reset the failure count and register SIP with the
                // account carried in result.
                Runnable retryInit = () -> {
                    CallServerService.this.reRegistrationCount = 0;
                    SipServerInfo sipServerInfo = JSONObject.parseObject(msgObject.getString("result"), SipServerInfo.class);
                    initSipService(sipServerInfo);
                };

                switch (func) {
                    case "ready":
                        mainHandler.post(retryInit);
                        // SIP registration is only posted, so submitCall usually finds it not yet
                        // done and retries every 3 s.
                        submitCall();
                        currentResourceQueue.set(false);
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            // Clears the queue tip once a seat is ready.
                            if(showCallIngDialog.get()) {
                                showCallStatusTips("",false);
                            }
                        }
                        break;
                    case "waitInfo":
                        if (currentResourceQueue.get()) {
                            seatLineUp(msgObject.getString("result"));
                        }
                        break;
                    case "queueUp":
                        mainHandler.post(retryInit);
                        // After the user has cancelled, a queue notice does not reopen queue mode.
                        if (!currentResourceCancel.get()) {
                            seatLineUp("");
                        }
                        break;
                    case "callOk":
                        // Stored here and used once the SIP call arrives.
                        callNO = msgObject.getString("result");
                        break;
                    case "cash":
                        // Kept for showConsumeInfo after the call.
                        cashInfo = msgObject.getString("result");
                        break;
                    case "balanceLess":
                        lackBalance(msgObject.getString("result"));
                        break;
                    case "notUserAuth":
                        identification();
                        break;
                    case "callError":
                        showCallStatusTips(msgObject.getString("result"), true);
                        break;
                    case "cancelOK":

                        break;
                    default: break;
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and otherwise ignored.
                LogUtils.tag(TAG).i("ws error", e);
            }
        }

        @Override
        public void error() {

            // On a socket error it closes and reconnects after 2 s, at most three times until an
            // open resets the count.
            CallServerService.this.webSocketManager.closeWebSocket();
            if (retryLoginSeatCount < 3) {
                this.retryLoginSeatCount++;
                CallServerService.this.mainHandler.postDelayed(() -> {
                    CallServerService.this.webSocketManager.webSocketConnect(CallServerService.this.wsId);
                }, 2000);
            }
        }

        @Override
        public void open() {
            this.retryLoginSeatCount = 0;
            // A successful open continues the flow from startCall with the check-in.
            CallServerService.this.checkInCall();
        }
    }

    /**
     * Handles headset messages: 1 (unplugged) switches a live call to the speaker and 2 (plugged
     * in) switches it to the earpiece; both update earphoneConnect.
     */
    private class EarphoneListen extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (currentCallIng.get()) {
                        MiniLinphone.toggleSpeaker(true);
                    }

                    LogUtils.i("耳机拔出");
                    earphoneConnect = false;
                    break;
                case 2:
                    earphoneConnect = true;
                    if (currentCallIng.get()) {
                        MiniLinphone.toggleSpeaker(false);
                    }
                    LogUtils.i("耳机插入");
                    break;
                default: break;
            }
        }
    }
}
