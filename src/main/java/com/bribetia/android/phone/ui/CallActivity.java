/*
 * Hosts two tabbed fragment pages, FragmentBuyCall and FragmentCallBuy, in a ViewPager tied to a
 * TabLayout. initData builds the fragments and titles and bindData attaches them; onResume repeats
 * this, so the pages are rebuilt each time the screen returns. It listens on the EventBus for
 * NavigationBarMsg and closes itself when tab 3 is requested, as BuyCallPayActivity does after a
 * purchase.
 */
package com.bribetia.android.phone.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.adapter.MyViewPagerAdapter;
import com.bribetia.android.phone.ui.fragment.FragmentBuyCall;
import com.bribetia.android.phone.ui.fragment.FragmentCallBuy;
import com.bribetia.android.phone.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallActivity extends BaseActivity {

    //导航栏
    @BindView(R.id.tab_task)
    TabLayout tabLayout;
    //滑动界面
    @BindView(R.id.viewpager_task)
    ViewPager viewPager;

    //Adapter加载界面
    private Fragment[] fragmentArrays;
    //标题数组
    private String[] mTabTitles;

    @Override
    protected void initView() {
        super.initView();

        StatusBarUtil.setGradientColor(APP.getInstance().getCurActivity(), tabLayout);

    }

    @Override
    protected void initData() {
        super.initData();

        //设置界面的内容
        fragmentArrays = new Fragment[2];
        // This array and mTabTitles must keep the same order: index 0 is the first tab and its
        // title.
        fragmentArrays[0] = new FragmentBuyCall();
        fragmentArrays[1] = new FragmentCallBuy();

        mTabTitles = new String[2];
        mTabTitles[0] = "买了呼";
        mTabTitles[1] = "呼完付";

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @OnClick({
            R.id.tv_bind_back,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground creates new fragment instances and a new adapter for the
        // ViewPager.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the check avoids registering
        // twice; unregistering waits until onDestroy, so messages still arrive while the activity
        // is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(
                this.getSupportFragmentManager(), fragmentArrays, mTabTitles);
        viewPager.setAdapter(myViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(NavigationBarMsg msg) {
        LogUtils.d("收到快捷菜单进入消息》》》》》》》》》》》》》》》");
        // A message without a tab, or with any tab other than 3, is ignored.
        if (msg != null && msg.getSelectTab() != null) {
            if (msg.getSelectTab().intValue() == 3) {
                finish();
            }
        }
    }
}
