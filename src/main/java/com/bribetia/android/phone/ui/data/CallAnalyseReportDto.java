package com.bribetia.android.phone.ui.data;

/**
 * 拨号业务数据统计
 */
public class CallAnalyseReportDto {
    private String callTime; // 日期
    private String targetArea; // 目标地
    /**
     * Integer field: any fractional average must arrive already rounded or truncated.
     */
    private int avgCallTime; // 平均时长
    private double unNeedRate; // 不需要率
    private double refuseRate; // 拒绝率
    private double intentionRate; // 有意向率
    private int type; // 分割类型
}
