/*
 * Reports a tap on an artist row or on its menu, with the list position and row view.
 */
package com.cyvero.gsplayer.callback;

import android.view.View;

import com.cyvero.gsplayer.model.Artist;

public interface CallbackArtistOnClickListener {
    void onArtistClicked(Artist artist, int position);
    void onArtistMenuClicked(Artist artist, int position, View itemView);
}
