package com.bribetia.android.phone.ui.data;

import java.util.Date;

import lombok.Data;

/**
 * Every field uses a wrapper type, so any value may be null if it is not set, and unboxing a null
 * throws.
 */
@Data
public class ModelDto {
    private Integer id;//模型id
    private Integer industryId;//模型所属行业
    private Integer type;//模型类型
    private Integer isCall;
    private Integer isSms;//是否有短信推送
    private String name;//模型名称
    private String tags;//模型标签
    private String providerDataChannelIDs;//模型数据通道ID
    private String remark;//模型描述
    private Integer status;//状态
    private Integer isDelete;//是否删除
    private Integer createUserId;//创建人id
    private Date createTime;//录入时间
}
