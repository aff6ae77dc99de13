/*
 * Shows two child pages, FragmentBuyCall then FragmentCallBuy, in a swipeable pager with a tab
 * strip above it. initView tints the status bar behind the tab strip, and initData fills the pager
 * and ties the tabs to it.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.adapter.MyViewPagerAdapter;
import com.bribetia.android.phone.util.StatusBarUtil;

/**
 * 外呼 tab: the fragment form of CallActivity, with 买了呼 (FragmentBuyCall) and 呼完付
 * (FragmentCallBuy) pages.
 */
public class FragmentCall extends BaseFragment {

    @BindView(R.id.tab_task)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_task)
    ViewPager viewPager;

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setGradientColor(APP.getInstance().getCurActivity(), tabLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // The page array and the title array are paired by index, so they must keep the same
        // length and order.
        Fragment[] fragmentArrays = {new FragmentBuyCall(), new FragmentCallBuy()};
        String[] mTabTitles = {"买了呼", "呼完付"};
        // Child fragments of this fragment, as in FragmentData.
        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragmentArrays, mTabTitles));
        // Runs after setAdapter because setupWithViewPager builds its tabs from the adapter set at
        // that moment.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call;
    }
}
