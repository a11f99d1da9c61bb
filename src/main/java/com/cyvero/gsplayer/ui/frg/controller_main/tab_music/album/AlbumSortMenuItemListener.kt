/*
 * Handles the album sort popup, which has two groups: direction (ascending or descending) and key
 * (name, tracks, year or artist). Each handled choice saves its menu id to pref. It then reads the
 * other group's checked item from sortPopupMenu and re-sorts pinnedAlbums and albums in place.
 * Finally it plays the layout animation and passes both lists to the adapter.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Album

class AlbumSortMenuItemListener(private val albumsFrg: AlbumsFrg) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        // The tapped item is checked first, but each branch reads only the other group's checked
        // item to find the companion setting.
        item.isChecked = true
        when (item.itemId) {
            R.id.album_orderby_ascending -> {
                // The menu resource id itself is stored under ALBUM_ORDER_BY, and the key choice
                // is stored separately under ALBUM_SORT_BY.
                albumsFrg.pref.putInt("ALBUM_ORDER_BY",R.id.album_orderby_ascending)
                // The !! requires sortPopupMenu to be built and to contain these items before this
                // listener runs.
                if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_name)!!.isChecked) {
                    // compareBy treats a null key as smallest, so albums with a null albumName
                    // come first when ascending.
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.albumName })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.albumName })
                }
                else if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_tracks)!!.isChecked) {
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.trackCount })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.trackCount })
                }
                else if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_artist)!!.isChecked) {
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.artistName })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.artistName })
                }
                else {
                    // Year is the fallback when none of name, tracks or artist is checked.
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.year })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.year })
                }


            }
            // This mirrors the ascending branch, and compareByDescending places null keys last.
            R.id.album_orderby_decending -> {
                albumsFrg.pref.putInt("ALBUM_ORDER_BY", R.id.album_orderby_decending)
                if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_name)!!.isChecked) {
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.albumName })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.albumName })
                } else if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_tracks)!!.isChecked) {
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.trackCount })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.trackCount })
                } else if (albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_sortby_artist)!!.isChecked) {
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.artistName })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.artistName })
                } else {
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.year })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.year })
                }
            }
            R.id.album_sortby_name -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_name)
                // Only a checked ascending item gives ascending order; otherwise, including when
                // neither direction is checked, the lists are sorted descending.
                if(albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.albumName })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.albumName })
                }
                else{
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.albumName })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.albumName })
                }

            }
            R.id.album_sortby_tracks -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_tracks)
                if(albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.trackCount })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.trackCount })
                }
                else{
                    // Unlike the other descending branches, this one uses two comparator objects
                    // with identical code, one for each list.
                    albumsFrg.pinnedAlbums.sortWith(AlbumSortComparator7)
                    albumsFrg.albums.sortWith(AlbumSortComparator8)
                }
            }
            R.id.album_sortby_year ->{
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_year)
                if(albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    albumsFrg.pinnedAlbums.sortWith(compareBy<Album> { it.year })
                    albumsFrg.albums.sortWith(compareBy<Album> { it.year })
                }
                else{
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.year })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.year })
                }
            }
            R.id.album_sortby_artist -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_artist)
                if(albumsFrg.sortPopupMenu?.menu?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    // For ascending by artist, the pinned list uses AlbumSortComparator9 while the
                    // main list uses compareBy.
                    albumsFrg.pinnedAlbums.sortWith(AlbumSortComparator9)
                    albumsFrg.albums.sortWith(compareBy<Album> { it.artistName })
                }
                else{
                    albumsFrg.pinnedAlbums.sortWith(compareByDescending<Album> { it.artistName })
                    albumsFrg.albums.sortWith(compareByDescending<Album> { it.artistName })
                }
            }
            else -> return true
        }
        // This is reached after every handled id, so any sort choice replays the animation before
        // the adapter gets the re-sorted lists.
        albumsFrg.playLayoutAnimation()
        // The pinned list is passed first and the main album list second.
        albumsFrg.albumAdapter.updateAlbums(albumsFrg.pinnedAlbums,albumsFrg.albums)
        return true
    }
}
