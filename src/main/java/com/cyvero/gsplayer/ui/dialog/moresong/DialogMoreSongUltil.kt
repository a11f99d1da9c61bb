/*
 * Builds a bottom sheet of actions for one song, plus the follow-up dialogs those actions open:
 * add to playlist (with creating a new playlist), rename, delete, song info, the sleep timer, and
 * jumps to artist, album or folder lists. createDialog must run first, because it stores the sheet
 * in the dialog field that most handlers later dismiss. Playback actions go only to
 * DialogMoreSongListener. Delete and rename change the file or its MediaStore row, then rewrite
 * every playlist table opened through PlaylistSongSqLiteHelperDB, then post EventBus events so
 * other screens reload. On Android R and later, deletion is handed to OnDeleteFileRequestListener
 * instead of being done here.
 */
package com.cyvero.gsplayer.ui.dialog.moresong

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import android.widget.Toast
import es.dmoral.toasty.Toasty
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPlaylist
import com.cyvero.gsplayer.callback.CallbackPlaylistOnClickListener
import com.cyvero.gsplayer.callback.OnDeleteFileRequestListener
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.NewPlaylistCreated
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RenameEvent
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.dialog.DialogSelectSong
import com.cyvero.gsplayer.ui.dialog.timer.DialogTimePicker
import com.cyvero.gsplayer.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * showDeletePlaylist picks play-next over delete, showAdvancedOptions shows the artist, album and
 * folder links, and currentSong (nullable) is compared with the song passed to createDialog to
 * hide actions for the song that is playing.
 */
