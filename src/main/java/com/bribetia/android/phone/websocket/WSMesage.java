package com.bribetia.android.phone.websocket;

import lombok.Data;

/**
 * A message from the app to the seat WebSocket, sent as fastjson text {"type": ..., "data": ...}.
 * fastjson leaves out null fields, so a message without data goes out as {"type": ...} only.
 */
@Data
public class WSMesage {

  private String type;
  private Object data;

  public WSMesage(String type) {
    this.type = type;
  }

  public WSMesage(String type, Object data) {
    this.type = type;
    this.data = data;
  }
}
