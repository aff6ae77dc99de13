/*
 * Lets the user pick an industry, a model, a current-area region, a household-registration region
 * and a quantity, has the server price that choice, and opens BuyCallPayActivity with it. Each
 * pick updates the shared buyDataDto, calls countBuyMoney to re-price and enable the buy button,
 * and calls saveDto so showLastChoose can restore the choice in initView. initData loads the
 * industry and area lists that the picker dialogs read. initModelList loads the models for the
 * chosen industry. An EventBus PayMessage offers to retry payOrder for an order that earlier hit
 * the balance-insufficient branch, and an AppInitMessage sets the time window that gates buying.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import cn.hutool.core.date.DateTime;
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
import com.bribetia.android.phone.msg.NavigationBarMsg;
import com.bribetia.android.phone.msg.PayMessage;
import com.bribetia.android.phone.ui.BuyCallPayActivity;
import com.bribetia.android.phone.ui.CallActivity;
import com.bribetia.android.phone.ui.PayActivity;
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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentBuyCall extends BaseFragment {
    @BindView(R.id.tv_industry)
    TextView industryNameTV;
    @BindView(R.id.area_name_tips)
    TextView areaNameTV;
    @BindView(R.id.census_name_tips)
    TextView censusNameTV;
    @BindView(R.id.model_name_tips)
    TextView modelNameTV;
    @BindView(R.id.num_name_tips)
    EditText buyNumET;

    @BindView(R.id.ic_add)
    ImageButton addImageButton;

    @BindView(R.id.ic_reduce)
    ImageButton reduceImageButton;
    @BindView(R.id.pay_tips)
    TextView payTipsTV;

    @BindView(R.id.start_buy)
    Button startBuyBtn;
    /**
     * The one selection object read by every picker, by pricing and by the pay intent.
     * showLastChoose replaces it with the copy restored from saved JSON.
     */
    BuyDataDto buyDataDto = new BuyDataDto();
    private DictConfig dictConfig;

    private Timer timer;
    /**
     * Set only by payOrder's balance-insufficient branches, and read when a PayMessage arrives so
     * the same order can be paid again.
     */
    private Integer waitPayOrderId; //等待支付的订单id

    /**
     * Rebuilt by the area response as provinces sorted by id, with a national entry at id 0 first;
     * the picker uses it as its first column.
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private List<CityModel> cityList = new ArrayList<>();
    /**
     * Second picker column: entry i holds the city rows of provinceList entry i, so both lists
     * must be filled in the same order.
     */
    private List<List<CityModel>> cityItemList = new ArrayList<>();
    private CityModel currentCity;
    private ProvinceModel currentProvince;
    /**
     * Both pickers share this saved position, so the region picker and the household-registration
     * picker each open at whichever row was chosen last in either one.
     */
    private int currentProvinceItem = 0;
    private int currentCityItem = 0;

    /**
     * Industry names for the dialog, filled in the same loop order as industryDtoList, so a dialog
     * position indexes both lists.
     */
    List<String> industryDataList = new ArrayList<>();
    List<String> modelList = new ArrayList<>();
    /**
     * Filled by position in parallel with modelList, so selectModel can map a picked row back to
     * its ModelDto id.
     */
    List<IndustryDto> industryDtoList = new ArrayList<>();
    List<ModelDto> modelDtoList = new ArrayList<>();
    /**
     * The no-argument Handler posts to the looper of the thread that built the fragment. Timer
     * threads and network callbacks use it to reach the views.
     */
    Handler handler = new Handler();

    /**
     * Total price last computed by countBuyMoney. It is reset to 0 while a price request is
     * pending, so saveDto or a buy tap in that gap records 0.
     */
    Double payNum = 0d;
    /**
     * Formatted with payNum to two decimals: a total of 10.0 reads 立即支付：10.00 元.
     */
    String payStr = "立即支付：%.2f 元";

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        dictConfig = APP.getInstance().getDictConfig();
        // When the explain text is empty, this return also skips showLastChoose, so the saved
        // choice is not restored on that path.
        if (StrUtil.isEmpty(dictConfig.getBuyExplainInfo())) return;
        payTipsTV.setText(dictConfig.getBuyExplainInfo());
        showLastChoose();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_call;
    }


    @Override
    protected void initData() {
        super.initData();
        // Only a SUCCESS_CODE response refills the industry lists. On failure the previous lists
        // stay in place, and selectIndustry shows whatever they hold.
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> result = response.body();
                if (C.API.SUCCESS_CODE.equals(result.getCode())) {
                    // The Object payload is re-serialised and parsed again because the response is
                    // typed as Object, not as a list of IndustryDto.
                    industryDtoList = JSONObject.parseArray(JSONObject.toJSONString(result.getData()), IndustryDto.class);
                    industryDataList.clear();
                    for (IndustryDto dto : industryDtoList) {
                        industryDataList.add(dto.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });

        ApiManager.getApi().areaAll().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> result = response.body();
                LogUtils.d("获取所有地区 信息 ： " + JSONObject.toJSONString(result));
                if (C.API.SUCCESS_CODE.equals(result.getCode())) {
                    // The payload must carry the JSON strings provinces and citys. Cities are
                    // later attached to provinces by their pid.
                    JSONObject data = JSONObject.parseObject(JSONObject.toJSONString(result.getData()));


                    provinceList = JSONObject.parseArray(
                            data.getString("provinces"),
                            ProvinceModel.class);
                    Map<Integer, ProvinceModel> provinceModelMap = new HashMap<>();
                    // The id 0 national province starts with its one city already in place. Being
                    // single, it gets no whole-province row below, so it shows as one row.
                    provinceModelMap.put(0, new ProvinceModel(0, "全国", new ArrayList<CityModel>() {
                        {
                            add(new CityModel(0, 0, "全国"));
                        }
                    }));
                    for (ProvinceModel p : provinceList) {
                        provinceModelMap.put(p.getId(), p);
                    }
                    //整理省市数据
                    cityList = JSONObject.parseArray(data.getString("citys"),
                            CityModel.class
                    );

                    // A city goes to the map entry keyed by its pid. getCity is lazily set to a
                    // new list so the first city of a province has somewhere to go.
                    for (CityModel city : cityList) {
                        ProvinceModel province = provinceModelMap.get(city.getPid());
                        if (province.getCity() == null) {
                            province.setCity(new ArrayList<CityModel>());
                        }
                        province.getCity().add(city);

                    }

                    provinceList.clear();
                    provinceList.addAll(provinceModelMap.values());
                    // Sorting by id gives a fixed order after the HashMap, so picker row i always
                    // maps to the same province, with id 0 first.
                    Collections.sort(provinceList, (ProvinceModel o1, ProvinceModel o2) -> o1.getId().compareTo(o2.getId()));

                    for (ProvinceModel province : provinceList) {
                        ArrayList<CityModel> city = province.getCity();
                        if (city == null) {
                            city = new ArrayList<>();
                            province.setCity(city);
                        }
                        // Provinces with no city or more than one city get a leading entry that
                        // carries the province's own id and name and stands for the whole
                        // province. Provinces with a single city, including id 0, get no such entry.
                        if (city.size() != 1) {
                            CityModel cityModel = new CityModel();
                            cityModel.setName(province.getName());
                            cityModel.setId(province.getId());
                            cityModel.setPid(province.getId());
                            city.add(0, cityModel);
                        }
                        // Added in the sorted provinceList order, which keeps picker index
                        // options1 aligned between provinceList and cityItemList.
                        cityItemList.add(city);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "areaAll 请求失败 ", t);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the buy button after returning from the pay screen, once the choice is
        // complete and priced again. initData refetches industries and areas on every resume.
        countBuyMoney();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard lets onDestroy run safely even when initView never registered the fragment.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(PayMessage payMessage) {
        LogUtils.d("收到支付消息 ： " + JSONObject.toJSONString(payMessage) + "  waitPayOrderId :" + waitPayOrderId);
        // A PayMessage acts only when a payOrder call has stored an order id through its
        // balance-insufficient branch. The user is then asked whether to pay that order again.
        if (waitPayOrderId != null) showIsPayDone();
    }

    @OnLongClick(R.id.ic_add)
    public boolean addOnLongClick() {
        LogUtils.d(" 加号长按");
        // Each long press starts a new Timer stepping every 50 ms, about 20 steps a second.
        // onTouch or setUserVisibleHint cancels the one last stored here.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the step is posted to handler
                // before it touches buyNumET.
                handler.post(() -> {
                    addQuantityOnce(1);
                });
            }
        };
        timer.schedule(timerTask, 50, 50);
        return true;
    }

    @OnLongClick(R.id.ic_reduce)
    public boolean reduceOnLongClick() {
        LogUtils.d(" 减号长按");
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    addQuantityOnce(-1);
                });
            }
        };
        timer.schedule(timerTask, 50, 50);
        return true;
    }

    @OnTouch({R.id.ic_add, R.id.ic_reduce})
    public boolean onTouch(View v, MotionEvent event) {
        // The timer is cancelled on ACTION_UP or ACTION_CANCEL. Returning false leaves the event to
        // the view, so click and long-click detection still run.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (timer != null) timer.cancel();
        }
        return false;
    }

    /**
     * Keeps the quantity between 0 and 9999. From 0 a -1 step does nothing, and at 9999 a +1 step
     * does nothing. Any step of 0 returns before anything is written.
     */
    private void addQuantityOnce(int num) {
        int quantity = buyDataDto.getQuantity();
        if (num == 0) return;
        if (num < 0 && quantity == 0) return;
        if (num > 0 && quantity == 9999) return;
        buyDataDto.setQuantity(quantity + num);
        // The dto is updated before the text, so it holds the new quantity even if a text listener
        // reads the field.
        buyNumET.setText(String.valueOf(quantity + num));
        saveDto();
    }


    /**
     * Saves the visible labels together with the dto JSON under buy_call_dto_map. showLastChoose
     * needs both because the dto holds only ids, not the names shown to the user.
     */
    private void saveDto() {
        Map<String, Object> dtoMap = new HashMap<>();
        dtoMap.put("industry_name", industryNameTV.getText());
        dtoMap.put("area_name", areaNameTV.getText());
        dtoMap.put("census_name", censusNameTV.getText());
        dtoMap.put("model_name", modelNameTV.getText());
        dtoMap.put("num", buyDataDto.getQuantity());
        // The price is stored as the payNum of this moment, which may be 0 while a price request
        // is pending.
        dtoMap.put("price", payNum);
        dtoMap.put("dto", JSONObject.toJSONString(buyDataDto));
        helper.put("buy_call_dto_map", dtoMap);
    }

    /*******************功能逻辑**************************/

    private void showLastChoose() {

        // Returns at once when nothing has been saved yet, skipping even the pricing call at the
        // end.
        Map<String, Object> params = helper.getMap("buy_call_dto_map");
        if (params == null) return;
        if (!StringUtils.isEmpty(params.get("dto"))) {
            buyDataDto = JSONObject.parseObject((String) params.get("dto"), BuyDataDto.class);

            if (buyDataDto.getIndustryId() != null) {
                // Models are fetched again for the restored industry so selectModel has a list to
                // offer. The saved model label alone does not fill modelList.
                initModelList(buyDataDto.getIndustryId());
                if (!StringUtils.isEmpty(params.get("industry_name"))) {
                    industryNameTV.setText((String) params.get("industry_name"));
                }
            }

            // A label is restored only when the dto still has the matching id or ids and the saved
            // text is not empty, so a label never shows a choice the dto lacks.
            if ((buyDataDto.getInProvinceId() != null || buyDataDto.getInCityId() != null) && !StringUtils.isEmpty(params.get("area_name"))) {
                areaNameTV.setText((String) params.get("area_name"));
            }

            if ((buyDataDto.getCensusCityId() != null || buyDataDto.getCensusProvinceId() != null) && !StringUtils.isEmpty(params.get("census_name"))) {
                censusNameTV.setText((String) params.get("census_name"));
            }

            if (buyDataDto.getModelId() != null && !StringUtils.isEmpty(params.get("model_name"))) {
                modelNameTV.setText((String) params.get("model_name"));
            }

            if (buyDataDto.getQuantity() > 0 && !StringUtils.isEmpty(params.get("num").toString())) {
                // The saved num is read back as a Double and cut to an int for the field.
                buyNumET.setText(String.valueOf(((Double) params.get("num")).intValue()));
            }
        }


        countBuyMoney();
    }

    @OnClick({R.id.tv_industry, R.id.area_name_tips, R.id.census_name_tips, R.id.ic_add, R.id.ic_reduce, R.id.model_name_tips, R.id.start_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_industry:  //修改行业
                selectIndustry();
                break;
            case R.id.area_name_tips: //所在地区范围
                showCityPickerView(areaNameTV, 0);
                break;
            case R.id.census_name_tips: //户籍范围
                showCityPickerView(censusNameTV, 1);
                break;
            case R.id.ic_add:
                handler.post(() -> {
                    addQuantityOnce(1);
                });
                break;
            case R.id.ic_reduce:
                handler.post(() -> {
                    addQuantityOnce(-1);
                });
                break;
            case R.id.model_name_tips:  //选择模型
                selectModel();
                break;
            case R.id.start_buy: //立即购买

                // The button is disabled before the checks, so the early returns below leave it
                // disabled. onResume calls countBuyMoney, which turns it back on once the choice
                // is priced.
                getActivity().findViewById(R.id.start_buy).setEnabled(false);
                // isCanBuyData stays true until an AppInitMessage of type 1 computes the allowed
                // time window.
                if (!isCanBuyData) {
                    ToastUtils.showShortToast(String.format(Locale.CHINA, "可购买数据时间：%s", dictConfig.getBuyDataTime()));
                    return;
                }
                if (buyDataDto.getQuantity() == 0) {
                    ToastUtils.showShortToast("请输入购买数量");
                    return;
                }

                // The pay screen gets the same labels, quantity, price and dto JSON that saveDto
                // stores, so it can show the order without asking this fragment again.
                Intent intent = new Intent(getContext(), BuyCallPayActivity.class);
                intent.putExtra("industry_name", industryNameTV.getText());
                intent.putExtra("area_name", areaNameTV.getText());
                intent.putExtra("census_name", censusNameTV.getText());
                intent.putExtra("model_name", modelNameTV.getText());
                intent.putExtra("num", buyDataDto.getQuantity());
                intent.putExtra("price", payNum);
                intent.putExtra("dto", JSONObject.toJSONString(buyDataDto));
                startActivity(intent);

                break;
        }
    }

    private void countBuyMoney() {
        // The body is posted to handler so callers on any thread may call this. The UI check and
        // the request both run on the handler's thread.
        handler.post(() -> {
            // When the StringUtils checks fail on model and quantity, or on both province ids, the
            // button is reset to grey and disabled and no price is requested.
            if (StringUtils.isEmpty(buyDataDto.getModelId(), buyDataDto.getQuantity()) || StringUtils.isAllEmpty(buyDataDto.getCensusProvinceId(), buyDataDto.getInProvinceId())) {
                startBuyBtn.setText("立即支付");
                startBuyBtn.setEnabled(false);
                startBuyBtn.setBackgroundResource(R.color.dimgray);
                return;
            }
            payNum = 0d;
            ApiManager.getApi().makeMoney(buyDataDto.getModelId(),
                    buyDataDto.getInProvinceId(),
                    buyDataDto.getInCityId(),
                    buyDataDto.getCensusProvinceId(),
                    buyDataDto.getCensusCityId(),
                    buyDataDto.getQuantity()
            ).enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    BaseResponse<Object> result = response.body();
                    // The quantity is checked again because it may have dropped to 0 while the
                    // request was pending.
                    if (C.API.SUCCESS_CODE.equals(result.getCode()) && buyDataDto.getQuantity() > 0) {
                        // The returned number is divided by 100 and multiplied by the quantity.
                        // For example, data 250 and quantity 4 give 2.5 × 4 = 10.0.
                        payNum = (Double.valueOf(result.getData().toString()) / 100) * buyDataDto.getQuantity();
                        startBuyBtn.setText(String.format(payStr, payNum));
                        startBuyBtn.setBackground(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.drawable.btn_bg_blue));
                        startBuyBtn.setEnabled(true);
                    } else {
                        startBuyBtn.setText("立即支付");
                        startBuyBtn.setEnabled(false);
                        startBuyBtn.setBackgroundResource(R.color.dimgray);
                        // A failed price keeps the button disabled. A toast appears only when the
                        // server sends a message.
                        if (StrUtil.isEmpty(result.getMsg())) return;
                        ToastUtils.showShortToast(result.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    Log.e("bgData", "getIndustry 请求失败 ", t);
                    // A transport failure disables the button but leaves its last text in place.
                    startBuyBtn.setEnabled(false);
                    startBuyBtn.setBackgroundResource(R.color.dimgray);
                }
            });
        });


    }

    private void payOrder(Integer orderId) {
        ApiManager.getApi().payOrder(orderId).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // hideLoading is posted so it reaches the views through handler. It runs before
                // the balance check, so every reply with a body closes the loading view.
                handler.post(() -> {
                    hideLoading();
                });
                LogUtils.d("payOrder " + response.body().toString());
                BaseResponse<Object> result = response.body();

                // The balance-insufficient message is checked before the code switch, so it opens
                // PayActivity whatever code comes with it. The order id is stored so a later
                // PayMessage can retry.
                if ("当前余额不足".equals(result.getMsg())) { // 余额不足

                    waitPayOrderId = orderId;
                    startActivity(new Intent(APP.getInstance().getCurActivity(), PayActivity.class).putExtra("source", 1));
                    ToastUtils.showShortToast("余额不足，请先充值余额!");
                    return;
                }
                switch (result.getCode()) {
                    case 0:
                        if (result.getData() != null) {
                            JSONObject obj = JSONObject.parseObject(JSONObject.toJSONString(result.getData()));
                            Integer deliveryCount = obj.getInteger("delivery");
                            Integer total = obj.getInteger("total");
                            // Example: total 10 and delivery 7 show 已交付7 条，未交付3 条. When a count is
                            // missing or total does not exceed delivery, the plain success dialog
                            // is shown instead.
                            if (!(total == null || deliveryCount == null) && total > deliveryCount) {
                                //跳转到数据列表页
                                showDialog("购买结果",
                                        String.format(Locale.CHINA, "已交付%d 条，未交付%d 条",
                                                deliveryCount,
                                                total - deliveryCount), "去数据列表", (holder, view, ctrl) -> {
                                            switch (view.getId()) {
                                                case R.id.btn_right:
                                                    // NavigationBarMsg(3) is posted on EventBus for the
                                                    // data-list view, as the comment above says.
                                                    EventBus.getDefault().post(new NavigationBarMsg(3));
                                                    ctrl.dismiss();
                                                    break;
                                                case R.id.btn_left:
                                                    ctrl.dismiss();
                                                    break;
                                            }
                                        });
                                break;
                            }
                        }
                        //跳转到数据列表页
                        showDialog("购买成功", "是否进入数据列表?", "确定", (holder, view, ctrl) -> {
                            switch (view.getId()) {
                                case R.id.btn_right:
                                    // When the current activity is a CallActivity, it is finished
                                    // before the navigation message is posted.
                                    if (APP.getInstance().getCurActivity() instanceof CallActivity)
                                        APP.getInstance().getCurActivity().finish();
                                    EventBus.getDefault().post(new NavigationBarMsg(3));
                                    ctrl.dismiss();
                                    break;
                                case R.id.btn_left:
                                    ctrl.dismiss();
                                    break;
                            }
                        });
                        break;

                    // Only codes 0, 500 and 1101 are handled. Any other code just closes the
                    // loading view, as done above.
                    case 500:
                        ToastUtils.showShortToast(result.getMsg());
                        break;
                    case 1101: // 余额不足
                        ToastUtils.showShortToast("余额不足，请先充值余额!");
                        // Same handling as the message check above: store the order id, then open
                        // PayActivity with source 1.
                        waitPayOrderId = orderId;
                        Intent intent = new Intent(APP.getInstance().getCurActivity(), PayActivity.class);
                        intent.putExtra("source", 1);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(() -> {
                    hideLoading();
                });
                Log.e("bgData", "payOrder 请求失败 ", t);
                ToastUtils.showShortToast("购买失败");
            }
        });
    }

    /**
     * Turns the quantity text into buyDataDto, treating empty text as 0. Text that is not a
     * decimal int, such as a value above Integer.MAX_VALUE, makes parseInt throw. After that it
     * re-prices and saves, as a pick does.
     */
    public void name(Editable text) {
        if (!StringUtils.isEmpty(text.toString())) {
            buyDataDto.setQuantity(Integer.parseInt(text.toString()));
        } else {
            buyDataDto.setQuantity(0);
        }
        countBuyMoney();
        saveDto();
    }


    private void selectIndustry() {
        // position indexes industryDtoList because industryDataList was filled from it in the same
        // order.
        TBaseAdapter.OnAdapterItemClickListener<String> onItemClickListener = (holder, position, item, dialog) -> {
            industryNameTV.setText(item.toString());
            buyDataDto.setIndustryId(industryDtoList.get(position).getId());

            // Models belong to an industry, so picking an industry clears the model label and id,
            // and the button greys out until a new model is picked.
            modelNameTV.setText("");
            buyDataDto.setModelId(null);
            countBuyMoney();

            initModelList(buyDataDto.getIndustryId());
            saveDto();
            dialog.dismiss();
        };


        selectData(industryDataList, onItemClickListener, "选择行业");
    }

    private void selectModel() {
        // A model can only be picked after an industry. An empty modelList may also mean the model
        // request is still pending, since initModelList clears the list before fetching.
        if (buyDataDto.getIndustryId() == null) {
            ToastUtils.showLongToast("请先选择行业");
            return;
        }
        if (modelList.isEmpty()) {
            ToastUtils.showLongToast("该行业暂无模型");
            return;
        }
        TBaseAdapter.OnAdapterItemClickListener<String> onItemClickListener = (holder, position, item, dialog) -> {
            modelNameTV.setText(item.toString());
            buyDataDto.setModelId(modelDtoList.get(position).getId());
            dialog.dismiss();
            countBuyMoney();
            saveDto();
        };

        selectData(modelList, onItemClickListener, "选择模型");
    }

    private void initModelList(Integer id) {
        // Both lists are cleared before the request, so models of the earlier industry cannot be
        // picked while the new list loads.
        modelDtoList.clear();
        modelList.clear();
        ApiManager.getApi().getModelByIndustry(id, 1).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> result = response.body();
                if (C.API.SUCCESS_CODE.equals(result.getCode())) {
                    // Replaces modelDtoList with a new list and refills modelList by name in the
                    // same order, which keeps dialog positions aligned with the ids.
                    modelDtoList = JSONObject.parseArray(JSONObject.toJSONString(result.getData()), ModelDto.class);
                    modelList.clear();
                    for (ModelDto dto : modelDtoList) {
                        modelList.add(dto.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
                ToastUtils.showLongToast("获取模型失败");
            }
        });
    }

    private void selectData(List<String> dataList,
                            TBaseAdapter.OnAdapterItemClickListener<String> onItemClickListener,
                            String title) {
        LogUtils.d("stringList size is " + dataList.size());
        // Opens a single-select list at the bottom, 40 % of the screen high and full width, with
        // the given title. The click listener receives both the row position and the dialog to
        // dismiss.
        new TListDialog.Builder(getFragmentManager())
                .setListLayoutRes(R.layout.dialog_single_select, 1)
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.4f)
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.title, title);
                })
                .setAdapter(new TBaseAdapter<String>(R.layout.item_simple_text, dataList) {
                    @Override
                    protected void onBind(BindViewHolder viewHolder, int pos, String o) {
                        viewHolder.setText(R.id.tv, o);
                    }
                })
                .setOnAdapterItemClickListener(onItemClickListener)
                .create()
                .show();
    }


    //    选择城市
    private void showCityPickerView(TextView textView, Integer isFrom) {//弹出选择器

        // The picker needs the area data from initData. Until it arrives, only a toast is shown.
        if (provinceList == null || cityItemList == null || cityItemList.isEmpty()) {
            ToastUtils.showShortToast("加载中...请稍后再试！");
            return;
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {

            //返回的分别是三个级别的选中位置
            currentCity = cityItemList.get(options1).get(options2);
            currentProvince = provinceList.get(options1);
            textView.setText(currentCity.getName());
            // Example: in province 5 the whole-province row also has id 5, so cityId becomes null
            // and only the province applies. Picking city 501 sends 501.
            Integer cityId = currentCity.getId().equals(currentProvince.getId()) ? null : currentCity.getId();
            // isFrom 0 writes the current-area ids and 1 writes the household-registration ids.
            // Both use the same province/city null rule.
            if (isFrom == 0) {
                buyDataDto.setInProvinceId(currentProvince.getId());
                buyDataDto.setInCityId(cityId);

            } else {
                buyDataDto.setCensusProvinceId(currentProvince.getId());
                buyDataDto.setCensusCityId(cityId);

            }
            currentProvinceItem = options1;
            currentCityItem = options2;

            countBuyMoney();
            saveDto();
        })
                .setTitleText("城市")
                .setOutSideCancelable(false)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(currentProvinceItem, currentCityItem)
                .build();

        // setPicker links the two columns by index, which is why provinceList and cityItemList
        // must stay in the same order.
        pvOptions.setPicker(provinceList, cityItemList);
        pvOptions.show();
    }


    private void showIsPayDone() {
        showDialog("提示", "是否继续购买?", "确定", (holder, view, ctrl) -> {
            switch (view.getId()) {
                case R.id.btn_left:
                    ctrl.dismiss();
                    break;
                case R.id.btn_right:
                    // The retry reuses the stored order id and does not create a new order.
                    payOrder(waitPayOrderId);
                    ctrl.dismiss();
                    break;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(AppInitMessage appInitMessage) {
        if (appInitMessage.getInitType() == 1) {
            dictConfig = APP.getInstance().getDictConfig();
            payTipsTV.setText(dictConfig.getBuyExplainInfo());

            //判否可以购买数据
            DateTime nowTime = DateUtil.parse(DateUtil.format(new Date(), "HH:mm:ss"), "HH:mm:ss");
            DateTime startTime = DateUtil.parse(dictConfig.getBuyDataStartTime(), "HH:mm:ss");
            DateTime endTime = DateUtil.parse(dictConfig.getBuyDataEndTime(), "HH:mm:ss");
            LogUtils.d("canBuyTime 买了呼 开始时间  %s  结束时间  %s 现在时间 %s", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime), DateUtil.formatDateTime(nowTime));
            // The result gates only the buy button in onClick. An AppInitMessage with any other
            // initType leaves it as it was.
            isCanBuyData = TimeUtil.isEffectiveDate(nowTime, startTime, endTime);

        }
    }

    /**
     * 可否购买数据
     */
    private boolean isCanBuyData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Cancelling here stops a repeat step from running on while the fragment is hidden,
            // even if no touch up event arrives.
            if (timer != null) timer.cancel();

        }
    }
}
