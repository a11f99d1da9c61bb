/*
 * Handles a tap on one artist's popup menu. It records the chosen id on the fragment, then acts on
 * the artist and on the list position captured when the menu was built. The actions are: open the
 * favourite-adding screen, have the fragment load the artist's songs, hide the artist, create a
 * home-screen shortcut, or toggle a pin. Hiding and pinning both work through DAOs held by the
 * fragment.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.content.ContentUris
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import android.provider.MediaStore
import android.content.pm.ShortcutManager
import androidx.core.graphics.drawable.toBitmap
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.ui.activity.addsong.AddSongFavoriteAct
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity

class ArtistMoreMenuListener(
    private val fragment: ArtistFrg, private val artist : Artist,private val position: Int
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // This is stored on every click, even for ids no branch handles. The five song actions
        // below share one call, so this field is the only thing here that tells them apart.
        fragment.selectedMenuId = item.itemId
        when (item.itemId){
            R.id.menu_add_favourite-> {
                val intent = Intent(fragment.requireContext(), AddSongFavoriteAct::class.java)
                intent.putExtra("ARTIST_DATA", artist)
                fragment.startActivity(intent)
            }

            R.id.menu_play_listen_immediately, R.id.menu_play_artist, R.id.menu_play_next, R.id.menu_add_to_queue, R.id.menu_add_to_play_list -> {
                fragment.loadArtistSongs(artist)
            }

            // ==== HIDE ====
            R.id.menu_hide->{
                // position indexes the adapter list as it was when the menu opened. Removing that
                // row shifts every later row down by one.
                fragment.artistAdapter!!.artists.removeAt(position)
                fragment.artistAdapter!!.notifyItemRangeRemoved(position, 1)

                // This rebinds from the removed index onward so the shifted rows refresh. For
                // example, hiding index 2 of 6 rebinds starting at 2, with a count of 5.
                fragment.artistAdapter!!.notifyItemRangeChanged(position, fragment.artistAdapter!!.artists.size)

                // This persists the hide, so it outlasts the in-memory removals above and below.
                fragment.appBlockDao!!.insertArtistHidden(artist)

                // Loại bỏ khỏi loadedArtists
                fragment.loadedArtists.remove(artist)

                // The runnable runs on its own plain thread, so this method returns without
                // waiting for it.
                val thread = Thread(BlockArtistRefresh)
                thread.start()
            }

            R.id.menu_add_to_home_screen->{
                val context = fragment.requireContext()
                val shortLabel = artist.name
                // The same string serves as the MediaStore query argument, the shortcut id and an
                // intent extra. Pinning the same artist again therefore reuses the same shortcut
                // id.
                val artistId    = artist.id.toString()
                val shortcutIntent = Intent(context.applicationContext, PlashActivity::class.java)
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                shortcutIntent.putExtra("SHORTCUT_ARTIST_ID", artistId)
                shortcutIntent.putExtra("SHORTCUT_ARTIST_NAME", shortLabel)
                shortcutIntent.action = "com.android.launcher.action.INSTALL_SHORTCUT"

                // The album id of one of the artist's songs is appended to the album art uri; if no
                // art is found, the default artist drawable is used instead.
                var bitmap: Bitmap? = runCatching { val albumId = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.ALBUM_ID), "${MediaStore.Audio.Media.ARTIST_ID}=?", arrayOf(artistId), null)!!.use { c -> c.moveToFirst(); c.getLong(0) }; MediaStore.Images.Media.getBitmap(context.contentResolver, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)) }.getOrNull()

                // The block above yields null on any failure inside runCatching. That includes a
                // null cursor, an empty cursor whose getLong throws, or unreadable art.
                bitmap = bitmap ?: context.getDrawable(R.drawable.default_artist)!!.toBitmap()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val icon = Icon.createWithBitmap(bitmap)
                    val shortcut: ShortcutInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        ShortcutInfo.Builder(context, artistId)
                            .setShortLabel(shortLabel)
                            .setLongLabel(shortLabel)
                            .setIcon(icon)
                            .setIntent(shortcutIntent)
                            .build()
                    } else {
                        null
                    }

                    // If adding the dynamic shortcut fails, the error is swallowed and the pin
                    // request below still runs.
                    runCatching { context.getSystemService(ShortcutManager::class.java).addDynamicShortcuts(listOf(shortcut!!)) }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // With a null callback, the launcher's answer to the pin request is not
                        // reported back.
                        context.getSystemService(ShortcutManager::class.java).requestPinShortcut(shortcut!!, null)
                    }

                } else {
                    // Below API 26 the shortcut is requested by broadcast instead. That path
                    // always uses the default drawable as its icon, not the bitmap loaded above.
                    val legacy = Intent("com.android.launcher.action.INSTALL_SHORTCUT").apply {
                        putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                        putExtra(Intent.EXTRA_SHORTCUT_NAME, shortLabel)
                        putExtra("duplicate", false)
                        putExtra(
                            Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(context, R.drawable.default_artist)
                        )
                    }
                    context.sendBroadcast(legacy)
                }
            }

            R.id.menu_pin_to_top->{
                // If appPinDao is null, no pin changes, but the list is still reloaded.
                fragment.appPinDao?.let {
                    if (it.isArtistPinned(artist)) {
                        fragment.appPinDao?.removeArtist(artist)
                    }else{
                        fragment.appPinDao?.insertArtist(artist)
                    }
                }
                fragment.reloadArtists()
            }
        }
        // True is returned for every id, including ones with no branch, so the click always counts
        // as handled.
        return true
    }
}
