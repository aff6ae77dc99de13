/*
 * Binds MainActivity's single navigationBar field from a root view and clears it on unbind. A
 * second unbind throws, because the first one nulls target.
 */
package com.bribetia.android.phone.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.next.easynavigation.view.EasyNavigationBar;
import com.bribetia.android.phone.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The decor view is used as the root, so the content view must already be set.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", EasyNavigationBar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
    }
}
