/*
 * Hosts two list fragments under a TabLayout and ViewPager, and handles two buttons: one closes
 * this screen and one opens BusinessOrderActivity. initData fills the fragment and title arrays so
 * that matching indexes belong together, then calls bindData, which builds the pager adapter from
 * them and links the tabs to the pager. bindData reads tabLayout and viewPager, so both views must
 * be bound before initData runs.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.adapter.MyViewPagerAdapter;
import com.bribetia.android.phone.ui.fragment.FragmentBusinessClues;
import com.bribetia.android.phone.ui.fragment.FragmentBusinessForm;

public class BusinessBaseActivity extends BaseActivity {

    @BindView(R.id.tab_task)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_task)
    ViewPager viewPager;

    /**
     * The fragment at index i is shown under mTabTitles[i]; both arrays are created with length 2.
     */
    private Fragment[] fragmentArrays;
    private String[] mTabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_base;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // Index 0 is the form list and index 1 the clues list. The adapter pairs each fragment
        // with the title at the same index, so both arrays must keep the same length and order.
        fragmentArrays = new Fragment[2];
        fragmentArrays[0] = new FragmentBusinessForm();
        fragmentArrays[1] = new FragmentBusinessClues();
        mTabTitles = new String[2];
        mTabTitles[0] = "商机单列表";
        mTabTitles[1] = "线索列表";
        // This call must come last, because the adapter it builds receives both arrays.
        bindData();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    /**
     * 绑定数据
     */
    private void bindData() {
        // 实例化MyViewPagerAdapter
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentArrays, mTabTitles);
        // 设置ViewPager最大缓存的页面个数
        viewPager.setOffscreenPageLimit(1);
        // 给ViewPager设置适配器
        viewPager.setAdapter(adapter);

        // TabLayout和ViewPager产生关联
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Both bound buttons share this handler and the switch chooses the action by view id; any
     * other id does nothing.
     */
    @OnClick({R.id.business_back, R.id.btn_business_order})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_back:
                finish();
                break;
            case R.id.btn_business_order:
                // The new screen starts without finishing this one, so going back returns here.
                Intent businessOrder = new Intent(BusinessBaseActivity.this, BusinessOrderActivity.class);
                startActivity(businessOrder);
                break;
        }
    }

}
