/*
 * Extends the androidx FileProvider with helpers that share audio files through the system
 * chooser. getShareUri turns a path into a shareable Uri. shareFile wraps that Uri in a single
 * ACTION_SEND intent, while shareSongs collects many into an ACTION_SEND_MULTIPLE intent, both
 * typed audio/mpeg.
 */
package com.cyvero.gsplayer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Song

import java.io.File

class FileProvider : androidx.core.content.FileProvider() {
    val mimeType : String
        get() = "audio/mpeg"

    fun getShareUri(context: Context, filePath: String) : Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val file = File(filePath)
            getUriForFile(context, "com.cyvero.gsplayer.wtfprovider", file)
        } else {
            Uri.parse("file://$filePath")
        }
    }
    fun shareFile(context: Context, filePath : String) {
        var shareIntent = Intent(Intent.ACTION_SEND)
        val fileUri = getShareUri(context, filePath)
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)

        // The subject is the text between the first "/" and the first "."; for "/music/a.mp3" that
        // is "music/a".
        val title = filePath.substring(filePath.indexOf("/") + 1, filePath.indexOf("."))
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        shareIntent.type = mimeType
        // The read grant only matters for content URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
    /**
     * Songs with a null path are skipped, so there can be fewer URIs than songs; unlike shareFile,
     * the chooser starts without NEW_TASK.
     */
    fun shareSongs(context: Context, paths : ArrayList<Song>) {
        val uris: ArrayList<Uri> = ArrayList(paths.size)
        for (item in paths) {
            val filePath = item.path
            if (filePath != null) {
                val fileUri = getShareUri(context, filePath)
                uris.add(fileUri)
            }
        }

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND_MULTIPLE
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            type = mimeType
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))
    }
}
