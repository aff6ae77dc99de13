/*
 * Holds URL pieces: two protocol prefixes, one host under two constant names, and a path with
 * leading and trailing slashes.
 */
package com.bribetia.android.phone.aai.constant;

public class ServerConst {

    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTPS_PROTOCOL = "https://";
    public static final String AAI_QCLOUD_COM = "aai.qcloud.com";
    public static final String AUDIO_RECOGNIZE_SERVER_DOMAIN = "aai.qcloud.com";
    public static final String AUDIO_RECOGNIZE_SERVER_FLAG = "/asr/v1/";
}
