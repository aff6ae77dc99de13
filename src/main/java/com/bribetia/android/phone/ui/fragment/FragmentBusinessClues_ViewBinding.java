/*
 * Binds FragmentBusinessClues's dropDownMenu field to the view with id dropDownMenu, failing if
 * the layout lacks it; unbind nulls the field, and a second unbind throws IllegalStateException
 * because the first clears target.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.library.DropDownMenu;

public class FragmentBusinessClues_ViewBinding implements Unbinder {
  private FragmentBusinessClues target;

  public FragmentBusinessClues_ViewBinding(FragmentBusinessClues target, View source) {
    this.target = target;

    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", DropDownMenu.class);
  }

  @Override
  public void unbind() {
    FragmentBusinessClues target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropDownMenu = null;
  }
}
