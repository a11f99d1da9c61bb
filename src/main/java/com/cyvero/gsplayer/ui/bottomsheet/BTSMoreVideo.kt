/*
 * Shows an options sheet for one video: it fills a header with the thumbnail, title, size and
 * duration, then wires the delete or remove, share, detail and favorite buttons, each of which
 * ends by dismissing the sheet. onCreateView starts binding to VideoPlayerService, and bindViews
 * runs from onViewCreated and again from onServiceConnected, so the second pass can hide delete
 * when the service reports this video as current. Favorites go through FavoriteVideoDaoDB; file
 * deletion goes through AppUtils behind a confirmation dialog, or through the callback on Android
 * 11 and later. A ChangeStatusPlayVideo event also dismisses the sheet.
 */
package com.cyvero.gsplayer.ui.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseBottomSheetDialog
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoDaoDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.ChangeStatusPlayVideo
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.FileProvider

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Bottom sheet menu for a video (delete / share / detail / favorite).
class BTSMoreVideo(
    internal val videoItem: VideoItem,
    private val isInPlaylist: Boolean,
    internal val deleteListener: OnDeleteVideoCallback
) : BaseBottomSheetDialog() {
    /**
     * Stays null until serviceConnection receives the binder; while null, bindViews treats the
     * video as not playing.
     */
    private var playerService: VideoPlayerService? = null
    private lateinit var favoriteVideoSqLiteHelper: FavoriteVideoSqLiteHelperDB
    internal lateinit var favoriteVideoDao: FavoriteVideoDaoDB
    private var isServiceBound = false

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binding starts here so the connection callback can run bindViews a second time with
        // playerService set.
        bindVideoService(serviceConnection)
        return inflater.inflate(R.layout.bottom_sheet_video_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks each id up once and memoizes the result; while the fragment has no view it returns
     * null without caching, so a later call tries again.
     */
    private fun findViewCached(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Emptied here and in onDestroyView so views from a destroyed layout are never returned for a
     * new one.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as VideoPlayerService.VideoServiceBinder
            playerService = binder.service
            // Set here and cleared on disconnect; onDestroy passes it to unbindService.
            isServiceBound = true
            // Runs the binding again now that playerService is set, so the playing check in
            // bindViews can see the service's current video.
            bindViews()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isServiceBound = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds using the flag that serviceConnection keeps up to date.
        unbindService(serviceConnection,isServiceBound)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        // A new helper and DAO pair is built on every bindViews call, so the second pass replaces
        // the first pair.
        favoriteVideoSqLiteHelper = FavoriteVideoSqLiteHelperDB(requireContext())
        favoriteVideoDao = FavoriteVideoDaoDB(favoriteVideoSqLiteHelper)
        context?.let {
            Glide.with(requireContext())
                .load(Uri.fromFile(File(videoItem.path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewCached(R.id.imgThumb) as ShapeableImageView)
        }

        (findViewCached(R.id.tvTitle) as TextView).text = videoItem.title
        (findViewCached(R.id.tvSize) as TextView).text = videoItem.size.toString()
        (findViewCached(R.id.tvDuration) as TextView).text = AppUtils.formatDuration(videoItem.duration)
        (findViewCached(R.id.tvSize) as TextView).text = "${videoItem.size} MB"
        // Inside a playlist, delete becomes "remove from playlist" and the add-to-favorite button
        // is hidden; elsewhere the same button deletes the file.
        if(isInPlaylist){
            (findViewCached(R.id.btnDelete) as Button).text =  getString(R.string.remove_from_playlist)
            (findViewCached(R.id.btnAddSongToPlaylist) as Button).visibility = View.GONE
            (findViewCached(R.id.btnDelete) as Button).setOnClickListener { removeFromPlaylist(it) }
        }else{
            (findViewCached(R.id.btnAddSongToPlaylist) as Button).visibility = View.VISIBLE
            (findViewCached(R.id.btnDelete) as Button).text =  getString(R.string.delete)
            (findViewCached(R.id.btnDelete) as Button).setOnClickListener { deleteVideo(it) }
        }
        // On the first pass, playerService is still null, so this stays false and delete remains
        // visible until the connected pass re-checks it.
        var isVideoPlaying = false
        playerService?.let { service ->
            val currentVideo = service.currentVideo
            if (currentVideo != null) {
                if (currentVideo.id == videoItem.id) {
                    isVideoPlaying = true
                }
            }
        }

        // The playing video loses its delete button only outside a playlist; removing it from a
        // playlist is still offered.
        if (isVideoPlaying && !isInPlaylist) {
            (findViewCached(R.id.btnDelete) as Button).visibility = View.GONE
        }
        (findViewCached(R.id.btnShare) as Button).setOnClickListener { shareVideo(it) }
        (findViewCached(R.id.btnDetail) as Button).setOnClickListener { showVideoDetail(it) }
        (findViewCached(R.id.btnAddSongToPlaylist) as Button).setOnClickListener { addToFavorite(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Removes the favorite row by video id, then tells the listener so the owning list can drop
     * the item.
     */
    private fun removeFromPlaylist(view: View) {
        favoriteVideoDao.removeFavoriteVideo(videoItem.id)
        deleteListener.onVideoDeleted(videoItem)
        dismiss()
    }

    /**
     * Deletes through AppUtils and closes the dialog; unlike removeFromPlaylist, the listener is
     * not notified here.
     */
    private fun confirmDelete(context: Context, video: VideoItem, dialogDelete: Dialog, view: View) {
        AppUtils.deleteVideo(context,video)
        dialogDelete.dismiss()
    }

    private fun cancelDelete(dialogDelete: Dialog, view: View) {
        dialogDelete.dismiss()
    }

    private fun deleteVideo(view: View) {
        // On API 30 and later the listener handles the request; on older versions this sheet shows
        // its own confirmation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteListener.onVideoDeleteRequested(videoItem)
        } else {
            val context = context
            if (context != null) {
                val video = videoItem
                val dialogDelete = Dialog(context)
                dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialogDelete.setContentView(R.layout.dialog_delete_song)
                dialogDelete.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialogDelete.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val btnCancel = dialogDelete.findViewById<Button>(R.id.btnCancel)
                (btnCancel.parent as View).visibility = View.VISIBLE
                val btnDeleteSong = dialogDelete.findViewById<Button>(R.id.btnDelete)
                // The lambda captures context, video and the dialog, so confirming still works
                // after the sheet below has been dismissed.
                btnDeleteSong.setOnClickListener { confirmDelete(context, video, dialogDelete, it) }

                btnCancel.setOnClickListener { cancelDelete(dialogDelete, it) }
                dialogDelete.show()
            }
        }
        // Runs on both branches, so the sheet closes as soon as the request or the dialog is
        // issued.
        dismiss()
    }
    private fun shareVideo(view: View) {
        val fileProvider = FileProvider()
        // A null or empty path shows a "file not found" toast instead of sharing.
        if (!TextUtils.isEmpty(videoItem.path)) {
            videoItem.path?.let {
                fileProvider.shareFile(
                    requireContext(), it
                )
            }
        } else {
            showToast(getString(R.string.txt_file_not_found))
        }

        dismiss()
    }

    internal fun showVideoDetail(video: View) {
        // The dialog uses the activity as its context, so it is independent of this sheet, which
        // dismisses itself at the end of the method.
        val dialogDelete = Dialog(requireActivity())
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogDelete.setContentView(R.layout.dialog_infomation_video)
        val window = dialogDelete.window
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        dialogDelete.setCancelable(true)
        dialogDelete.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogDelete.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val tvTitle = dialogDelete.findViewById<TextView>(R.id.tvTitle)
        val tvResolution = dialogDelete.findViewById<TextView>(R.id.tvDeleteSong)
        val tvDuration = dialogDelete.findViewById<TextView>(R.id.tvDuration)
        val tvSize = dialogDelete.findViewById<TextView>(R.id.tvSize)
        val tvLocation = dialogDelete.findViewById<TextView>(R.id.tvLocation)
        val ivThumbnail = dialogDelete.findViewById<CircleImageView>(R.id.imgThumb)
        val btnClose = dialogDelete.findViewById<Button>(R.id.btnClose)
        (btnClose.parent as View).visibility = View.VISIBLE

        val file = File(videoItem.path)

        // AppConstants.randomThumbnail is shown as the placeholder while the frame from the file
        // loads.
        Glide.with(requireActivity()).load(Uri.fromFile(file))
            .placeholder(AppConstants.randomThumbnail)
            .into(ivThumbnail)


        tvTitle.text = videoItem.title
        tvResolution.text = videoItem.resolution
        tvSize.text = videoItem.size.toString()
        tvDuration.text = AppUtils.formatDuration(videoItem.duration)
        // Size is shown with an " MB" suffix, e.g. a size of 12 becomes "12 MB", the same format
        // as in the sheet header.
        tvSize.text = videoItem.size.toString() + " MB"
        tvLocation.text = videoItem.path
        btnClose.setOnClickListener { closeDetail(dialogDelete, it) }
        dialogDelete.show()

        dismiss()
    }

    private fun closeDetail(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun addToFavorite(view: View) {
        val result = favoriteVideoDao.addFavoriteVideo(videoItem)
        // A result of -1 is reported as the video already being in favorites; any other value
        // shows the success toast.
        if (result.toInt() == -1) {
            showToast(getString(R.string.video_has_added_favorite))
        } else {
            val message = getString(R.string.success)
            context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
        }
        dismiss()
    }

    /**
     * Any playing-status change closes the sheet; because the subscription is sticky, an event
     * posted before registration is still delivered and closes it then.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStatusPlayingChange(event: ChangeStatusPlayVideo) {
        dismiss()
    }
}
