/*
 * Receives the songs loaded for an artist and sorts a copy with SongFrg.SongNameComparator. It
 * then acts on them according to the fragment's selectedMenuId: queue them, shuffle-play them,
 * share them, play from the first song, or insert them after the current song.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg
import com.cyvero.gsplayer.utils.FileProvider
import java.util.ArrayList
import java.util.Collections

class ArtistFrgSongLoadListener(private val fragment: ArtistFrg)
    : SongLoaderListenner {
    override fun onSongsLoaded(songList: ArrayList<Song>) {
        // Sorting the copy leaves the order of the caller's list unchanged.
        val tempList = ArrayList<Song>()
        tempList.addAll(songList)
        Collections.sort(tempList, SongFrg.SongNameComparator())
        // Any other selectedMenuId leaves the loaded songs unused.
        when (fragment.selectedMenuId) {
            R.id.appnd_play -> {
                // Skipped when the fragment has no context, as when it is detached; a null
                // musicService also skips the call through ?.
                if (fragment.context != null)
                    fragment.musicService?.enqueueSongs(tempList)
            }
            R.id.shuffle_all_song -> {
                if (fragment.context != null)
                    fragment.musicService?.playShuffled(tempList)
            }
            R.id.share -> {
                val provider = FileProvider()
                fragment.context?.let { provider.shareSongs(it, tempList) }
            }
            R.id.play_all -> {
                // requireActivity throws when the fragment is detached, so the context is checked
                // first.
                if (fragment.context != null)
                    // Index 0 starts playback at the first song of the name-sorted list.
                    fragment.musicService?.playSongs(
                        fragment.requireActivity(),
                        tempList, 0
                    )
            }
            R.id.play_next -> {
                if (fragment.context != null)
                    fragment.musicService?.insertSongsAfterCurrent(tempList)
            }
        }
    }

}
