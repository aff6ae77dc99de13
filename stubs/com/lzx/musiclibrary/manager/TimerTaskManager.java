/*
 * Stand-in for MusicLibrary (com.lzx.musiclibrary), which no registry serves: runs the progress
 * task on the main thread at once and then every second until stopped.
 */
package com.lzx.musiclibrary.manager;

import android.os.Handler;
import android.os.Looper;

public class TimerTaskManager {

    private static final long UPDATE_INTERVAL_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateTask;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (updateTask != null) {
                updateTask.run();
            }
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        this.updateTask = task;
    }

    public void scheduleSeekBarUpdate() {
        stopSeekBarUpdate();
        handler.post(tick);
    }

    public void stopSeekBarUpdate() {
        handler.removeCallbacks(tick);
    }
}
