package com.bribetia.android.phone.ui.data;

import lombok.Data;

/**
 * 类用于存公用的内容
 */
@Data
public class CommonData {
    /**
     * id
     */
    private int id;
    /**
     * 用于通用的type,city等等数据
     */
    private String name;
}
