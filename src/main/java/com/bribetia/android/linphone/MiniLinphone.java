/*
 * Static front end that keeps one SIP account in static fields and forwards login, answer,
 * hang-up, mute and speaker commands to the LinphoneMiniManager singleton and its core. setAccount
 * must run before login, because login reads those stored fields. addCallback and login do nothing
 * until the manager instance exists. The call controls reach the core directly, without that
 * check.
 */
package com.bribetia.android.linphone;

import android.util.Log;

import com.bribetia.android.linphone.callback.PhoneCallback;
import com.bribetia.android.linphone.callback.RegistrationCallback;
import com.bribetia.android.linphone.mini.LinphoneMiniManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class MiniLinphone {

    private static String mUsername;
    private static String mPassword;
    private static String mServerIP;
    /**
     * Port used when setAccount is never called; setAccount overwrites it, even with null.
     */
    private static String mServerPort = "5360";

    public static void setAccount(String username, String password, String serverIP, String serverPort) {
        mUsername = username;
        mPassword = password;
        mServerIP = serverIP;
        mServerPort = serverPort;
    }

    public static void addCallback(RegistrationCallback registrationCallback,
                                   PhoneCallback phoneCallback) {
        // Callbacks passed before the manager exists are dropped, not queued, so register again
        // once the manager is created.
        if (LinphoneMiniManager.isInstanceiated()) {
            LinphoneMiniManager.getInstance().addPhoneCallback(phoneCallback);
            LinphoneMiniManager.getInstance().addRegistrationCallback(registrationCallback);
        }
    }

    /**
     * 登录
     */
    public static void login() {
        // Registers with the values last given to setAccount. An account the core refuses is
        // reported to the registration callbacks as a failed registration.
        if (LinphoneMiniManager.isInstanceiated()) {
            try {
                LinphoneMiniManager.getInstance().lilin_reg(mUsername, mPassword, mServerIP, mServerPort);
            } catch (LinphoneCoreException e) {
                LinphoneMiniManager.getInstance().registrationState(LinphoneMiniManager.getLinphoneCore(),
                        LinphoneCore.RegistrationState.RegistrationFailed, e.getMessage());
            }
        }
    }

    /**
     * 应答
     *
     * @param recordFile 录音文件
     */
    public static void acceptCall(String recordFile) {
        try {
            // The params are built from the current call so the accepted call keeps its settings
            // plus the record file; recording only begins with startRecording after the call is
            // accepted.
            LinphoneCallParams params = LinphoneMiniManager.getLinphoneCore().createCallParams(LinphoneMiniManager.getLinphoneCore().getCurrentCall());
            params.setRecordFile(recordFile);
            LinphoneMiniManager.getLinphoneCore().acceptCallWithParams(LinphoneMiniManager.getLinphoneCore().getCurrentCall(), params);
            LinphoneMiniManager.getLinphoneCore().getCurrentCall().startRecording();
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            Log.e("bgdata_linphone", "acceptCall", e);
        }
    }

    /**
     * 挂断
     */
    public static void hangUp() {
        // Checked in order: the current call is ended after its recording stops, else a
        // conference, else every call as a last resort.
        LinphoneCall currentCall = LinphoneMiniManager.getLinphoneCore().getCurrentCall();
        if (currentCall != null) {
            currentCall.stopRecording();
            LinphoneMiniManager.getLinphoneCore().terminateCall(currentCall);
        } else if (LinphoneMiniManager.getLinphoneCore().isInConference()) {
            LinphoneMiniManager.getLinphoneCore().terminateConference();
        } else {
            LinphoneMiniManager.getLinphoneCore().terminateAllCalls();
        }
    }

    /**
     * 静音
     */
    public static void toggleMicro(boolean theMicroEngaged) {
        // The flag goes straight to muteMic, so passing true mutes the microphone.
        LinphoneMiniManager.getLinphoneCore().muteMic(theMicroEngaged);
    }

    /**
     * 免提
     */
    public static void toggleSpeaker(boolean enabled) {
        // True routes call audio to the speaker.
        LinphoneMiniManager.getLinphoneCore().enableSpeaker(enabled);
    }

}
