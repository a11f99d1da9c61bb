package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.google.android.gms.internal.ads.zzgih
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Album

/**
 * Handles the album sort popup: an order item re-sorts by whichever sort key is checked, a sort
 * item re-sorts in whichever order is checked. Pinned and unpinned lists are sorted separately so
 * pinned albums stay ahead after the update.
 */
class AlbumSortMenuItemListener(private val albumsFrg: AlbumsFrg) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        // Checked first, so the branches below read the new state of this item's group before
        // re-sorting.
        item.isChecked = true
        when (item.itemId) {
            R.id.album_orderby_ascending -> {
                // Stores the menu item id as the preference value, so a saved value only stays
                // valid while that resource id is unchanged.
                albumsFrg.pref.putInt("ALBUM_ORDER_BY",R.id.album_orderby_ascending)
                // The `!!` throws if `sortMenu` or its menu is null, so this listener relies on
                // the menu still being attached when a click arrives.
                if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_name)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.albumName })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.albumName })
                }
                else if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_tracks)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.trackCount })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.trackCount })
                }
                else if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_artist)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.artistName })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.artistName })
                }
                else {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.year })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.year })
                }


            }
            R.id.album_orderby_decending -> {
                albumsFrg.pref.putInt("ALBUM_ORDER_BY", R.id.album_orderby_decending)
                if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_name)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.albumName })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.albumName })
                } else if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_tracks)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.trackCount })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.trackCount })
                } else if (albumsFrg.sortMenu?.b?.findItem(R.id.album_sortby_artist)!!.isChecked) {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.artistName })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.artistName })
                } else {
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.year })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.year })
                }
            }
            R.id.album_sortby_name -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_name)
                if(albumsFrg.sortMenu?.b?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.albumName })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.albumName })
                }
                else{
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.albumName })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.albumName })
                }

            }
            R.id.album_sortby_tracks -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_tracks)
                if(albumsFrg.sortMenu?.b?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.trackCount })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.trackCount })
                }
                else{
                    // Pinned and unpinned lists use two comparator objects that compare the same
                    // key here.
                    zzgih.p1(albumsFrg.pinnedAlbums, AlbumSortComparator7)
                    zzgih.p1(albumsFrg.albums, AlbumSortComparator8)
                }
            }
            R.id.album_sortby_year ->{
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_year)
                if(albumsFrg.sortMenu?.b?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    zzgih.p1(albumsFrg.pinnedAlbums, compareBy<Album> { it.year })
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.year })
                }
                else{
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.year })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.year })
                }
            }
            R.id.album_sortby_artist -> {
                albumsFrg.pref.putInt("ALBUM_SORT_BY",R.id.album_sortby_artist)
                if(albumsFrg.sortMenu?.b?.findItem(R.id.album_orderby_ascending)!!.isChecked){
                    // Only the ascending artist branch for pinned albums uses a separate
                    // comparator object.
                    zzgih.p1(albumsFrg.pinnedAlbums, AlbumSortComparator9)
                    zzgih.p1(albumsFrg.albums, compareBy<Album> { it.artistName })
                }
                else{
                    zzgih.p1(albumsFrg.pinnedAlbums, compareByDescending<Album> { it.artistName })
                    zzgih.p1(albumsFrg.albums, compareByDescending<Album> { it.artistName })
                }
            }
            else -> return true
        }
        // Runs after both lists are sorted, so the adapter receives them already in their new
        // order.
        albumsFrg.runLayoutAnimation()
        albumsFrg.albumAdapter.updateList(albumsFrg.pinnedAlbums,albumsFrg.albums)
        return true
    }
}
