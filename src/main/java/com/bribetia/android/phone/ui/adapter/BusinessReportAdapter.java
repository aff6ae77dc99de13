/*
 * Shows each TaskInfoDetail as an index_business_detail row with four progress bars and their
 * labels. These cover the total count, the done count, the waiting count and the done rate,
 * followed by the number of seats.
 */
package com.bribetia.android.phone.ui.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.TaskInfoDetail;

import java.util.List;
import java.util.Locale;

/**
 * 业务报表的Adapter
 */
public class BusinessReportAdapter extends BaseMultiItemQuickAdapter<TaskInfoDetail, BaseViewHolder> {


    /**
     * 类的构造函数
     *
     * @param data
     */
    public BusinessReportAdapter(List<TaskInfoDetail> data) {
        super(data);
        addItemType(0, R.layout.index_business_detail);

    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfoDetail item) {
        int all = item.getAllNum();
        ProgressBar pbAll = helper.getView(R.id.all_num_pro);
        ProgressBar pbPay = helper.getView(R.id.pay_num_pro);
        ProgressBar pbWait = helper.getView(R.id.wait_num_pro);
        ProgressBar pbDone = helper.getView(R.id.done_num_pro);

        // The total bar's maximum is the total count itself, while the other three bars keep the
        // ProgressBar default maximum of 100.
        pbAll.setMax(item.getAllNum());
        if(item.getStatus() == 1){
            pbAll.setProgress(all == 0 ? 0 : item.getDoneRate()/ item.getAllNum());
        }else{
            pbAll.setProgress(item.getAllNum());
        }
        pbAll.setProgress(item.getAllNum());
        // The done and waiting bars show a percentage of the total: 30 done out of 120 gives 3000
        // / 120 = 25.
        pbPay.setProgress(Double.valueOf((item.getDoneNum() * 100D) / all).intValue());
        pbWait.setProgress(Double.valueOf((item.getWaitNum() * 100D) / all).intValue());
        pbDone.setProgress(Double.valueOf(item.getDoneRate()).intValue());

        helper.setText(R.id.all_num, String.valueOf(all));
        helper.setText(R.id.pay_num, String.valueOf(item.getDoneNum()));
        helper.setText(R.id.wait_num, String.valueOf(item.getWaitNum()));
        helper.setText(R.id.done_num, String.format(Locale.CHINA, "%d%%", item.getDoneRate()));
        // The seat text spans two lines, the second holding the seat count.
        helper.setText(R.id.seat_num, String.format(Locale.CHINA, "为您忙碌\n座席%d位", item.getSeatNum()));
    }
}
