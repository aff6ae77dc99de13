/*
 * Clue record tied to a business form, with names stored beside their ids and a nested form;
 * Lombok generates its accessors.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;

import lombok.Data;

@Data
public class BusinessClues implements MultiItemEntity {
    /**
     * Boxed Integer fields stay null when unset, unlike primitive ints.
     */
    private Integer id;
    //业务单ID
    private Integer businessFormId;
    //用户ID
    private Integer userId;
    //姓名
    private String name;
    //性别
    private Integer sex;
    //手机号
    private String mobile;
    //行业ID
    private Integer industryId;
    //省份ID
    private Integer provinceId;
    //城市ID
    private Integer cityId;
    //信息要求
    private String requestInfo;
    //备注
    private String remarks;

    //录音地址
    private String voicePath;

    //状态
    private Integer status;

    //数据纠纷
    private Integer isDispute;

    //拒绝原因
    private String refuseReason;
    //创建时间
    private Date createTime;
    //联系方式
    private String userMobile;
    //业务编号
    private String businessFormCode;
    //行业名称
    private String industryName;
    //省份名称
    private String provinceName;
    //城市名称
    private String cityName;
    //业务单信息
    private BusinessForm businessForm;

    /**
     * Always returns 0, so every clue uses one view type regardless of status or other fields.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
