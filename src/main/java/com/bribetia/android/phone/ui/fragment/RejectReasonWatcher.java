/*
 * Copies each edit of the reject reason field into the fragment's rejectCon, which the dialog's
 * confirm button checks and reject() sends; the before and after callbacks do nothing.
 */
package com.bribetia.android.phone.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class RejectReasonWatcher implements TextWatcher {

    final FragmentBusinessForm fragment;

    RejectReasonWatcher(FragmentBusinessForm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.rejectCon = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
