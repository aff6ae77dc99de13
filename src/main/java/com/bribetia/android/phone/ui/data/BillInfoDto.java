/*
 * Pairs a count with a list of bill records.
 */
package com.bribetia.android.phone.ui.data;

import java.util.List;

import lombok.Data;

@Data
public class BillInfoDto {
    int count;
    List<BillInfo> list;
}
