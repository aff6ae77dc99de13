/*
 * Carries the parameters of an Alipay request as plain strings, on top of the order fields
 * inherited from RechargeModel. Callers fill it through the setters, and the constructor that
 * takes arguments hands the order fields to the base class. Lombok's generated toString, equals
 * and hashCode cover only the fields declared here, not the inherited ones.
 */
package com.bribetia.android.phone.pay.alipay;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * By Lombok's defaults, two instances with equal Alipay fields compare equal even when their order
 * number, result, pay type or pay string differ.
 */
@ToString
@EqualsAndHashCode
public class AliRechargeModel extends RechargeModel {

  private String serverUrl;

  private String appId;

  private String timeStamp;

  private String bizContent;

  private String method;

  private String charset;

  private String version;

  private String signType;

  private String sign;

  private String returnUrl;

  private String notifyUrl;

  private String alipaySdk;

  private String format;

  public void setAlipaySdk(String alipaySdk) {
    this.alipaySdk = alipaySdk;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setBizContent(String bizContent) {
    this.bizContent = bizContent;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setReturnUrl(String returnUrl) {
    this.returnUrl = returnUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setSignType(String signType) {
    this.signType = signType;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getServerUrl() {
    return this.serverUrl;
  }

  public String getAppId() {
    return this.appId;
  }

  public String getTimeStamp() {
    return this.timeStamp;
  }

  public String getBizContent() {
    return this.bizContent;
  }

  public String getMethod() {
    return this.method;
  }

  public String getCharset() {
    return this.charset;
  }

  public String getVersion() {
    return this.version;
  }

  public String getSignType() {
    return this.signType;
  }

  public String getSign() {
    return this.sign;
  }

  public String getReturnUrl() {
    return this.returnUrl;
  }

  public String getNotifyUrl() {
    return this.notifyUrl;
  }

  public String getAlipaySdk() {
    return this.alipaySdk;
  }

  public String getFormat() {
    return this.format;
  }

  /**
   * Leaves every field, both here and inherited, at null or false or zero, so the setters must
   * fill it.
   */
  public AliRechargeModel() {
  }

  /**
   * Sets only the four inherited order fields; every Alipay field and the inherited payStr stay
   * null until their setters are called.
   */
  public AliRechargeModel(String orderNum, boolean success, boolean isWebPhone, int payType) {
    super(orderNum, success, isWebPhone, payType);
  }
}
