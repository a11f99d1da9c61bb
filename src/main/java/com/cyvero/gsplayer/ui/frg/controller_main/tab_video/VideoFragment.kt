/*
 * Hosts a three-tab video pager and, above it, a horizontal strip of recently played YouTube items
 * read straight from SQLite. The pager is built once per created view: pagerInitialized guards the
 * setup and onCreateView resets it. The YouTube service is bound in onResume and unbound in
 * onStop. Tapping a recent item hands it to that service when overlays are allowed. EventBus
 * events either switch the pager page or rerun the same recent-items query used by setupViews.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_video

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.adapter.AdapterVideoRecent
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.BaseVideoServiceConnectionFragment
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlayDao
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlaySqLiteHelper
import com.cyvero.gsplayer.eventbus.OpenTabLibraryRecord
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.visible
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.service.YoutubePlayerService
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.folder_video.FolderVideoFragment
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment
import kotlinx.android.synthetic.main.fragment_base_video.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragment : BaseVideoServiceConnectionFragment() {
    /**
     * Both the helper and the dao are rebuilt on every loadRecentlyPlayed call.
     */
    lateinit var youtubeRecentlyPlaySqLiteHelper: YoutubeRecentlyPlaySqLiteHelper
    lateinit var youtubeRecentlyPlayDao: YoutubeRecentlyPlayDao
    /**
     * Keeps the pager setup in onViewCreated to one run per created view.
     */
    var pagerInitialized = false
    /**
     * Kept across view recreation, so a new view reuses the same pager adapter and its tab
     * fragments.
     */
    private var videoPagerAdapter: AdapterPager? = null

    /**
     * Holds at most five items and is cleared at the start of each load.
     */
    private val recentItems = ArrayList<YoutubeItem>()

    /**
     * Set once the binding connects. While it is null, tapping a recent item does nothing.
     */
    private var youtubeService: YoutubePlayerService? = null

    private val youtubeServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as YoutubePlayerService.YoutubeServiceBinder
            youtubeService = binder.service
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
        }
    }

    override fun setupViews() {
        loadRecentlyPlayed()
    }

    /**
     * Silences the lint warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    private fun loadRecentlyPlayed() {
        youtubeRecentlyPlaySqLiteHelper = YoutubeRecentlyPlaySqLiteHelper(requireContext())
        youtubeRecentlyPlayDao = YoutubeRecentlyPlayDao(youtubeRecentlyPlaySqLiteHelper)
        recentItems.clear()
        val list = ArrayList<YoutubeItem>()

        // The dao is pointed at the same readable database that the query runs on.
        val db = youtubeRecentlyPlayDao.dbHelper.readableDatabase
        youtubeRecentlyPlayDao.database = db
        var cursor: Cursor? = null
        try {
            val queryStr = "SELECT * FROM YoutubeFavoriteDB ORDER BY LAST_PLAYING DESC"
            cursor = db?.rawQuery(queryStr, null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    // Read at most six rows; only five are shown
                    while (cursor.moveToNext() && list.size < 6) {
                        val songID = cursor.getInt(cursor.getColumnIndex("ID"))
                        val ytID = cursor.getString(cursor.getColumnIndex("YT_ID"))
                        val title = cursor.getString(cursor.getColumnIndex("YT_TITLE"))
                        val artist = cursor.getString(cursor.getColumnIndex("YT_ARTIST"))
                        val url = cursor.getString(cursor.getColumnIndex("YT_URL"))
                        val thumb = cursor.getString(cursor.getColumnIndex("YT_THUMB"))
                        val duration = cursor.getLong(cursor.getColumnIndex("YT_DURATION"))
                        list.add(YoutubeItem(songID, ytID, url, title, duration, thumb, artist))
                    }
                }
                cursor.close()
                youtubeRecentlyPlayDao.dbHelper.close()
            }
        } finally {
            cursor?.close()
        }
        // If six rows were read, take(5) keeps the newest five, since the query sorts by
        // LAST_PLAYING descending. Shorter lists are kept whole.
        if (list.size > 5) {
            recentItems.addAll(list.take(5))
        } else {
            recentItems.addAll(list)
        }
        // Returns here if the fragment is detached, before any view is touched.
        val context = context ?: return
        if (recentItems.isNotEmpty()) {
            groupHistory.visible()
            // The first lambda plays a tapped item. The second opens ListSongAct with
            // DATA_RECENT_PLAY_YOUTUBE set to true.
            val recent = AdapterVideoRecent(context, {
                playYoutubeItem(it)
            }) {
                startActivity(Intent(context, ListSongAct::class.java).apply {
                    putExtra("DATA_RECENT_PLAY_YOUTUBE", true)
                })
            }
            rvRecent.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvRecent.adapter = recent
            recent.setItems(recentItems)
            // True when five or six rows were read; with four rows it is false.
            recent.isTop = list.size >= 5
        } else {
            groupHistory.gone()
        }

    }

    private fun playYoutubeItem(youtubeItem: YoutubeItem) {
        // Playback needs the overlay permission; without it, showDialogNeedMask runs on the UI thread
        // instead.
        if ((activity as BaseActivity).canDrawOverlays()) {
            youtubeService?.playItem(youtubeItem)
        } else {
            activity?.runOnUiThread { dismissActivityOverlay() }
        }
    }

    private fun dismissActivityOverlay() {
        (activity as BaseActivity).showDialogNeedMask()
    }

    override fun onStop() {
        super.onStop()
        // The service is bound while the fragment is resumed and released once it stops.
        unbindYoutubeService(youtubeServiceConnection)
    }


    override fun onResume() {
        super.onResume()
        bindYoutubeService(youtubeServiceConnection)
    }

    /**
     * Required by the base class for the video service; nothing here depends on them.
     */
    override fun onConnected() {

    }

    override fun onDisconnected() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!pagerInitialized) {
            // Reuses the stored adapter if there is one. Otherwise it builds one with the three
            // tabs and stores it.
            val adapterPager = videoPagerAdapter ?: AdapterPager(childFragmentManager).apply {
                addFragment(AllVideoFragment(), getString(R.string.all_video))
                addFragment(FolderVideoFragment(), getString(R.string.title_folders))
                addFragment(FragmentFavoriteVideo(), getString(R.string.title_favorite))
            }.also { videoPagerAdapter = it }
            viewPager.adapter = adapterPager
            // A page limit equal to the page count keeps every tab loaded off screen, so switching
            // tabs does not recreate them.
            viewPager.offscreenPageLimit = adapterPager.count
            roundedTabLayout.setupWithViewPager(viewPager)
            checkNotNull(viewPager)
            pagerInitialized = true
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resetting here lets onViewCreated set up the pager again for each new view.
        pagerInitialized = false
        return inflater.inflate(R.layout.fragment_base_video, container, false)
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered. Tab 3 selects
     * the first page without animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onOpenTabLibraryRecord(item: OpenTabLibraryRecord) {
        if (item.tab == 3) {
            viewPager.setCurrentItem(0, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun refreshData(event: RefreshYoutubeDatabase) {
        if (event.isLastPlay) loadRecentlyPlayed()
    }
}
