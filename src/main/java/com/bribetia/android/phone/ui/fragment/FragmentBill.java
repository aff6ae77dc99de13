/*
 * Shows a paged list of bill entries with pull-to-refresh and load-more. It loads every entry when
 * the type argument is 0 or absent, and the billConsume endpoint otherwise. Each refresh or
 * load-more sets page and posts refreshData, which picks the endpoint by type and hands a non-null
 * body to setData. setData parses the reply, records the server's total and how many rows are
 * loaded so far, and passes the page's rows to setListData, which replaces the list on page 1 and
 * appends on later pages. On failure the page counter is stepped back, so a retry asks for the
 * same page.
 */
package com.bribetia.android.phone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.adapter.BillInfoAdapter;
import com.bribetia.android.phone.ui.data.BillInfo;
import com.bribetia.android.phone.ui.data.BillInfoDto;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentBill extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.bill_type)
    TextView billTypeNameTV;

    @BindView(R.id.bill_data_list)
    RecyclerView recyclerView;

    @BindView(R.id.bill_data_name)
    View billNameLayoutView;

    /**
     * 0 selects billAll and any other value selects billConsume; only 1 also changes the header
     * label.
     */
    int type;


    /**
     * Given to the adapter; setListData clears it on page 1 and checks it for emptiness after
     * addData.
     */
    private List<BillInfo> billInfoList = new ArrayList<>();
    private BillInfoAdapter billInfoAdapter;
    /**
     * Two placeholders: loadingView is the adapter's empty view until the first reply, and
     * emptyView replaces it when no rows are loaded.
     */
    View emptyView;
    View loadingView;
    BillInfoDto billInfoDto;
    /**
     * Page size sent with every request.
     */
    int limit = 20;
    /**
     * 1-based page number: refresh resets it to 1, load-more increments it, and failures step it
     * back.
     */
    int page = 1;
    /**
     * Rows loaded through the current page: (page - 1) * limit + rows on that page, e.g. page 3
     * with 7 rows gives 47.
     */
    int currentMaxCount = 0;
    /**
     * Total reported by the server; load-more requests another page only while currentMaxCount is
     * below it.
     */
    int allCount = 0;
    Handler handler;

    public FragmentBill() {
        // Created in the constructor, so it posts to the looper of the thread that builds the
        // fragment.
        handler = new Handler();
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // initData has already called refreshData by now, but refreshData only posts the
            // request, which runs after onViewCreated returns, so type is set in time.
            type = bundle.getInt("type");
        } else {
            type = 0;
        }
        LogUtils.d("账单 frag 类型是 %d", type);
        if (type == 1) {
            billTypeNameTV.setText("支出");
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // The header and footer do not shift the list content while they are showing.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            handler.post(this::refreshData);
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Example: allCount 45 and limit 20; after page 2 currentMaxCount is 40, so page 3 is
            // requested; after page 3 it is 45, and the toast shows instead.
            if (currentMaxCount < allCount) {
                page++;
                handler.post(this::refreshData);
            } else {
                ToastUtils.showShortToast("无更多数据");
                // No request will close the footer in this case, so it is closed here after 1000
                // ms.
                smartRefreshLayout.finishLoadMore(1000);
            }
        });

        billInfoAdapter = new BillInfoAdapter(getContext(), billInfoList);
        billInfoAdapter.openLoadAnimation();
        recyclerView.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        recyclerView.setAdapter(billInfoAdapter);

        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) recyclerView.getParent(), false);

        // The loading view shows until a reply arrives; setEmptyDataView swaps in emptyView if the
        // list stays empty.
        billInfoAdapter.setEmptyView(loadingView);

        refreshData();

    }

    private void refreshData() {
        // The request is posted rather than made at once, so it runs on the handler's looper after
        // the current callback returns.
        handler.post(() -> {
            if (type == 0) {
                ApiManager.getApi().billAll(limit, page).enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        if (response.body() == null) {
                            // A null body goes through onFailure, so the same page rollback runs.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        setData(response.body());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        LogUtils.e(t);
                        // Views are null once the fragment is unbound; in that case page is not
                        // rolled back either.
                        if (smartRefreshLayout == null) return;
                        smartRefreshLayout.finishRefresh(false);
                        smartRefreshLayout.finishLoadMore(false);
                        // Undoes the load-more increment; page 1 stays 1.
                        page = page > 1 ? page - 1 : page;
                    }
                });
            } else {
                // Same handling as the branch above; only the endpoint differs.
                ApiManager.getApi().billConsume(limit, page).enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        setData(response.body());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        LogUtils.e(t);
                        if (smartRefreshLayout == null) return;
                        smartRefreshLayout.finishRefresh(false);
                        smartRefreshLayout.finishLoadMore(false);
                        page = page > 1 ? page - 1 : page;
                    }
                });
            }
        });
    }

    final void setData(BaseResponse<Object> res) {
        // A reply can still come after the fragment is destroyed, and its views are unbound by then.
        if (smartRefreshLayout == null) return;
        // This local list hides the field, so a reply with no data passes an empty list on and
        // adds no rows.
        List<BillInfo> billInfoList = new ArrayList<>();
        if (C.API.SUCCESS_CODE.equals(res.getCode())) {

            // Success closes both indicators after 1000 ms, whichever one is active.
            smartRefreshLayout.finishRefresh(1000);
            smartRefreshLayout.finishLoadMore(1000);
            if (res.getData() == null) {
                // With no data, allCount 0 turns load-more off below.
                allCount = 0;
            } else {
                billInfoDto = JSONObject.parseObject(JSONObject.toJSONString(res.getData()), BillInfoDto.class);
                billInfoList = billInfoDto.getList();
                allCount = billInfoDto.getCount();
            }
            // Load-more is on only when the total exceeds one page, e.g. allCount 20 with limit 20
            // turns it off.
            if (allCount > limit) {
                smartRefreshLayout.setEnableLoadMore(true);
            } else {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            currentMaxCount = (page - 1) * limit + billInfoList.size();

        } else {
            smartRefreshLayout.finishRefresh(false);
            smartRefreshLayout.finishLoadMore(false);
            ToastUtils.showShortToast(res.getMsg());
            // Undoes the load-more increment so a retry asks for the same page, and keeps the rows
            // already shown. Only a failed first page goes on to show the empty view.
            if (page > 1) {
                page--;
                return;
            }
        }
        // Reached on success and on a failed first page; in the latter case the empty list clears
        // the rows and shows emptyView.
        setListData(billInfoList);
    }


    private void setListData(List<BillInfo> billInfoList) {
        LogUtils.d("账单列表：" + JSONObject.toJSONString(billInfoList));
        for (BillInfo billInfo : billInfoList) {
            // Each row is tagged with this fragment's type before it reaches the adapter.
            billInfo.setBillType(this.type);
        }
        // A page-1 reply replaces the list, and later pages append to it.
        if (this.page == 1) {
            this.billInfoList.clear();
        }
        this.billInfoAdapter.addData(billInfoList);
        if (this.billInfoList.isEmpty()) {
            this.setEmptyDataView();
        } else {
            this.billNameLayoutView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示空内容
     */
    private void setEmptyDataView() {
        // The adapter is set on the list again after its empty view changes, and the column header
        // is hidden while there are no rows.
        billInfoAdapter.openLoadAnimation();
        billInfoAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(billInfoAdapter);
        billNameLayoutView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_all;
    }

}
