// Stand-in for the Aliyun player SDK (see IPlayer, README): what preparing a source found.
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private final String videoId;
    private final int duration;

    public MediaInfo(String videoId, int duration) {
        this.videoId = videoId;
        this.duration = duration;
    }

    /** The VOD video id; a source given by address has none. */
    public String getVideoId() {
        return videoId;
    }

    public int getDuration() {
        return duration;
    }
}
