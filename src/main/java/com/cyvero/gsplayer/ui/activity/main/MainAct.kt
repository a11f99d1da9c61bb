/*
 * Hosts the main screen: a ViewPager of four tab fragments kept in step with a bottom navigation
 * bar, and a search button that opens SearchAct with a type taken from the current tab. A back
 * press either shows a rating dialog, depending on stored preferences and a 30-minute window, or
 * needs a second press within two seconds to exit. On start, when the stored hot-key time is not
 * on today's date, it fetches popular videos for the locale's country and stores the first tag of
 * each video as a hot-search keyword. Player views are handed to the services when they connect,
 * and sticky EventBus events recreate the screen or switch tabs.
 */
package com.cyvero.gsplayer.ui.activity.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.internal.ManufacturerUtils
import com.google.gson.Gson
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.eventbus.ChangeLanguage
import com.cyvero.gsplayer.eventbus.OpenTabLibraryRecord
import com.cyvero.gsplayer.eventbus.UpdateFontSize
import com.cyvero.gsplayer.interf.HotSearchApi
import com.cyvero.gsplayer.model.trend.VideoTrend
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.search.SearchAct
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.MusicFrg
import com.cyvero.gsplayer.ui.frg.controller_main.tab_top_chart.TopChartFragment
import com.cyvero.gsplayer.ui.frg.controller_main.tab_user.UserFragment
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.VideoFragment
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import com.cyvero.gsplayer.utils.ContextUtils
import com.cyvero.gsplayer.utils.Utils

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainAct : BaseActivity() {
    /**
     * Set by changeLanguage and read in onResume, so the recreate after a language change runs
     * once the activity is resumed rather than inside the event handler.
     */
    private var pendingRecreate: Boolean = false
    private lateinit var pagerAdapter: AdapterPager
    /**
     * Comes from the launching intent and is passed to the music tab as its folder argument; it is
     * null when the intent lacks that extra.
     */
    private var shortcutFolderPath: String? = null
    /**
     * Kept so onStop can dismiss a rating dialog that is still showing.
     */
    private var ratingDialog: Dialog? = null
    /**
     * Kept so onStop can cancel the coroutine that starts the hot-search fetch.
     */
    private var hotSearchJob: Job? = null

    /**
     * True only during the two-second window after a first back press; a second press while it is
     * set exits.
     */
    private var exitPending = false

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // ke khai bao ngay day xong load ad
        val adContainer: FrameLayout = findViewById(R.id.ad_view_container)
        loadBannerAd(adContainer)

        // --- làm ngập giao diện ---
        val coordinator = findViewById<CoordinatorLayout>(R.id.coordinator)

        // Replaces the default inset handling on the coordinator; applyWindowInsets moves it below
        // the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(coordinator)
        { view, insets ->
            applyWindowInsets(view, insets)
        }

        shortcutFolderPath = intent.getStringExtra("SHORTCUT_FOLDER_PATH")

        // --- Setup Adapter ---
        val videoFragment = VideoFragment()
        val musicFrg: Fragment = MusicFrg().apply {
            arguments = Bundle().apply {
                putString("FOLDER_PATH", shortcutFolderPath)
            }
        }
        val search = TopChartFragment()
        val userFrg = UserFragment()

        // Fragments are added in the order video, music, top chart, user, so pager positions 0 to
        // 3 match the when branches in onPageSelected, onTabSelected and onSearchClicked.
        pagerAdapter = AdapterPager(supportFragmentManager)
        pagerAdapter.addFragment(videoFragment, TAG_VIDEO)
        pagerAdapter.addFragment(musicFrg, TAG_MUSIC)
        pagerAdapter.addFragment(search, TAG_TOP_CHART)
        pagerAdapter.addFragment(userFrg, TAG_USER)

        viewPager.adapter = pagerAdapter
        // With four pages the limit is 3, so every tab stays alive off-screen and is not rebuilt
        // when the user swipes.
        viewPager.offscreenPageLimit = pagerAdapter.count - 1

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Keeps the bottom nav in step with swipes; the search bar is hidden only on the user
            // tab, and the dot view is shown only on the chart tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        navMain.selectedItemId = R.id.navVideo
                        topSearch.visibility = View.VISIBLE
                        dotView.visibility = View.GONE
                    }

                    1 -> {
                        navMain.selectedItemId = R.id.navMusic
                        topSearch.visibility = View.VISIBLE
                        dotView.visibility = View.GONE
                    }

                    2 -> {
                        navMain.selectedItemId = R.id.navChart
                        topSearch.visibility = View.VISIBLE
                        dotView.visibility = View.VISIBLE
                    }

                    3 -> {
                        navMain.selectedItemId = R.id.navUser
                        topSearch.visibility = View.GONE
                        dotView.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })

        checkNotNull(viewPager)
        // --- Nav ---
        navMain.setOnNavigationItemSelectedListener { onNavItemSelected(it) }
        // --- Actions ---
        btnSearch.setOnClickListener { onSearchClicked(it) }
    }

    /**
     * A second call while exitPending is set calls finishAffinity, which closes this activity and
     * those below it in the task.
     */
    fun handleBackPress() {
        if (exitPending) {
            finishAffinity()
            return
        }

        exitPending = true
        Toast.makeText(this, getString(R.string.double_press_to_exit), Toast.LENGTH_SHORT).show()
        // Clears the flag after 2000 ms, so presses at 0 ms and 1500 ms exit, while presses at 0
        // ms and 2500 ms only show the toast again.
        Handler(Looper.getMainLooper()).postDelayed({
            resetExitPending()
        }, 2000)
    }

    override fun onBackPressed() {
        val lastRatingPrompt = ConfigApp.prefTimeLatter30Min
        // Shows the dialog only if doNotShowRate is unset and more than 30 * 60 * 1000 = 1,800,000
        // ms have passed since the stored prompt time; otherwise the press goes to the
        // double-press exit logic.
        if (!ConfigApp.doNotShowRate && System.currentTimeMillis() - lastRatingPrompt > 30 * 60 * 1000L) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.rating_dialog)
            // Not cancelable, so back presses and outside taps do not close it; only the two
            // buttons do, and both also finish the activity.
            dialog.setCancelable(false)

            // A transparent window background lets the layout draw its own shape, and the width
            // fills the screen.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            ratingDialog = dialog

            val btnYes = dialog.findViewById<TextView>(R.id.btn_yes)
            val btnNo = dialog.findViewById<TextView>(R.id.btn_no)

            // Dùng ? để an toàn nếu btnYes hoặc btnNo = null
            btnYes?.setOnClickListener { onRatingLaterClicked(dialog, it) }
            btnNo?.setOnClickListener { onRatingDismissClicked(dialog, it) }

            dialog.show()
        } else {
            handleBackPress()
        }
    }

    override fun onServicesBound() {

    }

    /**
     * If the YouTube service is running, the bottom player is shown, given to the service, and has
     * its video frame attached; otherwise the bottom player is hidden.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.let {
                youtubeService?.setBottomPlayerView(it)
            }
            bottomPlayerViewYoutube?.let {
                it.frameVideo?.let { frameVideo -> attachYoutubeView(frameVideo) }
            }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }

    /**
     * Hands the layout's video player view to the service and then asks the service to refresh it.
     */
    override fun onVideoServiceConnected() {
        videoService?.let {
            it.setVideoPlayerView(videoPlayerView)
        }
        videoService?.updateVideoView()
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onVideoServiceDisconnected() {
    }

    /**
     * Hands the layout's music player view to the service and then asks the service to refresh it.
     */
    override fun onMusicServiceConnected() {
        musicService?.let {
            it.setMusicPlayerView(musicPlayerView)
        }
        musicService?.updateMusicPlayerView()
    }

    private fun resetExitPending() {
        exitPending = false
    }

    override fun onResume() {
        super.onResume()
        if (pendingRecreate) {
            // The flag is cleared before recreate so that a later onResume does not recreate
            // again.
            pendingRecreate = false
            recreate()
        }
    }

    /**
     * The tab switch runs as the callback passed to the interstitial helper, so it happens only
     * when showAd invokes it; returning true at once still marks the item as selected.
     */
    fun onNavItemSelected(item: MenuItem): Boolean {
        AdsInterestialUtils.getInstance().showAd(this) {
            onTabSelected(item)
        }
        return true
    }

    private fun onTabSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.navVideo -> {
                viewPager.setCurrentItem(0)
                topSearch.visibility = View.VISIBLE
                dotView.visibility = View.GONE
            }

            R.id.navMusic -> {
                viewPager.currentItem = 1
                topSearch.visibility = View.VISIBLE
                dotView.visibility = View.GONE
            }

            R.id.navChart -> {
                viewPager.currentItem = 2
                topSearch.visibility = View.VISIBLE
                dotView.visibility = View.VISIBLE
            }

            R.id.navUser -> {
                viewPager.currentItem = 3
                topSearch.visibility = View.GONE
                dotView.visibility = View.GONE
            }
        }
    }

    /**
     * The search type is 0 on the video tab and 1 on the music tab; the else branch gives 2 on
     * both the chart tab and the user tab.
     */
    private fun onSearchClicked(view: View) {
        val currentFragment = viewPager.currentItem
        val intent = when (currentFragment) {
            0 -> Intent(this, SearchAct::class.java).putExtra("SEARCH_TYPE", 0)
            1 -> Intent(this, SearchAct::class.java).putExtra("SEARCH_TYPE", 1)
            else -> Intent(this, SearchAct::class.java).putExtra("SEARCH_TYPE", 2)
        }
        startActivity(intent)
    }

    /**
     * Sets doNotShowRate so onBackPressed never shows the dialog again, opens the store rating,
     * then closes the activity.
     */
    private fun onRatingLaterClicked(dialog: Dialog, view: View) {
        ConfigApp.doNotShowRate = true
        openStoreRating()
        dialog.dismiss()
        finish()
    }

    /**
     * Stores the current time, so the next 30 minutes of back presses skip the dialog, then closes
     * the activity.
     */
    private fun onRatingDismissClicked(dialog: Dialog, view: View) {
        ConfigApp.prefTimeLatter30Min = System.currentTimeMillis()
        dialog.dismiss()
        finish()
    }

    /**
     * Builds a new Retrofit client on each call, with 30-second connect and read timeouts and Gson
     * conversion of the response.
     */
    private fun createHotSearchApi(): HotSearchApi {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        httpClient.addInterceptor(logHttpMessage())
        val gson = Gson()
        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.googleapis.com/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient.build())
            .build()
        return retrofit.create(HotSearchApi::class.java)
    }

    private fun logHttpMessage(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor { message -> Log.d("applog", "MainAct_getLoggingInterceptor: $message") }
        // At level NONE the interceptor writes nothing; with a higher level, request and response
        // lines go to the "applog" tag.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return logging
    }

    /**
     * Looks the coordinator up again instead of using the view argument, and sets its top margin
     * to the status bar height.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val coordinator = findViewById<android.view.View?>(R.id.coordinator)
        coordinator?.let { coordinatorView ->
            val statusBarHeight = insets.systemWindowInsetTop
            (coordinatorView.layoutParams as ViewGroup.MarginLayoutParams)
                .setMargins(
                    0,
                    statusBarHeight,
                    0,
                    0
                )
            // Assigning the layout params back makes the view request a new layout, so the changed
            // margin is applied.
            coordinatorView.layoutParams = coordinatorView.layoutParams
        }
        // Consuming the insets stops the child views from also padding for the system bars.
        return insets.consumeSystemWindowInsets()
    }

    override fun onStart() {
        super.onStart()
        checkStoragePermission()

        val lastUpdateHotKey = ConfigApp.lastUpdateHotKey
        val calendar = Calendar.getInstance()
        val calendarOldToDay = Calendar.getInstance()
        calendarOldToDay.timeInMillis = lastUpdateHotKey
        // Compares the stored hot-key time with now by calendar day; the fetch runs only when the
        // two fall on different days.
        if (!Utils.isSameDay(calendar, calendarOldToDay)) {
            hotSearchJob = CoroutineScope(Dispatchers.IO).launch {
                // Uses the locale's country, or "us" when that is empty; if the code has a hyphen,
                // only the part after the first one is kept, so "ab-CD" becomes "CD".
                val countryCode = (ContextUtils.getLocale().country.takeIf { !it.isNullOrEmpty() } ?: "us").let {
                    if (it.contains("-")) it.substring(it.indexOf("-") + 1, it.length) else it
                }

                val call = createHotSearchApi().getMostPopularVideos(countryCode)
                // enqueue returns at once and the request runs on OkHttp's threads; Retrofit on
                // Android delivers the callbacks on the main thread.
                call.enqueue(object : Callback<VideoTrend> {
                    override fun onResponse(
                        call: Call<VideoTrend>,
                        response: Response<VideoTrend>
                    ) {
                        // The response can arrive after the user has left, so the result is
                        // dropped once the activity is finishing or destroyed.
                        if (!isFinishing && !isDestroyed) {
                            try {
                                // A null body makes this cast throw; the catch below logs it and
                                // the stored searches stay as they were.
                                val videoTrend = response.body() as VideoTrend
                                val listTags = arrayListOf<String>()
                                // Only the first tag of each video is used, and duplicates are
                                // skipped, so first tags "a", "b", "a" are stored as ["a", "b"].
                                videoTrend.items.forEach {
                                    if (!it.snippet.tags.isNullOrEmpty()) {
                                        val keyword = it.snippet.tags[0]
                                        if (
                                            listTags.find {
                                                it == keyword
                                            } == null
                                        ) {
                                            listTags.add(keyword)
                                        }
                                    }
                                }
                                ConfigApp.setListHotSearches(listTags)
                            } catch (exception: Exception) {
                                Log.d("applog", "MainAct_onResponse: ${exception}")
                            }
                        } else {
                            Log.d("applog", "MainAct_onResponse: isFinishing === isDestroyed")
                        }
                    }

                    override fun onFailure(
                        call: Call<VideoTrend>,
                        t: Throwable
                    ) {
                        Log.d("applog", "MainAct_onFailure: loi cmnr")
                    }

                })
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses a rating dialog that is still showing and cancels the job before the activity
        // stops.
        ratingDialog?.takeIf { it.isShowing }?.dismiss()
        hotSearchJob?.cancel()
    }

    /**
     * Sticky, so the latest event is also delivered on registration; posting ChangeLanguage(null)
     * replaces it, so later deliveries skip the let block and do not set pendingRecreate again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun changeLanguage(t: ChangeLanguage) {
        t.language?.let {
            ContextUtils.applyLanguage(this)
            pendingRecreate = true
            EventBus.getDefault().post(ChangeLanguage(null))
        }
    }

    /**
     * Posting UpdateFontSize(false) replaces the sticky event, so it does not trigger recreate
     * again; unlike the language change, recreate runs right away here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateFont(updateFontSize: UpdateFontSize){
        if (updateFontSize.isChangeTheme){
            recreate()
            EventBus.getDefault().post(UpdateFontSize(false))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onOpenTabLibraryRecord(event: OpenTabLibraryRecord) {
        // Event tabs 0 to 2 open the music page and tab 3 opens the video page, both without
        // animation; any other value is ignored.
        when (event.tab) {
            0, 1, 2 -> viewPager.setCurrentItem(1, false)
            3 -> viewPager.setCurrentItem(0, false)
        }
    }

    companion object {
        /**
         * These tags label the fragments when they are added to the pager adapter.
         */
        const val TAG_VIDEO = "TAG_VIDEO"
        const val TAG_MUSIC = "TAG_MUSIC"
        const val TAG_TOP_CHART = "TAG_TOP_CHART"
        const val TAG_USER = "TAG_USER"
    }
}
