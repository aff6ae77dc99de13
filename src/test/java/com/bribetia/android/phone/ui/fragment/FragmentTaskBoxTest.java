/*
 * Robolectric tests for the task box page of the main screen. setUp resets Host, signs in, binds
 * the call service, launches MainActivity, taps the 任务箱 tab and keeps that fragment's view. The
 * tests work the dropdown menu's status list and date picker, check the list's empty and loading
 * views as the looper clock advances, and end a load-more with a toast. find locates views either
 * by class or by exact TextView text.
 */
package com.bribetia.android.phone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentTaskBoxTest {

  private View box;

  @Before
  public void setUp() throws Exception {
    Host.reset();
    Host.signIn("13900000003");
    Host.bindCallService();
    MainActivity main = Host.launch(MainActivity.class);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    ((View) find(main.findViewById(R.id.navigationBar), "任务箱").getParent()).performClick();
    ShadowLooper.idleMainLooper();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FragmentTaskBox) box = f.getView();
    assertTrue(box.isShown());
  }

  @Test
  public void statusAndDateMenusSetTheirTabCloseAndReloadTheList() {
    // the first load delivers no rows after 2 s: the empty view
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    View list = box.findViewById(R.id.business_cules_list);
    assertTrue(find(list, "暂无数据").isShown());

    TextView status = find(box.findViewById(R.id.dropDownMenu), "状态");
    status.performClick();
    ListView items = find(box, ListView.class);
    assertTrue(items.isShown());
    // Position 1 is 待处理. Picking it sets the tab label, closes the list and reloads: "加载中…" shows
    // after 1 s, then "暂无数据" 2 s later.
    items.performItemClick(null, 1, 1);
    assertEquals("待处理", status.getText().toString());
    assertFalse(items.isShown());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(find(list, "加载中…").isShown());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(find(list, "暂无数据").isShown());

    TextView date = find(box.findViewById(R.id.dropDownMenu), "提交时间");
    date.performClick();
    View calendar = box.findViewById(R.id.date_picker);
    assertTrue(calendar.isShown());
    box.findViewById(R.id.btn_sure).performClick();
    // Confirming sets the tab to today's date. Cancelling after reopening puts the title 提交时间 back
    // rather than keeping that date.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date.getText().toString());
    assertFalse(calendar.isShown());
    date.performClick();
    box.findViewById(R.id.btn_cancel).performClick();
    assertEquals("提交时间", date.getText().toString());
    assertFalse(calendar.isShown());
  }

  @Test
  public void openTabClosesOnSecondTapAndLoadMoreEndsWithNoMoreData() {
    TextView status = find(box.findViewById(R.id.dropDownMenu), "状态");
    ListView items = find(box, ListView.class);
    // A second tap on an open tab closes it and leaves its title unchanged.
    status.performClick();
    status.performClick();
    assertFalse(items.isShown());
    assertEquals("状态", status.getText().toString());

    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    SmartRefreshLayout refresh = box.findViewById(R.id.refreshLayout_business_cules);
    refresh.autoLoadMore();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, Object what) {
    if (what instanceof Class ? ((Class<?>) what).isInstance(root)
        : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
      return (T) root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = find(((ViewGroup) root).getChildAt(i), what);
        if (v != null) return (T) v;
      }
    }
    return null;
  }
}
