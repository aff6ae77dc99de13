/*
 * Event payload carrying an exit type code, with accessors and constructor generated by Lombok.
 */
package com.bribetia.android.phone.msg;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AppExitMessage{
    int type;
}
