package com.cyvero.gsplayer.base

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/**
 * A null context fails here with NullPointerException, at construction.
 */
abstract class BaseAsyncTaskLoader<T>(context: Context?) : AsyncTaskLoader<T>(context!!) {

    // We hold a reference to the Loader’s data here.
    private var data: T? = null

    override fun onCanceled(data: T?) {}

    // Runs on the UI thread
    override fun deliverResult(data: T?) {
        // Stored even when not delivered, so the latest result is held until onReset() releases it.
        this.data = data
        if (isStarted) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data)
        }
    }

    override fun onReset() {
        // Ensure the loader has been stopped.
        onStopLoading()

        // At this point we can release the held data.
        if (data != null) {
            data = null
        }
    }
}
