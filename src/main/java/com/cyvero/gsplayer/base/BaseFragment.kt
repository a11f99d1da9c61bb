/*
 * Provides the shared base for the app's fragments. In onCreate it opens the favorites database
 * and registers with EventBus, and in onDestroy it unregisters. It calls the subclass's setupViews
 * once the view exists. Deleting a song or video first removes it from the local favorite tables.
 * On Android 11+ it then asks the user to confirm through a MediaStore delete request, and
 * onActivityResult posts DeleteSong, DeleteVideo or RefreshData when the user agrees. Opening the
 * ringtone editor needs the write-settings permission, so a song waiting for it is parked in
 * permissionPendingSong and picked up in onResume after the user returns from system settings. The
 * class also offers helpers to bind the player services and to show toasts.
 */
package com.cyvero.gsplayer.base

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.OnDeleteFileRequestListener
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.service.YoutubePlayerService
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct
import com.cyvero.gsplayer.ui.activity.soundeditor.ActivityEditorAudio
import com.cyvero.gsplayer.utils.AppUtils

import es.dmoral.toasty.Toasty

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), OnDeleteFileRequestListener{
    private var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Created in onCreate, so reading either field earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favoriteSqliteHelper: FavoriteSqliteHelperDB
    lateinit var favoriteDao: FavoriteDaoDB
    /**
     * Song waiting for the write-settings permission before the audio editor opens; it is cleared
     * once the editor is launched.
     */
    var permissionPendingSong: Song? = null
    /**
     * Song to make the ringtone on the next onResume where writing system settings is allowed; it
     * is cleared after that attempt.
     */
    var ringtoneSong: Song? = null


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kh·ªüi t·∫°o Helper v√† Dao cho vi·ªác truy v·∫•n nh·ªØng ƒëi·ªÅu y√™u th√≠ch
        favoriteSqliteHelper = FavoriteSqliteHelperDB(requireContext())
        favoriteDao = FavoriteDaoDB(requireContext(), favoriteSqliteHelper)
        // Registered from onCreate to onDestroy, so events still arrive while only the view is
        // destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    fun openVideoPlayer() {
        val intent = Intent(requireActivity(), VideoPlayerAct::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        requireActivity().startActivity(intent)
    }

    abstract fun setupViews()

    open fun clearViews() {
        viewCache.clear()
    }

    // Y√™u c·∫ßu x√≥a b√†i h√°t
    override fun onDeleteFileRequested(song: Song) {
        // Kept so onActivityResult can post DeleteSong for this song when the user confirms the
        // dialog with request code 111.
        pendingDeleteSong = song
        // X√≥a kh·ªèi playlist_song
        val favoriteSqliteHelper = FavoriteSqliteHelperDB(requireContext())
        // A fresh helper and DAO are built here instead of using the fields from onCreate; they
        // list the playlists whose per-playlist tables may hold the song.
        val favoriteDao = FavoriteDaoDB(requireContext(), favoriteSqliteHelper)
        val arrayFavoritePlaylist = favoriteDao.getAllPlaylists()

        for (playlist in arrayFavoritePlaylist) {
            // Each playlist has its own helper keyed by the playlist name; rows with this song's
            // id are removed and the helper is closed straight away.
            val helper = PlaylistSongSqLiteHelperDB(
                requireContext(),
                "${playlist.name}"
            )
            val db = helper.writableDatabase
            db.delete(helper.tableName, "SONG_ID = ?", arrayOf(song.id.toString()))
            helper.close()
        }
        // From Android 11, scoped storage needs the user's consent to delete shared media, which
        // MediaStore.createDeleteRequest asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(song.path!!)
            val contentResolver = requireContext().contentResolver
            // Finds the MediaStore row whose DATA column equals the file path; if several rows
            // match, the loop leaves the last one's _ID in id.
            val c: Cursor? = contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns._ID),
                MediaStore.Files.FileColumns.DATA + "=?",
                arrayOf(song.path),
                null
            )
            var id: Long = 0
            if (c != null) {
                while (c.moveToNext()) {
                    val idIndex: Int =
                        c.getColumnIndex(MediaStore.Files.FileColumns._ID)
                    id = c.getString(idIndex).toLong()
                }
                c.close()
            }
            val deleteUri: Uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.getContentUri("external"),
                id
            )
            val uris = ArrayList<Uri>()
            uris.add(deleteUri)
            MediaStore.createDeleteRequest(
                requireContext().contentResolver, uris
            ).intentSender
            val intent = MediaStore.createDeleteRequest(
                requireContext().contentResolver,
                uris
            )
            try {
                // If sending fails, the trace is printed and pendingDeleteSong stays set.
                startIntentSenderForResult(
                    intent.intentSender,
                    111, null, 0, 0, 0, null
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {

            // Below Android 11 there is no consent dialog, so onActivityResult plays no part.
            AppUtils.deleteSong(requireContext(), song)

        }


    }

    /**
     * A result code other than RESULT_OK leaves the pending song or video in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // X√≥a th√†nh c√¥ng

            showToast(getString(R.string.delete_success))
            pendingDeleteSong?.let { EventBus.getDefault().post(DeleteSong(it)) }
            EventBus.getDefault().post(RefreshData(true))
            pendingDeleteSong = null
        }
        // Code 112 only shows the toast and posts RefreshData; it clears no pending item.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {

            showToast(getString(R.string.delete_success))
            EventBus.getDefault().post(RefreshData(true))

        }

        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            showToast(getString(R.string.delete_success))
            // Video deletes post DeleteVideo but, unlike code 111, no RefreshData.
            pendingDeleteVideo?.let { EventBus.getDefault().post(DeleteVideo(it)) }
            pendingDeleteVideo = null
        }
    }

    var pendingDeleteSong: Song? = null
    var pendingDeleteVideo: VideoItem? = null
    /**
     * Mirrors onDeleteFileRequested for videos. It removes the FAVORITE_VIDEO row, then deletes
     * the file through a consent dialog answered with code 999 on Android 11+, or through
     * AppUtils.deleteVideo on older versions.
     */
    open fun deleteVideo2(item: VideoItem) {
        pendingDeleteVideo = item
        val favoriteSqliteHelperDB =
            FavoriteVideoSqLiteHelperDB(
                requireContext()
            )
        val db = favoriteSqliteHelperDB.writableDatabase
        db.delete(
            "FAVORITE_VIDEO",
            "VIDEO_ID = ?",
            arrayOf(item.id.toString())
        )
        favoriteSqliteHelperDB.close()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Scoped Storage (Android 11+)
            // Truy v·∫•n uri t·ª´ MediaStore
            val contentResolver = requireContext().contentResolver
            val c: Cursor? = contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns._ID),
                MediaStore.Files.FileColumns.DATA + "=?",
                arrayOf(item.path),
                null
            )
            var id: Long = 0
            if (c != null) {
                while (c.moveToNext()) {
                    val idIndex: Int =
                        c.getColumnIndex(MediaStore.Files.FileColumns._ID)
                    id = c.getString(idIndex).toLong()

                }
                c.close()
            }
            // The id goes onto the Video collection URI, not Audio.
            val deleteUri: Uri = ContentUris.withAppendedId(
                MediaStore.Video.Media.getContentUri("external"),
                id
            )
            val uris = ArrayList<Uri>()
            uris.add(deleteUri)
            MediaStore.createDeleteRequest(
                requireContext().contentResolver, uris
            ).intentSender
            val intent = MediaStore.createDeleteRequest(
                requireContext().contentResolver,
                uris
            )
            try {
                startIntentSenderForResult(
                    intent.intentSender,
                    999,
                    null, 0, 0, 0, null
                )

            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {
            AppUtils.deleteVideo(requireContext(), item)
        }
    }


    /**
     * Without the permission, the song stays parked, the user is sent to system settings, and
     * onResume opens the editor on return.
     */
    open fun setRingtone(song: Song?) {
        permissionPendingSong = song
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.System.canWrite exists only from API 23; older versions launch the editor
            // without this check.
            if (Settings.System.canWrite(context)) {
                // When the fragment is detached, context is null and no editor opens, but the
                // field is still cleared.
                context?.let { openAudioEditor(it, permissionPendingSong) }
                permissionPendingSong = null
            } else {
                showMessage(R.string.txt_need_permission)
                openWriteSettings(song)
            }
        } else {
            context?.let { openAudioEditor(it, permissionPendingSong) }
        }
    }

    /**
     * Opens this app's page for the modify-system-settings permission and stores the song for
     * onResume.
     */
    fun openWriteSettings(song: Song?) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.data = Uri.parse("package:" + requireContext().packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        requireActivity().startActivity(intent)
        permissionPendingSong = song
    }

    override fun onResume() {

        super.onResume()
        // If the user returns without granting permission, the song stays parked and is checked
        // again on the next resume.
        permissionPendingSong?.let { song ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    context?.let { openAudioEditor(it, song) }
                    permissionPendingSong = null
                }
            } else {
                context?.let { openAudioEditor(it, song) }
                permissionPendingSong = null
            }
        }
        // saveRingtone runs only when writing settings is allowed, and the field is cleared after
        // the attempt whether or not it succeeded.
        ringtoneSong?.let { song ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(
                    context
                )
            ) {
                saveRingtone(song)
                ringtoneSong = null
            }
        }
    }

    /**
     * Passes path, title and artist as extras, and a null song sends null extras; clearing
     * permissionPendingSong here ends any pending request.
     */
    fun openAudioEditor(context: Context, song: Song?) {
        val intent = Intent(context, ActivityEditorAudio::class.java)
        intent.putExtra("path", song?.path)
        intent.putExtra("title", song?.title)
        intent.putExtra("artist", song?.artist)
        context.startActivity(intent)
        permissionPendingSong = null
    }


    /**
     * Makes the song's file the default phone ringtone. From Android 10 it inserts a new
     * MediaStore audio row and copies the file into it; earlier versions find the existing row by
     * path and mark it IS_RINGTONE. A song with no path returns at once.
     */
    open fun saveRingtone(song: Song) {
        val path =
            song.path ?: return
        val file = File(path)
        var cursor: Cursor? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            var contentUri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentUri =
                    context?.contentResolver?.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
            }
            try {
                // The whole file is read into one array sized by file.length(), e.g. a 4 MB file
                // needs a 4 MB buffer.
                context?.contentResolver?.openOutputStream(contentUri!!).use { out ->
                    val bytes = ByteArray(file.length().toInt())
                    try {
                        val buf = BufferedInputStream(FileInputStream(file))
                        buf.read(bytes, 0, bytes.size)
                        buf.close()
                        out!!.write(bytes)
                        out.close()
                        out.flush()
                    } catch (e: IOException) {
                        throw e
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any failure in the insert or the copy ends here, including a null contentUri, so
                // the ringtone is left unchanged.
                e.printStackTrace()
                return
            }
            try {
                // setActualDefaultRingtoneUri writes system settings, which is why callers check
                // Settings.System.canWrite first.
                RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE, contentUri
                )
                showMessage(R.string.success)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.TITLE, song.title)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, song.title)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            val uri = MediaStore.Audio.Media.getContentUriForPath(path)
            if (uri != null) {
                cursor = context?.contentResolver
                    ?.query(
                        uri,
                        null,
                        MediaStore.MediaColumns.DATA + "=?",
                        arrayOf(path), null
                    )
            }
            // Only a file MediaStore already indexes can become the ringtone here; with no
            // matching row nothing changes and no message is shown.
            if (cursor != null && cursor.moveToFirst() && cursor.count > 0) {
                // The value in column 0 of the first matching row is parsed as the id appended to
                // uri.
                val columnIndex = 0
                val id = cursor.getString(columnIndex)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                context?.contentResolver?.update(
                    uri!!, values,
                    MediaStore.MediaColumns.DATA + "=?", arrayOf(path)
                )
                val ringtoneUri = ContentUris.withAppendedId(uri!!, id.toLong())
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        context,
                        RingtoneManager.TYPE_RINGTONE, ringtoneUri
                    )
                    showMessage(R.string.success)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            cursor?.close()
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed for as long as the binding lasts.
     */
    open fun bindMusicService(serviceConnection: ServiceConnection) {
        val intent = Intent(context, MusicPlayerService::class.java)
        requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound; the empty
     * catch makes that a no-op.
     */
    open fun unbindMusicService(serviceConnection: ServiceConnection) {
        try {
            requireContext().unbindService(serviceConnection)
        } catch (e: Exception) {
        }
    }

    open fun bindVideoService(serviceConnectionVideo: ServiceConnection) {
        val intent = Intent(requireContext(), VideoPlayerService::class.java)
        requireContext().bindService(intent, serviceConnectionVideo, Context.BIND_AUTO_CREATE)
    }

    open fun unbindVideoService(serviceConnectionVideo: ServiceConnection) {
        try {
            requireContext().unbindService(serviceConnectionVideo)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The binding belongs to the activity, so it lasts until unbindYoutubeService runs or the
     * activity ends.
     */
    open fun bindYoutubeService(serviceConnectionVideo: ServiceConnection) {
        val intent = Intent(requireContext(), YoutubePlayerService::class.java)
        requireActivity().bindService(intent, serviceConnectionVideo, Context.BIND_AUTO_CREATE)
    }

    /**
     * Unbinds through the activity, the context bindYoutubeService bound with. A connection that is
     * not bound is ignored.
     */
    open fun unbindYoutubeService(serviceConnectionVideo: ServiceConnection) {
        try {
            requireActivity().unbindService(serviceConnectionVideo)
        } catch (e: Exception) {
        }
    }

    /**
     * A null string shows the text "null" because toString is called on the nullable value; the
     * toast sits at the bottom, offset 100 px upward.
     */
    fun showToast(string: String?){
        val t = Toasty.success(requireContext(), string.toString(), Toast.LENGTH_SHORT)
        t.apply {
            setGravity(Gravity.BOTTOM, 0, 100)
        }.show()

    }

    /**
     * The cast throws if the fragment is detached or hosted by something other than BaseActivity.
     */
    fun showMessage(messageId: Int) {
        (activity as BaseActivity).showToastResource(messageId)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun event(event: LoveSongEvent) {


    }

}
