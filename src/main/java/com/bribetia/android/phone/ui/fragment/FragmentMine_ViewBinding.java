/*
 * Connects a FragmentMine to its inflated layout through ButterKnife. The constructor looks up
 * each view the fragment needs by id and writes it into the fragment's fields. It then attaches a
 * debouncing click listener to the seven clickable views, each forwarding to FragmentMine.onClick,
 * which switches on the view id. unbind reverses this by clearing the fields and detaching the
 * listeners, and it may be called only once per binding.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.R;

public class FragmentMine_ViewBinding implements Unbinder {
    /**
     * Bound fragment; unbind sets it to null and uses that null as its already-cleared marker.
     */
    private FragmentMine target;

    /**
     * References to the seven clickable views, kept only so unbind can remove their listeners.
     */
    private View view7f090315;
    private View view7f09030f;
    private View view7f090244;
    private View view7f0901df;
    private View view7f090300;
    private View view7f0902fc;
    private View view7f0902fa;

    public FragmentMine_ViewBinding(final FragmentMine target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.userNameTV = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTV'", TextView.class);
        target.userMobileTV = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'userMobileTV'", TextView.class);
        target.moneyTV = Utils.findRequiredViewAsType(source, R.id.user_money, "field 'moneyTV'", TextView.class);
        target.balanceTV = Utils.findRequiredViewAsType(source, R.id.user_balance, "field 'balanceTV'", TextView.class);
        target.freezeTV = Utils.findRequiredViewAsType(source, R.id.user_freeze, "field 'freezeTV'", TextView.class);
        // vipImgView is declared as a plain View, so no cast is needed and findRequiredView is
        // enough.
        target.vipImgView = Utils.findRequiredView(source, R.id.user_vip, "field 'vipImgView'");
        target.userThumbImg = Utils.findRequiredViewAsType(source, R.id.user_thumb, "field 'userThumbImg'", ImageView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        // Each click target reuses the local view variable; they all call the same onClick, which
        // receives the tapped view and dispatches on its id.
        view = Utils.findRequiredView(source, R.id.user_setting, "method 'onClick'");
        view7f090315 = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap starts one activity, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_msg, "method 'onClick'");
        view7f09030f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_btn, "method 'onClick'");
        view7f090244 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_bill, "method 'onClick'");
        view7f0901df = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Gift, coupon and cooperate are wired the same way, although onClick answers them only
        // with a toast.
        view = Utils.findRequiredView(source, R.id.user_gift, "method 'onClick'");
        view7f090300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_coupon, "method 'onClick'");
        view7f0902fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_cooperate, "method 'onClick'");
        view7f0902fa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentMine target = this.target;
        // A second unbind throws instead of dereferencing views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the fragment no longer holds its views after unbind.
        target.toolbar = null;
        target.userNameTV = null;
        target.userMobileTV = null;
        target.moneyTV = null;
        target.balanceTV = null;
        target.freezeTV = null;
        target.vipImgView = null;
        target.userThumbImg = null;
        target.smartRefreshLayout = null;

        // Listeners are removed before their views are released, because each listener captures
        // target.
        view7f090315.setOnClickListener(null);
        view7f090315 = null;
        view7f09030f.setOnClickListener(null);
        view7f09030f = null;
        view7f090244.setOnClickListener(null);
        view7f090244 = null;
        view7f0901df.setOnClickListener(null);
        view7f0901df = null;
        view7f090300.setOnClickListener(null);
        view7f090300 = null;
        view7f0902fc.setOnClickListener(null);
        view7f0902fc = null;
        view7f0902fa.setOnClickListener(null);
        view7f0902fa = null;
    }
}
