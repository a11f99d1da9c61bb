/*
 * Reports a tap on an album row or on its menu, with the list position and row view.
 */
package com.cyvero.gsplayer.callback;

import android.view.View;

import com.cyvero.gsplayer.model.Album;

public interface CallbackAlbumOnClickListener {
    void onAlbumClicked(Album album, int position);
    void onAlbumMenuClicked(Album album, int position, View itemView);
}
