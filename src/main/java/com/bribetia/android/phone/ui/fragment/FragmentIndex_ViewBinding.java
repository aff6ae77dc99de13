/*
 * Connects FragmentIndex to its inflated layout. The constructor finds each required view, stores
 * the lists, balance label and banner in the fragment's fields, and gives seven clickable views a
 * debouncing listener that forwards to the fragment's onClick. References to those seven views are
 * kept so unbind can later clear their listeners. unbind also nulls the fragment fields and may
 * run only once.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.bribetia.android.phone.R;

public class FragmentIndex_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind call is detected.
   */
  private FragmentIndex target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View view1527;

  private View view1522;

  private View view1528;

  private View view1539;

  private View view1526;

  private View view1524;

  private View view0179;

  public FragmentIndex_ViewBinding(final FragmentIndex target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or has another type; the
    // quoted text names the field in that message.
    target.businessRV = Utils.findRequiredViewAsType(source, R.id.business_data_list, "field 'businessRV'", RecyclerView.class);
    target.putInRV = Utils.findRequiredViewAsType(source, R.id.put_in_data_list, "field 'putInRV'", RecyclerView.class);
    target.smsRV = Utils.findRequiredViewAsType(source, R.id.sms_data_list, "field 'smsRV'", RecyclerView.class);
    target.callReportRV = Utils.findRequiredViewAsType(source, R.id.call_report_info_rv, "field 'callReportRV'", RecyclerView.class);
    target.balanceTV = Utils.findRequiredViewAsType(source, R.id.balance_num, "field 'balanceTV'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // Same lookup for click targets; the listener ignores rapid repeat taps and passes the clicked
    // view on, so onClick can switch on its id.
    view = Utils.findRequiredView(source, R.id.home_call_tips, "method 'onClick'");
    view1527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_business_tips, "method 'onClick'");
    view1522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_sms_group_tips, "method 'onClick'");
    view1528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_call, "method 'onClick'");
    view1539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_buy_effect_tips, "method 'onClick'");
    view1526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_accurate_push_tips, "method 'onClick'");
    view1524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bill_btn, "method 'onClick'");
    view0179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentIndex target = this.target;
    // A second call throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners, which capture target, drops the references
    // between the fragment and the view hierarchy.
    target.businessRV = null;
    target.putInRV = null;
    target.smsRV = null;
    target.callReportRV = null;
    target.balanceTV = null;
    target.banner = null;

    view1527.setOnClickListener(null);
    view1527 = null;
    view1522.setOnClickListener(null);
    view1522 = null;
    view1528.setOnClickListener(null);
    view1528 = null;
    view1539.setOnClickListener(null);
    view1539 = null;
    view1526.setOnClickListener(null);
    view1526 = null;
    view1524.setOnClickListener(null);
    view1524 = null;
    view0179.setOnClickListener(null);
    view0179 = null;
  }
}
