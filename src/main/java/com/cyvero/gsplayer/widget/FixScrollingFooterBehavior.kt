/*
 * Adds bottom padding to the scrolling content under an AppBarLayout, equal to how far the app bar
 * can still scroll. This keeps the content's bottom edge inside the parent while the app bar is
 * expanded. The app bar is cached on the first dependency change and reused after that.
 */
package com.cyvero.gsplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class FixScrollingFooterBehavior : AppBarLayout.ScrollingViewBehavior {
    private var appBarLayout: AppBarLayout? = null

    constructor() : super()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // Keeps the footer's bottom padding in step with the app bar's scroll offset
    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        if (appBarLayout == null)
            // The first dependency is cast to AppBarLayout, so a dependency of any other type
            // throws ClassCastException here.
            appBarLayout = dependency as AppBarLayout

        // The superclass first positions the child below the app bar, and the padding is worked
        // out afterwards.
        super.onDependentViewChanged(parent, child, dependency)

        // With a totalScrollRange of 200, an expanded bar (top 0) gives a padding of 200 and a
        // fully collapsed bar (top −200) gives 0.
        val paddingBottom = appBarLayout!!.totalScrollRange + appBarLayout!!.top

        val needChange = paddingBottom != child.paddingBottom
        if (needChange) {
            child.setPadding(
                child.paddingLeft,
                child.paddingTop,
                child.paddingRight,
                paddingBottom
            )
            child.requestLayout()
        }
        // Returns true only when the padding changed, ignoring the superclass result, so
        // CoordinatorLayout treats the child as changed only then.
        return needChange
    }
}
