/*
 * Keeps one WebSocket connection per process behind a lazily created singleton. webSocketConnect
 * builds a client for the configured host with the app token as the last path segment. The
 * client's callbacks set the shared isOpen flag, forward text frames, the open event and errors to
 * the registered listener, and run a "pong" heartbeat while the connection is open. sendMsg
 * serialises a message to JSON with fastjson and sends it only when both isOpen and the client
 * report an open socket. Register the listener before connecting, because open() and
 * handlerMessage() are delivered only to a listener that is already set.
 */
package com.bribetia.android.phone.service;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bribetia.android.phone.util.PropertiesUtil;
import com.bribetia.android.phone.websocket.WSMesage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager {


    private final String TAG = "bgData_SEAT_WEB_SOCKET";

    /**
     * Read once when the class loads. A host value H and a token T give the URI H/T.
     */
    public static String WEB_SOCKET_HOST = PropertiesUtil.getValue("seatWebSocket");
    /**
     * Static and replaced on every connect, so only the latest client can be used by sendMsg and
     * closeWebSocket.
     */
    private static WebSocketClient  webSocketClient;

    //是否打开连接
    private boolean isOpen;

    private OnWSDataReceiverListener mListener;

    private static WebSocketManager webSocketManager;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static WebSocketManager getInstance() {
        if (webSocketManager == null) {
            synchronized (WebSocketManager.class) {
                if (webSocketManager == null) {
                    webSocketManager = new WebSocketManager();
                }
            }
        }
        return webSocketManager;
    }

    public void setOnSeatDataReceiverListener(OnWSDataReceiverListener listener){
        this.mListener = listener;
    }


    /**
     * The client's connect() returns before the handshake finishes, and its callbacks run on the
     * client's own threads. A client from an earlier call is not closed here; only its reference
     * is overwritten.
     */
    public void webSocketConnect(String appToken) {
        try {
            URI uri = new URI(WEB_SOCKET_HOST + "/" + appToken);
            webSocketClient = new WebSocketClient(uri) {
                  private Timer heartbeat;

                  @Override
                  public void onOpen(ServerHandshake serverHandshake) {
                      LogUtils.tag(TAG).i("is onOpen");
                      isOpen = true;

                      // Sends a "pong" heartbeat at once and then every 5000 ms until this
                      // connection closes. sendMsg drops it whenever the socket is not open.
                      heartbeat = new Timer();
                      heartbeat.schedule(new TimerTask() {
                          @Override
                          public void run() {
                                //发送心跳数据
                                sendMsg(new WSMesage("pong"));
                          }
                      }, 0,5000);

                      //发送心跳数据
                      sendMsg(new WSMesage("pong"));
                      // The listener is told about the open event only after the flag is set and
                      // the first heartbeat has gone out, so it can send at once.
                      if (mListener != null) {
                          mListener.open();
                      }
                  }

                  @Override
                  public void onMessage(String value) {
                      LogUtils.i(" onMessage : " + value);
                      if (mListener != null) {
                          mListener.handlerMessage(value);
                      }
                  }

                  @Override
                  public void onClose(int code, String reason, boolean remote) {
                      // The heartbeat timer is a field of this client instance, so each connection
                      // owns and cancels only its own timer.
                      LogUtils.tag(TAG).i("is onClose:" + reason);
                      // Clears the flag and stops this connection's heartbeat; the listener is not
                      // notified on close.
                      isOpen = false;
                      if (heartbeat != null) {
                          heartbeat.cancel();
                      }
                  }

                  @Override
                  public void onError(Exception e) {
                      LogUtils.tag(TAG).i("is onError:", e);
                      // Only the flag is cleared here, and the heartbeat timer is cancelled only
                      // in onClose. Until then, each tick is dropped by sendMsg because isOpen is
                      // false.
                      isOpen = false;
                      if (mListener != null) {
                          mListener.error();
                      }
                  }
              };
            webSocketClient.connect();
        } catch (URISyntaxException e) {
            // A malformed host or token leaves no new client. closeWebSocket then acts on the
            // previous client only if that client is still open.
            LogUtils.tag(TAG).e("websocket打开异常", e);
            isOpen = false;
            closeWebSocket();
        }

    }




    public void closeWebSocket(){
        // A client that exists but is no longer open is neither closed nor cleared. close() does
        // not wait, so isOpen is cleared later, in onClose.
        if (null != webSocketClient && webSocketClient.isOpen()) {
             webSocketClient.close();
             webSocketClient = null;
        }
    }

    /**
     * 发送消息
     * @param message
     */
    public  void sendMsg(WSMesage message){
        // A null message is ignored silently.
        if (message == null) {
            return;
        }
        String value = JSONObject.toJSONString(message);
        // Heartbeats are left out of the log so that the 5000 ms pongs do not flood it.
        if (! "pong".equals(message.getType())) {
            LogUtils.tag(TAG).i("send msg ： " + value);
        }
        // Messages sent before open or after close are dropped, not queued, and the caller is not
        // told.
        if (webSocketClient != null && isOpen && webSocketClient.isOpen()) {
            webSocketClient.send(value);
        }
    }


    /**
     * Reflects the last callback that ran, not a live query of the socket.
     */
    public boolean isOpen() {
        return isOpen;
    }
}
