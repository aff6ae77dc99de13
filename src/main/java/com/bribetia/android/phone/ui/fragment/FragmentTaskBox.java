/*
 * Shows a pull-to-refresh list of task items under a two-tab drop-down filter: one tab offers
 * status strings and the other a calendar date. initView builds the list content, wires the
 * refresh and load-more listeners, and starts an initial refresh. Each refresh resets page to 1
 * and posts loadList, which shows a loading view and, two seconds later, hands an empty result to
 * setListData. Filter choices and the calendar buttons all call autoRefresh, so they reload
 * through the same refresh listener. All of this work runs on the main thread through the shared
 * Handler.
 */
package com.bribetia.android.phone.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.Toast;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.adapter.BusinessCluesAdapter;
import com.bribetia.android.phone.ui.data.BusinessClues;
import com.bribetia.android.phone.util.StringUtils;
import com.bribetia.android.phone.util.ToastUtils;
import com.bribetia.library.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 待办任务
 */
public class FragmentTaskBox extends BaseFragment {

    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;

    private View contentView;

    private BusinessCluesAdapter businessCluesAdapter;

    /**
     * Tab titles. Index i pairs with types[i] and with the popup content built in initViewData, so
     * both arrays must stay the same length.
     */
    private String[] headers = {"状态", "提交时间"};

    private int[] types = {2, 4};

    View emptyView;

    View loadingView;

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Date chosen in the calendar popup. The listener writes it as year-month-day with a 1-based
     * month and no zero padding, so a CalendarView month of 2 is written as 3. Cancel sets it to
     * an empty string.
     */
    private String endTime;

    Handler handler = new Handler();

    List<BusinessClues> bfs = new ArrayList<>();

    /**
     * page counts from 1 and rises by one for each load-more. Load-more only proceeds while
     * currentMaxCount is below allCount.
     */
    private int page = 1, limit = 10, allCount = 0, currentMaxCount;


    @Override
    protected void initView() {
        super.initView();

        // Inflated with no parent because DropDownMenu receives it as the content area below the
        // tabs.
        contentView = LayoutInflater.from(APP.getInstance().getCurActivity()).inflate(R.layout.fragment_common_refresh, null);

        recyclerView = contentView.findViewById(R.id.business_cules_list);
        smartRefreshLayout = contentView.findViewById(R.id.refreshLayout_business_cules);

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        // Choosing any item in a popup reloads from page 1 and closes the popup.
        dropDownMenu.addMenuSelectListener((position, menuPos, menuName) -> {
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(APP.getInstance().getCurActivity()));

        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            handler.post(this::loadList);
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // With both counters at their initial value of 0 this test is false, so the toast
            // shows and the footer closes after 1000 ms.
            if (currentMaxCount < allCount) {
                page++;
                handler.post(this::loadList);
            } else {
                ToastUtils.showShortToast("无更多数据");
                smartRefreshLayout.finishLoadMore(1000);
            }
        });

        businessCluesAdapter = new BusinessCluesAdapter(bfs);
        businessCluesAdapter.openLoadAnimation();
        recyclerView.setAdapter(businessCluesAdapter);

        // Both placeholder views take layout params from the list's parent but are not attached to
        // it. The adapter shows whichever view is passed to setEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) recyclerView.getParent(), false);

        smartRefreshLayout.autoRefresh();
    }

    private void loadList() {
        businessCluesAdapter.setEmptyView(loadingView);
        // The refresh and load-more indicators stay visible until this delayed call finishes them.
        handler.postDelayed(() -> setListData(new ArrayList<>()), 2000);
    }

    private void setListData(List<BusinessClues> list) {
        // Both finish calls are made so that whichever indicator started the load gets closed.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        // bfs is the adapter's backing list, so page 1 replaces the old items, while later pages
        // append to them.
        if (page == 1) bfs.clear();
        businessCluesAdapter.addData(list);
        // If the list is still empty after adding, the loading view is replaced by the empty view.
        if (bfs.isEmpty()) setEmptyDataView();
    }

    private void setEmptyDataView() {
        businessCluesAdapter.openLoadAnimation();
        businessCluesAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(businessCluesAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_select;
    }

    @Override
    public void showToast(final Context context, final String text) {
        // Posted to the UI thread so the centered long toast can be requested from any thread.
        getActivity().runOnUiThread(() -> {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    private List<HashMap<String, Object>> initViewData() {
        List<HashMap<String, Object>> popupViews = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("type_key", types[i]);
            // The status tab gets a string array of options, and the date tab gets the inflated
            // calendar view.
            switch (i){
                case 1:
                    item.put("type_value", getCalendarView());
                    break;
                case 0:
                    item.put("type_value", getResources().getStringArray(R.array.taskBoxStatusGroup));
                    break;
            }
            popupViews.add(item);
        }
        return popupViews;
    }

    private View getCalendarView() {
        View calendarView = getLayoutInflater().inflate(R.layout.select_time, null);
        ((CalendarView) calendarView.findViewById(R.id.date_picker)).setOnDateChangeListener(
                (view, year, month, dayOfMonth) -> {
                    endTime = year + "-" + (month + 1) + "-" + dayOfMonth;
                }
        );

        // Cancel clears the date filter and restores the tab's default title before reloading.
        calendarView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            endTime = "";
            dropDownMenu.setTabText(1, "提交时间");
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });

        calendarView.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // Confirming without picking a day uses today's date in yyyy-MM-dd, which is
            // zero-padded, unlike the listener's format.
            if (StringUtils.isEmpty(endTime)) {
                endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            dropDownMenu.setTabText(1, endTime);
            smartRefreshLayout.autoRefresh();
            dropDownMenu.closeMenu();
        });
        return calendarView;
    }

    protected void hideInput(){
        //隐藏键盘
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
