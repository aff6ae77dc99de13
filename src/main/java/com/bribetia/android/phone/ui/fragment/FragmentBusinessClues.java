package com.bribetia.android.phone.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.timmy.tdialog.list.TListDialog;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.adapter.BusinessCluesAdapter;
import com.bribetia.android.phone.ui.data.BusinessClues;
import com.bribetia.android.phone.ui.data.BusinessCluesDto;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.ui.data.CallRecord;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.ProvinceModel;
import com.bribetia.android.phone.ui.widget.VoiceDialog;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;
import com.bribetia.library.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentBusinessClues extends BaseFragment {
    @BindView(R.id.dropDownMenu) DropDownMenu dropDownMenu;

    /**
     * 年龄标签 数据
     */
    List<String> ageModelLabelDataList = new ArrayList<>();
    Map<Integer, String> ageModelLabelMap = new HashMap<>();
    /**
     * 性别标签 数据
     */
    List<String> sexModelLabelDataList = new ArrayList<>();
    Map<Integer, String> sexModelLabelMap = new HashMap<>();
    /**
     * 收入标签 数据
     */
    List<String> incomeModelLabelDataList = new ArrayList<>();
    Map<Integer, String> incomeModelLabelIdMap = new HashMap<>();
    Map<String, Integer> incomeModelLabelMap = new HashMap<>();

    /**
     * 地域 数据
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    Map<Integer, String> provinceNameMap = new HashMap<>();
    private List<CityModel> cityList = new ArrayList<>();
    Map<Integer, String> cityNameMap = new HashMap<>();
    private List<List<CityModel>> cityItemList = new ArrayList<>();

    /**
     * headers and types are parallel arrays, and initViewData pairs types[i] with the content
     * built for index i. Index 0 is the form-code view, 1 is the status string array, and 2 is the
     * calendar view. All three must stay the same length and in this order.
     */
    private String headers[] = {"商机单", "状态", "提交时间"};
    private int types[] = {4, 2, 4};

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView businessFormList;
    private BusinessCluesAdapter businessCluesAdapter;
    View loadingView;
    View emptyView;
    private View contentView;
    Handler handler = new Handler();

    BusinessCluesDto businessCluesDto;
    List<BusinessClues> clueList = new ArrayList<>();
    private int page = 1;
    private int limit = 10;
    private int allCount = 0;

    private Integer status ;
    private Integer businessFormId;
    private String businessFormCode;
    private String endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_clues_select;
    }

    @Override
    protected void initView() {
        super.initView();
        loadCommonData();
        // Inflated without a parent and handed to dropDownMenu as the content shown under the menu
        // tabs. The list and refresh views are looked up inside it, not in the fragment layout.
        contentView = LayoutInflater.from(APP.getInstance().getCurActivity()).inflate(R.layout.fragment_business_clues, null);

        businessFormList = contentView.findViewById(R.id.business_cules_list);
        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout_business_cules);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        dropDownMenu.addMenuSelectListener((position, leftPosition, value) -> {

            // The menu position and the server status code do not line up: positions 1 to 5 send
            // 1, 3, 2, 4 and 6, and position 0 sends no status at all, which means no filter. The
            // positions follow the order of R.array.businessCluesStatusGroup, so reordering that
            // array means reordering these cases. Any position above 5 leaves the previous status
            // in place.
            switch (leftPosition) {
                case 0:
                    status = null;
                    break;
                case 1:
                    status = 1;
                    break;
                case 2:
                    status = 3;
                    break;
                case 3:
                    status = 2;
                    break;
                case 4:
                    status = 4;
                    break;
                case 5:
                    status = 6;
                    break;
            }
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });


        businessFormList.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));

        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting to page 1 before loading is what makes setListData clear the old rows.
            page = 1;
            handler.post(() -> loadList());
        });

        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Once currentMaxCount reaches allCount, no request is made. The footer is closed
            // after 1000 ms with a toast instead.
            if (currentMaxCount < allCount) {
                page++;
                handler.post(() -> loadList());
            } else {
                ToastUtils.showShortToast("无更多数据");
                smartRefreshLayout.finishLoadMore(1000);
            }
        });

        businessCluesAdapter = new BusinessCluesAdapter(clueList);
        businessCluesAdapter.openLoadAnimation();
        businessFormList.setAdapter(businessCluesAdapter);

        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) businessFormList.getParent(), false);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) businessFormList.getParent(), false);

        // 商机单事件监听
        businessCluesAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                // 分派
                case R.id.bt_dist:
                    Log.i("bgData", "分派");
                    ToastUtils.showLongToast("建设中");
                    break;
                // 拒绝收货
                case R.id.bt_refused:
                    Log.i("bgData", "拒绝收货:" + ((BusinessClues) adapter.getItem(position)).getId());
                    BusinessClues d = (BusinessClues) adapter.getItem(position);
                    showRefusedDialog("拒绝收货", d, (viewHolder, view1, dialog) -> {
                        switch (view1.getId()) {
                            case R.id.iv_close:
                            case R.id.bt_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.bt_ok:
                                String reaoson = ((EditText) viewHolder.getView(R.id.tv_reasoin)).getText().toString();
                                // Spaces, CR and LF are removed only to decide whether the reason
                                // is blank. The reason text as typed, untrimmed, is what gets
                                // sent.
                                String filterReaoson = reaoson.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "");
                                if (StringUtils.isEmpty(filterReaoson)) {
                                    ToastUtils.showLongToast("请填写拒绝原因");
                                    ((EditText) viewHolder.getView(R.id.tv_reasoin)).setText("");
                                    break;
                                }
                                handler.post(() -> showLoading());
                                ApiManager.getApi().businessCluesRefuse(d.getId(), reaoson).enqueue(new Callback<BaseResponse<Object>>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        getActivity().runOnUiThread(() -> hideLoading());
                                        if (response.body().getCode() == 0) {
                                            page = 1;
                                            loadList();
                                            // The dialog is closed only on success, so after a
                                            // server error code the user can edit and resend. It
                                            // is also closed when the call fails or gets no body.
                                            dialog.dismiss();
                                        } else {
                                            ToastUtils.showLongToast(response.body().getMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                        getActivity().runOnUiThread(() -> hideLoading());
                                        Log.e("bgData", "拒绝收货 请求失败 ", t);
                                        ToastUtils.showLongToast("无法连接服务器!");
                                        dialog.dismiss();
                                    }
                                });
                                break;
                        }
                    });
                    break;
                // 确认收货
                case R.id.bt_success:
                    Log.i("bgData", "确认收货:" + ((BusinessClues) adapter.getItem(position)).getId());
                    BusinessClues data = (BusinessClues) adapter.getItem(position);
                    showSuccessDialog("确认收货", data, (viewHolder, view1, dialog) -> {
                        switch (view1.getId()) {
                            case R.id.iv_close:
                            case R.id.bt_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.bt_ok:
                                handler.post(() -> showLoading());
                                ApiManager.getApi().businessCluesReceive(data.getId()).enqueue(new Callback<BaseResponse<Object>>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        getActivity().runOnUiThread(() -> hideLoading());
                                        if (response.body().getCode() == 0) {
                                            page = 1;
                                            loadList();
                                        } else {
                                            ToastUtils.showLongToast("确认收货失败!");
                                        }
                                        // Unlike refusal, confirmation closes the dialog on both
                                        // outcomes.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                        getActivity().runOnUiThread(() -> hideLoading());
                                        Log.e("bgData", "确认收货 请求失败 ", t);
                                        ToastUtils.showLongToast("无法连接服务器!");
                                        dialog.dismiss();
                                    }
                                });
                                break;
                        }
                    });
                    break;
                // 录音
                case R.id.bt_voice_play:
                    Log.i("bgData", "录音");
                    BusinessClues businessClues = (BusinessClues) adapter.getItem(position);
                    showVioceDialog(businessClues);
                    break;
            }
        });

        loadList();
    }

    /**
     * 加载 各种基础标签数据
     */
    private void loadCommonData() {
        // 所有 地区 信息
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

                    JSONObject provinceCityJSONObj = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()));

                    // 转成 对象
                    provinceList = JSONObject.parseArray(provinceCityJSONObj.getString("provinces"), ProvinceModel.class);
                    Map<Integer, ProvinceModel> provinceModelMap = new HashMap<>();
                    for (ProvinceModel p : provinceList ) {
                        provinceModelMap.put(p.getId(), p);
                        provinceNameMap.put(p.getId(), p.getName());
                    }

                    cityList = JSONObject.parseArray(provinceCityJSONObj.getString("citys"), CityModel.class);

                    // Cities are attached to their province by pid and keep the order the server
                    // sent them in. The name map is filled at the same time so that setListData
                    // can turn city ids into names.
                    for (CityModel city : cityList) {
                        ProvinceModel pro = provinceModelMap.get(city.getPid());
                        if (pro.getCity() == null) pro.setCity(new ArrayList<>());
                        pro.getCity().add(city);
                        cityNameMap.put(city.getId(), city.getName());
                    }
                    // 循环改成 分组
                    provinceList.clear();
                    provinceList.addAll(provinceModelMap.values());
                    for (ProvinceModel p : provinceList) {
                        cityItemList.add(p.getCity());
                    }
                }
                initLoadList();
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "areaAll 请求失败 ", t);
                initLoadList();
            }
        });

        // 所有 年龄 信息
        ApiManager.getApi().getAgeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONArray arry = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));

                    for (int i = 0; i < arry.size(); i++) {
                        JSONObject json = (JSONObject) arry.get(i);
                        ageModelLabelDataList.add(json.getString("name"));
                        ageModelLabelMap.put(json.getInteger("id"), json.getString("name"));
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

        // 所有 性别 信息
        ApiManager.getApi().getSexTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONArray arry = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < arry.size(); i++) {
                        JSONObject json = (JSONObject) arry.get(i);
                        sexModelLabelDataList.add(json.getString("name"));
                        sexModelLabelMap.put(json.getInteger("id"), json.getString("name"));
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

        // 所有 收入 信息
        ApiManager.getApi().getIncomeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONArray arry = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < arry.size(); i++) {
                        JSONObject json = (JSONObject) arry.get(i);
                        incomeModelLabelDataList.add(json.getString("name"));
                        // Income is indexed both ways, by name to id and by id to name. Only the
                        // id-to-name map is read in setListData.
                        incomeModelLabelMap.put(json.getString("name"), json.getInteger("id"));
                        incomeModelLabelIdMap.put(json.getInteger("id"), json.getString("name"));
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
    }

    // 所有数据加载完成后才可以执行加载数据
    private int commonDataSize;
    private void initLoadList() {
        commonDataSize ++ ;
        loadList();
    }

    /**
     * 加载商机单列表
     */
    private int currentMaxCount;
    final void loadList() {
        // 公用数据没加载完不执行
        if (commonDataSize != 4) return;
        businessFormList.setVisibility(View.VISIBLE);

        ApiManager.getApi().getBusinessCluesPageList(page, limit,businessFormCode, status, null, endTime, "1").enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse.getCode().equals(C.API.SUCCESS_CODE)) {
                    smartRefreshLayout.finishRefresh(1000);
                    smartRefreshLayout.finishLoadMore(1000);

                    List<BusinessClues> clues;

                    // A null data field counts as an empty result with a total of 0. Otherwise the
                    // whole response is reparsed as a BusinessCluesDto to read both the rows and
                    // the count.
                    if (baseResponse.getData() == null) {
                        clues = new ArrayList<BusinessClues>();
                        allCount = 0;
                    } else {
                        businessCluesDto = JSONObject.parseObject(JSONObject.toJSONString(baseResponse), BusinessCluesDto.class);
                        clues = businessCluesDto.getData();
                        allCount = businessCluesDto.getCount();
                    }

                    // Paging is offered only when the total is more than one page holds. A total
                    // of exactly 10 with limit 10 leaves load-more off.
                    if (allCount > limit){
                        smartRefreshLayout.setEnableLoadMore(true);
                    } else {
                        smartRefreshLayout.setEnableLoadMore(false);
                    }

                    // Guard against a DTO that carries no list, so the count and the adapter
                    // always get a list.
                    if (clues == null) clues = new ArrayList<BusinessClues>();
                    // Number of items loaded so far, counting the current page. For example, page
                    // 3 with limit 10 and 4 items returned gives 2 * 10 + 4 = 24. Load-more keeps
                    // paging only while this is below the server's total count.
                    currentMaxCount = (page - 1) * limit + clues.size();
                    setListData(clues);
                } else {
                    smartRefreshLayout.finishRefresh(false);
                    smartRefreshLayout.finishLoadMore(false);
                    // Undo the page++ from load-more so the next attempt asks for the same page
                    // again. The page never drops below 1.
                    page = page > 1 ? page - 1 : page;
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(() -> hideLoading());
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                page = page > 1 ? page - 1 : page;
                ToastUtils.showShortToast("获取数据失败");
                LogUtils.e("获取数据失败", t);
            }
        });
    }

    private void setListData(List<BusinessClues> clues) {
        // Page 1 comes from a refresh or a filter change, so the old rows are dropped first. Later
        // pages are appended.
        if (page == 1) {
            clueList.clear();
        }

        // 每次迭代将 商机单 类型 标签的 所有 id 转成对应键值
        for (BusinessClues c : clues) {
            BusinessForm business = c.getBusinessForm();
            if (business == null) continue;
            //性别标签
            String st = "";
            for (String sex : String.valueOf(business.getTargetUserSex()).split(","))
                if (sex.matches("\\d+")) st = st.isEmpty() ? sexModelLabelMap.get(Integer.parseInt(sex)) : st + "、" + sexModelLabelMap.get(Integer.parseInt(sex));
            business.setSexTag(st);

            //年龄标签
            if (!StringUtils.isEmpty(business.getTargetUserAge())) {
                String[] ageStr = business.getTargetUserAge().split(",");
                String at = "";
                for (String age : ageStr) {
                    if (StringUtils.isEmpty(age)) break;
                    // The == compares references with the "" literal that at starts as, so it only
                    // tells the first id apart from later ones. Ids are joined with "、". For
                    // example, "3,5" becomes the age name for 3, then "、", then the age name for
                    // 5. An empty piece stops the loop and drops any ids after it, and a
                    // non-numeric piece throws NumberFormatException.
                    at = at == "" ? ageModelLabelMap.get(Integer.parseInt(age)) : at + "、" + ageModelLabelMap.get(Integer.parseInt(age));
                }
                business.setAgeTag(at);
            }

            //地域标签
            if (!StringUtils.isEmpty(business.getTargetUserCityIds())) {
                String[] areaArr = business.getTargetUserCityIds().split(",");
                String areaAt = "";
                for (String area : areaArr) {
                    if (StringUtils.isEmpty(area)) break;
                    // Same joining rule as the age tag, using city names from cityNameMap. An id
                    // missing from the map yields null for that entry.
                    areaAt = areaAt == "" ? cityNameMap.get(Integer.parseInt(area)) : areaAt + "、" + cityNameMap.get(Integer.parseInt(area));
                }
                business.setAreaTag(areaAt);
            }

            //收入标签
            if (!StringUtils.isEmpty(business.getTargetUserIncome())) {
                String[] incomeArr = business.getTargetUserIncome().split(",");
                String incomeStr = "";
                for (String income : incomeArr) {
                    if (StringUtils.isEmpty(income)) break;
                    // Same joining rule again, looked up by id in incomeModelLabelIdMap.
                    incomeStr = incomeStr == "" ? incomeModelLabelIdMap.get(Integer.parseInt(income)) : incomeStr + "、" + incomeModelLabelIdMap.get(Integer.parseInt(income));
                }
                business.setIncomeTag(incomeStr);
            }
        }

        businessCluesAdapter.addData(clues);
        LogUtils.d("页面数据 大小为： " + clueList.size());

        // This check reads clueList, the list the adapter was constructed with, so it reflects
        // whatever addData left in that list.
        if (clueList.isEmpty()) {
            setEmptyDataView();
        }
    }



    /**
     * 显示空白页
     */
    private void setEmptyDataView() {
        businessCluesAdapter.openLoadAnimation();
        // The adapter is set again so that the empty view is shown on the list.
        businessCluesAdapter.setEmptyView(emptyView);
        businessFormList.setAdapter(businessCluesAdapter);
    }


    /**
     * 系统弹框
     */
    protected void showDescriptionDialog(String title, String body, OnViewClickListener listener) {
        new TListDialog.Builder(getFragmentManager())
                .setWidth(600)
                .setHeight(600)
                .setLayoutRes(R.layout.dialog_clues)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    TextView textView = viewHolder.getView(R.id.tv_request_info);//获取TextView上
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    viewHolder.setText(R.id.tv_request_info, body);
                })
                .addOnClickListener(R.id.bt_ok)
                .setOnViewClickListener(listener)
                .create()
                .show();
    }

    protected void showSuccessDialog(String title, BusinessClues clues, OnViewClickListener listener) {
        new TListDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_clues_success)
                .setDimAmount(0.6f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    String name = String.valueOf(clues.getName());
                    // Sex 1 appends "先生" and any other non-null value appends "女士". A null sex
                    // leaves the name without a suffix. String.valueOf turns a null name into the
                    // text "null".
                    if (clues.getSex() != null) {
                        if (clues.getSex().equals(1)) {
                            name += "先生";
                        } else {
                            name += "女士";
                        }
                    }
                    viewHolder.setText(R.id.tv_name, "姓名: " + name);
                    viewHolder.setText(R.id.tv_mobile, "手机号: " + clues.getMobile());
                    TextView textView = viewHolder.getView(R.id.tv_request_info);//获取TextView上
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    viewHolder.setText(R.id.tv_request_info, clues.getRemarks());
                })
                .addOnClickListener(R.id.bt_cancel, R.id.bt_ok, R.id.iv_close)
                .setOnViewClickListener(listener)
                .create()
                .show();
    }

    protected void showRefusedDialog(String title, BusinessClues clues, OnViewClickListener listener) {
        new TListDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_clues_refused)
                .setDimAmount(0.8f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 1.0f)
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.8f)
                .setGravity(Gravity.BOTTOM)
                .setCancelOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    String name = String.valueOf(clues.getName());
                    if (clues.getSex() != null) {
                        if (clues.getSex().equals(1)) {
                            name += "先生";
                        } else {
                            name += "女士";
                        }
                    }
                    viewHolder.setText(R.id.tv_name, "姓名: " + name);
                    viewHolder.setText(R.id.tv_mobile, "手机号: " + clues.getMobile());
                    TextView textView = viewHolder.getView(R.id.tv_request_info);//获取TextView上
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    EditText editText = viewHolder.getView(R.id.tv_reasoin);
                    editText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    viewHolder.setText(R.id.tv_request_info, clues.getRequestInfo() + clues.getRemarks());
                })
                .addOnClickListener(R.id.bt_cancel,  R.id.bt_ok, R.id.iv_close)
                .setOnViewClickListener(listener)
                .create()
                .show();
    }

    protected void showVioceDialog(BusinessClues clues) {
        String name = String.valueOf(clues.getName());
        if (clues.getSex() != null) {
            if (clues.getSex().equals(1)) {
                name += "先生";
            } else {
                name += "女士";
            }
        }
        List<CallRecord> voiceList = new ArrayList<CallRecord>();

        // Each comma-separated path becomes one record, and every record shares the clue's
        // creation time.
        String[] voice = clues.getVoicePath().split(",");
        for (int i = 0; i < voice.length; i++) {
            CallRecord c = new CallRecord();
            c.setCreateTime(clues.getCreateTime());
            c.setVoiceUrl(voice[i]);
            voiceList.add(c);
        }
        new VoiceDialog.Builder(getContext())
                .setContentText(name)
                .setRecordList(voiceList)
                .build().show();
    }


    @Override
    public void showToast(final Context mContext, final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }


    /**
     * 设置下来框 选项内容
     *
     * @return
     */
    private List<HashMap<String, Object>> initViewData() {

        // One entry per header. "type_key" takes the matching types value, and "type_value" holds
        // the view or the option array for that tab.
        List<HashMap<String, Object>> viewDatas = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> viewData = new HashMap<>();
            viewData.put("type_key", types[i]);

            switch (i) {
                case 0:
                    viewData.put("type_value", getCustomView());
                    break;
                case 1:
                    viewData.put("type_value", getResources().getStringArray(R.array.businessCluesStatusGroup));
                    break;
                case 2:
                    viewData.put("type_value", getCalendarView());
                    break;
            }
            viewDatas.add(viewData);
        }
        return viewDatas;
    }

    /**
     * 自定义view
     *
     * @return
     */
    private View getCustomView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_business_clues_select_form, null);

        TextView all_select_data = view.findViewById(R.id.all_select);
        TextView diy_input_data = view.findViewById(R.id.diy_business_form_input);

        all_select_data.setOnClickListener((view1) -> {
            businessFormId = null;
            // "All" means an empty form code. The text field is cleared so the search button does
            // not bring back the old value.
            businessFormCode = "";
            diy_input_data.setText("");
            dropDownMenu.closeMenu();
            dropDownMenu.setTabText(0, "所有");
            hideInput();
            smartRefreshLayout.autoRefresh();
        });

        TextView button = view.findViewById(R.id.btn);
        button.setOnClickListener(v -> {
            // Whatever is typed is sent as the form code. Empty input shows "所有" on the tab and
            // filters nothing.
            businessFormCode = diy_input_data.getText().toString();
            if (StringUtils.isEmpty(businessFormCode)) {
                dropDownMenu.setTabText(0, "所有");
            } else {
                dropDownMenu.setTabText(0, businessFormCode);
            }
            dropDownMenu.closeMenu();
            hideInput();
            smartRefreshLayout.autoRefresh();
        });


        return view;
    }

    /**
     * 自定义DataView
     *
     * @return 放自定义控件
     */
    private View getCalendarView() {
        View view = getLayoutInflater().inflate(R.layout.select_time, null);
        CalendarView calendarView = view.findViewById(R.id.date_picker);
        calendarView.setOnDateChangeListener((view1, year, month, dayOfMonth) -> {
            // CalendarView months start at 0, hence the +1. Month and day are not zero-padded,
            // unlike the yyyy-MM-dd default set in the sure button.
            endTime = year + "-" + (month + 1) + "-" + dayOfMonth;
        });

        TextView cancel = view.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener((view1) -> {
            // Clearing sets endTime to "" and restores the original tab title before reloading.
            endTime = "";
            dropDownMenu.setTabText(2, "提交时间");
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });

        TextView sure = view.findViewById(R.id.btn_sure);
        sure.setOnClickListener((view1) -> {
            if (StringUtils.isEmpty(endTime)) {
                // If no day was picked, the filter falls back to today's date in yyyy-MM-dd.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endTime = sdf.format(new Date());
            }
            dropDownMenu.setTabText(2, endTime);
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });

        return view;
    }


    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        View v = getActivity().getWindow().peekDecorView();
        // Without a decor view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
