/*
 * Builds a data-purchase request: the user picks an industry, then one of that industry's models,
 * plus a data area and a census area, and the chosen ids are passed to CallBuyActivity. initData
 * registers with EventBus, asks for industries and for all areas asynchronously, and restores the
 * last cached choice. Each pick is written into the shared buyDataDto, shown in its text view,
 * cached through addDto, and readyToCall refreshes the start button. An AppInitMessage of type 1
 * reloads the dictionary config and decides whether buying is allowed at the current time of day.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.list.TListDialog;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.msg.AppInitMessage;
import com.bribetia.android.phone.ui.CallBuyActivity;
import com.bribetia.android.phone.ui.data.BuyDataDto;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.DictConfig;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.ui.data.ModelDto;
import com.bribetia.android.phone.ui.data.ProvinceModel;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 快速购买页面
 *
 */
public class FragmentCallBuy extends BaseFragment {

    /**
     * Current selection read by startCall and readyToCall; showLastChoose replaces the whole
     * object when a cached choice exists.
     */
    BuyDataDto buyDataDto = new BuyDataDto();
    @BindView(R.id.area_name_tips)
    TextView areaNameTV;
    @BindView(R.id.census_name_tips)
    TextView censusNameTV;
    /**
     * Taken from APP in initData and reloaded by handleData; supplies the tip text and the buying
     * time window.
     */
    private DictConfig dictConfig;

    @BindView(R.id.tv_industry)
    TextView industryNameTV;
    @BindView(R.id.model_name_tips)
    TextView modelNameTV;
    @BindView(R.id.pay_tips)
    TextView payTipsTV;
    @BindView(R.id.start_call)
    Button startBuyBtn;
    /**
     * 省列表
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * 市列表
     */
    private List<CityModel> cityList = new ArrayList<>();

    /**
     * 每个省对应的城市列表
     */
    private List<List<CityModel>> cityItemList = new ArrayList<>();

    /**
     * Set by the area picker callback to the province under the chosen row; both pickers write it.
     */
    private ProvinceModel currentProvince;

    private CityModel currentCity;

    /**
     * Picker row indexes, shared by both pickers, so either picker opens on the row last chosen in
     * either of them.
     */
    private int currentProvinceItem = 0;

    private int currentCityItem = 0;

    /**
     * industryDataList and industryDtoList line up by position, as do modelList and modelDtoList;
     * the dialog click handlers use the clicked position to index the Dto list.
     */
    List<String> industryDataList = new ArrayList<>();
    List<String> modelList = new ArrayList<>();
    List<IndustryDto> industryDtoList = new ArrayList<>();
    List<ModelDto> modelDtoList = new ArrayList<>();

    Handler handler = new Handler();

