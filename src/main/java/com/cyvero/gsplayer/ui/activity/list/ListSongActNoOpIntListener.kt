/*
 * An (Int) -> Unit callback that ignores its argument and does nothing.
 */
package com.cyvero.gsplayer.ui.activity.list

internal object ListSongActNoOpIntListener : (Int) -> Unit {
    override fun invoke(unused: Int) = Unit
}
