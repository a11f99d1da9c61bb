/*
 * Asks the user to confirm deleting search history: cancel just dismisses, while OK dismisses and
 * then runs okCallback.
 */
package com.cyvero.gsplayer.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.databinding.DialogConfirmDeleteHistorySearchBinding
import com.cyvero.gsplayer.utils.setSafeOnClickListener

class DialogDeleteHistorySearch(context: Context,
                                private val okCallback: () ->  Unit) : DialogBase(context) {

    /**
     * Set by initContent, which the base constructor runs before this class's init; giving it an
     * initializer would overwrite that value.
     */
    lateinit var binding: DialogConfirmDeleteHistorySearchBinding

    init {
        binding.btnCancel.setSafeOnClickListener {
            dismiss()
        }

        binding.btnOk.setSafeOnClickListener {
            dismiss()
            okCallback()
        }
    }

    /**
     * Runs before okCallback is assigned, so it must not use it.
     */
    override fun initContent() {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_confirm_delete_history_search, null, false)

        binding = DialogConfirmDeleteHistorySearchBinding.bind(view)
        setContentView(binding.root)
    }

}
