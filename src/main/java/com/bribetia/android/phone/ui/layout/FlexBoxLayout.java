/*
 * Sizes and places children in rows. onMeasure and onLayout walk the children in the same order
 * with the same wrap test, so the rows found in measuring are the rows laid out. GONE children
 * take no space. The gap separates items within a row and rows from each other. The LayoutParams
 * overrides give every child LinearLayout.LayoutParams, which the casts in both passes rely on.
 */
package com.bribetia.android.phone.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays children out left to right and wraps to a new line when a child does not fit. Children
 * carry LinearLayout.LayoutParams (callers cast them so); their margins count, plus a fixed gap.
 */
public class FlexBoxLayout extends ViewGroup {

    private final int gap;

    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels in real pixels, e.g. 16 px at density 2.0 or 12 px at
        // 1.5.
        gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit every child fits on the first row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the whole parent spec, not the space left on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 keeps the first child of a row from wrapping, even when it is wider than the
            // limit. Example with limit 300, gap 16 and widths 120: x becomes 136, then 272, then
            // 272 + 120 > 300 wraps the third.
            if (x > 0 && x + w > lineLimit) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
            // Drops the trailing gap, so widest is the widest row's true extent.
            widest = Math.max(widest, x - gap);
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so its height is added.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates here are local, so the limit is the right content edge and x starts at the
        // left padding; the wrap test matches onMeasure shifted by that padding.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > lineLimit) {
                y += lineHeight + gap;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other types makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LinearLayout.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins survive the conversion; plain params get zero margins.
        return p instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) p) : new LinearLayout.LayoutParams(p);
    }
}
