/*
 * Shows the music library as five swipeable tabs in a pager backed by the child fragment manager,
 * and reloads a tab's data only when that tab has marked itself stale. The child fragments and
 * adapter are built once per fragment instance, while the pager is wired again for each new view.
 * A FOLDER_PATH argument read in onCreate opens the folders tab first. A sticky event can jump to
 * the first three tabs, and both page selection and onResume go through refreshPage.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPager
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.eventbus.OpenTabLibraryRecord
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.ArtistFrg
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.FolderSelectedFrg
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.playlist.PlaylistFrg
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg
import com.cyvero.gsplayer.widget.SwipeViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicFrg : BaseFragment() {
    /**
     * These lateinit fields are assigned only in onViewCreated, and refreshPage reads them, so
     * calling it before the first view setup throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentSong: SongFrg
    lateinit var fragmentAlbum: AlbumsFrg
    lateinit var fragmentArtist: ArtistFrg
    lateinit var fragmentFolder: FolderSelectedFrg
    lateinit var fragmentPlaylist: PlaylistFrg
    private var pagerAdapter : AdapterPager? = null
    var folderPath: String? = null

    override fun setupViews() {

    }
    private var viewInitialized = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs once per view, because onDestroyView resets viewInitialized; the child
        // fragments and the adapter are created once per fragment instance.
        if (!viewInitialized) { // Chỉ khởi tạo nếu chưa có
            if (pagerAdapter == null) {
            // 1. Khởi tạo các fragment con
            fragmentSong = SongFrg()
            fragmentAlbum = AlbumsFrg()
            fragmentArtist = ArtistFrg()
            fragmentFolder = FolderSelectedFrg()
            fragmentPlaylist = PlaylistFrg()

            // 2. Setup ViewPager và Adapter - QUAN TRỌNG: Sử dụng childFragmentManager
            pagerAdapter = AdapterPager(childFragmentManager)
            // The order of insertion fixes the page indices used by refreshPage, by the event
            // handler and by the folderPath default: 0 songs, 1 albums, 2 artists, 3 folders, 4
            // playlists.
            pagerAdapter!!.addFragment(fragmentSong, getString(R.string.title_songs))
            pagerAdapter!!.addFragment(fragmentAlbum             , getString(R.string.title_album))
            pagerAdapter!!.addFragment(fragmentArtist            , getString(R.string.title_artists))
            pagerAdapter!!.addFragment(fragmentFolder            , getString(R.string.title_folders))
            pagerAdapter!!.addFragment(fragmentPlaylist          , getString(R.string.title_playlist))
            }

            with(findCachedView(R.id.viewPager) as SwipeViewPager) {
                setAdapter(pagerAdapter)
                // With five pages the limit is 4, so every tab page stays created while the pager
                // exists.
                offscreenPageLimit = pagerAdapter?.let { it.count - 1 } ?: 0
                // For example, folderPath "/music" starts on tab 3, while null or "" starts on tab
                // 0.
                currentItem = if (!TextUtils.isEmpty(folderPath)) 3 else 0
                addOnPageChangeListener(
                    object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        override fun onPageSelected(position: Int) {
                            // Page 4 (playlists) has no case in refreshPage, so selecting it
                            // reloads nothing.
                            refreshPage(position)
                        }

                        override fun onPageScrollStateChanged(state: Int) {

                        }

                    }
                )
                (findCachedView(R.id.roundedTabLayout) as TabLayout).setupWithViewPager(this)
                checkNotNull(this)
            }
            viewInitialized = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            folderPath              = it.getString("FOLDER_PATH")
        }
    }

    /**
     * Because the subscription is sticky, the last OpenTabLibraryRecord posted before registration
     * is still delivered when this fragment subscribes; tab values other than 0, 1 or 2 are
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOpenTabLibraryRecord(item: OpenTabLibraryRecord)
    {
        when(item.tab)
        {
            0 -> (findCachedView(R.id.viewPager) as SwipeViewPager).setCurrentItem(0,false)
            1 -> (findCachedView(R.id.viewPager) as SwipeViewPager).setCurrentItem(1,false)
            2 -> (findCachedView(R.id.viewPager) as SwipeViewPager).setCurrentItem(2,false)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshPage((findCachedView(R.id.viewPager) as SwipeViewPager).currentItem)
    }

    /**
     * Each case clears its flag before reloading, so a second call for the same page does not
     * reload again. The song tab is triggered by isLoaded, while the other tabs use songDeleted.
     */
    fun refreshPage(i: Int) {
        when (i) {
            0 -> if (fragmentSong.isLoaded) {
                fragmentSong.isLoaded = false
                fragmentSong.loadSongs()
            }
            1 -> if (fragmentAlbum.songDeleted) {
                fragmentAlbum.songDeleted = false
                fragmentAlbum.refreshAlbums()
            }
            2 -> if (fragmentArtist.songDeleted) {
                fragmentArtist.songDeleted = false
                fragmentArtist.reloadArtists()
            }
            3 -> if (fragmentFolder.songDeleted) {
                fragmentFolder.songDeleted = false
                fragmentFolder.loadFolders()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view hierarchy that was just destroyed, so they must not be
        // returned for the next view.
        viewCache13.clear()
        viewInitialized = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_music, container, false)

    }

    override fun clearViews() {
        viewCache13.clear()
    }

    // Cache cho view để tránh findViewById nhiều lần
    private val viewCache13 = mutableMapOf<Int, View>()

    /**
     * The cache is checked first. On a miss it searches the current root view and caches only
     * views it finds, so an absent id or missing root returns null and is searched again on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache13[id] ?: view?.findViewById<View>(id)?.also {
            viewCache13[id] = it
        }
    }
}
