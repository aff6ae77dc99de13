/*
 * Data holder for a keyword submission: the previous call number, the content and the hits, each
 * as text.
 */
package com.bribetia.android.phone.msg;

import lombok.Data;

@Data
public class SubmitKeyword {

    String preCallNo;
    String content;
    String hits;
}
