/*
 * Serializable holder for one recharge: the order number, whether it succeeded, the webPhone flag,
 * an int pay type and a pay string. Its fields are read and written only through plain getters and
 * setters, and it serves as the base class for provider-specific models such as AliRechargeModel.
 */
package com.bribetia.android.phone.pay.alipay;

import java.io.Serializable;

public class RechargeModel implements Serializable {

  //支付订单编号
  private String orderNum;

  //充值结果
  private boolean success;

  /**
   * Set from the constructor argument isWebPhone; its accessor is isWebPhone().
   */
  private boolean webPhone;

  //支付类型
  private int payType;

  //支付字符串
  private String payStr;

  /**
   * payStr is not among the arguments, so it stays null until setPayStr is called.
   */
  public RechargeModel(String orderNum, boolean success, boolean isWebPhone, int payType) {
    this.orderNum = orderNum;
    this.success = success;
    this.webPhone = isWebPhone;
    this.payType = payType;
  }

  /**
   * All fields start at null, false or zero.
   */
  public RechargeModel() {
  }

  public String getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public boolean isWebPhone() {
    return webPhone;
  }

  public void setWebPhone(boolean webPhone) {
    this.webPhone = webPhone;
  }

  public int getPayType() {
    return payType;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }

  public String getPayStr() {
    return payStr;
  }

  public void setPayStr(String payStr) {
    this.payStr = payStr;
  }

}
