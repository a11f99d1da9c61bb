/*
 * Receives the list of VideoItem results once a video load finishes.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.VideoItem;

import java.util.ArrayList;

public interface VideoLoaderListener {
    void onVideosLoaded(ArrayList<VideoItem> videos);
}
