/*
 * Hosts five bottom-navigation tabs, each backed by a fragment, and switches between them from
 * taps, EventBus messages and launch extras. initView builds the fragment list in the same order
 * as the tab titles and icon arrays, registers for EventBus, builds the bar and starts a version
 * check. initData then reads the launch extras and applies them one second later through the
 * shared handler. Other screens can select a tab, or close this activity, by posting a
 * NavigationBarMsg to handleData. Selecting index 3, by tap or by message, also posts a
 * CallReportHideMessage.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.next.easynavigation.constant.Anim;
import com.next.easynavigation.view.EasyNavigationBar;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.CallReportHideMessage;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.fragment.FragmentCall;
import com.bribetia.android.phone.ui.fragment.FragmentData;
import com.bribetia.android.phone.ui.fragment.FragmentIndex;
import com.bribetia.android.phone.ui.fragment.FragmentMine;
import com.bribetia.android.phone.ui.fragment.FragmentTaskBox;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * MainActivity
 *
 * @desc 底部导航切换主页面
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    EasyNavigationBar navigationBar;

    /**
     * The three arrays and the fragment list are matched by index, so adding a tab needs an entry
     * in each at the same position.
     */
    private String[] tabText = {"首页", "任务箱", "外呼", "数据库", "我的"};
    private int[] normalIcon = {R.mipmap.nav_home, R.mipmap.nav_mission, R.mipmap.nav_phone, R.mipmap.nav_data, R.mipmap.nav_user};
    private int[] selectIcon = {R.mipmap.nav_home_active, R.mipmap.nav_mission_active, R.mipmap.nav_phone_active, R.mipmap.nav_data_active, R.mipmap.nav_user_active};
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        initLogFile(); // 初始化日志文件
        // handleData only receives NavigationBarMsg posts while this registration lasts; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        fragments.add(new FragmentIndex());
        fragments.add(new FragmentTaskBox());
        fragments.add(new FragmentCall());
        fragments.add(new FragmentData());
        fragments.add(new FragmentMine());
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon).fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .addLayoutRule(1)
                .addLayoutBottom(100)
                .navigationBackground(getResources().getColor(R.color.white))
                .addAlignBottom(true)
                .addAsFragment(true)
                .onTabClickListener((View view, int index) -> {
                    LogUtils.d("onTabClickListener is " + index);
                    // Index 3 is the fourth entry in tabText. Tapping it posts the same
                    // CallReportHideMessage(1) that handleData posts for index 3.
                    if (index == 3) {
                        EventBus.getDefault().post(new CallReportHideMessage(1));
                    }
                    return false;
                })
                .canScroll(true)
                .hasPadding(true)
                .mode(1)
                .anim(Anim.ZoomIn)
                .build();

        // 检查当前 app 版本
        checkAppVersion();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(NavigationBarMsg data) {
        LogUtils.d("收到快捷菜单进入消息》》》》》》》》》》》》》》");
        // getSelectTab returns a boxed value, so the null check has to run before the switch
        // unboxes it.
        if (data == null || data.getSelectTab() == null) return;
        // Values 0 to 4 select the matching tab, 99 finishes the activity, and any other value is
        // ignored. For example, 3 first posts CallReportHideMessage(1) and then selects the fourth
        // tab.
        switch (data.getSelectTab()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (data.getSelectTab() == 3) {
                    EventBus.getDefault().post(new CallReportHideMessage(1));
                }
                navigationBar.selectTab(data.getSelectTab());
                break;
            case 99:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Missing extras default to 0, which means no tab change and no extra screen. Of the
        // activity values, only 3 opens BusinessBaseActivity.
        int navigationBarSelect = intent.getIntExtra("navigationBar", 0);
        int activity = intent.getIntExtra("activity", 0);
        LogUtils.d("navigationBarSelect is %d ; activity is %d", navigationBarSelect, activity);
        // The extras are applied one second later on the shared handler. A tab value of 0 counts
        // as no request, so this block never selects tab 0 explicitly.
        handler.postDelayed(() -> {
            if (navigationBarSelect != 0) {
                navigationBar.selectTab(navigationBarSelect);
            }
            if (activity != 0) {
                if (activity == 3) {
                    startActivity(new Intent(MainActivity.this, BusinessBaseActivity.class));
                }
            }
        }, 1000);
        APP.getInstance().checkPermissionItem("", "");
    }

    /**
     * Created with the activity; initData uses it for its delayed post.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 检查当前 app 版本
     */
    private void checkAppVersion() {
        // The version check posts the fixed string "2.0" and acts only on a non-null body whose
        // code equals C.API.SUCCESS_CODE.
        ApiManager.getApi().checkAppVersion("2.0").enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                if (body != null && C.API.SUCCESS_CODE.equals(body.getCode())) {
                    // The Object payload is serialised back to JSON and reparsed as a JSONObject,
                    // so "data" and "url" can be read whatever type fastjson gave it.
                    JSONObject object = JSONObject.parseObject(JSONObject.toJSONString(body.getData()));
                    boolean checkData = object.getBoolean("data");
                    // A false "data" flag offers an update; true shows nothing.
                    if (!checkData) {
                        String urlStr = object.getString("url");
                        MainActivity.this.runOnUiThread(() -> {
                            OnViewClickListener listener = (viewHolder, view, tDialog) -> {
                                int id = view.getId();
                                // The right button opens the returned url with ACTION_VIEW and
                                // then dismisses; any other button only dismisses.
                                if (id == R.id.btn_right) {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(urlStr));
                                    intent.setAction("android.intent.action.VIEW");
                                    startActivity(intent);
                                    tDialog.dismiss();
                                } else {
                                    tDialog.dismiss();
                                }
                            };
                            showDialog("发现新版本", "是否开始升级", "开始升级", listener);
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Network failures are only logged, and no dialog is shown.
                LogUtils.e(t);
            }
        });
    }
}
