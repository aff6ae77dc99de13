/*
 * Stand-in for MusicLibrary (com.lzx.musiclibrary), which no registry serves: the set-up entry.
 * The original plays in a separate service; this one plays in the app's process, so "starting the
 * service" hands the application context to MusicManager.
 */
package com.lzx.musiclibrary.manager;

import android.content.Context;

public class MusicLibrary {

    private final Context context;

    private MusicLibrary(Builder builder) {
        this.context = builder.context;
    }

    public void startMusicService() {
        MusicManager.get().attach(context);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public MusicLibrary build() {
            return new MusicLibrary(this);
        }
    }
}
