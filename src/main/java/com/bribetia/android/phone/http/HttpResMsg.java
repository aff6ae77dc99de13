/*
 * Holds a request id, method name and string data; Lombok generates accessors, equals, hashCode
 * and toString.
 */
package com.bribetia.android.phone.http;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class HttpResMsg {

    private Integer req_id;
    private String method;
    private String data;

    public HttpResMsg(int req_id, String method, String data) {
        this.req_id = req_id;
        this.method = method;
        this.data = data;
    }

}
