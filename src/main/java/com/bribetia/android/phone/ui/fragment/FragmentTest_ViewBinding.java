/*
 * Looks up the two text views of a FragmentTest by ID in a root view and assigns them to its
 * fields. unbind sets both fields and the target to null.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public  class FragmentTest_ViewBinding implements Unbinder {
  private FragmentTest target;

  public FragmentTest_ViewBinding(FragmentTest target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.content, "field 'textView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.txt_main_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentTest target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.titleView = null;
  }
}
