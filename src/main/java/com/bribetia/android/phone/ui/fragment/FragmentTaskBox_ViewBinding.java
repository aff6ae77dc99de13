/*
 * Binds the drop-down menu view of a FragmentTaskBox from a root view and clears it on unbind. A
 * missing or wrongly typed view makes the lookup throw.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.library.DropDownMenu;

public  class FragmentTaskBox_ViewBinding implements Unbinder {
  private FragmentTaskBox target;

  public FragmentTaskBox_ViewBinding(FragmentTaskBox target, View source) {
    this.target = target;

    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", DropDownMenu.class);
  }

  @Override
  public void unbind() {
    FragmentTaskBox target = this.target;
    // Repeating unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropDownMenu = null;
  }
}
