package com.cyvero.gsplayer.ui.activity.lyrics

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.Unbinder
import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.lyric.LyricsDaoDB
import com.cyvero.gsplayer.db.lyric.LyricsHelperDB
import com.cyvero.gsplayer.eventbus.LyricEvent
import com.cyvero.gsplayer.model.Song
import org.greenrobot.eventbus.EventBus

/**
 * The web search page for a song's lyric (extra URL_LYRIC, the song in SONG), opened from
 * LyricsViewerAct when no lyric was found. The user selects the lyric on the page and copies it;
 * the copied text is then offered for saving. A saved lyric is stored for the song's path in the
 * LYRICS table (TYPE_LYRIC 1: plain text) and LyricsViewerAct is told to reload.
 * Views are bound by BrowserLyricAct_ViewBinding, whose clicks all arrive in OnClick.
 */
class BrowserLyricAct : BaseActivity() {
    lateinit var webviewLyric: WebView
    lateinit var loadingView: BootstrapProgressBar
    lateinit var viewAskSaveLyric: ConstraintLayout
    lateinit var tooltipCopy: LinearLayout
    lateinit var tvPreviewLyric: TextView
    lateinit var btnCancelSave: TextView
    lateinit var btnSaveLyric: TextView
    lateinit var btnBack: ImageButton

    private var unbinder: Unbinder? = null
    private var song: Song? = null
    private var copiedLyric: String? = null
    private var clipboard: ClipboardManager? = null
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener { onLyricCopied() }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser_lyric)
        unbinder = BrowserLyricAct_ViewBinding(this, window.decorView)
        song = intent.getParcelableExtra("SONG")

        viewAskSaveLyric.visibility = View.GONE
        tooltipCopy.visibility = View.VISIBLE
        webviewLyric.settings.javaScriptEnabled = true
        webviewLyric.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingView.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadingView.visibility = View.GONE
            }
        }
        webviewLyric.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                loadingView.progress = newProgress
            }
        }
        intent.getStringExtra("URL_LYRIC")?.let { webviewLyric.loadUrl(it) }

        clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard?.addPrimaryClipChangedListener(clipListener)
    }

    /** The text just copied on the page is shown for saving; empty copies are ignored. */
    private fun onLyricCopied() {
        val clip = clipboard?.primaryClip ?: return
        if (clip.itemCount == 0) return
        val text = clip.getItemAt(0).coerceToText(this)?.toString()?.trim()
        if (text.isNullOrEmpty()) return
        copiedLyric = text
        tvPreviewLyric.text = text
        tooltipCopy.visibility = View.GONE
        viewAskSaveLyric.visibility = View.VISIBLE
    }

    fun OnClick(view: View) {
        when (view.id) {
            R.id.btnSaveLyric -> saveLyric()
            // The dimmed area around the question closes it like Cancel.
            R.id.btnCancelSave, R.id.layoutBackOverlay -> {
                viewAskSaveLyric.visibility = View.GONE
                tooltipCopy.visibility = View.VISIBLE
            }
            R.id.btnBack -> onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun saveLyric() {
        val lyric = copiedLyric
        val path = song?.path
        if (lyric.isNullOrEmpty() || path == null) {
            showToastText(getString(R.string.error))
            return
        }
        val lyricDao = LyricsDaoDB(LyricsHelperDB(this))
        lyricDao.database = lyricDao.helperDB.writableDatabase
        val values = ContentValues()
        values.put("NAME_SONG", song?.title)
        values.put("PATH_SONG", path)
        values.put("LYRIC_SONG", lyric)
        values.put("TYPE_LYRIC", 1)
        // One row per song path: a lyric saved earlier for this song is replaced.
        lyricDao.database.insertWithOnConflict("LYRICS", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        lyricDao.helperDB.close()
        EventBus.getDefault().post(LyricEvent(true))
        showToastResource(R.string.success)
        finish()
    }

    override fun onDestroy() {
        clipboard?.removePrimaryClipChangedListener(clipListener)
        webviewLyric.destroy()
        unbinder?.unbind()
        unbinder = null
        super.onDestroy()
    }
}
