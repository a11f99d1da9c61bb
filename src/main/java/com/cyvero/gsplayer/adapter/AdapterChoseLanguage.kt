/*
 * Lists locales in a RecyclerView as choices for the app language, and marks the one whose
 * language matches ContextUtils.currentLocale(). Each row shows the locale's language and country
 * names written in that locale itself. A tap passes the position and locale to the required
 * listener; the adapter does not change its own selection.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.utils.ContextUtils

import java.util.Locale

class AdapterChoseLanguage constructor(
    private val context: Context?,
    private val languageListener: OnItemLanguageChose
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var languages = ArrayList<Locale>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chooseHolder = holder as ChoseLanguageViewHolder
        val countryLanguage = languages[position]
        // Locale("en", "US") shows "English (United States)", while a locale without a country
        // shows "English ()".
        chooseHolder.languageText.text = countryLanguage.getDisplayLanguage(countryLanguage) + " (" + countryLanguage.getDisplayCountry(countryLanguage) + ")"
        chooseHolder.itemView.setOnClickListener {
            onLanguageClick(position,countryLanguage,it)
        }
        // Only the language code is compared, so en-US and en-GB rows are both marked while the
        // current locale is English.
        if (countryLanguage.language == ContextUtils.currentLocale().language) {
            chooseHolder.checkerImage.setImageResource(R.drawable.ic_radio_checked)

            context?.resources?.let {
                chooseHolder.languageText.setTextColor(it.getColor(R.color.blue))
            }
        } else {
            // The unchecked branch resets both icon and color, so recycled rows don't keep a
            // previous highlight.
            chooseHolder.checkerImage.setImageResource(R.drawable.ic_radio_uncheck)
            chooseHolder.languageText.setTextColor(Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ChoseLanguageViewHolder(inflater, parent)
    }

    private fun onLanguageClick(position: Int, locale: Locale, view: View?) {
        languageListener.onLanguageChosen(position, locale)
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    class ChoseLanguageViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_language, parent, false)) {

        val languageText: TextView = itemView.findViewById(R.id.tvLanguage)
        val checkerImage: ImageView = itemView.findViewById(R.id.imgChecker)
    }

    interface OnItemLanguageChose {
        fun onLanguageChosen(position: Int, locale: Locale)
    }
}
