/*
 * Click handler that dismisses its dialog on any click, whichever view fired.
 */
package com.cyvero.gsplayer.base

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
