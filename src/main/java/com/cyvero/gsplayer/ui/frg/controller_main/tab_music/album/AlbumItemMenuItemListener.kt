/*
 * Handles the popup menu for one album in AlbumsFrg, where position is that album's index in the
 * adapter's list. Every click first stores the item id on the fragment and then branches on it.
 * The play and queue actions ask the fragment to load the album's songs. The shortcut action
 * builds a launcher shortcut that opens PlashActivity with the album id and name. The other
 * actions open the favorites screen, hide the album through the block DAO, or toggle its pinned
 * state.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import android.content.ContentUris
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import android.provider.MediaStore
import android.content.pm.ShortcutManager
import androidx.core.graphics.drawable.toBitmap
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.ui.activity.addsong.AddSongFavoriteAct
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity
import org.greenrobot.eventbus.EventBus

class AlbumItemMenuItemListener(private val albumsFrg: AlbumsFrg, private val album: Album, private val position: Int) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        // Save the menu action before doing anything else
        albumsFrg.selectedMenuItemId = item.itemId
        when (item.itemId) {
            R.id.song_menu_play_now, R.id.song_menu_play_next, R.id.song_menu_add_to_queue, R.id.song_menu_add_to_playlist, R.id.song_menu_play_duplicate -> {
                albumsFrg.loadAlbumSongs(album)
            }
            R.id.song_menu_add_to_shortcut -> {
                var info: ShortcutInfo? = null
                val context = albumsFrg.requireContext()
                val albumName = album.albumName
                // The album id as text serves as the shortcut id, so the same album always gets
                // the same id, and it is parsed back to a Long for the art URI.
                val shortcutId = album.id.toString()
                val intent = Intent(context.applicationContext, PlashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("SHORTCUT_ALBUM_ID", shortcutId)
                intent.putExtra("SHORTCUT_ALBUM_NAME", albumName)
                intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
                val albumIdValue = shortcutId.toLong()
                var bitmap = runCatching { MediaStore.Images.Media.getBitmap(
                    context.contentResolver,
                    ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumIdValue)
                ) }.getOrNull()
                if (bitmap == null) {
                    bitmap = context.getDrawable(R.drawable.default_album)!!.toBitmap()
                }
                // Pinned shortcut on newer systems, legacy launcher broadcast otherwise
                if (Build.VERSION.SDK_INT >= 26) {
                    val icon = Icon.createWithBitmap(bitmap)
                    if (Build.VERSION.SDK_INT >= 25) {
                        info = ShortcutInfo.Builder(context, shortcutId).setShortLabel(albumName).setLongLabel(albumName)
                            .setIcon(icon).setIntent(intent).build()
                        // Any failure in adding the dynamic shortcut is swallowed so that the pin
                        // request below still runs.
                        runCatching { context.getSystemService(ShortcutManager::class.java).addDynamicShortcuts(listOf(info!!)) }
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        // With a null callback, the launcher handles the pin confirmation and the
                        // app gets no result back.
                        context.getSystemService(ShortcutManager::class.java).requestPinShortcut(info!!, null)
                    }
                } else {
                    // On older systems the legacy launcher broadcast is used, and its icon is
                    // always the default_album resource rather than the bitmap loaded above.
                    val installIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    installIntent.putExtra("android.intent.extra.shortcut.INTENT", intent)
                    installIntent.putExtra("android.intent.extra.shortcut.NAME", albumName)
                    installIntent.putExtra("duplicate", false)
                    installIntent.putExtra(
                        "android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(context, R.drawable.default_album)
                    )
                    context.sendBroadcast(installIntent)
                }
            }
            R.id.song_menu_add_to_favorite -> {
                val intent = Intent(albumsFrg.requireContext(), AddSongFavoriteAct::class.java)
                intent.putExtra("ALBUM_DATA", album)
                albumsFrg.startActivity(intent)
            }
            R.id.song_menu_remove -> {
                // The album is recorded in blockAlbumDao and removed from both in-memory lists,
                // the adapter's by index and the fragment's by value, so position must still match
                // the adapter list.
                albumsFrg.blockAlbumDao.insertAlbum(album)
                albumsFrg.albumAdapter.albums.removeAt(position)
                albumsFrg.albums.remove(album)
                EventBus.getDefault().post(RefreshData(true))
            }
            R.id.menu_pin -> {
                // When pinAlbumDao is null, the check yields null rather than true and both calls
                // are skipped, but refreshAlbums still runs.
                if (albumsFrg.pinAlbumDao?.isAlbumPinned(album) == true) albumsFrg.pinAlbumDao?.deleteAlbum(album) else albumsFrg.pinAlbumDao?.insertAlbum(
                    album
                )
                albumsFrg.refreshAlbums()
            }
        }

        // True is returned for every item, including unmatched ids, so the click is always
        // consumed.
        return true
    }
}
