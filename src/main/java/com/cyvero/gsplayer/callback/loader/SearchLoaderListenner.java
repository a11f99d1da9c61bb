/*
 * Delivers the matching songs from a search, or a separate signal when nothing was found.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.Song;

import java.util.ArrayList;

public interface SearchLoaderListenner {
    void onSearchResultsLoaded(ArrayList<Song> songs);
    void onSearchEmpty();
}
