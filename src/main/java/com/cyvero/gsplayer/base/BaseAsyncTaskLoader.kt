package com.cyvero.gsplayer.base

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/**
 * A null context fails here with NullPointerException, at construction.
 */
abstract class BaseAsyncTaskLoader<T>(context: Context?) : AsyncTaskLoader<T>(context!!) {

    // We hold a reference to the Loader’s data here.
    private var data: T? = null

    override fun i(data: T?) {}

    // Runs on the UI thread
    override fun a(data: T?) {
        // Stored even when not delivered, so the latest result is held until d() releases it.
        this.data = data
        if (c) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.a(data)
        }
    }

    override fun d() {
        // Ensure the loader has been stopped.
        b()

        // At this point we can release the held data.
        if (data != null) {
            data = null
        }
    }
}
