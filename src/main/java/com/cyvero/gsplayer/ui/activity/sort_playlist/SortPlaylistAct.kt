/*
 * Lets the user reorder the stored playlists by dragging and then saves that order. setupViews
 * loads every playlist from the favorites database into listPlaylist, copies it into the adapter
 * and attaches a DragSortRecycler to the list. Each drag calls movePlaylist, which reorders
 * listPlaylist and re-copies it into the adapter. The Done button writes each playlist's new index
 * back to the database, posts a NewPlaylistCreated event and closes the screen. setupViews must
 * run first, because the lateinit DAO and adapter are only assigned there.
 */
package com.cyvero.gsplayer.ui.activity.sort_playlist

import android.content.ContentValues
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterSortPlaylist
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.eventbus.NewPlaylistCreated
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.widget.DragSortRecycler

import kotlinx.android.synthetic.main.activity_sort_playlist.*

import org.greenrobot.eventbus.EventBus

abstract class SortPlaylistAct : BaseActivity() {
    lateinit var playlistAdapter: AdapterSortPlaylist
    lateinit var favoriteSqliteHelper: FavoriteSqliteHelperDB
    lateinit var favoriteDao: FavoriteDaoDB
    /**
     * Holds the order that will be saved; the adapter's list is only a copy, refreshed after each
     * change.
     */
    var listPlaylist: ArrayList<Playlist> = java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doNothing()
        setContentView(R.layout.activity_sort_playlist)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setupViews()
    }

    override fun onMusicServiceConnected() {

    }

    override fun onVideoServiceConnected() {

    }

    /**
     * An override that skips this method leaves the lateinit fields unassigned, and the first
     * access to them throws.
     */
    open fun setupViews() {
        favoriteSqliteHelper = FavoriteSqliteHelperDB(this)
        favoriteDao = FavoriteDaoDB(this, favoriteSqliteHelper)
        playlistAdapter = AdapterSortPlaylist(this@SortPlaylistAct)
        rvSortPlaylist.setHasFixedSize(true)
        rvSortPlaylist.layoutManager = LinearLayoutManager(this@SortPlaylistAct, LinearLayoutManager.VERTICAL, false)
        rvSortPlaylist.adapter = playlistAdapter

        toolbar.setNavigationOnClickListener{
            onNavigationClick(it)
        }

        listPlaylist = favoriteDao.getAllPlaylists()

        // Clearing and refilling keeps the adapter's own list object, so the adapter sees the new
        // contents.
        playlistAdapter.playlists.clear()
        playlistAdapter.playlists.addAll(listPlaylist)
        playlistAdapter.notifyDataSetChanged()

        // Only views with id ivImageSortPlaylist act as drag handles; the decoration, touch and
        // scroll hooks all have to be attached for dragging to work.
        val dragSortRecycler = DragSortRecycler()
        dragSortRecycler.apply {
            viewHandleId = R.id.ivImageSortPlaylist
            setOnItemMovedListener { from, to ->
                onItemMoved(from, to)
            }
        }
        rvSortPlaylist.addItemDecoration(dragSortRecycler)
        rvSortPlaylist.addOnItemTouchListener(dragSortRecycler)
        rvSortPlaylist.setOnScrollListener(dragSortRecycler.scrollListener)

        setupDoneButton()
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    open fun setupDoneButton() {
        btnSortDone.setOnClickListener {
            saveOrderAndFinish(it)
        }
    }

    private fun onItemMoved(from: Int, to: Int) {
        movePlaylist(from, to)
    }

    /**
     * Removes the item, then inserts it at the target index. For example, [A,B,C,D] with from=0
     * and to=2 becomes [B,C,D] and then [B,C,A,D]. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun movePlaylist(from: Int, to: Int) {
        val playlist = listPlaylist.get(from)
        listPlaylist.removeAt(from)
        listPlaylist.add(to, playlist)
        playlistAdapter.playlists.clear()
        playlistAdapter.playlists.addAll(listPlaylist)
        playlistAdapter.notifyDataSetChanged()
    }

    private fun saveOrderAndFinish(view: View) {
        // The new ID of each playlist is its position. Rows are matched by FAVORITE_NAME, so all
        // rows sharing a name end up with the ID of the last playlist of that name written.
        for (pos in listPlaylist.indices) {
            val playlist: Playlist = listPlaylist.get(pos)
            playlist.id = pos
            favoriteDao.database = favoriteDao.sqliteHelper.writableDatabase
            val values = ContentValues()
            values.put("ID", playlist.id)
            favoriteDao.database.update("FAVORITE_TABLE", values, "FAVORITE_NAME = ?", arrayOf(playlist.name))
        }

        // notify that the order of playlists changed
        EventBus.getDefault().post(NewPlaylistCreated(true))

        // Finishes only after the event is posted, so listeners can reload the new order.
        finish()
    }

}
