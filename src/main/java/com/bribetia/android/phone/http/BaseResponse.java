/*
 * Generic reply envelope of message, T payload, code and count, with Lombok accessors; toString
 * renders it as JSON through fastjson.
 */
package com.bribetia.android.phone.http;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseResponse<T> implements Serializable {

    private String msg;

    private T data;

    private Integer code;

    private int count;
    @Override
    public String toString(){
        return JSONObject.toJSONString(this);
    }
}
