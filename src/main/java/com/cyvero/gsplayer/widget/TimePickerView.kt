package com.cyvero.gsplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.dialog.timer.TimePickerAdapter
import kotlin.jvm.internal.Ref
import unnamed.TimePickerClickListener
import unnamed.TimePickerScrollListener

/**
 * Sleep-timer picker: two wheels (minutes and seconds, 0–59) whose centred item is the chosen value,
 * with Cancel and OK. OK reports "m minute: s second" and the time in milliseconds to [listener]
 * (unnamed/TimePickerClickListener), Cancel reports onCancel.
 */
class TimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnTimePickerListener {
        fun onTimePicked(time: String, l: Long)

        fun onCancel()
    }

    var listener: OnTimePickerListener? = null
    val minuteLayoutManager = CarouselLayoutManager(RecyclerView.VERTICAL, false)
    val secondLayoutManager = CarouselLayoutManager(RecyclerView.VERTICAL, false)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_time_picker, this, true)
        setupWheel(findViewById(R.id.rvMinute), minuteLayoutManager)
        setupWheel(findViewById(R.id.rvSecond), secondLayoutManager)
        findViewById<View>(R.id.btnCancelTimer).setOnClickListener(TimePickerClickListener(0, this))
        findViewById<View>(R.id.btnSetTimer).setOnClickListener(TimePickerClickListener(1, this))
    }

    fun setTimePickerListener(listener: OnTimePickerListener) {
        this.listener = listener
    }

    private fun setupWheel(wheel: RecyclerView, layoutManager: CarouselLayoutManager) {
        val adapterRef = Ref.ObjectRef<TimePickerAdapter>()
        adapterRef.element = TimePickerAdapter(context)
        adapterRef.element.populateTimes()
        wheel.layoutManager = layoutManager
        wheel.setHasFixedSize(true)
        wheel.adapter = adapterRef.element
        // The centred row is the selection; a fling always comes to rest on a row.
        LinearSnapHelper().attachToRecyclerView(wheel)
        layoutManager.addOnItemSelectionListener(TimePickerScrollListener(0, adapterRef))
    }
}
