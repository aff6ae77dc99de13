/*
 * Callbacks that WebSocketManager makes for an incoming text frame, an opened connection and an
 * error.
 */
package com.bribetia.android.phone.service;

public interface OnWSDataReceiverListener {

    /**
     * 处理消息
     * @param msg
     */
    void  handlerMessage(String msg);

    /**
     * 打开websocket连接
     */
     void  open();

    /**
     * 错误
     */
    void error();
}
