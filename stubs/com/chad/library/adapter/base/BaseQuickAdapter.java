/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
 * a RecyclerView adapter over the caller's own list that binds each item through convert,
 * shows an empty view while the list is empty and reports child clicks with the position.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  public static final int EMPTY_VIEW = 0x555;

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }

  private final int layoutResId;
  protected List<T> mData;
  private FrameLayout emptyLayout;
  private OnItemChildClickListener onItemChildClickListener;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    this.layoutResId = layoutResId;
    this.mData = data == null ? new ArrayList<>() : data;
  }

  public BaseQuickAdapter(List<T> data) {
    this(0, data);
  }

  protected abstract void convert(K helper, T item);

  public void setNewData(List<T> data) {
    mData = data == null ? new ArrayList<>() : data;
    notifyDataSetChanged();
  }

  public void addData(T data) {
    mData.add(data);
    notifyDataSetChanged();
  }

  public void addData(Collection<? extends T> data) {
    mData.addAll(data);
    notifyDataSetChanged();
  }

  public List<T> getData() {
    return mData;
  }

  public T getItem(int position) {
    return position >= 0 && position < mData.size() ? mData.get(position) : null;
  }

  public void setEmptyView(View emptyView) {
    if (emptyLayout == null) {
      // Its layout params are set once: once shown, the list keeps its holder in them.
      emptyLayout = new FrameLayout(emptyView.getContext());
      ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
      emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
    }
    emptyLayout.removeAllViews();
    if (emptyView.getParent() instanceof ViewGroup) {
      ((ViewGroup) emptyView.getParent()).removeView(emptyView);
    }
    emptyLayout.addView(emptyView);
    notifyDataSetChanged();
  }

  public void openLoadAnimation() {
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    onItemChildClickListener = listener;
  }

  public OnItemChildClickListener getOnItemChildClickListener() {
    return onItemChildClickListener;
  }

  private boolean showsEmpty() {
    return mData.isEmpty() && emptyLayout != null && emptyLayout.getChildCount() > 0;
  }

  @Override
  public int getItemCount() {
    return showsEmpty() ? 1 : mData.size();
  }

  @Override
  public int getItemViewType(int position) {
    return showsEmpty() ? EMPTY_VIEW : getDefItemViewType(position);
  }

  protected int getDefItemViewType(int position) {
    return 0;
  }

  protected int getLayoutId(int viewType) {
    return layoutResId;
  }

  @SuppressWarnings("unchecked")
  @Override
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == EMPTY_VIEW) {
      if (emptyLayout.getParent() instanceof ViewGroup) {
        ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
      }
      view = emptyLayout;
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
    }
    BaseViewHolder holder = new BaseViewHolder(view);
    holder.adapter = this;
    return (K) holder;
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    if (holder.getItemViewType() != EMPTY_VIEW) {
      convert(holder, mData.get(position));
    }
  }
}
