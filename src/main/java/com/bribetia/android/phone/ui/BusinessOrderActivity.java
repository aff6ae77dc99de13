/*
 * Runs one screen for a business order that is either created new, shown read-only, or edited,
 * chosen by the "type" extra. Start-up fires independent requests for industries, areas and three
 * tag groups, plus the order detail when an id is passed. Because these can return in any order,
 * the detail is rendered only once both it and the area list exist, and each tag group re-checks
 * its buttons against id lists that a detail may have filled earlier. User picks are held as id
 * lists and plain fields, joined into comma strings by getValues, checked by checkData and sent by
 * one of three requests. Before any request, UploadImg uploads a newly chosen licence image from
 * the camera or gallery and stores the server path it returns.
 */
package com.bribetia.android.phone.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.ui.data.CityModel;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.ui.data.ProvinceModel;
import com.bribetia.android.phone.ui.layout.FlexBoxLayout;
import com.bribetia.android.phone.util.BitmapUtil;
import com.bribetia.android.phone.util.ImageUtils;
import com.bribetia.android.phone.util.PictureUtils;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BusinessOrderActivity extends BaseActivity {

    /**
     * 行业
     */
    @BindView(R.id.tv_industry)
    TextView tv_industry;

    /**
     * Written by the worker thread that setDetail starts for a stored licence image, then read by
     * showImg on the main thread after the handler post.
     */
    Bitmap bitmap;


    /**
     * Set once in initView and read by setPageTitle, setDetail, showImage, the tag loaders,
     * onClick and UploadImg. 1 makes the form read-only and hides delete icons. 2 routes
     * submission to updateBusinessForm. Any other value, including the -1 default, submits through
     * addBusinessForm.
     */
    int type;


    @BindView(R.id.bo_area)
    TextView bo_area;

    @BindView(R.id.bo_area_layout)
    LinearLayout bo_area_layout;
    @BindView(R.id.bo_area_contain)
    FlexBoxLayout bo_area_contain;

    @BindView(R.id.bo_agetag)
    FlexBoxLayout ageTags;

    @BindView(R.id.bo_sextag)
    FlexBoxLayout sexTags;

    @BindView(R.id.bo_income)
    FlexBoxLayout incomeTags;

    @BindView(R.id.bo_discription)
    EditText bo_discription;

    @BindView(R.id.bo_discription_size)
    TextView bo_discription_size;

    @BindView(R.id.bo_img_add)
    RelativeLayout bo_img_add;

    @BindView(R.id.bo_img_con)
    FlexBoxLayout bo_img_con;

    @BindView(R.id.bo_quantity)
    EditText bo_quantity;

    @BindView(R.id.bo_refuse_content)
    TextView bo_refuse_content;

    @BindView(R.id.bo_refuse_content_container)
    LinearLayout bo_refuse_content_container;

    @BindView(R.id.bo_check_result_container)
    LinearLayout bo_check_result_container;


    @BindView(R.id.bo_check_result)
    TextView bo_check_result;

    @BindView(R.id.bo_company_name)
    EditText bo_company_name;

    @BindView(R.id.bo_title)
    TextView bo_title;

    @BindView(R.id.bo_left)
    TextView bo_left;

    @BindView(R.id.bo_right)
    TextView bo_right;

    /**
     * Holds the parsed detail until both it and the area list have arrived; whichever of the two
     * callbacks comes second hands it to setDetail.
     */
    private BusinessForm bf;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * network or worker threads run on the UI thread.
     */
    Handler handler = new Handler();

    // 行业
    List<String> industryDataList = new ArrayList<>();
    /**
     * Id to name, used to turn the industry id of a loaded detail back into display text.
     */
    Map<Integer, String> industryIdMap = new HashMap<>();
    /**
     * Name to id, for when only the label text of an industry is at hand.
     */
    Map<String, Integer> industryMap = new HashMap<>();
    /**
     * Filled in the same loop and order as industryDataList, so a position in the selection dialog
     * indexes either list.
     */
    List<IndustryDto> industryDtoList = new ArrayList<>();
    // 标签年龄
    List<String> ageModelLabelDataList = new ArrayList<>();
    /**
     * Each tag group follows one pattern: the DataList gives display order and the tag suffix of
     * each button, the IdMap turns detail ids into names, and the name map turns clicked text back
     * into ids. Names must be unique within a group, because a later duplicate name overwrites the
     * earlier id.
     */
    Map<Integer, String> ageModelLabelIdMap = new HashMap<>();
    Map<String, Integer> ageModelLabelMap = new HashMap<>();
    // 标签性别
    List<String> sexModelLabelDataList = new ArrayList<>();
    Map<Integer, String> sexModelLabelIdMap = new HashMap<>();
    Map<String, Integer> sexModelLabelMap = new HashMap<>();
    // 标签收益
    List<String> incomeModelLabelDataList = new ArrayList<>();
    Map<Integer, String> incomeModelLabelIdMap = new HashMap<>();
    Map<String, Integer> incomeModelLabelMap = new HashMap<>();

    // 地区
    private List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * Raw city list from the area response; every entry is also attached to its province and
     * indexed in cityNames and cityNameMaps.
     */
    private List<CityModel> cityList = new ArrayList<>();

    /**
     * Parallel to provinceList after sorting: entry k holds the cities of provinceList.get(k),
     * which the two-level picker relies on when it maps both option indexes back to a city.
     */
    private List<List<CityModel>> cityItemList = new ArrayList<>();

    /**
     * Non-empty only after the area response has been processed; loadDetail uses this to decide
     * whether setDetail can run at once.
     */
    private Map<Integer, String> cityNames = new HashMap<>();
    private Map<String, Integer> cityNameMaps = new HashMap<>();
    /**
     * Last positions chosen in the city picker, passed back to it so it reopens on the previous
     * choice.
     */
    private int currentProvinceItem = 0;
    private int currentCityItem = 0;
    private CityModel currentCity;
    private ProvinceModel currentProvince;

    // 商机单
    private Integer industryId;
    /**
     * Set only from a loaded detail; stays null for a new order and is sent as is by draft saves
     * and by updates.
     */
    private Integer editId;
    /**
     * Comma-joined ids as sent to the server; read from a detail in setDetail and rebuilt from the
     * id lists by getValues before every request.
     */
    private String tagAgeIdStr;
    private String tagSexIdStr;
    private String incomeIdStr;
    private String cityId;

    /**
     * Null while the quantity field is empty or not a number; see quantity(Editable).
     */
    private Integer quantity;
    private String discription;
    private String companyName;
    /**
     * Server-side path of the licence image. The delete icon clears it, UploadImg replaces it, and
     * checkData refuses to submit while it is empty.
     */
    private String imgUrl;

    // 全局变量保存数据

    // 年龄ids
    private List<Integer> tagAgeIds = new ArrayList<>();

    // 城市ids
    private List<Integer> cityIds = new ArrayList<>();

    // 收益
    private List<Integer> incomeIds = new ArrayList<>();


    // 性别ids
    private List<Integer> tagSexIds = new ArrayList<>();

    // 图片
    private String loaclUploadUrl;
    /**
     * Maps each delete icon to the container holding it and its preview, so the icon's click can
     * remove both at once.
     */
    private Map<ImageView, LinearLayout> imgMaps = new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.business_order;
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts the five lookups; their callbacks may land before or after the detail's, which
        // setDetail and the tag loaders are written to tolerate.
        loadInitData();
        Intent intent = getIntent();
        // -1 when no id extra is passed, which loadDetail treats as a new order and skips.
        int id = intent.getIntExtra("id", -1);
        type = intent.getIntExtra("type", -1);  // 1：查看详情  2：编辑详情  不传入：下单
        setPageTitle();
        loadDetail(id);
    }

    private void setPageTitle() {
        // Any type other than 1 or 2, including -1, keeps the order title.
        String title = "商机下单";
        switch (type) {
            case 1:
                title = "商机单查看";
                break;
            case 2:
                title = "商机单修改";
                break;
        }
        bo_title.setText(title);
    }

    private void loadDetail(int id) {
        // A new order has nothing to load.
        if (id == -1) {
            return;
        }
        Log.i("bgData", id + "");
        ApiManager.getApi().getBusinessFormDetail(id).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so that case is
                // routed to onFailure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                LogUtils.d("获取商机单详情 ： %s", JSONObject.toJSONString(baseResponse));
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // Re-parses the response's string form to reach its "data" object, then binds
                    // that object to BusinessForm.
                    JSONObject object = (JSONObject) JSONObject.parse(response.body().toString());
                    object = (JSONObject) object.get("data");
                    bf = JSONObject.parseObject(object.toString(), BusinessForm.class);
                    // Empty cityNames means the area response has not been processed yet; its
                    // callback calls setDetail once it has.
                    if (!cityNames.isEmpty()) {
                        setDetail(bf);
                    }
                } else {
                    ToastUtils.showShortToast(baseResponse.getMsg());
                    // A request the server rejects closes the page after showing its message.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
            }
        });
    }

    /**
     * Wraps the loaded bitmap in a preview through showImage and hides the add button, since only
     * one licence image is kept.
     */
    private void showImg() {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        showImage(imageView);
        bo_img_add.setVisibility(View.GONE);
    }

    private void setDetail(BusinessForm r) {
        // Copies the detail into the state fields that getValues, checkData and the submit calls
        // read, then renders each part of the form from them.
        editId = r.getId();
        industryId = r.getIndustryId();
        tagAgeIdStr = r.getTargetUserAge();
        incomeIdStr = r.getTargetUserIncome();
        tagSexIdStr = r.getTargetUserSex();
        // A stored count of 0 becomes null, so the quantity field stays empty instead of showing
        // "0".
        quantity = r.getBusinessNumber() == 0 ? null : r.getBusinessNumber();
        cityId = r.getTargetUserCityIds();
        companyName = r.getCompanyName();
        discription = r.getExplainContent();
        imgUrl = r.getBusinessLicensePath();
        tv_industry.setText(industryIdMap.get(this.industryId));
        if (quantity != null) {
            bo_quantity.setText(quantity.toString());
        }
        bo_company_name.setText(companyName);
        bo_discription.setText(discription);
        // When the status equals 11, the check result and refusal boxes are shown with the refusal
        // text, and the left button is hidden.
        if (r.getStatus().equals(11)) {
            bo_check_result_container.setVisibility(View.VISIBLE);
            bo_refuse_content_container.setVisibility(View.VISIBLE);
            bo_left.setVisibility(View.GONE);
            bo_refuse_content.setText(r.getYunRefuseContent() + "");
        }
        // 渲染
        // 1.地址
        for (String cid : cityId.split(",")) {
            // Stops at the first empty or "0" entry: "" splits into one empty entry and "0" into
            // one zero, so neither adds a city, while "12,34" adds two buttons and both ids.
            if (StringUtils.isEmpty(cid) || cid.equals("0")) {
                break;
            }
            // cityNames is complete here, because setDetail runs only after the area response has
            // filled it.
            addCityItem(Integer.parseInt(cid), cityNames.get(Integer.parseInt(cid)));
            cityIds.add(Integer.parseInt(cid));
        }
        // 2.标签 年龄
        for (String ageId : tagAgeIdStr.split(",")) {
            if (StringUtils.isEmpty(ageId)) {
                break;
            }
            // Finds the button by its position in the display list, which matches the "age_tag_"
            // suffix that loadAgeTags gives. If the labels have not loaded yet, the name is null,
            // indexOf gives -1 and no button matches; only the id is kept, and loadAgeTags checks
            // it later.
            String name = ageModelLabelIdMap.get(Integer.parseInt(ageId));
            int index = ageModelLabelDataList.indexOf(name);
            RadioButton tag = ageTags.findViewWithTag("age_tag_" + index);
            tagAgeIds.add(Integer.parseInt(ageId));
            if (tag != null) {
                tag.setChecked(true);
            }
        }

        // 3.标签 收益
        for (String incomeId : incomeIdStr.split(",")) {
            if (StringUtils.isEmpty(incomeId)) {
                break;
            }
            // Same lookup as for age; an id whose button does not exist yet is still recorded in
            // incomeIds.
            String name = incomeModelLabelIdMap.get(Integer.parseInt(incomeId));
            int index = incomeModelLabelDataList.indexOf(name);
            RadioButton tag = incomeTags.findViewWithTag("income_tag_" + index);
            incomeIds.add(Integer.parseInt(incomeId));
            if (tag != null) {
                tag.setChecked(true);
            }
        }

        // 4.标签 性别
        for (String sexId : tagSexIdStr.split(",")) {
            if (StringUtils.isEmpty(sexId)) {
                break;
            }
            // Same lookup for sex labels, recorded in tagSexIds for loadSexTags to pick up.
            String name = sexModelLabelIdMap.get(Integer.parseInt(sexId));
            int index = sexModelLabelDataList.indexOf(name);
            RadioButton tag = sexTags.findViewWithTag("sex_tag_" + index);
            tagSexIds.add(Integer.parseInt(sexId));
            if (tag != null) {
                tag.setChecked(true);
            }
        }
        // 5.图片
        if (!StringUtils.isEmpty(imgUrl)) {
            // Loading runs on its own thread because an http URL is read over the network, which
            // Android refuses on the main thread; the result comes back through the handler.
            new Thread(() -> {
                // Paths starting with "http" are downloaded; anything else is read as a local file
                // path.
                if (imgUrl.startsWith("http")) {
                    bitmap = BitmapUtil.getHttpBitmap(imgUrl);
                } else {
                    bitmap = BitmapUtil.getLoacalBitmap(imgUrl);
                }
                handler.post(() -> showImg());
            }).start();
        }
        // 只展示不能改
        if (type == 1) {
            bo_left.setVisibility(View.GONE);
            bo_right.setVisibility(View.GONE);
            tv_industry.setEnabled(false);
            bo_quantity.setEnabled(false);
            bo_company_name.setCursorVisible(false);
            bo_company_name.setFocusable(false);
            bo_company_name.setFocusableInTouchMode(false);
            bo_discription.setEnabled(false);
            bo_area_layout.setEnabled(false);
            bo_img_add.setVisibility(View.GONE);
            for (int i = 0; i < ageModelLabelDataList.size(); i++) {
                RadioButton tag = ageTags.findViewWithTag("age_tag_" + i);
                tag.setEnabled(false);
            }
            for (int i = 0; i < sexModelLabelDataList.size(); i++) {
                RadioButton tag = sexTags.findViewWithTag("sex_tag_" + i);
                tag.setEnabled(false);
            }
            for (int i = 0; i < incomeModelLabelDataList.size(); i++) {
                RadioButton tag = incomeTags.findViewWithTag("income_tag_" + i);
                tag.setEnabled(false);
            }
            // City buttons are found by the "city_tag_" + id tag that addCityItem set on them.
            for (Integer ci : cityIds) {
                RadioButton tag = bo_area_contain.findViewWithTag("city_tag_" + ci);
                tag.setEnabled(false);
            }
        }
    }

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
                    // Re-serialises the untyped data and parses it as a list of IndustryDto; the
                    // dialog list, the name map and the id map all get entries in that order.
                    industryDtoList = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()), IndustryDto.class);
                    for (IndustryDto dto : industryDtoList) {
                        industryDataList.add(dto.getName());
                        industryMap.put(dto.getName(), dto.getId());
                        industryIdMap.put(dto.getId(), dto.getName());
                    }
                    // A detail rendered before this list gets its industry name now.
                    if (industryId != null) {
                        tv_industry.setText(industryIdMap.get(industryId));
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
                // The area response ends the loading indicator whether it succeeds or not;
                // onFailure does the same.
                handler.post(BusinessOrderActivity.this::hideLoading);
                BaseResponse<Object> baseResponse = response.body();
                LogUtils.d("获取所有地区 信息 ： " + JSONObject.toJSONString(baseResponse));
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    JSONObject object = JSONObject.parseObject(JSONObject.toJSONString(baseResponse.getData()));
                    provinceList = JSONObject.parseArray(object.getString("provinces"), ProvinceModel.class);
                    // Indexes provinces by id so each city can be attached to its province through
                    // the city's pid.
                    Map<Integer, ProvinceModel> provinces = new HashMap<>();
                    for (ProvinceModel province : provinceList) {
                        provinces.put(province.getId(), province);
                    }
                    cityList = JSONObject.parseArray(object.getString("citys"), CityModel.class);
                    for (CityModel city : cityList) {
                        ProvinceModel province = provinces.get(city.getPid());
                        if (province.getCity() == null) {
                            province.setCity(new ArrayList<>());
                        }
                        province.getCity().add(city);
                        // Both directions are kept: id to name for rendering a detail, name to id
                        // for removing a clicked city button.
                        cityNames.put(city.getId(), city.getName());
                        cityNameMaps.put(city.getName(), city.getId());

                    }
                    // provinceList is rebuilt from the map and sorted by id, and cityItemList is
                    // then built in that same order, so the two line up index for index.
                    provinceList.clear();
                    provinceList.addAll(provinces.values());
                    // Example: provinces with ids 3, 1 and 2 come out as 1, 2, 3, and
                    // cityItemList.get(0) then holds the cities of province 1.
                    Collections.sort(provinceList, (r1, r2) -> r1.getId().compareTo(r2.getId()));
                    for (ProvinceModel province : provinceList) {
                        cityItemList.add(province.getCity());
                    }
                    // The detail arrived first; render it now that the city names exist.
                    if (!StringUtils.isEmpty(bf)) {
                        setDetail(bf);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BusinessOrderActivity.this::hideLoading);
                Log.e("bgData", "areaAll 请求失败 ", t);
            }
        });
        // 加载标签年龄
        ApiManager.getApi().getAgeTag().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> baseResponse = response.body();
                if (C.API.SUCCESS_CODE.equals(baseResponse.getCode())) {
                    // Each item is read for "name" and "id"; server order becomes the button order
                    // and the tag suffix.
                    JSONArray array = JSONObject.parseArray(JSONObject.toJSONString(baseResponse.getData()));
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jo = (JSONObject) array.get(i);
                        ageModelLabelDataList.add(jo.getString("name"));
                        ageModelLabelMap.put(jo.getString("name"), jo.getInteger("id"));
                        ageModelLabelIdMap.put(jo.getInteger("id"), jo.getString("name"));
                    }
                    // Buttons are built only after the maps are filled, because each button's
                    // checked state and clicks look ids up by name.
                    loadAgeTags();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });

        // 加载标签收益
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
                        JSONObject jo = (JSONObject) array.get(i);
                        incomeModelLabelDataList.add(jo.getString("name"));
                        incomeModelLabelMap.put(jo.getString("name"), jo.getInteger("id"));
                        incomeModelLabelIdMap.put(jo.getInteger("id"), jo.getString("name"));
                    }
                    // Same as the age group: maps first, then buttons.
                    loadIncomeTags();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });
        // 加载标签性别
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
                        JSONObject jo = (JSONObject) array.get(i);
                        sexModelLabelDataList.add(jo.getString("name"));
                        sexModelLabelMap.put(jo.getString("name"), jo.getInteger("id"));
                        sexModelLabelIdMap.put(jo.getInteger("id"), jo.getString("name"));
                    }
                    // Same as the age group: maps first, then buttons.
                    loadSexTags();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e("bgData", "getIndustry 请求失败 ", t);
            }
        });
    }

    /**
     * Builds one button per sex label in list order, tags each "sex_tag_" + position so setDetail
     * can find it, and pre-checks those whose id a detail already added to tagSexIds.
     */
    private void loadSexTags() {
        int i = 0;
        for (String name : sexModelLabelDataList) {
            RadioButton rb_btn = new RadioButton(this);
            setRaidBtnAttribute(rb_btn, name, i);
            rb_btn.setTag("sex_tag_" + i);
            sexTags.addView(rb_btn);
            rb_btn.setChecked(tagSexIds.contains(sexModelLabelMap.get(name)));
            rb_btn.setEnabled(type != 1); // tags loaded after a viewed detail stay read-only too
            rb_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb_btn = (RadioButton) v;
                    String name = rb_btn.getText().toString();
                    Integer id = sexModelLabelMap.get(name);
                    // A RadioButton checks itself on click but never unchecks, so a second click
                    // has to clear it by hand. Because id is an Integer, remove matches by value:
                    // with tagSexIds [2, 5], clicking the label with id 5 leaves [2], whereas an
                    // int argument would be read as a position.
                    if (tagSexIds.contains(id)) {
                        tagSexIds.remove(id);
                        rb_btn.setChecked(false);
                        rb_btn.forceLayout();
                    } else {
                        tagSexIds.add(id);
                    }
                }
            });
            rb_btn.setLayoutParams(rb_btn.getLayoutParams());
            i++;
        }
    }

    /**
     * Same scheme as loadSexTags, for age labels with "age_tag_" tags and tagAgeIds.
     */
    private void loadAgeTags() {
        int i = 0;
        for (String name : ageModelLabelDataList) {
            RadioButton rb_btn = new RadioButton(this);
            setRaidBtnAttribute(rb_btn, name, i);
            rb_btn.setTag("age_tag_" + i);
            ageTags.addView(rb_btn);
            rb_btn.setChecked(tagAgeIds.contains(ageModelLabelMap.get(name)));
            rb_btn.setEnabled(type != 1); // tags loaded after a viewed detail stay read-only too
            rb_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb_btn = (RadioButton) v;
                    String name = rb_btn.getText() + "";
                    Integer id = ageModelLabelMap.get(name);
                    // Same toggle; remove(Integer) takes the value out, not a position.
                    if (tagAgeIds.contains(id)) {
                        tagAgeIds.remove(id);
                        rb_btn.setChecked(false);
                        rb_btn.forceLayout();
                    } else {
                        tagAgeIds.add(id);
                    }
                }
            });
            rb_btn.setLayoutParams(rb_btn.getLayoutParams());
            i++;
        }
    }

    /**
     * Same scheme for income labels, with "income_tag_" tags and incomeIds.
     */
    private void loadIncomeTags() {
        int i = 0;
        for (String name : incomeModelLabelDataList) {
            RadioButton rb_btn = new RadioButton(this);
            setRaidBtnAttribute(rb_btn, name, i);
            rb_btn.setTag("income_tag_" + i);
            incomeTags.addView(rb_btn);
            rb_btn.setChecked(incomeIds.contains(incomeModelLabelMap.get(name)));
            rb_btn.setEnabled(type != 1); // tags loaded after a viewed detail stay read-only too
            rb_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb_btn = (RadioButton) v;
                    String name = rb_btn.getText() + "";
                    Integer id = incomeModelLabelMap.get(name);
                    // Same toggle as the other groups, keyed by the label text.
                    if (incomeIds.contains(id)) {
                        incomeIds.remove(id);
                        rb_btn.setChecked(false);
                        rb_btn.forceLayout();
                    } else {
                        incomeIds.add(id);
                    }
                }
            });
            rb_btn.setLayoutParams(rb_btn.getLayoutParams());
            i++;
        }
    }

    /**
     * Styles a tag button. The transparent button drawable hides the radio circle, so only the
     * selector background and text colour show whether it is checked. Width 240 and height 80 are
     * in pixels, not dp. i becomes the view id; -1, which city buttons pass, leaves the id unset.
     */
    private void setRaidBtnAttribute(RadioButton rb_btn, String name, int i) {
        if (rb_btn == null) {
            return;
        }
        rb_btn.setBackgroundResource(R.drawable.select_selector_square);
        rb_btn.setTextColor(getResources().getColorStateList(R.drawable.txt_select_selector));
        rb_btn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));//将按钮隐藏
        rb_btn.setWidth(240);
        rb_btn.setHeight(80);
        rb_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        if (i != -1) {
            rb_btn.setId(i);
        }
        rb_btn.setText(name);
        rb_btn.setGravity(Gravity.CENTER);
    }

    public void testPermission() {
        String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // Runtime permissions exist only from Android 6.0, so older versions skip the check. For
        // each permission still missing, all three are requested with code 1. Nothing waits for
        // the answer, so the caller carries on at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                            1);
                }
            }
        }
    }


    /**
     * 从menu/popomenu.xml里获取绑定的菜单项并在addview的时候与OnMenuItemClickLisener绑定
     */
    public void ShowMenu(View v) {
        // new出PopupMenu对象，构造方法第二个参数v--让PopupMenu依附在哪个view上
        PopupMenu m = new PopupMenu(this, v);
        // 获取菜单布局，因为是要加载menu/popomenu.xml这个布局，所以要拿到菜单填充器
        MenuInflater inflater = m.getMenuInflater();
        // 填充菜单，通过m.getMenu()获取菜单视图绑定到PopupMenu对象里以便管理
        inflater.inflate(R.menu.popomenu, m.getMenu());
        // 单击菜单项事件监听
        m.setOnMenuItemClickListener(item -> {
            // The camera choice goes through the permission flow in showTakePicture. The gallery
            // choice starts a picker whose result arrives in onActivityResult with request code 2.
            switch (item.getItemId()) {
                case R.id.menu_camera:
                    showTakePicture();
                    break;
                case R.id.menu_photo: {
                    Intent intent;
                    // Before KitKat a GET_CONTENT chooser limited to image types is used; from
                    // KitKat on, a pick from the external images collection.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    startActivityForResult(intent, 2);
                    break;
                }
            }
            return false;
        });
        m.show();
    }

    /**
     * Target file for the camera picture; set by startTake and read when request code 1 returns,
     * then compressed.
     */
    protected File cameraFile;

    /**
     * 获取图片的返回回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult : " + requestCode + " ----- " + resultCode);
        // Cancelled picks and shots change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (photoPath != null) {
                    LogUtils.d(cameraFile.toString());
                }
                // Luban compresses the picture and hands the resulting file to onSuccess. The
                // compressed copy, not the camera file, becomes loaclUploadUrl, which UploadImg
                // later sends.
                Luban.with(this).load(cameraFile).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Records the compressed file as pending upload and previews it; the
                        // existing imgUrl stays until UploadImg replaces it.
                        photoPath = file.getAbsolutePath();
                        Drawable drawable = Drawable.createFromPath(photoPath);
                        loaclUploadUrl = photoPath;
                        ImageView imageView = new ImageView(BusinessOrderActivity.this);
                        imageView.setImageDrawable(drawable);
                        showImage(imageView);
                        bo_img_add.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
            } else if (requestCode == 2) {
                //返回的是uri
                if (data != null) {
                    Uri uri = data.getData();
                    // A Uri without an authority is ignored.
                    if (TextUtils.isEmpty(uri.getAuthority())) {
                        return;
                    }
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    // The path queried here is only logged; the file to compress comes from
                    // getFileByUri.
                    Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                    LogUtils.d("path : " + path);
                    Luban.with(this).load(getFileByUri(uri, this)).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            photoPath = file.toString();
                            Drawable drawable = Drawable.createFromPath(photoPath);
                            loaclUploadUrl = photoPath;
                            ImageView imageView = new ImageView(BusinessOrderActivity.this);
                            imageView.setImageDrawable(drawable);
                            showImage(imageView);
                            bo_img_add.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("图片压缩失败", e);
                        }
                    }).launch();
                }
            }
        }
    }

    /**
     * Wraps an image in a container and inserts it at childCount - 1, clamped to 0: with 3
     * children it goes to index 2, before the last child, and with none to index 0. The preview is
     * 100 dp square with a 10 dp top margin. Outside view mode, a 20 dp delete icon with a -10 dp
     * left margin is added beside it and registered in imgMaps.
     */
    public void showImage(ImageView imageView) {
        int index = this.bo_img_con.getChildCount() - 1 < 0 ? 0 : this.bo_img_con.getChildCount() - 1;
        LinearLayout imgContainer = new LinearLayout(BusinessOrderActivity.this);
        imgContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams imageView_LayoutParams = new LinearLayout.LayoutParams(getPixelsFromDp(100), getPixelsFromDp(100));
        imageView_LayoutParams.setMargins(getPixelsFromDp(0), getPixelsFromDp(10), getPixelsFromDp(0), getPixelsFromDp(0));
        imageView.setLayoutParams(imageView_LayoutParams);


        imgContainer.addView(imageView);
        if (type != 1) {
            ImageView del = new ImageView(BusinessOrderActivity.this);
            LinearLayout.LayoutParams del_LayoutParams = new LinearLayout.LayoutParams(getPixelsFromDp(20), getPixelsFromDp(20));
            del_LayoutParams.setMargins(getPixelsFromDp(-10), getPixelsFromDp(0), getPixelsFromDp(5), getPixelsFromDp(0));
            del.setImageResource(R.mipmap.delete);
            del.setLayoutParams(del_LayoutParams);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the container removes the preview and the icon together. Clearing
                    // both paths makes checkData require a new licence, and the add button shows
                    // again.
                    LinearLayout linearLayout = imgMaps.get(del);
                    bo_img_con.removeView(linearLayout);
                    //去除已上传的url
                    loaclUploadUrl = null;
                    imgUrl = null;
                    bo_img_add.setVisibility(View.VISIBLE);
                }
            });
            imgContainer.addView(del);
            imgMaps.put(del, imgContainer);
        }
        this.bo_img_con.addView(imgContainer, index);
    }

    /**
     * Ignores the picker while the area lists are not loaded. A city already in cityIds is not added
     * a second time.
     */
    private void showCityPickerView(TextView editText) {

        if (provinceList == null || cityItemList.isEmpty()) {
            ToastUtils.showShortToast("加载中...请稍后再试！");
            return;
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // 返回的分别是三个级别的选中位置
            String tx = cityItemList.get(options1).get(options2).getName();
            // options1 indexes both provinceList and cityItemList, and options2 the city within
            // that province; for example (1, 3) picks the fourth city of the second province by
            // id.
            currentCity = cityItemList.get(options1).get(options2);
            currentProvince = provinceList.get(options1);
            if (!cityIds.contains(currentCity.getId())) {
                cityIds.add(currentCity.getId());
                addCityItem(currentCity.getId(), tx);
            }
            // Stored so the next picker opens on this position.
            currentProvinceItem = options1;
            currentCityItem = options2;

        })
                .setTitleText("城市")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(currentProvinceItem, currentCityItem)
                .build();

        // Passing the parallel lists makes the second column follow the selected province.
        pvOptions.setPicker(provinceList, cityItemList);//二级选择器
        pvOptions.show();
    }

    /**
     * Adds a checked city button tagged "city_tag_" + id, which setDetail uses to find it in view
     * mode. The container's layout params are cast to LinearLayout.LayoutParams, so its parent
     * must be a LinearLayout; its bottom margin becomes 20 px while it holds cities.
     */
    private void addCityItem(Integer id, String cityName) {
        RadioButton rb_btn = new RadioButton(this);
        setRaidBtnAttribute(rb_btn, cityName, -1);
        bo_area_contain.addView(rb_btn);
        LinearLayout.LayoutParams conParams = (LinearLayout.LayoutParams) bo_area_contain.getLayoutParams();
        conParams.setMargins(0, 0, 0, 20);
        bo_area_contain.setLayoutParams(conParams);
        rb_btn.setChecked(true);
        rb_btn.setTag("city_tag_" + id);
        rb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb_btn = (RadioButton) v;
                String name = rb_btn.getText() + "";
                // The id is found again from the button's text; two cities with the same name map
                // to whichever was stored last.
                Integer id = cityNameMaps.get(name);
                // A click removes the city outright instead of toggling it.
                if (cityIds.contains(id)) {
                    cityIds.remove(id);
                    bo_area_contain.removeView(rb_btn);
                    rb_btn.forceLayout();
                }
                // With the last city gone, the bottom margin returns to 0.
                if (bo_area_contain.getChildCount() == 0) {
                    conParams.setMargins(0, 0, 0, 0);
                    bo_area_contain.setLayoutParams(conParams);
                }
            }
        });
        rb_btn.setLayoutParams(rb_btn.getLayoutParams());
    }

    /**
     * 通过uri获取文件
     */
    public static File getFileByUri(Uri uri, Context mContext) {
        // Resolves a picker Uri to a File. A file Uri is decoded, and if MediaStore has rows with
        // that path, the path from the last matching row is used. A content Uri is asked for its
        // DATA column. Other schemes, or no path found, give null.
        String path = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String file_path = uri.getEncodedPath();
            if (file_path != null) {
                path = Uri.decode(file_path);
                ContentResolver cr = mContext.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content Uri built from the row id is only printed.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = mContext.getContentResolver()
                    .query(uri, proj, null, null, null);
            // An empty cursor leaves path null, so null is returned.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            if (path != null) {
                return new File(path);
            }

        }

        return null;
    }

    /**
     * The camera is started at once only when all three permissions are held; otherwise it starts
     * from the permission result.
     */
    private void showTakePicture() {
        // Request code 10 is the one onRequestPermissionsResult checks before starting the camera.
        PermissionGen.with(this)
                .addRequestCode(10)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
        if (granted(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startTake();
        }
    }

    /**
     * Answer to showTakePicture's request: the camera starts once its own permission is granted. The
     * storage ones are not waited for, as Android 13 and later never grant them to this target.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10 && granted(Manifest.permission.CAMERA)) {
            startTake();
        }
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE. The camera writes to a FileProvider
     * Uri for cameraFile; that authority string must match the provider declared for this app. The
     * result arrives in onActivityResult as request code 1.
     */
    private void startTake() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            cameraFile = PictureUtils.createPublicImageFile();
            photoPath = cameraFile.getAbsolutePath();
            pictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                    "com.bribetia.android.phone.provider", cameraFile));
            startActivityForResult(pictureIntent, 1);
        }
    }

    /**
     * Path of the latest camera target or compressed file; overwritten by startTake and by both
     * compress callbacks.
     */
    private String photoPath;

    @OnClick({R.id.business_order_back, R.id.tv_industry, R.id.bo_area_layout, R.id.bo_img_add, R.id.bo_left, R.id.bo_right})
    public void onClick(View v) {
        // The left and right buttons differ only in buttonType, which UploadImg reads to choose
        // between a draft save and a submit; the image upload runs on a new thread before the form
        // request.
        switch (v.getId()) {
            case R.id.business_order_back:
                boFinish();
                break;
            case R.id.tv_industry:
                selectIndustry();
                break;
            case R.id.bo_area_layout:
                // View mode ignores area and image taps; the industry view is disabled by
                // setDetail instead.
                if (type == 1) {
                    break;
                }
                showCityPickerView(bo_area);
                break;
            case R.id.bo_img_add:
                if (type == 1) {
                    break;
                }
                // Permissions are requested without waiting for an answer, and the menu shows at
                // once.
                testPermission();
                ShowMenu(v);
                break;
            case R.id.bo_left:
                runOnUiThread(this::showLoading);
                buttonType = 1;
                runOnUiThread(() -> new Thread(new UploadImg()).start());
                break;
            case R.id.bo_right:
                runOnUiThread(this::showLoading);
                buttonType = 2;
                runOnUiThread(() -> new Thread(new UploadImg()).start());
                break;
        }
    }

    /**
     * 检测数据合法性
     */
    private int checkData() {
        //必填
        if (StringUtils.isEmpty(industryId)) {
            // Checks run in the order industry, sex, age, income, city, quantity, description,
            // company, licence. The first failure shows a toast and returns 0; 1 means all passed.
            // It reads the comma strings, not the id lists, so getValues must run first.
            ToastUtils.showLongToast("请选择行业");
            return 0;
        }
        if (StringUtils.isEmpty(tagSexIdStr)) {
            ToastUtils.showLongToast("请选择性别");
            return 0;
        }
        if (StringUtils.isEmpty(tagAgeIdStr)) {
            ToastUtils.showLongToast("请选择年龄");
            return 0;
        }
        if (StringUtils.isEmpty(incomeIdStr)) {
            ToastUtils.showLongToast("请选择收入");
            return 0;
        }
        if (StringUtils.isEmpty(cityId)) {
            ToastUtils.showLongToast("请选择城市");
            return 0;
        }
        if (StringUtils.isEmpty(quantity)) {
            ToastUtils.showLongToast("请输入商机数量");
            return 0;
        }
        // A parsed 0 is rejected here; null was handled above.
        if (quantity == 0) {
            ToastUtils.showLongToast("商机数量需大于0");
            return 0;
        }
        // Spaces, CR and LF are stripped only for this test: "  \n" leaves length 0, so the field
        // is cleared and submission stops, while "a b" passes and is sent unchanged.
        if (StringUtils.isEmpty(discription) || discription.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "").length() == 0) {
            ToastUtils.showLongToast("请输入商机说明");
            TextView bo_name = findViewById(R.id.bo_discription);
            bo_name.setText("");
            return 0;
        }
        // Only spaces are stripped for this test; an all-space name clears the field and is
        // rejected.
        if (StringUtils.isEmpty(companyName) || companyName.replaceAll(" ", "").length() == 0) {
            ToastUtils.showLongToast("请输入企业名称");
            TextView bo_name = findViewById(R.id.bo_company_name);
            bo_name.setText("");
            return 0;
        }
        // 营业执照
        if (StringUtils.isEmpty(imgUrl)) {
            ToastUtils.showLongToast("请上传营业执照");
            return 0;
        }
        return 1;
    }

    // 选择行业
    private void selectIndustry() {
        // 行业选择监听
        TBaseAdapter.OnAdapterItemClickListener listener = (vh, position, data, tDialog) -> {
            // position indexes industryDtoList because it shares its order with industryDataList,
            // which the dialog shows.
            tv_industry.setText(data.toString());
            industryId = industryDtoList.get(position).getId();
            tDialog.dismiss();
        };
        selectData(industryDataList, listener, "选择行业");
    }

    //选择器
    private void selectData(List<String> stringList, TBaseAdapter.OnAdapterItemClickListener listener, String title) {
        // Shows a bottom dialog at 40% of screen height and full width, sized against the current
        // activity from APP; the listener receives the clicked position and text.
        LogUtils.d("stringList size is " + stringList.size());
        new TListDialog.Builder(getSupportFragmentManager())
                .setListLayoutRes(R.layout.dialog_single_select, 1)   //设置列表布局（纵向）
                .setScreenHeightAspect(APP.getInstance().getCurActivity(), 0.4f)        //设置屏幕高度比
                .setScreenWidthAspect(APP.getInstance().getCurActivity(), 1f)//设置屏幕宽度比
                .setGravity(Gravity.BOTTOM)                                             //设置底部弹出
                .setOnBindViewListener(viewHolder -> viewHolder.setText(R.id.title, title))
                .setAdapter(new TBaseAdapter<String>(R.layout.item_simple_text, stringList) {
                    @Override
                    protected void onBind(BindViewHolder viewHolder, int position, String itemData) {
                        viewHolder.setText(R.id.tv, itemData);
                    }
                })               //系统提供基于TAdapter基类的万能适配器TBaseAdapter
                .setOnAdapterItemClickListener(listener)        //设置Item点击事件
                .create()
                .show();
    }

    /**
     * 1 from the left button, 2 from the right. UploadImg sends 1 to addBusinessFormRaft and
     * anything else to add or update, depending on type.
     */
    int buttonType;

    private void addBusinessForm() {
        // Must precede checkData, which reads the comma strings this rebuilds from the id lists.
        getValues();
        int done = checkData();
        // 校验合法性
        if (done == 0) return;

        // The loading indicator is shown only after validation has passed.
        handler.post(this::showLoading);

        ApiManager.getApi().addBusinessForm(industryId, tagSexIdStr, cityId, quantity, tagAgeIdStr, incomeIdStr, companyName, discription, imgUrl).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                handler.post(BusinessOrderActivity.this::hideLoading);

                Log.i("bgData", response.body().toString());
                // Success is judged by a "code" of 0 read from the body's string form. Success
                // closes the page; any other code shows the server message and keeps the form
                // open.
                JSONObject object = (JSONObject) JSON.parse(response.body().toString());
                Integer code = object.getInteger("code");
                if (code != null && code.equals(0)) {
                    ToastUtils.showShortToast("提交成功！");
                    boFinish();
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BusinessOrderActivity.this::hideLoading);
            }
        });
    }

    /**
     * Joins each id list into its string field with a leading comma and then drops it: tagSexIds
     * [3, 5] gives ",3,5" and then "3,5", while an empty list leaves "". Returns the age string,
     * which updateBusinessForm passes on as tagStr.
     */
    private String getValues() {
        tagSexIdStr = "";
        if (!tagSexIds.isEmpty()) {
            for (Integer id : tagSexIds) {
                tagSexIdStr += "," + id;
            }
            tagSexIdStr = tagSexIdStr.substring(1);
        }

        tagAgeIdStr = "";
        if (!tagAgeIds.isEmpty()) {
            for (Integer id : tagAgeIds) {
                tagAgeIdStr += "," + id;
            }
            tagAgeIdStr = tagAgeIdStr.substring(1);
        }

        cityId = "";
        if (!cityIds.isEmpty()) {
            for (Integer id : cityIds) {
                cityId += "," + id;
            }
            if (!cityIds.isEmpty()) {
                cityId = cityId.substring(1);
            }
        }

        incomeIdStr = "";
        if (!incomeIds.isEmpty()) {
            for (Integer id : incomeIds) {
                incomeIdStr += "," + id;
            }
            if (!incomeIdStr.isEmpty()) {
                incomeIdStr = incomeIdStr.substring(1);
            }
        }
        return tagAgeIdStr;
    }


    // 保存
    private void addBusinessFormRaft() {
        // There is no checkData call here, so a partly filled form can be saved; editId is null
        // for a new order.
        handler.post(this::showLoading);
        getValues();

        ApiManager.getApi().addBusinessFormRaft(editId, industryId, tagSexIdStr, cityId, quantity, tagAgeIdStr, incomeIdStr, companyName, discription, imgUrl).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                handler.post(BusinessOrderActivity.this::hideLoading);

                Log.i("bgData", response.body().toString());
                JSONObject object = (JSONObject) JSON.parse(response.body().toString());
                Integer code = object.getInteger("code");
                // Same success rule as addBusinessForm: a "code" of 0 closes the page, anything
                // else shows the message.
                if (code != null && code.equals(0)) {
                    ToastUtils.showShortToast("保存成功！");
                    boFinish();
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BusinessOrderActivity.this::hideLoading);
            }
        });
    }

    // 保存
    private void updateBusinessForm() {
        // Same validation as addBusinessForm. editId, set by setDetail, names the order being
        // changed.
        String tagStr = getValues();
        int done = checkData();
        // 校验合法性
        if (done == 0) return;

        handler.post(this::showLoading);

        ApiManager.getApi().updateBusinessForm(editId, industryId, tagSexIdStr, cityId, quantity, tagStr, incomeIdStr, companyName, discription, imgUrl).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                handler.post(BusinessOrderActivity.this::hideLoading);

                Log.i("bgData", response.body().toString());
                JSONObject object = (JSONObject) JSON.parse(response.body().toString());
                Integer code = object.getInteger("code");
                if (code != null && code.equals(0)) {
                    ToastUtils.showShortToast("保存成功！");
                    boFinish();
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                handler.post(BusinessOrderActivity.this::hideLoading);
            }
        });
    }


    // 页面关闭
    private void boFinish() {
        finish();
    }

    /**
     * Runs on a worker thread. When a local file is pending, it is encoded as base64, sent with a
     * blocking execute, and the returned "mediumImgPath" becomes imgUrl before the form request is
     * started on the UI thread. loaclUploadUrl is not cleared afterwards, so pressing a button
     * again uploads the file again.
     */
    private class UploadImg extends Thread {
        @Override
        public void run() {
            super.run();
            runOnUiThread(() -> showLoading());
            try {
                if (!StringUtils.isEmpty(loaclUploadUrl)) {
                    String imagePath = loaclUploadUrl;
                    LogUtils.d("imagePath : %s", imagePath);
                    String imageString = ImageUtils.bitmapToString(imagePath);
                    String prefix = "data:";
                    // Example: "a.PNG" lowercases to end in "png" and gets
                    // "data:image/png;base64,", while "a.jpg" or any other ending gets image/jpeg.
                    if (imagePath.toLowerCase().endsWith("png")) {
                        prefix += "image/png";
                    } else {
                        prefix += "image/jpeg";
                    }
                    prefix += ";base64,";
                    imageString = prefix + imageString;
                    // Base64 output may be wrapped with line breaks; stripping CR and LF keeps the
                    // data URI on one line.
                    imageString = imageString.replaceAll("\r|\n", "");
                    LogUtils.d("imageString ： %s", imageString);
                    Call<BaseResponse<Object>> call = ApiManager.getApi().upload(imageString);
                    BaseResponse<Object> baseResponse = call.execute().body();
                    LogUtils.d("上传图片结果" + baseResponse.toString());
                    // A refused upload shows the server message and returns without submitting;
                    // finally still hides the loading indicator.
                    if (!baseResponse.getCode().equals(C.API.SUCCESS_CODE)) {
                        ToastUtils.showShortToast(baseResponse.getMsg());
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(baseResponse.getData()));
                    imgUrl = jsonObject.getString("mediumImgPath");
                    LogUtils.d("上传完");
                }
                // 1 saves without validation; otherwise type 2 updates and any other type adds.
                if (buttonType == 1) {
                    runOnUiThread(() -> addBusinessFormRaft());
                } else {
                    if (type != 2) {
                        runOnUiThread(() -> addBusinessForm());
                    } else {
                        runOnUiThread(() -> updateBusinessForm());
                    }
                }
            } catch (Exception e) {
                // Any exception from encoding, the upload or parsing the reply ends here with a
                // toast, and no form request is sent.
                runOnUiThread(() -> hideLoading());
                LogUtils.d("上传出错", e);
                runOnUiThread(() -> ToastUtils.showLongToast("上传图片出错，请重试"));
            } finally {
                // Runs on every path; the add and update methods show the indicator again when
                // they post their own request.
                runOnUiThread(() -> hideLoading());
            }
        }
    }

    public void quantity(Editable s) {
        try {
            // "12" gives 12, while "", non-digits or a value beyond int range throw
            // NumberFormatException and give null, which checkData reports as missing.
            quantity = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            quantity = null;
        }

    }

    public void discription(Editable s) {
        // The counter shows the length over 120: 15 characters give "15/120", empty text "0/120".
        discription = s.toString();
        if (StringUtils.isEmpty(discription)) {
            bo_discription_size.setText("0/120");
        } else {
            bo_discription_size.setText(discription.length() + "/120");
        }
    }

    public void companyName(Editable s) {
        // Stored untrimmed; spaces are stripped only inside checkData's test.
        companyName = s.toString();

    }

    private int getPixelsFromDp(int px) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts dp to pixels as dp * densityDpi / 160 with integer division: 100 at 480 dpi
        // gives 300, 10 at 200 dpi gives 12 (12.5 truncated), and -10 at 480 dpi gives -30. The
        // parameter holds dp despite its name.
        return (px * metrics.densityDpi) / 160;
    }
}
