/*
 * Runs the phone-number login screen. It signs in with a password or an SMS code, checks any saved
 * token against the profile endpoint, and forwards the user to registration or to the main screen.
 * initView prefills the last number and, unless the launch extra source is 1, tries the saved
 * token at once through isRegisterDone. A background loop calls setChartData every 10 s, which
 * fetches login-page statistics and fills the counters, the three progress bars and the industry
 * line chart. Both login calls end in isRegisterDone, which on success clears loopFlag, stops the
 * code countdown, starts the next activity and finishes this one.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bryant.progresslibrary.BGradualProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.timmy.tdialog.TDialog;
import com.bribetia.android.phone.C;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.http.ApiManager;
import com.bribetia.android.phone.http.BaseResponse;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.data.UserInfoDto;
import com.bribetia.android.phone.util.StatusBarUtil;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.TimeUtil;
import com.bribetia.android.phone.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.RequestListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.mobile)
    EditText mobileEt;

    @BindView(R.id.password)
    EditText passwordEt;

    @BindView(R.id.et_code)
    EditText codeEt;

    @BindView(R.id.tv_get_code)
    TextView getCodeView;

    @BindView(R.id.type_login)
    TextView loginTypeView;

    @BindView(R.id.tv_agreement)
    TextView agreementView;

    /**
     * Filled by setIndustryLineData, with one line per series; setData colours each line by its
     * position.
     */
    @BindView(R.id.industryLineChart)
    LineChart industryLineChart;

    /**
     * The three progress bars are set to fixed values at the start of each poll in setChartData,
     * not from the server data.
     */
    @BindView(R.id.prg_b_total)
    BGradualProgress prg_b_total;

    @BindView(R.id.prg_b_seat)
    BGradualProgress prg_b_seat;

    @BindView(R.id.prg_b_plan)
    BGradualProgress prg_b_plan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**初始化标识*/
    private boolean initNotice = true;
    /**短信登录标识*/
    private boolean loginBySms = false;

    /**
     * Keeps the polling thread from initView alive. It is cleared by isRegisterDone after a
     * successful profile check and by onDestroy; the loop then exits at its next check, after the
     * current sleep ends.
     */
    private boolean loopFlag = true;

    @Override
    protected void initView() {
        super.initView();
        // Set again here so that each initView starts with the poll loop enabled.
        loopFlag = true;
        setStatusBar(getResources().getColor(R.color.bg_index));
        setAgreementColor();
        // A source extra of 1 skips both the prefilled number and the automatic token check. Any
        // other value, including the default 0 when the extra is absent, runs both.
        int source = getIntent().getIntExtra("source", 0);
        if (source != 1) {
            // Prefills the number that isRegisterDone stored under uid after the last successful
            // profile check.
            mobileEt.setText(helper.getString("uid"));
            runOnUiThread(this::showLoading);
            // With no saved token this only hides the spinner. With a token it asks the server for
            // the profile and may leave this screen directly.
            isRegisterDone();
        }
        StatusBarUtil.setGradientColor(this, toolbar);
        // Polls the login page figures every 10 s until loopFlag is cleared on successful login or
        // in onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (loopFlag){
                    setChartData();
                    try {
                        Thread.sleep(10000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling thread and the code countdown before the views they touch are unbound.
        loopFlag = false;
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Called from the polling thread. Each call resets the bars and queues one request, and the
     * response handler fills the statistic views looked up by id.
     */
    private void setChartData(){
        prg_b_total.setProgress(45);
        prg_b_seat.setProgress(25);
        prg_b_plan.setProgress(45);
        ApiManager.getApi().getLoginPageData().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A response without a parsed body is passed to onFailure, so it is only logged.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                BaseResponse<Object> res = response.body();
                LogUtils.d("登录页数据 ： %s", JSONObject.toJSONString(res));
                if (C.API.SUCCESS_CODE.equals(res.getCode())) {
                    // Re-reads the body through its string form so that data and its nested
                    // industryDatas can be read as fastjson JSONObjects.
                    String s = response.body().toString();
                    JSONObject result = (JSONObject)JSONObject.parse(s);
                    JSONObject data = (JSONObject)result.get("data");
                    data = JSONObject.parseObject(data.toString());
                    JSONObject industryDatas = (JSONObject)data.get("industryDatas");
                    setIndustryLineData(industryDatas);
                    // getInteger yields boxed values, and they are printed by string
                    // concatenation, so an absent key shows as the text null.
                    Integer userCount = data.getInteger("userCount");
                    Integer seatCount = data.getInteger("seatCount");
                    Integer totalCallTime = data.getInteger("totalCallTime");
                    TextView userCountTv = findViewById(R.id.userCount);
                    userCountTv.setText(userCount + "");
                    TextView seatCountTv = findViewById(R.id.seatCount);
                    seatCountTv.setText(seatCount + "");
                    TextView totalCallTimeTv = findViewById(R.id.totalCallTime);
                    // Integer division by 60 truncates: a value of 125 is displayed as 2.
                    totalCallTimeTv.setText(totalCallTime / 60 + "");
                    Integer totalBusiness = data.getInteger("totalBusiness");
                    Integer businessSeat = data.getInteger("businessSeat");
                    Integer businessPlan = data.getInteger("businessPlan");
                    TextView totalBusinessTv = findViewById(R.id.totalBusiness);
                    totalBusinessTv.setText(totalBusiness+"");
                    TextView businessSeatTv = findViewById(R.id.businessSeat);
                    businessSeatTv.setText(businessSeat + "");
                    TextView businessPlanTv = findViewById(R.id.businessPlan);
                    businessPlanTv.setText(businessPlan + "");
                } else {
                    // Any non-success code shows the server message as a toast, and this repeats
                    // on every 10 s poll while the code persists.
                    ToastUtils.showShortToast(res.getMsg());
                }
            }
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LogUtils.d(t);
            }
        });
    }

    /**
     * industryDatas carries names, one label per series, and values, a list of series that are
     * each a list of numbers. The data and labels are applied before the chart styling, and
     * invalidate then redraws.
     */
    private void setIndustryLineData(JSONObject industryDatas){
        List<String> names = (List<String>)industryDatas.get("names");
        List<List<BigDecimal>> values = (List<List<BigDecimal>>)industryDatas.get("values");
        this.setIndustryDatas(values);
        this.setIndustryLabel(names);
        industryLineChart.setDrawGridBackground(false);
        Description description = industryLineChart.getDescription();
        description.setEnabled(false);
        industryLineChart.setTouchEnabled(false);
        industryLineChart.setDragEnabled(true);
        industryLineChart.setScaleEnabled(false);
        industryLineChart.setPinchZoom(true);
        XAxis xAxis = industryLineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(Color.parseColor("#3D83F9"));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis axisRight = industryLineChart.getAxisRight();
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);
        axisRight.setDrawLabels(false);
        YAxis axisLeft = industryLineChart.getAxisLeft();
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(true);
        if(values != null && !values.isEmpty()){
            // The left axis starts at the first value of the last series, truncated to int. For a
            // last series of [12.7, 30], the minimum is 12.
            List<BigDecimal> val = values.get(values.size()-1);
            int min = val.get(0).intValue();
            axisLeft.setAxisMinimum(min);
        }
        axisLeft.setAxisLineColor(Color.parseColor("#3D83F9"));
        industryLineChart.animateX(0);
        industryLineChart.invalidate();
        industryLineChart.getLegend().setEnabled(false);
    }

    //设置折线图数据
    private void setIndustryDatas(List<List<BigDecimal>> datas){
        // An empty list returns before setData, so the chart keeps whatever data it already had.
        if(datas.isEmpty()){
            return;
        }
        List<ArrayList<Entry>> percentLineEntries = new ArrayList<>();
        // The x spacing comes from the number of series, not the number of points. With 3 series
        // the step is 33, so every series is plotted at x = 0, 33, 66 and so on; with more than
        // 100 series the step is 0 and all points share x = 0.
        int x_step = 100 / datas.size();
        for(List<BigDecimal> list : datas){
            int cursor=0;
            ArrayList<Entry> lineEntries = new ArrayList<>();
            for(BigDecimal n : list){
                // Y values are truncated to int, so 12.9 is plotted as 12.
                Entry entry = new Entry(cursor, n.intValue());
                lineEntries.add(entry);
                cursor += x_step;
            }
            percentLineEntries.add(lineEntries);
        }
        setData(percentLineEntries);
    }

    /**
     * Fills the label slots from the right. One name shows only slot 3; two names go to slots 2
     * and 3 in order; three names fill slots 1, 2 and 3. Any other count changes nothing, and
     * slots not used keep the visibility they already have.
     */
    private void setIndustryLabel(List<String> names){
        if(names.isEmpty()){
            return;
        }
        LinearLayout linearLayout1 = findViewById(R.id.industry_label_c1);
        LinearLayout linearLayout2 = findViewById(R.id.industry_label_c2);
        LinearLayout linearLayout3 = findViewById(R.id.industry_label_c3);
        TextView tv1 = findViewById(R.id.industry_label_t1);
        TextView tv2 = findViewById(R.id.industry_label_t2);
        TextView tv3 = findViewById(R.id.industry_label_t3);
        if(names.size() == 1){
            linearLayout3.setVisibility(View.VISIBLE);
            tv3.setText(names.get(0));
        }else if (names.size() == 2){
            linearLayout3.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
            tv3.setText(names.get(1));
            tv2.setText(names.get(0));
        }else if (names.size() == 3){
            linearLayout3.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
            linearLayout1.setVisibility(View.VISIBLE);
            tv3.setText(names.get(2));
            tv2.setText(names.get(1));
            tv1.setText(names.get(0));
        }
    }

    private void setData(List<ArrayList<Entry>> percentLineEntries) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The colour follows the series position: first yellow, second red, third green. The array
        // holds exactly three colours.
        int[] colors = new int[]{Color.YELLOW, Color.RED, Color.GREEN};
        int index=0;
        for(ArrayList<Entry> lineEntries : percentLineEntries){
            // Every set gets the same label; the legend is switched off in setIndustryLineData.
            LineDataSet set = new LineDataSet(lineEntries, "婚庆");
            set.enableDashedLine(0f, 0f, 0f);
            set.enableDashedHighlightLine(0, 0, 0);
            set.setColor(colors[index]);
            set.setCircleColor(Color.WHITE);
            set.setLineWidth(1.2f);
            // Circles, circle holes and value text are all suppressed, so only the lines are
            // drawn, smoothed between points by HORIZONTAL_BEZIER.
            set.setCircleRadius(0f);
            set.setDrawCircleHole(false);
            set.setValueTextSize(0f);
            set.setDrawCircles(false);
            set.setDrawFilled(false);
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            // The fill colour depends on API level: the series colour from API 18, black below it.
            // It is drawn only when filling is enabled.
            if (Utils.getSDKInt() >= 18) {
                set.setFillColor(colors[index]);
            } else {
                set.setFillColor(Color.BLACK);
            }
            dataSets.add(set);
            index++;
        }
        LineData data = new LineData(dataSets);
        industryLineChart.setData(data);
    }

    /**
     * One handler serves three views. Validation happens here, so startLogin and sendCode only
     * receive a number that passed StringUtils.isMobile.
     */
    @OnClick({R.id.tv_get_code, R.id.login, R.id.type_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code: {
                String mobile = mobileEt.getText().toString();
                // An empty or ill-formed number stops here with a toast, before any request is
                // made.
                if (StrUtil.isEmpty(mobile) || !StringUtils.isMobile(mobile)) {
                    ToastUtils.showShortToast("请输入合法手机号");
                    return;
                }
                sendCode(mobile);
                break;
            }
            case R.id.login: {
                String mobile = mobileEt.getText().toString();
                if (StrUtil.isEmpty(mobile) || !StringUtils.isMobile(mobile)) {
                    ToastUtils.showShortToast("请输入合法手机号");
                    return;
                }

                String credential;
                String errMsg;
                // Which field counts as the credential follows the current mode; the text in the
                // hidden field is ignored.
                if(loginBySms){
                    credential = codeEt.getText().toString();
                    errMsg = "验证码";
                }else {
                    credential = passwordEt.getText().toString();
                    errMsg = "密码";
                }
                if(StrUtil.isEmpty(credential)){
                    ToastUtils.showShortToast("请输入"+errMsg);
                    return;
                }
                startLogin(mobile, credential);
                break;
            }
            case R.id.type_login: {
                // Switching mode swaps the visible credential field. The code field and its send
                // button are shown only in SMS mode, and loginTypeView then offers the other mode.
                loginBySms = !loginBySms;
                if(loginBySms){
                    passwordEt.setVisibility(View.GONE);
                    codeEt.setVisibility(View.VISIBLE);
                    getCodeView.setVisibility(View.VISIBLE);
                    loginTypeView.setText("账号登录");
                }else {
                    passwordEt.setVisibility(View.VISIBLE);
                    codeEt.setVisibility(View.GONE);
                    getCodeView.setVisibility(View.GONE);
                    loginTypeView.setText("短信验证码登录");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 登录
     *
     * @param mobile 手机号
     * @param code   短信验证码或密码
     */
    private void startLogin(String mobile, String code) {
        // Both branches differ only in the endpoint called. On code 0 the returned data is saved
        // as the token and isRegisterDone loads the profile and navigates; any other code toasts
        // the server message.
        runOnUiThread(this::showLoading);

        if(loginBySms){
            ApiManager.getApi().loginByCode(mobile, code).enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    // A missing body goes to onFailure, which hides the spinner and shows a
                    // generic failure toast.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    runOnUiThread(LoginActivity.this::hideLoading);
                    BaseResponse<Object> body = response.body();
                    Integer errCode = body.getCode();
                    if (errCode.equals(0)) {
                        // The token must be stored before isRegisterDone runs, because that method
                        // reads it back from helper and returns early when it is empty.
                        helper.put("token", body.getData().toString());
                        isRegisterDone();
                    } else {
                        runOnUiThread(() -> ToastUtils.showLongToast(body.getMsg()));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    runOnUiThread(LoginActivity.this::hideLoading);
                    LogUtils.e(t);
                    runOnUiThread(() -> ToastUtils.showLongToast("登录失败"));
                }
            });
        }else {
            ApiManager.getApi().login(mobile, code).enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    runOnUiThread(LoginActivity.this::hideLoading);
                    BaseResponse<Object> body = response.body();
                    Integer errCode = body.getCode();
                    if (errCode.equals(0)) {
                        helper.put("token", body.getData().toString());
                        // Same as the SMS branch: the token is saved first, then isRegisterDone
                        // reads it back from helper.
                        isRegisterDone();
                    } else {
                        runOnUiThread(() -> ToastUtils.showLongToast(body.getMsg()));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    runOnUiThread(LoginActivity.this::hideLoading);
                    LogUtils.e(t);
                    runOnUiThread(() -> ToastUtils.showLongToast("登录失败"));
                }
            });
        }
    }

    /**
     * 校验是否注册
     */
    private void isRegisterDone() {
        // Also reached from initView with a token from an earlier session. When the server code is
        // not SUCCESS_CODE, the spinner is hidden and nothing else happens: no toast and no
        // navigation.
        String token = helper.getString("token");
        if(StrUtil.isEmpty(token)){
            runOnUiThread(this::hideLoading);
            return;
        }
        ApiManager.getApi().mine().enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                runOnUiThread(LoginActivity.this::hideLoading);
                BaseResponse<Object> res = response.body();
                if (C.API.SUCCESS_CODE.equals(res.getCode())) {
                    // The data object is converted to UserInfoDto by a round trip through a JSON
                    // string.
                    UserInfoDto user = JSONObject.parseObject(JSONObject.toJSONString(res.getData()), UserInfoDto.class);
                    helper.put("loginUser", JSONObject.toJSONString(user));
                    // The mobile stored here is what initView prefills on the next launch.
                    helper.put("uid", user.getMobile());
                    APP.getInstance().jPushConfigAlias(user.getId());
                    // A user with an empty name is sent to RegisterActivity; anyone else goes to
                    // MainActivity.
                    Intent next = StrUtil.isEmpty(user.getName())
                            ? new Intent(LoginActivity.this, RegisterActivity.class)
                            : new Intent(LoginActivity.this, MainActivity.class);
                    // onFinish first restores the send button; cancel then stops any further
                    // ticks.
                    if (timer != null) {
                        timer.onFinish();
                        timer.cancel();
                    }
                    // Stops the poll loop before leaving, so its thread exits after the current
                    // sleep.
                    loopFlag = false;
                    startActivity(next);
                    LoginActivity.this.finish();

                    // This still runs after finish(), because finish only schedules the activity
                    // to close.
                    APP.getInstance().initSafeConfig();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                runOnUiThread(LoginActivity.this::hideLoading);
                LogUtils.e(t);
                runOnUiThread(() -> ToastUtils.showLongToast("登录失败"));
            }
        });
    }

    /**
     * 发送短信验证码
     * @param mobile 手机号
     */
    private void sendCode(String mobile) {
        runOnUiThread(this::showLoading);
        // On code 0 the 60 s countdown starts and locks the send button; any other code toasts the
        // server message.
        ApiManager.getApi().sendCode(1, mobile).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                runOnUiThread(LoginActivity.this::hideLoading);
                BaseResponse<Object> body = response.body();
                Integer code = body.getCode();
                if (code.equals(0)) {
                    ToastUtils.showLongToast("短信已发送！");
                    // The timer starts only after the server accepts, so a failed send leaves the
                    // button enabled for a retry.
                    timer.start();
                } else {
                    runOnUiThread(() -> ToastUtils.showLongToast(body.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                runOnUiThread(LoginActivity.this::hideLoading);
                LogUtils.e(t);
                runOnUiThread(() -> ToastUtils.showLongToast("登录失败"));
            }
        });
    }

    private void setAgreementColor() {
        // LinkMovementMethod is what delivers taps to the ClickableSpan ranges; without it the
        // spans would draw but not respond.
        agreementView.setClickable(true);
        agreementView.setText(getClickableSpan());
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getClickableSpan() {
        // Span ranges are character offsets into this text. 8 to 14 covers 《用户协议》 (eight leading
        // characters, then six for the bracketed title), and 15 to 21 covers 《隐私协议》, skipping the
        // connector character at 14. Any change to the text needs these offsets recomputed.
        SpannableString spanableInfo = new SpannableString("登录即代表您同意《用户协议》和《隐私协议》");
        //设置文字的单击事件
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgree("用户协议", "http://static.example/app/agreement/userDelegate.html");
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#33F3FF")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new NoUnderlineSpan(), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgree("隐私协议", "http://static.example/app/agreement/userSecret.html");
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字颜色并去掉下划线
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#33F3FF")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new NoUnderlineSpan(), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * ClickableSpan underlines its range by default; this span turns the paint's underline flag
     * off over the same range.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * The dialog covers 90% of the screen width and 85% of its height and cannot be closed by
     * tapping outside. The close view is the only registered click target, and any registered
     * click dismisses the dialog.
     */
    private void showAgree(String title, String url) {
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_agreement)
                .setScreenWidthAspect(this, 0.9f)
                .setScreenHeightAspect(this, 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.close)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.title, title);
                    WebView webView = viewHolder.getView(R.id.web_agreement);
                    webView.loadUrl(url);
                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> tDialog.dismiss())
                .create()
                .show();
    }

    /**
     * A 60 s countdown with 1 s ticks. onTick shows the whole seconds left (59000 ms shows as 59
     * 秒) and keeps the button disabled and grey; onFinish restores the text, re-enables the button
     * and makes it blue again.
     */
    CountDownTimer timer = new CountDownTimer(60000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setText(String.format(Locale.CHINA, "%d 秒", millisUntilFinished / 1000));
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(getResources().getColor(R.color.black));
            getCodeView.setBackground(getDrawable(R.drawable.btn_bg_gery));
        }

        @Override
        public void onFinish() {
            getCodeView.setText("获取验证码");
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.white));
            getCodeView.setBackground(getDrawable(R.drawable.btn_bg_blue));
        }
    };

    /**
     * Shows the notification prompt at most once per day. It returns when the initNotice field is
     * true or the stored timestamp falls today; otherwise it sets the flag, records the current
     * time and asks AnyPermission. While the field is true, which it is from construction, a call
     * returns at the first check.
     */
    private void initNotice(){
        boolean isNotice = false;
        long initNotice = helper.getLong("initNotice");
        if(this.initNotice){
            return;
        }else {
            if (initNotice > 0) {
                isNotice = TimeUtil.isToday(initNotice);
                if(isNotice){
                    return;
                }
            }
        }
        this.initNotice = true;
        helper.put("initNotice", new Date().getTime());
        // The dialog appears only when the notification permission is missing. The right button
        // runs executor, which continues the request, and the left button only dismisses; the
        // listener below just logs the outcome.
        AnyPermission.with(this).notificationShow().onWithoutPermission((shouldRequest, executor) -> {
            showDialog("提示",
                    "是否打开通知，以便更及时将任务进度反馈给您？",
                    "打开",
                    (viewHolder, view, tDialog) -> {
                        switch (view.getId()) {
                            case R.id.btn_left:
                                tDialog.dismiss();
                                break;
                            case R.id.btn_right:
                                executor.execute();
                                tDialog.dismiss();
                                break;
                        }
                    });
        }).request(new RequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("申请通知完成");
            }

            @Override
            public void onFailed() {
                LogUtils.d("申请通知失败");
            }
        });
    }
}
