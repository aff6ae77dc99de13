/*
 * Builds the home screen: three list sections of task summaries, a three-column grid of call
 * statistics, a rotating image banner and a balance label. initView gives each list an empty
 * adapter and queues the banner setup. initData then calls refresh, which posts to the handler a
 * report request and a balance read from stored login data. A successful reply is split into its
 * "call" and "business" parts, each turned into adapter rows, and fixed zero-valued rows are then
 * added for the other two sections. Clicks on the header items open another screen, post a
 * navigation event or show a placeholder toast.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.youth.banner.Banner;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.ui.BillActivity;
import com.bribetia.android.phone.ui.BusinessBaseActivity;
import com.bribetia.android.phone.ui.CallActivity;
import com.bribetia.android.phone.ui.adapter.CallReportAdapter;
import com.bribetia.android.phone.ui.adapter.TaskInfoAdapter;
import com.bribetia.android.phone.ui.data.CallReportIItem;
import com.bribetia.android.phone.ui.data.TaskInfoDetail;
import com.bribetia.android.phone.ui.data.TaskInfoOverView;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.ui.loader.GlideImageLoader;
import com.bribetia.android.phone.util.PropertiesUtil;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Data;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/*
 * 首页
 */
public class FragmentIndex extends BaseFragment {


    /**
     * Each list below pairs a bound RecyclerView with an adapter created in initView; the adapters
     * start empty and are filled when report data arrives.
     */
    @BindView(R.id.business_data_list)
    RecyclerView businessRV;
    TaskInfoAdapter businessAdapter;
    @BindView(R.id.put_in_data_list)
    RecyclerView putInRV;
    TaskInfoAdapter putInAdapter;
    @BindView(R.id.sms_data_list)
    RecyclerView smsRV;
    TaskInfoAdapter smsAdapter;
    @BindView(R.id.call_report_info_rv)
    RecyclerView callReportRV;
    CallReportAdapter callReportAdapter;
    @BindView(R.id.balance_num)
    TextView balanceTV;
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Handler of the thread that creates the fragment; the banner setup and refresh post to it, so
     * their work runs in a later pass of that thread's message loop rather than inline.
     */
    Handler handler = new Handler();

    /**
     * Format for the business rank: %s takes the whole percent and %% yields a literal percent
     * sign, so 45 gives "超过45%用户".
     */
    String rankStr = "超过%s%%用户";
    List<TaskInfoOverView> allTaskList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        //业务数据
        businessAdapter = new TaskInfoAdapter(new ArrayList<>(),getFragmentManager());
        businessRV.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        // Nested scrolling is turned off so the surrounding page scrolls as a whole rather than
        // each list scrolling on its own.
        businessRV.setNestedScrollingEnabled(false);
        businessRV.setAdapter(businessAdapter);

        putInAdapter = new TaskInfoAdapter(new ArrayList<>(),getFragmentManager());
        putInRV.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        putInRV.setNestedScrollingEnabled(false);
        putInRV.setAdapter(putInAdapter);


        smsAdapter = new TaskInfoAdapter(new ArrayList<>(),getFragmentManager());
        smsRV.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        smsRV.setNestedScrollingEnabled(false);
        smsRV.setAdapter(smsAdapter);

        //广告图片数据
        banner.setImageLoader(new GlideImageLoader());
        // Banner entries come from the "banners" property as one string separated by semicolons;
        // each piece is handed to the Glide loader as an image source.
        List<Object> list = new ArrayList<>(Arrays.asList(PropertiesUtil.getValue("banners").split(";")));
        // setImages and setDelayTime must both come before start, which has to be the last banner
        // call.
        handler.post(()->{
            if (list.isEmpty()){
                return;
            }
            banner.setImages(list);
            //设置轮播时间
            banner.setDelayTime(4000);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        });



