package com.cyvero.gsplayer.ui.activity.addsong

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterSelectSong
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.dialog.DialogSelectSong
import es.dmoral.toasty.Toasty

/**
 * Lists the songs of the album ("ALBUM_DATA") or artist ("ARTIST_DATA") it is started with, lets
 * the user tick songs (AdapterSelectSong, with a select-all box) and adds the ticked songs to a
 * playlist chosen in the add-to-playlist dialog. The screen closes once the songs are added.
 */
class AddSongFavoriteAct : AppCompatActivity(), AdapterSelectSong.OnClickSelectSongListener, SongLoaderListenner {
    /** True while every listed song is ticked; AdapterSelectSong keeps it in step with the rows. */
    @JvmField
    var allSelected = false
    lateinit var ckbSelectAll: ImageView
    lateinit var songAdapter: AdapterSelectSong
    private var album: Album? = null
    private var artist: Artist? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_song)
        album = intent.getParcelableExtra("ALBUM_DATA")
        artist = intent.getParcelableExtra("ARTIST_DATA")
        findViewById<TextView>(R.id.tvTitle).text = album?.albumName ?: artist?.name ?: ""

        songAdapter = AdapterSelectSong(this, this)
        val rvSelectSong = findViewById<RecyclerView>(R.id.rvSelectSong)
        rvSelectSong.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvSelectSong.adapter = songAdapter

        ckbSelectAll = findViewById(R.id.ckbSelectAll)
        ckbSelectAll.setOnClickListener {
            allSelected = !allSelected
            songAdapter.selectAll(allSelected)
            ckbSelectAll.setImageResource(if (allSelected) R.drawable.checkbox_on else R.drawable.checkbox_off)
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnAddSong).setOnClickListener { addSelectedSongs() }

        val songLoader = SongLoader(this, this)
        Thread { songLoader.loadInBackground() }.start()
    }

    /**
     * Called on the loader thread with every song of the library; only the songs of the album or
     * artist this screen was started for are shown.
     */
    override fun onSongsLoaded(songs: ArrayList<Song>) {
        val albumId = album?.id
        val artistId = artist?.id
        val picked = ArrayList(songs.filter { song ->
            (albumId == null || song.albumId == albumId) && (artistId == null || song.artistId == artistId)
        })
        runOnUiThread {
            songAdapter.replaceSongs(picked)
            findViewById<View>(R.id.emptyView).visibility = if (picked.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun addSelectedSongs() {
        if (songAdapter.selectedSongs.isEmpty()) {
            Toasty.warning(this, getString(R.string.empty_song), Toast.LENGTH_SHORT).show()
            return
        }
        DialogSelectSong.getDialogAddToPlaylist(this, ArrayList(songAdapter.selectedSongs),
            object : DialogSelectSong.OnDialogSelectSongListener {
                override fun onSongsAdded() {
                    finish()
                }
            }).show()
    }
}
