/*
 * Runs in two phases. In the background, it lists the child directories of directoryPath that lie
 * on the way to one of the included paths, then sorts them by name. On the main thread, it removes
 * folders listed in the BLOCK_FOLDER table. It adds the songs of the fragment's current folder and
 * fills the fragment's adapters, then opens a pending path if one was requested. directoryPath and
 * setPaths must be set before execute. The listener must be a FragmentQueryFolder, because
 * onPostExecute casts it to that type.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder

import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.model.Song
import java.io.File
import java.util.Collections
import java.util.Comparator

class ScanningMusicDirectory(context: Context, var listener: ScanningDirectoryListener) : AsyncTask<Void, Void, ArrayList<Folder>>() {
    /**
     * Must be non-null when the task runs, because doInBackground dereferences it with !!.
     */
    var directoryPath: String? = null
    var includedPaths: ArrayList<String> = ArrayList()
    var excludedPaths: ArrayList<String> = ArrayList()
    /**
     * Holds the child paths already accepted in the current run, so a child is added to the
     * results only once. It is cleared at the start of every doInBackground.
     */
    var matchedPaths: ArrayList<String> = ArrayList()

    override fun onPreExecute() {
        super.onPreExecute()

    }

    override fun onCancelled() {
        super.onCancelled()
    }

    /**
     * Copies the elements into the task's own lists, so later changes to the caller's lists do not
     * reach this task.
     */
    fun setPaths(included: ArrayList<String>, excluded: ArrayList<String>) {
        includedPaths.clear()
        excludedPaths.clear()
        excludedPaths.addAll(excluded)
        includedPaths.addAll(included)
    }

    override fun doInBackground(vararg params: Void?): ArrayList<Folder> {
        // Any child directory that is an ancestor of this storage root is shown as the storage
        // root itself.
        val storagePath = Environment.getExternalStorageDirectory().path
        matchedPaths.clear()
        val results = ArrayList<Folder>()
        results.clear()
        var inPath = false
        val direcory = File(directoryPath!!)

        // Make sure that the variable is actually a directory
        if (direcory.isDirectory && direcory.canRead()) {
            // Grab all the directories in the folder
            val files = direcory.listFiles { file ->
                file.isDirectory
            }
            // The filter passed to listFiles keeps only directories, so plain files are never
            // matched.
            if (files.size > 0) {
                for (imF in files) {
                    val name: String = imF.name
                    val path: String = imF.absolutePath
                    for (i in 0 until includedPaths.size) {
                        // Adding "/" to both sides makes the match work on whole path segments.
                        // For example, "/storage/emulated/0/Music/" is found in
                        // "/storage/emulated/0/Music/Rock/", so Music matches.
                        // "/storage/emulated/0/Mus/" is not found, so Mus does not match.
                        if ((includedPaths[i] + "/").contains(path + "/") && !matchedPaths.contains(path)) {
                            inPath = true
                            matchedPaths.add(path)
                            break
                        }
                    }

                    if (inPath) {
                        // Reset here so that the next child starts out unmatched.
                        inPath = false
                        // Example: the child is "/storage/emulated" and the storage path is
                        // "/storage/emulated/0". The substring test passes, so a folder named "0"
                        // with the storage path is added instead of "emulated".
                        if (storagePath.contains(path)) {
                            val rootName = File(storagePath)
                            results.add(Folder(rootName.name, 0, storagePath, 0))
                        } else {
                            results.add(Folder(name, 0, path, 0))
                        }
                    }
                }
            }
        }

        // Sort the folders by name
        Collections.sort(results, FolderNameComparator())

        return results
    }

    /**
     * Runs on the main thread after doInBackground and receives its sorted list.
     */
    override fun onPostExecute(result: ArrayList<Folder>) {
        super.onPostExecute(result)

        val fragment = listener as FragmentQueryFolder
        val items = ArrayList<Any>()
        // Cancels the fragment's other task without interrupting it.
        fragment.asyncTask?.cancel(false)

        // Keep only the folders that are not blocked
        if (result.size > 0) {
            // Each folder is checked with its own query on the readable database. A folder counts
            // as blocked only if a returned row's FOLDER_PATH equals its path exactly. Folders
            // that are not blocked keep the sorted order.
            for (i in 0 until result.size) {
                val folder = result[i]
                val blockFolderDao = fragment.blockFolderDao
                val database = blockFolderDao.helper.readableDatabase
                blockFolderDao.database = database
                val cursor = database.query("BLOCK_FOLDER", null, "FOLDER_PATH = ?", arrayOf(folder.path), null, null, null)
                var blocked: Boolean
                try {
                    blocked = false
                    if (cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            if (cursor.getString(cursor.getColumnIndex("FOLDER_PATH")) == folder.path) {
                                blocked = true
                            }
                        }
                    }
                    cursor.close()
                    blockFolderDao.helper.close()
                } finally {
                    cursor.close()
                }
                if (!blocked) {
                    items.add(folder)
                }
            }
        }

        // Turns the current path into an absolute path before it is compared with folderPaths and
        // with each folder's path.
        fragment.currentFolder.path = File(fragment.currentFolder.path).absolutePath
        // Songs are appended only when the current folder is one of the known folder paths and a
        // matching Folder object exists.
        if (fragment.folderPaths.contains(fragment.currentFolder.path)) {
            val folder = fragment.folders.firstOrNull { it.path == fragment.currentFolder.path }
            if (folder != null) {
                fragment.songs.clear()
                val songFolder = GetSongFolder(fragment.f0())
                songFolder.sortOrder = "title_key ASC"
                val songs = fragment.songs
                val parentId = folder.id

                // Collect the ids of all files placed directly in this folder
                val fileIds = ArrayList<Int>()
                // Asks the MediaStore Files table for every row whose parent column equals
                // folder.id. Only _id is fetched, so column 0 is that id.
                val cursor: Cursor? = songFolder.context.contentResolver?.query(
                    MediaStore.Files.getContentUri("external"), arrayOf("_id"),
                    "parent = $parentId", null, null
                )
                cursor?.use {
                    while (it.moveToNext()) {
                        fileIds.add(it.getInt(0))
                    }
                }

                val folderSongs: ArrayList<Song>
                // With no ids, the selection would stop at "_id in (" with no closing bracket, so
                // the query is skipped.
                if (fileIds.size == 0) {
                    folderSongs = ArrayList()
                } else {
                    // Example: for the ids 5, 9 and 12 the loop builds "_id in (5,9,12) ". The
                    // music filter is then appended to it.
                    val builder = StringBuilder("_id in (")
                    val size = fileIds.size
                    for (i in 0 until size) {
                        builder.append(fileIds[i])
                        builder.append(if (i == fileIds.size - 1) ") " else ",")
                    }
                    val selection = builder.toString() + " AND is_music != 0 "
                    val sortOrder = songFolder.sortOrder
                    folderSongs = ArrayList()
                    try {
                        // A SecurityException gives a null cursor, so the folder shows no songs
                        // instead of failing.
                        val songCursor: Cursor? = try {
                            songFolder.context.contentResolver?.query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                                selection, null, sortOrder
                            )
                        } catch (e: SecurityException) {
                            null
                        }
                        songCursor?.use {
                            if (it.count > 0) {
                                while (it.moveToNext()) {
                                    // Each matching row is turned into a Song by cursorToSong and
                                    // keeps the title_key ascending order.
                                    folderSongs.add(songFolder.cursorToSong(it))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Songs read so far are kept
                    }
                }
                // fragment.songs was cleared above, so it now holds only this folder's songs. They
                // follow the unblocked folders in items.
                songs.addAll(folderSongs)
                items.addAll(fragment.songs)
            }
        }

        // rootItems are appended only when the quick folder trail holds exactly one entry.
        if (fragment.quickFolderAdapter.itemCount == 1 && fragment.rootItems.size > 0) {
            items.addAll(fragment.rootItems)
        }
        // Replays the layout animation each time the list is refilled.
        val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(fragment.q1(), R.anim.layout_animation_album)
        fragment.rvFolder.layoutAnimation = controller
        fragment.rvFolder.scheduleLayoutAnimation()
        val folderAdapter = fragment.folderAdapter
        // Replaces the adapter contents completely rather than appending to them.
        folderAdapter.items.clear()
        folderAdapter.items.addAll(items)
        folderAdapter.notifyDataSetChanged()
        fragment.rvFolder.o0(0)
        fragment.rvQuickFolder.s0(fragment.quickFolderAdapter.itemCount - 1)

        // Open the requested path once and build its quick folder trail
        if (fragment.needOpenPath && !TextUtils.isEmpty(fragment.openPath)) {
            val folder = Folder(null, 0, fragment.openPath, 0)
            val path = folder.path
            // Example: "/storage/emulated/0/Music/" splits into "", "storage", "emulated", "0",
            // "Music". The trailing empty part is dropped. The empty first part gives each joined
            // path its leading "/". The loop yields "/storage/", "/storage/emulated/0/" and
            // "/storage/emulated/0/Music/", because parts containing "emulated" are skipped.
            val parts = path.split("/").dropLastWhile { it.isEmpty() }
            val quickFolders = ArrayList<Folder>()
            for (i in 1 until parts.size) {
                val part = parts[i]
                if (!part.contains("emulated")) {
                    val partPath = parts.subList(0, i + 1).joinToString("/") + "/"
                    quickFolders.add(Folder(part, 0, partPath, 0))
                }
            }
            val quickFolderAdapter = fragment.quickFolderAdapter
            quickFolderAdapter.items.clear()
            quickFolderAdapter.items.addAll(quickFolders)
            quickFolderAdapter.notifyDataSetChanged()
            // The opened path becomes the current folder before openFolder is called.
            fragment.currentFolder = folder
            fragment.folderAdapter.isInFolder = true
            fragment.openFolder(folder)
            // Cleared so that later runs of this task do not open the same path again.
            fragment.needOpenPath = false
        }
    }

    // Class for sorting folder names
    inner class FolderNameComparator : Comparator<Folder> {
        /**
         * Compares names by character code, so the order is case-sensitive: "Zoo" sorts before
         * "alpha".
         */
        override fun compare(a: Folder, b: Folder): Int {
            return a.name.compareTo(b.name)
        }
    }
}
