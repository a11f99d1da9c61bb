/*
 * Lists the audio files found in a ringtone folder under the shared Ringtones directory, plays a
 * preview of one when its row is tapped, and offers set, delete and share actions from a bottom
 * sheet. setupViews builds the RecyclerView and adapter, then loadSongs hands the folder to
 * FolderLoaderTrack, which reports back through onSongsLoaded. Previews use one MediaPlayer at a
 * time: onSongClick creates and prepares it, onPrepared starts it once audio focus is granted, and
 * stopPlayback releases it and clears the adapter's selection. Pausing, completion, a tab change
 * and each menu action call stopPlayback first. EventBus events reload the list after a ringtone
 * is created and drop deleted songs, and views are looked up by id through a cache cleared with
 * the view.
 */
package com.cyvero.gsplayer.ui.activity.ringtone_maker.child

import android.content.ContentUris
import android.content.Context
import android.content.IntentSender
import android.database.Cursor
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterRingtone
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.ChangeTabRingtone
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.RingtoneCreate
import com.cyvero.gsplayer.loader.FolderLoaderTrack
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.bottomsheet.DialogMoreRingtoneBottomSheet
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.FileProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class RingtoneManagerFrg : BaseFragment(), SongLoaderListenner,
    AdapterRingtone.OnRingtoneItemClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Empties the id-to-view cache so later lookups search the current view again instead of
     * returning views from an old layout.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    private var ringtoneAdapter: AdapterRingtone? = null
    private var songLoader: FolderLoaderTrack? = null

    private var audioManager: AudioManager? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only when a focus loss paused a playing preview, so regaining focus resumes playback in
     * that case but not after the user or stopPlayback stopped it.
     */
    private var pausedByFocusLoss = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_new_ringtone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private var songs = ArrayList<Song>()
    /**
     * Replaces the fragment's own list, then copies it into the adapter's separate list; if
     * setupViews has not yet created the adapter, only the fragment's copy changes.
     */
    override fun onSongsLoaded(songList: ArrayList<Song>) {
        songs.clear()
        songs.addAll(songList)
        if (ringtoneAdapter != null) {
            ringtoneAdapter!!.showActions = true
            ringtoneAdapter!!.notifyDataSetChanged()
        }
        if (ringtoneAdapter != null) {
            ringtoneAdapter!!.songs.clear()
            ringtoneAdapter!!.songs.addAll(songs)
            ringtoneAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Path of a subfolder of the public Ringtones directory; only files the loader finds in this
     * folder are listed.
     */
    private var ringtoneFolder =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "MYPLAYER Ringtone").path

    /**
     * Stops and releases the preview player so audio does not keep playing while the fragment is
     * not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    override fun setupViews() {
        Log.e("PathRingtone", ringtoneFolder)
        // Must be set before any row is tapped, since onSongClick and onPrepared dereference
        // audioManager with !!.
        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ringtoneAdapter = AdapterRingtone(requireContext(), this)
        (findCachedView(R.id.rvNewRingtone) as RecyclerView).setHasFixedSize(true)
        (findCachedView(R.id.rvNewRingtone) as RecyclerView).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        (findCachedView(R.id.rvNewRingtone) as RecyclerView).adapter = ringtoneAdapter
        loadSongs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    private fun loadSongs() {
        // Each call builds a new loader with this fragment as listener, so results arrive in
        // onSongsLoaded; sortOrder is given the MediaStore column name title_key.
        songLoader = FolderLoaderTrack(requireContext(), ringtoneFolder, this)
        songLoader!!.sortOrder = "title_key"
        songLoader!!.loadInBackground()
    }

    /**
     * stop and reset sit in an inner try so the finally block still releases the player and nulls
     * the field if stop throws, as MediaPlayer does when called in a state such as idle; the outer
     * catch keeps that exception from reaching the caller.
     */
    private fun stopPlayback() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                } finally {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Focus is abandoned and the adapter's selectedPosition set to -1 even when no player
        // existed, so calling this repeatedly is harmless.
        audioManager?.abandonAudioFocus(this)
        if (ringtoneAdapter != null) {
            ringtoneAdapter!!.selectedPosition = -1
            ringtoneAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Sticky, so the last DeleteSong posted is delivered even if it was sent before this
     * subscriber registered; the song is first matched by equality with indexOf, and only when
     * that finds nothing is every entry with the same id removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteSong(item: DeleteSong) {
        if (ringtoneAdapter != null) {
            val song = item.song
            val position = ringtoneAdapter!!.songs.indexOf(song)
            if (position != -1) {
                ringtoneAdapter!!.songs.remove(song)
                ringtoneAdapter!!.notifyItemRemoved(position)
                // Rebinding from the removed position to the end lets rows that moved up refresh
                // whatever depends on their position.
                ringtoneAdapter!!.notifyItemRangeChanged(position, ringtoneAdapter!!.itemCount)
            } else {
                // Walk backwards so a removal does not shift the indices still to visit
                for (i in ringtoneAdapter!!.songs.size - 1 downTo 0) {
                    if (song.id == ringtoneAdapter!!.songs[i].id) {
                        ringtoneAdapter!!.songs.removeAt(i)
                        ringtoneAdapter!!.notifyItemRemoved(i)
                        ringtoneAdapter!!.notifyItemRangeChanged(i, ringtoneAdapter!!.itemCount)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNewRingtoneCreate(item: RingtoneCreate) {
        // Only a true flag triggers a reload; afterwards a RingtoneCreate(false) is posted to
        // subscribers.
        if (item.isCreate) {
            loadSongs()
            EventBus.getDefault().post(RingtoneCreate(false))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPageChange(event: ChangeTabRingtone) {
        // Switching tabs stops any preview in this list.
        if (event.isChange) {
            stopPlayback()
        }
    }

    /**
     * If the prepared player is already playing it is paused; otherwise focus is requested again
     * and start runs only when granted, e.g. a freshly prepared player reports isPlaying false, so
     * it takes the request path.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        this.mediaPlayer = mediaPlayer
        mediaPlayer?.setOnPreparedListener(this)
        this.mediaPlayer?.setOnCompletionListener(this)
        this.mediaPlayer?.setOnErrorListener(this)
        if (isPlaying) {
            this.mediaPlayer?.pause()
        } else {
            val audioFocusResult =
                audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.mediaPlayer?.start()
            }
        }
    }

    /**
     * The previous player is always released first; a data source is set and prepareAsync started
     * only if the file exists and focus is granted, yet the row is still highlighted when the file
     * is missing. If setDataSource or prepareAsync throws, stopPlayback cleans up and the return
     * skips the highlight.
     */
    override fun onSongClick(position: Int, song: Song) {
        stopPlayback()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setOnCompletionListener(this)
        mediaPlayer!!.setOnErrorListener(this)
        mediaPlayer!!.setOnPreparedListener(this)
        val path = song.path
        val isfolder = File(path)
        if (isfolder.exists()) {
            try {
                val audioFocusResult =
                    audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer!!.setDataSource(path)
                    mediaPlayer!!.prepareAsync()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                stopPlayback()
                return
            }
        }
        if (ringtoneAdapter != null) {
            ringtoneAdapter!!.selectedPosition = position
            ringtoneAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onSongMenuClick(song: Song, position: Int) {
        val sheet = DialogMoreRingtoneBottomSheet(object :
            DialogMoreRingtoneBottomSheet.OnDialogMoreRingtoneListener {
            override fun onSetRingtone() {
                stopPlayback()
                ringtoneSong = song
                // From Android M, setting a ringtone needs the WRITE_SETTINGS grant checked by
                // canWrite; without it a message is shown, openWriteSettings is called with the
                // song and ringtoneSong stays set, while with it saveRingtone runs at once and
                // ringtoneSong is cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(context)) {
                        showMessage(R.string.txt_need_permission)
                        openWriteSettings(song)
                        permissionPendingSong = null
                    } else {
                        ringtoneSong?.let { saveRingtone(it) }
                        ringtoneSong = null
                    }
                } else {
                    ringtoneSong?.let { saveRingtone(it) }
                    permissionPendingSong = null
                }
            }

            // First deletes the song's rows, matched on the SONG_ID column, from the table of
            // every playlist returned by the favorite DAO; then, on Android 11 and later, asks the
            // user to confirm deleting the file through MediaStore, and on older versions calls
            // AppUtils.deleteSong directly.
            override fun onDeleteRingtone() {
                stopPlayback()
                pendingDeleteSong = song
                val dbFavoriteSql = FavoriteSqliteHelperDB(requireActivity())
                val dbFavoriteDao = FavoriteDaoDB(requireActivity(), dbFavoriteSql)
                val playLists = dbFavoriteDao.getAllPlaylists()
                for (playlist in playLists) {
                    val dbPlaylist = PlaylistSongSqLiteHelperDB(requireActivity(), playlist.favoriteId)
                    val tb = dbPlaylist.tableName
                    val db = dbPlaylist.writableDatabase
                    val where = "SONG_ID = ?"
                    db.delete(tb, where, arrayOf(song.id.toString()))
                    dbPlaylist.close()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val file = File(song.path)
                    val cursor: Cursor? = requireContext().contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        arrayOf(BaseColumns._ID),
                        MediaStore.Files.FileColumns.DATA + "=?",
                        arrayOf(song.path),
                        null
                    )
                    // Stays 0 if the query returns no cursor or no rows; if several rows match the
                    // path, the last one read wins.
                    var id: Long = 0
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID)).toLong()
                        }
                        cursor.close()
                    }
                    // Builds the audio content Uri for that MediaStore id, the form
                    // createDeleteRequest expects.
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.getContentUri("external"),
                        id
                    )
                    val listuri: MutableList<Uri> = ArrayList()
                    listuri.add(uri)
                    MediaStore.createDeleteRequest(requireActivity().contentResolver, listuri).intentSender
                    val pi = MediaStore.createDeleteRequest(requireActivity().contentResolver, listuri)
                    try {
                        // Launches the system confirmation dialog; the result comes back to this
                        // fragment's onActivityResult with request code 111.
                        startIntentSenderForResult(pi.intentSender, 111, null, 0, 0, 0, null)
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.deleteSong(requireActivity(), song)
                }
            }

            override fun onShareRingtone() {
                stopPlayback()
                val path = song.path
                // Nothing is shared when the song has no path.
                if (path != null) {
                    (FileProvider()).shareFile(requireContext(), path)
                }
            }
        })
        sheet.show(this@RingtoneManagerFrg.childFragmentManager, "more_ringtone")
    }

    /**
     * A finished preview is released and its row unhighlighted, so the next tap starts from a new
     * player.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        stopPlayback()
    }

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the player is not released here.
        return true
    }

    val isPlaying: Boolean
        get() = if (mediaPlayer != null) {
            // False whenever no player exists, e.g. before the first tap or after stopPlayback.
            mediaPlayer!!.isPlaying
        } else false

    /**
     * Gain resumes playback only after a pause caused by a loss; permanent or transient loss
     * pauses and sets the flag, while any other change, such as
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, pauses without setting it, so that pause is not undone
     * automatically.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocusLoss) {
                if (!isPlaying) {
                    pausedByFocusLoss = false
                    mediaPlayer?.start()
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (isPlaying) {
                pausedByFocusLoss = true
                mediaPlayer?.pause()
            }
        } else {
            mediaPlayer?.pause()
        }
    }

    /**
     * Keyed by view id and filled lazily by findCachedView; entries refer to the current view
     * hierarchy, which is why it is cleared in onDestroyView.
     */
    private var viewCache: MutableMap<Int?, View?> = LinkedHashMap()

    // Looks up a view of this fragment by id, remembering it for later calls
    fun findCachedView(id: Int): View? {
        var view: View?
        if (viewCache[id].also { view = it } != null) {
            return view
        }
        // On a cache miss the fragment's root view is searched; null is returned before the view
        // exists or after it is destroyed, and a null result is not cached, so the next call
        // searches again.
        view = getView()
        if (view != null) {
            view = view!!.findViewById(id)
            if (view != null) {
                viewCache[id] = view
                return view
            }
        }
        return null
    }
}
