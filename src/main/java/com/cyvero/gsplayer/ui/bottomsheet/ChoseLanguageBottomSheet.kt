/*
 * Lists the app's supported locales in a bottom sheet and scrolls to the current language. Tapping
 * a row stores the chosen language and country in ConfigApp, applies it through
 * ContextUtils.updateLanguage, closes the sheet and then tells the listener. The adapter is built
 * in onViewCreated, and its list is refilled from locales each time.
 */
package com.cyvero.gsplayer.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterChoseLanguage
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.utils.ContextUtils
import java.util.ArrayList
import java.util.Locale

class ChoseLanguageBottomSheet(private val listener: OnChangeLanguageListener) :
    BottomSheetDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val locales = ArrayList<Locale>()
    /**
     * lateinit: reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var choseLanguageAdapter: AdapterChoseLanguage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_sheet_language, container, false)
    }

    interface OnChangeLanguageListener {
        fun onLanguageChanged(locale: Locale)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        locales.addAll(ContextUtils.supportedLocales())
        choseLanguageAdapter = AdapterChoseLanguage(requireContext(),
            object : AdapterChoseLanguage.OnItemLanguageChose {
                override fun onLanguageChosen(position: Int, locale: Locale) {
                    // Language and country are both saved before updateLanguage runs on the
                    // context.
                    ConfigApp.languageCode = locale.language
                    ConfigApp.countryCode = locale.country
                    ContextUtils.updateLanguage(requireContext())
                    // dismiss() comes before the listener, so the sheet is already closing when
                    // onLanguageChanged runs.
                    dismiss()
                    listener.onLanguageChanged(locale)
                }

            })
        findCachedView<RecyclerView>(R.id.rvLanguage)!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = choseLanguageAdapter
            // Clearing first means the adapter holds exactly the entries of locales, not those
            // from an earlier fill.
            choseLanguageAdapter.languages.clear()
            choseLanguageAdapter.languages.addAll(locales)
            choseLanguageAdapter.notifyDataSetChanged()
            // The index is looked up by language code only, so the country part of the current
            // locale plays no part in which row is scrolled to.
            scrollToPosition(ContextUtils.indexOfLanguage(ContextUtils.currentLocale().language))
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    override fun onDestroyView() {
        super.onDestroyView()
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
