/*
 * Fades the rootCollapse view as the app bar collapses, taking its alpha from the bar's y position
 * divided by its total scroll range.
 */
package com.cyvero.gsplayer.ui.activity.list

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.cyvero.gsplayer.R

internal class ListSongActAppBarListener(private val activity: ListSongAct) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val percentage = appBarLayout!!.y / appBarLayout.totalScrollRange
        // The 255 factors cancel, so alpha is simply 1 plus percentage: 1 at y 0 and 0 once the
        // bar is fully collapsed.
        val f = 255f
        val root = activity.findViewById<ConstraintLayout>(R.id.rootCollapse)
        // Example: y=-150 and range=300 give percentage -0.5, so alpha = (255 - 127.5) / 255 =
        // 0.5.
        root.alpha = ((f - f * percentage * -1) / f)
    }
}
