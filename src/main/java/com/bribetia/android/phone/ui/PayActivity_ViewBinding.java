/*
 * Connects a PayActivity's back view, pay-type list, amount field and pay button to the activity's
 * fields, starting from a root view. Clicks on the back view and on the pay button both go to the
 * activity's onClick. The constructor does every lookup and sets up both listeners. unbind undoes
 * this once: it nulls the fields and detaches the two click listeners kept in the view fields.
 */
package com.bribetia.android.phone.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View view7f0800eb;

  private View view7f08011a;

  /**
   * Uses the decor view of the activity's window as the root, so each lookup searches the whole
   * window.
   */
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_pay_back, "field 'back' and method 'onClick'");
    target.back = view;
    // Kept so that unbind can remove this click listener later. The pay button is kept the same
    // way below.
    view7f08011a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_pay_type, "field 'recyclerView'", RecyclerView.class);
    target.payAmount = Utils.findRequiredViewAsType(source, R.id.et_pay_amount, "field 'payAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_pay, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.button_pay, "field 'submit'", Button.class);
    view7f0800eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.recyclerView = null;
    target.payAmount = null;
    target.submit = null;

    view7f08011a.setOnClickListener(null);
    view7f08011a = null;
    view7f0800eb.setOnClickListener(null);
    view7f0800eb = null;
  }
}
