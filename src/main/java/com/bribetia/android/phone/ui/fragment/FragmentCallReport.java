/*
 * Builds a call-report screen. It loads industry, city and model options into three radio groups.
 * Once one of each group is checked, it requests a report for those ids and the chosen hour range,
 * then fills four sections of text, three pie charts and one grouped bar chart. Option names are
 * kept in lists whose indices match radio positions, alongside maps from name to id, and the
 * listeners turn a checked position into an id before calling getReportData. Most UI work is
 * posted to a Handler, so those steps run in the order they were posted, and pull-to-refresh
 * reruns initView to clear selections and reset every section to placeholders.
 */
package com.bribetia.android.phone.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.CallReportHideMessage;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.CommonData;
import com.bribetia.android.phone.ui.data.ReportBaseData;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;
import com.bribetia.android.phone.ui.widget.TimeRangePickerDialog;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Data;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose views are bound by ButterKnife; the bound views form four sections: own, same
 * area, other area and all models.
 */
public class FragmentCallReport extends BaseFragment {

    /**
     * Each format takes one %s, which showReportDetail fills with a value or '--'.
     */
    String formatAvg = "平均外呼时长： %s";
    String formatArea = "受众所在地区： %s";
    String formatCallTime = "外呼时间： %s";

    /**
     * Takes the industry name, then the area name; getReportData fills it from the checked
     * buttons, and initView fills it with two '--'.
     */
    String formatSameAreaName = "%s行业%s地区分析报告";

