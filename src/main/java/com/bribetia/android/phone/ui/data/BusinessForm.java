/*
 * Holds one business form record as plain fields: company and contact, target audience, contract
 * file paths, review status, price, refusal texts, delivery counts and display tags. Lombok's
 * @Data generates the accessors, equals, hashCode and toString at compile time. As a
 * MultiItemEntity, the record can serve as an item in the adapter library's multi-type lists.
 */
package com.bribetia.android.phone.ui.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class BusinessForm implements MultiItemEntity {

    /**
     * 表单id
     */
    private Integer id;
    /**
     * 表单编号
     */
    private String code;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 创建人id
     */
    private Integer createUserId;
    /**
     * 所属会员id
     */
    private Integer userId;
    /**
     * 所属行业id
     */
    private Integer industryId;
    /**
     * 目标人群性别
     */
    private String targetUserSex;
    /**
     * 目标人群年龄
     */
    private String targetUserAge;
    /**
     * 目标人群收入
     */
    private String targetUserIncome;
    /**
     * 目标人群所属省
     */
    private String targetUserProvinceIds;
    /**
     * 目标人群所属市
     */
    private String targetUserCityIds;
    /**
     * 目标人群其他说明
     */
    private String targetUserInfo;
    /**
     * 商机单数
     */
    private Integer businessNumber;
    /**
     * 说明内容
     */
    private String explainContent;
    /**
     * 营业执照文件在服务器上的访问路径
     */
    private String businessLicensePath;
    /**
     * 商机确认单路径
     */
    private String nosignContractPath;
    /**
     * 商机定稿单
     */
    private String signedContractPath;
    /**
     * 审核状态
     */
    private Integer status;
    /**
     * 所出价格
     */
    private Integer price;
    /**
     * 云客服拒绝内容
     */
    private String yunRefuseContent;
    /**
     * 会员拒绝内容
     */
    private String userRefuseContent;
    /**
     * 删除标记
     */
    private Integer isDelete;
    /**
     * 录入时间
     */
    private Date createTime;
    /**
     * 投递总人数
     */
    private Integer deliverNum;
    /**
     * 确定人数
     */
    private Integer sureNum;
    /**
     * 待确定人数
     */
    private Integer unSureNum;
    /**
     * 目标用户收入范围
     */
    private List<String> targetUserIncomeList;
    /**
     * 行业名
     */
    private String industryName;
    /**
     * 年龄标签
     */
    private String ageTag;
    /**
     * 性别标签
     */
    private String sexTag;
    /**
     * 收入标签
     */
    private String incomeTag;
    /**
     * 地区标签
     */
    private String areaTag;

    @Override
    public int getItemType() {
        // The fixed type 0 is the value the adapter library uses to pick a layout, so every form
        // shares one item layout; returning any other value needs a layout registered for that
        // type.
        return 0;
    }

}
