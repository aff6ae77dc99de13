/*
 * Supplies only a layout resource ID through getLayoutId; everything else is inherited from
 * BaseFragment.
 */
package com.bribetia.android.phone.ui.fragment;

import com.bribetia.android.phone.R;

/**
 * 标签页
 */
public class TabFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.index_business_detail;
    }

}
