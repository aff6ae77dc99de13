package com.bribetia.android.phone.ui.adapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.TaskInfoOverView;
import com.bribetia.android.phone.ui.fragment.FragmentBusinessDetail;
import com.bribetia.android.phone.ui.fragment.FragmentPutInDetail;
import com.bribetia.android.phone.ui.fragment.FragmentSmsDetail;
import com.bribetia.android.phone.ui.widget.CustomViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row builds its own tabs and pager of fragments for one task summary.
 */
public class TaskInfoAdapter extends BaseMultiItemQuickAdapter<TaskInfoOverView, BaseViewHolder>{

    private FragmentManager fm;

    /**
     * All rows' pagers share this FragmentManager.
     */
    public TaskInfoAdapter(List<TaskInfoOverView> list, FragmentManager fm) {
        super(list);
        this.fm = fm;
        addItemType(0, R.layout.index_report_item);

    }

    @Override
    protected void convert(BaseViewHolder holder, TaskInfoOverView item) {
        //填写需要的数据
        LogUtils.d("TaskInfoAdapter convert item is %s", JSONObject.toJSONString(item));
        int size = 0;
        Fragment[] fragmentArrayList = null;
        String[] titles = null;
        holder.setText(R.id.task_ranking, item.getRanking());
        // getInfoDetailList must not be null. The switch below indexes into it whether or not it
        // is empty, so type 1 needs at least 3 entries and types 2 and 3 need at least 2.
        if (item.getInfoDetailList().isEmpty()) {
            holder.getView(R.id.content_report).setVisibility(View.GONE);
            holder.getView(R.id.tips_empty_layout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.content_report).setVisibility(View.VISIBLE);
            holder.getView(R.id.tips_empty_layout).setVisibility(View.GONE);
        }
        TabLayout tabLayout = holder.getView(R.id.tab_task);
        CustomViewpager viewPager = holder.getView(R.id.viewpager_task);
        List<Integer> reportCount = new ArrayList<>();

        // The type selects the fragment class and the tab count: 1 gives three
        // FragmentBusinessDetail tabs, 2 gives two FragmentPutInDetail tabs, and 3 gives two
        // FragmentSmsDetail tabs. Any other type logs and returns, leaving the pager and tabs as
        // they were.
        switch (item.getType()) {
            case 1:
                holder.setText(R.id.tips_call, "\u5546\u673a\u4efb\u52a1");
                size = 3;
                fragmentArrayList = new Fragment[size];
                titles = new String[size];
                // Each tab label ends with its count in parentheses, for example an underway count
                // of 5 adds "(5)".
                titles[0] = "\u8fdb\u884c\u4e2d" + "(" + item.getBusinessCount().getUnderway() + ")";
                titles[1] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                titles[2] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                Bundle bundle;
                FragmentBusinessDetail fg = null;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                // Tab order differs from list order: tab 0 shows detail 1, tab 1 shows detail 2,
                // and tab 2 shows detail 0.
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                fg.setArguments(bundle);
                fragmentArrayList[0] = fg;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(2)));
                fg.setArguments(bundle);
                fragmentArrayList[1] = fg;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                fg.setArguments(bundle);
                fragmentArrayList[2] = fg;

                // reportCount is indexed by tab position and must match the order of the titles
                // above, because page selection reads it to set the height.
                reportCount.add(item.getBusinessCount().getUnderway());
                reportCount.add(item.getBusinessCount().getFinished());
                reportCount.add(item.getBusinessCount().getNotStart());
                break;
            case 2:
                holder.setText(R.id.tips_call, "\u7cbe\u51c6\u6295\u653e\u4efb\u52a1");
                    LogUtils.d("\u7cbe\u51c6\u6295\u653e\u4efb\u52a1 start view ");
                    size = 2;
                    fragmentArrayList = new Fragment[size];
                    titles = new String[size];
                    titles[0] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                    titles[1] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                    Bundle bundle0;
                    FragmentPutInDetail fg0 = null;
                    bundle0 = new Bundle();
                    fg0 = new FragmentPutInDetail();
                    // Detail 0 goes to tab 1 and detail 1 to tab 0, matching the title order.
                    bundle0.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                    fg0.setArguments(bundle0);
                    fragmentArrayList[1] = fg0;

                    bundle0 = new Bundle();
                    fg0 = new FragmentPutInDetail();
                    bundle0.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                    fg0.setArguments(bundle0);
                    fragmentArrayList[0] = fg0;
                    reportCount.add(item.getBusinessCount().getFinished());
                    reportCount.add(item.getBusinessCount().getNotStart());
                break;

            case 3:
                holder.setText(R.id.tips_call, "\u77ed\u4fe1\u62a5\u544a");
                size = 2;
                fragmentArrayList = new Fragment[size];
                titles = new String[size];
                    titles[0] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                    titles[1] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                    Bundle bundle1;
                    FragmentSmsDetail sfg = null;
                    bundle1 = new Bundle();
                    sfg = new FragmentSmsDetail();
                    bundle1.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                    sfg.setArguments(bundle1);
                    fragmentArrayList[1] = sfg;
                    bundle1 = new Bundle();
                    sfg = new FragmentSmsDetail();
                    bundle1.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                    sfg.setArguments(bundle1);
                    fragmentArrayList[0] = sfg;
                    reportCount.add(item.getBusinessCount().getFinished());
                    reportCount.add(item.getBusinessCount().getNotStart());

                break;
            default:
                LogUtils.e("\u9519\u8bef pagerAdapter");
                return;
        }
        // A new adapter with new fragments is created on every bind.
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(fm, fragmentArrayList, titles);
        viewPager.setAdapter(pagerAdapter);
        // Each pager needs its own id because fragments are attached to their container by id. The
        // +1 keeps the id nonzero for position 0.
        viewPager.setId(holder.getLayoutPosition()+1);

        // A recycled row's pager still holds the listeners of its earlier binds.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Resizes the pager using the count for the newly selected tab.
                viewPager.reSetHeight(reportCount.get(i));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Page selection is not reported for the initial page, so the height is set here from tab
        // 0's count.
        viewPager.reSetHeight(reportCount.get(0));
    }


}
