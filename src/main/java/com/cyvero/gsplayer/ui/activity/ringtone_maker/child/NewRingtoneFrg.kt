/*
 * Lists songs from SongLoader in a vertical RecyclerView through AdapterRingtone. setupViews runs
 * from onViewCreated because it looks views up with requireView. It creates the adapter before
 * starting the background load, and the results arrive in onSongsLoaded, which replaces the
 * adapter's list. Tapping a song passes it to setRingtone, while the item-menu callback does
 * nothing.
 */
package com.cyvero.gsplayer.ui.activity.ringtone_maker.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterRingtone
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Song

class NewRingtoneFrg : BaseFragment(), SongLoaderListenner,
    AdapterRingtone.OnRingtoneItemClickListener {

    lateinit var songLoader: SongLoader
    lateinit var ringtoneAdapter: AdapterRingtone
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_ringtone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun setupViews() {

        // The adapter must exist before loadInBackground starts, because onSongsLoaded reads this
        // lateinit property and would throw if it were still unset.
        ringtoneAdapter = AdapterRingtone(requireContext(), this)

        requireView().findViewById<RecyclerView>(R.id.rvNewRingtone).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvNewRingtone).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvNewRingtone).adapter = ringtoneAdapter

        songLoader = SongLoader(requireContext(), this)
        // This sort key is handed to the loader unchanged.
        songLoader.sortOrder = "title_key"
        songLoader.loadInBackground()
    }

    override fun onSongsLoaded(songList: ArrayList<Song>) {
        // The flag is cleared and the existing rows are redrawn before the data is swapped. A
        // second notify then shows the new list.
        ringtoneAdapter.showActions = false
        ringtoneAdapter.notifyDataSetChanged()

        // Clearing before addAll means a repeated load replaces the rows rather than appending
        // duplicates.
        ringtoneAdapter.songs.clear()
        ringtoneAdapter.songs.addAll(songList)
        ringtoneAdapter.notifyDataSetChanged()
    }

    /**
     * Left empty, so the per-item menu has no effect on this tab.
     */
    override fun onSongMenuClick(song: Song, position: Int) {
    }

    override fun onSongClick(position: Int, song: Song) {
        setRingtone(song)
    }
}
