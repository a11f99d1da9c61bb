/*
 * Shows a dialog for choosing a sort field (date, title, duration or size) and a direction, and
 * reports the choice only when OK is pressed. Rows in sortItems line up by index with TypeSort
 * ordinals, and the two rows in orderItems are ascending and then descending. Each click updates
 * sortType or ascending and then redraws the checkboxes through refreshSortState or
 * refreshOrderChecks. refreshSortState also relabels the direction rows for the chosen field.
 * Cancel and OK both dismiss the dialog first and then call their callback.
 */
package com.cyvero.gsplayer.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.databinding.DialogSortBinding
import com.cyvero.gsplayer.databinding.ItemSortBinding
import com.cyvero.gsplayer.enum_.TypeSort
import com.cyvero.gsplayer.utils.setSafeOnClickListener

class DialogSort(
    context: Context,
    currentTypeSort: TypeSort,
    var ascending: Boolean,
    private val onSortConfirmed: ((Pair<Int, Boolean>) -> Unit)?,
    private val onDismiss: (() -> Unit)?
) : DialogBase(context) {

    lateinit var binding: DialogSortBinding

    var sortType: TypeSort = currentTypeSort

    /**
     * Index in this list is the TypeSort ordinal: 0 date, 1 title, 2 duration, 3 size, matching
     * the when branches in refreshSortState.
     */
    private val sortItems = ArrayList<ItemSortBinding>()
    /**
     * Index 0 is ascending and 1 is descending; they take entries 0 and 1 of the chosen field's
     * string array as labels.
     */
    private val orderItems = ArrayList<ItemSortBinding>()

    init {
        binding.itemSortDate.titleText.text = this.context.getString(R.string.sort_date)
        binding.itemSortTitle.titleText.text = this.context.getString(R.string.sort_title)
        binding.itemSortDuration.titleText.text = this.context.getString(R.string.sort_duration)
        binding.itemSortSize.titleText.text = this.context.getString(R.string.sort_size)

        sortItems.add(binding.itemSortDate)
        sortItems.add(binding.itemSortTitle)
        sortItems.add(binding.itemSortDuration)
        sortItems.add(binding.itemSortSize)

        orderItems.add(binding.itemSortAsc)
        orderItems.add(binding.itemSortDesc)

        refreshSortState()

        binding.btnCancel.setSafeOnClickListener {
            dismiss()
            onDismiss?.invoke()
        }

        binding.btnOk.setSafeOnClickListener {
            dismiss()
            // The result is the ordinal paired with the direction; for example, title sorted
            // descending gives (1, false).
            onSortConfirmed?.invoke(sortType.ordinal to ascending)
        }

        sortItems.forEachIndexed { index, item ->
            item.root.setOnClickListener { onSortTypeClicked(index, it) }
        }

        binding.itemSortAsc.root.setOnClickListener { onAscClicked(it) }
        binding.itemSortDesc.root.setOnClickListener { onDescClicked(it) }
    }

    override fun initContent() {
        binding = DialogSortBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        )
        setContentView(binding.root)
    }

    private fun refreshSortState() {
        sortItems.forEachIndexed { index, item ->
            item.checkBox.isChecked = (index == sortType.ordinal)
        }

        // update text sub order theo sortType
        val orderArrRes = when (sortType.ordinal) {
            0 -> R.array.arrOderByDate
            1 -> R.array.arrOderByTile
            2 -> R.array.arrOderByDuration
            3 -> R.array.arrOderBySize
            else -> throw NoWhenBranchMatchedException()
        }

        // The chosen array must hold at least two entries, or the label loop below throws an index
        // error.
        val orderTitles = context.resources.getStringArray(orderArrRes)
        orderItems.forEachIndexed { index, item ->
            item.titleText.text = orderTitles[index]
        }

        refreshOrderChecks()
    }

    private fun onSortTypeClicked(index: Int, view: View) {
        // The clicked row's index is used as the ordinal, so the row order in sortItems must match
        // the declaration order of TypeSort.
        sortType = TypeSort.values()[index]
        refreshSortState()
    }

    private fun onAscClicked(view: View) {
        ascending = true
        refreshOrderChecks()
    }

    private fun onDescClicked(view: View) {
        ascending = false
        refreshOrderChecks()
    }

    private fun refreshOrderChecks() {
        binding.itemSortAsc.checkBox.isChecked = ascending
        binding.itemSortDesc.checkBox.isChecked = !ascending
    }
}
