/*
 * Stand-in for TDialog (com.timmy.tdialog), which no registry serves:
 * the list adapter of a TListDialog: one row layout, rows bound by onBind, and row clicks
 * reported with the position, the item and the dialog.
 */
package com.timmy.tdialog.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.timmy.tdialog.TDialog;

import java.util.List;

public abstract class TBaseAdapter<T> extends RecyclerView.Adapter<BindViewHolder> {
  public interface OnAdapterItemClickListener<T> {
    void onItemClick(BindViewHolder holder, int position, T item, TDialog tDialog);
  }

  private final int layoutRes;
  private final List<T> data;
  private OnAdapterItemClickListener<T> listener;
  private TDialog dialog;

  public TBaseAdapter(int layoutRes, List<T> data) {
    this.layoutRes = layoutRes;
    this.data = data;
  }

  protected abstract void onBind(BindViewHolder holder, int position, T item);

  public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> listener) {
    this.listener = listener;
  }

  public void setTDialog(TDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
  }

  @Override
  public void onBindViewHolder(BindViewHolder holder, int position) {
    onBind(holder, position, data.get(position));
    holder.itemView.setOnClickListener(v -> {
      int pos = holder.getAdapterPosition();
      if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClick(holder, pos, data.get(pos), dialog);
    });
  }

  @Override
  public int getItemCount() {
    return data == null ? 0 : data.size();
  }
}
