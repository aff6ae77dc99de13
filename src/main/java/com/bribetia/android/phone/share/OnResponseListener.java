package com.bribetia.android.phone.share;

/**
 * Outcome of a WeChat pay request, as WXManager reports it.
 */
public interface OnResponseListener {

    void onSuccess();

    void onCancel();

    void onFail(String msg);
}
