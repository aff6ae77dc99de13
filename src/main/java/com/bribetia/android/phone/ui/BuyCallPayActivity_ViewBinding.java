/*
 * Connects BuyCallPayActivity to its layout. The constructor looks up the seven TextViews by id,
 * assigns them to the activity's fields, and attaches click listeners to the back and pay views
 * that forward to the activity's onClick. unbind reverses this by clearing those fields and
 * listeners, and it can succeed only once per binding.
 */
package com.bribetia.android.phone.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class BuyCallPayActivity_ViewBinding implements Unbinder {
  private BuyCallPayActivity target;

  private View bpBackView;

  private View bpPayView;

  public BuyCallPayActivity_ViewBinding(BuyCallPayActivity target) {
    // With only the activity given, lookups search its whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BuyCallPayActivity_ViewBinding(final BuyCallPayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the layout and these fields must stay in step.
    target.industry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'industry'", TextView.class);
    target.area_name = Utils.findRequiredViewAsType(source, R.id.area_name, "field 'area_name'", TextView.class);
    target.census_name = Utils.findRequiredViewAsType(source, R.id.census_name, "field 'census_name'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.model, "field 'model'", TextView.class);
    target.numV = Utils.findRequiredViewAsType(source, R.id.num, "field 'numV'", TextView.class);
    target.bp_s_price = Utils.findRequiredViewAsType(source, R.id.bp_s_price, "field 'bp_s_price'", TextView.class);
    target.bp_t_price = Utils.findRequiredViewAsType(source, R.id.bp_t_price, "field 'bp_t_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bp_back, "method 'onClick'");
    bpBackView = view;
    // The debouncing listener drops clicks that arrive before an earlier click has been handled,
    // before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bp_pay, "method 'onClick'");
    bpPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyCallPayActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.industry = null;
    target.area_name = null;
    target.census_name = null;
    target.model = null;
    target.numV = null;
    target.bp_s_price = null;
    target.bp_t_price = null;

    bpBackView.setOnClickListener(null);
    bpBackView = null;
    bpPayView.setOnClickListener(null);
    bpPayView = null;
  }
}
