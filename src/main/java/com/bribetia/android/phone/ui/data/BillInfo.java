/*
 * Bill record shown in a multi-type list; Lombok generates its accessors.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;

import lombok.Data;

@Data
public class BillInfo implements MultiItemEntity {

    private int billType;
    private int businessType;
    private String businessTypeName;
    private double money;
    private Date time;
    private String type;

    /**
     * Returns billType as the adapter view type, so rows are grouped by bill type.
     */
    @Override
    public int getItemType() {
        return billType;
    }
}
