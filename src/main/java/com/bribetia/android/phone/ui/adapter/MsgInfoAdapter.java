/*
 * Fills a message row with its title, its content and its push time. The time is rendered by
 * Hutool's DateUtil.formatDateTime.
 */
package com.bribetia.android.phone.ui.adapter;

import android.widget.LinearLayout;

import cn.hutool.core.date.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.MsgInfo;

import java.util.List;

public class MsgInfoAdapter extends BaseQuickAdapter<MsgInfo, BaseViewHolder> {

    public MsgInfoAdapter(int layoutResId, List<MsgInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgInfo item) {
        helper.setText(R.id.msg_title, item.getTitle());
        LinearLayout contentLayout = helper.getView(R.id.expand_text_view);
        // The content goes into the expandable_text view inside the expand_text_view layout, not
        // into the layout itself.
        helper.setText(R.id.expandable_text, item.getContent());
        helper.setText(R.id.msg_time, DateUtil.formatDateTime(item.getPushTime()));
    }
}
