/*
 * Closes the unblock dialog on click without changing any data.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.app.Dialog
import android.view.View

class DismissUnblockDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
