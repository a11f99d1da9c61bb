/*
 * Runs an equalizer screen with five band sliders, bass and virtualizer knobs, an on/off switch
 * and a preset spinner, and sends each change to the music service through sendEqualizerChange,
 * sendMusicIntAction or sendMusicBooleanAction. Presets are loaded through EqualizerDaoDB. The
 * spinner's last entry is treated as the editable "Custom" preset: any slider move switches the
 * selection to it in syncPresetSelection, and saveCustomPreset writes it back. Each click on the
 * save button builds two dialogs, one listing stored presets for update or delete and one for
 * naming a new preset. onCreate must run first, because helper and equalizerDao are lateinit and
 * onDestroy closes helper.
 */
package com.cyvero.gsplayer.ui.activity.equalizer

import android.app.Dialog
import android.database.Cursor
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterEqualizer
import com.cyvero.gsplayer.adapter.AdapterSpinner
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.equalizer.EqualizerDaoDB
import com.cyvero.gsplayer.db.equalizer.EqualizerHelperDB
import com.cyvero.gsplayer.model.CustomPreset
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.widget.SeekBarEqualizer
import com.cyvero.gsplayer.widget.TitleBarEqualizer
import com.cyvero.gsplayer.widget.bassview.Croller

class EqualizerAct : BaseActivity() {

    /**
     * Both dialogs are created again on every click of the save button, so these fields hold only
     * the latest pair, which the dismiss calls reach.
     */
    private var presetDialog: Dialog? = null
    private var editTextDialog: Dialog? = null
    /**
     * The preset the band sliders currently edit. It starts as a "Custom" object with all levels 0
     * and is later pointed at spinner entries.
     */
    private var selectedPreset: CustomPreset? = null

    /**
     * Spinner entries reloaded from equalizerDao.presets. Positions here equal spinner positions
     * and ConfigApp.presetNumber, and syncPresetSelection treats the last entry as the Custom
     * preset.
     */
    private var presetList = ArrayList<CustomPreset>()

    /**
     * Last strength sent for each knob, in the stored scale (knob value times 100). A repeat of
     * the same value is not sent again, and because both start at 0, a first move to 0 is not sent
     * either.
     */
    private var lastBassStrength = 0
    private var lastVirtualizerStrength = 0

    /**
     * Presets shown in the save dialog, rebuilt on each opening from rows past the first ten with
     * "Custom" left out. Dialog row positions index this list.
     */
    private var customPresetList = ArrayList<CustomPreset>()
    /**
     * The DAO is built on this helper, and onDestroy closes it after the last save.
     */
    lateinit var helper: EqualizerHelperDB
    lateinit var equalizerDao: EqualizerDaoDB
    lateinit var spinnerAdapter: AdapterSpinner

    override fun onServicesBound() {
    }

