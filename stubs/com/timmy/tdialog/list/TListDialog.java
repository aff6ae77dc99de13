/*
 * Stand-in for TDialog (com.timmy.tdialog), which no registry serves:
 * a TDialog whose layout holds a RecyclerView (the first one found) that shows the adapter's
 * rows in the given orientation and reports row clicks.
 */
package com.timmy.tdialog.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.TBaseAdapter;

public class TListDialog extends TDialog {
  private int orientation = LinearLayoutManager.VERTICAL;
  private TBaseAdapter adapter;
  private TBaseAdapter.OnAdapterItemClickListener itemClickListener;

  @SuppressWarnings("unchecked")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView list = findList(view);
    if (list == null || adapter == null) return;
    list.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false));
    adapter.setTDialog(this);
    adapter.setOnAdapterItemClickListener(itemClickListener);
    list.setAdapter(adapter);
  }

  private static RecyclerView findList(View view) {
    if (view instanceof RecyclerView) return (RecyclerView) view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        RecyclerView found = findList(group.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  public static class Builder extends TDialog.Builder<Builder> {
    public Builder(FragmentManager fragmentManager) {
      super(fragmentManager, new TListDialog());
    }

    /** The layout holding the list, laid out VERTICAL (1) or HORIZONTAL (0). */
    public Builder setListLayoutRes(int layoutRes, int orientation) {
      setLayoutRes(layoutRes);
      ((TListDialog) dialog).orientation = orientation;
      return this;
    }

    public Builder setAdapter(TBaseAdapter adapter) {
      ((TListDialog) dialog).adapter = adapter;
      return this;
    }

    public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener listener) {
      ((TListDialog) dialog).itemClickListener = listener;
      return this;
    }

    public Builder setCancelOutside(boolean cancelable) {
      return setCancelableOutside(cancelable);
    }

    @Override
    public TListDialog create() {
      return (TListDialog) dialog;
    }
  }
}
