/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry serves. There is no push
 * server here: it keeps what the app sets (the registration made by init and the alias) and
 * delivers nothing by itself; no broadcast is ever sent.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static Context appContext;
    private static boolean debugMode;
    private static String alias;

    /** Registers the app with the (absent) push service; later calls keep the first context. */
    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        log("init");
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Push is never stopped here, so this only checks that init came first. */
    public static synchronized void resumePush(Context context) {
        if (appContext == null) {
            Log.w(TAG, "resumePush before init is ignored");
            return;
        }
        log("resumePush");
    }

    /** Keeps the alias; sequence only tags the (never sent) result. Needs init first. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        if (appContext == null) {
            Log.w(TAG, "setAlias before init is ignored");
            return;
        }
        alias = newAlias;
        log("setAlias seq " + sequence + " alias " + newAlias);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
