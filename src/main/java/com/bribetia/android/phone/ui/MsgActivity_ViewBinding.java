/*
 * Binds MsgActivity's list and refresh-layout fields and attaches a listener to the back view that
 * forwards to onClick, which finishes the activity. The back view has no activity field, so it is
 * kept here for unbind to detach its listener. unbind nulls target first, so a second call throws.
 */
package com.bribetia.android.phone.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.R;

public class MsgActivity_ViewBinding implements Unbinder {
    private MsgActivity target;

    private View view2131296984;

    public MsgActivity_ViewBinding(MsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The decor-view constructor delegates here; each required lookup throws if its id is missing
     * from source.
     */
    public MsgActivity_ViewBinding(final MsgActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_bind_back, "method 'onClick'");
        view2131296984 = view;
        // The debouncing listener filters rapid repeat clicks, so a double tap calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MsgActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.smartRefreshLayout = null;

        // Removing the listener drops its captured reference to the activity.
        view2131296984.setOnClickListener(null);
        view2131296984 = null;
    }
}
