/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: the far end of a
 * call; the display name is what the INVITE line carries after the call number.
 */
package org.linphone.core;

public class LinphoneAddress {

    private final String displayName;

    LinphoneAddress(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
