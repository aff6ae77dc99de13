/*
 * Handles JPush broadcast intents. onReceive logs each intent and branches on its action, passing
 * notification-received bundles to receivingNotification and notification-opened bundles to
 * openNotification. Both read the alert text and the EXTRA JSON, whose modelType field picks a
 * destination. When isBackGround reports false, a received notification shows a CommonDialog whose
 * confirm button posts a NavigationBarMsg or starts BusinessBaseActivity. When it reports true,
 * opening a notification launches MainActivity with extras naming that destination.
 */
package com.bribetia.android.phone.init;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.BusinessBaseActivity;
import com.bribetia.android.phone.ui.MainActivity;
import com.bribetia.android.phone.ui.widget.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = "bgData_jgReceiver";
    /**
     * Looked up lazily from the Context of the first broadcast, then reused by later calls on the
     * same receiver instance.
     */
    private NotificationManager nm;
    //模式自定义弹窗
    private CommonDialog commonDialog;

    /**
     * Registration and custom-message actions are only logged; the two notification actions are
     * the only ones that drive the UI.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The whole extras bundle is serialized to JSON purely for logging.
        Bundle bundle = intent.getExtras();
        LogUtils.tag(TAG).i("收到的消息 内容是 - " + JSONObject.toJSONString(bundle));
        LogUtils.tag(TAG).i("onReceive - " + intent.getAction() + ", extras: " + intent.getExtras().keySet());

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtils.tag(TAG).i("JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.tag(TAG).i("接受到推送下来的自定义消息");
            LogUtils.d("收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.tag(TAG).i("接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.tag(TAG).i("用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            LogUtils.tag(TAG).i("Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 接收到消息处理
     */
    private void receivingNotification(Context context, Bundle bundle) {

        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        LogUtils.tag(TAG).d(" title : " + title);

        String message = bundle.getString("cn.jpush.android.ALERT");
        LogUtils.tag(TAG).d("message : " + message);

        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.tag(TAG).i(" title : %s ,message : %s , EXTRA_EXTRA is %s", title, message, extraJson);

        // A blank or missing EXTRA becomes an empty object, so the getString lookups below return
        // null instead of parsing an empty string.
        final JSONObject extraObj = StrUtil.isBlank(extraJson) ? new JSONObject() : JSONObject.parseObject(extraJson);

        //非后台发通知
        if (!ActivityManager.isBackGround()) {

            // The modelType mapping is "1" to tab 3 with no activity, "3" to activity 3 with no
            // tab, and anything else, including a missing key, to both 0. A null type is mapped to
            // "" because switching on a null String throws.
            String type = extraObj.getString("modelType");
            int tab;
            int activity;
            switch (type == null ? "" : type) {
                case "1":
                    tab = 3;
                    activity = 0;
                    break;
                case "3":
                    tab = 0;
                    activity = 3;
                    break;
                default:
                    tab = 0;
                    activity = 0;
                    break;
            }

            // Copies into effectively final locals so the click lambda can capture them.
            int finalTab = tab;
            int finalActivity = activity;
            // Posting to the main looper builds and shows the dialog on the UI thread.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(() -> {

                LogUtils.d("开始弹框提醒");
                // The dialog is attached to whatever activity APP reports as current when the
                // Runnable runs.
                commonDialog = new CommonDialog.Builder(APP.getInstance().getCurActivity())
                        .setTitle("通知")
                        .setContentText(message)
                        .setSureBtnName("查看")
                        .setSureOnClickListener(view -> {
                                    // isFinish records whether either navigation branch fired, so
                                    // the screen under the dialog can be closed afterwards.
                                    boolean isFinish = false;
                                    // For modelType "1" finalTab is 3, so subscribers receive
                                    // NavigationBarMsg(3).
                                    if (finalTab != 0) {
                                        EventBus.getDefault().post(new NavigationBarMsg(finalTab));
                                        isFinish = true;
                                    }

                                    if (finalActivity != 0) {
                                        Activity currentActivity = APP.getInstance().getCurActivity();
                                        // BusinessBaseActivity is started only when it is not
                                        // already the current screen; if it is, isFinish stays
                                        // false for this branch.
                                        if (!(currentActivity instanceof BusinessBaseActivity)) {
                                            Intent intent = new Intent(context, BusinessBaseActivity.class);
                                            currentActivity.startActivity(intent);
                                            isFinish = true;
                                        }
                                    }

                                    // After navigating, the current activity is finished unless it
                                    // is MainActivity, which is always kept.
                                    if (isFinish && !(APP.getInstance().getCurActivity() instanceof MainActivity)) {
                                        APP.getInstance().getCurActivity().finish();
                                    }
                                    // The dialog is dismissed whichever branches ran.
                                    commonDialog.dismiss();
                                }
                        )
                        .setCancelOnClickListener(
                                view -> commonDialog.dismiss()
                        ).build();
                commonDialog.show();
            });
        }
    }

    /**
     * 用户点击通知处理
     */
    private void openNotification(Context context, Bundle bundle) {

        // Only acts when the app reports itself in the background; otherwise the method returns
        // without doing anything.
        String message = bundle.getString("cn.jpush.android.ALERT");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        final JSONObject extraObj = StrUtil.isBlank(extraJson) ? new JSONObject() : JSONObject.parseObject(extraJson);

        Intent mainIntent = new Intent(context, MainActivity.class);

        // tab and activity are both 3 whenever the modelType key exists, whatever its value. The
        // switch then decides which extra is attached: "1" adds navigationBar=3, "3" adds
        // activity=3, and any other value adds neither.
        int tab = extraObj.containsKey("modelType") ? 3 : 0;
        int activity = extraObj.containsKey("modelType") ? 3 : 0;

        //后台点击通知，打开APP先跳转到Home
        if (ActivityManager.isBackGround()) {

            String type = extraObj.getString("modelType");
            switch (type == null ? "" : type) {
                case "1":
                    mainIntent.putExtra("navigationBar", tab);
                    break;
                case "3":
                    mainIntent.putExtra("activity", activity);
                    break;
            }
            //统一入口到main，不存在直接新建task
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The alert text travels to MainActivity as notificationMessage.
            mainIntent.putExtra("notificationMessage", message);
            // Starting an activity from a receiver's non-Activity context requires the NEW_TASK
            // flag set above.
            context.startActivity(mainIntent);
            return;
        }

    }

}
