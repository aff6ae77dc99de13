/*
 * Enumerates three engine models, each pairing an int code with a model string; getType returns
 * that string, such as "16k_0" for EngineModelType16K.
 */
package com.bribetia.android.phone.aai.constant;

public enum  EngineModelType  {



    /**
     * 电话通话 8k
     */
    EngineModelType8K(0, "8k_0"),

    /**
     * 录音文件/一句话识别 16k
     */
    EngineModelType16K(1, "16k_0"),

    /**
     * 录音文件/一句话识别 16k 英语
     */
    EngineModelType16KEN(2, "16k_en");

    private int code;

    private String type;


    public String getType() {
        return type;
    }



    EngineModelType(int code, String type) {
        this.code = code;
        this.type = type;
    }
}
