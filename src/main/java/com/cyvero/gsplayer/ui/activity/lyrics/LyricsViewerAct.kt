/*
 * Shows the current song's lyrics from the bound music service and lets the user search for them.
 * Once the music service connects, the activity registers itself on it and calls
 * scheduleLyricsUpdate. That starts a LyricsLoadTask after a 1.5 s delay, which reads local tags
 * and files into musicService.savedText. If that yields nothing, loadLocalLyrics checks the LYRICS
 * table by song path, and then searchLyrics fetches a Google search page through Volley and lets
 * GGFindLyrics extract the lyrics. The methods share savedText and switch between three panels:
 * lyricsSearchView, loadingView and scrollView.
 */
package com.cyvero.gsplayer.ui.activity.lyrics

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.internal.ManufacturerUtils
import com.cyvero.customnativeads.TemplateSmallView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.lyric.LyricsDaoDB
import com.cyvero.gsplayer.db.lyric.LyricsHelperDB
import com.cyvero.gsplayer.db.lyric.LyricsOnlineDB
import com.cyvero.gsplayer.eventbus.ChangePage
import com.cyvero.gsplayer.eventbus.LyricEvent
import com.cyvero.gsplayer.eventbus.ShowLyric
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.extensions.hideKeyboard
import com.cyvero.gsplayer.net.OnFindLyricListener
import com.cyvero.gsplayer.net.VolleySingleton
import com.cyvero.gsplayer.utils.MusicUtils

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LyricsViewerAct : BaseActivity() {

    /**
     * Delay timer for scheduleLyricsUpdate; each call cancels and replaces it, and onDestroy
     * cancels it.
     */
    private var searchTimer: CountDownTimer? = null
    /**
     * Most recent LyricsLoadTask. cancel(false) lets a running doInBackground finish; it only
     * stops onPostExecute.
     */
    private var lyricsTask: AsyncTask<*, *, *>? = null
    /**
     * Ensures onCreate starts at most one ad-loading thread per activity instance.
     */
    private var adLoaded = false
    /**
     * Both are created in onCreate; touching lyricDao earlier throws because it is lateinit.
     */
    private lateinit var lyricsHelper: LyricsHelperDB
    private lateinit var lyricDao: LyricsDaoDB
    override fun onVideoServiceConnected() {
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onVideoServiceDisconnected() {

    }

    /**
     * Registering this activity as lyricsViewer lets the service call back into it. The follow-up
     * call goes through that same reference, so it starts a load for whatever song is current.
     */
    override fun onMusicServiceConnected() {
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
        musicService?.lyricsViewer = this
        musicService?.lyricsViewer?.scheduleLyricsUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findViewById below, and before the service callbacks reach
        // scheduleLyricsUpdate, which returns early while lyricsSearchView is absent.
        setContentView(R.layout.fragment_lyrics)
        if (!adLoaded) {
            adLoaded = true
            Thread { loadNativeAd() }.start()
        }
        lyricsHelper = LyricsHelperDB(this)
        lyricDao = LyricsDaoDB(lyricsHelper)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { v: View -> onNavigationClick(v) }
        findViewById<View>(R.id.btnFindLyrics)
            .setOnClickListener { v: View -> onFindLyricsClick(v) }
        findViewById<View>(R.id.btnCancelFindLyrics)
            .setOnClickListener { v: View -> onCancelFindClick(v) }
        findViewById<View>(R.id.btnFindOtherLyric)
            .setOnClickListener { v: View -> onFindOnGoogleClick(v) }
        findViewById<EditText>(R.id.edtNameSong).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(
                v,
                actionId,
                event
            )
        })
        findViewById<View>(R.id.tvLyrics)
            .setOnClickListener { v: View -> onShowLyricClick(v) }
        val btnLink = findViewById<TextView>(R.id.btnFindOtherLyric)
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // deprecated form. The same split recurs wherever HTML is rendered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btnLink.text = Html.fromHtml(
                "<u>" + getString(R.string.find_on_gg) + "</u>",
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            btnLink.text = Html.fromHtml("<u>" + getString(R.string.find_on_gg) + "</u>")
        }
    }

    /**
     * Sticky, so a save event posted before this activity subscribed is still delivered. The
     * LyricEvent(false) posted afterwards fails the isSaveLyric check here, so it does not trigger
     * another reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: LyricEvent?) {
        if (event != null && event.isSaveLyric) {
            scheduleLyricsUpdate()
            EventBus.getDefault().post(LyricEvent(false))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun changePage(event: ChangePage) {
    }

    /**
     * Closes the viewer only for type 1 with the stop flag set; other stop events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun stopServiceMusic(event: StopService) {
        if (event.type == 1 && event.isStopService) {
            finish()
        }

    }

    /**
     * Called on the main thread, including from LyricsLoadTask through runOnUiThread. Empty
     * savedText shows the search panel and, when the current song has a title, prefills it and
     * continues with loadLocalLyrics. Otherwise the text is shown, rendered as HTML only if it
     * contains "</": "<p>Hi</p>" becomes formatted text, while "Hi" is set as plain text.
     */
    fun refreshLyricsView() {
        val tvLyrics = findViewById<TextView>(R.id.tvLyrics) ?: return
        if (TextUtils.isEmpty(musicService?.savedText)) {
            findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
            if (musicService?.getCurrentSong()?.title != null) {
                findViewById<EditText>(R.id.edtNameSong).setText(musicService?.getCurrentSong()?.title)
                runOnUiThread { loadLocalLyrics() }
            } else {
                findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.VISIBLE
                findViewById<EditText>(R.id.edtNameSong).setText("")
                findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
            }
        } else {
            val hasHtml = musicService?.savedText?.let { it.contains("</") } ?: false
            val tvLyrics = findViewById<TextView>(R.id.tvLyrics)
            if (hasHtml) {
                val displayText =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(musicService?.savedText, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(musicService?.savedText)
                    }
                tvLyrics.text = displayText
            } else {
                tvLyrics.text = musicService?.savedText
            }
            // Scrolls back to the top over 2500 ms so a new song's lyrics start at the first line.
            findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0, 2500)
            findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
        }
    }

    /**
     * Takes the first row from lyricDao.all whose path equals the current song's path; with no
     * current song it does nothing. searchLyrics(false) runs only when no row matches, because let
     * returns runOnUiThread's non-null Unit. That search does not open the browser if nothing is
     * found.
     */
    private fun loadLocalLyrics() {
        val song = musicService?.getCurrentSong() ?: return
        val lyricsOnlineDB = lyricDao.all.firstOrNull { it.path == song.path }
        lyricsOnlineDB?.let {
            Log.e("Lyric", "setLyricLocalHTML \n" + it.lyric)
            runOnUiThread {
                applyLyricText(it)
            }
        } ?: searchLyrics(false)
    }

    /**
     * For type 0, savedText is cleared and the row's lyric is rendered as HTML. For any other
     * type, savedText takes the lyric and is shown with the same "</" check as refreshLyricsView.
     * When the row's lyric is null, savedText keeps its previous value.
     */
    private fun applyLyricText(lyricsOnlineDB: LyricsOnlineDB) {
        // リリックがnullでないかセーフな確認
        lyricsOnlineDB.lyric?.let { lyricText ->
            // savedText の設定
            musicService?.savedText = if (lyricsOnlineDB.type == 0) null else lyricsOnlineDB.lyric
        }

        // The lyrics panel is shown before tvLyrics is filled, so the loading spinner is hidden
        // either way.
        findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0, 2500)
        findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE

        if (lyricsOnlineDB.type == 0) {
            findViewById<TextView>(R.id.tvLyrics).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(lyricsOnlineDB.lyric, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(lyricsOnlineDB.lyric)
                }
        } else {
            val hasHtml = musicService?.savedText?.contains("</") ?: false
            if (hasHtml) {
                findViewById<TextView>(R.id.tvLyrics).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(musicService?.savedText, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(musicService?.savedText)
                    }
            } else {
                findViewById<TextView>(R.id.tvLyrics).text = musicService?.savedText
            }
        }
    }


    /**
     * Called from LyricsLoadTask's worker thread, so the lookup is posted to the main thread,
     * where its view changes must run.
     */
    fun reloadLyricsOnUi() {
        runOnUiThread { loadLocalLyrics() }
    }

    fun onNavigationClick(view: View?) {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Needs an active network. searchLyrics(true) opens the Google results in BrowserLyricAct if
     * nothing is extracted.
     */
    fun onFindLyricsClick(view: View?) {
        val connMgr =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            searchLyrics(true)
        } else {
            showToastText(getString(R.string.no_internet))
        }
    }

    /**
     * Falls back to the current title when the search field is empty. URLEncoder turns "My Song"
     * into "My+Song", giving the query "lyric+My+Song". The song is passed along as the SONG extra
     * together with URL_LYRIC.
     */
    fun onFindOnGoogleClick(view: View?) {
        val connMgr =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            findViewById<EditText>(R.id.edtNameSong).hideKeyboard()
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtNameSong).text)) findViewById<EditText>(
                R.id.edtNameSong
            ).setText(musicService?.getCurrentSong()?.title)
            val songName = findViewById<EditText>(R.id.edtNameSong).text.toString()
            findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.VISIBLE
            val urlLyricGG = "https://www.google.com/search?q=lyric+" + URLEncoder.encode(
                songName, "UTF-8"
            )
            startActivity(
                Intent(this, BrowserLyricAct::class.java).putExtra("URL_LYRIC", urlLyricGG)
                    .putExtra("SONG", musicService?.getCurrentSong())
            )
        } else {
            showToastText(getString(R.string.no_internet))
        }
    }

    /**
     * Returns without doing anything when lyricsSearchView is not in the layout. Each call shows
     * the loading panel, prefills the title and restarts a 1500 ms timer; only onFinish acts.
     * Calls at 0 ms and 1000 ms therefore start a single task at 2500 ms, for the song that is
     * current at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    fun scheduleLyricsUpdate() {
        if (findViewById<ConstraintLayout>(R.id.lyricsSearchView) == null) return
        findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.loadingView).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<EditText>(R.id.edtNameSong).setText(musicService?.getCurrentSong()?.title)
        if (searchTimer != null) {
            searchTimer!!.cancel()
        }
        searchTimer = object : CountDownTimer(1500, 500) {
            override fun onTick(millisUntilFinished: Long) {
                //Do nothing
            }

            override fun onFinish() {
                // The previous task is cancelled before the new one is stored, so lyricsTask
                // always refers to the newest load.
                if (lyricsTask != null) lyricsTask!!.cancel(false)
                lyricsTask = LyricsLoadTask(
                    musicService?.getCurrentSong(), this@LyricsViewerAct
                ).execute()
            }
        }
        searchTimer!!.start()
    }

    /**
     * Hides the keyboard and shows the loading panel, then searches using the text in edtNameSong.
     * showGoogleOption decides whether a miss opens BrowserLyricAct. The listener receives the
     * outcome through GGFindLyrics.handleResponse or handleError.
     */
    fun searchLyrics(showGoogleOption: Boolean) {
        findViewById<EditText>(R.id.edtNameSong).hideKeyboard()
        if (findViewById<ConstraintLayout>(R.id.lyricsSearchView) == null) return  // Prevent null access
        findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.loadingView).visibility = View.VISIBLE

        val ggFindLyrics = GGFindLyrics(this)
        // Captured once here; the not-found callback builds its browser URL from this value even
        // after the field is refilled.
        val songName = findViewById<EditText>(R.id.edtNameSong).text.toString()

        val listener = object : OnFindLyricListener {
            // Clears the search field. A non-null result also clears savedText, so tvLyrics holds
            // the only copy. An empty result brings back the search panel, and any other result is
            // shown. tvLyrics is set from lyricHTML rendered as HTML in every case.
            override fun onLyricFound(lyricHTML: String?) {
                findViewById<EditText>(R.id.edtNameSong).setText("")

                Log.e("Lyric", "setLyricGGFinderHTML \n" + lyricHTML)

                if (lyricHTML != null) {
                    musicService?.savedText = null
                }
                if (TextUtils.isEmpty(lyricHTML)) {
                    findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0, 2500)
                    findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE

                    lyricHTML?.let {
                        val currentSong = musicService?.getCurrentSong()
                        val name = currentSong?.title
                        val pathSong = currentSong?.path

                        // The row is stored as TYPE_LYRIC 0, which applyLyricText renders as HTML.
                        // It is inserted only when the preceding call returns false. Nothing is
                        // stored when the current song has no path.
                        if (pathSong != null && !MusicUtils.writeLyricsToFile(File(pathSong), lyricHTML, true)) {
                            // Opens the helper's writable database before inserting the row into
                            // the LYRICS table.
                            lyricDao.database = lyricDao.helperDB.writableDatabase
                            val values = ContentValues()
                            values.put("NAME_SONG", name)
                            values.put("PATH_SONG", pathSong)
                            values.put("LYRIC_SONG", lyricHTML)
                            values.put("TYPE_LYRIC", 0)
                            lyricDao.database.insert("LYRICS", null, values)
                        }
                    }
                }

                findViewById<TextView>(R.id.tvLyrics).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(lyricHTML, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        Html.fromHtml(lyricHTML)
                    }
            }

            // Clears savedText, refills an empty search field with the current title and shows the
            // search panel. If the field was empty when the search started, songName is "" and the
            // browser query is just "lyric+".
            override fun onLyricNotFound() {
                musicService?.savedText = null

                if (findViewById<EditText>(R.id.edtNameSong) == null) return // Prevent null access
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtNameSong).text)) {
                    findViewById<EditText>(R.id.edtNameSong).setText(musicService?.getCurrentSong()?.title)
                }
                findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.lyricsSearchView).visibility = View.VISIBLE

                val urlLyricGG = "https://www.google.com/search?q=lyric+" +
                        URLEncoder.encode(songName, "UTF-8")

                if (showGoogleOption) {
                    startActivity(
                        Intent(this@LyricsViewerAct, BrowserLyricAct::class.java)
                            .putExtra("URL_LYRIC", urlLyricGG)
                            .putExtra("SONG", musicService?.getCurrentSong())
                    )
                }
            }
        }

        // Stays null only if encoding throws. UTF-8 is a charset that every Java platform must
        // support, so that catch is not expected to run.
        var urlLyricGG: String? = null
        try {
            urlLyricGG = "https://www.google.com/search?q=lyric+" +
                    URLEncoder.encode(songName, "UTF-8")
            Log.e("Url", urlLyricGG)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val findLyricsRequest = StringRequest(
            Request.Method.GET, urlLyricGG,
            Response.Listener<String> { response -> GGFindLyrics.handleResponse(listener, response) },
            Response.ErrorListener { error -> GGFindLyrics.handleError(listener, error) }
        )
        // The request goes onto the shared Volley queue obtained with this activity as context;
        // its response or error reaches the listener above.
        VolleySingleton.getInstance(ggFindLyrics.context)
            .addToRequestQueue(findLyricsRequest)
    }

    /**
     * Only the keyboard's Done action starts a search, with the browser fallback, and the event is
     * consumed. Other actions return false so the default handling applies.
     */
    fun onSearchEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchLyrics(true)
            true
        } else {
            false
        }
    }

    override fun onServicesBound() {
    }

    /**
     * Attaches the YouTube bottom player, then shows it and binds it and its video frame to
     * youtubeService while that service is running. Otherwise the player is hidden.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService != null && youtubeService!!.isRunning) {
            if (bottomPlayerViewYoutube != null) {
                bottomPlayerViewYoutube!!.visibility = View.VISIBLE
            }
            if (bottomPlayerViewYoutube != null) {
                youtubeService!!.setBottomPlayerView(bottomPlayerViewYoutube!!)
            }
            if (bottomPlayerViewYoutube != null && bottomPlayerViewYoutube!!.frameVideo != null) {
                attachYoutubeView(bottomPlayerViewYoutube!!.frameVideo)
            }
        } else {
            if (bottomPlayerViewYoutube != null) {
                bottomPlayerViewYoutube!!.visibility = View.GONE
            }
        }
    }

    /**
     * Tapping the lyrics text posts ShowLyric(true) for other subscribers to handle.
     */
    fun onShowLyricClick(view: View?) {
        EventBus.getDefault().post(ShowLyric(true))
    }

    /**
     * Runs on the thread started in onCreate, not on the main thread.
     */
    private fun loadNativeAd() {
        val adsView = findViewById<TemplateSmallView>(R.id.nativeAdsViewSmall)
        loadNativeAdsSmall(adsView)
    }

    /**
     * Cancel simply closes the viewer.
     */
    fun onCancelFindClick(view: View?) {
        finish()
    }

    /**
     * Cancelling the timer stops a pending onFinish from starting a LyricsLoadTask after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        searchTimer?.cancel()
        super.onDestroy()
    }
}
