/*
 * Event payload with an init type and optional result text; the one-argument constructor leaves
 * result null.
 */
package com.bribetia.android.phone.msg;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AppInitMessage{
    int initType;
    String result;

    public AppInitMessage(int initType) {
        this.initType = initType;
    }
}
