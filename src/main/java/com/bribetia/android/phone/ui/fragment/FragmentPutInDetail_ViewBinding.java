/*
 * Binds the three count views of FragmentPutInDetail by id when constructed and clears them on
 * unbind; there are no click handlers, so unbind only drops fields.
 */
package com.bribetia.android.phone.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class FragmentPutInDetail_ViewBinding implements Unbinder {
    private FragmentPutInDetail target;


    public FragmentPutInDetail_ViewBinding(FragmentPutInDetail target, View source) {
        this.target = target;


        // Each lookup throws if its id is missing or the view is not a TextView.
        target.putAllNumTV = Utils.findRequiredViewAsType(source,R.id.put_all_num,"field 'putAllNumTV'",TextView.class);
        target.targetNumTV = Utils.findRequiredViewAsType(source,R.id.put_target_num,"field 'targetNumTV'",TextView.class);
        target.targetRateTV = Utils.findRequiredViewAsType(source,R.id.put_target_rate,"field 'targetRateTV'",TextView.class);

    }

    @Override
    public void unbind() {
        FragmentPutInDetail target = this.target;
        // A second unbind throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.putAllNumTV = null;
        target.targetNumTV = null;
        target.targetRateTV = null;
    }
}
