/*
 * Stand-in for MusicLibrary (com.lzx.musiclibrary), which no registry serves: one track of the
 * play queue. The duration (ms) is filled in by MusicManager once the track is prepared.
 */
package com.lzx.musiclibrary.aidl.model;

public class SongInfo {

    private String songId = "";
    private String songUrl = "";
    private String songName = "";
    private long duration;

    public String getSongId() { return songId; }
    public void setSongId(String songId) { this.songId = songId; }
    public String getSongUrl() { return songUrl; }
    public void setSongUrl(String songUrl) { this.songUrl = songUrl; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
