/*
 * Holds five string values with Lombok-generated accessors and no other logic.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

@Data
public class SipServerInfo {
    private String s1;
    private String s2;
    private String s3;
    private String s4;
    private String s5;
}
