/*
 * Loads a page of call data from the server, shows it in a list, and lets the user call through
 * the rows one at a time, fetching the next page when the rows run out. startCall picks the next
 * row and posts it on the EventBus. CallResourceMessage events then come back on the main thread:
 * type 1 asks for the next call, type 3 marks the current row as an empty number and type 4 marks
 * it as valid. The shared state is the row list, the current row index and two flags. isCallIng
 * allows one call at a time, and callNext makes a newly fetched page start calling by itself. A
 * release request is sent before each fetch, and finish sends a final one.
 */
package com.bribetia.android.phone.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.CallResourceMessage;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.adapter.CallBuyDataAdapter;
import com.bribetia.android.phone.ui.data.CallData;
import com.bribetia.android.phone.ui.data.CallDataDto;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 启动呼叫脚本
 *
 */
public class CallBuyActivity extends BaseActivity {

    /**
     * Each field below is filled by CallBuyActivity_ViewBinding from the view with the given id,
     * so every id must exist in activity_call_buy_data.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.call_data_list)
    RecyclerView callBuyDataView;

    @BindView(R.id.call_list_layout)
    View callListLayoutView;

    @BindView(R.id.start_call_btn)
    ImageView startCallBtn;

    /**
     * Hidden when a fetch yields no rows or fails, and shown again once a page with rows is
     * loaded.
     */
    @BindView(R.id.call_data_name)
    View callDataNameTip;

    private CallBuyDataAdapter callBuyDataAdapter;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before the
     * binding completes.
     */
    private CallServerService callService;

    private ServiceConnection conn;

    /**
     * Created while the activity is built on the main thread, so runnables posted to it run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    // 空数据视图
    private View emptyView;

    /**
     * The adapter shows this while a page is being fetched; emptyView takes its place when a fetch
     * fails or returns no rows.
     */
    private View loadingView;

    // 数据类型
    private Integer modelId;
    // 搜索省份
    private Integer inProvinceId;
    // 搜索城市
    private Integer inCityId;
    // 人口普查-城市
    private Integer censusCityId;
    // 人口普查-省份
    private Integer censusProvinceId;
    // 当前Activity
    private Activity currentActivity;
    // 当前呼叫的数据
    private CallData currentCallData;
    // 当前呼叫脚本的数据index
    private int currentCallDataIndex = -1;
    // 呼叫数据
    private List<CallData> callDataList = new ArrayList<>();
    // 是否呼叫下一个号码
    private AtomicBoolean callNext = new AtomicBoolean(false);
    /**
     * 默认为10条
     */
    private Integer quantity = 10;

