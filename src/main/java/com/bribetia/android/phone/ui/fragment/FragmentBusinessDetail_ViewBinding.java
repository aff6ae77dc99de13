/*
 * Binds FragmentBusinessDetail's recyclerView field to the task_list view when constructed and
 * sets it back to null on unbind.
 */
package com.bribetia.android.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

/**
 * Binds FragmentBusinessDetail's list. The lookup is required, so construction throws if the
 * layout lacks task_list.
 */
public class FragmentBusinessDetail_ViewBinding implements Unbinder {
    private FragmentBusinessDetail target;

    public FragmentBusinessDetail_ViewBinding(FragmentBusinessDetail target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentBusinessDetail target = this.target;
        // Works once: target is nulled below, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
