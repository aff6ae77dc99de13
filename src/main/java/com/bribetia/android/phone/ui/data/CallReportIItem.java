/*
 * One row of a single-level report, holding a name with its data value and rank.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 单级报表item
 */
@Data
@AllArgsConstructor
public class CallReportIItem implements MultiItemEntity {
    private int data;
    private int rank;
    private String name;

    @Override
    public int getItemType() {
        // Every row returns type 0, so all rows share one layout.
        return 0;
    }
}
