package com.cyvero.gsplayer.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyvero.gsplayer.R

/**
 * Each button forwards to the listener and then calls dismiss(). The sheet does no ringtone work
 * itself.
 */
class DialogMoreRingtoneBottomSheet(private val listener: OnDialogMoreRingtoneListener) :
    BottomSheetDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_sheet_ringtone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener runs first, then dismiss(). All three buttons keep this order.
        findCachedView<TextView>(R.id.btnSetRingtone)!!.setOnClickListener {
            listener.onSetRingtone()
            dismiss()
        }
        findCachedView<TextView>(R.id.btnDeleteRingtone)!!.setOnClickListener {
            listener.onDeleteRingtone()
            dismiss()
        }
        findCachedView<TextView>(R.id.btnShareRingtone)!!.setOnClickListener {
            listener.onShareRingtone()
            dismiss()
        }
    }

    /**
     * One callback per button, called from the matching click listener.
     */
    interface OnDialogMoreRingtoneListener {
        fun onSetRingtone()
        fun onDeleteRingtone()
        fun onShareRingtone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views would point at the destroyed layout. Clearing forces fresh lookups after
        // the next inflation.
        viewCache.clear()
    }

    // Looks up a view of this sheet by id, caching it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        return viewCache.getOrPut(resId) {
            view?.findViewById(resId) ?: return null
        } as T?
    }
}
