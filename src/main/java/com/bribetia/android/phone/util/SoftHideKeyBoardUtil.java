package com.bribetia.android.phone.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * adjustResize does nothing under a transparent status bar, so the soft keyboard covers the
 * page. This shrinks the activity's content to the part of the window left visible while the
 * keyboard is up, and restores it when it goes.
 */
public class SoftHideKeyBoardUtil {

    private final View content;
    private final int[] location = new int[2];
    private int lastHeight = -1;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        content.getLocationOnScreen(location);
        int rootHeight = content.getRootView().getHeight();
        // The keyboard is taken to be up when it hides more than a quarter of the window.
        boolean keyboard = rootHeight - visible.bottom > rootHeight / 4;
        int height = keyboard ? visible.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
        if (height != lastHeight) {
            lastHeight = height;
            content.getLayoutParams().height = height;
            content.requestLayout();
        }
    }
}
