/*
 * Connects CallBuyActivity's view fields to the views with the matching ids and sends clicks on
 * the start button and the back text to its onClick. The one-argument constructor searches the
 * activity's decor view. unbind reverses the work: it clears the fields and removes both
 * listeners. It can run only once per binding.
 */
package com.bribetia.android.phone.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class CallBuyActivity_ViewBinding implements Unbinder {
  private CallBuyActivity target;

  private View startCallBtnView;
  private View callBackView;

  public CallBuyActivity_ViewBinding(CallBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallBuyActivity_ViewBinding(final CallBuyActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.callBuyDataView = Utils.findRequiredViewAsType(source, R.id.call_data_list, "field 'callBuyDataView'", RecyclerView.class);
    target.callListLayoutView = Utils.findRequiredView(source, R.id.call_list_layout, "field 'callListLayoutView'");
    // One view lookup serves both as the startCallBtn field and as the click target.
    View view = Utils.findRequiredView(source, R.id.start_call_btn, "field 'startCallBtn' and method 'onClick'");
    target.startCallBtn = Utils.castView(view, R.id.start_call_btn, "field 'startCallBtn'", ImageView.class);
    startCallBtnView = view;
    // DebouncingOnClickListener ignores a click that follows another one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.callDataNameTip = Utils.findRequiredView(source, R.id.call_data_name, "field 'callDataNameTip'");
    // The back text has no field; only its click listener is set.
    view = Utils.findRequiredView(source, R.id.tv_call_back, "method 'onClick'");
    callBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CallBuyActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.callBuyDataView = null;
    target.callListLayoutView = null;
    target.startCallBtn = null;
    target.callDataNameTip = null;

    // Removing the listeners lets the views stop holding a reference to the activity.
    startCallBtnView.setOnClickListener(null);
    startCallBtnView = null;
    callBackView.setOnClickListener(null);
    callBackView = null;
  }
}
