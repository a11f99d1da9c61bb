package com.cyvero.gsplayer.model

/** One entry of the settings list: its title and icon drawable. */
data class Setting(
    @JvmField val title: String?,
    @JvmField val icon: Int
)
