/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: the state callbacks
 * of a LinphoneCore, always called on the main looper.
 */
package org.linphone.core;

public interface LinphoneCoreListener {

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void registrationState(LinphoneCore lc, LinphoneCore.RegistrationState state, String message);
}
