/*
 * Asks a listener to delete the file behind a given Song.
 */
package com.cyvero.gsplayer.callback;

import com.cyvero.gsplayer.model.Song;

public interface OnDeleteFileRequestListener {
    void onDeleteFileRequested(Song song);
}
