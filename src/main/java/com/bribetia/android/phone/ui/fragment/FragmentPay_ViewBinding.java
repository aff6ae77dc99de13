/*
 * Connects a FragmentPay to its layout. It fills industryNameTV and recyclerView and routes clicks
 * on five views to FragmentPay.onClick through debouncing listeners. unbind clears the two fields
 * and the five listeners and refuses to run a second time.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class FragmentPay_ViewBinding implements Unbinder {
    private FragmentPay target;

    /**
     * Click targets kept only so unbind can detach their listeners.
     */
    private View view7f0902df;
    private View view7f090041;
    private View view7f0900e8;
    private View view7f0901d5;
    private View view7f090296;

    public FragmentPay_ViewBinding(final FragmentPay target, View source) {
        this.target = target;

        View view;
        // tv_industry is both a field and a click target, so it is found once and then cast; the
        // description names both uses for the error text.
        view = Utils.findRequiredView(source, R.id.tv_industry, "field 'industryNameTV' and method 'onClick'");
        target.industryNameTV = Utils.castView(view, R.id.tv_industry, "field 'industryNameTV'", TextView.class);
        view7f0902df = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // A missing recycle_pay_type view, or one that is not a RecyclerView, throws here.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_pay_type, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.area_name_tips, "method 'onClick'");
        view7f090041 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.census_name_tips, "method 'onClick'");
        view7f0900e8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.model_name_tips, "method 'onClick'");
        view7f0901d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.start_buy, "method 'onClick'");
        view7f090296 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentPay target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.industryNameTV = null;
        target.recyclerView = null;

        // Listeners are detached so they no longer call into the released target.
        view7f0902df.setOnClickListener(null);
        view7f0902df = null;
        view7f090041.setOnClickListener(null);
        view7f090041 = null;
        view7f0900e8.setOnClickListener(null);
        view7f0900e8 = null;
        view7f0901d5.setOnClickListener(null);
        view7f0901d5 = null;
        view7f090296.setOnClickListener(null);
        view7f090296 = null;
    }
}
