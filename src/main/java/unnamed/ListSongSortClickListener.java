/*
 * Handles three ListSongAct actions chosen by kind: 0 shows the activity's popupHelper, 1 plays
 * everything listed, and 2 opens a sort menu. Play-all prefers the video list over the song list
 * and starts from index 0. The sort menu is a PopupMenu anchored to the btnSort view, created on
 * first use in the activity's sortPopupMenu field and reused on later clicks. Its menu resource
 * and item listener depend on whether a video folder or a YouTube favourites or recent list is
 * shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.ui.activity.list.ListSongSortVideoListener;
import com.cyvero.gsplayer.ui.activity.list.ListSongSortYoutubeListener;
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct;

public final class ListSongSortClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public ListSongSortClickListener(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((ListSongAct)this.activity).popupHelper.show();
                return;
            }
            default: {
                // Kinds 1 and 2 are handled in this nested switch; anything else throws a
                // NullPointerException.
                switch (this.kind) {
                    case 1: {
                        // Videos take priority when both lists have items. Songs play only when
                        // there are no videos, and a toast appears when both lists are empty.
                        if (!((ListSongAct)this.activity).videos.isEmpty()) {
                            // If videoService is null, the playlist is not set, but VideoPlayerAct
                            // is still started.
                            if (((ListSongAct)this.activity).videoService != null) {
                                ((ListSongAct)this.activity).videoService.setPlaylist(((ListSongAct) this.activity).videos, 0);
                            }
                            Intent intent = new Intent((Context)this.activity, VideoPlayerAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ((ListSongAct)this.activity).startActivity(intent);
                        }
                        else if (!((ListSongAct)this.activity).songs.isEmpty()) {
                            // With no musicService, nothing plays and no message is shown.
                            if (((ListSongAct)this.activity).musicService != null) {
                                ((ListSongAct)this.activity).musicService.playSongs((Activity)this.activity, ((ListSongAct) this.activity).songs, 0);
                            }
                        }
                        else {
                            ((ListSongAct)this.activity).showToastResource(R.string.nothing_to_play);
                        }
                        return;
                    }
                    case 2: {
                        // A non-null videoFolder selects the local video sort menu. Otherwise the
                        // isFavoriteYoutube and isRecentPlayYoutube flags decide between
                        // showPopupSort and the YouTube video menu.
                        if (((ListSongAct)this.activity).videoFolder != null) {
                            final TextView textView = (TextView)((ListSongAct)this.activity).findCachedView(R.id.btnSort);
                            // The menu is created once and stored on the activity, so later clicks
                            // reuse it. Because both branches share the sortPopupMenu field,
                            // whichever branch creates it first fixes its menu resource and
                            // listener.
                            if (((ListSongAct)this.activity).sortPopupMenu == null) {
                                ((ListSongAct)this.activity).sortPopupMenu = ((textView != null) ? new PopupMenu(((Context)this.activity), (View) textView) : null);
                                final PopupMenu sortPopupMenu = ((ListSongAct)this.activity).sortPopupMenu;
                                if (sortPopupMenu != null) {
                                    final MenuInflater inflater = sortPopupMenu.a();
                                    final PopupMenu sortPopupMenu2 = ((ListSongAct)this.activity).sortPopupMenu;
                                    inflater.inflate(R.menu.popup_sort_video, (sortPopupMenu2 != null) ? sortPopupMenu2.b : null);
                                }
                                final PopupMenu sortPopupMenu3 = ((ListSongAct)this.activity).sortPopupMenu;
                                if (sortPopupMenu3 != null) {
                                    // Menu item picks go to a ListSongSortVideoListener built
                                    // around this activity.
                                    sortPopupMenu3.e = ((PopupMenu.OnMenuItemClickListener)new ListSongSortVideoListener((ListSongAct)this.activity));
                                }
                            }
                            final PopupMenu sortPopupMenu4 = ((ListSongAct)this.activity).sortPopupMenu;
                            if (sortPopupMenu4 != null) {
                                sortPopupMenu4.b();
                            }
                        }
                        else if (!((ListSongAct)this.activity).isFavoriteYoutube && !((ListSongAct)this.activity).isRecentPlayYoutube) {
                            ((ListSongAct)this.activity).showPopupSort((TextView)((ListSongAct)this.activity).findCachedView(R.id.btnSort));
                        }
                        else {
                            // YouTube favourites and recent lists get the same on-demand menu,
                            // inflated from popup_sort_youtube_video, with
                            // ListSongSortYoutubeListener handling item picks.
                            final TextView textView2 = (TextView)((ListSongAct)this.activity).findCachedView(R.id.btnSort);
                            if (((ListSongAct)this.activity).sortPopupMenu == null) {
                                ((ListSongAct)this.activity).sortPopupMenu = ((textView2 != null) ? new PopupMenu(((Context)this.activity), (View) textView2) : null);
                                final PopupMenu sortPopupMenu5 = ((ListSongAct)this.activity).sortPopupMenu;
                                if (sortPopupMenu5 != null) {
                                    final MenuInflater inflater2 = sortPopupMenu5.a();
                                    final PopupMenu sortPopupMenu6 = ((ListSongAct)this.activity).sortPopupMenu;
                                    inflater2.inflate(R.menu.popup_sort_youtube_video, (sortPopupMenu6 != null) ? sortPopupMenu6.b : null);
                                }
                                final PopupMenu sortPopupMenu7 = ((ListSongAct)this.activity).sortPopupMenu;
                                if (sortPopupMenu7 != null) {
                                    sortPopupMenu7.e = ((PopupMenu.OnMenuItemClickListener)new ListSongSortYoutubeListener((ListSongAct)this.activity));
                                }
                            }
                            final PopupMenu sortPopupMenu8 = ((ListSongAct)this.activity).sortPopupMenu;
                            if (sortPopupMenu8 != null) {
                                sortPopupMenu8.b();
                            }
                        }
                        return;
                    }
                    default: {
                        throw null;
                    }
                }
            }
        }
    }
}
