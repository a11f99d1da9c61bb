/*
 * Handles button taps for the equalizer's preset dialogs, the action code picking one of three
 * behaviours on the EqualizerAct passed in: opening the name dialog with the keyboard up, updating
 * the current preset under a selected custom preset's name, or saving it under a typed name. The
 * listener holds only its constructor values, while presets, lists, spinner and dialogs all belong
 * to the activity. Each successful write ends with addCustomPreset, a spinner rebuild and a new
 * selection, in that order.
 */
package unnamed

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.activity.equalizer.EqualizerAct
import kotlin.jvm.internal.Ref

class EqualizerClickListener: View.OnClickListener {
    val action: Int
    /**
     * Cast to EqualizerAct on each use; the input field is an EditText for actions 0 and 2 and a
     * Ref.IntRef for action 1.
     */
    val activity: Any?
    val input: Any?

    constructor(action: Int, activity: Any?, input: Any?){
        this.action = action
        this.activity = activity
        this.input = input
    }

    override fun onClick(p0: View?) {
        when(action){
            // The soft-input mode is set before show() so the keyboard is requested as the dialog
            // opens onto the focused field.
            0 -> {
                (input as EditText).requestFocus()
                (activity as EqualizerAct).editPresetDialog?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                )
                (activity as EqualizerAct).editPresetDialog?.show()
            }
            1 -> {
                // The IntRef box is read at click time, so a selection made after construction is
                // seen; -1 means no custom preset is chosen.
                val position: Int = (input as Ref.IntRef).element
                if (position == -1) {
                    (activity as EqualizerAct).showMessage(R.string.please_chose_preset_to_update)
                } else {
                    val presetName: String = (activity as EqualizerAct).listEqualizerCustom.get(position)
                        .name
                    (activity as EqualizerAct).currentPreset!!.name = presetName
                    // On success the spinner selects row position + 10, e.g. custom index 2
                    // selects row 12; presetDialog is dismissed whether or not the update worked.
                    if ((activity as EqualizerAct).equalizerDao.updatePreset((activity as EqualizerAct).currentPreset)) {
                        (activity as EqualizerAct).equalizerDao.deleteCustomPreset()
                        (activity as EqualizerAct).showMessage(R.string.preset_update_successfully)
                        (activity as EqualizerAct).equalizerDao.addCustomPreset()
                        (activity as EqualizerAct).setupPresetSpinner()
                        (activity as EqualizerAct).findViewById<Spinner>(R.id.spinner)
                            .setSelection(position + 10)
                    } else {
                        (activity as EqualizerAct).showMessage(R.string.cant_update)
                    }
                    (activity as EqualizerAct).presetDialog?.dismiss()
                }
            }
            2 -> {
                val presetName: String = (input as EditText).text.toString()
                if (presetName.length > 0) {
                    // Exact, case-sensitive match against every preset name; a duplicate returns
                    // before any write and leaves both dialogs open.
                    for (i in (activity as EqualizerAct).listEqualizer.indices) {
                        if (presetName == (activity as EqualizerAct).listEqualizer.get(i).name) {
                            (activity as EqualizerAct).showMessage(R.string.new_preset_duplicate)
                            return
                        }
                    }
                    (activity as EqualizerAct).equalizerDao.deleteCustomPreset()
                    (activity as EqualizerAct).currentPreset?.name = presetName
                    // The custom entry is removed before the insert and re-added in both outcomes;
                    // on success, with 15 entries in listEqualizer after the rebuild, row 13 is
                    // selected.
                    if ((activity as EqualizerAct).equalizerDao.insertPreset((activity as EqualizerAct).currentPreset)) {
                        (activity as EqualizerAct).showMessage(R.string.save_preset_success)
                        (activity as EqualizerAct).equalizerDao.addCustomPreset()
                        (activity as EqualizerAct).setupPresetSpinner()
                        (activity as EqualizerAct).findViewById<Spinner>(R.id.spinner)
                            .setSelection(
                                (activity as EqualizerAct).listEqualizer.size - 2
                            )
                    } else {
                        (activity as EqualizerAct).showMessage(R.string.new_preset_duplicate)
                        (activity as EqualizerAct).equalizerDao.addCustomPreset()
                    }
                    (activity as EqualizerAct).editPresetDialog?.dismiss()
                    (activity as EqualizerAct).presetDialog?.dismiss()
                } else {
                    (activity as EqualizerAct).showMessage((activity as EqualizerAct).getString(R.string.empty_name))
                }
            }
            else -> throw NullPointerException()
        }
    }
}