    override fun onServicesUnbound() {
        // The YouTube mini player is shown only while that service reports it is running, and the
        // view is handed to the service so it can draw into it; otherwise the view is hidden.
        attachBottomPlayerYoutube()
        if (youtubeService != null && youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.frameVideo?.let { attachYoutubeView(it) }
            if (bottomPlayerViewYoutube != null) {
                youtubeService?.setBottomPlayerView(bottomPlayerViewYoutube!!)
            }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }

    override fun onMusicServiceConnected() {
        // Gives the music service this screen's player view, then asks it to fill the view with
        // the current state.
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onVideoServiceDisconnected() {
    }

    override fun onVideoServiceConnected() {
        // Same hand-over as for music, using the video service and its view.
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saving comes before helper.close(), since saveCustomPreset writes through equalizerDao,
        // which was built on that helper.
        saveCustomPreset()
        helper.close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equalizer)
        // Lets the layout extend under the status bar while keeping insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        findViewById<ImageView>(R.id.btnDropDown).setOnClickListener {
            // The arrow image opens the spinner's drop-down as if the spinner itself had been
            // tapped.
            findViewById<Spinner>(R.id.spinner).performClick()
        }

        // Cấu hình bass booster slider
        findViewById<Croller>(R.id.bassSlider).setProgress(ConfigApp.bassBossterStrength / 100)
        // The knob works in units of 100 of the stored strength: a stored 500 shows as 5, and
        // turning the knob to 7 stores and sends 700.
        findViewById<Croller>(R.id.bassSlider).setOnProgressChangedListener { newValue ->
            val progress1 = newValue * 100
            if (lastBassStrength != progress1) {
                ConfigApp.bassBossterStrength = progress1
                sendMusicIntAction("com.cyvero.gsplayer.bassboster_strength", progress1)
                lastBassStrength = progress1
            }
        }

        // Cấu hình virtualizer slider
        findViewById<Croller>(R.id.virtualSlider).setProgress(ConfigApp.virtualizerStrength / 100)
        // Same scaling and duplicate filter as the bass knob, with its own stored value and
        // action.
        findViewById<Croller>(R.id.virtualSlider).setOnProgressChangedListener { newValue ->
            val progress2 = newValue * 100
            if (lastVirtualizerStrength != progress2) {
                ConfigApp.virtualizerStrength = progress2
                sendMusicIntAction("com.cyvero.gsplayer.virtualizer_strength", progress2)
                lastVirtualizerStrength = progress2
            }
        }

        helper = EqualizerHelperDB(this)
        equalizerDao = EqualizerDaoDB(helper)
        // Gives slider moves a target before any spinner selection arrives. Its name "Custom" is
        // what lets saveCustomPreset write it.
        selectedPreset = CustomPreset("Custom", 0, 0, 0, 0, 0)

        setupPresetSpinner()

        // Every band slider follows the same path. The raw position becomes a level, the title
        // shows the level divided by 100, and the level is written into selectedPreset and sent to
        // the service. syncPresetSelection then moves the selection to Custom. For example,
        // position 2000 gives level 500 and the title "5".
        findViewById<SeekBarEqualizer>(R.id.slider1).setOnSeekChange(object : SeekBarEqualizer.OnSeekChange {
            override fun onSeekChanged(value: Int) {
                val mappedValue = convertSliderValue(value)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((mappedValue / 100).toString(), 0)
                selectedPreset?.slider0 = mappedValue
                sendEqualizerChange(0, mappedValue)
                syncPresetSelection()
            }
        })

        findViewById<SeekBarEqualizer>(R.id.slider2).setOnSeekChange(object : SeekBarEqualizer.OnSeekChange {
            override fun onSeekChanged(value: Int) {
                val mappedValue = convertSliderValue(value)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((mappedValue / 100).toString(), 1)
                selectedPreset?.slider1 = mappedValue
                sendEqualizerChange(1, mappedValue)
                syncPresetSelection()
            }
        })

        findViewById<SeekBarEqualizer>(R.id.slider3).setOnSeekChange(object : SeekBarEqualizer.OnSeekChange {
            override fun onSeekChanged(value: Int) {
                val mappedValue = convertSliderValue(value)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((mappedValue / 100).toString(), 2)
                selectedPreset?.slider2 = mappedValue
                sendEqualizerChange(2, mappedValue)
                syncPresetSelection()
            }
        })

        findViewById<SeekBarEqualizer>(R.id.slider4).setOnSeekChange(object : SeekBarEqualizer.OnSeekChange {
            override fun onSeekChanged(value: Int) {
                val mappedValue = convertSliderValue(value)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((mappedValue / 100).toString(), 3)
                selectedPreset?.slider3 = mappedValue
                sendEqualizerChange(3, mappedValue)
                syncPresetSelection()
            }
        })

        // The last of the five bands. The index passed to setListTitleAt and to
        // sendEqualizerChange must match the slider's place, 0 to 4.
        findViewById<SeekBarEqualizer>(R.id.slider5).setOnSeekChange(object : SeekBarEqualizer.OnSeekChange {
            override fun onSeekChanged(value: Int) {
                val mappedValue = convertSliderValue(value)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((mappedValue / 100).toString(), 4)
                selectedPreset?.slider4 = mappedValue
                sendEqualizerChange(4, mappedValue)
                syncPresetSelection()
            }
        })

        findViewById<TextView>(R.id.btn_save_preset).setOnClickListener {
            // Local to this click, so every opening starts with no row chosen. It stays -1 until a
            // row is tapped, and the update button requires that.
            var selectedPresetPos = -1

            // Khởi tạo dialog chọn preset
            presetDialog = Dialog(this).apply {
                // FEATURE_NO_TITLE must be requested before setContentView.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_list_preset)
                window!!.apply {
                    val params = attributes
                    params.gravity = Gravity.CENTER
                    // Clears only the blur-behind bit and leaves the other window flags as they
                    // were.
                    params.flags = params.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                    attributes = params
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }

            // Các view trong dialog
            val rcPreset = presetDialog!!.findViewById<RecyclerView>(R.id.rcPreset)
            val tvEmpty = presetDialog!!.findViewById<TextView>(R.id.tvEmpty)
            val btnUpdate = presetDialog!!.findViewById<Button>(R.id.btnUpdate)
            val btnNew = presetDialog!!.findViewById<Button>(R.id.btnNew)

            // Khởi tạo dialog nhập tên preset
            editTextDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_editext)
                window!!.apply {
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }

            val btnCancel = editTextDialog!!.findViewById<Button>(R.id.btnCancel)
            val btnSave = editTextDialog!!.findViewById<Button>(R.id.btnSave)
            val edtName = editTextDialog!!.findViewById<EditText>(R.id.edtName)
            (edtName.parent as View).visibility = View.VISIBLE

            val loadedPresets = ArrayList<CustomPreset>()
            val readableDb = equalizerDao.helper.readableDatabase
            // Points the DAO's database field at this readable handle; the delete callback later
            // swaps in a writable one.
            equalizerDao.database = readableDb
            var cursor: Cursor? = null
            try {
                cursor = readableDb.rawQuery("SELECT * FROM TABLE_MAME", null)
                if (cursor != null) {
                    if (cursor.count > 0) {
                        // Counts every row, skipped or not, so the index is the row's place in the
                        // cursor.
                        var rowIndex = 0
                        while (cursor.moveToNext()) {
                            // Only rows after the first ten are listed
                            if (rowIndex > 9) {
                                val presetName = cursor.getString(cursor.getColumnIndex("CL_NAME"))
                                if (presetName != "Custom") {
                                    loadedPresets.add(CustomPreset(
                                        presetName,
                                        cursor.getInt(cursor.getColumnIndex("CL_SLIDER0")),
                                        cursor.getInt(cursor.getColumnIndex("CL_SLIDER1")),
                                        cursor.getInt(cursor.getColumnIndex("CL_SLIDER2")),
                                        cursor.getInt(cursor.getColumnIndex("CL_SLIDER3")),
                                        cursor.getInt(cursor.getColumnIndex("CL_SLIDER4"))
                                    ))
                                }
                            }
                            rowIndex++
                        }
                    }
                    // Closes the cursor and the helper once reading is done. The finally block
                    // closes the cursor as well if the query or a read throws.
                    cursor.close()
                    equalizerDao.helper.close()
                }
            } finally {
                cursor?.close()
            }
            // The adapter, delete callback and update button below all index this new list.
            customPresetList = loadedPresets

            // The first callback records the tapped row. The second deletes that row from the
            // table by name and from this list, then rebuilds the spinner from the database.
            val customPresetAdapter = AdapterEqualizer(
                this,
                { selectedPresetPos = it },
                {
                    // Clears the choice, because rows after the removed one shift down by one and
                    // the update button would otherwise target the wrong preset.
                    selectedPresetPos = -1
                    val presetName = customPresetList[it].name
                    val writableDb = equalizerDao.helper.writableDatabase
                    equalizerDao.database = writableDb
                    // The match is on CL_NAME alone, so every row with that name is deleted.
                    writableDb.delete("TABLE_MAME", "CL_NAME = ?", arrayOf(presetName))
                    customPresetList.removeAt(it)
                    presetList = equalizerDao.presets
                    spinnerAdapter = AdapterSpinner(this@EqualizerAct, presetList)
                    findViewById<Spinner>(R.id.spinner).adapter = spinnerAdapter
                    findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        // Like the listener in setupPresetSpinner, this one points
                        // selectedPreset at the chosen entry.
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val preset = presetList[position]
                            selectedPreset = preset
                            findViewById<SeekBarEqualizer>(R.id.slider1).setProgress(preset.slider0 + 1500)
                            findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider0 / 100).toString(), 0)
                            findViewById<SeekBarEqualizer>(R.id.slider2).setProgress(preset.slider1 + 1500)
                            findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider1 / 100).toString(), 1)
                            findViewById<SeekBarEqualizer>(R.id.slider3).setProgress(preset.slider2 + 1500)
                            findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider2 / 100).toString(), 2)
                            findViewById<SeekBarEqualizer>(R.id.slider4).setProgress(preset.slider3 + 1500)
                            findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider3 / 100).toString(), 3)
                            findViewById<SeekBarEqualizer>(R.id.slider5).setProgress(preset.slider4 + 1500)
                            findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider4 / 100).toString(), 4)
                            ConfigApp.presetNumber = position
                            sendMusicIntAction("com.cyvero.gsplayer.action_change_preset_equalizer", position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                    // After the rebuild the last entry, the Custom preset, is selected, and the
                    // listener above loads its levels.
                    findViewById<Spinner>(R.id.spinner).setSelection(presetList.size - 1)
                }
            )

            // Hiển thị trạng thái empty
            if (customPresetList.size != 0) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
            }

            btnUpdate.setOnClickListener {
                // A row must be chosen first. Its name is then copied onto selectedPreset, so
                // updatePreset overwrites that stored preset with the current band levels.
                if (selectedPresetPos == -1) {
                    showToastResource(R.string.please_chose_preset_to_update)
                } else {
                    val originalName = customPresetList[selectedPresetPos].name
                    selectedPreset!!.name = originalName
                    if (equalizerDao.updatePreset(selectedPreset)) {
                        // Custom is deleted and added again around the update so that it stays the
                        // spinner's last entry, which syncPresetSelection depends on.
                        equalizerDao.deleteCustomPreset()
                        equalizerDao.openDatabase()
                        showToastResource(R.string.preset_update_successfully)
                        equalizerDao.addCustomPreset()
                        equalizerDao.closeDatabase()
                        setupPresetSpinner()
                        // Adds back the ten rows the dialog skips, turning a dialog position into
                        // a spinner position; "Custom", added again above, stays after them.
                        findViewById<Spinner>(R.id.spinner).setSelection(selectedPresetPos + 10)
                    } else {
                        showToastResource(R.string.cant_update)
                    }
                    // The list dialog closes whether the update succeeded or failed.
                    presetDialog?.dismiss()
                }
            }

            // Sự kiện nhấn nút tạo mới
            btnNew.setOnClickListener {
                // Focus goes to the name field before the dialog opens, so typing starts there.
                edtName.requestFocus()
                // This opens the keyboard when the name dialog appears.
                editTextDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                editTextDialog?.show()
            }

            // Cấu hình RecyclerView
            customPresetAdapter.presets.clear()
            customPresetAdapter.presets.addAll(customPresetList)
            customPresetAdapter.notifyDataSetChanged()
            rcPreset.setHasFixedSize(true)
            // false means the list is not reversed.
            rcPreset.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rcPreset.adapter = customPresetAdapter

            // Sự kiện lưu preset mới
            btnSave.setOnClickListener {
                val newName = edtName.text.toString()
                // An empty name is refused with a message, and any name already in presetList is
                // refused as a duplicate. The comparison is exact, so names that differ only in
                // case both pass.
                if (newName.length > 0) {
                    var isNew = true
                    for (existingPreset in presetList) {
                        if (newName == existingPreset.name) {
                            isNew = false
                            break
                        }
                    }

                    if (isNew) {
                        // As in the update path, Custom is removed before the insert and added
                        // back afterwards, on success and failure alike, so it stays last.
                        equalizerDao.deleteCustomPreset()
                        equalizerDao.openDatabase()
                        // Renames the edited preset object in place before it is inserted.
                        selectedPreset?.name = newName
                        if (equalizerDao.insertPreset(selectedPreset)) {
                            showToastResource(R.string.save_preset_success)
                            equalizerDao.addCustomPreset()
                            equalizerDao.closeDatabase()
                            setupPresetSpinner()
                            // Selects the saved preset, just before "Custom", which is added again
                            // after it so that it stays the last entry.
                            findViewById<Spinner>(R.id.spinner).setSelection(presetList.size - 2)
                        } else {
                            equalizerDao.addCustomPreset()
                            equalizerDao.closeDatabase()
                            showToastResource(R.string.new_preset_duplicate)
                        }
                        // Both dialogs close after any insert attempt; only an empty or already
                        // listed name leaves them open.
                        editTextDialog?.dismiss()
                        presetDialog?.dismiss()
                    } else {
                        showToastResource(R.string.new_preset_duplicate)
                    }
                } else {
                    showToastText(getString(R.string.empty_name))
                }
            }

            // Sự kiện hủy dialog nhập tên
            btnCancel.setOnClickListener {
                editTextDialog?.dismiss()
            }

            presetDialog?.show()
        }

        // Restores the last chosen spinner position, and the spinner's listener then applies that
        // preset's levels.
        findViewById<Spinner>(R.id.spinner).setSelection(ConfigApp.presetNumber)
        // The stored state is applied before the listener is attached, so the listener does not
        // run here. The calls that follow set the enabled states directly instead.
        findViewById<Switch>(R.id.swEqualizer).isChecked = ConfigApp.equalizerStatus
        // One switch drives the equalizer, bass booster and virtualizer together: all three stored
        // flags and all three service actions get the same value.
        findViewById<Switch>(R.id.swEqualizer).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<Croller>(R.id.bassSlider).setEnabled(isChecked)
            findViewById<Croller>(R.id.virtualSlider).setEnabled(isChecked)
            ConfigApp.equalizerStatus = isChecked
            ConfigApp.bassBossterStatus = isChecked
            ConfigApp.virtualizerStatus = isChecked
            sendMusicBooleanAction("com.cyvero.gsplayer.equalizer_status", isChecked)
            sendMusicBooleanAction("com.cyvero.gsplayer.bassboster_status", isChecked)
            sendMusicBooleanAction("com.cyvero.gsplayer.virtualizer_status", isChecked)
            setEqualizerEnabled(isChecked)
        }
        findViewById<Croller>(R.id.bassSlider).isEnabled = findViewById<Switch>(R.id.swEqualizer).isChecked
        findViewById<Croller>(R.id.virtualSlider).isEnabled = findViewById<Switch>(R.id.swEqualizer).isChecked
        findViewById<SeekBarEqualizer>(R.id.slider1).refresh()
        findViewById<SeekBarEqualizer>(R.id.slider2).refresh()
        findViewById<SeekBarEqualizer>(R.id.slider3).refresh()
        findViewById<SeekBarEqualizer>(R.id.slider4).refresh()
        findViewById<SeekBarEqualizer>(R.id.slider5).refresh()
        setEqualizerEnabled(ConfigApp.equalizerStatus)
    }

    /**
     * Thiết lập bộ chọn preset
     */
    fun setupPresetSpinner() {
        // Reloads presets from the DAO, replaces the spinner adapter and installs the listener
        // that loads a chosen preset into the sliders. It runs in onCreate and again after every
        // insert or update, since each adapter keeps the list it was built with.
        presetList = equalizerDao.presets
        spinnerAdapter = AdapterSpinner(this, presetList)
        findViewById<Spinner>(R.id.spinner).adapter = spinnerAdapter
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val preset = presetList[position]
                // Adding 1500 undoes convertSliderValue: a stored level of -300 puts the slider at
                // 1200 and titles it "-3".
                findViewById<SeekBarEqualizer>(R.id.slider1).setProgress(preset.slider0 + 1500)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider0 / 100).toString(), 0)
                findViewById<SeekBarEqualizer>(R.id.slider2).setProgress(preset.slider1 + 1500)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider1 / 100).toString(), 1)
                findViewById<SeekBarEqualizer>(R.id.slider3).setProgress(preset.slider2 + 1500)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider2 / 100).toString(), 2)
                findViewById<SeekBarEqualizer>(R.id.slider4).setProgress(preset.slider3 + 1500)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider3 / 100).toString(), 3)
                findViewById<SeekBarEqualizer>(R.id.slider5).setProgress(preset.slider4 + 1500)
                findViewById<TitleBarEqualizer>(R.id.titleTop).setListTitleAt((preset.slider4 / 100).toString(), 4)
                // selectedPreset becomes the list object itself, so a later slider move writes
                // into it before syncPresetSelection moves the edit to Custom.
                selectedPreset = presetList[position]
                // The position is stored and sent unchanged, so ConfigApp and the service use the
                // same order as presetList.
                ConfigApp.presetNumber = position
                sendMusicIntAction("com.cyvero.gsplayer.action_change_preset_equalizer", position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun syncPresetSelection() {
        // Called after each band change. The first move after picking another preset copies that
        // preset's five levels into the last entry and points selectedPreset at it; later moves
        // find it already selected and skip the copy. The comparison is by identity, not by
        // content.
        val customPreset = presetList.lastOrNull()
        if (customPreset != null && selectedPreset !== customPreset) {
            // Carries the current band levels over, so the edit is kept on that entry.
            selectedPreset?.let {
                customPreset.slider0 = it.slider0
                customPreset.slider1 = it.slider1
                customPreset.slider2 = it.slider2
                customPreset.slider3 = it.slider3
                customPreset.slider4 = it.slider4
            }
            selectedPreset = customPreset
        }
        // Keeps the stored position and the spinner on the last index. The checks skip the write
        // and the new selection when they are already there.
        if (ConfigApp.presetNumber != presetList.size - 1) {
            ConfigApp.presetNumber = presetList.size - 1
        }
        if (findViewById<Spinner>(R.id.spinner).selectedItemPosition != presetList.size - 1) {
            findViewById<Spinner>(R.id.spinner).setSelection(presetList.size - 1)
        }
        // Writes at once, so every band move is stored on the Custom row.
        saveCustomPreset()
    }

    fun saveCustomPreset() {
        // Only a preset named "Custom" is written. A null selectedPreset makes the nullable equals
        // return false, so nothing is saved.
        if (selectedPreset?.name.equals("Custom")) {
            equalizerDao.updatePreset(selectedPreset)
        }
    }

    /**
     * Turns the band sliders, preset spinner and save button on or off together; the two knobs are
     * handled by the switch listener and onCreate.
     */
    fun setEqualizerEnabled(enabled: Boolean) {
        findViewById<SeekBarEqualizer>(R.id.slider1).setEnable(enabled)
        findViewById<SeekBarEqualizer>(R.id.slider2).setEnable(enabled)
        findViewById<SeekBarEqualizer>(R.id.slider3).setEnable(enabled)
        findViewById<SeekBarEqualizer>(R.id.slider4).setEnable(enabled)
        findViewById<SeekBarEqualizer>(R.id.slider5).setEnable(enabled)
        findViewById<Spinner>(R.id.spinner).isEnabled = enabled
        findViewById<TextView>(R.id.btn_save_preset).isEnabled = enabled
    }

    // Maps a slider position to a band level centred on 1500
    fun convertSliderValue(rawValue: Int): Int {
        // Apart from -1500, every branch gives rawValue - 1500: 2000 gives 1500 - 1000 = 500, 700
        // gives -800 and 1500 gives 0. An input of -1500 is returned as -1500 rather than -3000.
        return when {
            rawValue == -1500 -> -1500
            rawValue > 1500 -> 1500 - (3000 - rawValue)
            rawValue < 1500 -> rawValue - 1500
            else -> 0
        }
    }
}
