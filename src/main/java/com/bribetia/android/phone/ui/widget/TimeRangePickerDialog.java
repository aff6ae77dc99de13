/*
 * Builds the whole dialog in its constructor: two hour pickers preset from the given values, and
 * two buttons. The left button closes and reports onLeftClick. The right button closes only for a
 * valid range and then passes the two hours.
 */
package com.bribetia.android.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.util.ToastUtils;

/**
 * Picks an hour range within 0..23 (layout dialog_time_range). Confirming a start later than the
 * end is refused, since the caller stores the range as it comes.
 */
public class TimeRangePickerDialog extends Dialog {

    public interface ConfirmAction {
        void onLeftClick();

        void onRightClick(int start, int end);
    }

    public TimeRangePickerDialog(Context context, Integer start, Integer end, ConfirmAction action) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_time_range);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        // Applied after setContentView, so the window is 80% of the screen width.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A missing start or end defaults to the whole day, 0 to 23.
        NumberPicker startPicker = hourPicker(R.id.np_start, start == null ? 0 : start);
        NumberPicker endPicker = hourPicker(R.id.np_end, end == null ? 23 : end);
        findViewById(R.id.btn_left).setOnClickListener(v -> {
            dismiss();
            action.onLeftClick();
        });
        findViewById(R.id.btn_right).setOnClickListener(v -> {
            int s = startPicker.getValue();
            int e = endPicker.getValue();
            // An equal start and end is accepted as a one-hour range.
            if (s > e) {
                ToastUtils.showShortToast("开始时间不能晚于结束时间");
                return;
            }
            dismiss();
            action.onRightClick(s, e);
        });
    }

    private NumberPicker hourPicker(int id, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(23);
        // Only the display changes, e.g. 9 shows as "9:00"; getValue still returns 9.
        picker.setFormatter(h -> h + ":00");
        // Blocks focus on the picker's text field, so hours are picked by scrolling rather than
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // A stored value outside 0..23 is pulled to the nearest end, e.g. 30 becomes 23.
        picker.setValue(Math.max(0, Math.min(23, value)));
        return picker;
    }
}
