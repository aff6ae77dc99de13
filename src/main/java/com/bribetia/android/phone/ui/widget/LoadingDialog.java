/*
 * Shows a modal message; the constructor inflates the layout and keeps its text view so setTitle
 * can change the message while it is showing.
 */
package com.bribetia.android.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bribetia.android.phone.R;

/**
 * Spinner with a line of text (layout dialog_loading). setTitle replaces the text.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_loading);
        textView = findViewById(R.id.tv_loading);
        // cancelable decides whether the back key closes it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        textView.setText(title);
    }
}
