package com.cyvero.gsplayer.extensions

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Runs [block] on the IO dispatcher in the fragment's lifecycle scope, so it is cancelled when the
 * fragment is destroyed; the returned job can be cancelled earlier.
 */
fun Fragment.launchIO(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.IO, block = block)

/**
 * Runs [block] on the main thread: at once when called there, else posted to the main looper.
 */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

/**
 * Escapes LIKE's own characters (\, % and _) with a backslash, for a pattern that ends in
 * ESCAPE '\', so a folder path matches only itself.
 */
fun String.escapeLike(): String = replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
