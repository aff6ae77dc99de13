/*
 * Stand-in for MusicLibrary (com.lzx.musiclibrary), which no registry serves: a play queue over one
 * android.media.MediaPlayer in the app's process. URLs may be http(s), file or content URIs, or
 * file:///android_asset/<path> for the app's assets. Play modes: 1 repeats the current track,
 * any other value (4 = in order) plays the queue in order and stops after the last track.
 * Listener events arrive on the main thread when playback is driven from it.
 */
package com.lzx.musiclibrary.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {

    public static final int PLAY_IN_SINGLE_LOOP = 1;
    public static final int PLAY_IN_ORDER = 4;
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final MusicManager INSTANCE = new MusicManager();

    private final List<OnPlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private List<SongInfo> queue = new ArrayList<>();
    private int index = -1;
    private MediaPlayer player;
    private boolean prepared;
    private int bufferedPercent;
    private int playMode = PLAY_IN_ORDER;
    private float volume = 1f;

    private MusicManager() {
    }

    public static MusicManager get() {
        return INSTANCE;
    }

    void attach(Context context) {
        this.context = context;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void playMusic(List<SongInfo> songs, int index) {
        queue = songs == null ? new ArrayList<>() : new ArrayList<>(songs);
        playMusicByIndex(index);
    }

    public void playMusicByIndex(int index) {
        if (index < 0 || index >= queue.size()) {
            notifyError("no track at index " + index);
            return;
        }
        play(index);
    }

    /** Plays the track if it is in the queue, else makes it the only track. */
    public void playMusicByInfo(SongInfo info) {
        if (info == null) {
            return;
        }
        int found = queue.indexOf(info);
        if (found < 0) {
            queue = new ArrayList<>();
            queue.add(info);
            found = 0;
        }
        play(found);
    }

    public void pauseMusic() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            for (OnPlayerEventListener l : listeners) l.onPlayerPause();
        }
    }

    public void resumeMusic() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            for (OnPlayerEventListener l : listeners) l.onPlayerStart();
        }
    }

    public void stopMusic() {
        if (player == null) {
            return;
        }
        release();
        for (OnPlayerEventListener l : listeners) l.onPlayerStop();
    }

    public void seekTo(int positionMs) {
        if (player != null && prepared) {
            player.seekTo(positionMs);
        }
    }

    /** Duration of the current track in ms; 0 until it is loaded. */
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getProgress() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getBufferedPosition() {
        return (long) getDuration() * bufferedPercent / 100;
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    private void play(int position) {
        release();
        index = position;
        SongInfo song = queue.get(position);
        for (OnPlayerEventListener l : listeners) l.onMusicSwitch(song);
        String url = song.getSongUrl();
        if (context == null || url == null || url.isEmpty()) {
            notifyError(context == null ? "music service not started" : "track has no url");
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        bufferedPercent = url.startsWith("http") ? 0 : 100;
        mp.setOnPreparedListener(p -> {
            if (p != player) {
                return;
            }
            prepared = true;
            song.setDuration(p.getDuration());
            p.setVolume(volume, volume);
            p.start();
            for (OnPlayerEventListener l : listeners) l.onAsyncLoading(true);
            for (OnPlayerEventListener l : listeners) l.onPlayerStart();
        });
        mp.setOnBufferingUpdateListener((p, percent) -> bufferedPercent = percent);
        mp.setOnCompletionListener(p -> {
            if (p != player) {
                return;
            }
            for (OnPlayerEventListener l : listeners) l.onPlayCompletion(song);
            if (playMode == PLAY_IN_SINGLE_LOOP) {
                play(index);
            } else if (index + 1 < queue.size()) {
                play(index + 1);
            } else {
                release();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player) {
                release();
                notifyError("player error " + what + "/" + extra);
            }
            return true;
        });
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                try (AssetFileDescriptor afd = context.getAssets().openFd(url.substring(ASSET_PREFIX.length()))) {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                mp.setDataSource(context, Uri.parse(url));
            }
            for (OnPlayerEventListener l : listeners) l.onAsyncLoading(false);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("MusicManager", "cannot play " + url, e);
            release();
            notifyError(String.valueOf(e.getMessage()));
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void notifyError(String msg) {
        for (OnPlayerEventListener l : listeners) l.onError(msg);
    }
}
