/*
 * Shows a bottom-anchored picker of stored playlists and writes a batch of songs into the one the
 * user taps, with a second name-entry dialog for creating a playlist first. getDialogAddToPlaylist
 * loads the playlists into an adapter. A row tap locks the picker, shows a progress view and runs
 * addSongsToPlaylist on the IO dispatcher. That method inserts or re-timestamps each song, then
 * switches to Main for showDone. The create row dismisses the picker and opens the name dialog,
 * and a successful insert there builds and shows a fresh picker with the same listener.
 */
package com.cyvero.gsplayer.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPlaylist
import com.cyvero.gsplayer.callback.CallbackPlaylistOnClickListener
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.visible
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.NewPlaylistCreated
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state between calls; each call builds its own database helpers and dialogs.
 */
object DialogSelectSong {
    @SuppressLint("SetTextI18n")
    fun getDialogAddToPlaylist(
        context: Context,
        listSong: ArrayList<Song>,
        listener: OnDialogSelectSongListener
    ): Dialog {
        // The playlist list is read once while the dialog is built and never reloaded while it is
        // open, so a new playlist appears only because createPlaylist builds a new picker.
        val favoriteSqlite = FavoriteSqliteHelperDB(context)
        val favoriteDao = FavoriteDaoDB(context, favoriteSqlite)

        val dialogAddToPlaylist = Dialog(context, R.style.DialogSlideAnim)
        dialogAddToPlaylist.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogAddToPlaylist.setContentView(R.layout.dialog_add_to_playlist)

        val dWindow: Window = dialogAddToPlaylist.window!!
        val layoutParams = dWindow.attributes
        // Bottom gravity combined with the MATCH_PARENT width set below makes the dialog span the
        // full width along the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM
        dWindow.attributes = layoutParams
        dialogAddToPlaylist.setCancelable(true)
        dialogAddToPlaylist.setCanceledOnTouchOutside(true)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialogAddToPlaylist.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogAddToPlaylist.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val conlayCreatePlaylist = dialogAddToPlaylist.findViewById<View>(R.id.conlayCreatePlaylist) as ConstraintLayout
        conlayCreatePlaylist.setOnClickListener {
            showCreatePlaylistDialog(dialogAddToPlaylist, context, listSong,it, listener)
        }

        val recyclerView = dialogAddToPlaylist.findViewById<View>(R.id.recyclerView) as RecyclerView
        (recyclerView.parent as View).visibility = View.VISIBLE
        val favoriteAdapter = AdapterPlaylist(context, true, object : CallbackPlaylistOnClickListener {
            override fun onPlaylistClicked(favorite: Playlist, position: Int) {
                // Blocks back-press and outside-touch cancelling while the IO write runs, so the
                // picker stays up until showDone dismisses it.
                dialogAddToPlaylist.setCancelable(false)
                // Nullable because the lookup may fail; every later use is null-checked, so a
                // missing progress view only skips the spinner.
                val viewLoading: ConstraintLayout? =
                    dialogAddToPlaylist.findViewById<ConstraintLayout>(R.id.conlayProgress)
                if(viewLoading!=null) {
                    viewLoading.visible()
                }
                // Chạy addSongsToPlaylist trong coroutine
                CoroutineScope(Dispatchers.IO).launch {
                    addSongsToPlaylist(favorite, context, listSong, viewLoading, listener, dialogAddToPlaylist)
                }
            }

            override fun onPlaylistMenuClicked(favorite: Playlist, view: View) {

            }
        })

        val listFavorite = favoriteDao.getAllPlaylists()
        // The adapter receives the playlists through setPlaylists after hideButtons is set, so the
        // rows are bound with the buttons hidden.
        favoriteAdapter.hideButtons=true
        favoriteAdapter.notifyDataSetChanged()
        favoriteAdapter.setPlaylists(listFavorite)
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false))
        recyclerView.setAdapter(favoriteAdapter)
        return dialogAddToPlaylist
    }
    /**
     * Dismisses the picker before opening the name dialog, so only one of the two dialogs is on
     * screen at a time.
     */
    private fun showCreatePlaylistDialog(dialogAddToPlaylist: Dialog,context: Context, listSong: ArrayList<Song>, view: View, listener: OnDialogSelectSongListener) {
        dialogAddToPlaylist.dismiss()
        val favoriteSqlite = FavoriteSqliteHelperDB(context)
        val favoriteDao = FavoriteDaoDB(context, favoriteSqlite)

        val dialogEditText = Dialog(context)
        dialogEditText.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogEditText.setContentView(R.layout.dialog_editext)
        dialogEditText.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogEditText.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val btnCancel: Button = dialogEditText.findViewById<View>(R.id.btnCancelCreateFolder) as Button
        val btnOke: Button = dialogEditText.findViewById<View>(R.id.btnOkeCreateFolder) as Button
        val create_Edittext: EditText = dialogEditText.findViewById<View>(R.id.createEditText) as EditText
        (create_Edittext.parent as View).visibility = View.VISIBLE

        btnOke.setOnClickListener(View.OnClickListener {
            createPlaylist(
                create_Edittext, favoriteDao,
                dialogEditText, context, listSong, it, listener
            )
        })

        btnCancel.setOnClickListener(View.OnClickListener { v: View ->
            dismissDialog(dialogEditText, v)
        })
        // Focusing the field and requesting SOFT_INPUT_STATE_VISIBLE makes the keyboard open
        // together with the dialog.
        create_Edittext.requestFocus()
        dialogEditText!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialogEditText.show()
    }


    /**
     * Only on success does the name dialog close. On either failure it stays open with a warning
     * toast so the user can edit the name.
     */
    private fun createPlaylist(
        create_Edittext: EditText, favoriteDao: FavoriteDaoDB,
        dialogEditText: Dialog, context: Context, listSong: ArrayList<Song>, view: View,
        listener: OnDialogSelectSongListener
    ) {
        val text: String = create_Edittext.getText().toString()
        @StringRes var result: Int
        // Only zero-length text counts as empty. A name of two spaces has length 2 and goes on to
        // insertFavorite.
        if (text.length > 0) {
            // A false return is reported as a duplicate. For example, typing a name that
            // insertFavorite rejects leaves the dialog open with the duplicate_playlist message.
            if (favoriteDao!!.insertFavorite(text)) {
                dialogEditText!!.dismiss()
                // The rebuilt picker gets the caller's original listener, so it is told about
                // songs added from it.
                val dialog=getDialogAddToPlaylist(context, listSong, listener)
                dialog.show()
                EventBus.getDefault().post(NewPlaylistCreated(true))
                return
            } else result = R.string.duplicate_playlist
        } else result = R.string.empty_playlist
        // report why the playlist name was rejected
        Toasty.warning(context, context.getString(result), Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes only the name dialog. The picker was already dismissed, so cancelling ends the whole
     * flow.
     */
    private fun dismissDialog(dialogEditText: Dialog, view: View) {
        val dialog=dialogEditText
        dialog!!.dismiss()
    }
    /**
     * Called once per batch, on the main thread, after every song is written and before the picker
     * closes.
     */
    interface OnDialogSelectSongListener {
        fun onSongsAdded()
    }

    private suspend fun addSongsToPlaylist(
        favorite: Playlist,
        context: Context,
        listSong: ArrayList<Song>,
        viewLoading: ConstraintLayout?,
        listener: OnDialogSelectSongListener,
        dialogAddToPlaylist: Dialog
    ) {
        val realPlaylist: String = favorite.name
        // The helper is built from the playlist name, and tableName supplies the table that every
        // query below uses.
        val playlistSongSqLite = PlaylistSongSqLiteHelperDB(context, realPlaylist)
        val tablePlaylist: String = playlistSongSqLite.tableName
        val db: SQLiteDatabase = playlistSongSqLite.getWritableDatabase()

        // Each song costs one lookup and one write, so adding N songs runs N SELECTs plus N
        // inserts or updates.
        for (song in listSong) {
            val c: Cursor? = db.rawQuery(
                "SELECT * FROM $tablePlaylist WHERE SONG_ID = ${song.id}", null
            )

            // use closes the cursor after counting. A null cursor is treated as no existing row.
            val isExist: Boolean = c?.use {
                it.count > 0
            } ?: false

            val values = ContentValues()
            // A new song gets a full row, while an existing one only has HOUR_PLAY refreshed.
            // Example: adding ids 5 and 9 when 5 is already present updates row 5's HOUR_PLAY and
            // inserts row 9. If an id appears twice in listSong, the second pass finds the first
            // insert and only updates it.
            if (!isExist) {
                values.put("TITLE", song.title)
                values.put("SONG_ID", song.id)
                values.put("SONG_PATH", song.path)
                values.put("ARTIST", song.artist)
                values.put("ALBULM", song.album)
                values.put("TRACK_NUMBER", song.trackNumber)
                values.put("ALBUM_ID", song.albumId)
                values.put("GENRE", song.genre)
                values.put("YEAR", song.year)
                values.put("LYRICS", song.lyrics)
                values.put("ARTIST_ID", song.artistId)
                values.put("DURATION", song.duration)
                values.put("HOUR_PLAY", System.currentTimeMillis())
                db.insertWithOnConflict(tablePlaylist, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            } else {
                values.put("HOUR_PLAY", System.currentTimeMillis())
                db.updateWithOnConflict(
                    tablePlaylist, values,
                    "SONG_ID = ?", arrayOf(song.id.toString()), SQLiteDatabase.CONFLICT_REPLACE
                )
            }
        }
        // The database is closed before switching threads, so the UI step never touches it.
        db.close()

        // The toast, view changes, listener call and dismiss all touch the UI and therefore must
        // run on Main.
        withContext(Dispatchers.Main) {
            showDone(context,viewLoading, listener, dialogAddToPlaylist, favorite)
        }
    }

    private suspend fun showDone(
        context: Context,
        viewLoading: ConstraintLayout?,
        listener: OnDialogSelectSongListener,
        dialogAddToPlaylist: Dialog,
        favorite: Playlist
    ) {
        // The order is toast, hide the spinner, notify the listener, then dismiss. The listener
        // runs while the picker is still showing.
        Toasty.success(context, context.getString(R.string.done), Toast.LENGTH_LONG).show()
        if(viewLoading!=null) {
            viewLoading.gone()
        }
        listener.onSongsAdded()
        dialogAddToPlaylist!!.dismiss()
        // Only a playlist whose favoriteId contains DEFAULT_FAVORITE posts LoveSongEvent.
        if (favorite.favoriteId.contains("DEFAULT_FAVORITE")) {
            EventBus.getDefault().post(LoveSongEvent(true))
        }
    }

}
