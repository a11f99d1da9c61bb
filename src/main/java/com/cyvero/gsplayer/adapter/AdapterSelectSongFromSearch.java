/*
 * Shows search results as checkable song rows using the same layout as AdapterSelectSong. The
 * caller fills the public songs list directly, since no method here changes it. Tapping a row
 * flips that result's selected flag and checkbox. It then copies the choice onto every song with
 * the same path in the activity's main AdapterSelectSong and adds the result to, or removes it
 * from, that adapter's selectedSongs. The listener must be an AddSongFavoriteAct so that its
 * songAdapter can be reached. This path does not refresh the activity's select-all icon.
 */
package com.cyvero.gsplayer.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.ui.activity.addsong.AddSongFavoriteAct;
import com.cyvero.gsplayer.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterSelectSongFromSearch extends RecyclerView.Adapter {
    public final ArrayList<Song> songs = new ArrayList<>();
    public final Context context;
    public final OnSelectSearchSongListener listener;

    public AdapterSelectSongFromSearch(Context context, OnSelectSearchSongListener listener) {

        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_add_song, parent, false);
        return new SelectSongViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectSongViewHolder viewHolder = (SelectSongViewHolder) holder;
        Song songResponse = songs.get(position);

        // Restored on every bind so recycled holders match their song's flag.
        viewHolder.ckbSelectSong.setChecked(songResponse.selected);
        // Only the last result gets 170 pixels of bottom padding; other rows are reset because
        // holders are reused.
        if (position == songs.size() - 1) {
            viewHolder.parentLayout.setPadding(0, 0, 0, 170);
        } else {
            viewHolder.parentLayout.setPadding(0, 0, 0, 0);
        }

        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songResponse.albumId);

        Glide.with(context).load(albumArtUri).error(R.drawable.default_song).into(viewHolder.imgThumb);
        viewHolder.tvTitle.setText(songResponse.title);
        // parseInt throws if duration is not an integer string.
        String duration =AppUtils.INSTANCE.formatDuration(Integer.parseInt(songResponse.duration))+" - "+songResponse.artist;
        viewHolder.tv_duration.setText(duration);
        viewHolder.itemView.setOnClickListener(view -> viewHolder.toggleSong(songResponse, view));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


    @SuppressLint("NonConstantResourceId")
    public class SelectSongViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_thumb)
        public CircleImageView imgThumb;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_duration)
        public TextView tv_duration;
        @BindView(R.id.ckb_select_song)
        public CheckBox ckbSelectSong;
        @BindView(R.id.parentLayout)
        public ConstraintLayout parentLayout;

        public SelectSongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void toggleSong(Song songResponse, View view) {
            // The checkbox is read before it changes on the next line, so selected becomes the new
            // checked state.
            songResponse.selected = !ckbSelectSong.isChecked();
            ckbSelectSong.setChecked(!ckbSelectSong.isChecked());

            if (listener != null) {
                // Mirror the selection onto the matching song in the main list
                AddSongFavoriteAct activity = (AddSongFavoriteAct) listener;
                AdapterSelectSong adapter = activity.songAdapter;
                // Matches songs by path string, not by object. Every main-list song with an equal
                // path is updated, and each match adds or removes one entry.
                for (int i=0;i<adapter.songs.size();i++){
                    Song song = adapter.songs.get(i);
                    if (song.path.equals(songResponse.path)){
                        song.selected = songResponse.selected;
                        if (songResponse.selected){
                            // The object added is the search result's own Song, while the flag is
                            // copied onto the main-list match.
                            adapter.selectedSongs.add(songResponse);
                        }else{
                            adapter.selectedSongs.remove(songResponse);
                        }
                    }
                }
                // Redraws the main list so its checkboxes pick up the copied flags. This adapter's
                // own row was already updated by setChecked above.
                adapter.notifyDataSetChanged();

            }

        }

    }


    public interface OnSelectSearchSongListener {

    }

}
