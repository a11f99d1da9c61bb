/*
 * Runs a MediaStore query for audio rows on a background thread, groups each row's directory path
 * by its PARENT id, and turns each group into a Folder whose child count is the group size. Folder
 * paths saved as hidden in preferences are dropped when useExclusions is false and kept when it is
 * true. The resulting list reaches the listener through onPostExecute.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.loader

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.utils.PreferenceUtils

class ScanningFolderAsync(
    val context: Context,
    val useExclusions: Boolean,
    val listener: ScaningFolderListener
) :
    AsyncTask<Void, Void, ArrayList<Folder>>() {

    val excludedFolders = ArrayList<String>()    // From preferences
    override fun doInBackground(vararg params: Void?): ArrayList<Folder> {
        // Reloaded from preferences at the start of each scan, so filtering uses the current
        // hidden list.
        excludedFolders.clear()
        excludedFolders.addAll(PreferenceUtils().hiddenMusicFolders)
        val listFolders = ArrayList<Folder>()

        val folderGroupedMap = LinkedHashMap<Int, ArrayList<String>>()
        try {
            // Above Q, the IS_MUSIC condition is dropped, so any row with the audio media type is
            // counted.
            val selection: String = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                (MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            } else {
                (MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND " +
                        MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            }
            val contentResolver = context.contentResolver
            val mediaUri = MediaStore.Files.getContentUri("external")
            val cursor = contentResolver?.query(mediaUri, null, selection, null, null)
            cursor?.use {

                while (cursor.moveToNext()) {
                    // Rows with a null DATA path are skipped.
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)) ?: continue
                    val parentDirId = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.PARENT))
                    // Strips the file name, e.g. "/sdcard/Music/a.mp3" gives "/sdcard/Music"; a
                    // path with no slash makes substring throw, which ends the scan in the catch
                    // below.
                    val folderPath = path.substring(0, path.lastIndexOf("/"))
                    if (!folderGroupedMap.containsKey(parentDirId)) {
                        val listChildPaths = ArrayList(listOf(folderPath))
                        folderGroupedMap[parentDirId] = listChildPaths
                    } else {
                        folderGroupedMap[parentDirId]!!.add(folderPath)
                    }
                }

                for ((id, list) in folderGroupedMap) {

                    // The first path in a group stands for the folder, and its last segment
                    // becomes the name, e.g. "/sdcard/Music" gives "Music"; childCount is the
                    // number of audio rows that share this parent id.
                    val data = list[0]
                    val size = folderGroupedMap[id]!!.size
                    if (size > 0) {
                        val folderName = data.substring(data.lastIndexOf("/") + 1, data.length)
                        val childCount = folderGroupedMap[id]!!.size

                        val folder = Folder(folderName, childCount, data, id)
                        var isExcluded = false

                        if (!useExclusions) {
                            /*
                            * First case: folders stored as hidden are skipped
                            * */
                            for (exclude in excludedFolders) {
                                // Only an exact string match with the stored path hides a folder.
                                if (exclude == folder.path) {
                                    isExcluded = true
                                }
                            }
                            if (!isExcluded) {
                                listFolders.add(folder)
                            }
                        } else {
                            /*
                            * Second case when the user wants to show hidden folder
                            * */
                            listFolders.add(folder)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Folders added before the exception are still returned.
            Log.e("FolderException", e.toString())
        }
        return listFolders

    }

    override fun onPostExecute(result: ArrayList<Folder>) {
        super.onPostExecute(result)
        // Delivered on the main thread, after doInBackground returns.
        listener.onFoldersScanned(result)
    }
}