    // 是否正在呼叫中
    private AtomicBoolean isCallIng = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_buy_data;
    }

    @Override
    protected void fetchParam(Bundle savedInstanceState) {
        // 获取类型参数
        modelId = getIntent().getIntExtra("modelId", -1);
        // Each id is -1 when its extra is missing and is passed unchanged to fetchEffectData.
        inCityId = getIntent().getIntExtra("inCityId", -1);
        inProvinceId = getIntent().getIntExtra("inProvinceId", -1);
        censusCityId = getIntent().getIntExtra("censusCityId", -1);
        censusProvinceId = getIntent().getIntExtra("censusProvinceId", -1);
        // Taken once here and used later in setListener as the context of the bind intent.
        currentActivity = APP.getInstance().getCurActivity();
    }

    @Override
    protected void initView() {
        super.initView();
        // The service is started here and bound in setListener, so unbinding it in onDestroy does
        // not by itself stop it.
        startService(new Intent(getBaseContext(), CallServerService.class));

        callBuyDataView.setHasFixedSize(true);
        callBuyDataView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent but not attached, so the adapter can show it as its
        // empty view.
        emptyView = getLayoutInflater().inflate(
                R.layout.empty_view, (ViewGroup) callBuyDataView.getParent(), false);

        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) callBuyDataView.getParent(), false);
        // 绑定列表数据
        callBuyDataAdapter = new CallBuyDataAdapter(R.layout.item_call_buy_data, new ArrayList<>());
        callBuyDataView.setAdapter(callBuyDataAdapter);
        // The list shows the loading view until the first page arrives.
        callBuyDataAdapter.setEmptyView(loadingView);
    }

    @Override
    protected void initData() {
        // 初始化呼叫数据列表
        initCallDataList();
    }

    // 可以接受其它线程的消息，消息处理在UI线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCallEvent(CallResourceMessage message) {
        LogUtils.d("收到消息 ： " + JSONObject.toJSONString(message));
        switch (message.getType()) {
            // Asks for the next call; startCall drops the request while isCallIng is still set.
            case 1: {
                // 发送下一个电话请求
                startCall();
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                // Clearing the flag lets the next type 1 event or button click start a call; only
                // types 3 and 4 clear it.
                isCallIng.set(false);
                // 如果挂断，将当前脚本设置为空号
                currentCallData.setStatus(1);
                // Status 1 marks the row as an empty number, and only that row is redrawn.
                callBuyDataAdapter.notifyItemChanged(callDataList.indexOf(currentCallData));
                LogUtils.d("all data is size " + callBuyDataAdapter.getData().size());
                break;
            }
            case 4: {
                isCallIng.set(false);
                // 如果接通，将当前脚本设置为有效
                currentCallData.setStatus(3);
                callBuyDataAdapter.notifyItemChanged(callDataList.indexOf(currentCallData));
                LogUtils.d("all data is size " + callBuyDataAdapter.getData().size());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 下拉一个数据
     */
    private void startCall() {
        // 如果当前列表为空
        if (callDataList.isEmpty()) {
            // With no rows there is nothing to call, and no page fetch is started either.
            return;
        }
        // 如果正在呼叫中
        if (isCallIng.get()) {
            // Only one call runs at a time, so a click or event that arrives during a call is
            // dropped.
            return;
        }
        // 如果index++ 不超过list的大小
        int nextIndex = currentCallDataIndex + 1;
        // currentCallDataIndex starts at -1, so the first call uses row 0. With 10 rows, after row
        // 9 nextIndex is 10, which is not below the size, so the next page is fetched instead.
        if (callDataList.size() > nextIndex) {
            // The flag is set before the row is posted, so an event handled in the meantime cannot
            // start a second call.
            isCallIng.set(true);
            currentCallDataIndex++;
            currentCallData = callDataList.get(currentCallDataIndex);
            // 呼叫当前数据
            EventBus.getDefault().post(currentCallData);
            // 修改为呼叫中状态
            currentCallData.setStatus(2);
            callBuyDataAdapter.notifyItemChanged(callDataList.indexOf(currentCallData));
            callBuyDataView.scrollToPosition(currentCallDataIndex);
        } else { // 下一页数据
            // 拉取下一页数据，需要更进状态
            LogUtils.i("开始加载下一页");
            // Tells refreshDataList to call the first row of the new page by itself once the page
            // is loaded.
            callNext.set(true);
            handler.post(() -> {
                startCallBtn.setVisibility(View.GONE);
                // The finished page is cleared and the loading view shown before the next fetch
                // starts.
                callBuyDataAdapter.setNewData(null);
                callBuyDataAdapter.setEmptyView(loadingView);
            });
            initCallDataList();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 绑定监听消息
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                callService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CallServerService.SocketServerBinder binder = (CallServerService.SocketServerBinder) service;
                callService = binder.getService();
                // Hands the service this activity's handler and fragment manager once the binding
                // is made.
                callService.setHelperListener(handler, getSupportFragmentManager());
            }
        };
        Intent intent = new Intent(currentActivity, CallServerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; conn is unbound again in
        // onDestroy.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * 初始化通话数据列表
     */
    private void initCallDataList() {
        // 拉取呼叫脚本列表
        handler.post(() -> {
            // Each fetch first asks the server to release call data, then, once it answered, requests a new page.
            // A list that still holds rows is cleared and shows the loading view while the new
            // page is fetched.
            if (!callDataList.isEmpty()) {
                // 如果呼叫数据列表不为空，需要将其清空，并刷新
                callBuyDataAdapter.setNewData(null);
                callBuyDataAdapter.setEmptyView(loadingView);
            }
            // The fetch runs inside the release callback, and releaseData runs it on success and
            // on failure alike.
            releaseData(() -> ApiManager.getApi().fetchEffectData(modelId, inCityId, inProvinceId, censusCityId, censusProvinceId, quantity)
                    .enqueue(new Callback<BaseResponse<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                            // A missing body goes to onFailure, so the user sees the failure toast
                            // and the empty view.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            BaseResponse<Object> baseResponse = response.body();
                            // This local list shadows the field and starts empty, so a non-success
                            // code or null data reaches refreshDataList as an empty page and
                            // brings up the empty view.
                            List<CallData> callDataList = new ArrayList<>();
                            if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                                if (baseResponse.getData() != null) {
                                    // The untyped data is turned back into JSON and parsed as
                                    // CallDataDto; a null inner list becomes an empty list.
                                    CallDataDto callDataDto = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()), CallDataDto.class);
                                    callDataList = callDataDto.getList() == null ? new ArrayList<>() : callDataDto.getList();
                                }
                            } else {
                                ToastUtils.showShortToast(baseResponse.getMsg());
                            }

                            refreshDataList(callDataList);
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                            LogUtils.e("获取呼了买数据失败", t);
                            ToastUtils.showShortToast("获取数据失败！");
                            setEmptyDataView();
                        }
                    }));
        });

    }

    /**
     * Hides the start button and name tip, drops all rows and puts emptyView, with its tip text,
     * in place of the loading view; used for failed fetches and empty pages.
     */
    final void setEmptyDataView() {
        handler.post(() -> {
            startCallBtn.setVisibility(View.GONE);
            callDataNameTip.setVisibility(View.GONE);
            callBuyDataAdapter.setNewData(null);
            callBuyDataAdapter.setEmptyView(emptyView);

            TextView tv = emptyView.findViewById(R.id.tips);
            tv.setText("今天数据已经分配完，小云正在努力\n加工，明天早点来哦。");
            tv.setTextColor(ContextCompat.getColor(this, R.color.title));
        });
    }

    /**
     * Clicks from the start button and from the back text both arrive here.
     */
    @OnClick({R.id.start_call_btn, R.id.tv_call_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_call_btn: {
                // 开始呼叫第一条数据
                // 发送消息
                startCall();
                break;
            }
            case R.id.tv_call_back: {
                // Leaving through finish unregisters the subscriber, stops the service helper and
                // releases the data.
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 刷新呼叫数据，展示列表
     *
     * @param list 列表数据
     */
    final void refreshDataList(List<CallData> list) {
        LogUtils.i("refreshDataList size : " + list.size());
        // Positions are numbered from 1, while currentCallDataIndex counts from 0.
        int index = 1;
        for (CallData data : list) {
            String name = "";
            // A row with sex 1 and name X gets the title "X先生" and a row with sex 2 gets "X女士"; 0
            // or any other value keeps the bare name.
            switch (data.getDataSex()) {
                case 0: {
                    name = data.getDataName();
                    break;
                }
                case 1: {
                    name = data.getDataName() + "先生";
                    break;
                }
                case 2: {
                    name = data.getDataName() + "女士";
                    break;
                }
                default: {
                    name = data.getDataName();
                    break;
                }
            }
            data.setPosition(index);
            data.setType(2);
            data.setDataTitleName(name);
            index++;
        }
        // The old rows are cleared before the empty check, so after an empty page startCall finds
        // no rows and returns.
        callDataList.clear();
        if (list.isEmpty()) {
            // 如果呼叫列表为空，也应该更新ui，加入负载视图
            setEmptyDataView();
            return;
        }
        startCallBtn.setVisibility(View.VISIBLE);
        callDataList.addAll(list);
        callBuyDataAdapter.setNewData(callDataList);
        LogUtils.i("refreshDataList size : " + callDataList.size());
        // 初始化当前呼叫的数据index
        currentCallDataIndex = -1;
        callDataNameTip.setVisibility(View.VISIBLE);
        startCallBtn.setVisibility(View.VISIBLE);
        // 如果为加载下一页，需要自动呼叫第一个
        if (callNext.get()) {
            runOnUiThread(() -> showLoading());
            LogUtils.i("需要自动呼叫");
            callNext.set(false);
            handler.postDelayed(() -> {
                hideLoading();
                LogUtils.i("开始自动呼叫下一个");
                startCall();
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check keeps a repeated onResume from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * A destroy without finish, such as a configuration change, lets go of the subscription and the
     * service binding too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the connection bound in setListener.
        unbindService(conn);
    }

    /**
     * Redraws the row by currentCallDataIndex, so currentCallData must already have been set by
     * startCall.
     */
    private void updateCallStatus(int status) {
        currentCallData.setStatus(status);
        callBuyDataAdapter.notifyItemChanged(currentCallDataIndex);
    }

    /**
     * 针对EventBus 取消监听
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        LogUtils.d("取消监听 呼了买");
        // callService is null until the connection is made, and again after a disconnect.
        if (callService != null) {
            // Calls the service's onDestroy directly; the service is still bound until onDestroy
            // unbinds it here.
            callService.onDestroy();
        }
        // Releases the data without a follow-up step.
        releaseData(null);
    }

    /**
     * Runs then after a response or a failure, so callers go on either way; a null then means
     * nothing follows.
     */
    private void releaseData(Runnable then) {
        ApiManager.getApi().releaseCallData().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body counts as a failure, which still runs then.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                LogUtils.d("释放数据 结果 : " + response.body().toString());
                if (then != null) then.run();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LogUtils.e("释放数据 失败 : ", t);
                if (then != null) then.run();
            }
        });
    }

}