        callReportAdapter = new CallReportAdapter(new ArrayList<>());
        // Grid with three columns, so the six call-report items fill two rows.
        callReportRV.setLayoutManager(new GridLayoutManager(APP.getInstance().getCurActivity(), 3));
        callReportRV.setNestedScrollingEnabled(false);
        callReportRV.setAdapter(callReportAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the report and the balance as soon as data initialisation runs.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    UserInfoDto userInfo;

    /**
     * Reads the stored "loginUser" JSON through helper and shows its balance divided by 100 to two
     * decimals, so 12345 displays as "123.45 元"; if nothing is stored, the label keeps its
     * previous text.
     */
    private void showBalance() {
        if (!StrUtil.isEmpty(helper.getString("loginUser"))){
            userInfo = JSONObject.parseObject(helper.getString("loginUser"), UserInfoDto.class);
            balanceTV.setText(String.format(Locale.CHINA,"%.2f 元",userInfo.getBalance()/100.0));
        }
    }


    /**
     * 构建投放、短信报告，单独显示空数据
     */
    final void showOrtherReportView(){
        //投放
        TaskInfoOverView inItem = new TaskInfoOverView();
        // Placeholder row for section type 2: zero rank text, an empty detail map and a
        // BusinessCount whose counters default to 0.
        inItem.setRanking("超过0%用户");
        inItem.setType(2);
        inItem.setInfoDetailList(new HashMap<>());
        inItem.setBusinessCount(new BusinessCount());
        putInAdapter.addData(inItem);
        //短信其它
        TaskInfoOverView smsItem = new TaskInfoOverView();
        // The same placeholder, as type 3, goes to the SMS list.
        smsItem.setRanking("超过0%用户");
        smsItem.setType(3);
        smsItem.setInfoDetailList(new HashMap<>());
        smsItem.setBusinessCount(new BusinessCount());
        smsAdapter.addData(smsItem);
    }

    /**
     * Bound to all seven listed views through the binding class; the SMS group, buy effect and
     * accurate push tips have no case and reach the default toast.
     */
    @OnClick({R.id.home_call_tips,R.id.home_business_tips,R.id.home_sms_group_tips,
            R.id.icon_call,R.id.home_buy_effect_tips,R.id.home_accurate_push_tips,R.id.bill_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_call_tips:
                startActivity(new Intent(getContext(),CallActivity.class));
                break;
            case R.id.home_business_tips:
                startActivity(new Intent(getContext(), BusinessBaseActivity.class));
                break;
            case R.id.icon_call:
                // Opens no screen; posts NavigationBarMsg(3) on the default EventBus for whichever
                // subscriber handles navigation.
                EventBus.getDefault().post(new NavigationBarMsg(3));
                break;
            case R.id.bill_btn:
                startActivity(new Intent(getContext(),BillActivity.class));
                break;
            default:
                ToastUtils.showShortToast("建设中");
                break;
        }
    }


    private void refresh() {
        // The request is only queued here; showBalance runs right after enqueue, so the balance
        // comes from local storage without waiting for the network reply.
        handler.post(()->{
            ApiManager.getApi().indexGetReport().enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    // A missing body is routed to onFailure with an HttpException built from the
                    // response, so the user sees the same failure toast as for a network error.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    LogUtils.d("首页数据 ： %s", JSONObject.toJSONString(response.body()));
                    BaseResponse<Object> body = response.body();
                    // Only the success code updates the lists; any other code changes nothing and
                    // shows no toast.
                    if (C.API.SUCCESS_CODE.equals(body.getCode())){
                        // The untyped payload is serialized and parsed again so it becomes a
                        // fastjson JSONObject whose "call" and "business" children can be read by
                        // key.
                        JSONObject data = JSONObject.parseObject(JSONObject.toJSONString(body.getData()));
                        showCallReport(data.getJSONObject("call"));
                        showBusinessReport(data.getJSONObject("business"));
                        showOrtherReportView();
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    LogUtils.e(t);
                    ToastUtils.showShortToast("数据获取失败");
                }
            });
            showBalance();
        });
    }

    final void showCallReport(JSONObject data) {
        // Builds six items in a fixed order, each from a child object with integer "value" and
        // "rank" plus a fixed label; setNewData then replaces the previous items instead of
        // appending.
        List<CallReportIItem> datas = new ArrayList<>();
        datas.add(new CallReportIItem(
                data.getJSONObject("userBuyData").getInteger("value"),
                data.getJSONObject("userBuyData").getInteger("rank"),
                "购买量"));
        datas.add(new CallReportIItem(
                data.getJSONObject("totalCall").getInteger("value"),
                data.getJSONObject("totalCall").getInteger("rank"),
                "拨打量"));
        datas.add(new CallReportIItem(
                data.getJSONObject("totalConnected").getInteger("value"),
                data.getJSONObject("totalConnected").getInteger("rank"),
                "呼通量"));
        datas.add(new CallReportIItem(
                data.getJSONObject("totalCallTime").getInteger("value"),
                data.getJSONObject("totalCallTime").getInteger("rank"),
                "外呼时长"));
        datas.add(new CallReportIItem(
                data.getJSONObject("avgCallTime").getInteger("value"),
                data.getJSONObject("avgCallTime").getInteger("rank"),
                "平均时长"));
        datas.add(new CallReportIItem(
                data.getJSONObject("dayAvgCallTime").getInteger("value"),
                data.getJSONObject("dayAvgCallTime").getInteger("rank"),
                "平均每天时长"));
        callReportAdapter.setNewData(datas);
        LogUtils.d("外呼报告 数据 ： %s ",JSONObject.toJSONString(datas));
    }

    final void showBusinessReport(JSONObject data) {
        // With no "business" object, a single zero-valued type 1 row is added, shaped like the
        // other placeholders.
        if (data == null){
            TaskInfoOverView businessItem = new TaskInfoOverView();
            businessItem.setRanking("超过0%用户");
            businessItem.setType(1);
            businessItem.setInfoDetailList(new HashMap<>());
            businessItem.setBusinessCount(new BusinessCount());
            businessAdapter.addData(businessItem);
            return;
        }
        // The JSON is mapped onto the nested Business classes by matching field names.
        Business businessData = JSONObject.parseObject(data.toJSONString(),Business.class);
        TaskInfoOverView businessItem = new TaskInfoOverView();
        // rank is divided by 100 in integer arithmetic, so a rank of 4567 shows as "超过45%用户" and
        // the remainder is dropped.
        businessItem.setRanking(String.format(rankStr,businessData.getRank()/100));
        businessItem.setType(1);
        businessItem.setBusinessCount(businessData.getCount());
        BusinessStatusData bd = businessData.getDatas();
        // Detail lists are keyed by status: 0 for not started, 1 for underway and 2 for finished,
        // each converted by businessToTaskInfo.
        Map<Integer,List<TaskInfoDetail>> infoDetailMap = new HashMap<>();
        infoDetailMap.put(0,businessToTaskInfo(bd.getNotStart()) );
        infoDetailMap.put(1,businessToTaskInfo(bd.getUnderway()) );
        infoDetailMap.put(2,businessToTaskInfo(bd.getFinished()) );
        businessItem.setInfoDetailList(infoDetailMap);
        businessAdapter.addData(businessItem);
    }

    /**
     * Converts raw business entries into TaskInfoDetail rows, one per entry in order; null or
     * empty input gives a new empty list, never null.
     */
    private List<TaskInfoDetail> businessToTaskInfo(List<BusinessData> data){
        List<TaskInfoDetail> infoDetails = new ArrayList<>();
        if (data == null || data.isEmpty()){
            return infoDetails;
        }
        for (BusinessData businessData:data){
            TaskInfoDetail taskInfoDetail = new TaskInfoDetail();
            taskInfoDetail.setWaitNum(businessData.getNotReceive());
            taskInfoDetail.setSeatNum(businessData.getSeat());
            taskInfoDetail.setAllNum(businessData.getTotal());
            taskInfoDetail.setDoneNum(businessData.getDelivery());
            // The completion percent is truncated toward zero: 3 delivered of 8 total is 37.5,
            // stored as 37; a total of 0 yields 0 and avoids dividing by zero.
            taskInfoDetail.setDoneRate( taskInfoDetail.getAllNum() == 0?0: Double.valueOf(taskInfoDetail.getDoneNum()*100.0/taskInfoDetail.getAllNum()).intValue());
            infoDetails.add(taskInfoDetail);
        }
        return infoDetails;
    }

    @Data
    public static class Business{
        int rank;
        BusinessCount count;
        BusinessStatusData datas;
    }

    @Data
    public static class BusinessStatusData{
        List<BusinessData> notStart;
        List<BusinessData> underway;
        List<BusinessData> finished;
    }


    @Data
    public static class BusinessData{
        int seat;
        int delivery;
        int total;
        int notReceive;
        int id;
    }

    @Data
    public static class BusinessCount {
        int notStart;
        int underway;
        int finished;
    }
}
