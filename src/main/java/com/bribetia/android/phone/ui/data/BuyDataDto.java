/*
 * Holds data-purchase parameters, with Lombok @Data generating accessors, equals, hashCode and
 * toString.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

/**
 * 购买数据参数传递
 */
@Data
public class BuyDataDto {
    private Integer modelId;              // 外呼（标准）模板id
    private Integer industryId;          // 行业id
    private Integer inProvinceId;         // 硬件所在省份Id
    private Integer inCityId;             // 硬件所在城市Id
    private Integer censusProvinceId;     // 联系人数据所在省份Id
    private Integer censusCityId;         // 联系人数据所在城市Id
    /**
     * Primitive, so when unset it defaults to 0, while the Integer ids stay null.
     */
    private int quantity;               // 购买数量
}
