/*
 * Holds one call record made against cloud data: the called number, type, ids for the cloud data,
 * industry, city and user, talk time, audio address, call and data charges, a use index and
 * creation time. Lombok's @Data generates the accessors that are not written by hand and keeps the
 * hand-written ones, which plainly get and set.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

@Data
public class CloudDataRecordDto {
    /**
     * Every field is a boxed type that defaults to null, so unboxing an unset one throws
     * NullPointerException.
     */
    private Integer id;

    private String preCallNumber;

    private Integer type;

    private Integer cloudDataId;

    private Integer industryId;

    private Integer cityId;

    private Integer userId;

    /**
     * 通话时长，秒
     */
    private Integer talkTime;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 音频地址
     */
    private String audioUrl;
    //通话费消耗
    private Integer callBilling;

    public Integer getCallBilling() {
        return callBilling;
    }

    public void setCallBilling(Integer callBilling) {
        this.callBilling = callBilling;
    }

    public Integer getDataBilling() {
        return dataBilling;
    }

    public void setDataBilling(Integer dataBilling) {
        this.dataBilling = dataBilling;
    }

    public Integer getUseIndex() {
        return useIndex;
    }

    public void setUseIndex(Integer useIndex) {
        this.useIndex = useIndex;
    }
    //数据费
    private Integer dataBilling;
    private Integer useIndex;

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    private Long createTime;
}
