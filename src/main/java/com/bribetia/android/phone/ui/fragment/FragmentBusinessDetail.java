/*
 * Shows task detail records, parsed from the JSON string in the detail argument, in a vertical
 * list through BusinessReportAdapter.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.adapter.BusinessReportAdapter;
import com.bribetia.android.phone.ui.data.TaskInfoDetail;

import java.util.ArrayList;
import java.util.List;

public class FragmentBusinessDetail extends BaseFragment {
    @BindView(R.id.task_list)
    RecyclerView recyclerView;
    List<TaskInfoDetail> detail;
    BusinessReportAdapter businessReportAdapter;

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if(bundle!= null) {
            detail = JSONObject.parseArray(bundle.getString("detail"),TaskInfoDetail.class);
        }
        // Missing arguments, or a string that parses to null, fall back to an empty list.
        detail = detail==null?new ArrayList<>():detail;
        // An empty list is replaced by one blank TaskInfoDetail, so the adapter always gets at
        // least one row.
        if(detail.isEmpty()) {
            detail = new ArrayList<>();
            detail.add(new TaskInfoDetail());
        }

        // Called from initView, after binding, because it needs recyclerView.
        showData();
    }

    private void showData(){
        businessReportAdapter = new BusinessReportAdapter(detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        recyclerView.setAdapter(businessReportAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.index_report_detail_item;
    }
}
