/*
 * Shows a paged list of business forms that can be filtered by status and by start and end date
 * through a drop-down menu, with pull-to-refresh and load-more. When the view is built it sends
 * five lookup requests (industry, area, age, sex, income); their callbacks fill id-to-name maps
 * and call initLoadList, which starts the first list load once the counter reaches five. Each
 * loaded row gets readable tags built from those maps. Row buttons delete, edit, view, reject with
 * a typed reason, or pay. Filter changes and a successful delete or reject reload from page 1. The
 * fields page, status, startTime, endTime, timeStr and rejectCon are shared between these
 * callbacks.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.list.TListDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.BusinessOrderActivity;
import com.bribetia.android.phone.ui.BusinessPayActivity;
import com.bribetia.android.phone.ui.adapter.BusinessFormAdapter;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.ui.data.BusinessFormDto;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.ui.data.ProvinceModel;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;
import com.bribetia.library.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentBusinessForm extends BaseFragment implements View.OnClickListener {


    /**
     * Created on the thread that builds the fragment; load and loading-dialog calls are posted
     * through it so they run on that thread's queue.
     */
    Handler handler = new Handler();
    @BindView(R.id.bf_dropDownMenu)
    DropDownMenu dropDownMenu;

    @BindView(R.id.btn_view_report)
    TextView viewReportBtn;
    @BindView(R.id.btn_view_log)
    TextView viewLogBtn;

    private View contentView;

    /**
     * Tab titles for the drop-down menu; each index lines up with types and with the views built
     * by initViewData.
     */
    private String[] headers = {"状态", "开始时间", "结束时间"};
    /**
     * Passed under "type_key" with the header at the same index, so its length must match headers.
     */
    private int[] types = {2, 4, 4};
    RecyclerView businessFormList;
    private BusinessFormAdapter businessFormAdapter;
    List<BusinessForm> bfs = new ArrayList<>();

    View emptyView;
    SmartRefreshLayout smartRefreshLayout;


    /**
     * Counts lookup callbacks that reached initLoadList; it is never reset in this class.
     */
    int loadCount = 0;
    private int type = 1;

    /**
     * One-based page index sent to the list API; it is set back to 1 on every refresh, filter
     * change, delete, reject or resume.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Total row count reported by the server for the current filter.
     */
    private int allCount = 0;
    /**
     * Rows loaded so far, counted as (page - 1) * limit + size of the last page; load-more
     * compares it with allCount.
     */
    private int currentMaxCount;
    BusinessFormDto businessFormDto;
    /**
     * Null sends no status filter; otherwise it holds the server status code chosen in the menu.
     */
    private Integer status;
    private String startTime;
    private String endTime;
    /**
     * This is shared by both calendar views. It is reset when each view is built, on cancel and
     * once confirmed, and an empty value means no date was picked.
     */
    private String timeStr = "";
    List<String> industryDataList = new ArrayList<>();
    /**
     * Industry id to name, used to set each row's industry name.
     */
    Map<Integer, String> industryMap = new HashMap<>();
    List<String> ageModelLabelDataList = new ArrayList<>();

    Map<Integer, String> ageModelLabelMap = new HashMap<>();
    List<String> sexModelLabelDataList = new ArrayList<>();
    Map<Integer, String> sexModelLabelMap = new HashMap<>();
    List<IndustryDto> industryDtoList = new ArrayList<>();
    List<String> incomeModelLabelDataList = new ArrayList<>();
    Map<Integer, String> incomeModelLabelIdMap = new HashMap<>();
    /**
     * Name to id for income labels; only filled, never read in this class.
     */
    Map<String, Integer> incomeModelLabelMap = new HashMap<>();
    private List<ProvinceModel> provinceList = new ArrayList<>();

    /**
     * Province id to name; filled from the area response.
     */
    Map<Integer, String> provinceNameMap = new HashMap<>();
    private List<CityModel> cityList = new ArrayList<>();
    /**
     * City id to name, used to build each row's area tag.
     */
    Map<Integer, String> cityNameMap = new HashMap<>();
    /**
     * Entry i holds the cities of the i-th province after sorting by province id.
     */
    private List<List<CityModel>> cityItemList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_businessform_select;
    }

    @Override
    protected void initView() {
        super.initView();

        // The lookup requests start before the list views exist; their callbacks only call
        // loadList after the count reaches five.
        loadInitData();
        // Inflated without a parent and handed to the drop-down menu as the content shown under
        // the tabs.
        contentView = LayoutInflater.from(APP.getInstance().getCurActivity()).inflate(R.layout.activity_businessform, null);
        // Builds the three tab panels: a status list and two calendar panels, matched to headers
        // by index.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        dropDownMenu.addMenuSelectListener((position, which, text) -> {
            // The menu index maps to a status code: 0 clears the filter, 1 to 5 map to the same
            // numbers, 6 sends 10 and 7 sends 11; picking index 6, for example, filters by status
            // 10.
            status = null;
            switch (which) {
                case 0:
                    status = null;
                    break;
                case 1:
                    status = 1;
                    break;
                case 2:
                    status = 2;
                    break;
                case 3:
                    status = 3;
                    break;
                case 4:
                    status = 4;
                    break;
                case 5:
                    status = 5;
                    break;
                case 6:
                    status = 10;
                    break;
                case 7:
                    status = 11;
                    break;
            }
            // Refreshing triggers the refresh listener, which resets page to 1 and reloads with
            // the new status.
            smartRefreshLayout.autoRefresh();
        });
        // smartRefreshLayout is assigned here, after the menu listener is set, so that listener
        // must not fire before this line runs.
        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout_business_form);
        // Keeps the list in place while the header and footer animate.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        businessFormList = contentView.findViewById(R.id.business_form_list);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            // Posting defers the request to the handler's queue instead of running it inside the
            // refresh callback.
            handler.post(() -> loadList());
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Loads another page only while fewer rows are loaded than the server total; for
            // example, with limit 10 and 24 rows in all, page 3 brings currentMaxCount to 24 and
            // the next pull shows the no-more-data toast.
            if (currentMaxCount < allCount) {
                page++;
                handler.post(() -> loadList());
            } else {
                ToastUtils.showShortToast("无更多数据");
                // Ends the load-more footer after a 1000 ms delay, since no request is made.
                smartRefreshLayout.finishLoadMore(1000);
            }
        });
        businessFormList.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));
        businessFormAdapter = new BusinessFormAdapter(bfs);
        businessFormAdapter.openLoadAnimation();
        businessFormList.setAdapter(businessFormAdapter);
        // Inflated against the list's parent without attaching; it is only set on the adapter when
        // a load leaves bfs empty.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) businessFormList.getParent(), false);
        businessFormAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.b_i_btn_del:
                    // Asks for confirmation; only the right button deletes, the left just closes
                    // the dialog.
                    showDialog("提示", "确定要删除该商机单?", (holder, v, tDialog) -> {
                        switch (v.getId()) {
                            case R.id.btn_left:
                                tDialog.dismiss();
                                break;
                            case R.id.btn_right:
                                // Uses the position captured at click time, so the row is read
                                // from bfs when the user confirms.
                                deleteBusnessForm(bfs.get(position));
                                tDialog.dismiss();
                                break;
                        }
                    });
                    break;
                case R.id.b_i_btn_edit:
                    Intent intent = new Intent(getContext(), BusinessOrderActivity.class);
                    intent.putExtra("id", bfs.get(position).getId());
                    // Type 2 opens the order screen from the edit button; detail and whole-row
                    // clicks use type 1.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.b_i_btn_detail:
                case R.id.business_form_item:
                    intent = new Intent(getContext(), BusinessOrderActivity.class);
                    intent.putExtra("id", bfs.get(position).getId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.b_i_btn_reject:
                    rejectBusinessForm(position);
                    break;
                case R.id.b_i_btn_pay:
                    intent = new Intent(getContext(), BusinessPayActivity.class);
                    intent.putExtra("id", bfs.get(position).getId());
                    startActivity(intent);
                    break;
            }
        });
    }

    /**
     * Returns one map per header holding its type_key and a type_value that is a label array for
     * the status tab or a calendar view for the date tabs.
     */
    private List<HashMap<String, Object>> initViewData() {
        List<HashMap<String, Object>> viewDatas = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("type_key", types[i]);
            switch (i) {
                case 0:
                    data.put("type_value", new String[]{"所有", "待提交", "待审核", "待支付", "进行中", "已完成", "用户拒绝", "审核拒绝"});
                    break;
                case 1:
                    data.put("type_value", getCalendarView(1));
                    break;
                case 2:
                    data.put("type_value", getCalendarView(2));
                    break;

            }
            viewDatas.add(data);
        }
        return viewDatas;
    }

    /**
     * timeType 1 sets startTime and tab 1; any other value sets endTime and tab 2.
     */
    private View getCalendarView(Integer timeType) {
        View contentView = getLayoutInflater().inflate(R.layout.select_time, null);
        CalendarView datePicker = contentView.findViewById(R.id.date_picker);
        timeStr = "";
        // The picked date is stored as year-month-day with the zero-based month raised by one and
        // no zero padding, so month index 0 and day 5 give "-1-5" after the year.
        datePicker.setOnDateChangeListener((view, year, month, dayOfMonth) -> timeStr = year + "-" + (month + 1) + "-" + dayOfMonth);
        TextView cancelBtn = contentView.findViewById(R.id.btn_cancel);
        TextView sureBtn = contentView.findViewById(R.id.btn_sure);
        // Cancelling clears only this tab's date and its tab title, then reloads so the list drops
        // that bound.
        cancelBtn.setOnClickListener(v -> {
            timeStr = "";
            if (timeType.equals(1)) {
                startTime = "";
                dropDownMenu.setTabText(1, "开始时间");
            } else {
                endTime = "";
                dropDownMenu.setTabText(2, "结束时间");
            }
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });
        // Confirming with no date picked uses today's date in yyyy-MM-dd form.
        sureBtn.setOnClickListener(v -> {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (StringUtils.isEmpty(timeStr)) {
                timeStr = currentDate;
            }
            if (timeType.equals(1)) {
                startTime = timeStr;
                dropDownMenu.setTabText(1, startTime);
            } else {
                endTime = timeStr;
                dropDownMenu.setTabText(2, endTime);
            }
            // Cleared so a date picked in one panel does not carry into the other, since both
            // panels share timeStr.
            timeStr = "";
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });
        return contentView;
    }

    /**
     * This opens a dialog that asks for a reject reason. The text watcher copies the typed text
     * into rejectCon, and confirming submits it. Each dialog starts with no reason.
     */
    private void rejectBusinessForm(int position) {
        rejectCon = null;
        new TListDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_business_reject)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    EditText reasonEdit = viewHolder.getView(R.id.b_r_contain);
                    // A new watcher per dialog writes each edit into rejectCon, which the right
                    // button reads below.
                    reasonEdit.addTextChangedListener(new RejectReasonWatcher(FragmentBusinessForm.this));
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.btn_left:
                                tDialog.dismiss();
                                break;
                            case R.id.btn_right:
                                // Spaces, carriage returns and line feeds are removed before the
                                // length check, so a reason such as "  \n" counts as empty and the
                                // field is cleared; other whitespace such as tabs still counts as
                                // text.
                                if (StringUtils.isEmpty(rejectCon) || rejectCon.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "").length() == 0) {
                                    ToastUtils.showLongToast("请输入拒绝原因");
                                    ((EditText) viewHolder.getView(R.id.b_r_contain)).setText("");
                                } else {
                                    // The dialog stays open on an empty reason and closes only
                                    // after the request is sent.
                                    reject(bfs.get(position));
                                    tDialog.dismiss();
                                }
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Package-private so RejectReasonWatcher in the same package can write it; reset to null when
     * each reject dialog opens.
     */
    String rejectCon;

    /**
     * This sends rejectCon for the form. A code of 0 means success and reloads from page 1.
     */
    private void reject(BusinessForm businessForm) {
        // The loading dialog is shown through the handler; hideLoading is posted on every path,
        // including a null body, which goes through onFailure.
        handler.post(() -> showLoading());
        ApiManager.getApi().rejectBusinessForm(businessForm.getId(), rejectCon).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is treated as a failure so the loading dialog still closes.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                handler.post(() -> hideLoading());
                if (response.body().getCode() == 0) {
                    showToast(getContext(), "已提交");
                    // A success reloads from page 1, so the rejected row is shown with its new
                    // state.
                    page = 1;
                    loadList();
                } else {
                    showToast(getContext(), "提交失败，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(() -> hideLoading());
            }
        });

    }

    private void deleteBusnessForm(BusinessForm businessForm) {
        handler.post(() -> showLoading());
        // The same flow as reject: show loading, hide it on any outcome, and reload page 1 only
        // when the code is 0.
        ApiManager.getApi().deleteBusinessForm(businessForm.getId()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                handler.post(() -> hideLoading());
                if (response.body().getCode() == 0) {
                    showToast(getContext(), "删除成功！");
                    page = 1;
                    loadList();
                } else {
                    showToast(getContext(), "删除失败，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(() -> hideLoading());
            }
        });
    }

    private void loadList() {
        // Makes the list visible again before each request.
        businessFormList.setVisibility(View.VISIBLE);
        // Sends the current page, size, status and date filters; null status or empty dates come
        // from cleared filters.
        ApiManager.getApi().getBusinessFormPageList(page, limit, status, startTime, endTime, "1").enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                // On success both the refresh header and the load-more footer are finished,
                // whichever started the load.
                if (baseResponse.getCode().equals(C.API.SUCCESS_CODE)) {
                    smartRefreshLayout.finishRefresh(1000);
                    smartRefreshLayout.finishLoadMore(1000);
                    List<BusinessForm> data;
                    // A null data field is handled as an empty page with a total of zero.
                    if (baseResponse.getData() == null) {
                        data = new ArrayList<>();
                        allCount = 0;
                    } else {
                        // The whole response, not only its data, is mapped into BusinessFormDto,
                        // so the rows and count come from the response's own fields.
                        businessFormDto = JSONObject.parseObject(JSONObject.toJSONString(baseResponse), BusinessFormDto.class);
                        data = businessFormDto.getData();
                        allCount = businessFormDto.getCount();
                    }
                    // Load-more is on only when the total exceeds one page; with limit 10, a total
                    // of 10 turns it off and 11 turns it on.
                    if (allCount > limit) {
                        smartRefreshLayout.setEnableLoadMore(true);
                    } else {
                        smartRefreshLayout.setEnableLoadMore(false);
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // For page 2 with 7 rows, currentMaxCount is 10 + 7 = 17.
                    currentMaxCount = (page - 1) * limit + data.size();
                    setListData(data);
                } else {
                    smartRefreshLayout.finishRefresh(false);
                    smartRefreshLayout.finishLoadMore(false);
                    // On a server error a load-more page is rolled back, so page 3 failing returns
                    // to 2 and the next pull asks for page 3 again; page 1 stays at 1.
                    page = page > 1 ? page - 1 : page;
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }


            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                // Same rollback as a server error, so the page index always names the last page
                // that loaded.
                page = page > 1 ? page - 1 : page;
                ToastUtils.showShortToast("获取数据失败");
                LogUtils.e("获取数据失败", t);
            }
        });

    }

    /**
     * Turns the comma-separated id fields of each row into labels joined with "、" using the lookup
     * maps, then adds the rows to the adapter.
     */
    private void setListData(List<BusinessForm> data) {
        // A first page starts from an empty bfs; later pages only append.
        if (page == 1) {
            bfs.clear();
        }
        for (BusinessForm businessForm : data) {
            //性别标签
            if (!StringUtils.isEmpty(businessForm.getTargetUserSex())) {
                String sex = "";
                // For example, "1,3" becomes the names of ids 1 and 3 joined by "、"; an id missing
                // from the map adds "null", and an empty token stops the loop.
                String[] split = businessForm.getTargetUserSex().split(",");
                for (String s : split) {
                    if (StringUtils.isEmpty(s)) break;
                    if (sex == "") {
                        // Integer.parseInt throws NumberFormatException on a non-numeric token,
                        // which ends the whole call.
                        sex = sexModelLabelMap.get(Integer.parseInt(s));
                    } else {
                        sex = sex + "、" + sexModelLabelMap.get(Integer.parseInt(s));
                    }
                }
                businessForm.setSexTag(sex);
            }
            //年龄标签
            if (!StringUtils.isEmpty(businessForm.getTargetUserAge())) {
                String age = "";
                String[] split = businessForm.getTargetUserAge().split(",");
                for (String s : split) {
                    if (StringUtils.isEmpty(s)) break;
                    if (age == "") {
                        age = ageModelLabelMap.get(Integer.parseInt(s));
                    } else {
                        age = age + "、" + ageModelLabelMap.get(Integer.parseInt(s));
                    }
                }
                businessForm.setAgeTag(age);
            }
            //地域标签
            if (!StringUtils.isEmpty(businessForm.getTargetUserCityIds())) {
                String area = "";
                String[] split = businessForm.getTargetUserCityIds().split(",");
                for (String s : split) {
                    if (StringUtils.isEmpty(s)) break;
                    if (area == "") {
                        area = cityNameMap.get(Integer.parseInt(s));
                    } else {
                        area = area + "、" + cityNameMap.get(Integer.parseInt(s));
                    }
                }
                businessForm.setAreaTag(area);
            }
            //收入标签
            if (!StringUtils.isEmpty(businessForm.getTargetUserIncome())) {
                String income = "";
                String[] split = businessForm.getTargetUserIncome().split(",");
                for (String s : split) {
                    if (StringUtils.isEmpty(s)) break;
                    if (income == "") {
                        income = incomeModelLabelIdMap.get(Integer.parseInt(s));
                    } else {
                        income = income + "、" + incomeModelLabelIdMap.get(Integer.parseInt(s));
                    }
                }
                businessForm.setIncomeTag(income);
            }
            // Gives null when the industry lookup has not filled industryMap or the id is unknown.
            businessForm.setIndustryName(industryMap.get(businessForm.getIndustryId()));
        }
        // Rows are appended after tagging, so the adapter sees the finished labels.
        businessFormAdapter.addData(data);
        LogUtils.d("页面数据 大小为： " + bfs.size());
        // The empty view is set only when no rows exist after this page is added.
        if (bfs.isEmpty()) {
            setEmptyDataView();
        }
    }


    /**
     * Both buttons show the same "under construction" toast.
     */
    @OnClick({R.id.btn_view_report, R.id.btn_view_log})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_log:
                ToastUtils.showShortToast("建设中");
                break;
            case R.id.btn_view_report:
                ToastUtils.showShortToast("建设中");
                break;
        }
    }

    /**
     * Fires five requests at once; each success or failure path shown here calls initLoadList,
     * except a non-success income response, which fills nothing and does not count.
     */
    private void loadInitData() {
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // Industry data is re-serialized and parsed as a list of IndustryDto; the list
                    // and the id map are filled in server order.
                    industryDtoList = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()), IndustryDto.class);
                    for (IndustryDto dto : industryDtoList) {
                        industryDataList.add(dto.getName());
                        industryMap.put(dto.getId(), dto.getName());
                    }
                    // An industry response with a non-success code does not call initLoadList, so
                    // it adds nothing to the counter.
                    initLoadList();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                initLoadList();
            }
        });
        ApiManager.getApi().areaAll().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                LogUtils.d("获取所有地区 信息 ： " + JSONObject.toJSONString(baseResponse));
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // The area data holds two arrays, "provinces" and "citys", which are parsed
                    // separately and joined by province id.
                    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()));
                    provinceList = JSONObject.parseArray(jsonObject.getString("provinces"), ProvinceModel.class);
                    // Keyed by province id so each city can find its province through its pid.
                    Map<Integer, ProvinceModel> provinceModelMap = new HashMap<>();
                    //统计关系
                    for (ProvinceModel provinceModel : provinceList) {
                        provinceModelMap.put(provinceModel.getId(), provinceModel);
                        provinceNameMap.put(provinceModel.getId(), provinceModel.getName());
                    }
                    cityList = JSONObject.parseArray(jsonObject.getString("citys"), CityModel.class);
                    for (CityModel cityModel : cityList) {
                        // Cities are grouped under the province whose id equals their pid; the
                        // province's city list is created on first use.
                        ProvinceModel province = provinceModelMap.get(cityModel.getPid());
                        if (province.getCity() == null) {
                            province.setCity(new ArrayList<CityModel>());
                        }
                        province.getCity().add(cityModel);
                        cityNameMap.put(cityModel.getId(), cityModel.getName());
                    }
                    // provinceList is rebuilt from the map's values and sorted by id, since
                    // HashMap order is not defined.
                    provinceList.clear();
                    provinceList.addAll(provinceModelMap.values());
                    Collections.sort(provinceList, (o1, o2) -> o1.getId().compareTo(o2.getId()));
                    // A province with no cities adds null here, keeping cityItemList index-aligned
                    // with provinceList.
                    for (ProvinceModel provinceModel : provinceList) {
                        cityItemList.add(provinceModel.getCity());
                    }
                }
                // Counted whether or not the area code was a success.
                initLoadList();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "areaAll 请求失败 ", t);
                initLoadList();
            }
        });

        ApiManager.getApi().getAgeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // Each item is read by its "id" and "name" keys; the same pattern fills the
                    // sex and income maps below.
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        ageModelLabelDataList.add(item.getString("name"));
                        ageModelLabelMap.put(item.getInteger("id"), item.getString("name"));
                    }
                }
                initLoadList();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                initLoadList();
            }
        });
        ApiManager.getApi().getSexTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        sexModelLabelDataList.add(item.getString("name"));
                        sexModelLabelMap.put(item.getInteger("id"), item.getString("name"));
                    }
                }
                initLoadList();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                initLoadList();
            }
        });
        ApiManager.getApi().getIncomeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        incomeModelLabelDataList.add(item.getString("name"));
                        // Income labels are mapped both ways; rows use the id-to-name map.
                        incomeModelLabelMap.put(item.getString("name"), item.getInteger("id"));
                        incomeModelLabelIdMap.put(item.getInteger("id"), item.getString("name"));
                    }
                    initLoadList();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                initLoadList();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume loads page 1 directly, without waiting for the lookup counter, so the first
        // rows can be tagged from maps that are still empty.
        page = 1;
        loadList();
    }

    // The list is loaded once all five lookup requests have completed
    private void initLoadList() {
        // Five calls are needed before the list loads; a sixth or later call loads it again.
        loadCount++;
        if (loadCount >= 5) {
            loadList();
        }
    }

    /**
     * Attaches the emptyView built in initView and sets the adapter on the list again.
     */
    private void setEmptyDataView() {
        businessFormAdapter.openLoadAnimation();
        businessFormAdapter.setEmptyView(emptyView);
        businessFormList.setAdapter(businessFormAdapter);
    }

    /**
     * Shows the shared confirm layout with the given title and text; outside taps do not close it,
     * so the listener must dismiss it.
     */
    protected void showDialog(String title, String content, OnViewClickListener listener) {
        new TListDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_confirm)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.CENTER)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_title, title);
                    viewHolder.setText(R.id.tv_content, content);
                })
                .addOnClickListener(R.id.btn_left, R.id.btn_right)
                .setOnViewClickListener(listener)
                .create().show();

    }

    @Override
    public void showToast(final Context mContext, final String text) {
        // Runs on the activity's UI thread so callers on any thread can use it; the toast is
        // centered and uses the long duration.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
