/*
 * Connects FragmentCallBuy to its inflated layout: each required view is found by id and cast into
 * the fragment's field, and the five clickable views get a debouncing listener that forwards the
 * click to target.onClick. The clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears the fragment's view fields and listeners and may run only once.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class FragmentCallBuy_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where a null value marks the bindings as already released.
   */
  private FragmentCallBuy target;

  private View industryView;

  private View modelNameView;

  private View areaNameView;

  private View censusNameView;

  private View startCallView;

  /**
   * findRequiredView fails when an id is absent from the layout; the description string names the
   * field and method in that error.
   */
  public FragmentCallBuy_ViewBinding(final FragmentCallBuy target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_industry, "field 'industryNameTV' and method 'onClick'");
    target.industryNameTV = Utils.castView(view, R.id.tv_industry, "field 'industryNameTV'", TextView.class);
    industryView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
    // start two dialogs or two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_name_tips, "field 'modelNameTV' and method 'onClick'");
    target.modelNameTV = Utils.castView(view, R.id.model_name_tips, "field 'modelNameTV'", TextView.class);
    modelNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tip view has no click handler, so it is bound directly and no View reference is kept for
    // it.
    target.payTipsTV = Utils.findRequiredViewAsType(source, R.id.pay_tips, "field 'payTipsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.area_name_tips, "field 'areaNameTV' and method 'onClick'");
    target.areaNameTV = Utils.castView(view, R.id.area_name_tips, "field 'areaNameTV'", TextView.class);
    areaNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.census_name_tips, "field 'censusNameTV' and method 'onClick'");
    target.censusNameTV = Utils.castView(view, R.id.census_name_tips, "field 'censusNameTV'", TextView.class);
    censusNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_call, "field 'startBuyBtn' and method 'onClick'");
    target.startBuyBtn = Utils.castView(view, R.id.start_call, "field 'startBuyBtn'", Button.class);
    startCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentCallBuy target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to views of a destroyed layout.
    target.industryNameTV = null;
    target.modelNameTV = null;
    target.payTipsTV = null;
    target.areaNameTV = null;
    target.censusNameTV = null;
    target.startBuyBtn = null;

    // Listeners are removed before dropping the references so the views stop calling into the
    // fragment.
    industryView.setOnClickListener(null);
    industryView = null;
    modelNameView.setOnClickListener(null);
    modelNameView = null;
    areaNameView.setOnClickListener(null);
    areaNameView = null;
    censusNameView.setOnClickListener(null);
    censusNameView = null;
    startCallView.setOnClickListener(null);
    startCallView = null;
  }
}
