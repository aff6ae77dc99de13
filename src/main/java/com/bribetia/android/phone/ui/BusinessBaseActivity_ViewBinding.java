/*
 * Connects BusinessBaseActivity to its layout. The constructor looks up the tab layout and pager
 * into the target's fields. It also gives the back and order buttons debounced click listeners
 * that pass the clicked view to target.onClick. unbind undoes this once by nulling the fields and
 * detaching both listeners.
 */
package com.bribetia.android.phone.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class BusinessBaseActivity_ViewBinding implements Unbinder {
  private BusinessBaseActivity target;

  /**
   * These fields keep the clicked views so that unbind can remove their listeners later.
   */
  private View view2131296442;
  private View view2131296430;

  public BusinessBaseActivity_ViewBinding(BusinessBaseActivity target) {
    // This form searches the activity's whole window decor view for every id.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessBaseActivity_ViewBinding(final BusinessBaseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another view type, and its error
    // names the field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_task, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_task, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.business_back, "method 'onClick'");
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_business_order, "method 'onClick'");
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessBaseActivity target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
  }
}