    /**
     * Starts true, so buying is allowed until a type 1 AppInitMessage checks the configured time
     * window.
     */
    private boolean isCanBuyData = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_buy;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration is undone in onDestroy; it lets handleData receive AppInitMessage events.
        EventBus.getDefault().register(this);
        dictConfig = APP.getInstance().getDictConfig();
        // The configured tip replaces the layout's text only when it is non-empty.
        if (!StrUtil.isEmpty(dictConfig.getNoBuyExplainInfo())) {
            payTipsTV.setText(dictConfig.getNoBuyExplainInfo());
        }
        // Industries load asynchronously; until the answer arrives the industry dialog shows an
        // empty list.
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is routed to onFailure with an HttpException, so it is logged
                // like a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The name list is cleared before the code check, so a non-success answer leaves
                // it empty while industryDtoList keeps its earlier content.
                industryDataList.clear();
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    // The untyped data is serialised back to JSON and parsed as IndustryDto, since
                    // the response type is BaseResponse<Object>.
                    industryDtoList = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()), IndustryDto.class);
                    for (IndustryDto industryDto : industryDtoList) {
                        industryDataList.add(industryDto.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });

        // 获取所有地区
        ApiManager.getApi().areaAll().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse resp = response.body();
                LogUtils.d("获取所有地区 信息 ： " + JSONObject.toJSONString(resp));
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    // The data is expected to be an object holding a "provinces" array and a
                    // "citys" array.
                    JSONObject areaObj = JSONObject.parseObject(JSONObject.toJSONString(resp.getData()));
                    provinceList = JSONObject.parseArray(areaObj.getString("provinces"), ProvinceModel.class);
                    // Provinces are keyed by id; key 0 holds the synthetic 全国 entry, so a server
                    // province with id 0 would replace it.
                    Map<Integer, ProvinceModel> proviceMap = new HashMap<>();
                    // 给全国一个都选项
                    proviceMap.put(0, new ProvinceModel(0, "全国", new ArrayList<CityModel>() {{
                        add(new CityModel(0, 0, "全国"));
                    }}));

                    for (ProvinceModel provinceModel : provinceList) {
                        proviceMap.put(provinceModel.getId(), provinceModel);
                    }

                    // Each city is attached to the province its pid points at; cities whose pid
                    // matches no province are dropped.
                    cityList = JSONObject.parseArray(areaObj.getString("citys"), CityModel.class);
                    for (CityModel cityModel : cityList) {
                        ProvinceModel provinceModel = proviceMap.get(cityModel.getPid());
                        if (provinceModel == null) {
                            continue;
                        }
                        if (provinceModel.getCity() == null) {
                            provinceModel.setCity(new ArrayList<CityModel>());
                        }
                        provinceModel.getCity().add(cityModel);
                    }
                    // Rebuilding from the map and sorting by id puts 全国 (id 0) first and fixes the
                    // order that cityItemList then follows, so provinceList.get(i) and
                    // cityItemList.get(i) describe the same province.
                    provinceList.clear();
                    provinceList.addAll(proviceMap.values());
                    Collections.sort(provinceList, (o1, o2) -> o1.getId().compareTo(o2.getId()));
                    for (ProvinceModel provinceModel : provinceList) {
                        ArrayList<CityModel> cityModels = provinceModel.getCity();
                        if (cityModels == null) {
                            cityModels = new ArrayList<>();
                            provinceModel.setCity(cityModels);
                        }
                        // A whole-province entry is prepended unless a province has exactly one
                        // city. For example, a province with cities A and B becomes [province, A,
                        // B], one that no city references becomes [province], while 全国 keeps its
                        // single entry.
                        if (cityModels.size() != 1) {
                            // The whole-province entry reuses the province id as its own id, which
                            // is how the picker callback later recognises it.
                            CityModel allCity = new CityModel();
                            allCity.setName(provinceModel.getName());
                            allCity.setId(provinceModel.getId());
                            allCity.setPid(provinceModel.getId());
                            cityModels.add(0, allCity);
                        }
                        // Appended in provinceList order; the picker uses this as the second
                        // column for each province row.
                        cityItemList.add(cityModels);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "areaAll 请求失败 ", t);
            }
        });
        // Runs as soon as the requests are queued, before any answer, so restored labels come from
        // the cache rather than from the loaded lists.
        showLastChoose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both area views share one picker; the second argument tells it whether to fill the data-area
     * fields (0) or the census fields (1).
     */
    @OnClick({R.id.area_name_tips, R.id.tv_industry, R.id.model_name_tips, R.id.census_name_tips, R.id.start_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_name_tips:
                // 城市选择器
                showCityPickerView(areaNameTV, 0);
                break;
            case R.id.tv_industry:
                selectIndustry();
                break;
            case R.id.model_name_tips:
                selectModel();
                break;
            case R.id.census_name_tips:
                // 城市选择器
                showCityPickerView(censusNameTV, 1);
                break;
            case R.id.start_call:
                // isCanBuyData turns false only after handleData finds the current time outside
                // the window; the toast then shows the configured buying time.
                if (isCanBuyData) {
                    startCall();
                } else {
                    ToastUtils.showShortToast(String.format(Locale.CHINA, "可购买数据时间：%s", dictConfig.getBuyDataTime()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 缓存当前选择
     */
    private void addDto() {
        // Display texts are stored next to the serialised DTO so showLastChoose can restore the
        // labels without waiting for the industry, model or area lists.
        Map<String, Object> lastCallBuyDtoMap = new HashMap<>();
        lastCallBuyDtoMap.put("industry_name", industryNameTV.getText());
        lastCallBuyDtoMap.put("area_name", areaNameTV.getText());
        lastCallBuyDtoMap.put("census_name", censusNameTV.getText());
        lastCallBuyDtoMap.put("model_name", modelNameTV.getText());
        lastCallBuyDtoMap.put("dto", JSONObject.toJSONString(buyDataDto));
        helper.put("call_buy_dto_map", lastCallBuyDtoMap);
    }

    /**
     * 显示上次选择记录
     */
    private void showLastChoose() {
        // With nothing cached the method returns before readyToCall, so the button keeps its
        // layout state.
        Map<String, Object> lastMap = helper.getMap("call_buy_dto_map");
        if (lastMap == null) {
            return;
        }
        if (!StringUtils.isEmpty(lastMap.get("dto"))) {
            // Replaces the whole selection with the cached copy, including ids whose labels are
            // not restored below.
            buyDataDto = JSONObject.parseObject((String) lastMap.get("dto"), BuyDataDto.class);
            if (buyDataDto.getIndustryId() != null) {
                // Reloads the models of the cached industry so selectModel works without picking
                // the industry again.
                initModelList(buyDataDto.getIndustryId());
                if (!StringUtils.isEmpty(lastMap.get("industry_name"))) {
                    industryNameTV.setText((String) lastMap.get("industry_name"));
                }
            }
            // Each label is restored only when its matching ids survived in the cached DTO, so
            // text and ids stay consistent.
            if (buyDataDto.getInProvinceId() != null || buyDataDto.getInCityId() != null) {
                if (!StringUtils.isEmpty(lastMap.get("area_name"))) {
                    areaNameTV.setText((String) lastMap.get("area_name"));
                }
            }
            if (buyDataDto.getCensusCityId() != null || buyDataDto.getCensusProvinceId() != null) {
                if (!StringUtils.isEmpty(lastMap.get("census_name"))) {
                    censusNameTV.setText((String) lastMap.get("census_name"));
                }
            }
            if (buyDataDto.getModelId() != null) {
                if (!StringUtils.isEmpty(lastMap.get("model_name"))) {
                    modelNameTV.setText((String) lastMap.get("model_name"));
                }
            }
        }
        readyToCall();
    }

    /**
     * 开始实时购买
     */
    private void startCall() {
        // Requires a model and at least one of the area province or census province; either
        // province alone is enough. City ids may be null (never picked) or 0 (whole province
        // chosen).
        if (StringUtils.isEmpty(buyDataDto.getModelId())) {
            ToastUtils.showShortToast("请选择模型");
            return;
        }
        if (buyDataDto.getInProvinceId() == null && buyDataDto.getCensusProvinceId() == null) {
            ToastUtils.showShortToast("数据地区必须选择一项");
            return;
        }
        // The current activity from APP serves as the Intent context; the five ids travel as
        // extras under these keys.
        Intent intent = new Intent(APP.getInstance().getCurActivity(), CallBuyActivity.class);
        intent.putExtra("modelId", this.buyDataDto.getModelId());
        intent.putExtra("inCityId", this.buyDataDto.getInCityId());
        intent.putExtra("inProvinceId", this.buyDataDto.getInProvinceId());
        intent.putExtra("censusCityId", this.buyDataDto.getCensusCityId());
        intent.putExtra("censusProvinceId", this.buyDataDto.getCensusProvinceId());
        startActivity(intent);
    }

    /**
     * 选择行业
     */
    private void selectIndustry() {
        // Picking an industry clears the model text and id and reloads that industry's models,
        // because a model belongs to one industry.
        TBaseAdapter.OnAdapterItemClickListener itemClick = (holder, position, industryName, dialog) -> {
            industryNameTV.setText(industryName.toString());
            buyDataDto.setIndustryId(industryDtoList.get(position).getId());
            modelNameTV.setText("");
            buyDataDto.setModelId(null);
            initModelList(this.buyDataDto.getIndustryId());
            addDto();
            dialog.dismiss();
        };
        selectData(industryDataList, itemClick, "选择行业");
    }

    /**
     * 选择模型
     */
    private void selectModel() {
        // modelList is also empty while the request started by initModelList is still pending, so
        // this toast shows during loading as well.
        if (buyDataDto.getIndustryId() == null) {
            ToastUtils.showLongToast("请先选择行业");
            return;
        }
        if (modelList.isEmpty()) {
            ToastUtils.showLongToast("该行业暂无模型");
            return;
        }
        // The clicked position indexes modelDtoList, valid because both lists were filled from the
        // same answer.
        TBaseAdapter.OnAdapterItemClickListener itemClick = (holder, position, modelName, dialog) -> {
            modelNameTV.setText(modelName.toString());
            buyDataDto.setModelId(modelDtoList.get(position).getId());
            dialog.dismiss();
            readyToCall();
            addDto();
        };
        selectData(modelList, itemClick, "选择模型");
    }

    /**
     * Both lists are emptied at once so no model from the previous industry can be picked while
     * the new request runs.
     */
    private void initModelList(Integer industryId) {
        this.modelDtoList.clear();
        this.modelList.clear();
        ApiManager.getApi().getModelByIndustry(industryId, 1).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> resp = response.body();
                if (C.API.SUCCESS_CODE.equals(resp.getCode())) {
                    // modelDtoList is replaced, and modelList is emptied before it is filled again,
                    // so positions line up even when an earlier industry's answer came in between.
                    modelDtoList = JSONObject.parseArray(JSONObject.toJSONString(resp.getData()), ModelDto.class);
                    modelList.clear();
                    for (ModelDto modelDto : modelDtoList) {
                        modelList.add(modelDto.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Failures log under the getIndustry text and also show a toast, unlike the
                // industry and area requests.
                Log.e("bgData", "getIndustry 请求失败 ", t);
                ToastUtils.showLongToast("获取模型失败");
            }
        });
    }

    /**
     * Shows a bottom list dialog 40% of the screen high and full width; the title is set when the
     * dialog's views are bound, and a click runs itemClick with the row position.
     */
    private void selectData(List<String> dataList, TBaseAdapter.OnAdapterItemClickListener itemClick, String title) {
        new TListDialog.Builder(getFragmentManager())
                .setListLayoutRes(R.layout.dialog_single_select, 1)
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.4f)
                //屏幕宽高比
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 1f)
                //设置dialog位置
                .setGravity(Gravity.BOTTOM)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.title, title);
                }).setAdapter(new TBaseAdapter<String>(R.layout.item_simple_text, dataList) {
            @Override
            protected void onBind(BindViewHolder viewHolder, int position, String item) {
                viewHolder.setText(R.id.tv, item);
            }
        }).setOnAdapterItemClickListener(itemClick).create().show();
    }

    /**
     * 地区选择器
     *
     * @param view   展示地区名称的文本框
     * @param eleNum 0：购买数据地区 1：census 地区
     */
    private void showCityPickerView(TextView view, Integer eleNum) {
        // cityItemList is filled only by a successful areaAll answer, so the picker stays closed
        // until then.
        if (provinceList == null || cityItemList == null || cityItemList.isEmpty()) {
            ToastUtils.showShortToast("加载中...请稍后再试！");
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v1) -> {
            // options1 is the province row and option2 the row inside that province's city list.
            currentCity = cityItemList.get(options1).get(option2);
            currentProvince = provinceList.get(options1);
            view.setText(currentCity.getName());
            // A city row whose id equals its province id is the whole-province entry and sends
            // city id 0; for example province 11 with rows [11, 1101] gives cityId 0 for row 0 and
            // 1101 for row 1, and 全国 (0, 0) gives 0.
            Integer cityId = currentCity.getId().equals(currentProvince.getId()) ? 0 : currentCity.getId();
            if (eleNum == 0) {
                buyDataDto.setInProvinceId(currentProvince.getId());
                buyDataDto.setInCityId(cityId);
            } else {
                buyDataDto.setCensusProvinceId(currentProvince.getId());
                buyDataDto.setCensusCityId(cityId);
            }
            // Remembered so setSelectOptions opens the next picker on this row.
            currentProvinceItem = options1;
            currentCityItem = option2;
            readyToCall();
            addDto();
        }).setTitleText("城市")
                .setOutSideCancelable(false)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(currentProvinceItem, currentCityItem)
                .build();

        // A two-level linked picker: provinceList and cityItemList must keep the same order and
        // length.
        pvOptions.setPicker(provinceList, cityItemList);
        pvOptions.show();
    }

    /**
     * 是否可以启动呼叫
     */
    private void readyToCall() {
        // When the model/quantity check or the both-provinces check reports empty, the button is
        // disabled with a gray background; otherwise it gets the blue background and is enabled.
        if (StringUtils.isEmpty(buyDataDto.getModelId(), buyDataDto.getQuantity()) ||
                StringUtils.isAllEmpty(buyDataDto.getCensusProvinceId(), buyDataDto.getInProvinceId())) {
            startBuyBtn.setEnabled(false);
            startBuyBtn.setBackgroundResource(R.color.dimgray);
        } else {
            startBuyBtn.setBackground(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.drawable.btn_bg_blue));
            startBuyBtn.setEnabled(true);
        }
    }

    /**
     * Delivered on the main thread, so views may be updated here; only init type 1 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(AppInitMessage appInitMessage) {
        if (appInitMessage.getInitType() == 1) {
            dictConfig = APP.getInstance().getDictConfig();
            payTipsTV.setText(dictConfig.getNoBuyExplainInfo());
            // The current time is formatted to HH:mm:ss and parsed back so that only the time of
            // day is compared with the configured start and end times.
            isCanBuyData = TimeUtil.isEffectiveDate(
                    DateUtil.parse(DateUtil.format(new Date(), "HH:mm:ss"), "HH:mm:ss"),
                    DateUtil.parse(dictConfig.getBuyDataStartTime(), "HH:mm:ss"),
                    DateUtil.parse(dictConfig.getBuyDataEndTime(), "HH:mm:ss")
            );
        }
    }
}
