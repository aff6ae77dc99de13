package com.bribetia.android.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that takes the height of its current page, so it can sit in a list item. The pages
 * are measured with no height limit. The current page is the child laid out at its slot; before
 * the first layout (all children at 0) it is the first child, which ViewPager creates first.
 */
public class CustomViewpager extends ViewPager {

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the selected tab changes, with the row count of its page. The page's measured
     * height already reflects its rows, so this only re-measures the pager to fit that page.
     */
    public void reSetHeight(int count) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets ViewPager create the pages and gives the width.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageLeft = getPaddingLeft() + getCurrentItem() * (pageWidth + getPageMargin());
        int height = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) continue;
            child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int distance = Math.abs(child.getLeft() - pageLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                height = child.getMeasuredHeight();
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
