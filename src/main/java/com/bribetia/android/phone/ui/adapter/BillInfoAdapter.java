/*
 * Shows BillInfo records as list rows whose background alternates between two colors. Item types 0
 * and 1 share the item_bill_all layout. convert fills in the business type name, the amount with
 * two decimals and the time when it is present, and fills in the bill type only for type 0 items.
 * The context is kept only to resolve colors.
 */
package com.bribetia.android.phone.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.hutool.core.date.DateUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.BillInfo;

import java.util.List;
import java.util.Locale;

/**
 * 账单的Adapter
 */
public class BillInfoAdapter extends BaseMultiItemQuickAdapter<BillInfo, BaseViewHolder> {

    private Context context ;

    /**
     * 类的构造函数
     * @param context
     * @param data
     */
    public BillInfoAdapter(Context context, List<BillInfo> data) {
        super(data);
        this.context= context;
        // Type 1 maps to the same layout as type 0 and differs only in convert, where it skips
        // bill_type.
        addItemType(0, R.layout.item_bill_all);
        addItemType(1, R.layout.item_bill_all);
    }

    /**
     * @param helper A fully-initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, BillInfo item) {

        // Even positions get greyEA and odd ones white: rows 0, 2 and 4 are grey, rows 1 and 3 are
        // white.
        int index = helper.getLayoutPosition();
        // 根据当前布局的位置属于第几项修改不同的背景
        if(index%2==0 ){
            helper.getView(R.id.bill_layout).setBackgroundColor(ContextCompat.getColor(context, R.color.greyEA));
        }
        else{
            helper.getView(R.id.bill_layout).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // An amount of 3.5 shows as "3.50"; Locale.CHINA fixes the decimal separator as a dot.
        helper.setText(R.id.business_type, item.getBusinessTypeName());
        //取小数点后两位
        helper.setText(R.id.bill_money, String.format(Locale.CHINA, "%.2f", item.getMoney()));
        if (item.getItemType() == 0) {
            helper.setText(R.id.bill_type, String.valueOf(item.getType()));
        }
        // A null time leaves bill_time unset; hutool's formatDateTime prints yyyy-MM-dd HH:mm:ss.
        if (item.getTime() != null) {
            helper.setText(R.id.bill_time, DateUtil.formatDateTime(item.getTime()));
        }

    }
}
