/*
 * Shows a paged message list with pull-to-refresh and load-more. initView sets up the RecyclerView
 * with a loading placeholder and loads page 1. The refresh listener resets page to 1, and the
 * load-more listener goes on only while fewer items than the server's total are shown; both lead
 * into loadData. loadData hands the body to setData, which replaces the list on page 1, appends on
 * later pages and updates currentMaxCount and allCount. Failures step page back, so the next
 * load-more asks for the same page again.
 */
package com.bribetia.android.phone.ui;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.ui.adapter.MsgInfoAdapter;
import com.bribetia.android.phone.ui.data.MsgInfo;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * MsgActivity
 *
 * @desc 消息中心
 */
public class MsgActivity extends BaseActivity {

    @BindView(R.id.msg_list)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private MsgInfoAdapter msgInfoAdapter;
    View emptyView; // 占位图
    View loadingView;

    private List <MsgInfo> msgList = new ArrayList<>(); // 消息列表

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both placeholders are inflated against the list's parent without being attached, so the
        // adapter can later take either one as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        msgInfoAdapter = new MsgInfoAdapter(R.layout.item_msg, new ArrayList<>());
        recyclerView.setAdapter(msgInfoAdapter);
        // The loading view shows until the first response; setData switches to emptyView when a
        // page returns no items.
        msgInfoAdapter.setEmptyView(loadingView);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            handler.post(this::refreshData);
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // For example, with limit 10, page 2 holding 5 items and allCount 15, currentMaxCount
            // is 15, which is not below 15. The user gets the toast and the footer closes after
            // 1000 ms.
            if (currentMaxCount < allCount) {
                loadMoreData();
            } else {
                ToastUtils.showShortToast("无更多数据");
                smartRefreshLayout.finishLoadMore(1000);
            }
        });
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick({R.id.tv_bind_back})
    public void onClick(View view) {
        finish();
    }



    /**
     * page is 1-based and limit is the page size; both go to myMsg. currentMaxCount and allCount
     * are set only by setData.
     */
    int page = 1;
    int limit = 10;
    int currentMaxCount = 0;
    int allCount = 0;

    Handler handler = new Handler();

    private void refreshData () {
        handler.post(() -> {
            page = 1;
            loadData();
        });
    }

    private void loadMoreData () {
        handler.post(() -> {
            page ++;
            loadData();
        });
    }

    /**
     * 获取消息列表
     */
    private void loadData() {
        ApiManager.getApi().myMsg(limit, page, 1, 2).enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                setData (baseResponse);
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LogUtils.e(t);
                // The rollback undoes loadMoreData's increment; page 1 is never taken below 1.
                // Both indicators are closed because either one may have started this request.
                if (page > 1) page--;
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     *
     * @desc 设置数据
     */
    private void setData (BaseResponse<Object> baseResponse) {
        if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
            List<MsgInfo> arr = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()), MsgInfo.class);
            if (arr == null) arr = new ArrayList<>();
            // Counts the items shown through this page. For example, page 3 with limit 10 and 4
            // items gives 24.
            currentMaxCount = (page - 1) * limit + arr.size();
            allCount = baseResponse.getCount();
            if (page == 1) {
                // Clearing on page 1 makes a refresh replace the list rather than append to it.
                msgInfoAdapter.setNewData(null);
            }

            // Load-more is enabled only when the server's total is more than one page.
            if (allCount > limit) {
                smartRefreshLayout.setEnableLoadMore(true);
            } else {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            LogUtils.d("消息列表 ： %s", JSONObject.toJSONString(arr));
            if (arr.isEmpty()) {
                msgInfoAdapter.setEmptyView(emptyView);
            } else {
                msgInfoAdapter.addData(arr);
            }
            // Both indicators close after 2000 ms, whichever of them started the load.
            smartRefreshLayout.finishRefresh(2000);
            smartRefreshLayout.finishLoadMore(2000);
        } else {
            // On a non-success code, page is rolled back like a failed load-more, and the server's
            // message is toasted.
            if (page > 1) page--;
            ToastUtils.showShortToast(baseResponse.getMsg());
        }
    }

}
