/*
 * Base for registration-state listeners given to MiniLinphone.addCallback; all methods are empty,
 * so subclasses override only the states they handle.
 */
package com.bribetia.android.linphone.callback;

public abstract class RegistrationCallback {
    /**
     * 正在注册
     */
    public void registrationProgress() {
    }

    /**
     * 注册成功回调
     */
    public void registrationOk() {
    }

    /**
     * 注册失败回调
     */
    public void registrationFailed() {
    }

    /**
     * 注册被清除回调
     */
    public void registrationCleared() {
    }

    public void registrationNone() {
    }

}
