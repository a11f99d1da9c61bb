package com.cyvero.gsplayer.model

/** An equalizer preset: a name and the levels of the five bands, slider0 being the lowest band. */
data class CustomPreset(
    @JvmField var name: String,
    @JvmField var slider0: Int,
    @JvmField var slider1: Int,
    @JvmField var slider2: Int,
    @JvmField var slider3: Int,
    @JvmField var slider4: Int
)
