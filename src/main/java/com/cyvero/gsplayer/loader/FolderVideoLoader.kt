/*
 * Finds every folder that holds videos by scanning the MediaStore Files table for rows of video
 * media type. Rows are grouped by their parent id, and each group becomes one Folder carrying a
 * name, video count, path and that id. Folders listed as hidden in ConfigApp are dropped when
 * isFilterExcluded is set. The listener is called even when the scan throws, so it may receive an
 * empty or partly filled list.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.provider.MediaStore
import android.util.Log
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.VideoFolderScanningListener
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.sharepreference.ConfigApp

class FolderVideoLoader(
    context: Context,
    val isFilterExcluded: Boolean,
    val listener: VideoFolderScanningListener
) : BaseAsyncTaskLoader<ArrayList<Folder>>(context) {


    override fun loadInBackground(): ArrayList<Folder> {
        val data = ArrayList<Folder>()
        // A LinkedHashMap keeps parent ids in first-seen order, so folders come out in cursor
        // order.
        val directoryList: MutableMap<Int, ArrayList<String>> = LinkedHashMap()
        val hiddenFolders = ConfigApp.getHiddenVideoFolders()
        try {
            val fileUri = MediaStore.Files.getContentUri("external")
            context.contentResolver?.query(
                fileUri,
                null,
                MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?",
                arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a file path are skipped.
                    val filepath =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)) ?: continue
                    val parentId =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.PARENT))
                    // Cuts the path at its last slash, e.g. "/sdcard/Movies/clip.mp4" gives
                    // "/sdcard/Movies". A path with no slash makes substring throw, which the
                    // catch below handles.
                    val folder = filepath.substring(0, filepath.lastIndexOf("/"))
                    if (!directoryList.containsKey(parentId)) {
                        // Each video adds one entry, so the list size is the folder's video count.
                        directoryList[parentId] = ArrayList(listOf(folder))
                    } else {
                        directoryList[parentId]!!.add(folder)
                    }
                }
                for (instance in directoryList.entries) {
                    if (instance.value.size > 0) {
                        // The last segment of the first folder path becomes the display name, e.g.
                        // "/sdcard/Movies" gives "Movies".
                        val folder =
                            instance.value[0].substring(instance.value[0].lastIndexOf("/") + 1, instance.value[0].length)
                        val file = Folder(folder, instance.value.size, instance.value[0], instance.key)
                        if (isFilterExcluded) {
                            // Only the exact folder path is compared, so subfolders of a hidden
                            // folder still appear.
                            if (!hiddenFolders.contains(file.path)) {
                                data.add(file)
                            }
                        } else {
                            data.add(file)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any failure is logged, and the folders gathered so far are kept.
            Log.e("FolderVideoLoader", "Video folder scan failed", e)
        }
        listener.onVideoFoldersScanned(data)
        return data
    }

}
