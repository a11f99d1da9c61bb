/*
 * Starts folder loading for a HiddenFolderAct by choosing a loader from its folderType, storing
 * that loader in the activity's field, then starting it.
 */
package com.cyvero.gsplayer.ui.activity.hiden_folder

import com.cyvero.gsplayer.loader.FolderVideoLoader
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader.ScanningFolderAsync

class HiddenFolderLoadRunnable(private val activity: HiddenFolderAct) : Runnable {

    override fun run() {
        // Type 0 loads video folders; any other type scans music folders.
        if (activity.folderType == 0) {
            activity.folderVideoLoader = FolderVideoLoader(activity, false, (activity))
            // This call runs on whichever thread runs this Runnable.
            activity.folderVideoLoader.loadInBackground()
        } else {
            activity.scanningFolderTask =
                ScanningFolderAsync(activity, true, activity)
            // The activity keeps this task in scanningFolderTask.
            activity.scanningFolderTask.execute()
        }
    }
}
