/*
 * Runs a registration form and submits its values to the server. An industry radio group is filled
 * from a network call, and report and model radio groups are filled from values polled on a
 * background thread. Name, age, work text and sex reach one UserInfoDto through bound callbacks,
 * and the next-step click validates that object and sends it. The industry call and the polling
 * thread start together in initView and can finish in either order. A successful update opens
 * IdentificationActivity and closes this screen.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.ui.data.IndustryDto;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.radio_group_hangye)
    MultiLineRadioGroup hangyeRadioGroup;
    @BindView(R.id.radio_group_report)
    MultiLineRadioGroup reortRadioGroup;
    @BindView(R.id.rg_model)
    MultiLineRadioGroup modelRadioGroup;
    @BindView(R.id.work_et)
    EditText workEt;

    /**
     * Shared draft object. The text and sex callbacks fill it as the user types, and onClick reads
     * it when submitting.
     */
    UserInfoDto userInfo = new UserInfoDto();

    /**
     * Links each industry name shown in the group back to its id. If a name appears twice, the id
     * of its last occurrence wins, because put overwrites.
     */
    Map<String, Integer> nameKeyMap = new HashMap<>();
    List<String> modelNameList = new ArrayList<>();
    List<String> reportNameList = new ArrayList<>();
    /**
     * Created with the activity, so it posts to the thread that built the activity, where the
     * views may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void initView() {
        super.initView();
        setStatusBar(getResources().getColor(R.color.white));
        runOnUiThread(this::showLoading);
        //获取行业信息
        ApiManager.getApi().getIndustry().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is passed to onFailure wrapped in an HttpException, so the
                // loading view is hidden and the error toast is shown on that path too.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                runOnUiThread(() -> hideLoading());
                BaseResponse<Object> body = response.body();
                List<String> list = new ArrayList<>();
                if (C.API.SUCCESS_CODE.equals(body.getCode())) {
                    // getData is typed Object, so it is written back to JSON and parsed again to
                    // get IndustryDto objects.
                    List<IndustryDto> industryList = JSONObject.parseArray(
                            JSONObject.toJSONString(body.getData()), IndustryDto.class);

                    for (IndustryDto ind : industryList) {
                        list.add(ind.getName());
                        nameKeyMap.put(ind.getName(), ind.getId());
                    }
                    // The group is filled only on the success code. Any other code hides the
                    // loading view and leaves the group empty, with no toast.
                    hangyeRadioGroup.addAll(list);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                runOnUiThread(() -> hideLoading());
                Log.e("bgData", "getIndustry 请求失败 ", t);
                ToastUtils.showShortToast("获取行业失败");
            }
        });

        //检查model和report是否已经读完
        new Thread(() -> loadModelAndReport()).start();
    }

    /**
     * Runs on the background thread. It reads both stored values every 500 ms, recursing until
     * both parse to non-null lists, and then posts showModelAndReport so the radio groups are
     * filled on handler's thread.
     */
    private void loadModelAndReport() {
        modelNameList = JSONObject.parseArray(helper.getString("INTEREST_MODEL"), String.class);
        reportNameList = JSONObject.parseArray(helper.getString("INTEREST_REPORT"), String.class);
        if (modelNameList == null || reportNameList == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            loadModelAndReport();
        } else {
            handler.post(() -> showModelAndReport());
        }
    }

    private void showModelAndReport() {
        reortRadioGroup.addAll(reportNameList);
        modelRadioGroup.addAll(modelNameList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @OnClick(R.id.btn_next_step)
    public void onClick(View view) {
        // A checked industry radio replaces any name that work stored from the text field, and
        // supplies the id looked up in nameKeyMap. With nothing checked, the typed name is sent
        // with whatever id userInfo already holds.
        if (!hangyeRadioGroup.getCheckedValues().isEmpty()) {
            String industry = hangyeRadioGroup.getCheckedValues().get(0);
            Integer key = nameKeyMap.get(industry);
            userInfo.setIndustryName(industry);
            userInfo.setIndustryId(key);
        }
        //关注的分析报告
        if (!reortRadioGroup.getCheckedValues().isEmpty()) {
            // Joins every checked report with commas; for example, checked A and B become "A,B".
            // Unlike the model group, every checked value is kept.
            StringBuilder sb = new StringBuilder();
            for (String s : reortRadioGroup.getCheckedValues()) {
                if (sb.length() == 0) {
                    sb.append(s);
                } else {
                    sb.append(",").append(s);
                }
            }
            userInfo.setInterestedAnalysisData(sb.toString());
        }
        //关注的分析模型
        if (!modelRadioGroup.getCheckedValues().isEmpty()) {
            // Only the first checked model is sent.
            String s = modelRadioGroup.getCheckedValues().get(0);
            userInfo.setInterestedUserData(s);
        }

        // Validation runs after the radio values are copied, so a failed check still leaves them
        // in userInfo. Only the first missing field, in the order name, sex, age, is reported.
        if (StrUtil.isEmpty(userInfo.getName())) {
            ToastUtils.showShortToast("请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(userInfo.getSex())) {
            ToastUtils.showShortToast("请选择性别");
            return;
        }
        if (StringUtils.isEmpty(userInfo.getAge())) {
            ToastUtils.showShortToast("请输入年龄");
            return;
        }

        ApiManager.getApi().updateUserInfo(
                userInfo.getName(), userInfo.getSex(), userInfo.getAge(), userInfo.getIndustryId(),
                userInfo.getIndustryName(), userInfo.getHistoryIndustryId(), userInfo.getHistoryIndustryName(),
                userInfo.getInterestedUserData(), userInfo.getInterestedAnalysisData()
        ).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A missing body is handled the same way as in the industry call.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                runOnUiThread(() -> hideLoading());
                BaseResponse<Object> body = response.body();
                if (C.API.SUCCESS_CODE.equals(body.getCode())) {

                    Intent intent = new Intent(RegisterActivity.this, IdentificationActivity.class);
                    // Passes source 0 to IdentificationActivity. finish removes this screen, so
                    // Back does not return to it.
                    intent.putExtra("source", 0);
                    startActivity(intent);
                    RegisterActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                runOnUiThread(() -> hideLoading());
                Log.e("bgData", "updateInfo 请求失败 ", t);
                ToastUtils.showShortToast("请求失败");
            }
        });
    }

    /**
     * Called on every text change, so the stored name always matches the current field text,
     * including empty text.
     */
    public void name(Editable editable) {
        userInfo.setName(editable.toString());
    }

    public void age(Editable editable) {
        // Empty text returns early, so clearing the field keeps the last parsed age instead of
        // resetting it.
        if (StrUtil.isEmpty(editable.toString())) return;
        userInfo.setAge(Integer.parseInt(editable.toString()));
    }

    // The work field text is stored as the industry name
    public void work(Editable editable) {
        // Because onClick runs later, a checked industry radio overrides this value at submit
        // time.
        userInfo.setIndustryName(editable.toString());
    }

    /**
     * The value is chosen by the button's id alone: man sets 1 and women sets 2.
     */
    @OnCheckedChanged({R.id.select_man, R.id.select_women})
    public void onSexChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.select_man:
                userInfo.setSex(1);
                break;
            case R.id.select_women:
                userInfo.setSex(2);
                break;
        }
    }

    /**
     * Clears the group's check only when b is true; otherwise the selection is left as it is.
     */
    private void clearGroup(boolean b, RadioGroup radioGroup) {
        if (b) {
            radioGroup.clearCheck();
        }
    }


}
