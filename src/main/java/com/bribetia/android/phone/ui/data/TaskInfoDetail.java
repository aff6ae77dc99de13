/*
 * Task progress counts and rate, shown as an item in a multi-item adapter.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

@Data
public class TaskInfoDetail implements MultiItemEntity {
    private int status;
    private int allNum;
    private int doneNum;
    private int waitNum;
    private int doneRate;
    private int seatNum;

    @Override
    public int getItemType() {
        // Fixed at type 0, so all entries share one layout.
        return 0;
    }
}
