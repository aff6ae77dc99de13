/*
 * Message record with title, body, creation and push times, shown as an item in a multi-item list
 * adapter.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;

import lombok.Data;

@Data
public class MsgInfo implements MultiItemEntity {
    private String title;
    private String content;
    private Date createTime;
    private Date pushTime;

    @Override
    public int getItemType() {
        // Always type 0, so every message uses one item layout.
        return 0;
    }
}
