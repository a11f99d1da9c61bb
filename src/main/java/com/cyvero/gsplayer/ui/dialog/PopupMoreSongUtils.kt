/*
 * Handles the overflow menu of a song. Each menu id either acts on the player service, opens
 * another screen through an Intent, or builds a small confirm dialog whose buttons lead to
 * deleteSongFile or renameSong. onMenuItemClick is the entry point and can also be reached through
 * the static handleMenuItemClick. Deleting removes the file and its MediaStore row and posts
 * DeleteSong and RefreshData on the default EventBus. Renaming updates the MediaStore title and
 * display name, and the caller's PopUpMoreSongListener hears of a finished delete or rename.
 */
package com.cyvero.gsplayer.ui.dialog

import android.app.Dialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import es.dmoral.toasty.Toasty
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.activity.soundeditor.ActivityEditorAudio
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * The context is used for dialogs, toasts, resolver calls and startActivity; a null playerService
 * makes the two queue actions do nothing.
 */
open class PopupMoreSongUtils(
    val context: Context,
    private val playerService: MusicPlayerService?,
    private val listener: PopUpMoreSongListener
) {

    companion object {
        /** The menu click handler of a song popup: hands the item to [utils]. */
        @JvmStatic
        fun handleMenuItemClick(utils: PopupMoreSongUtils, song: Song, listSong: ArrayList<Song>, item: MenuItem): Boolean =
            utils.onMenuItemClick(song, listSong, item)
    }

    /**
     * Called after a delete left no file at the song's path, or after a rename changed a
     * MediaStore row.
     */
    interface PopUpMoreSongListener {
        fun onSongDeleted(song: Song)
        fun onSongRenamed(song: Song)
    }

    /**
     * The dialog is dismissed on every path. RefreshData is posted and the listener told when no
     * file is left at the path, even when it was already missing; a file that could not be
     * deleted is reported as such.
     */
    private fun deleteSongFile(context: Context, song: Song, dialogDeleteSong: Dialog, view: View) {
        val file = File(song.path)
        if (file.exists()) {
            // First a plain delete is tried; on success the MediaStore row whose _data column
            // equals the path is removed and DeleteSong is posted.
            if (file.delete()) {
                val contentUri = song.path?.let { MediaStore.Audio.Media.getContentUriForPath(it) }
                if (contentUri != null) {
                    context.contentResolver.delete(contentUri, "_data=?", arrayOf(song.path))
                }
                EventBus.getDefault().post(DeleteSong(song))
                // Context.deleteFile removes a file with the same name from the app's private
                // storage, not the song file itself.
                context.deleteFile(file.name)
            } else {
                // If the plain delete fails, the code retries through the canonical path, which
                // resolves symbolic links and relative parts. An IOException from resolving it is
                // only logged, and the checks below decide the outcome.
                try {
                    val canonicalFile = file.canonicalFile
                    canonicalFile.delete()
                    // When the file survives the retry, its MediaStore row is still removed.
                    if (file.exists()) {
                        val contentUri = song.path?.let { MediaStore.Audio.Media.getContentUriForPath(it) }
                        if (contentUri != null) {
                            context.contentResolver.delete(contentUri, "_data=?", arrayOf(song.path))
                        }
                    }
                    // A file that is gone after the retry gets DeleteSong and a success toast
                    // here, in addition to the common steps below.
                    if (!file.exists()) {
                        context.deleteFile(file.name)
                        EventBus.getDefault().post(DeleteSong(song))
                        Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Whichever branch ran above, a file that still exists ends with an error toast and no
        // RefreshData post or listener call.
        if (file.exists()) {
            dialogDeleteSong.dismiss()
            Toasty.error(context, context.getString(R.string.cant_delete_file), Toast.LENGTH_SHORT).show()
            return
        }
        // This point is reached when the file is gone, including when it never existed. The row is
        // deleted by path again, which matches no row if an earlier step already removed it.
        val deleteUri = song.path?.let { MediaStore.Audio.Media.getContentUriForPath(it) }
        if (deleteUri != null) {
            context.contentResolver.delete(deleteUri, "_data=?", arrayOf(song.path))
        }
        dialogDeleteSong.dismiss()
        EventBus.getDefault().post(RefreshData(true))
        Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
        listener.onSongDeleted(song)
    }

    private fun renameSong(edtRename: EditText, song: Song, dialogEditText: Dialog, view2: View) {
        // The text is used exactly as typed for both the title and the display name columns.
        val newName = edtRename.text.toString()
        val contentValues = ContentValues()
        contentValues.put("title", newName)
        contentValues.put("_display_name", newName)
        // The row is picked by the song's MediaStore id; update returns the number of rows
        // changed, so 0 means nothing was renamed.
        val result = context.contentResolver.update(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            contentValues,
            "_id=?",
            arrayOf(song.id.toString())
        )
        if (result != 0) {
            Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
            song.title = newName
            listener.onSongRenamed(song)
        } else {
            Toasty.error(context, context.getString(R.string.cant_rename), Toast.LENGTH_SHORT).show()
        }
        // The in-memory title and listener are updated only when the update changed a row.
        EventBus.getDefault().post(RefreshData(true))
        dialogEditText.dismiss()
    }

    /**
     * Every branch returns true, so the menu click is always reported as handled, including
     * unknown ids.
     */
    fun onMenuItemClick(song: Song, listSong: ArrayList<Song>, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add_to_playlist -> {
                // The whole listSong is offered to the playlist picker, not only the clicked song;
                // the callback only shows a success toast.
                val dialogAddToPlaylist = DialogSelectSong.getDialogAddToPlaylist(
                    context, listSong,
                    object : DialogSelectSong.OnDialogSelectSongListener {
                        override fun onSongsAdded() {
                            Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
                        }
                    }
                )
                dialogAddToPlaylist.show()
            }
            R.id.add_queue -> {
                // Enqueues the whole list, while add_next below takes only the clicked song.
                playerService?.enqueueSongs(listSong)
            }
            R.id.add_next -> {
                playerService?.addSongNext(song)
            }
            R.id.goto_album -> {
                context.startActivity(
                    Intent(context, ListSongAct::class.java).putExtra(
                        "data_album",
                        Album(
                            song.albumId,
                            song.album,
                            null,
                            song.year?.toInt(),
                            0,
                            ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"),
                                song.albumId
                            )
                        )
                    )
                )
            }
            // The Artist passed to the screen has both count fields set to 0.
            R.id.goto_artist -> {
                context.startActivity(
                    Intent(context, ListSongAct::class.java).putExtra(
                        "data_artist",
                        Artist(song.artistId, song.artist, 0, 0)
                    )
                )
            }
            R.id.goto_file -> {
                // The extra carries the song's file path.
                context.startActivity(Intent(context, ListSongAct::class.java).putExtra("data_goto_folder", song.path))
                return true
            }
            R.id.rename -> {
                // In the rename dialog, cancel only dismisses, and accept runs renameSong with the
                // field prefilled with the current title.
                val dialogEditText = Dialog(context)
                // FEATURE_NO_TITLE must be requested before setContentView.
                dialogEditText.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialogEditText.setContentView(R.layout.dialog_rename)
                dialogEditText.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialogEditText.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                val button = dialogEditText.findViewById<View>(R.id.cancel) as Button
                val textView = dialogEditText.findViewById<View>(R.id.txtTitle) as TextView
                val button2 = dialogEditText.findViewById<View>(R.id.accept) as Button
                val edtRename = dialogEditText.findViewById<View>(R.id.edtRename) as EditText
                textView.text = context.getString(R.string.rename)
                button2.text = context.getString(R.string.accept)
                edtRename.setText(song.title)
                button.setOnClickListener { dismissRenameDialog(dialogEditText, it) }
                button2.setOnClickListener { renameSong(edtRename, song, dialogEditText, it) }
                edtRename.requestFocus()
                // This opens the keyboard on the focused rename field.
                dialogEditText.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                dialogEditText.show()
            }
            R.id.set_ringtone -> {
                // Setting a ringtone needs the write-settings grant from API 23 on. Without it,
                // the user is sent to the system settings page for this package and the editor is
                // not opened, so the menu item must be picked again after granting.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
                    Toasty.warning(context, context.getString(R.string.txt_need_permission), Toast.LENGTH_SHORT).show()
                    val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
                    intent.data = Uri.parse("package:" + context.packageName)
                    // NEW_TASK lets the settings screen start even when context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return true
                } else {
                    openSoundEditor(context, song)
                    return true
                }
            }
            R.id.delete -> {
                // In the delete confirm dialog, accept runs deleteSongFile and cancel only
                // dismisses.
                val dialogDeleteSong = Dialog(context)
                dialogDeleteSong.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialogDeleteSong.setContentView(R.layout.dialog_delete_song)
                dialogDeleteSong.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialogDeleteSong.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                val cancel = dialogDeleteSong.findViewById<View>(R.id.cancel) as Button
                (cancel.parent as View).visibility = View.VISIBLE
                (dialogDeleteSong.findViewById<View>(R.id.accept) as Button).setOnClickListener { deleteSongFile(context, song, dialogDeleteSong, it) }
                cancel.setOnClickListener { dismissDeleteDialog(dialogDeleteSong, it) }
                dialogDeleteSong.show()
            }
            else -> {}
        }
        return true
    }

    private fun dismissDeleteDialog(dialogDeleteSong: Dialog, view: View) {
        dialogDeleteSong.dismiss()
    }

    private fun dismissRenameDialog(dialogEditText: Dialog, view: View) {
        dialogEditText.dismiss()
    }

    private fun openSoundEditor(context: Context, song: Song?) {
        // Passes path, title and artist as extras; a null song gives null extras rather than
        // failing.
        val intent = Intent(context, ActivityEditorAudio::class.java)
            .putExtra("path", song?.path)
            .putExtra("title", song?.title)
            .putExtra("artist", song?.artist)
        context.startActivity(intent)
    }
}
