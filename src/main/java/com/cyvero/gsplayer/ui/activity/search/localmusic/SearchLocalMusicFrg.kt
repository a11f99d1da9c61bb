/*
 * Shows local songs that match a search keyword and lets the user play them or open a per-song
 * menu. The SearchMusicLoader is created in onCreate with this fragment as its listener,
 * onViewCreated builds the list and runs a first load with an empty keyword, and each sticky
 * KeywordSearchEvent reruns the loader with the new keyword. Results come back through
 * onSearchResultsLoaded or onSearchEmpty, which keep songs and the adapter in step, toggle the
 * empty view and may post a sticky CanShowSuggestSearchInOut. Taps play from songs, so its order
 * must match what the adapter shows.
 */
package com.cyvero.gsplayer.ui.activity.search.localmusic

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterSong
import com.cyvero.gsplayer.base.BaseMusicServiceConnectionFragment
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.callback.loader.SearchLoaderListenner
import com.cyvero.gsplayer.eventbus.CanShowSuggestSearchInOut
import com.cyvero.gsplayer.loader.SearchMusicLoader
import com.cyvero.gsplayer.model.KeywordSearchEvent
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.dialog.PopupMoreSongUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchLocalMusicFrg : BaseMusicServiceConnectionFragment(), SearchLoaderListenner,
    CallbackSongOnClickListener {
    /**
     * Uses requireView, so it works only after the view exists; it is called from onViewCreated.
     */
    override fun setupViews() {
        adapter = AdapterSong(requireContext(), this) {}
        requireView().findViewById<RecyclerView>(R.id.rv_search).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = adapter
    }

    var adapter: AdapterSong? = null
    var searchLoader: SearchMusicLoader? = null
    /**
     * Holds its own copy of the last results; onSongClicked uses the adapter position as an index
     * into it.
     */
    var songs: ArrayList<Song> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader is made before the view exists, so the first load in onViewCreated has a
        // listener and sort order ready.
        searchLoader = SearchMusicLoader(this, requireContext())
        searchLoader?.sortOrder = "title_key"
    }

    override fun onSongMenuClicked(song: Song, position: Int, view: View) {
        // The callbacks change the adapter's list in place, so a delete or rename shows up without
        // a new search.
        val utils = PopupMoreSongUtils(requireContext(), musicService, object : PopupMoreSongUtils.PopUpMoreSongListener {
            override fun onSongDeleted(songResult: Song) {
                adapter?.removeSong(songResult)
            }

            override fun onSongRenamed(songResult: Song) {
                adapter?.let {
                    // This looks up the song in the current list, which may have changed since the menu opened.
                    val index = it.songs.indexOfFirst { s -> s.id == songResult.id }
                    if (index >= 0) {
                        it.songs[index].title = songResult.title
                        it.notifyDataSetChanged()
                    }
                }
            }
        })
        // Wraps the single song in a list for menu actions that take a list.
        val songList = ArrayList<Song>().apply { add(song) }
        val menu = PopupMenu(utils.context, view)
        menu.menuInflater.inflate(R.menu.popup_search_item, menu.menu)
        // this menu action is not offered on Android 10 and later
        if (Build.VERSION.SDK_INT >= 29) {
            menu.menu.findItem(2131363994).isVisible = false
        }
        // handleMenuItemClick returns the Boolean the listener needs to report whether it used the
        // click.
        menu.setOnMenuItemClickListener { PopupMoreSongUtils.handleMenuItemClick(utils, song, songList, it) }
        menu.show()
    }

    override fun onSongClicked(song: Song, position: Int) {
        // With no connected musicService the safe call skips playback, so the tap does nothing.
        musicService?.playSongs(requireActivity(), songs, position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view2: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view2, savedInstanceState)
        setupViews()
        // Runs an initial search with an empty keyword as soon as the list is ready.
        searchLoader?.keyword = ""
        searchLoader?.loadInBackground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_local, container, false)
    }

    override fun onSearchResultsLoaded(songList: ArrayList<Song>) {
        // The results are copied into songs, so later clearing of songs does not empty the
        // caller's list.
        songs.clear()
        songs.addAll(songList)
        adapter?.setSongs(songList)
        // Non-empty results hide the empty view and post (false, 0); an empty list shows it and
        // posts (true, 0); as sticky posts, subscribers that register later still get the last
        // value.
        if (songList.size > 0) {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
            EventBus.getDefault().postSticky(CanShowSuggestSearchInOut(false, 0))
        } else {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
            EventBus.getDefault().postSticky(CanShowSuggestSearchInOut(true, 0))
        }
    }

    /**
     * Clears the results and shows the empty view; unlike onSearchResultsLoaded it posts no
     * CanShowSuggestSearchInOut.
     */
    override fun onSearchEmpty() {
        songs.clear()
        adapter?.setSongs(songs)
        if (songs.size > 0) {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        }
    }

    override fun onConnected() {}

    override fun onDisconnected() {}

    /**
     * Sticky delivery on the main thread means a keyword posted before this fragment subscribed
     * still starts a search, and each new keyword starts another load.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onKeywordEvent(event: KeywordSearchEvent) {
        val keyword = event.keyword
        searchLoader?.keyword = keyword
        searchLoader?.loadInBackground()
    }
}
