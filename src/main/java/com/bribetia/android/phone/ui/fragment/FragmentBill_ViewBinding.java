/*
 * Fills FragmentBill's four bound view fields from the inflated layout and clears them on unbind;
 * each lookup throws if its id is missing or the view has the wrong type. unbind clears target
 * first, so a second call throws IllegalStateException. Afterward FragmentBill's view fields read
 * as null, which its network callbacks check before they touch any view.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.R;

public class FragmentBill_ViewBinding implements Unbinder {
  private FragmentBill target;

  public FragmentBill_ViewBinding(FragmentBill target, View source) {
    this.target = target;

    target.billNameLayoutView = Utils.findRequiredView(source, R.id.bill_data_name, "field 'billNameLayoutView'");
    target.billTypeNameTV = Utils.findRequiredViewAsType(source, R.id.bill_type, "field 'billTypeNameTV'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.bill_data_list, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentBill target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.billNameLayoutView = null;
    target.billTypeNameTV = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
