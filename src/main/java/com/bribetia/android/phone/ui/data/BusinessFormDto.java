/*
 * Wraps a form list response: a message, a result code, a separate count field and the forms in
 * data.
 */
package com.bribetia.android.phone.ui.data;

import java.util.List;

import lombok.Data;

@Data
public class BusinessFormDto {
    /**
     * 返回错误信息
     */
    private String msg;
    /**
     * 返回码
     */
    private Integer code;
    private Integer count;
    private List<BusinessForm> data;
}
