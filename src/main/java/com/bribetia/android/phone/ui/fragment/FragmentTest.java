/*
 * Shows one title string in both a content text view and a title text view. The string comes from
 * the title argument, or is test when the fragment has no arguments.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.bribetia.android.phone.R;

/**
 *
 * test页面
 */
public class FragmentTest extends BaseFragment {

    @BindView(R.id.content)
    TextView textView;

    @BindView(R.id.txt_main_title)
    TextView titleView;

    String title;

    @Override
    protected void initView() {
        super.initView();
        Bundle arguments = getArguments();
        // A Bundle that has no title key yields null here.
        if (arguments != null) {
            title = arguments.getString("title");
        } else {
            title =  "test";
        }

        textView.setText(title);
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

}
