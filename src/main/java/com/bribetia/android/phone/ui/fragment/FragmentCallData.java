/*
 * Shows a paged, filterable list of call data rows and drives outbound calls through a bound call
 * service and the EventBus. The drop-down menu's status and date filters set the query fields and
 * trigger a refresh. refreshData resets to page 1, loadData fetches one page of `limit` rows, and
 * setListData numbers the rows and appends them to both allCallDataList and the adapter. These two
 * must stay in step, because item clicks, remark results and callNext all index by list position.
 * Starting a call posts the CallData on the EventBus; a CallResourceMessage of type 1 makes
 * callNext dial the next callable row, loading another page first when the loaded rows run out.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import butterknife.BindView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.CallResourceMessage;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.adapter.BuyCallDataAdapter;
import com.bribetia.android.phone.ui.data.CallData;
import com.bribetia.android.phone.ui.data.CallDataDto;
import com.bribetia.android.phone.ui.data.CallRemarkDto;
import com.bribetia.android.phone.ui.widget.VoiceDialog;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;
import com.bribetia.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 获取数据 通话详情
 */
public class FragmentCallData extends BaseFragment implements View.OnClickListener {

    /**
     * headers and types are parallel arrays read by initViewData: index 0 is the status list menu
     * and index 1 the calendar, and each types value is passed to DropDownMenu as that menu's
     * type_key.
     */
    private String[] headers = {"状态", "数据时间"};
    private int[] types = {2, 4};
    Handler handler = new Handler();
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    CallServerService callService;
    RecyclerView callDataRV;
    TextView listTipsText;
    SmartRefreshLayout smartRefreshLayout;
    private BuyCallDataAdapter buyCallDataAdapter;
    View loadingView, emptyView;
    /**
     * Rows loaded so far, in display order; adapter positions, item clicks, callNext and remark
     * results all index into it.
     */
    private List<CallData> allCallDataList = new ArrayList<>();
    /**
     * Index in allCallDataList of the row dialed last; callNext moves on from the row after it.
     */
    private int currentCallIndex = 0;
    /**
     * page is 1-based; limit is the number of rows requested per page.
     */
    int page = 1, limit = 10;
    /**
     * Total rows the server reports for the current filters; compared with currentMaxCount to
     * decide whether another page exists.
     */
    int allCount = 0;
    /**
     * Filled with three counts and then the remaining-work text, which is empty when there is no
     * shortfall.
     */
    String dataListTips = "购买量：%d   下载量：%d   未拨打量：%d   %s";
    String unPayNum = "剩余加工量：%d";
    /**
     * True while an automatic continue-calling page load is pending, so setListData dials the next
     * row once that page arrives; cleared there or by the 6-second timeout in callNext.
     */
    AtomicBoolean isCallNext = new AtomicBoolean(false);

