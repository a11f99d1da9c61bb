/*
 * Callback interface with one method that receives a list of Folder objects.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader;

import com.cyvero.gsplayer.model.Folder;

import java.util.ArrayList;

public interface ScaningFolderListener {
    void onFoldersScanned(ArrayList<Folder> folders);
}
