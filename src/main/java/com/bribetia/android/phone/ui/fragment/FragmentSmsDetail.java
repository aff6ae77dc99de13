/*
 * Shows SMS delivery figures for a task, taken from the JSON "detail" argument in the same way as
 * the put-in detail screen. Each value appears twice: as plain text, and as a label next to one of
 * three progress bars.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.TaskInfoDetail;

public class FragmentSmsDetail extends BaseFragment {

    @BindView(R.id.send_all_num)
    TextView sendAllNumTV;
    @BindView(R.id.arrive_num)
    TextView arriveNumTV;
    @BindView(R.id.arrive_rate)
    TextView arriveRateTV;

    @BindView(R.id.send_num_sms)
    TextView sendAllNumProTV;
    @BindView(R.id.arrive_num_sms)
    TextView arriveNumProTV;
    @BindView(R.id.arrive_rate_sms)
    TextView arriveRateProTV;

    @BindView(R.id.send_num_pro_sms)
    ProgressBar sendNumPro;
    @BindView(R.id.arrive_num_pro_sms)
    ProgressBar arriveNumPro;
    @BindView(R.id.arrive_rate_pro_sms)
    ProgressBar arriveRatePro;

    /**
     * Null when no arguments were supplied; showData runs only when it is set.
     */
    TaskInfoDetail detail;

    @Override
    protected int getLayoutId() {
        return R.layout.index_sms_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if(bundle != null){
            String taskDetail = bundle.getString("detail");
            detail = JSONObject.parseObject(taskDetail,TaskInfoDetail.class);
        }else{
            LogUtils.e("任务详情空");
        }

        if(detail != null){
            showData();
        }
    }

    private void showData(){
        Integer allNum = detail.getAllNum();
        sendAllNumTV.setText(String.valueOf(allNum));
        arriveNumTV.setText(String.valueOf(detail.getDoneNum()));
        arriveRateTV.setText(detail.getDoneRate()+"%");

        sendAllNumProTV.setText(String.valueOf(detail.getAllNum()));
        arriveNumProTV.setText(String.valueOf(detail.getDoneNum()));
        arriveRateProTV.setText(detail.getDoneRate()+"%");

        // The sent bar is fixed at 100; the arrive bar below is scaled against the same total.
        sendNumPro.setProgress(100);
        // Arrived share of the total, truncated: 37 of 50 gives 74. When allNum is 0 the double
        // division gives Infinity (intValue Integer.MAX_VALUE, which the bar clamps to its max),
        // or NaN for 0 done (intValue 0).
        arriveNumPro.setProgress(Double.valueOf(detail.getDoneNum()*100.0/allNum).intValue());
        // The rate is used directly as progress, on the bar's own scale.
        arriveRatePro.setProgress(detail.getDoneRate());
    }
}