    private String lastCallTime;
    /**
     * Query filters sent as they stand to callDataList; null means that filter is not applied.
     */
    private Integer lastIntentionStatus, lastCallStatus;
    Boolean isNotCall;
    /**
     * Rows covered up to and including the current page, e.g. page 3 with 4 rows gives (3 - 1) *
     * 10 + 4 = 24.
     */
    int currentMaxCount;
    CallDataDto callDataDto;

    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void initView() {
        super.initView();
        View contentView = LayoutInflater.from(APP.getInstance().getCurActivity()).inflate(R.layout.content_call_data, null);
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        // Only the status tab (index 0) is handled here. Position 0 clears every filter, 1 to 6
        // give lastCallStatus 0 to 5 (position 1 also sets isNotCall false), 7 to 9 give
        // lastIntentionStatus 1 to 3, and 10 sets isNotCall true. Each case resets the other
        // fields, e.g. position 8 leaves only lastIntentionStatus = 2.
        dropDownMenu.addMenuSelectListener((index, position, text) -> {
            if (index == 0) {
                switch (position) {
                    case 0:
                        lastCallStatus = null;
                        lastIntentionStatus = null;
                        isNotCall = null;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        lastCallStatus = position - 1;
                        lastIntentionStatus = null;
                        isNotCall = position == 1 ? false : null;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        lastCallStatus = null;
                        lastIntentionStatus = position - 6;
                        isNotCall = null;
                        break;
                    case 10:
                        isNotCall = true;
                        lastIntentionStatus = null;
                        lastCallStatus = null;
                        break;
                }
                // Fires the refresh listener, which reloads page 1 with the new filters.
                smartRefreshLayout.autoRefresh();
            }
        });
        callDataRV = contentView.findViewById(R.id.call_data_list);
        listTipsText = contentView.findViewById(R.id.data_tips_text);

        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> handler.post(this::refreshData));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load more only while the loaded rows fall short of the server total; otherwise the
            // footer is closed after a second.
            if (currentMaxCount < allCount) {
                loadMoreData();
            } else {
                ToastUtils.showShortToast("无更多数据");
                smartRefreshLayout.finishLoadMore(1000);
            }
        });
        buyCallDataAdapter = new BuyCallDataAdapter(allCallDataList);
        buyCallDataAdapter.openLoadAnimation();
        callDataRV.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        callDataRV.setAdapter(buyCallDataAdapter);

        // Both views are inflated against the list's parent; the loading view is shown until a
        // page arrives, and setEmptyDataView swaps in the empty view when no rows exist.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) callDataRV.getParent(), false);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) callDataRV.getParent(), false);
        buyCallDataAdapter.setEmptyView(loadingView);

        buyCallDataAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.start_call:
                    // Registering before dialing ensures the type-1 message that follows a call
                    // reaches startCallEvent.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    startCall(allCallDataList.get(position));
                    break;
                case R.id.voice_play:
                    playVoice(allCallDataList.get(position));
                    break;
            }
        });
        // Starting the service as well as binding it in setListener keeps it running independently
        // of the binding.
        APP.getInstance().getCurActivity().startService(new Intent(getActivity(), CallServerService.class));
    }

    private void loadMoreData() {
        // The page is advanced before the request; both failure paths in loadData step it back.
        page += 1;
        handler.post(this::loadData);
    }

    private void refreshData() {
        page = 1;
        // The adapter is cleared and shows the loading view before page 1 is fetched; setListData
        // then clears allCallDataList for page 1.
        buyCallDataAdapter.setNewData(null);
        buyCallDataAdapter.setEmptyView(loadingView);
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        handler.post(this::refreshData);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With the service gone, initService only registers for events until the next
                // connection.
                callService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Once bound, the service receives this fragment's handler and fragment manager,
                // and initService reloads page 1.
                callService = ((CallServerService.SocketServerBinder) service).getService();
                callService.setHelperListener(handler, getFragmentManager());
                LogUtils.d("FragmentCallData onServiceConnected");
                initService();
            }
        };
        Intent intent = new Intent(getActivity(), CallServerService.class);
        APP.getInstance().getCurActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCallEvent(CallResourceMessage message) {
        if (message != null) {
            // Only type 1 advances to the next row; any other type is ignored.
            if (message.getType() == 1) {
                callNext();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startWsMsgEvent(CallRemarkDto remarkDto) {
        if (remarkDto != null) {
            if (!StringUtils.isEmpty(remarkDto.getPosition())) {
                LogUtils.i("收到外呼标记结果 ： %s ", JSONObject.toJSONString(remarkDto));
                // Position is the 1-based value set in setListData, so minus 1 gives the list and
                // adapter index. A result for a row no longer loaded (the list was refreshed or
                // filtered to fewer rows since) is not written.
                if (remarkDto.getPosition() > allCallDataList.size()) {
                    return;
                }
                CallData callData = allCallDataList.get(remarkDto.getPosition() - 1);
                callData.setLastCallStatus(remarkDto.getCallStatus());
                callData.setLastIntentionStatus(remarkDto.getIntStatus());
                callData.setLastCallRemark(remarkDto.getRemark());
                callData.setLastCallTime(new Date());
                buyCallDataAdapter.notifyItemChanged(remarkDto.getPosition() - 1);
            }
        }
    }

    private void callNext() {
        // Recurses past rows whose canCall is false, e.g. with 5 rows and index 2 it tries 3, then
        // 4; if 4 is not callable the index stays at 4 and the else branch loads the next page.
        if (allCallDataList.size() > currentCallIndex + 1) {
            currentCallIndex = currentCallIndex + 1;
            CallData callData = allCallDataList.get(currentCallIndex);
            if (callData.isCanCall()) {
                EventBus.getDefault().post(callData);
                callDataRV.scrollToPosition(currentCallIndex);
            } else {
                callNext();
            }
        } else {
            if (currentMaxCount < allCount) {
                LogUtils.d("自动续呼  开始加载数据并自动外呼");
                // The loading view, footer animation and isCallNext flag are set before the load;
                // setListData dials once the page arrives. After 6 seconds the loading view is
                // hidden and the flag cleared whether or not the page arrived, so a later load
                // does not start calling.
                handler.post(this::showLoading);
                // Only the footer's animation: loadMoreData below is the one page increment.
                smartRefreshLayout.autoLoadMoreAnimationOnly();
                isCallNext.set(true);
                handler.post(this::loadMoreData);
                handler.postDelayed(() -> {
                    hideLoading();
                    isCallNext.set(false);
                }, 6000L);
            } else {
                ToastUtils.showShortToast("无更多数据");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                lastCallTime = null;
                dropDownMenu.setTabText(1, "数据时间");
                dropDownMenu.setTabClickable(true);
                break;
            case R.id.btn_sure:
                // Takes the day last picked in the CalendarView, formatted by hutool's
                // DateUtil.formatDate as yyyy-MM-dd, and shows it as the tab text.
                lastCallTime = DateUtil.formatDate(calendar.getTime());
                dropDownMenu.setTabText(1, lastCallTime);
                dropDownMenu.setTabClickable(true);
                break;
        }
        // Both buttons close the menu and reload page 1 with the new date filter.
        dropDownMenu.closeMenu();
        smartRefreshLayout.autoRefresh();
    }

    private void loadData() {
        // Unset filters go as null; the request is posted to the handler and its callbacks update
        // views and paging state.
        handler.post(() -> ApiManager.getApi().callDataList(
                1, limit, page,
                lastCallStatus, lastIntentionStatus,
                lastCallTime, isNotCall, lastCallTime).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A response without a body takes the onFailure path, including its page rollback.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                List<CallData> dataList = new ArrayList<>();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    // Either a refresh or a load-more may have started this request, so both
                    // indicators are finished.
                    smartRefreshLayout.finishRefresh(1000);
                    smartRefreshLayout.finishLoadMore(1000);
                    // A null data payload counts as zero rows and zero counts, so the list is cleared on
                    // page 1.
                    if (resp.getData() == null) {
                        allCount = 0;
                        callDataDto = new CallDataDto();
                    } else {
                        callDataDto = JSONObject.parseObject(JSONObject.toJSONString(resp.getData()), CallDataDto.class);
                        dataList = callDataDto.getList() == null ? new ArrayList<>() : callDataDto.getList();
                        allCount = callDataDto.getCount();
                    }
                    // Load-more is enabled only when the total exceeds one page, e.g. allCount 10
                    // with limit 10 disables it.
                    if (allCount > limit) {
                        smartRefreshLayout.setEnableLoadMore(true);
                    } else {
                        smartRefreshLayout.setEnableLoadMore(false);
                    }
                    currentMaxCount = (page - 1) * limit + dataList.size();
                    // The remaining-work text is added only when poorQuantity is positive.
                    String unPayTipsText = callDataDto.getPoorQuantity() > 0 ? String.format(unPayNum, callDataDto.getPoorQuantity()) : "";
                    String tipsText = String.format(dataListTips, callDataDto.getTotalBuyQuantity(),
                            callDataDto.getTotalDeliveryQuantity(), callDataDto.getUnCallNum(), unPayTipsText);
                    listTipsText.setText(tipsText);
                } else {
                    smartRefreshLayout.finishRefresh(false);
                    smartRefreshLayout.finishLoadMore(false);
                    ToastUtils.showShortToast(resp.getMsg());
                    // A failed page request undoes the increment from loadMoreData, so the next
                    // load-more asks for the same page again, and keeps the rows already shown.
                    // A failed page 1 still clears the list.
                    if (page > 1) {
                        page--;
                        return;
                    }
                }
                // Reached on success, and on a server error for page 1 with an empty dataList,
                // which clears the list.
                setListData(dataList);
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(() -> hideLoading());
                ToastUtils.showShortToast("获取数据失败");
                LogUtils.e("获取数据失败", t);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                // Steps the page back as for a server error, but setListData is not called, so the
                // rows shown stay even on page 1.
                page = page > 1 ? page - 1 : page;
            }
        }));
    }

    final void setListData(List<CallData> dataList) {
        // Page 1 replaces the rows; later pages append.
        if (page == 1) {
            allCallDataList.clear();
            buyCallDataAdapter.setNewData(null);
        }

        // Positions are 1-based and continue after the rows already loaded, e.g. with 10 rows the
        // next page gets 11 to 20; startWsMsgEvent subtracts 1 to index the list.
        int index = allCallDataList.size() + 1;
        for (CallData callData : dataList) {
            String dataTitleName;
            switch (callData.getDataSex()) {
                case 1:
                    dataTitleName = callData.getDataName() + "先生";
                    break;
                case 2:
                    dataTitleName = callData.getDataName() + "女士";
                    break;
                case 0:
                default:
                    dataTitleName = callData.getDataName();
                    break;
            }
            callData.setPosition(index);
            callData.setType(1);
            callData.setDataTitleName(dataTitleName);
            // A row is callable only when it has no msg; startCall shows that msg instead of
            // dialing.
            callData.setCanCall(StrUtil.isEmpty(callData.getMsg()));
            index++;
        }

        // Appended to both lists in the same order so list and adapter indexes match.
        allCallDataList.addAll(dataList);
        buyCallDataAdapter.addData(dataList);
        if (allCallDataList.isEmpty()) {
            setEmptyDataView();
        }

        // The flag is cleared first so only this page triggers a call; the next row is dialed 3
        // seconds later.
        if (isCallNext.get()) {
            LogUtils.i("自动续呼  需要自动呼叫");
            isCallNext.set(false);
            handler.postDelayed(() -> {
                hideLoading();
                LogUtils.i("自动续呼  开始自动呼叫下一个");
                callNext();
            }, 3000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume registers for events and, once the service is bound, reloads page 1.
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus and calls the service's onDestroy directly when bound.
        EventBus.getDefault().unregister(this);
        if (callService != null) {
            callService.onDestroy();
        }
    }

    private void startCall(CallData dataInfo) {
        if (!StringUtils.isEmpty(dataInfo.getMsg())) {
            ToastUtils.showShortToast(dataInfo.getMsg());
            return;
        }
        if (!dataInfo.isCanCall()) {
            ToastUtils.showShortToast("该数据不可外呼");
            return;
        }
        // Type 1 is set as setListData does before the row is posted to the service.
        dataInfo.setType(1);
        LogUtils.d("开始拨打： " + JSONObject.toJSONString(dataInfo));
        EventBus.getDefault().post(dataInfo);
        // Records the dialed row's index so callNext continues from the row after it.
        currentCallIndex = allCallDataList.indexOf(dataInfo);
    }

    private void playVoice(CallData dataInfo) {
        LogUtils.d("开始播放： " + JSONObject.toJSONString(dataInfo));
        // Rows without recordings only show a toast; otherwise the dialog is built on the handler.
        if (dataInfo.getCallRecords() == null || dataInfo.getCallRecords().isEmpty()) {
            ToastUtils.showShortToast("无录音");
            return;
        }
        handler.post(() -> new VoiceDialog.Builder(getContext())
                .setContentText(dataInfo.getDataTitleName())
                .setRecordList(dataInfo.getCallRecords())
                .build().show());
    }

    private void setEmptyDataView() {
        buyCallDataAdapter.openLoadAnimation();
        buyCallDataAdapter.setEmptyView(emptyView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_data_select;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initService();
            // The shortfall dialog shows only when the last page reported a nonzero poorQuantity
            // and the stored time of its last showing is not today; the new time is saved before
            // showing, limiting it to once a day.
            if (callDataDto != null && callDataDto.getPoorQuantity() != 0 && !TimeUtil.isToday(helper.getLong("firstTipsPoorNum"))) {
                helper.put("firstTipsPoorNum", new Date().getTime());
                showDialog("提示", "小云正在拼命为您准备数据中\n预计准备时间一天，请稍后", "知道了", ((holder, view, dialogFragment) -> dialogFragment.dismiss()));
            }
        } else {
            // While hidden the fragment is unregistered and receives neither call-next messages
            // nor remark results.
            EventBus.getDefault().unregister(this);
        }
    }

    private void initService() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Before the service is bound only the registration happens; onServiceConnected calls this
        // again once it is.
        if (callService == null) {
            return;
        }
        LogUtils.d("开始 initService callData");
        handler.post(this::refreshData);
        callService.setHelperListener(handler, getFragmentManager());
    }

    /**
     * One map per header: type_value holds the status string array for the first menu and the
     * calendar view for the second.
     */
    private List<HashMap<String, Object>> initViewData() {
        List<HashMap<String, Object>> menus = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", types[i]);
            switch (i) {
                case 0:
                    map.put("type_value", getResources().getStringArray(R.array.callStatus));
                    break;
                case 1:
                    map.put("type_value", getCalendarView());
                    break;
            }
            menus.add(map);
        }
        return menus;
    }

    private View getCalendarView() {
        View selectTimeView = getLayoutInflater().inflate(R.layout.select_time, null);
        CalendarView calendarView = selectTimeView.findViewById(R.id.date_picker);
        // A date change is only stored in calendar; lastCallTime changes only when the confirm
        // button reaches onClick.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> calendar.set(year, month, dayOfMonth));
        selectTimeView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        selectTimeView.findViewById(R.id.btn_sure).setOnClickListener(this);
        return selectTimeView;
    }
}
