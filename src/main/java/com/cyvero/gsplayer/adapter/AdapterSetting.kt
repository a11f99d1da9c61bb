/*
 * Shows a fixed menu of ten entries, each a localized title with an icon, and reports taps only by
 * position. The list is built once in init, and the order of the adds sets which position each
 * entry reports to onSettingClicked. Titles come from the context and are null if the context is
 * null.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.SettingHolder
import com.cyvero.gsplayer.callback.CallbackSettingOnClickListener
import com.cyvero.gsplayer.model.Setting

class AdapterSetting(
    private val context: Context?,
    private val clickListener: CallbackSettingOnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fixed after init at ten entries, positions 0 to 9.
     */
    private var settings: ArrayList<Setting> = ArrayList()

    /**
     * The add order is the position order. For example, Setting is 0, Scan media is 2 and Exit is
     * 9, so reordering these lines changes what each tap reports.
     */
    init {
        settings.add(Setting(context?.getString(R.string.setting), R.drawable.menu_setting))
        settings.add(Setting(context?.getString(R.string.ringtone_manager), R.drawable.ic_menu_ringtone))
        settings.add(Setting(context?.getString(R.string.scan_media), R.drawable.ic_scan_media))
        settings.add(Setting(context?.getString(R.string.timer_stop_music), R.drawable.menu_timmer))
        settings.add(Setting(context?.getString(R.string.title_equalizer), R.drawable.menu_equalizer))
        settings.add(Setting(context?.getString(R.string.privacy), R.drawable.menu_privacy))
        settings.add(Setting(context?.getString(R.string.share), R.drawable.menu_share))
        settings.add(Setting(context?.getString(R.string.more_app), R.drawable.menu_moreapp))
        settings.add(Setting(context?.getString(R.string.text_rate), R.drawable.menu_rate))
        settings.add(Setting(context?.getString(R.string.exit_app), R.drawable.ic_exit))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val settingHolder = holder as SettingHolder
        val setting = settings[position]

        settingHolder.titleText.text = setting.title
        // A selected TextView lets a marquee ellipsize scroll, if the layout sets one, so long
        // titles can move.
        settingHolder.titleText.isSelected = true

        // Load the image using Glide
        Glide.with(settingHolder.context!!)
            .asDrawable()
            .load(setting.icon)
            .into(settingHolder.iconImage!!)

        // Only the bind-time position is reported. The listener has to map it back to the entry
        // order in init.
        settingHolder.itemView.setOnClickListener {
            clickListener?.onSettingClicked(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return SettingHolder(context, inflater, parent)
    }

    override fun getItemCount(): Int {
        return settings.size
    }

}
