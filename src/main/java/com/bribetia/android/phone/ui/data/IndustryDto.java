/*
 * Carries one industry record; Lombok @Data supplies accessors, and createTime stays a string.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

@Data
public class IndustryDto {
    private Integer id;

    private String name;

    private Integer status;

    private String createTime;
}
