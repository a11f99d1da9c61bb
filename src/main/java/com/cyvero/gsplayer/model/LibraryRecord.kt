package com.cyvero.gsplayer.model

/** One library card: a title, how many items it holds, and its icon and background drawables. */
data class LibraryRecord(
    @JvmField val title: String,
    @JvmField val count: Int,
    @JvmField val icon: Int,
    @JvmField val background: Int
)
