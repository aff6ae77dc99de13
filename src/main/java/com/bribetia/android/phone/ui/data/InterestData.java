/*
 * Groups two CommonData lists; @Data generates accessors, and both lists stay null until set.
 */
package com.bribetia.android.phone.ui.data;

import java.util.List;

import lombok.Data;

@Data
public class InterestData {

    List<CommonData> models;
    List<CommonData> reports;
}
