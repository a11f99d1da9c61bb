/*
 * Lets the user pick a skip threshold of 0, 30, 60 or 90, runs a song scan on a background thread,
 * and then shows how many songs were found. onCreate sets up the toolbar, pre-selects the saved
 * threshold and starts a one-time native ad load. The start button depends on scanFinished: before
 * a scan it saves the chosen threshold to ConfigApp and starts runSongScan on scanThread; after a
 * scan it shows an interstitial and then closes the screen. The SongLoader callback switches to
 * the UI thread, posts RefreshData right away, and shows the result view 1.5 seconds later.
 */
package com.cyvero.gsplayer.ui.activity.scanmusic

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.cyvero.customnativeads.TemplateSmallView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import org.greenrobot.eventbus.EventBus

class ScanMusicAct : BaseActivity() {
    /**
     * The service callbacks required by BaseActivity are left empty, so this screen does nothing
     * on service bind or connect events.
     */
    override fun onServicesUnbound() {
    }

    override fun onVideoServiceConnected() {
    }

    override fun onVideoServiceDisconnected() {
    }

    override fun onServicesBound() {
    }

    override fun onMusicServiceConnected() {
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_music)
        setStatusBarColor(Color.TRANSPARENT)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The flag is a field reset with each new instance, so each created activity requests the
        // small native ad at most once.
        if (!adsRequested) {
            adsRequested = true
            Thread {
                loadSmallAd(this)
            }.start()
        }

        // Setup toolbar back button
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Pre-select duration radio button
        when (ConfigApp.skipDuration) {
            0 -> findViewById<RadioGroup>(R.id.groupCheckbox).check(R.id.radio0)
            30 -> findViewById<RadioGroup>(R.id.groupCheckbox).check(R.id.radio30)
            60 -> findViewById<RadioGroup>(R.id.groupCheckbox).check(R.id.radio60)
            90 -> findViewById<RadioGroup>(R.id.groupCheckbox).check(R.id.radio90)
        }

        findViewById<Button>(R.id.btnStartScan).setOnClickListener {
            if (!scanFinished) {
                // Disabling the button keeps a second tap from starting a second scan thread while
                // the first one runs.
                findViewById<Button>(R.id.btnStartScan).isEnabled = false
                findViewById<Button>(R.id.btnStartScan).text = getString(R.string.txt_scanning)
                findViewById<ConstraintLayout>(R.id.viewScanning).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.viewSuccess).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.scanning).playAnimation()
                // Maps the checked radio to its value, for example radio60 gives 60; with nothing
                // checked (id -1) the stored value is kept.
                val skipDuration = when (findViewById<RadioGroup>(R.id.groupCheckbox).checkedRadioButtonId) {
                    R.id.radio0 -> 0
                    R.id.radio30 -> 30
                    R.id.radio60 -> 60
                    R.id.radio90 -> 90
                    else -> ConfigApp.skipDuration
                }
                ConfigApp.skipDuration = skipDuration
                // scanThread is lateinit and is assigned before start(), so it is set when the
                // loader callback calls interrupt() on it.
                scanThread = Thread { runSongScan(this) }
                scanThread.start()
            } else {
                // Reached only after showScanResult has set scanFinished; the activity finishes
                // from the ad's completion callback.
                AdsInterestialUtils.getInstance().showAd(this) {
                    finishAfterAd(this)
                }
            }
        }
    }

    var adsRequested = false
    var scanFinished = false
    lateinit var scanThread: Thread

    fun loadSmallAd(act: ScanMusicAct) {
        act.loadNativeAdsSmall(act.findViewById<TemplateSmallView>(R.id.nativeAdsViewSmall))
    }

    fun finishAfterAd(act: ScanMusicAct) {
        act.finish()
    }

    /**
     * Runs on scanThread; the listener below is the only way its result reaches the UI.
     */
    fun runSongScan(f: ScanMusicAct) {
        val songLoader = SongLoader(f, object : SongLoaderListenner {
            @SuppressLint("SetTextI18n")
            override fun onSongsLoaded(songList: ArrayList<Song>) {
                // Sets the interrupt flag on the scan thread once songs are delivered.
                f.scanThread.interrupt()
                // The view changes must run on the main thread, so all result handling is posted
                // there.
                f.runOnUiThread {
                    // Resets the scanning animation to frame 0, writes the count (for example 42
                    // songs gives "42 " plus the scanned_songs text), swaps to the success view
                    // and re-enables the button as "done" so the next tap takes the finish path.
                    fun showScanResult(scanAct: ScanMusicAct, songList: ArrayList<Song>) {
                        scanAct.scanFinished = true
                        scanAct.findViewById<LottieAnimationView>(R.id.scanning).cancelAnimation()
                        scanAct.findViewById<LottieAnimationView>(R.id.scanning).setFrame(0)
                        scanAct.findViewById<TextView>(R.id.tvScanCount).text = "${songList.size} ${scanAct.getString(R.string.scanned_songs)}"
                        scanAct.findViewById<ConstraintLayout>(R.id.viewScanning).visibility = View.GONE
                        scanAct.findViewById<ConstraintLayout>(R.id.viewSuccess).visibility = View.VISIBLE
                        scanAct.findViewById<LottieAnimationView>(R.id.successAnim).playAnimation()
                        scanAct.findViewById<Button>(R.id.btnStartScan).text = scanAct.getString(R.string.done)
                        scanAct.findViewById<Button>(R.id.btnStartScan).isEnabled = true
                    }
                    fun postScanResult(scanAct: ScanMusicAct, songList: ArrayList<Song>) {
                        // The Handler is created inside runOnUiThread, so it posts to the main
                        // looper; the 1500 ms delay keeps the scanning view on screen after
                        // loading, while RefreshData is posted at once.
                        Handler().postDelayed({ showScanResult(scanAct, songList) }, 1500)
                        EventBus.getDefault().post(RefreshData(true))
                    }
                    postScanResult(f, songList)
                }
            }
        })
        // The sort order and duration filter are set before loadInBackground so they apply to this
        // load; "title_key" is the MediaStore title key column.
        songLoader.sortOrder = "title_key"
        songLoader.durationFilter()
        songLoader.loadInBackground()
    }
}
