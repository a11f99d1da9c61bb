/*
 * Data class carrying a nullable Locale for a language change.
 */
package com.cyvero.gsplayer.eventbus

import java.util.Locale

data class ChangeLanguage(val language: Locale?)
