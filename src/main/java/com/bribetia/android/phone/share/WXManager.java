package com.bribetia.android.phone.share;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bribetia.android.phone.util.PropertiesUtil;

/**
 * Wraps the WeChat API for paying. The app id is the wxAppId setting. WeChat hands a pay
 * response to onResp through a <package>.wxapi.WXPayEntryActivity, which the app lacks, so
 * onResp is not reached here. onResp passes a response on to the listener: errCode 0 is
 * success, -2 is cancel, anything else is failure.
 */
public class WXManager implements IWXAPIEventHandler {

    private final String appId = PropertiesUtil.getValue("wxAppId");
    private final IWXAPI api;
    private OnResponseListener listener;

    public WXManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    public void register() {
        api.registerApp(appId);
    }

    public void unregister() {
        api.unregisterApp();
    }

    public IWXAPI getApi() {
        return api;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (listener == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFail(resp.errStr);
        }
    }
}
