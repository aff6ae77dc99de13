/*
 * Shows the bill list as two swipeable tabs, each a FragmentBill told its type through its
 * arguments, with a back control and a gradient status bar behind the header.
 */
package com.bribetia.android.phone.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.adapter.MyViewPagerAdapter;
import com.bribetia.android.phone.ui.fragment.FragmentBill;
import com.bribetia.android.phone.util.StatusBarUtil;

/**
 * 账单: two FragmentBill tabs, type 0 (all bills) and type 1 (spending).
 */
public class BillActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tv_bind_back).setOnClickListener(v -> finish());
        StatusBarUtil.setGradientColor(this, findViewById(R.id.bill_header));
    }

    @Override
    protected void initData() {
        super.initData();
        // Tab order follows the array index: fragments[0] is shown under titles[0] "全部",
        // fragments[1] under "支出".
        Fragment[] fragments = {bill(0), bill(1)};
        String[] titles = {"全部", "支出"};
        ViewPager viewPager = findViewById(R.id.viewpager_task);
        TabLayout tabLayout = findViewById(R.id.tab_task);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The type travels in the arguments Bundle under the key "type"; Android restores arguments
     * when it recreates the fragment.
     */
    private static Fragment bill(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentBill fragment = new FragmentBill();
        fragment.setArguments(bundle);
        return fragment;
    }
}
