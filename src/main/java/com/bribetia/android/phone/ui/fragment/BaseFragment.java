/*
 * Base class for the app's fragments. It inflates the layout a subclass names, binds its views
 * with ButterKnife, then calls the initData, initView and setListener hooks in that order once the
 * view exists. It also holds shared helpers: a loading dialog that is replaced on each show, a
 * centered confirm dialog, a long centered toast posted to the UI thread, and a request that
 * fetches the current user's profile and stores it through the shared-preference helper. Views
 * bound in onViewCreated stay bound until onDestroy, where the unbinder releases them.
 */
package com.bribetia.android.phone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.ui.widget.LoadingDialog;
import com.bribetia.android.phone.util.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses must supply getLayoutId; the three hook methods do nothing unless overridden.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView; //缓存Fragment view
    /**
     * Set in onAttach by casting the context, so a host that is not an Activity makes the cast
     * throw ClassCastException.
     */
    protected Activity mActivity;
    /**
     * Null when the inflated layout has no view with id toolbar, in which case the status bar is
     * left alone.
     */
    protected Toolbar mActionBarToolbar;
    /**
     * Only one loading dialog is tracked at a time: showLoading replaces it, and hideLoading
     * dismisses whichever one is current.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Returned by ButterKnife.bind in onViewCreated and used once in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Assigned in onViewCreated, so code that runs before the view exists sees null here.
     */
    protected SharedPreferenceHelper helper;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the hooks below, since subclasses read their @BindView fields
        // inside them.
        unbinder = ButterKnife.bind(this, view);

        helper = SharedPreferenceHelper.getInstance();

        mActionBarToolbar = view.findViewById(R.id.toolbar);
        if(mActionBarToolbar!= null) {
            // The status bar tint is applied to the activity APP reports as current, not to
            // mActivity.
            StatusBarUtil.setGradientColor(APP.getInstance().getCurActivity(), mActionBarToolbar);
        }


        // The order matters: data first, then views, then listeners.
        initData();
        initView();
        setListener();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields; a second unbind on the same unbinder throws
        // IllegalStateException, as the generated bindings show.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showToast(Context context, String msg) {
        // Posting to the UI thread lets callers use this from a background callback, but
        // getActivity() must be non-null at the time of the call; the toast itself uses the passed
        // context.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                //显示的位置
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        showLoading("",false);
    }
    protected void showLoading(boolean cancel) {
        showLoading("",cancel);
    }
    protected void showLoading(String title) {
        showLoading(title,false);
    }
    protected void showLoading(String title,boolean cancel) {
        // A dialog that is already showing is hidden before the field is pointed at a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }

        mLoadingDialog = new LoadingDialog(APP.getInstance().getCurActivity(),cancel);
        mLoadingDialog.show();
        // An empty or null title skips setTitle.
        if(!StrUtil.isEmpty(title)) {
            mLoadingDialog.setTitle(title);
        }
    }

    protected void showDialog(String title,String content,String rightText,OnViewClickListener listener) {
        // Builds a centered dialog from dialog_common at 80% of screen width with 0.6 dim behind
        // it; tapping outside does not close it, and clicks on btn_left and btn_right both go to
        // listener.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_common)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_title,title);
                    viewHolder.setText(R.id.tv_content,content);
                    // Only the right button's text is set, so the left button keeps the text
                    // dialog_common declares.
                    viewHolder.setText(R.id.btn_right,rightText);
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(listener)
                .create()
                .show();
    }

    /**
     * Asynchronous: nothing is returned, and callers see the result only through the preferences
     * written in onResponse.
     */
    protected void refreshUserInfo() {
        ApiManager.getApi()
                .mine()
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        BaseResponse<Object> res = response.body();
                        // A null body, as Retrofit gives for a non-2xx status, is dropped without
                        // any notice.
                        if (res == null) return;

                        if(C.API.SUCCESS_CODE.equals(res.getCode())) {
                            // The untyped data is turned back into JSON so fastjson can map it
                            // onto UserInfoDto.
                            UserInfoDto userInfoDto = JSONObject.parseObject(JSONObject.toJSONString(res.getData()), UserInfoDto.class);
                            helper.put("loginUser",JSONObject.toJSONString(userInfoDto));
                            // uid is stored as the mobile number from the profile.
                            helper.put("uid",userInfoDto.getMobile());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        // On failure the error is only logged, and the stored user data is left
                        // unchanged.
                        LogUtils.e(t);
                    }
                });
    }
}
