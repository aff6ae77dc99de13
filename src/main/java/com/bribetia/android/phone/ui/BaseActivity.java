package com.bribetia.android.phone.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.hutool.core.util.StrUtil;

import com.apkfuns.logutils.LogUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.SharedPreferenceHelper;
import com.bribetia.android.phone.ui.widget.LoadingDialog;
import com.bribetia.android.phone.util.StatusBarUtil;

import java.io.File;

/**
 * Abstract base for the app's activities (the twin of BaseFragment). Subclasses give the layout
 * through getLayoutId; onCreate sets it, binds the views, then runs the hooks in this order:
 * fetchParam, initView, initData, setListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected SharedPreferenceHelper helper;
    private LoadingDialog mLoadingDialog;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Bound before the hooks, which read @BindView fields (fetchParam included).
        unbinder = ButterKnife.bind(this);
        helper = SharedPreferenceHelper.getInstance();
        fetchParam(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    protected void fetchParam(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /** True when every one of the given permissions is held. */
    protected boolean granted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        showLoading("", false);
    }

    protected void showLoading(boolean cancel) {
        showLoading("", cancel);
    }

    protected void showLoading(String title) {
        showLoading(title, false);
    }

    protected void showLoading(String title, boolean cancel) {
        // One dialog is tracked, as in BaseFragment: a showing one is hidden before it is replaced.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
        mLoadingDialog = new LoadingDialog(this, cancel);
        mLoadingDialog.show();
        if (!StrUtil.isEmpty(title)) {
            mLoadingDialog.setTitle(title);
        }
    }

    /**
     * Both buttons report to the listener, which tells them apart by view id. Tapping outside
     * does not close the dialog.
     */
    protected void showDialog(String title, String content, String rightText, OnViewClickListener listener) {
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_common)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(this, 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_title, title);
                    viewHolder.setText(R.id.tv_content, content);
                    viewHolder.setText(R.id.btn_right, rightText);
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(listener)
                .create()
                .show();
    }

    protected void setStatusBar(int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * Makes LogUtils also write its output to files under the app's external files dir, "logs".
     */
    protected void initLogFile() {
        File dir = getExternalFilesDir("logs");
        if (dir == null) {
            dir = new File(getFilesDir(), "logs");
        }
        LogUtils.getLog2FileConfig()
                .configLog2FileEnable(true)
                .configLog2FilePath(dir.getAbsolutePath());
    }
}
