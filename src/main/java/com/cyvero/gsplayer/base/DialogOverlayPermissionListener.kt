/*
 * Click handler that, on API 23 and above, opens the system overlay-permission screen for this
 * app's package, then dismisses the dialog in every case.
 */
package com.cyvero.gsplayer.base

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

class DialogOverlayPermissionListener(private val activity: BaseActivity, private val dialog: Dialog): View.OnClickListener {
    override fun onClick(view: View?) {
        if (Build.VERSION.SDK_INT >= 23) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            )
            // Request code 1 identifies this request when the result comes back to the activity.
            activity.startActivityForResult(intent, 1)
        }

        dialog.dismiss()
    }
}
