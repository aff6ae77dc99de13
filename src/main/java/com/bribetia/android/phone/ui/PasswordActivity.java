/*
 * Lets the signed-in user change the account password in one of two modes: with the old password,
 * or with an SMS code sent to the stored mobile number. Text watchers attached by the binding
 * class copy each input's text into oldPass, newPass, repPass and code on every edit, so those
 * fields stay null until the user types. The btn_code click flips isCodeShow and swaps which input
 * block is visible, and the finish click reads that same flag to pick setPass or changePassByCode.
 * Both requests run asynchronously through ApiManager, show a loading view first and hide it in
 * each callback path.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PasswordActivity extends BaseActivity {

    @BindView(R.id.code_layout)
    View codeView;

    @BindView(R.id.old_pass_layout)
    View oldPassView;

    @BindView(R.id.btn_code)
    Button changeTypeBtn;

    /**
     * Selects the request used by the finish button: false sends the old password, true sends the
     * SMS code. Only the btn_code click changes it.
     */
    boolean isCodeShow = false;

    /**
     * Read from helper under the key "uid" in initData, and used both as the SMS target and as the
     * account value in changePassByCode.
     */
    String mobile;

    String oldPass;

    String newPass;

    String repPass;

    String code;

    @Override
    protected void initView() {
        super.initView();
        setStatusBar(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        super.initData();
        mobile = helper.getString("uid");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    /**
     * Called from the binding's TextWatcher on each text change, so the field always mirrors the
     * whole current content of the input, not just the changed part.
     */
    public void setOldPass(Editable text) {
        this.oldPass = text.toString();
    }

    public void setNewPass(Editable text) {
        this.newPass = text.toString();
    }

    public void setRepPass(Editable text) {
        this.repPass = text.toString();
    }

    public void setCode(Editable text) {
        this.code = text.toString();
    }


    @OnClick({R.id.tv_get_code, R.id.tv_bind_back, R.id.tv_finish, R.id.btn_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                sendCode(mobile);
                break;
            case R.id.tv_finish:
                if (isCodeShow) {
                    changePassByCode();
                } else {
                    setPass();
                }
                break;
            case R.id.tv_bind_back:
                finish();
                break;
            case R.id.btn_code:
                // Toggling first and then branching on the new value keeps the visible block, the
                // button label and the flag in step. For example, starting from false, one click
                // shows code_layout, hides old_pass_layout and relabels the button to offer
                // password mode.
                isCodeShow = !isCodeShow;

                if (isCodeShow) {
                    codeView.setVisibility(View.VISIBLE);
                    oldPassView.setVisibility(View.GONE);
                    changeTypeBtn.setText("密码修改");
                } else {
                    codeView.setVisibility(View.GONE);
                    oldPassView.setVisibility(View.VISIBLE);
                    changeTypeBtn.setText("验证码修改");
                }

                break;
        }
    }

    private void sendCode(String mobile) {
        runOnUiThread(this::showLoading);
        ApiManager.getApi().sendCode(2, mobile).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is routed into onFailure with an HttpException built from the
                // response, so the loading view is hidden and the failure toast is shown in one
                // place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                runOnUiThread(()->hideLoading());
                BaseResponse responseRaw = response.body();
                LogUtils.d("sendCode:" + responseRaw);
                // Compares the code with Integer 0 via equals, so only a numeric zero counts as
                // sent; any other code shows the server's message instead.
                if (responseRaw.getCode().equals(0)) {
                    ToastUtils.showLongToast("短信已发送！");
                } else {
                    ToastUtils.showLongToast(responseRaw.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                runOnUiThread(()->hideLoading());
                LogUtils.e(t);
                ToastUtils.showLongToast("获取验证码失败");
            }
        });
    }

    private void setPass() {

        // hasBlank also treats null as blank, which covers the case where the user never typed in
        // the new-password field.
        if (StrUtil.hasBlank(newPass)) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }

        // A blank confirmation and a mismatch both fall to the else branch with the same toast.
        // Only when both entries match is repPass, equal to newPass at this point, sent with
        // oldPass.
        if (!StrUtil.hasBlank(repPass) && newPass.equals(repPass)) {

            runOnUiThread(this::showLoading);
            ApiManager.getApi().changePass(oldPass, repPass).enqueue(new Callback<BaseResponse<Object>>() {

                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    runOnUiThread(()->hideLoading());
                    BaseResponse<Object> res = response.body();
                    if (C.API.SUCCESS_CODE.equals(res.getCode())) {
                        ToastUtils.showShortToast("设置成功");
                        finish();
                    } else {
                        ToastUtils.showShortToast(res.getMsg());
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    runOnUiThread(()->hideLoading());
                    LogUtils.d("设置密码失败", t);
                    ToastUtils.showShortToast("设置失败");
                }

            });


        } else {
            ToastUtils.showShortToast("二次新密码输入不一致");
        }

    }


    private void changePassByCode() {

        if (StrUtil.hasBlank(code)) {
            ToastUtils.showShortToast("请输入验证码");
            return;
        }


        if (StrUtil.hasBlank(newPass)) {
            ToastUtils.showShortToast("请输入新密码");
            return;
        }

        if (!StrUtil.hasBlank(repPass) && newPass.equals(repPass)) {

            runOnUiThread(this::showLoading);
            // Sends mobile, code and newPass; oldPass is not part of this request, which is why
            // the old-password block can be hidden in this mode.
            ApiManager.getApi().changePassByCode(mobile,code, newPass).enqueue(new Callback<BaseResponse<Object>>() {

                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    runOnUiThread(()->hideLoading());
                    BaseResponse<Object> res = response.body();
                    if (C.API.SUCCESS_CODE.equals(res.getCode())) {
                        ToastUtils.showShortToast("修改成功");
                        finish();
                    } else {
                        ToastUtils.showShortToast(res.getMsg());
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    runOnUiThread(()->hideLoading());
                    LogUtils.d("修改密码失败", t);
                    ToastUtils.showShortToast("修改失败");
                }

            });


        } else {
            ToastUtils.showShortToast("二次新密码输入不一致");
        }

    }


}
