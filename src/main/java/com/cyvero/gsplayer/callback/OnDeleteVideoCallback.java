/*
 * Separates a request to delete a video from the notice that it has been deleted.
 */
package com.cyvero.gsplayer.callback;

import com.cyvero.gsplayer.model.VideoItem;

public interface OnDeleteVideoCallback {
    void onVideoDeleteRequested(VideoItem videoItem);
    void onVideoDeleted(VideoItem deletedVideo);
}
