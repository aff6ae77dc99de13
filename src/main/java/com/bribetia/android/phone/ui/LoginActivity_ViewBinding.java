/*
 * Binds LoginActivity's view fields from a root view, attaches three click listeners, and clears
 * all of them again on unbind. The constructor looks up each view by resource id, casts it to the
 * field's type and assigns it straight into the activity. The three clickable views are also kept
 * in this object's own fields so that unbind can detach their listeners. All three listeners
 * forward to the same target.onClick, so the activity has to tell the clicks apart by the view
 * passed in.
 */
package com.bribetia.android.phone.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bryant.progresslibrary.BGradualProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.bribetia.android.phone.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view2131297010;
    private View view2131296990;
    private View view2131296705;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set; otherwise the required lookups throw.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileEt'", EditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEt'", EditText.class);
        // This view both fills a field and gets a listener, so it is looked up once and then cast.
        // The description string names both uses for ButterKnife's error message.
        view = Utils.findRequiredView(source, R.id.type_login, "field 'loginTypeView' and method 'onClick'");
        target.loginTypeView = Utils.castView(view, R.id.type_login, "field 'loginTypeView'", TextView.class);
        view2131297010 = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks, so a double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'getCodeView' and method 'onClick'");
        target.getCodeView = Utils.castView(view, R.id.tv_get_code, "field 'getCodeView'", TextView.class);
        view2131296990 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.agreementView = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'agreementView'", TextView.class);
        target.industryLineChart = Utils.findRequiredViewAsType(source, R.id.industryLineChart, "field 'industryLineChart'", LineChart.class);
        target.prg_b_plan = Utils.findRequiredViewAsType(source, R.id.prg_b_plan, "field 'prg_b_plan'", BGradualProgress.class);
        target.prg_b_total = Utils.findRequiredViewAsType(source, R.id.prg_b_total, "field 'prg_b_total'", BGradualProgress.class);
        target.prg_b_seat = Utils.findRequiredViewAsType(source, R.id.prg_b_seat, "field 'prg_b_seat'", BGradualProgress.class);
        // The login view has a handler but no field, so this object's field is the only place it
        // is kept for unbinding.
        view = Utils.findRequiredView(source, R.id.login, "method 'onClick'");
        view2131296705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of doing nothing, because target was nulled on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mobileEt = null;
        target.passwordEt = null;
        target.loginTypeView = null;
        target.codeEt = null;
        target.getCodeView = null;
        target.agreementView = null;
        target.industryLineChart = null;
        target.prg_b_plan = null;
        target.prg_b_total = null;
        target.prg_b_seat = null;

        // The stored views still hold listeners that capture target, so the listeners are removed
        // before the references are dropped.
        view2131297010.setOnClickListener(null);
        view2131297010 = null;
        view2131296990.setOnClickListener(null);
        view2131296990 = null;
        view2131296705.setOnClickListener(null);
        view2131296705 = null;
    }
}
