/*
 * Event payload holding a single type code, with Lombok-generated accessors and constructor.
 */
package com.bribetia.android.phone.msg;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CallReportHideMessage{
    int type;
}
