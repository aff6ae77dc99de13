package com.bribetia.android.phone;

/**
 * App-wide constants.
 */
public class C {

  public static class API {

    /**
     * The "code" of a successful server reply. An Integer, so callers can write
     * SUCCESS_CODE.equals(body.getCode()) against BaseResponse's Integer code.
     */
    public static final Integer SUCCESS_CODE = 0;
  }
}
