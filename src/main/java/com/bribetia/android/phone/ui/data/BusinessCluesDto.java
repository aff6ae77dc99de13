/*
 * Response wrapper holding msg, code, count and a list of clues.
 */
package com.bribetia.android.phone.ui.data;

import java.util.List;

import lombok.Data;

@Data
public class BusinessCluesDto {
    private String msg;
    private Integer code;
    private Integer count;
    private List<BusinessClues> data;
}
