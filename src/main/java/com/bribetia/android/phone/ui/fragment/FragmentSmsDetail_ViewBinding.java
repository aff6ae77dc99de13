/*
 * Connects a FragmentSmsDetail instance to nine views found in a given root view, and releases
 * them again on unbind. The constructor looks up each ID with Butter Knife's
 * findRequiredViewAsType, which throws if a view is missing or has the wrong type, and stores it
 * in the matching fragment field. unbind clears the same fields and drops the target reference.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public  class FragmentSmsDetail_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call; null marks the bindings as
   * already cleared.
   */
  private FragmentSmsDetail target;

  public FragmentSmsDetail_ViewBinding(FragmentSmsDetail target, View source) {
    this.target = target;

    target.sendAllNumTV = Utils.findRequiredViewAsType(source, R.id.send_all_num, "field 'sendAllNumTV'", TextView.class);
    target.arriveNumTV = Utils.findRequiredViewAsType(source, R.id.arrive_num, "field 'arriveNumTV'", TextView.class);
    target.arriveRateTV = Utils.findRequiredViewAsType(source, R.id.arrive_rate, "field 'arriveRateTV'", TextView.class);
    target.sendNumPro = Utils.findRequiredViewAsType(source, R.id.send_num_pro_sms, "field 'sendNumPro'", ProgressBar.class);
    target.arriveNumPro = Utils.findRequiredViewAsType(source, R.id.arrive_num_pro_sms, "field 'arriveNumPro'", ProgressBar.class);
    target.arriveRatePro = Utils.findRequiredViewAsType(source, R.id.arrive_rate_pro_sms, "field 'arriveRatePro'", ProgressBar.class);
    target.sendAllNumProTV = Utils.findRequiredViewAsType(source, R.id.send_num_sms, "field 'sendAllNumProTV'", TextView.class);
    target.arriveNumProTV = Utils.findRequiredViewAsType(source, R.id.arrive_num_sms, "field 'arriveNumProTV'", TextView.class);
    target.arriveRateProTV = Utils.findRequiredViewAsType(source, R.id.arrive_rate_sms, "field 'arriveRateProTV'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentSmsDetail target = this.target;
    // A second unbind call throws rather than silently passing, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendAllNumTV = null;
    target.arriveNumTV = null;
    target.arriveRateTV = null;
    target.sendNumPro = null;
    target.arriveNumPro = null;
    target.arriveRatePro = null;
    target.sendAllNumProTV = null;
    target.arriveNumProTV = null;
    target.arriveRateProTV = null;
  }
}
