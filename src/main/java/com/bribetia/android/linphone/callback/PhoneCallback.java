/*
 * Abstract base for call-event listeners given to MiniLinphone.addCallback; every method has an
 * empty body, so subclasses override only the events they need.
 */
package com.bribetia.android.linphone.callback;

import org.linphone.core.LinphoneCall;

public abstract class PhoneCallback {

    /**
     * 来电
     */
    public void incomingCall(LinphoneCall linphoneCall) {
    }

    /**
     * 去电 Initiated
     *
     */
    public void outgoingInit() {
    }

    /**
     * 接通
     *
     */
    public void callConnected() {
    }

    /**
     * 结束
     *
     */
    public void callEnd() {
    }

    /**
     * 释放
     *
     */
    public void callReleased() {
    }

    public void error() {
    }

}
