/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: creates cores.
 */
package org.linphone.core;

import android.content.Context;

public class LinphoneCoreFactory {

    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Context context) {
        return new LinphoneCore(listener, context);
    }
}
