/*
 * Hosts a two-tab screen: a view pager showing a data list fragment and a report fragment, with a
 * tab strip that follows the pager. initData fills the fragment and title arrays, whose indexes
 * must line up, then bindData attaches the adapter, links the tabs and subscribes to the event
 * bus. When a CallReportHideMessage is posted, resetView switches the pager back to the first tab
 * on the main thread.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.CallReportHideMessage;
import com.bribetia.android.phone.ui.adapter.MyViewPagerAdapter;
import com.bribetia.android.phone.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务数据
 */
public class FragmentData extends BaseFragment {

    @BindView(R.id.tab_task)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_task)
    ViewPager viewPager;


    private Fragment[] fragmentArrays;
    private String[] mTabTitles;
    private Boolean initViewSuccess = false;

    @Override
    protected void initView() {
        super.initView();
        // Passes the current activity and the tab strip to the status bar helper, so tabLayout
        // must already be bound when initView runs.
        StatusBarUtil.setGradientColor(APP.getInstance().getCurActivity(), tabLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        fragmentArrays = new Fragment[2];
        fragmentArrays[0] = new FragmentCallData();
        fragmentArrays[1] = new FragmentCallReport();
        mTabTitles = new String[2];
        mTabTitles[0] = "数据列表";
        mTabTitles[1] = "分析报告";
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindData() {
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentArrays, mTabTitles);
        // ViewPager treats any limit below 1 as 1, so one neighbouring page is still kept; with
        // only two tabs, both fragments stay created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setId(R.id.viewpager_task);
        tabLayout.setupWithViewPager(viewPager);
        // The flag is set before registering, so resetView only moves the pager once the adapter
        // is in place.
        initViewSuccess = true;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetView(CallReportHideMessage message) {
        LogUtils.d("外呼报告隐藏了。。。。》》》》》》》》》》》》》》 initViewSuccess :" + initViewSuccess);
        if (initViewSuccess) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data;
    }
}
