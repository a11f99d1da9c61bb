/*
 * Keeps a carousel time picker's adapter in step with the centred item: on each centre change it
 * stores the new position as the adapter's selection and refreshes all rows.
 */
package unnamed

import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.cyvero.gsplayer.ui.dialog.timer.TimePickerAdapter
import kotlin.jvm.internal.Ref

class TimePickerScrollListener: CarouselLayoutManager.OnCenterItemSelectionListener {
    val type: Int
    /**
     * A Ref.ObjectRef read on every callback, so its element, a TimePickerAdapter, can be set
     * after this listener is built; types 0 and 1 behave identically.
     */
    val holder: Any?

    constructor(type: Int, holder: Any?){
        this.type = type
        this.holder = holder
    }
    override fun onCenterItemChanged(position: Int) {
        when (type) {
            0 -> {
                ((holder as Ref.ObjectRef<*>).element as TimePickerAdapter).selectedPosition = position
                ((holder as Ref.ObjectRef<*>).element as TimePickerAdapter).notifyDataSetChanged()
            }
            1 -> {
                ((holder as Ref.ObjectRef<*>).element as TimePickerAdapter).selectedPosition = position
                ((holder as Ref.ObjectRef<*>).element as TimePickerAdapter).notifyDataSetChanged()
            }
            else -> throw NullPointerException()
        }
    }
}
