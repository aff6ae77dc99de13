/*
 * Data holder carrying one last-checked position, with Lombok-generated accessors and constructor.
 */
package com.bribetia.android.phone.msg;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SubmitLastCheckPosition {

    int lastCheckPosition;
}
