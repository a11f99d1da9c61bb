/*
 * Three playlists are loaded into the adapter, and each position is bound into its own holder
 * created under a plain FrameLayout parent. The test then reads the holder's name text and
 * indicator visibility for each row.
 */
package com.cyvero.gsplayer.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.adapter.vholder.PlaylistHolder;
import com.cyvero.gsplayer.model.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The playlist rows: reserved table keys get their localized title, and only row 0 shows the indicator. */
@RunWith(RobolectricTestRunner.class)
public class AdapterPlaylistTest {

    @Test
    public void reservedNamesAreLocalizedAndOnlyTheFirstRowIsMarked() {
        Context context = RuntimeEnvironment.getApplication();
        AdapterPlaylist adapter = new AdapterPlaylist(context, false, null);
        // The first two playlists use the same string for key and name. The third has a name that
        // differs from its key, so its row must show the stored name "Road trip" unchanged.
        adapter.setPlaylists(new ArrayList<>(Arrays.asList(
                new Playlist(1, "DEFAULT_FAVORITE", "DEFAULT_FAVORITE", null),
                new Playlist(2, "TABLE_MOST_PLAYING", "TABLE_MOST_PLAYING", null),
                new Playlist(3, "P1700000000", "Road trip", null))));
        FrameLayout parent = new FrameLayout(context);

        String[] expected = {
                context.getString(R.string.favorite_song),
                context.getString(R.string.favorite_most_playing),
                "Road trip"};
        for (int position = 0; position < expected.length; position++) {
            // Each position gets a freshly created holder, so nothing left from an earlier bind
            // can affect the checked texts. The cast relies on view type 0 producing a
            // PlaylistHolder.
            PlaylistHolder holder = (PlaylistHolder) adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            assertEquals(expected[position], holder.getNameText().getText().toString());
            // Position 0 expects VISIBLE, and positions 1 and 2 expect INVISIBLE, not GONE.
            assertEquals(position == 0 ? View.VISIBLE : View.INVISIBLE,
                    holder.getIndicatorView().getVisibility());
        }
    }
}
