/*
 * Delivers the list of albums once loading finishes.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.Album;

import java.util.ArrayList;

public interface AlbumLoaderListenner {
    void onAlbumsLoaded(ArrayList<Album> albums);
}
