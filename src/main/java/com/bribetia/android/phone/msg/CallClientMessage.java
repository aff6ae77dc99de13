/*
 * Event carrying a client call type; the constructor unboxes Integer, so passing null throws.
 */
package com.bribetia.android.phone.msg;

import lombok.Data;

@Data
public class CallClientMessage {

    int type;


    public CallClientMessage(Integer type) {
        this.type = type;
    }
}
