/*
 * Holds configuration values as plain strings, with Lombok @Data generating getters, setters,
 * equals, hashCode and toString; nothing here parses or checks them, so times and prices stay
 * text.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

@Data
public class DictConfig {

    private String buyExplainInfo;
    private String noBuyExplainInfo;
    private String buyedCallTime;
    private String buyStartTime;
    private String buyEndTime;
    private String noBuyedCallTime;
    private String callStartTime;
    private String callEndTime;
    private String buyDataTime;
    private String buyDataStartTime;
    private String buyDataEndTime;
    private String buyedPrice;
    /**
     * Six numbered price fields are separate properties rather than a list, each read and set on
     * its own.
     */
    private String noBuyedPrice1;
    private String noBuyedPrice2;
    private String noBuyedPrice3;
    private String noBuyedPrice4;
    private String noBuyedPrice5;
    private String noBuyedPrice6;

}
