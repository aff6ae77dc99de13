package com.bribetia.android.phone.pay.alipay;

import java.util.Map;

/**
 * The result map of an Alipay payment (PayTask.payV2): resultStatus ("9000" = paid), result and
 * memo. A missing key or a null map leaves the field null.
 */
public class AliPayResult {

  private String resultStatus;
  private String result;
  private String memo;

  public AliPayResult(Map<String, String> rawResult) {
    if (rawResult == null) {
      return;
    }
    resultStatus = rawResult.get("resultStatus");
    result = rawResult.get("result");
    memo = rawResult.get("memo");
  }

  public String getResultStatus() {
    return resultStatus;
  }

  public String getResult() {
    return result;
  }

  public String getMemo() {
    return memo;
  }

  @Override
  public String toString() {
    return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
  }
}
