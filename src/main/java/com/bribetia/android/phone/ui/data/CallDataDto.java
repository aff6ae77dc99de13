/*
 * Bundles a CallData list with call and purchase counters; Lombok @Data supplies their accessors.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

import java.util.List;

@Data
public class CallDataDto {

    int unCallNum;
    int count;
    int totalBuyQuantity;
    int totalDeliveryQuantity;
    int poorQuantity;
    List<CallData> list;

}
