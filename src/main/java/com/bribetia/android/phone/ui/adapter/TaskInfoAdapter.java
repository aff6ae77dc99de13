/*
 * Builds one report card per TaskInfoOverView, each holding a TabLayout over a pager of detail
 * fragments. The item type picks the card: type 1 gives three business tabs, type 2 two put-in
 * tabs and type 3 two SMS tabs. Any other type logs an error and leaves the pager untouched. Each
 * tab's fragment receives one entry of getInfoDetailList as JSON under "detail". A parallel list
 * of counts sets the pager height for the selected tab. The FragmentManager from the constructor
 * is shared by the pager adapters of all rows.
 */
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

public class TaskInfoAdapter extends BaseMultiItemQuickAdapter<TaskInfoOverView, BaseViewHolder>{

    private FragmentManager fm;

    public TaskInfoAdapter(List<TaskInfoOverView> list, FragmentManager fm) {
        super(list);
        this.fm = fm;
        addItemType(0, R.layout.index_report_item);

    }

    @Override
    protected void convert(BaseViewHolder holder, TaskInfoOverView item) {
        //填写需要的数据
        LogUtils.d("TaskInfoAdapter convert item is %s", JSONObject.toJSONString(item));
        // size, fragments and titles stay null only on the default path, which returns before any
        // of them is used.
        int size = 0;
        Fragment[] fragments = null;
        String[] titles = null;
        holder.setText(R.id.task_ranking, item.getRanking());
        // An empty list only toggles visibility. The cases below still read the list by index, so
        // it must hold three entries for type 1 and two for types 2 and 3.
        if (item.getInfoDetailList().isEmpty()) {
            holder.getView(R.id.content_report).setVisibility(View.GONE);
            holder.getView(R.id.tips_empty_layout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.content_report).setVisibility(View.VISIBLE);
            holder.getView(R.id.tips_empty_layout).setVisibility(View.GONE);
        }
        TabLayout tabLayout = holder.getView(R.id.tab_task);
        CustomViewpager viewPager = holder.getView(R.id.viewpager_task);
        // Filled in tab order, so index i holds the count for tab i; that count is what
        // reSetHeight receives.
        List<Integer> reportCount = new ArrayList<>();

        switch (item.getType()) {
            case 1:
                holder.setText(R.id.tips_call, "\u5546\u673a\u4efb\u52a1");
                size = 3;
                fragments = new Fragment[size];
                titles = new String[size];
                // The tab order is underway, finished, then not started, with each count taken
                // from getBusinessCount.
                titles[0] = "\u8fdb\u884c\u4e2d" + "(" + item.getBusinessCount().getUnderway() + ")";
                titles[1] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                titles[2] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                Bundle bundle;
                FragmentBusinessDetail fg = null;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                // Detail entries map to tabs out of order: entry 1 goes to tab 0, entry 2 to tab 1
                // and entry 0 to tab 2. So entry 0 pairs with the not-started tab.
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                fg.setArguments(bundle);
                fragments[0] = fg;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(2)));
                fg.setArguments(bundle);
                fragments[1] = fg;

                bundle = new Bundle();
                fg = new FragmentBusinessDetail();
                bundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                fg.setArguments(bundle);
                fragments[2] = fg;

                reportCount.add(item.getBusinessCount().getUnderway());
                reportCount.add(item.getBusinessCount().getFinished());
                reportCount.add(item.getBusinessCount().getNotStart());
                break;
            case 2:
                holder.setText(R.id.tips_call, "\u7cbe\u51c6\u6295\u653e\u4efb\u52a1");
                    LogUtils.d("\u7cbe\u51c6\u6295\u653e\u4efb\u52a1 start view ");
                    size = 2;
                    fragments = new Fragment[size];
                    titles = new String[size];
                    titles[0] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                    titles[1] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                    Bundle putInBundle;
                    FragmentPutInDetail putInFragment = null;
                    putInBundle = new Bundle();
                    putInFragment = new FragmentPutInDetail();
                    putInBundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                    putInFragment.setArguments(putInBundle);
                    // Entry 0 is placed on tab 1 and entry 1 on tab 0; the tab titles read
                    // finished, then not started.
                    fragments[1] = putInFragment;

                    putInBundle = new Bundle();
                    putInFragment = new FragmentPutInDetail();
                    putInBundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                    putInFragment.setArguments(putInBundle);
                    fragments[0] = putInFragment;
                    reportCount.add(item.getBusinessCount().getFinished());
                    reportCount.add(item.getBusinessCount().getNotStart());
                break;

            case 3:
                holder.setText(R.id.tips_call, "\u77ed\u4fe1\u62a5\u544a");
                size = 2;
                fragments = new Fragment[size];
                titles = new String[size];
                    titles[0] = "\u5df2\u5b8c\u6210" + "(" + item.getBusinessCount().getFinished() + ")";
                    titles[1] = "\u672a\u5f00\u59cb" + "(" + item.getBusinessCount().getNotStart() + ")";
                    Bundle smsBundle;
                    FragmentSmsDetail sfg = null;
                    smsBundle = new Bundle();
                    sfg = new FragmentSmsDetail();
                    smsBundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(0)));
                    sfg.setArguments(smsBundle);
                    // As in case 2, entry 0 lands on tab 1, titled not started, and entry 1 on tab
                    // 0, titled finished.
                    fragments[1] = sfg;
                    smsBundle = new Bundle();
                    sfg = new FragmentSmsDetail();
                    smsBundle.putString("detail", JSONObject.toJSONString(item.getInfoDetailList().get(1)));
                    sfg.setArguments(smsBundle);
                    fragments[0] = sfg;
                    reportCount.add(item.getBusinessCount().getFinished());
                    reportCount.add(item.getBusinessCount().getNotStart());

                break;
            default:
                LogUtils.e("\u9519\u8bef pagerAdapter");
                // Returns before any adapter or listener change, so a recycled pager keeps its
                // previous adapter and pages.
                return;
        }
        // A new adapter and new fragments are built on every bind, including rebinds of the same
        // row.
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(fm, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // FragmentStatePagerAdapter adds its fragments into the container by the container's id,
        // so each row's pager gets its own id from its layout position. For example, row 0 becomes
        // id 1.
        viewPager.setId(holder.getLayoutPosition()+1);

        // A recycled row's pager still holds the listeners of its earlier binds.
        viewPager.clearOnPageChangeListeners();
        // This runs after the clear because setupWithViewPager registers the tab layout's own page
        // listener on the pager, and the clear would otherwise remove it.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // reportCount is captured per bind. For example, selecting position 1 of a type-2
                // card passes that card's not-started count.
                viewPager.reSetHeight(reportCount.get(position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the height for tab 0 up front, since no selection event fires for the first page
        // when the adapter is set.
        viewPager.reSetHeight(reportCount.get(0));
    }


}
