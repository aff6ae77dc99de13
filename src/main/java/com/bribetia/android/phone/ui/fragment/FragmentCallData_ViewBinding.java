/*
 * Binds the required dropDownMenu view of a FragmentCallData from its root view through
 * ButterKnife and clears it again on unbind; a second unbind throws IllegalStateException.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.library.DropDownMenu;

public class FragmentCallData_ViewBinding implements Unbinder {
  private FragmentCallData target;

  public FragmentCallData_ViewBinding(FragmentCallData target, View source) {
    this.target = target;

    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", DropDownMenu.class);
  }

  @Override
  public void unbind() {
    FragmentCallData target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropDownMenu = null;
  }
}
