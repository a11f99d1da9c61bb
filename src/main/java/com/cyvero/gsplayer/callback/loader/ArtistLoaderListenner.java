/*
 * Delivers the list of artists once loading finishes.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.Artist;

import java.util.ArrayList;

public interface ArtistLoaderListenner {
    void onArtistsLoaded(ArrayList<Artist> artists);
}
