/*
 * Delivers the list of songs once loading finishes.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.Song;

import java.util.ArrayList;

public interface SongLoaderListenner {
    void onSongsLoaded(ArrayList<Song> songs);
}
