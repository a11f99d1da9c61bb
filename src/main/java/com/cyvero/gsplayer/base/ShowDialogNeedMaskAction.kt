/*
 * When invoked, stores its video as the activity's pendingMaskVideo, for onResume to act on later.
 */
package com.cyvero.gsplayer.base

import com.cyvero.gsplayer.model.VideoItem

class ShowDialogNeedMaskAction(
    private val activity: BaseActivity,
    private val videoItem: VideoItem
) : () -> Unit {
    override fun invoke() {
        activity.apply {
            pendingMaskVideo = videoItem
        }
    }

}
