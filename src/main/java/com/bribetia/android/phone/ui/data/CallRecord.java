package com.bribetia.android.phone.ui.data;

import java.util.Date;

import lombok.Data;

/**
 * 客户通话记录实体
 */
@Data
public class CallRecord {
    /**
     * 唯一标识
     */
    private int id;
    /**
     * 通话时长，秒
     */
    private int duration;
    /**
     * 号码
     */
    private String preCallNo;
    /**
     * 通话接通时间
     */
    private Date connectTime;
    /**
     * 挂断时间
     */
    private Date endTime;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 录音
     */
    private String voiceUrl;
}
