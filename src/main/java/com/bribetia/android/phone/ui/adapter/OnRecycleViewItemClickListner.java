/*
 * Callback for a single-choice list: it reports the tapped view, a string tag and the position.
 */
package com.bribetia.android.phone.ui.adapter;

import android.view.View;

/**
 * 单选点击监听
 */
public interface OnRecycleViewItemClickListner {

    void onItemClick(View view,String tag,int position);

}
