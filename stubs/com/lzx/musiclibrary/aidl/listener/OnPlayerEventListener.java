/*
 * Stand-in for MusicLibrary (com.lzx.musiclibrary), which no registry serves: the player events
 * MusicManager reports, on the main thread. onAsyncLoading(false) means a track has started
 * loading, onAsyncLoading(true) that it is loaded and its duration is known.
 */
package com.lzx.musiclibrary.aidl.listener;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public interface OnPlayerEventListener {

    void onMusicSwitch(SongInfo music);

    void onPlayerStart();

    void onPlayerPause();

    void onPlayCompletion(SongInfo music);

    void onPlayerStop();

    void onError(String errorMsg);

    void onAsyncLoading(boolean isFinishLoading);
}
