/*
 * Callback pair receiving a result string on success or an error string.
 */
package com.bribetia.android.phone.http;

public interface HttpCallback {
    public void onSuccess(String result);

    public void onError(String result);
}
