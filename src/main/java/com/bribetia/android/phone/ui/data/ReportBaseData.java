/*
 * Groups model, industry and city lists into one Lombok data object.
 */
package com.bribetia.android.phone.ui.data;

import java.util.List;

import lombok.Data;

@Data
public class ReportBaseData {

    List<CommonData> models;
    List<CommonData> industrys;
    List<CityModel> citys;
}
