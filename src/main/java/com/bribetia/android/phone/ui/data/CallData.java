/*
 * Holds one outbound-call data record for display in a list adapter through the MultiItemEntity
 * interface, with Lombok @Data generating accessors, equals, hashCode and toString.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 外呼数据
 */
@Data
public class CallData implements MultiItemEntity {

    private int position;
    private String msg;
    private List<CallRecord> callRecords;

    private int id;
    /**
     * Starts true, so a new record counts as callable until changed; Lombok names its accessors
     * isCanCall() and setCanCall().
     */
    private boolean isCanCall = true;
    private int type;
    private int userId;
    private int modelId;
    private int dataId;
    private String dataName;
    private String dataTitleName;
    private int dataSex;
    private String dataNumber;
    private Date lastCallTime;
    private Date lastCallTrueTime;
    private int canCallNum;
    private int calledNum;
    private int availableCallNum;
    private int canCallTrueNum;
    private int availableCallTrueNum;
    private int lastCallStatus;
    private int lastIntentionStatus;
    private int lastCallDuration;
    private String lastCallRemark;
    private int nowCallLogId;
    private int isRelease;
    private int isReleaseDmp;
    private int isFromEffect;
    private Date createTime;
    private String modelName;
    private String userName;
    private int status;

    @Override
    public int getItemType() {
        // Always 0, so every record maps to the same item view type in a multi-type adapter.
        return 0;
    }

}
