/*
 * Reports a tap on a folder or on a song row, each with its list position.
 */
package com.cyvero.gsplayer.callback;

import com.cyvero.gsplayer.model.Folder;
import com.cyvero.gsplayer.model.Song;

public interface CallbackFolderOnClickListener {
    void onFolderClicked(Folder folder, int position);
    void onSongClicked(Song song, int position);
}
