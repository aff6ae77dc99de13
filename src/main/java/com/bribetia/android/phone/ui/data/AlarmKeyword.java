/*
 * Holds a keyword with its id and hit count; Lombok generates accessors.
 */
package com.bribetia.android.phone.ui.data;

import lombok.Data;

@Data
public class AlarmKeyword {

    private Integer id;
    private String keyword;
    private Integer hitNumber;
}
