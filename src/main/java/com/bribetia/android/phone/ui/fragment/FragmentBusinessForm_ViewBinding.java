/*
 * Binds FragmentBusinessForm's two button fields and its drop-down menu, and routes clicks on both
 * buttons to the fragment's single onClick through DebouncingOnClickListener, which drops rapid
 * repeat clicks. The button views are kept in their own fields so unbind can detach their
 * listeners, which hold the fragment.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.library.DropDownMenu;

public class FragmentBusinessForm_ViewBinding implements Unbinder {
  private FragmentBusinessForm target;

  private View viewReportBtnSource;

  private View viewLogBtnSource;

  public FragmentBusinessForm_ViewBinding(final FragmentBusinessForm target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, so onClick has to tell the two buttons
    // apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_view_report, "field 'viewReportBtn' and method 'onClick'");
    target.viewReportBtn = Utils.castView(view, R.id.btn_view_report, "field 'viewReportBtn'", TextView.class);
    viewReportBtnSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_log, "field 'viewLogBtn' and method 'onClick'");
    target.viewLogBtn = Utils.castView(view, R.id.btn_view_log, "field 'viewLogBtn'", TextView.class);
    viewLogBtnSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.bf_dropDownMenu, "field 'dropDownMenu'", DropDownMenu.class);
  }

  @Override
  public void unbind() {
    FragmentBusinessForm target = this.target;
    // Clearing target first makes a second unbind throw here, before it reaches the source fields
    // that the first call nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewReportBtn = null;
    target.viewLogBtn = null;
    target.dropDownMenu = null;

    // Detaching the listeners drops their hold on the fragment once unbind returns.
    viewReportBtnSource.setOnClickListener(null);
    viewReportBtnSource = null;
    viewLogBtnSource.setOnClickListener(null);
    viewLogBtnSource = null;
  }
}
