/*
 * Renders PayModel rows with an icon, a title, an optional note and a divider, and keeps at most
 * one row's RadioButton checked. A tap on the row layout, or a check change on a button, unchecks
 * the buttons of every other attached row. It then reports the chosen position to the listener set
 * by setRadioListner. The chosen position is stored in checkedPosition and applied again when a
 * row is attached to the window. Items are replaced in place by setmItems or appended by
 * updateList.
 */
package com.bribetia.android.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.PayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice payment list. The checked state lives in the RadioButton views, not in PayModel;
 * the adapter keeps the checked position to set it again on rows that come into view.
 */
public class PayRecycleViewAdapter extends RecyclerView.Adapter<PayRecycleViewAdapter.ItemHolder> {

    private List<PayModel> mItems = new ArrayList<>();
    private OnRecycleViewItemClickListner radioListner;
    /**
     * -1 means nothing has been chosen yet. No row's Integer tag equals it, so every row is
     * unchecked when attached.
     */
    private int checkedPosition = -1;

    public PayRecycleViewAdapter() {

    }

    public PayRecycleViewAdapter(List<PayModel> mItems) {
        this.mItems = mItems;
    }

    /**
     * Reuses the existing list object when there is one, so a list passed to the constructor is
     * cleared and refilled. Unlike updateList, this method does not notify the adapter.
     */
    public void setmItems(List<PayModel> mItems) {
        if (this.mItems != null) {
            this.mItems.clear();
            this.mItems.addAll(mItems);
        } else {
            this.mItems = mItems;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        //到数据
        if (mItems.get(position).getPayTypeImage() != null) {
            holder.payTypeIcon.setBackground(mItems.get(position).getPayTypeImage());
            holder.payTypeIcon.setVisibility(View.VISIBLE);
        }

        holder.title.setText(mItems.get(position).getTitle());
        if (mItems.get(position).getAdditional() != null) {
            holder.additional.setText(mItems.get(position).getAdditional());
            holder.additional.setVisibility(View.VISIBLE);
        }
        // Only the last row hides its divider line.
        if(position == getItemCount()-1){
            holder.line.setVisibility(View.GONE);
        }

        // The tag is the boxed position, which onViewAttachedToWindow compares with
        // checkedPosition.
        holder.radioButton.setTag(position);

        //设置监听
        holder.layout.setOnClickListener(view ->{
                // Walks only the currently attached children and checks the one whose adapter
                // position is position; rows out of view are set when they are attached again.
                if (!holder.radioButton.isChecked()) {
                    //获取外层recycleView
                    RecyclerView recyclerView = (RecyclerView) view.getParent();
                    // The clicked view's parent is cast to RecyclerView, so rl_pay_layout must be
                    // the item's root view.
                    RadioButton radioButton = null;
                    int count = recyclerView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        RadioButton button = recyclerView.getChildAt(i).findViewById(R.id.rb_pay_radioButton);
                        // Children are matched by adapter position, not by child index, because
                        // once the list scrolls the first attached child is no longer row 0.
                        if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) != position) {
                            button.setChecked(false);
                        } else {
                            button.setChecked(true);
                            radioButton = button;//获取点击的ItemButton
                        }
                    }
                    //完成点击事件回调
                    if (radioListner != null) {
                        // The position is passed twice: once as a string tag and once as an int.
                        radioListner.onItemClick(radioButton, String.valueOf(position), position);
                    }
                }
        });

        // Setting a button checked from code, as the click handler above does, also fires this
        // listener.
        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Stored so that onViewAttachedToWindow can re-check this row when it comes back
                // into view.
                checkedPosition = position;
                //获取外层recycleView
                RecyclerView recyclerView = (RecyclerView) buttonView.getParent().getParent();
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton button = recyclerView.getChildAt(i).findViewById(R.id.rb_pay_radioButton);
                    if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) != position) {
                        button.setChecked(false);
                    }
                }
                //完成点击事件回调
                if (radioListner != null) {
                    radioListner.onItemClick(buttonView, String.valueOf(position), position);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        // Compares with Integer.equals against the boxed checkedPosition. For example, a row
        // tagged 2 is checked only when checkedPosition is 2.
        holder.radioButton.setChecked(holder.radioButton.getTag().equals(checkedPosition));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false));
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        View layout;//点击整体布局
        ImageView payTypeIcon;
        TextView title;
        TextView additional;
        RadioButton radioButton;
        View line;

        ItemHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rl_pay_layout);
            payTypeIcon = itemView.findViewById(R.id.iv_pay_type);
            title = itemView.findViewById(R.id.tv_pay_title);
            additional = itemView.findViewById(R.id.tv_pay_additional);
            radioButton = itemView.findViewById(R.id.rb_pay_radioButton);
            line = itemView.findViewById(R.id.line_pay);
        }

    }

    public void setRadioListner(OnRecycleViewItemClickListner radioListner) {
        this.radioListner = radioListner;
    }


    /**
     * Replaces the list with a new empty one and does not notify the adapter.
     */
    public void resetDatas() {
        mItems = new ArrayList<>();
    }

    public int getRealLastPosition() {
        return mItems.size();
    }

    /**
     * Appends to the list rather than replacing it, then redraws every row. A null list adds
     * nothing but still triggers the redraw.
     */
    public void updateList(List<PayModel> appList) {
        if (appList != null) {
            mItems.addAll(appList);
        }
        notifyDataSetChanged();
    }

}
