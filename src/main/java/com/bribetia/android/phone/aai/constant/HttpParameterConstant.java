/*
 * Collects string keys for request parameters, response fields and one header name as public
 * constants, so every caller shares one spelling per key. The ENGINE_MODEL_TYPE values listed in
 * its comment are the same strings that EngineModelType.getType returns.
 */
package com.bribetia.android.phone.aai.constant;

public class HttpParameterConstant {

    /**
     * Private and empty, so the class is never instantiated and serves only its static fields.
     */
    private HttpParameterConstant() {

    }

    /**
     * 项目 ID
     */
    public static final String PROJECT_ID= "projectid";

    /**
     * 密钥 ID
     */
    public static final String SECRET_ID= "secretid";

    /**
     * 令牌有效期时间戳
     */
    public static final String EXPIRED= "expired";
    /**
     * 随机串
     */
    public static final String NONCE= "nonce";
    /**
     * 当前时间戳
     */
    public static final String TIMESTAMP= "timestamp";
    /**
     * 声音 ID
     */
    public static final String VOICE_ID= "voice_id";
    /**
     * 认证参数
     */
    public static final String APPID= "appid";

    public static final String TEMPLATE_NAME= "template_name";

    /**
     *  引擎模型类型。
     *  支持的引势模型：
     *  1.电话通话: 8k_0；
     *  2.录音文件/一句话识别：16k_0；
     *  3. 录音文件/一句话识别：16k_en。
     *  **/
    public static final String ENGINE_MODEL_TYPE= "engine_model_type";
    /**
     *   音频来源
     **/
    public static final String RES_TYPE= "res_type";

    /**
     *  是否使用静音切除
     */
    public static final String NEEDVAD= "needvad";


    /***
     * 语音转写子服务类型
     */
    public static final String SUB_SERVICE_TYPE = "sub_service_type";


         public static final String CODE= "code";

    public static final String RESULT_TEXT_FORMAT="result_text_format";

    public static final String VOICE_FORMAT = "voice_format";
    public static final String END = "end";
    public static final String SEQ = "seq";
    public static final String MESSAGE = "message";


    /**
     * The response header name is matched as written here, although HTTP treats header names as
     * case-insensitive.
     */
    public static final String SET_COOKIE = "Set-Cookie";
    /**
     * The value is "source", not "source_type", so the key sent differs from the constant's name.
     */
    public static final String SOURCE_TYPE =  "source";
    public static final String TEXT = "text";
    public static final String TIMEOUT = "timeout";

}
