/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
 * a view holder with cached view look-ups and helpers for text, colour, visibility and child clicks.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  private final SparseArray<View> views = new SparseArray<>();
  BaseQuickAdapter adapter;

  public BaseViewHolder(View view) {
    super(view);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      views.put(viewId, view);
    }
    return (T) view;
  }

  public BaseViewHolder setText(int viewId, CharSequence value) {
    TextView view = getView(viewId);
    view.setText(value);
    return this;
  }

  public BaseViewHolder setTextColor(int viewId, int color) {
    TextView view = getView(viewId);
    view.setTextColor(color);
    return this;
  }

  public BaseViewHolder setGone(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  public BaseViewHolder setVisible(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  public BaseViewHolder addOnClickListener(int... viewIds) {
    for (int id : viewIds) {
      View view = getView(id);
      view.setOnClickListener(v -> {
        // The position passed to the listener is the raw adapter position;
        // BaseRecyclerViewAdapterHelper 2.x takes the adapter's header count off it first.
        int position = getAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION
            && adapter.getOnItemChildClickListener() != null) {
          adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
        }
      });
    }
    return this;
  }
}