    String formatOtherAreaName = "%s行业其他地区分析报告";

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.radio_group_industry)
    MultiLineRadioGroup industryRadioGroup;
    /**
     * Name-to-id lookup filled alongside industryNameList; if two entries share a name, the later
     * id replaces the earlier one, so both buttons resolve to it.
     */
    Map<String, Integer> industryNameKeyMap = new HashMap<>();

    @BindView(R.id.radio_group_model)
    MultiLineRadioGroup modelRadioGroup;
    Map<String, Integer> modelNameKeyMap = new HashMap<>();

    @BindView(R.id.radio_group_area)
    MultiLineRadioGroup areaRadioGroup;

    Map<String, Integer> cityNameKeyMap = new HashMap<>();

    /**
     * Each list holds names in the order passed to its radio group's addAll, so a listener's
     * position indexes straight into it.
     */
    List<String> modelList = new ArrayList<>();
    List<String> industryNameList = new ArrayList<>();
    List<String> cityNameList = new ArrayList<>();

    @BindView(R.id.call_time_select)
    TextView callTimeTV;

    //自己
    @BindView(R.id.avg_call_time)
    TextView ownAVGCallTimeTV;

    @BindView(R.id.call_time)
    TextView ownCallTimeTV;

    @BindView(R.id.target_area)
    TextView ownTargetAreaTV;

    @BindView(R.id.intention_rate_pie)
    PieChart myPie;

    //同一区域
    @BindView(R.id.same_area_report_name)
    TextView sameAreaNameTV;

    @BindView(R.id.area_avg_call_time)
    TextView sameAVGCallTimeTV;

    @BindView(R.id.area_call_time)
    TextView sameCallTimeTV;

    @BindView(R.id.area_target_area)
    TextView sameTargetAreaTV;

    @BindView(R.id.area_intention_rate_pie)
    PieChart areaPie;

    //其他区域
    @BindView(R.id.other_area_report_name)
    TextView otherAreaNameTV;

    @BindView(R.id.industry_avg_call_time)
    TextView otherAVGCallTimeTV;

    @BindView(R.id.industry_call_time)
    TextView otherCallTimeTV;

    @BindView(R.id.industry_target_area)
    TextView otherTargetAreaTV;

    @BindView(R.id.ortger_area_intention_rate_pie)
    PieChart otherAreaPie;

    //所有地区
    @BindView(R.id.model_avg_call_time)
    TextView areaAVGCallTimeTV;

    @BindView(R.id.model_call_time)
    TextView areaCallTimeTV;

    @BindView(R.id.model_target_area)
    TextView areaTargetAreaTV;

    @BindView(R.id.industry_intention_rate_bar)
    BarChart modelBar;

    /**
     * Created afresh in each initView call; many UI updates below are posted to it rather than run
     * inline.
     */
    private Handler handler;

    /**
     * Null until the matching button is checked, and reset to null on uncheck; getReportData sends
     * all three.
     */
    private Integer industryId;
    private Integer areaId;
    private Integer modelId;

    private String industryName;
    private String modelName;
    private String areaName;

    /**
     * Hour range sent with each report request and shown as start-end; it covers 0 to 23 until the
     * time dialog confirms a new pair.
     */
    private Integer start = 0;
    private Integer end = 23;

    /**
     * Pie slice colours, applied in entry order: first to 有意向, second to 拒接, third to 无需求. The
     * last two equal the end colours of the 拒接 and 无需求 bar gradients.
     */
    List<Integer> colors = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_report;
    }

    @Override
    protected void initView() {
        super.initView();

        // The three posts below run after initView returns, in order, while the options request
        // further down is sent at once and its reply refills the radio groups.
        handler = new Handler();

        //清空所有单选按钮及已选的id
        handler.post(
                () -> {
                    industryId = null;
                    areaId = null;
                    modelId = null;

                    modelRadioGroup.removeAll();
                    industryRadioGroup.removeAll();
                    areaRadioGroup.removeAll();
                });

        //报表初始化
        handler.post(
                () -> {
                    myPie.setNoDataText("无数据");
                    // Null data makes the chart draw its no-data text on the next invalidate.
                    myPie.setData(null);
                    myPie.invalidate();

                    areaPie.setNoDataText("无数据");
                    areaPie.setData(null);
                    areaPie.invalidate();

                    otherAreaPie.setNoDataText("无数据");
                    otherAreaPie.setData(null);
                    otherAreaPie.invalidate();

                    modelBar.setNoDataText("无数据");
                    modelBar.setData(null);
                    modelBar.invalidate();
                });

        //文案初始化，没数据时直接显示 --
        handler.post(
                () -> {
                    sameAreaNameTV.setText(String.format(formatSameAreaName, "--", "--"));
                    otherAreaNameTV.setText(String.format(formatOtherAreaName, "--"));

                    // A null report makes each section show '--' for average, time and area.
                    showReportDetail(null, ownAVGCallTimeTV, ownCallTimeTV, ownTargetAreaTV);
                    showReportDetail(null, sameAVGCallTimeTV, sameCallTimeTV, sameTargetAreaTV);
                    showReportDetail(null, otherAVGCallTimeTV, otherCallTimeTV, otherTargetAreaTV);
                    showReportDetail(null, areaAVGCallTimeTV, areaCallTimeTV, areaTargetAreaTV);
                });

        //获取所有单选按钮选项
        ApiManager
                .getApi()
                .getAllDataCity()
                .enqueue(
                        new Callback<BaseResponse<Object>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                try {
                                    BaseResponse<Object> body = response.body();

                                    // Lists and maps are emptied before the reply is checked, so a
                                    // non-success reply or one with no body leaves them empty
                                    // instead of stale.
                                    cityNameList.clear();
                                    industryNameList.clear();
                                    modelList.clear();

                                    cityNameKeyMap.clear();
                                    industryNameKeyMap.clear();
                                    modelNameKeyMap.clear();

                                    if (body != null && C.API.SUCCESS_CODE.equals(body.getCode())) {
                                        // body.getData() arrives as a generic object;
                                        // round-tripping it through a JSON string converts it to
                                        // ReportBaseData.
                                        String jsonString = JSONObject.toJSONString(body.getData());
                                        ReportBaseData reportBaseData = JSONObject
                                                .parseObject(jsonString, ReportBaseData.class);

                                        // A missing list is treated as empty so the loop and
                                        // addAll still run.
                                        if (reportBaseData.getCitys() == null) {
                                            reportBaseData.setCitys(new ArrayList<>());
                                        }
                                        for (CityModel data : reportBaseData.getCitys()) {
                                            cityNameList.add(data.getName());
                                            cityNameKeyMap.put(data.getName(), data.getId());
                                        }
                                        areaRadioGroup.addAll(cityNameList);

                                        if (reportBaseData.getIndustrys() == null) {
                                            reportBaseData.setIndustrys(new ArrayList<>());
                                        }
                                        for (CommonData data : reportBaseData.getIndustrys()) {
                                            industryNameList.add(data.getName());
                                            industryNameKeyMap.put(data.getName(), data.getId());
                                        }
                                        industryRadioGroup.addAll(industryNameList);

                                        if (reportBaseData.getModels() == null) {
                                            reportBaseData.setModels(new ArrayList<>());
                                        }
                                        for (CommonData data : reportBaseData.getModels()) {
                                            modelList.add(data.getName());
                                            modelNameKeyMap.put(data.getName(), data.getId());
                                        }
                                        modelRadioGroup.addAll(modelList);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                LogUtils.e(t);
                            }
                        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Styling only; data is attached later by setPieChartData.
        initPieChart(myPie);
        initPieChart(areaPie);
        initPieChart(otherAreaPie);

        colors.add(Color.parseColor("#3D94FF"));
        colors.add(Color.parseColor("#FF90D9"));
        colors.add(Color.parseColor("#FEE582"));
    }

    @Override
    protected void setListener() {
        super.setListener();

        //重新初始化界面
        smartRefreshLayout.setOnRefreshListener(
                refreshLayout -> {
                    // Posting initView makes it run after this callback, clearing selections and
                    // reloading options; finishRefresh(2000) ends the refresh animation after two
                    // seconds whether or not the reload is done.
                    handler.post(this::initView);
                    smartRefreshLayout.finishRefresh(2 * 1000);
                });

        //行业单选按钮监听
        industryRadioGroup.setOnCheckChangedListener(
                (view, position, isChecked) ->
                        handler.post(
                                () -> {
                                    if (isChecked) {
                                        // position indexes industryNameList, which matches the
                                        // group's button order; getReportData then does nothing
                                        // until all three ids are set.
                                        industryId = industryNameKeyMap.get(industryNameList.get(position));
                                        industryName = industryNameList.get(position);
                                        getReportData();
                                    } else {
                                        // Only the id is cleared; industryName keeps its last
                                        // value, but getReportData returns early while the id is
                                        // null.
                                        industryId = null;
                                    }
                                }));

        //模型单选按钮监听
        modelRadioGroup.setOnCheckChangedListener(
                (view, position, isChecked) ->
                        handler.post(
                                () -> {
                                    if (isChecked) {
                                        modelName = modelList.get(position);
                                        modelId = modelNameKeyMap.get(modelName);
                                        getReportData();
                                    } else {
                                        modelId = null;
                                    }
                                }));

        //地区按钮监听
        areaRadioGroup.setOnCheckChangedListener(
                (view, position, isChecked) ->
                        handler.post(
                                () -> {
                                    if (isChecked) {
                                        areaName = cityNameList.get(position);
                                        areaId = cityNameKeyMap.get(areaName);
                                        getReportData();
                                    } else {
                                        areaId = null;
                                    }
                                }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d("isVisibleToUser is " + isVisibleToUser);
        if (!isVisibleToUser) {
            // Hiding the fragment posts a CallReportHideMessage carrying 1 on the default
            // EventBus.
            EventBus.getDefault().post(new CallReportHideMessage(1));
        }
    }

    @OnClick(value = {R.id.call_time_select})
    public void onClick(View v) {
        if (v.getId() == R.id.call_time_select) {
            // The dialog opens on the current start and end.
            new TimeRangePickerDialog(
                    APP.getInstance().getCurActivity(),
                    start,
                    end, new TimeRangePickerDialog.ConfirmAction() {
                // Leaving the dialog this way keeps the previous range.
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick(int start, int end) {
                    FragmentCallReport.this.start = start;
                    FragmentCallReport.this.end = end;

                    // For example, start 8 and end 20 show '8:00 - 20:00'; the report is then
                    // reloaded if all three selections are set.
                    callTimeTV.setText(String.format(Locale.CHINA, "%d:00 - %d:00", start, end));
                    getReportData();
                }
            }).show();
        }
    }

    private void getReportData() {
        // StringUtils.isEmpty judges the three ids; because the listeners null an id on uncheck,
        // no request goes out until one button in each group is checked.
        if (StringUtils.isEmpty(industryId, areaId, modelId)) {
            return;
        }

        // Titles update before the request, so they show the new names even if the request fails.
        sameAreaNameTV.setText(String.format(formatSameAreaName, industryName, areaName));
        otherAreaNameTV.setText(String.format(formatOtherAreaName, industryName));

        handler.post(this::showLoading);
        ApiManager
                .getApi()
                .getReportData(industryId, areaId, modelId, start, end)
                .enqueue(
                        new Callback<BaseResponse<Object>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                                // hideLoading is posted on each reply, including one with no body,
                                // to pair with the showLoading posted above.
                                handler.post(FragmentCallReport.this::hideLoading);

                                BaseResponse<Object> body = response.body();
                                if (body == null) {
                                    return;
                                }
                                if (C.API.SUCCESS_CODE.equals(body.getCode())) {
                                    String jsonString = JSONObject.toJSONString(body.getData());
                                    // The same JSON round trip as for the options turns the
                                    // generic data into a typed Report.
                                    Report report = JSONObject.parseObject(jsonString, Report.class);
                                    if (report == null) {
                                        ToastUtils.showLongToast("无数据");
                                        return;
                                    }
                                    // All four sections update in one posted runnable, so they
                                    // change together; a null section shows as '--' text and an
                                    // empty chart.
                                    handler.post(
                                            () -> {
                                                showReportDetail(
                                                        report.getOwn(),
                                                        ownAVGCallTimeTV,
                                                        ownCallTimeTV,
                                                        ownTargetAreaTV);
                                                showReportChar(report.getOwn(), myPie);

                                                showReportDetail(
                                                        report.getArea(),
                                                        sameAVGCallTimeTV,
                                                        sameCallTimeTV,
                                                        sameTargetAreaTV);
                                                showReportChar(report.getArea(), areaPie);

                                                showReportDetail(
                                                        report.getOtherArea(),
                                                        otherAVGCallTimeTV,
                                                        otherCallTimeTV,
                                                        otherTargetAreaTV);
                                                showReportChar(report.getOtherArea(), otherAreaPie);

                                                showReportDetail(
                                                        report.getAllModels(),
                                                        areaAVGCallTimeTV,
                                                        areaCallTimeTV,
                                                        areaTargetAreaTV);

                                                // allModels feeds both the text above and the bar
                                                // chart.
                                                showAllArea(report.getAllModels());
                                            });
                                } else {
                                    ToastUtils.showLongToast(body.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                                handler.post(FragmentCallReport.this::hideLoading);

                                LogUtils.e(t);
                            }
                        });
    }

    /**
     * Writes one section's three texts; any null TextView is skipped.
     */
    private void showReportDetail(
            DataReport report, TextView avgTV, TextView timeTV, TextView areaTV) {
        String avg = "--";
        String time = "--";
        String area = "--";
        if (report != null) {
            // The time text uses the current start and end fields; for example, 9 and 18 give
            // '9-18'.
            avg = TimeUtil.secToTime(report.getAvg());
            time = start + "-" + end;
            area = report.getCityNames();
        }
        if (avgTV != null) {
            avgTV.setText(String.format(formatAvg, avg));
        }
        if (timeTV != null) {
            timeTV.setText(String.format(formatCallTime, time));
        }
        if (areaTV != null) {
            areaTV.setText(String.format(formatArea, area));
        }
    }

    /**
     * Turns the three counts into percentages of their sum and hands them to setPieChartData; a
     * null report clears the chart instead.
     */
    private void showReportChar(DataReport report, PieChart chart) {
        if (report == null) {
            chart.setData(null);
            chart.invalidate();
            return;
        }

        // Example: jj 2, wxq 3 and yx 5 give all 10 and slices of 50, 20 and 30. The division is
        // in float, so counts that are all zero give NaN slices rather than an exception.
        int all = report.getJj() + report.getWxq() + report.getYx();

        List<PieEntry> entries = new ArrayList<>();
        // Entry order fixes which colour each slice takes from colors.
        entries.add(new PieEntry(100f * report.getYx() / all, "有意向"));
        entries.add(new PieEntry(100f * report.getJj() / all, "拒接"));
        entries.add(new PieEntry(100f * report.getWxq() / all, "无需求"));

        setPieChartData(entries, chart);
    }

    /**
     * Builds one group of three bars per model in value, each bar being that model's share of its
     * own total.
     */
    private void showAllArea(DataReport report) {
        if (report == null) {
            modelBar.setData(null);
            modelBar.invalidate();
            return;
        }
        List<AllAreaReport> value = report.getValue();
        // An empty or missing list returns without touching the chart, so the previous bars stay.
        if (value == null || value.isEmpty()) {
            return;
        }
        List<BarEntry> jj = new ArrayList<>();
        List<BarEntry> yx = new ArrayList<>();
        List<BarEntry> wxq = new ArrayList<>();
        List<String> type = new ArrayList<>();
        // i is the x index of the model's group, and type at the same index supplies that group's
        // label.
        int i = 0;
        for (AllAreaReport modelReport : value) {
            int total = modelReport.getJj() + modelReport.getWxq() + modelReport.getYx();
            type.add(modelReport.getModelName());

            // Example: jj 1, wxq 1 and yx 2 give a total of 4, so jj is 25, yx 50 and wxq 25.
            jj.add(new BarEntry(i, 100f * modelReport.getJj() / total));
            yx.add(new BarEntry(i, 100f * modelReport.getYx() / total));
            wxq.add(new BarEntry(i, 100f * modelReport.getWxq() / total));
            i++;
        }
        // Data sets go in the order yx, wxq, jj, which is the left-to-right order of the bars in
        // each group.
        BarData data = initBarChartData(yx, wxq, jj);
        initBarChart(modelBar, type, data);
    }

    /**
     * Shared styling for the three pie charts; the activity from APP is used only to resolve
     * colours.
     */
    private void initPieChart(PieChart chart) {
        Activity curActivity = APP.getInstance().getCurActivity();

        chart.setDrawHoleEnabled(false);
        // Percent mode divides each value by the total; the entries already sum to 100, so their
        // values are unchanged.
        chart.setUsePercentValues(true);

        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(9f);

        Description chartDescription = new Description();
        chartDescription.setText("意向比例");
        chartDescription.setTextAlign(Paint.Align.LEFT);
        chartDescription.setTextColor(ContextCompat.getColor(curActivity, R.color._3));
        chartDescription.setTextSize(12f);
        // The position is in pixels from the chart's top left, with the text left-aligned there.
        chartDescription.setPosition(310f + 40f, 30f);

        chart.setDescription(chartDescription);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.DEFAULT);

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(0f);
        legend.setXOffset(0f);
        legend.setYOffset(20f);
        legend.setTextSize(9f);
        legend.setTextColor(ContextCompat.getColor(curActivity, R.color._6));

        // Animation durations are in milliseconds, two seconds on each axis.
        chart.animateXY(2 * 1000, 2 * 1000);

        chart.setExtraOffsets(0, 0, 5, 5);
        chart.setRotationEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.9f);
    }

    private void setPieChartData(List<PieEntry> list, PieChart chart) {
        // The data set label is empty, so the legend shows only the slice labels.
        PieDataSet dataSet = new PieDataSet(list, "");
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(Color.WHITE);

        dataSet.setColors(colors);

        // PercentFormatter, given the chart, appends a percent sign to each value.
        dataSet.setValueFormatter(new PercentFormatter(chart));

        PieData pieData = new PieData(dataSet);
        chart.setData(pieData);

        // Clearing the highlight stops a slice chosen on the old data from staying marked.
        chart.highlightValue(null);
        chart.invalidate();

        // Entry labels are turned off so the names appear only in the legend; the change shows on
        // the next draw.
        chart.setDrawEntryLabels(false);
    }

    /**
     * Builds the three bar sets with gradient fills and their value texts hidden.
     */
    private BarData initBarChartData(
            List<BarEntry> yxEntries, List<BarEntry> wxqEntries, List<BarEntry> jjEntries) {
        BarDataSet yxDataSet = new BarDataSet(yxEntries, "有意向");
        yxDataSet.setGradientColor(Color.parseColor("#4075EB"), Color.parseColor("#5CEAFF"));
        yxDataSet.setDrawValues(false);
        BarDataSet wxqDataSet = new BarDataSet(wxqEntries, "无需求");
        wxqDataSet.setGradientColor(Color.parseColor("#EF7E52"), Color.parseColor("#FEE582"));
        wxqDataSet.setDrawValues(false);
        BarDataSet jjDataSet = new BarDataSet(jjEntries, "拒接");
        jjDataSet.setGradientColor(Color.parseColor("#F14968"), Color.parseColor("#FF90D9"));
        jjDataSet.setDrawValues(false);

        List<IBarDataSet> list = new ArrayList<>();
        list.add(yxDataSet);
        list.add(wxqDataSet);
        list.add(jjDataSet);

        BarData barData = new BarData(list);
        // Each group is 3 × 0.24 of bars, plus 3 × 0.07 of bar space, plus 0.07 of group space,
        // which is exactly 1.0.
        barData.setBarWidth(0.24f);
        return barData;
    }

    private void initBarChart(BarChart chart, List<String> type, BarData barData) {
        chart.setScrollContainer(true);
        chart.getDescription().setEnabled(false);

        chart.setDragEnabled(true);
        chart.setTouchEnabled(false);

        chart.animateX(2 * 1000);

        chart.setData(barData);
        // groupBars needs the data set first; starting at x 0, it places group i over the range i
        // to i + 1.
        chart.groupBars(0, 0.07f, 0.07f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color._6));
        xAxis.setAxisLineColor(getResources().getColor(R.color._6));
        // getGroupWidth(0.1, 0.1) here is 3 × (0.24 + 0.1) + 0.1 = 1.12, which is used as the axis
        // line width.
        xAxis.setAxisLineWidth(barData.getGroupWidth(0.1f, 0.1f));
        // One label per model.
        xAxis.setLabelCount(type.size());

        xAxis.setAxisMinimum(0);
        // The axis length uses the same 0.07/0.07 group width as groupBars, 1.0 per model, so each
        // centred label sits under its group. For example, 3 models give a maximum of 3.
        xAxis.setAxisMaximum(barData.getGroupWidth(0.07f, 0.07f) * type.size());

        xAxis.setCenterAxisLabels(true);
        xAxis.setAvoidFirstLastClipping(false);

        xAxis.setValueFormatter(new IndexAxisValueFormatter(type));

        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(getResources().getColor(R.color.greyEA));
        yAxis.setGridLineWidth(1f);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisLineColor(getResources().getColor(R.color.greyEA));
        yAxis.setTextColor(getResources().getColor(R.color._6));
        yAxis.setAxisLineWidth(1.3f);
        yAxis.setLabelCount(5);
        // Bars are percentages, so the axis starts at 0.
        yAxis.setAxisMinimum(0);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
    }

    @Data
    static class Report {
        DataReport area;
        DataReport otherArea;
        DataReport own;
        DataReport allModels;

        public Report() {
        }
    }

    @Data
    static class DataReport {
        /**
         * jj, wxq and yx are counts charted as 拒接, 无需求 and 有意向; avg goes through
         * TimeUtil.secToTime, and value is read only from allModels.
         */
        int jj;
        int wxq;
        int avg;
        int yx;
        String cityNames;
        List<AllAreaReport> value;

        public DataReport() {
        }
    }

    /**
     * One bar group: modelName labels the x axis, and the three counts give the bar heights as
     * shares of their sum.
     */
    @Data
    static class AllAreaReport {
        String modelName;

        int jj;
        int wxq;
        int yx;

        public AllAreaReport() {
        }
    }
}
