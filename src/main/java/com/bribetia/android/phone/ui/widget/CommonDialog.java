/*
 * Builds a two-button prompt. The Builder setters may be called in any order; build() then
 * inflates a fresh layout, fills in the stored texts and listeners, and returns a dialog that the
 * caller still has to show.
 */
package com.bribetia.android.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.android.phone.R;

/**
 * Title, text and two buttons (layout dialog_common): btn_left cancels, btn_right confirms. A
 * button without a listener just dismisses the dialog.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each build() call creates a new dialog and view, so one Builder can produce several dialogs.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String sureBtnName;
        private View.OnClickListener sureListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setSureBtnName(String sureBtnName) {
            this.sureBtnName = sureBtnName;
            return this;
        }

        public Builder setSureOnClickListener(View.OnClickListener listener) {
            this.sureListener = listener;
            return this;
        }

        public Builder setCancelOnClickListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            // Inflating with no parent drops the root's layout_ attributes, so the size is given
            // explicitly below.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            // Width is 80% of the screen, as for the TDialog prompts.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_content)).setText(content);
            TextView sure = layout.findViewById(R.id.btn_right);
            // With no name set, the button keeps the label from the layout.
            if (sureBtnName != null) {
                sure.setText(sureBtnName);
            }
            // A supplied listener replaces the dismissal, so it must dismiss the dialog itself if
            // the dialog should close.
            sure.setOnClickListener(sureListener != null ? sureListener : v -> dialog.dismiss());
            layout.findViewById(R.id.btn_left).setOnClickListener(cancelListener != null ? cancelListener : v -> dialog.dismiss());
            // Outside touches do not close it, but the back key still cancels because cancelable
            // stays at the Dialog default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
