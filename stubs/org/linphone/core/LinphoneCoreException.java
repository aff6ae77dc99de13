/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: the checked error of
 * the core API.
 */
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
