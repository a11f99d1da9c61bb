/*
 * Reports a tap on a playlist or on its menu; the menu event carries the row view, not a position.
 */
package com.cyvero.gsplayer.callback;

import android.view.View;

import com.cyvero.gsplayer.model.Playlist;

public interface CallbackPlaylistOnClickListener {
    void onPlaylistClicked(Playlist playlist, int position);
    void onPlaylistMenuClicked(Playlist playlist, View itemView);
}
