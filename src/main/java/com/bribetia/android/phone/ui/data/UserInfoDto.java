/*
 * Carries a user's account record: identity and contact details, login credentials, role and
 * permission settings, industry before and after a change, ID-document data, call automation
 * flags, timestamps and account money amounts. It holds no logic of its own; Lombok @Data
 * generates the accessors, equals, hashCode and toString from these fields.
 */
package com.bribetia.android.phone.ui.data;

import java.util.Date;

import lombok.Data;

@Data
public class UserInfoDto {

    /**
     * Boxed Integer fields stay null when a value is absent, while balance and freezeMoney are
     * primitive ints and default to 0.
     */
    private Integer id;

    /**
     * 用户姓名
     */
    private String name;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 性别
     */
    private Integer sex;

    /**
     * 年龄
     */
    private Integer age;

    /**
     * 微信openid
     */
    private String openId;

    /**
     * 手机登录密码
     */
    private String password;

    /**
     * 头像图片地址
     */
    private String headImgUrl;

    /**
     * 高清头像图片地址
     */
    private String hdHeadImgUrl;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 角色id
     */
    private Integer roleId;

    /**
     * 自定义权限
     */
    private String aclIds;

    /**
     * 是否自动应答
     */
    private Integer isAutoAnswer;

    /**
     * 是否自动拨打
     */
    private Integer isAutoCall;

    /**
     * 注册来源
     */
    private Integer registerType;

    /**
     * 所属行业id
     */
    private Integer industryId;

    /**
     * * 所属行业名称
     */

    private String industryName;
    /**
     * * 修改前所属行业id
     * */
    private Integer historyIndustryId;

    /**
     * 修改前所属行业名称
     */
    private String historyIndustryName;
    /**
     * * 感兴趣用户数据权限配置
     */
    private String interestedUserData;
    /**
     * * 感兴趣分析数据权限配置
     * */
    private String interestedAnalysisData;

    /**
     * 身份证号
     */
    private String identityNumber;

    /**
     * 身份证有效期
     */
    private String validTime;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * 身份证正面图Url
     */
    private String identityFrontImgUrl;

    /**
     * 身份证反面图Url
     */
    private String identityReverseImgUrl;

    /**
     * 护照号
     */
    private String bossPassport;

    /**
     * 是否删除
     */
    private Integer isDelete;

    /**
     * 最近一次登录的时间
     */
    private Date recentLoginTime;

    /**
     * 注册时间
     */
    private Date createTime;
    /** * 余额 */
    private int balance;
    /** * 冻结金额 */
    private int freezeMoney;
}
