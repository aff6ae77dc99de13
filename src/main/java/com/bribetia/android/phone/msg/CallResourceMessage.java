/*
 * Call progress event whose static codes run from CALL_NEXT=1 to CALL_CANCEL=4; the constructor
 * unboxes type, so passing null throws.
 */
package com.bribetia.android.phone.msg;

import lombok.Data;

@Data
public class CallResourceMessage {

    public static int CALL_NEXT=1;
    public static int CALL_ING=2;
    public static int CALL_END=3;
    public static int CALL_CANCEL=4;

    int type;


    public CallResourceMessage(Integer type) {
        this.type = type;
    }
}
