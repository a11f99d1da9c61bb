package com.cyvero.gsplayer.utils

import android.content.Context
import android.content.res.Configuration
import com.cyvero.gsplayer.sharepreference.ConfigApp
import org.apache.commons.lang3.LocaleUtils
import java.util.Locale

/**
 * The app's language: the locale stored in ConfigApp (languageCode, countryCode), applied to a
 * context's resources, and the languages offered in the settings.
 */
object ContextUtils {

    /** Language codes offered in the settings, in the order they are listed. */
    val languageCodes = arrayListOf("en", "vi", "es", "pt", "fr", "de", "ru", "hi", "in", "ja", "ko", "th", "tr", "ar")

    /** The chosen locale; the country is stored as written (it may be "en-US"). */
    fun getLocale(): Locale = Locale(ConfigApp.languageCode, ConfigApp.countryCode)

    fun currentLocale(): Locale = getLocale()

    /** One locale per language code that has a country, with its first country. */
    fun supportedLocales(): List<Locale> {
        val locales = ArrayList<Locale>()
        for (code in languageCodes) {
            val countries = LocaleUtils.countriesByLanguage(code)
            if (countries.isNotEmpty()) {
                locales.add(Locale(code, countries[0].country))
            }
        }
        return locales
    }

    /** Position of [language] in [languageCodes]; 0 (the first language) when it is not there. */
    fun indexOfLanguage(language: String): Int = languageCodes.indexOf(language).coerceAtLeast(0)

    fun getLanguageIndex(language: String): Int = indexOfLanguage(language)

    /** Makes the chosen locale the default one and the locale of [context]'s resources. */
    fun applyLanguage(context: Context) {
        val locale = getLocale()
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun setup(context: Context) = applyLanguage(context)

    fun updateLanguage(context: Context) = applyLanguage(context)

    fun updateLocale(context: Context) = applyLanguage(context)
}
