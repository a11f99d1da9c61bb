/*
 * Delivers the video folders found by a scan.
 */
package com.cyvero.gsplayer.callback.loader;

import com.cyvero.gsplayer.model.Folder;

import java.util.ArrayList;

public interface VideoFolderScanningListener {
    void onVideoFoldersScanned(ArrayList<Folder> folders);
}
