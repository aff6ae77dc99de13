/*
 * Binds CallActivity's TabLayout and ViewPager fields from the layout and routes clicks on the
 * back view to the activity's onClick; unbind clears the fields and the listener and throws if
 * called twice.
 */
package com.bribetia.android.phone.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View tvBindBackView;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: an absent id or a wrong view type throws an exception naming the field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_task, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_task, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_back, "method 'onClick'");
    tvBindBackView = view;
    // Clicks are debounced before reaching onClick, so a burst of taps on back is handled as one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    tvBindBackView.setOnClickListener(null);
    tvBindBackView = null;
  }
}
