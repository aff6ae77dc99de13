/*
 * Binds the call fragment's tab strip and view pager by layout id and clears both on unbind; a
 * missing or mistyped view makes the lookup throw, and a second unbind throws because the target
 * is already null.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class FragmentCall_ViewBinding implements Unbinder {
    private FragmentCall target;

    public FragmentCall_ViewBinding(FragmentCall target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_task, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_task, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FragmentCall target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
