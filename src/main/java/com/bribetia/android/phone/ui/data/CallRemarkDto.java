/*
 * Holds the remark entered for one call record: its position in the record list, the number, call
 * status, intention status and remark text.
 */
package com.bribetia.android.phone.ui.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok adds accessors and one constructor taking all five fields in declaration order.
 */
@Data
@AllArgsConstructor
public class CallRemarkDto {
    /**
     * 通话记录数据数据组中的位置
     */
    private Integer position;
    /**
     * 通话记录的号码
     */
    private String preCallNo;
    /**
     * 通话状态
     */
    private Integer callStatus;
    /**
     * 意向通知
     */
    private Integer intStatus;
    /**
     * 备注
     */
    private String remark;
}
