/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the served 2.x kernel (io.github.scwang90:refresh-layout-kernel, package
 * com.scwang.smart.refresh.layout) does all the work under the 1.x class name; the app's
 * listener lambdas bind to the 2.x OnRefreshListener and OnLoadMoreListener.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
  public SmartRefreshLayout(Context context) {
    super(context);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
