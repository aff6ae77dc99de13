/*
 * Binds BusinessPayActivity's display fields and three click targets. Ten TextViews are looked up
 * into target fields. bp_pay, bp_back and bp_view_contract get debounced listeners that pass the
 * clicked view to target.onClick. unbind can run once; it nulls those ten fields and detaches the
 * three listeners.
 */
package com.bribetia.android.phone.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class BusinessPayActivity_ViewBinding implements Unbinder {
  /**
   * target is non-null only between construction and unbind; the null check in unbind relies on
   * this.
   */
  private BusinessPayActivity target;

  /**
   * The three click views are kept so that unbind can remove their listeners.
   */
  private View view2131296413;

  private View view2131296407;

  private View view2131296418;

  public BusinessPayActivity_ViewBinding(BusinessPayActivity target) {
    // The required lookups throw unless the activity's layout is already in its window, so this
    // form must be called after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessPayActivity_ViewBinding(final BusinessPayActivity target, View source) {
    this.target = target;

    View view;
    // These display-only fields are found and type-checked in one step and get no listener.
    target.bp_industry = Utils.findRequiredViewAsType(source, R.id.bp_industry, "field 'bp_industry'", TextView.class);
    target.bp_age = Utils.findRequiredViewAsType(source, R.id.bp_age, "field 'bp_age'", TextView.class);
    target.bp_budget = Utils.findRequiredViewAsType(source, R.id.bp_budget, "field 'bp_budget'", TextView.class);
    target.bp_city = Utils.findRequiredViewAsType(source, R.id.bp_city, "field 'bp_city'", TextView.class);
    // bp_pay is both a field and a click target. It is found once, cast for the field and stored
    // for unbind, so the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.bp_pay, "field 'bp_pay' and method 'onClick'");
    target.bp_pay = Utils.castView(view, R.id.bp_pay, "field 'bp_pay'", TextView.class);
    view2131296413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bp_quality = Utils.findRequiredViewAsType(source, R.id.bp_quality, "field 'bp_quality'", TextView.class);
    target.bp_sex = Utils.findRequiredViewAsType(source, R.id.bp_sex, "field 'bp_sex'", TextView.class);
    target.bp_description = Utils.findRequiredViewAsType(source, R.id.bp_description, "field 'bp_description'", TextView.class);
    target.bp_s_price = Utils.findRequiredViewAsType(source, R.id.bp_s_price, "field 'bp_s_price'", TextView.class);
    target.bp_t_price = Utils.findRequiredViewAsType(source, R.id.bp_t_price, "field 'bp_t_price'", TextView.class);
    // bp_back and bp_view_contract are click-only and have no matching field on the target.
    view = Utils.findRequiredView(source, R.id.bp_back, "method 'onClick'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bp_view_contract, "method 'onClick'");
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessPayActivity target = this.target;
    // Calling unbind a second time throws here, instead of reaching the view fields that the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bp_industry = null;
    target.bp_age = null;
    target.bp_budget = null;
    target.bp_city = null;
    target.bp_pay = null;
    target.bp_quality = null;
    target.bp_sex = null;
    target.bp_description = null;
    target.bp_s_price = null;
    target.bp_t_price = null;

    // Each listener is removed before its reference is dropped; otherwise the view would keep an
    // anonymous listener that holds target.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
