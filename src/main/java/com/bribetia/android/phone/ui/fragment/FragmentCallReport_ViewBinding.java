/*
 * Wires the call report fragment's views to its fields and attaches one click handler, then tears
 * both down again. The constructor looks up each view under the given source by its layout id and
 * stores it on the target fragment. A missing view, or one of the wrong class, makes the lookup
 * throw, naming the field from the description string. The call-time selector view is also kept in
 * a field of its own so unbind can remove its click listener. unbind may run only once: it nulls
 * every field it set, on the fragment and on itself.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;

/**
 * One instance serves a single bind: after unbind its target reference is null and any further
 * unbind call throws.
 */
public class FragmentCallReport_ViewBinding implements Unbinder {
    private FragmentCallReport target;

    /**
     * Holds the call-time selector view that received the click listener; unbind nulls the
     * fragment's own field, so this copy is what still lets the listener be cleared.
     */
    private View view7f0900e2;

    /**
     * The target parameter is final so the anonymous click listener below can capture it and
     * forward clicks to it.
     */
    public FragmentCallReport_ViewBinding(final FragmentCallReport target, View source) {
        this.target = target;

        View view;
        // Each lookup searches the source view tree by id, casts the result to the given class and
        // assigns the fragment field; the quoted text only names the field in the error raised
        // when the view is absent or of another type.
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.industryRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_industry, "field 'industryRadioGroup'", MultiLineRadioGroup.class);
        target.modelRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_model, "field 'modelRadioGroup'", MultiLineRadioGroup.class);
        target.areaRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_area, "field 'areaRadioGroup'", MultiLineRadioGroup.class);
        target.myPie = Utils.findRequiredViewAsType(source, R.id.intention_rate_pie, "field 'myPie'", PieChart.class);
        target.areaPie = Utils.findRequiredViewAsType(source, R.id.area_intention_rate_pie, "field 'areaPie'", PieChart.class);
        target.otherAreaPie = Utils.findRequiredViewAsType(source, R.id.ortger_area_intention_rate_pie, "field 'otherAreaPie'", PieChart.class);
        target.modelBar = Utils.findRequiredViewAsType(source, R.id.industry_intention_rate_bar, "field 'modelBar'", BarChart.class);
        target.ownAVGCallTimeTV = Utils.findRequiredViewAsType(source, R.id.avg_call_time, "field 'ownAVGCallTimeTV'", TextView.class);
        target.ownTargetAreaTV = Utils.findRequiredViewAsType(source, R.id.target_area, "field 'ownTargetAreaTV'", TextView.class);
        target.ownCallTimeTV = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'ownCallTimeTV'", TextView.class);
        // This view both fills a field and takes a click, so it is looked up untyped first and
        // cast on the next line; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.call_time_select, "field 'callTimeTV' and method 'onClick'");
        target.callTimeTV = Utils.castView(view, R.id.call_time_select, "field 'callTimeTV'", TextView.class);
        view7f0900e2 = view;
        // DebouncingOnClickListener drops clicks that arrive before the reset it posts to the main
        // thread has run, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passes the clicked view itself, so the fragment's onClick gets the same view a
                // plain listener would give it.
                target.onClick(clickedView);
            }
        });
        // Field prefixes and id prefixes do not match here: sameAVGCallTimeTV uses
        // area_avg_call_time, the other* fields use industry_* ids and the area* fields use
        // model_* ids, so go by the id when changing the layout.
        target.sameAVGCallTimeTV = Utils.findRequiredViewAsType(source, R.id.area_avg_call_time, "field 'sameAVGCallTimeTV'", TextView.class);
        target.sameTargetAreaTV = Utils.findRequiredViewAsType(source, R.id.area_target_area, "field 'sameTargetAreaTV'", TextView.class);
        target.sameCallTimeTV = Utils.findRequiredViewAsType(source, R.id.area_call_time, "field 'sameCallTimeTV'", TextView.class);
        target.otherAVGCallTimeTV = Utils.findRequiredViewAsType(source, R.id.industry_avg_call_time, "field 'otherAVGCallTimeTV'", TextView.class);
        target.otherTargetAreaTV = Utils.findRequiredViewAsType(source, R.id.industry_target_area, "field 'otherTargetAreaTV'", TextView.class);
        target.otherCallTimeTV = Utils.findRequiredViewAsType(source, R.id.industry_call_time, "field 'otherCallTimeTV'", TextView.class);
        target.areaAVGCallTimeTV = Utils.findRequiredViewAsType(source, R.id.model_avg_call_time, "field 'areaAVGCallTimeTV'", TextView.class);
        target.areaTargetAreaTV = Utils.findRequiredViewAsType(source, R.id.model_target_area, "field 'areaTargetAreaTV'", TextView.class);
        target.areaCallTimeTV = Utils.findRequiredViewAsType(source, R.id.model_call_time, "field 'areaCallTimeTV'", TextView.class);
        target.sameAreaNameTV = Utils.findRequiredViewAsType(source, R.id.same_area_report_name, "field 'sameAreaNameTV'", TextView.class);
        target.otherAreaNameTV = Utils.findRequiredViewAsType(source, R.id.other_area_report_name, "field 'otherAreaNameTV'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentCallReport target = this.target;
        // A null target means unbind already ran; the check throws before anything is touched,
        // including view7f0900e2, which would by then be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field means the fragment no longer holds views of the unbound layout.
        target.smartRefreshLayout = null;
        target.industryRadioGroup = null;
        target.modelRadioGroup = null;
        target.areaRadioGroup = null;
        target.myPie = null;
        target.areaPie = null;
        target.otherAreaPie = null;
        target.modelBar = null;
        target.ownAVGCallTimeTV = null;
        target.ownTargetAreaTV = null;
        target.ownCallTimeTV = null;
        target.callTimeTV = null;
        target.sameAVGCallTimeTV = null;
        target.sameTargetAreaTV = null;
        target.sameCallTimeTV = null;
        target.otherAVGCallTimeTV = null;
        target.otherTargetAreaTV = null;
        target.otherCallTimeTV = null;
        target.areaAVGCallTimeTV = null;
        target.areaTargetAreaTV = null;
        target.areaCallTimeTV = null;
        target.sameAreaNameTV = null;
        target.otherAreaNameTV = null;

        // Removing the listener breaks the view's reference to the anonymous listener, which
        // captured the fragment.
        view7f0900e2.setOnClickListener(null);
        view7f0900e2 = null;
    }
}
