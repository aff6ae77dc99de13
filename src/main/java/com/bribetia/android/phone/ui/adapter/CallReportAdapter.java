/*
 * Draws each CallReportIItem as a semicircle progress bar with a percent text, a name and a data
 * count. Every item uses type 0 with item_call_report.
 */
package com.bribetia.android.phone.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.CallReportIItem;
import com.bribetia.android.phone.ui.widget.SemicircleProgressBar;

import java.util.List;
import java.util.Locale;

public class CallReportAdapter extends BaseMultiItemQuickAdapter<CallReportIItem, BaseViewHolder> {

    public CallReportAdapter(List<CallReportIItem> data) {
        super(data);
        addItemType(0, R.layout.item_call_report);

    }

    @Override
    protected void convert(BaseViewHolder holder, CallReportIItem itemInfo) {
        //进度条
        int stateProgress = itemInfo.getRank() / 100; //改变比例
        SemicircleProgressBar progressbar = holder.getView(R.id.progressbar);

        progressbar.setProgress(stateProgress);
        holder.setText(R.id.progressbar_text, String.format(Locale.CHINA, "%d%%", stateProgress));
        holder.setText(R.id.rank_info_name, itemInfo.getName());//名称
        // The data value is turned into text with String.valueOf, so it is shown as a plain
        // unformatted number.
        holder.setText(R.id.call_report_info_num, String.valueOf(itemInfo.getData()));

    }

}
