/*
 * Shows a bottom sheet of actions for one video: its thumbnail, title, size, duration and current
 * loop mode, plus buttons to finish the activity, choose a loop mode, set a sleep timer, share the
 * file or view details. onCreateView starts binding VideoPlayerService, and the connection
 * callback stores the service and runs bindUi again, so the sleep timer only works once the
 * service has connected. onDestroy unbinds using the serviceBound flag. Most buttons dismiss the
 * sheet and open a plain Dialog built on the activity, so that dialog stays up after the sheet
 * closes. Views are read through findCachedView, whose cache is emptied when the view is
 * destroyed, and a ChangeStatusPlayVideo event closes the sheet.
 */
package com.cyvero.gsplayer.ui.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseBottomSheetDialog
import com.cyvero.gsplayer.eventbus.ChangeStatusPlayVideo
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.dialog.timer.TimePickerListener
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.FileProvider
import com.cyvero.gsplayer.widget.TimePickerView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The video is passed to the constructor, not stored in arguments, and every label, thumbnail,
 * share and detail action reads it.
 */
class BTSVideoPlayerOption(
    private val videoItem: VideoItem
) : BaseBottomSheetDialog() {
    /**
     * Maps view id to the view found in the current layout; it is only valid between onViewCreated
     * and onDestroyView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    /**
     * Filled by onServiceConnected; onSleepTimerClick reads it to decide whether the picker can
     * open.
     */
    private var videoPlayerService: VideoPlayerService? = null
    /**
     * Set on connect and cleared on disconnect. Its current value is what onDestroy hands to
     * unbindService.
     */
    private var serviceBound: Boolean = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(arg0: ComponentName) {
            serviceBound = false
        }

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes the binder comes from VideoPlayerService; any other IBinder type
            // would throw ClassCastException here.
            val binder = service as VideoPlayerService.VideoServiceBinder
            videoPlayerService = binder.service
            serviceBound = true
            // bindUi runs here as well as from onViewCreated, so it must stay safe to call more than once.
            // Listeners set again simply replace the earlier ones.
            bindUi()
        }
    }

    /**
     * Empties the same map that onDestroyView clears.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binding starts before the layout exists, so onServiceConnected may arrive before or
        // after onViewCreated.
        bindVideoService(serviceConnection)
        return inflater.inflate(R.layout.bts_more_video_play, container, false)
    }

    /**
     * Because the subscription is sticky, a ChangeStatusPlayVideo event that was already posted is
     * delivered when the sheet registers, and the sheet closes straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onStatusPlayingChange(event: ChangeStatusPlayVideo) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bind started in onCreateView.
        unbindService(serviceConnection, serviceBound)
    }

    @SuppressLint("SetTextI18n")
    fun bindUi() {
        // Without an attached context the thumbnail load is skipped, but the text and listeners
        // below are still set.
        if (context != null) {
            Glide.with(requireContext())
                .load(Uri.fromFile(File(videoItem.path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(findCachedView<ShapeableImageView>(R.id.imgThumb)!!)
        }

        findCachedView<TextView>(R.id.tvTitle)!!.text = videoItem.title
        findCachedView<TextView>(R.id.tvSize)!!.text = videoItem.size.toString()
        findCachedView<TextView>(R.id.tvDuration)!!.text = AppUtils.formatDuration(videoItem.duration)
        findCachedView<TextView>(R.id.tvSize)!!.text = "${videoItem.size} MB"
        // loop modes: 0 = off, 999 = loop all, 1 = loop one
        val loop = ConfigApp.loopModeVideoOffline
        // A stored mode other than 0, 999 or 1 matches no branch, and the label keeps the text
        // from the layout.
        if (loop == 0) {
            findCachedView<TextView>(R.id.tvStatusLoop)!!.text = getString(R.string.off)

        } else if (loop == 999) {
            findCachedView<TextView>(R.id.tvStatusLoop)!!.text = getString(R.string.loop_all)

        } else if (loop == 1) {
            findCachedView<TextView>(R.id.tvStatusLoop)!!.text = getString(R.string.loop_one)

        }
        findCachedView<TextView>(R.id.btnHidePlayer)!!.setOnClickListener {
            onHidePlayerClick(it)
        }
        findCachedView<TextView>(R.id.btnPlayMode)!!.setOnClickListener {
            onPlayModeClick(it)
        }
        findCachedView<TextView>(R.id.btnSleepTimer)!!.setOnClickListener {
            onSleepTimerClick(it)
        }
        findCachedView<TextView>(R.id.btnShare)!!.setOnClickListener {
            onShareClick(it)
        }
        findCachedView<TextView>(R.id.btnDetail)!!.setOnClickListener {
            onDetailClick(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    private fun onHidePlayerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Finishes the whole host activity, not just this sheet.
        requireActivity().finish()
    }

    private fun onPlayModeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The sheet closes first; the loop dialog is built on the activity, so it does not depend
        // on the sheet.
        dismiss()
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_loop_mode)
        val lp: WindowManager.LayoutParams = dialog.window!!.attributes
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        dialog.window!!.attributes = lp
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val btnLooOff = dialog.findViewById<RadioGroup>(R.id.loopGroup)

        val radioOff = dialog.findViewById<RadioButton>(R.id.cbOff)
        val radioLoopOne = dialog.findViewById<RadioButton>(R.id.cbLoopOne)
        val radioLoopAll = dialog.findViewById<RadioButton>(R.id.cbLoopAll)
        val loopOld = ConfigApp.loopModeVideoOffline
        // The current mode is checked before the listener is attached, so this preselection does
        // not write ConfigApp or close the dialog.
        when (loopOld) {
            0 -> {
                btnLooOff.check(R.id.cbOff)
            }
            999 -> {
                btnLooOff.check(R.id.cbLoopAll)
            }
            1 -> {
                btnLooOff.check(R.id.cbLoopOne)
            }
        }
        // The first change in the group saves the mode and closes the dialog, so only one change
        // can be made per opening.
        btnLooOff.setOnCheckedChangeListener { group, checkedId ->
            onLoopModeChanged(dialog, group, checkedId)
        }
        dialog.show()
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * An id outside the three buttons leaves the stored mode unchanged, but the dialog still
     * closes. For example, choosing cbLoopAll stores 999, which bindUi later shows as loop_all.
     */
    private fun onLoopModeChanged(dialog: Dialog, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.cbOff -> {
                ConfigApp.loopModeVideoOffline = 0
            }
            R.id.cbLoopOne -> {
                ConfigApp.loopModeVideoOffline = 1
            }
            R.id.cbLoopAll -> {
                ConfigApp.loopModeVideoOffline = 999
            }
        }
        dialog.dismiss()
    }

    private fun onSleepTimerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
        // The picker opens only with a bound service that is running and has a player. Otherwise
        // the tap only calls dismiss().
        if (videoPlayerService != null && videoPlayerService!!.isRunning && videoPlayerService!!.player != null) {
            val context = requireContext()
            val mDialog = Dialog(context)
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.dialog_picktime)
            val lp: WindowManager.LayoutParams = mDialog.window!!.attributes
            lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            // The dialog cannot be cancelled with back or an outside tap; it is passed to
            // TimePickerListener, which receives it for closing.
            mDialog.setCancelable(false)
            mDialog.window!!.attributes = lp
            mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            mDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The cast expects the timePicker view in dialog_picktime to be a TimePickerView and
            // fails with a ClassCastException if it is not.
            val timePickerView = mDialog.findViewById<View>(R.id.timePicker) as TimePickerView
            timePickerView.setTimePickerListener(
                TimePickerListener(
                    1,
                    context,
                    mDialog
                )
            )
            mDialog.show()
        }
    }

    private fun onShareClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val fileProvider = FileProvider()
        // TextUtils.isEmpty is true for both null and "", so either case shows the not-found
        // toast; let gives shareFile a non-null path.
        if (!TextUtils.isEmpty(videoItem.path))
            videoItem.path?.let { fileProvider.shareFile(requireContext(), it) }
        else
            showToast(getString(R.string.txt_file_not_found))
        // The sheet closes whether sharing started or the toast was shown.
        dismiss()
    }

    private fun onDetailClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Built on the activity so it survives the dismiss() at the end of this method.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_infomation_video)
        val lp: WindowManager.LayoutParams = dialog.window!!.attributes
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        dialog.window!!.attributes = lp
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val titleVideo = dialog.findViewById<TextView>(R.id.titleVideo)
        val sizeVideo = dialog.findViewById<TextView>(R.id.sizeVideo)
        val durationVideo = dialog.findViewById<TextView>(R.id.durationVideo)
        val resolutionVideo = dialog.findViewById<TextView>(R.id.resolutionVideo)
        val pathVideo = dialog.findViewById<TextView>(R.id.pathVideo)
        val imgThumb = dialog.findViewById<CircleImageView>(R.id.imgThumb)
        (titleVideo.parent as View).visibility = View.VISIBLE

        // The placeholder is shown until the frame loads, and stays if the path cannot be decoded.
        Glide.with(requireContext())
            .load(Uri.fromFile(File(videoItem.path)))
            .placeholder(AppConstants.randomThumbnail)
            .into(imgThumb)
        titleVideo.text = videoItem.title
        sizeVideo.text = videoItem.size.toString()
        resolutionVideo.text = videoItem.resolution
        durationVideo.text = AppUtils.formatDuration(videoItem.duration)
        sizeVideo.text = "${videoItem.size} MB"
        pathVideo.text = videoItem.path
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismissDialog(dialog, it)
        }
        dialog.show()
        // Called after show, so the detail dialog is already up when dismiss() runs.
        dismiss()
    }

    // Looks up a view of this sheet by id, caching it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        return viewCache.getOrPut(resId) {
            // If there is no view or the id is missing, return null leaves findCachedView at once,
            // so nothing is cached and a later call tries again. A found view is stored, so a
            // second call for R.id.tvTitle skips findViewById.
            view?.findViewById(resId) ?: return null
        } as T?
    }
}
