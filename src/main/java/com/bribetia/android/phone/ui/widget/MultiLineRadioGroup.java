package com.bribetia.android.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.layout.FlexBoxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping group of CheckBoxes, one per value. In single-choice mode (the default, XML
 * single_choice) checking one unchecks the others; XML child_values fills it from a string array.
 * The listener hears every change a tap makes, the unchecks before the check.
 */
public class MultiLineRadioGroup extends FlexBoxLayout {

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
    }

    private boolean single = true;
    private OnCheckedChangedListener listener;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineRadioGroup);
        single = a.getBoolean(R.styleable.MultiLineRadioGroup_single_choice, true);
        CharSequence[] values = a.getTextArray(R.styleable.MultiLineRadioGroup_child_values);
        a.recycle();
        if (values != null) {
            List<String> list = new ArrayList<>();
            for (CharSequence value : values) list.add(value.toString());
            addAll(list);
        }
    }

    public void addAll(List<String> values) {
        if (values == null) return;
        for (String value : values) {
            CheckBox box = new CheckBox(getContext());
            box.setText(value);
            box.setOnClickListener(this::onItemClick);
            addView(box);
        }
    }

    private void onItemClick(View v) {
        CheckBox box = (CheckBox) v;
        if (single && box.isChecked()) {
            for (int i = 0; i < getChildCount(); i++) {
                CheckBox other = (CheckBox) getChildAt(i);
                if (other != box && other.isChecked()) {
                    other.setChecked(false);
                    if (listener != null) listener.onItemChecked(this, i, false);
                }
            }
        }
        if (listener != null) listener.onItemChecked(this, indexOfChild(box), box.isChecked());
    }

    /** Texts of the checked items in display order; empty when none is checked. */
    public List<String> getCheckedValues() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            if (box.isChecked()) checked.add(box.getText().toString());
        }
        return checked;
    }

    public void removeAll() {
        removeAllViews();
    }

    /** Unchecks every item without telling the listener. */
    public void clearChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckBox) getChildAt(i)).setChecked(false);
        }
    }

    /** Switching to single choice keeps only the first checked item. */
    public void setChoiceMode(boolean isSingle) {
        single = isSingle;
        if (!single) return;
        boolean kept = false;
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            if (box.isChecked()) {
                if (kept) box.setChecked(false);
                kept = true;
            }
        }
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }
}
