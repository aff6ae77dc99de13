/*
 * Displays totals for one task, read from a JSON TaskInfoDetail passed in the "detail" argument:
 * the total count, the done count and the done rate as a percentage. initView parses the argument
 * and calls showData only when a detail was obtained.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.TaskInfoDetail;

public class FragmentPutInDetail extends BaseFragment {

    @BindView(R.id.put_all_num)
    TextView putAllNumTV;
    @BindView(R.id.put_target_num)
    TextView targetNumTV;
    @BindView(R.id.put_target_rate)
    TextView targetRateTV;

    /**
     * Parsed from the arguments; stays null without a bundle, and showData is then skipped.
     */
    TaskInfoDetail  detail;

    @Override
    protected int getLayoutId() {
        return R.layout.index_put_in_detail;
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
        LogUtils.d("putInLayout view");
        putAllNumTV.setText(String.valueOf(detail.getAllNum()));
        targetNumTV.setText(String.valueOf(detail.getDoneNum()));
        // The rate is shown as given with a percent sign appended, e.g. 75 becomes "75%".
        targetRateTV.setText(detail.getDoneRate()+"%");
    }
}
