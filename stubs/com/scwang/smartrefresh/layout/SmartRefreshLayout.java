/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the served 2.x kernel (io.github.scwang90:refresh-layout-kernel, package
 * com.scwang.smart.refresh.layout) does all the work under the 1.x class name; the app's
 * listener lambdas bind to the 2.x OnRefreshListener and OnLoadMoreListener. As 1.x does, a
 * layout given no header or footer gets a plain one (the 2.x kernel starts no refresh and no
 * load without them).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
  static {
    setDefaultRefreshHeaderCreator((context, layout) -> new Header(context));
    setDefaultRefreshFooterCreator((context, layout) -> new Footer(context));
  }

  public SmartRefreshLayout(Context context) {
    super(context);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** A text line that tells the refresh state. */
  static final class Header extends SimpleComponent implements RefreshHeader {
    Header(Context context) {
      super(new TextView(context));
      ((TextView) mWrappedView).setGravity(Gravity.CENTER);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
      ((TextView) mWrappedView).setText(newState == RefreshState.Refreshing ? "正在刷新" : newState == RefreshState.ReleaseToRefresh ? "释放刷新" : "下拉刷新");
    }
  }

  /** A text line that tells the load state. */
  static final class Footer extends SimpleComponent implements RefreshFooter {
    Footer(Context context) {
      super(new TextView(context));
      ((TextView) mWrappedView).setGravity(Gravity.CENTER);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
      ((TextView) mWrappedView).setText(newState == RefreshState.Loading ? "正在加载" : newState == RefreshState.ReleaseToLoad ? "释放加载" : "上拉加载");
    }
  }
}
