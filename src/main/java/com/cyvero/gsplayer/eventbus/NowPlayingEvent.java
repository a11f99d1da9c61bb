/*
 * Mutable pair of a Song and a VideoItem; with no equals override, instances compare by identity.
 */
package com.cyvero.gsplayer.eventbus;

import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.model.VideoItem;

public final class NowPlayingEvent {
    public Song song;
    public VideoItem videoItem;

    public NowPlayingEvent(Song song, VideoItem videoItem) {
        super();
        this.song = song;
        this.videoItem = videoItem;
    }
}
