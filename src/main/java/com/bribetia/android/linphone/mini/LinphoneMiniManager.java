/*
 * Keeps one LinphoneMiniManager per process and hands its LinphoneCore out through static
 * accessors. Constructing a manager destroys the current one and installs itself as mInstance, all
 * under the class lock. The core reports to this object as its listener; callState and
 * registrationState send each state to every added callback. lilin_reg checks the port and asks
 * the core to register. destroy shuts the core down, drops the callbacks and clears mInstance only
 * if it still points here.
 */
package com.bribetia.android.linphone.mini;

import android.content.Context;
import android.util.Log;

import com.bribetia.android.linphone.callback.PhoneCallback;
import com.bribetia.android.linphone.callback.RegistrationCallback;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the process's one LinphoneCore and turns its call and registration states into the app's
 * PhoneCallback and RegistrationCallback events (on the main looper). Creating a manager replaces
 * and destroys the previous one.
 */
public class LinphoneMiniManager implements LinphoneCoreListener {

    private static final String TAG = "bgdata_linphone";
    /**
     * Read and written only while holding the LinphoneMiniManager.class monitor, which the static
     * synchronized methods also lock.
     */
    private static LinphoneMiniManager mInstance;

    private final LinphoneCore mLinphoneCore;
    /**
     * Copy-on-write lists: each dispatch loop walks a snapshot, so adding a callback or clearing
     * the list during a dispatch cannot throw ConcurrentModificationException.
     */
    private final List<PhoneCallback> mPhoneCallbacks = new CopyOnWriteArrayList<>();
    private final List<RegistrationCallback> mRegistrationCallbacks = new CopyOnWriteArrayList<>();

    public LinphoneMiniManager(Context context) {
        synchronized (LinphoneMiniManager.class) {
            if (mInstance != null) {
                // The class monitor is reentrant, so the old manager's destroy can take it again
                // here; it sets mInstance to null because mInstance is that old manager.
                mInstance.destroy();
            }
            // The application context is preferred so the long-lived core does not keep a
            // short-lived context such as an Activity; the given context is used when there is
            // none.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mLinphoneCore = LinphoneCoreFactory.instance().createLinphoneCore(this, appContext);
            // Set only after the core is created: if createLinphoneCore throws, the old manager is
            // already destroyed and mInstance stays null.
            mInstance = this;
        }
    }

    /**
     * True from a successful constructor until that manager's destroy.
     */
    public static synchronized boolean isInstanceiated() {
        return mInstance != null;
    }

    public static synchronized LinphoneMiniManager getInstance() {
        return mInstance;
    }

    /**
     * The current manager's core, or null when there is no manager.
     */
    public static synchronized LinphoneCore getLinphoneCore() {
        return mInstance == null ? null : mInstance.mLinphoneCore;
    }

    public void addPhoneCallback(PhoneCallback callback) {
        // Nulls are dropped, but duplicates are kept, so a callback added twice hears each event
        // twice.
        if (callback != null) {
            mPhoneCallbacks.add(callback);
        }
    }

    public void addRegistrationCallback(RegistrationCallback callback) {
        if (callback != null) {
            mRegistrationCallbacks.add(callback);
        }
    }

    /**
     * Registers the account with the SIP server at host:port; the result arrives through the
     * RegistrationCallbacks.
     */
    public void lilin_reg(String username, String password, String host, String port) throws LinphoneCoreException {
        int portNumber;
        try {
            // A null port becomes "", which parseInt rejects, so null, blank and non-numeric ports
            // all end as LinphoneCoreException; " 5060 " is trimmed to 5060.
            portNumber = Integer.parseInt(port == null ? "" : port.trim());
        } catch (NumberFormatException e) {
            throw new LinphoneCoreException("bad SIP port: " + port);
        }
        Log.i(TAG, "register " + username + "@" + host + ":" + portNumber);
        mLinphoneCore.register(username, password, host, portNumber);
    }

    /**
     * Ends any call, unregisters and drops the core; the callbacks still hear the final
     * registrationCleared, then are removed.
     */
    public void destroy() {
        mLinphoneCore.destroy();
        mPhoneCallbacks.clear();
        mRegistrationCallbacks.clear();
        synchronized (LinphoneMiniManager.class) {
            // Only clears the slot it owns, so destroying an older manager cannot wipe out a newer
            // one.
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        Log.i(TAG, "call state " + state + ": " + message);
        // Each callback gets at most one method per state, in the order they were added; states
        // other than these four reach no callback. Example: Connected with two callbacks calls
        // callConnected on each in turn.
        for (PhoneCallback callback : mPhoneCallbacks) {
            switch (state) {
                case IncomingReceived:
                    callback.incomingCall(call);
                    break;
                case Connected:
                    callback.callConnected();
                    break;
                case CallEnd:
                    callback.callEnd();
                    break;
                case CallReleased:
                    callback.callReleased();
                    break;
            }
        }
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneCore.RegistrationState state, String message) {
        Log.i(TAG, "registration state " + state + ": " + message);
        // Same mapping as callState: only the four listed registration states reach a callback,
        // and any other state is only logged.
        for (RegistrationCallback callback : mRegistrationCallbacks) {
            switch (state) {
                case RegistrationProgress:
                    callback.registrationProgress();
                    break;
                case RegistrationOk:
                    callback.registrationOk();
                    break;
                case RegistrationFailed:
                    callback.registrationFailed();
                    break;
                case RegistrationCleared:
                    callback.registrationCleared();
                    break;
            }
        }
    }
}
