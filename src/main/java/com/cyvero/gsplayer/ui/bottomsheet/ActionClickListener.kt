/*
 * Runs one of five actions on a BTSMoreVideo sheet's videoItem, chosen by type: remove it from
 * favorites, delete it, share its file, show its details, or add it to favorites. In every branch
 * the target is cast to BTSMoreVideo, so any other object causes a ClassCastException. Each branch
 * from 0 to 4 ends by dismissing the sheet, and any other type value throws.
 */
package com.cyvero.gsplayer.ui.bottomsheet

import android.app.Dialog
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.FileProvider

import es.dmoral.toasty.Toasty

// Handles the option buttons of BTSMoreVideo; type selects the action.
class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            // The favorite is removed by id first, and then deleteListener gets the whole item so
            // the caller can update its own list.
            0 -> {
                (target as BTSMoreVideo).favoriteVideoDao.removeFavoriteVideo(target.videoItem.id)
                target.deleteListener.onVideoDeleted(target.videoItem)
                (target as BTSMoreVideo).dismiss()
            }

            1 -> {
                // From API level R onward, the delete is only handed to deleteListener. Below that
                // level, this branch builds and shows its own confirmation dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val v = target as BTSMoreVideo
                    target.deleteListener.onVideoDeleteRequested(v.videoItem)
                } else {
                    val context = (target as BTSMoreVideo).context
                    // With a null context no dialog appears, but the sheet is still dismissed.
                    if (context != null) {
                        val videoItem = target.videoItem
                        val dialog = Dialog(context)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dialog_delete_song)
                        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog.window!!.setLayout(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        val btnCancel = dialog.findViewById<View>(R.id.btnCancelDeleteSong) as Button
                        (btnCancel.parent as View).visibility = View.VISIBLE
                        val btnDelete = dialog.findViewById<View>(R.id.btnDeleteSong) as Button
                        btnDelete.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The context and videoItem are captured as locals because the
                                // sheet is dismissed right after dialog.show(), before the user
                                // taps anything. The dialog keeps working on its own.
                                AppUtils.deleteVideo(context, videoItem)
                                dialog.dismiss()
                            }
                        })
                        btnCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                }
                (target as BTSMoreVideo).dismiss()
            }

            2 -> {
                val fileHelper = FileProvider()
                // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
                // file-not-found toast instead of sharing.
                if (!TextUtils.isEmpty((target as BTSMoreVideo).videoItem.path)) {
                    target.videoItem.path?.let {
                        fileHelper.shareFile(
                            target.requireContext(),
                            it
                        )
                    }
                } else {
                    target.showToast(target.getString(R.string.txt_file_not_found))
                }
                (target as BTSMoreVideo).dismiss()
            }

            // view!! throws if onClick is called with a null view.
            3 -> {
                (target as BTSMoreVideo).showVideoDetail(view!!)
                (target as BTSMoreVideo).dismiss()
            }

            4 -> {
                // Any result other than -1 counts as success: for example, 12 shows the success
                // toast. A result of -1 shows the already-added message.
                val isSuccess = (target as BTSMoreVideo).favoriteVideoDao.addFavoriteVideo(target.videoItem).toInt() != -1
                if (isSuccess) {
                    Toasty.success(
                        target.requireContext(),
                        target.getString(R.string.success),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    target.showToast(target.getString(R.string.video_has_added_favorite))
                }
                (target as BTSMoreVideo).dismiss()
            }

            else -> throw NullPointerException()
        }
    }
}
