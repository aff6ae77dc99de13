/*
 * Shows the installed package's versionName under a "版本 " label, with a back control that finishes
 * the screen.
 */
package com.bribetia.android.phone.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bribetia.android.phone.R;

/**
 * 关于我们: the app's name and version, with a back button.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_bind_back).setOnClickListener(v -> finish());
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name leaves the label reading "版本 " with nothing after it.
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
    }
}
