/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves. Instead of SIP it
 * speaks the project's SIP line protocol over TCP (UTF-8 lines ending in \n):
 *   client -> server: "REGISTER <user> <password>", "ACCEPT <callNo>", "BYE <callNo>"
 *   server -> client: "200 REGISTERED" | "403 FORBIDDEN", "INVITE <callNo> <displayName>", "BYE <callNo>"
 * One connection per registration; a lost connection fails the registration and ends the call.
 * Socket work runs on its own threads; state changes are made and reported on the main looper.
 * It carries no audio: mute and speaker only set the AudioManager, and there are no conferences.
 */
package org.linphone.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinphoneCore {

    /**
     * liblinphone also has RegistrationNone; here the state stays null until the first register.
     */
    public enum RegistrationState { RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    private static final String TAG = "LinphoneCore";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final LinphoneCoreListener listener;
    private final AudioManager audioManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    // Read and written on the main looper only.
    private Session session;
    private LinphoneCall currentCall;
    private RegistrationState registrationState;
    private volatile boolean destroyed;

    LinphoneCore(LinphoneCoreListener listener, Context context) {
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Connects to host:port and registers user/password, replacing any earlier registration.
     * The outcome arrives as RegistrationOk or RegistrationFailed.
     */
    public void register(String user, String password, String host, int port) throws LinphoneCoreException {
        if (destroyed) {
            throw new LinphoneCoreException("core destroyed");
        }
        if (user == null || user.isEmpty() || password == null || host == null || host.isEmpty()
                || port <= 0 || port > 65535) {
            throw new LinphoneCoreException("incomplete account " + user + "@" + host + ":" + port);
        }
        runOnMain(() -> {
            closeSession();
            Session s = new Session();
            session = s;
            setRegistration(RegistrationState.RegistrationProgress, "Registration in progress");
            Thread reader = new Thread(() -> s.run(user, password, host, port), "linphone-line");
            reader.setDaemon(true);
            reader.start();
        });
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return new LinphoneCallParams(call == null ? null : call.params.getRecordFile());
    }

    /** Answers the ringing call: sends ACCEPT and reports Connected. */
    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null || call != currentCall || call.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("no incoming call to accept");
        }
        if (params != null) {
            call.params = params;
        }
        send("ACCEPT " + call.callNo);
        call.state = LinphoneCall.State.Connected;
        // Only Connected is reported; liblinphone goes on to StreamsRunning once media flows, a
        // state this stub does not have.
        notifyCall(call, LinphoneCall.State.Connected, "Connected");
    }

    /** Ends the call (ringing or connected) and tells the server with BYE. */
    public void terminateCall(LinphoneCall call) {
        if (call == null || call != currentCall) {
            return;
        }
        send("BYE " + call.callNo);
        endCall(call, "Call terminated");
    }

    public boolean isInConference() {
        return false;
    }

    /** The line protocol has no conferences, so there is never one to end. */
    public void terminateConference() {
    }

    public void terminateAllCalls() {
        terminateCall(currentCall);
    }

    public void muteMic(boolean muted) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(muted);
        }
    }

    public void enableSpeaker(boolean enabled) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enabled);
        }
    }

    /**
     * Ends any call (BYE to the server), drops the connection and reports RegistrationCleared if
     * registered; nothing is reported after that.
     */
    public void destroy() {
        runOnMain(() -> {
            if (destroyed) {
                return;
            }
            if (currentCall != null) {
                send("BYE " + currentCall.callNo);
                currentCall.stopRecording();
                currentCall = null;
            }
            boolean wasRegistered = registrationState == RegistrationState.RegistrationOk;
            closeSession();
            destroyed = true;
            writer.shutdown();
            if (wasRegistered) {
                listener.registrationState(this, RegistrationState.RegistrationCleared, "Core destroyed");
            }
        });
    }

    private void onLine(Session s, String line) {
        if (s != session) {
            return;
        }
        String[] parts = line.trim().split(" ", 3);
        switch (parts[0]) {
            case "200":
                setRegistration(RegistrationState.RegistrationOk, "Registration successful");
                break;
            case "403":
                setRegistration(RegistrationState.RegistrationFailed, "Forbidden");
                break;
            case "INVITE":
                if (parts.length < 2) {
                    break;
                }
                if (currentCall != null) {
                    // liblinphone can hold several calls and would report this INVITE as another
                    // incoming call; this stub refuses it with BYE.
                    send("BYE " + parts[1]); // busy: one call at a time
                    break;
                }
                currentCall = new LinphoneCall(parts[1], new LinphoneAddress(parts.length > 2 ? parts[2] : ""));
                notifyCall(currentCall, LinphoneCall.State.IncomingReceived, "Incoming call");
                break;
            case "BYE":
                if (currentCall != null && parts.length > 1 && currentCall.callNo.equals(parts[1])) {
                    endCall(currentCall, "Call ended by the far end");
                }
                break;
            default:
                Log.w(TAG, "unknown line: " + line);
        }
    }

    private void onConnectionLost(Session s, String reason) {
        if (s != session) {
            return;
        }
        closeSession();
        if (currentCall != null) {
            endCall(currentCall, "Connection lost");
        }
        if (registrationState != RegistrationState.RegistrationFailed) {
            setRegistration(RegistrationState.RegistrationFailed, "Connection lost: " + reason);
        }
    }

    private void endCall(LinphoneCall call, String message) {
        call.stopRecording();
        call.state = LinphoneCall.State.CallReleased;
        if (currentCall == call) {
            currentCall = null;
        }
        notifyCall(call, LinphoneCall.State.CallEnd, message);
        notifyCall(call, LinphoneCall.State.CallReleased, message);
    }

    private void setRegistration(RegistrationState state, String message) {
        registrationState = state;
        mainHandler.post(() -> {
            if (!destroyed) {
                listener.registrationState(this, state, message);
            }
        });
    }

    private void notifyCall(LinphoneCall call, LinphoneCall.State state, String message) {
        mainHandler.post(() -> {
            if (!destroyed) {
                listener.callState(this, call, state, message);
            }
        });
    }

    private void send(String line) {
        Session s = session;
        if (s != null && !writer.isShutdown()) {
            writer.execute(() -> s.write(line));
        }
    }

    private void closeSession() {
        Session s = session;
        session = null;
        if (s != null) {
            s.closed = true;
            if (!writer.isShutdown()) {
                writer.execute(s::close);
            } else {
                s.close();
            }
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** One TCP connection: its reader thread hands every line to the main looper. */
    private final class Session {

        private Socket socket;
        private Writer out;
        volatile boolean closed;

        void run(String user, String password, String host, int port) {
            String reason = "closed by the server";
            try {
                Socket sock = new Socket();
                synchronized (this) {
                    if (closed) {
                        return;
                    }
                    socket = sock;
                }
                sock.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    out = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8);
                }
                write("REGISTER " + user + " " + password);
                BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    String l = line;
                    mainHandler.post(() -> onLine(this, l));
                }
            } catch (IOException e) {
                reason = String.valueOf(e.getMessage());
            }
            if (!closed) {
                String r = reason;
                mainHandler.post(() -> onConnectionLost(this, r));
            }
            close();
        }

        synchronized void write(String line) {
            if (out == null) {
                Log.w(TAG, "not connected, dropped: " + line.split(" ")[0]);
                return;
            }
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "send failed", e);
            }
        }

        synchronized void close() {
            closed = true;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
