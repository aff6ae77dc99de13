/*
 * Payment event pairing a pay type with an AliPayResult, with accessors generated by Lombok.
 */
package com.bribetia.android.phone.msg;

import com.bribetia.android.phone.pay.alipay.AliPayResult;

import lombok.Data;

@Data
public class PayMessage {

    Integer payType;
    AliPayResult result;
}