class DialogMoreSongUltil(
    private var context: Context,
    private var listener: DialogMoreSongListener,
    private var showDeletePlaylist: Boolean,
    var showAdvancedOptions: Boolean,
    private var currentSong: Song?,
    private var deleteFileRequestListener: OnDeleteFileRequestListener
) {

    /**
     * Built once per instance and shared by createPlaylist and showAddToPlaylistDialog.
     * deleteSongFile and renameSong open their own helper and DAO instead.
     */
    private var favoriteDbHelper = FavoriteSqliteHelperDB(context)
    private var favoriteDao = FavoriteDaoDB(context, favoriteDbHelper)
    /**
     * Null until createDialog runs. Handlers call dismiss with ?., so before that they leave
     * nothing to close.
     */
    private var dialog: Dialog? = null

    @SuppressLint("CutPasteId")
    fun createDialog(song: Song): Dialog? {

        Log.d("devlog", "DialogMoreSongUltil_getDialog: showDeletePlaylist = ${showDeletePlaylist}")
        // Every call builds a fresh Dialog and overwrites the field, so handlers only ever dismiss
        // the most recent sheet.
        dialog = Dialog(context, R.style.DialogSlideAnim)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_more_song)
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        // Bottom gravity together with the MATCH_PARENT width set below makes the dialog a
        // full-width sheet pinned to the screen bottom. The transparent background lets the
        // layout's own shape show.
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val imgSong: ShapeableImageView = dialog!!.findViewById<View>(R.id.img_album_item) as ShapeableImageView
        val txtNameSong = dialog!!.findViewById<View>(R.id.txt_name_song_item) as TextView
        val txtNameSinger = dialog!!.findViewById<View>(R.id.txt_name_singer_item) as TextView
        val btnPlaySongItem = dialog!!.findViewById<View>(R.id.btn_play_song_item) as Button
        val playlistSongItem = dialog!!.findViewById<View>(R.id.btn_playlist_song_item) as Button
        val btnStopItemSong = dialog!!.findViewById<View>(R.id.btn_stop_item_song) as Button
        val btnInfoSongItem = dialog!!.findViewById<View>(R.id.btn_info_song_item) as Button
        val btnSleepTimer = dialog!!.findViewById<View>(R.id.btn_sleep_timer) as Button
        val btnRenameSongItem = dialog!!.findViewById<View>(R.id.btn_rename_song_item) as Button
        val btnDeleteSong = dialog!!.findViewById<View>(R.id.btn_delete_song) as Button
        val btnPlayNextSong = dialog!!.findViewById<View>(R.id.btn_play_next_song) as Button
        val txtSinger = dialog!!.findViewById<TextView>(R.id.txt_singer) as TextView
        val txtAlbum = dialog!!.findViewById<TextView>(R.id.txt_album) as TextView
        val txtFolder = dialog!!.findViewById<TextView>(R.id.txt_folder_song) as TextView
        // Rename is removed on Q and later. Below Q, renameSong writes the new title straight
        // through contentResolver.update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            btnRenameSongItem.visibility = View.GONE
        }

        if (showAdvancedOptions) {
            txtAlbum.visibility = View.VISIBLE
            txtSinger.visibility = View.VISIBLE
            txtFolder.visibility = View.VISIBLE
        } else {
            txtAlbum.visibility = View.GONE
            txtSinger.visibility = View.GONE
            txtFolder.visibility = View.GONE
        }

        // Play-next and delete are chosen as a pair here, but the delete choice is replaced by the
        // currentSong check that follows.
        if (showDeletePlaylist) {
            btnPlayNextSong.visibility = View.VISIBLE
            btnDeleteSong.visibility = View.GONE
        } else {
            btnPlayNextSong.visibility = View.GONE
            btnDeleteSong.visibility = View.VISIBLE
        }

        // Decides delete visibility on its own. For example, showDeletePlaylist true with a
        // different song id still ends with delete VISIBLE.
        if (currentSong != null && currentSong!!.id == song.id) {
            btnDeleteSong.visibility = View.GONE
        } else {
            btnDeleteSong.visibility = View.VISIBLE
        }
        Glide.with(context).load(
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId)
        ).error(R.drawable.default_song).into(imgSong)
        txtNameSong.text = song.title
        txtNameSinger.text = song.artist
        btnRenameSongItem.setOnClickListener { v -> showRenameDialog(song, v) }
        btnDeleteSong.setOnClickListener { v -> showDeleteSongDialog(song, v) }
        if(currentSong!=null) {
            // This is a substring test, not equality: a current path "/music/a.mp3" matches
            // song.path "/music/a.mp3", and also any shorter path it contains. Both paths must be
            // non-null here, or !! throws. On a match, delete and play are hidden.
            if (currentSong!!.path!!.contains(song.path!!)) {
                btnDeleteSong.visibility = View.GONE
                btnPlaySongItem.visibility = View.GONE
            }
        }
        // Play, play-next and add-to-playlist do not dismiss the sheet themselves. Stop, sleep
        // timer, rename, delete and the three links do.
        btnPlayNextSong.setOnClickListener { onPlayNextClick() }
        btnPlaySongItem.setOnClickListener { onPlayClick() }
        playlistSongItem.setOnClickListener { onAddToPlaylistClick(song) }
        btnStopItemSong.setOnClickListener { onStopClick() }
        btnInfoSongItem.setOnClickListener { v -> showSongInfo(song, v) }
        btnSleepTimer.setOnClickListener { onSleepTimerClick() }
        txtSinger.setOnClickListener { openArtist(song) }
        txtAlbum.setOnClickListener { openAlbum(song) }
        txtFolder.setOnClickListener { openFolder(song) }

        return dialog
    }

    private fun onPlayNextClick(){
        listener.onPlayNext()
    }

    private fun onPlayClick(){
        listener.onPlay()
    }

    /**
     * Opens the playlist picker with a callback that does nothing, then notifies the listener. The
     * sheet stays open underneath the picker.
     */
    private fun onAddToPlaylistClick(song: Song){
        showAddToPlaylistDialog(song, object : DialogSelectSong.OnDialogSelectSongListener{
            override fun onSongsAdded() {

            }
        })
        listener.onAddToPlaylist()
    }

    private fun onStopClick(){
        listener.onStop()
        // Stop and sleep-timer also dismiss the sheet. Play and play-next leave it to the listener.
        dialog?.dismiss()
    }

    /**
     * The listener is told first, then the sheet closes before the time picker opens. 0 is passed
     * through unchanged to DialogTimePicker.
     */
    private fun onSleepTimerClick(){
        listener.onSleepTimer()
        dialog?.dismiss()
        DialogTimePicker.showDialogTimePicker(context, 0)
    }




    /**
     * The view argument is unused. It only matches the shape of the click lambda.
     */
    private fun dismissCreateDialog(dialogEditText: Dialog, v: View) {
        dialogEditText.dismiss()
    }

    /**
     * The name is taken as typed. Only an empty string is rejected, so "  " passes. insertFavorite
     * returning false shows the duplicate warning and leaves the name dialog open so the user can
     * retry.
     */
    private fun createPlaylist(
        createEdittext: EditText,
        dialogEditText: Dialog,
        song: Song
    ) {
        val txtNamePlaylist: String = createEdittext.text.toString()
        if (txtNamePlaylist.isNotEmpty()) {
            val flag: Boolean = favoriteDao.insertFavorite(txtNamePlaylist)
            if (flag) {

                dialogEditText.dismiss()
                // Reopens the picker after creation. Because showAddToPlaylistDialog reads the
                // playlists from favoriteDao each time it opens, the new playlist appears and the
                // song can be added to it at once.
                showAddToPlaylistDialog(song, object : DialogSelectSong.OnDialogSelectSongListener{
                    override fun onSongsAdded() {

                    }
                })
                EventBus.getDefault().post(
                    NewPlaylistCreated(
                        true
                    )
                )
            } else Toasty.warning(context, context.getString(R.string.duplicate_playlist), Toast.LENGTH_SHORT).show()
        } else Toasty.error(context, context.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes the picker first, so only the name dialog is on screen. It reuses the rename layout's
     * ids (btn_cancel_rename, btn_accept_rename, edt_rename) for cancel, create and the text
     * field.
     */
    private fun showCreatePlaylistDialog(dialogAddToPlaylist: Dialog, song: Song, view: View?) {
        dialogAddToPlaylist.dismiss()
        val dialogCreateEditext = Dialog(context)
        dialogCreateEditext.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogCreateEditext.setContentView(R.layout.dialog_editext)
        dialogCreateEditext.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogCreateEditext.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val btnCancelCreate: Button = dialogCreateEditext.findViewById<View>(R.id.btn_cancel_rename) as Button
        val btnCreate = dialogCreateEditext.findViewById<View>(R.id.btn_accept_rename) as Button
        val createEdittext = dialogCreateEditext.findViewById<View>(R.id.edt_rename) as EditText
        (createEdittext.parent as View).visibility = View.VISIBLE
        btnCreate.setOnClickListener { createPlaylist(createEdittext, dialogCreateEditext, song) }
        btnCancelCreate.setOnClickListener { v -> dismissCreateDialog(dialogCreateEditext, v) }
        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard as the dialog appears.
        createEdittext.requestFocus()
        dialogCreateEditext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialogCreateEditext.show()
    }

    /**
     * Public, and also reached from onAddToPlaylistClick and createPlaylist. Its listener
     * parameter shadows the class field, so onSongsAdded below goes to the caller's callback, not
     * to DialogMoreSongListener.
     */
    @SuppressLint("SetTextI18n")
    fun showAddToPlaylistDialog(song: Song, listener: DialogSelectSong.OnDialogSelectSongListener) {
        val playlistDialog = Dialog(context, R.style.DialogSlideAnim)
        playlistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        playlistDialog.setContentView(R.layout.dialog_add_to_playlist)
        val window = playlistDialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
        playlistDialog.setCanceledOnTouchOutside(true)
        playlistDialog.setCancelable(true)
        playlistDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        playlistDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val layoutCreatePlaylist =
            playlistDialog.findViewById<View>(R.id.layout_create_playlist) as ConstraintLayout
        layoutCreatePlaylist.setOnClickListener { v: View? -> showCreatePlaylistDialog(playlistDialog, song, v) }
        val lvFavorite = playlistDialog.findViewById<View>(R.id.lvFavorite) as RecyclerView
        (lvFavorite.parent as View).visibility = View.VISIBLE
        val adapterPlaylist = AdapterPlaylist(context, true, object : CallbackPlaylistOnClickListener{
            override fun onPlaylistClicked(favorite: Playlist, position: Int) {
                // Each playlist's songs are reached through a helper keyed by the playlist name,
                // so the name chosen in createPlaylist selects the table.
                val playlistForDb = PlaylistSongSqLiteHelperDB(
                    context,
                    favorite.name
                )
                val songDao = PlaylistSongDaoDB(playlistForDb)
                val flag: Long = songDao.saveSong(song)
                // A saveSong result of -1 is read as "already in this playlist". Any other value,
                // such as a new row id of 7, counts as success and fires onSongsAdded. The picker
                // closes in both cases.
                if (flag.toInt() != -1) {
                    Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
                    listener.onSongsAdded()
                } else Toasty.error(context, context.getString(R.string.song_exits_playlist), Toast.LENGTH_SHORT).show()
                playlistDialog.dismiss()
                // This is a substring test on the favoriteId. Any favoriteId containing DEFAULT_FAVORITE
                // triggers the love-song event.
                if (favorite.favoriteId.contains("DEFAULT_FAVORITE")) {
                    EventBus.getDefault().post(LoveSongEvent(true))
                }
            }

            override fun onPlaylistMenuClicked(favorite: Playlist, v: View) {

            }
        })
        // The list is read fresh on every opening of the picker. hideButtons is set before the
        // adapter is attached to the RecyclerView.
        val playlists = favoriteDao.getUserPlaylists()
        adapterPlaylist.hideButtons = true
        adapterPlaylist.notifyDataSetChanged()
        adapterPlaylist.setPlaylists(playlists)
        lvFavorite.setHasFixedSize(false)
        lvFavorite.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        lvFavorite.adapter = adapterPlaylist
        playlistDialog.show()
    }

    /**
     * The sheet is closed before either branch. From R onward nothing is shown here and the caller
     * performs the delete. Below R, a confirm dialog reuses the rename button ids for cancel and
     * accept.
     */
    private fun showDeleteSongDialog(mySong: Song, v: View) {
        dialog?.dismiss()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteFileRequestListener.onDeleteFileRequested(mySong)
        } else {
            val dialogDeleteSong = Dialog(context)
            dialogDeleteSong.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogDeleteSong.setContentView(R.layout.dialog_delete_song)
            dialogDeleteSong.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialogDeleteSong.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val btnCancelDelete = dialogDeleteSong.findViewById<View>(R.id.btn_cancel_rename) as Button
            (btnCancelDelete.parent as View).visibility = View.VISIBLE
            val btnAcceptDelete = dialogDeleteSong.findViewById<View>(R.id.btn_accept_rename) as Button
            btnAcceptDelete.setOnClickListener { view -> deleteSongFile(mySong, dialogDeleteSong, view) }
            btnCancelDelete.setOnClickListener { view -> dismissDeleteDialog(dialogDeleteSong, view) }
            dialogDeleteSong.show()
        }
    }

    /**
     * The view argument is unused.
     */
    private fun dismissDeleteDialog(dialogDeleteSong: Dialog, v: View) {
        dialogDeleteSong.dismiss()
    }

    /**
     * Playlist rows are removed first, by SONG_ID from every playlist table, so they are gone even
     * when the file delete fails later. Each helper is closed right after its delete.
     */
    private fun deleteSongFile(mySong: Song, dialogDeleteSong: Dialog, v: View) {
        val favoriteListDao: MutableList<Playlist> = FavoriteDaoDB(context, FavoriteSqliteHelperDB(context)).getAllPlaylists()
        for (itemFavorite in favoriteListDao) {
            val playlistSongHelper = PlaylistSongSqLiteHelperDB(context, itemFavorite.name)
            val tableName = playlistSongHelper.tableName
            playlistSongHelper.writableDatabase.delete(tableName, "SONG_ID = ?", arrayOf(mySong.id.toString()))
            playlistSongHelper.close()
        }
        val file = File(mySong.path)
        if (file.exists()) {
            // Success branch: the listener is told, the MediaStore row matching this exact DATA
            // path is deleted, then DeleteSong and RefreshData are posted, in that order.
            if (file.delete()) {
                listener.onSongDeleted()
                // getContentUriForPath picks the MediaStore volume URI for the path. The row is
                // then matched by DATA equal to the full path.
                val fileUri = if (mySong.path!=null) MediaStore.Audio.Media.getContentUriForPath(mySong.path) else null
                Log.e("UriAudio",fileUri.toString())
                if (fileUri != null) {
                    context.contentResolver.delete(fileUri, MediaStore.MediaColumns.DATA + "=?", arrayOf(mySong.path))
                }
                EventBus.getDefault().post(DeleteSong(mySong))
                // Context.deleteFile removes a file with the same name from the app's private
                // files directory, not from the song's folder.
                context.deleteFile(file.name)
                EventBus.getDefault().post(RefreshData(true))
                Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
            } else {
                try {
                    // retry through the canonical path, the plain path may be a link
                    file.canonicalFile.delete()
                    // The result of the canonical delete is ignored. Success is judged only by
                    // whether the original File still exists afterwards.
                    if (file.exists()) {
                        val fileUri = if (mySong.path!=null)   MediaStore.Audio.Media.getContentUriForPath(mySong.path) else null
                        if (fileUri != null) {
                            context.contentResolver.delete(fileUri, MediaStore.MediaColumns.DATA + "=?", arrayOf(mySong.path))
                        }
                    }
                    // If the file still exists at this point nothing is reported. The
                    // cant_delete_file toast appears only when canonicalFile throws IOException.
                    if (!file.exists()) {
                        context.deleteFile(file.name)
                        listener.onSongDeleted()
                        EventBus.getDefault().post(DeleteSong(mySong))
                        EventBus.getDefault().post(RefreshData(true))
                        Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: IOException) {
                    Toasty.error(context, context.getString(R.string.cant_delete_file), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        } else {
            // A missing file still counts as deleted for the listener, but no DeleteSong or
            // RefreshData event is posted, only the not-found toast.
            listener.onSongDeleted()
            Toasty.error(context, context.getString(R.string.txt_file_not_found), Toast.LENGTH_SHORT).show()
        }
        // Runs after every branch, including not-found and failed deletes, so the MediaStore row
        // for the path is removed whatever happened to the file.
        val fileUri = if (mySong.path!=null)   MediaStore.Audio.Media.getContentUriForPath(mySong.path) else null
        if (fileUri != null) {
            context.contentResolver.delete(fileUri, MediaStore.MediaColumns.DATA + "=?", arrayOf(mySong.path))
        }
        dialogDeleteSong.dismiss()

    }


    /**
     * The in-memory title is set before the MediaStore update and stays changed even if the update
     * matches no rows. Both TITLE and DISPLAY_NAME receive exactly the typed text, and an empty
     * name is not rejected.
     */
    private fun renameSong(edtRename: EditText, mySong: Song, dialogEditText: Dialog) {
        val newName: String = edtRename.text.toString()
        mySong.title = newName
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.TITLE, newName)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, newName)
        val result: Int = context.contentResolver.update(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + "=?", arrayOf(java.lang.String.valueOf(mySong.id))
        )
        // update returns the number of rows changed. 0 means no row had this _ID, which gives the
        // cant_rename toast.
        val mes = if (result != 0) R.string.done else R.string.cant_rename
        (if (result != 0) Toasty.success(context, context.getString(mes), Toast.LENGTH_SHORT) else Toasty.error(context, context.getString(mes), Toast.LENGTH_SHORT)).show()

        mySong.title = newName

        val favoriteDbHelper = FavoriteSqliteHelperDB(context)
        val favoriteDao = FavoriteDaoDB(context, favoriteDbHelper)
        val favoriteListDao: MutableList<Playlist> = favoriteDao.getAllPlaylists()
        // Playlist copies of the title are rewritten whatever the MediaStore result was, so they
        // can differ from MediaStore after a failed update.
        for (itemFavorite in favoriteListDao) {
            val playlistSongHelper = PlaylistSongSqLiteHelperDB(context, itemFavorite.name)
            val tableName = playlistSongHelper.tableName
            val writableDatabase: SQLiteDatabase = playlistSongHelper.writableDatabase
            val titleValues = ContentValues()
            titleValues.put("TITLE", newName)
            writableDatabase.update(tableName, titleValues, "SONG_ID = ?", arrayOf(java.lang.String.valueOf(mySong.id)))
            playlistSongHelper.close()
        }
        // The same Song object is passed as both event arguments, so both already carry the new
        // title.
        EventBus.getDefault().post(RenameEvent(mySong, mySong))
        dialogEditText.dismiss()

    }

    /**
     * Passes the song's full file path, not its parent directory, under data_goto_folder.
     */
    private fun openFolder(song: Song) {
        val intent = Intent(context, ListSongAct::class.java)
        intent.putExtra("data_goto_folder", song.path)
        context.startActivity(intent)
        dialog?.dismiss()
    }

    /**
     * Builds the Album with the same albumart URI used for the sheet image. A null year becomes a
     * null album year.
     */
    private fun openAlbum(song: Song) {
        context.startActivity(
            Intent(context, ListSongAct::class.java)
                .putExtra("data_album", Album(song.albumId, song.album, null, song.year?.toInt(), 0, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId))))
        dialog?.dismiss()
    }

    /**
     * Passes an Artist built from the song, with both counts set to 0.
     */
    private fun openArtist(song: Song) {
        context.startActivity(
            Intent(context, ListSongAct::class.java)
                .putExtra("data_artist", Artist(song.artistId, song.artist, 0, 0))
        )
        dialog?.dismiss()
    }

    private fun dismissRenameDialog(dialogEditText: Dialog, v: View) {
        dialogEditText.dismiss()
    }



    /**
     * Pre-filled with the current title. Title and button text are set in code because the layout
     * is shared with other dialogs. The sheet is dismissed only after the rename dialog is shown.
     */
    private fun showRenameDialog(mySong: Song, v: View) {
        val dialogEditText1 = Dialog(context)
        dialogEditText1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogEditText1.setContentView(R.layout.dialog_rename)
        dialogEditText1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogEditText1.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val btnCancelRename = dialogEditText1.findViewById<View>(R.id.btn_cancel_rename) as Button
        val txtRename = dialogEditText1.findViewById<View>(R.id.txt_renameText) as TextView
        val btnRename = dialogEditText1.findViewById<View>(R.id.btn_accept_rename) as Button
        val edtRename = dialogEditText1.findViewById<View>(R.id.edt_rename) as EditText
        txtRename.text = context.getString(R.string.rename)
        btnRename.text = context.getString(R.string.accept)
        edtRename.setText(mySong.title)
        btnCancelRename.setOnClickListener { v -> dismissRenameDialog(dialogEditText1, v) }
        btnRename.setOnClickListener { renameSong(edtRename, mySong, dialogEditText1)}
        edtRename.requestFocus()
        dialogEditText1.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialogEditText1.show()
        dialog?.dismiss()
    }



    /**
     * The listener is told first, and the sheet is not dismissed, so the centred info dialog opens
     * on top of it.
     */
    private fun showSongInfo(mySong: Song, v: View?) {
        listener.onShowInfo()
        val dialogInfo = Dialog(context)
        dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogInfo.setContentView(R.layout.dialog_info)
        val window = dialogInfo.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        dialogInfo.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogInfo.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val btnAlbumInfo = dialogInfo.findViewById<View>(R.id.img_album_item) as CircleImageView
        val info = dialogInfo.findViewById<View>(R.id.text_info) as TextView
        Glide.with(context).load(
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mySong.albumId)
        ).error(R.drawable.default_song).into(btnAlbumInfo)
        // A null duration makes the ?.let produce null, which the string template prints as the
        // text "null". Otherwise AppUtils.formatDuration formats it as a Long.
        val infoNameSong = "${context.getString(R.string.title_songs)}: ${mySong.title}\n" +
                "${context.getString(R.string.tit_artist)}: ${mySong.artist}\n" +
                "${context.getString(R.string.location)}: ${mySong.path}\n" +
                "${context.getString(R.string.duration)}: ${mySong.duration?.let { AppUtils.formatDuration(it.toLong()) }}\n"
        info.text = infoNameSong
        dialogInfo.show()
    }


}
