/*
 * Reports a tap on a song row or its menu, with position, plus the row view for the menu.
 */
package com.cyvero.gsplayer.callback;

import android.view.View;

import com.cyvero.gsplayer.model.Song;

public interface CallbackSongOnClickListener {
    void onSongClicked(Song song, int position);
    void onSongMenuClicked(Song song, int position, View itemView);
}
