/*
 * Shows each CallData as its position, its title name and a status text whose label and color
 * depend on getStatus. Status values 0 to 4 each have their own label and color. Any other value
 * changes neither, so the view keeps whatever it showed last.
 */
package com.bribetia.android.phone.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.CallData;

import java.util.List;

public class CallBuyDataAdapter extends BaseQuickAdapter<CallData, BaseViewHolder> {

    public CallBuyDataAdapter(int layoutResId, List<CallData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallData item) {
        // The position is shown as a bare number, with no prefix.
        helper.setText(R.id.call_order, String.valueOf(item.getPosition()));
        helper.setText(R.id.call_name, item.getDataTitleName());
        TextView callStatus = helper.getView(R.id.call_status);

        // Colors are parsed as #AARRGGBB or #RRGGBB. "#66000000" is black at alpha 0x66, and the
        // other four colors are opaque.
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.call_status, "\u672a\u547c\u53eb");
                callStatus.setTextColor(Color.parseColor("#66000000"));
                break;
            case 1:
                helper.setText(R.id.call_status, "\u5df2\u547c\u53eb");
                callStatus.setTextColor(Color.parseColor("#00796B"));
                break;
            case 2:
                helper.setText(R.id.call_status, "\u547c\u53eb\u4e2d");
                callStatus.setTextColor(Color.parseColor("#FF0000"));
                break;
            case 3:
                helper.setText(R.id.call_status, "\u53d6\u6d88\u547c\u53eb");
                callStatus.setTextColor(Color.parseColor("#3F51B5"));
                break;
            case 4:
                helper.setText(R.id.call_status, "\u672a\u63a5\u542c");
                callStatus.setTextColor(Color.parseColor("#F57C00"));
                break;
            default:
                break;
        }

    }
}
