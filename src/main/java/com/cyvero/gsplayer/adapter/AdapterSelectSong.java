/*
 * Lists songs as checkable rows and tracks which ones the user has picked. The picks are kept two
 * ways: the Song.selected flag on each item and the selectedSongs list. A row tap goes through
 * SelectSongViewHolder.toggleSong, which flips the flag and the checkbox together and then updates
 * the list. After each tap, the listener's select-all flag and icon are refreshed. The listener
 * must be an AddSongFavoriteAct, because toggleSong casts it to that class. selectAll and
 * replaceSongs rewrite the data and then redraw every row.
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

public class AdapterSelectSong extends RecyclerView.Adapter {
    public final ArrayList<Song> songs = new ArrayList<>();
    public final ArrayList<Song> selectedSongs = new ArrayList<>();
    public final Context context;
    public final OnClickSelectSongListener listener;

    public AdapterSelectSong( Context context, OnClickSelectSongListener listener) {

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

        // The last row gets 170 pixels of bottom padding. Every other row is reset to zero,
        // because recycled holders would otherwise keep the padding from an earlier last-row
        // binding.
        if (position == songs.size() - 1) {
            viewHolder.parentLayout.setPadding(0, 0, 0, 170);
        } else {
            viewHolder.parentLayout.setPadding(0, 0, 0, 0);
        }

        // Set from the model on every bind so a recycled holder does not show the previous song's
        // checkbox state.
        viewHolder.ckbSelectSong.setChecked(songResponse.selected);
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songResponse.albumId);

        Glide.with(context).load(albumArtUri).error(R.drawable.default_song).into(viewHolder.imgThumb);
        viewHolder.tvTitle.setText(songResponse.title);
        // duration is stored as text and must hold an integer, or parseInt throws
        // NumberFormatException. The label reads as the formatted duration, then " - ", then the
        // artist.
        String duration =AppUtils.INSTANCE.formatDuration(Integer.parseInt(songResponse.duration))+" - "+songResponse.artist;
        viewHolder.tv_duration.setText(duration);

        // The click handler captures this binding's song, and rebinding the holder replaces the
        // handler.
        viewHolder.itemView.setOnClickListener(view -> viewHolder.toggleSong(songResponse,view));

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


    @SuppressLint("NonConstantResourceId")
    public class SelectSongViewHolder extends  RecyclerView.ViewHolder {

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
        public void toggleSong(Song songResponse,View view) {
            // Both lines read the checkbox before it changes, so selected ends up equal to the new
            // checked state. For example, an unchecked box gives selected = true and then sets the
            // box to checked.
            songResponse.selected = !ckbSelectSong.isChecked();
            ckbSelectSong.setChecked(!ckbSelectSong.isChecked());

            // The checkbox has just been flipped, so this branch follows the new state. remove
            // drops one matching entry, found by equals.
            if (ckbSelectSong.isChecked()) {
                selectedSongs.add(songResponse);
            } else {
                selectedSongs.remove(songResponse);
            }
            if(listener !=null){
                // With an empty list, containsAll is true and marks everything as selected.
                boolean isSelectAll = selectedSongs.containsAll(songs);
                ((AddSongFavoriteAct) listener).allSelected = isSelectAll;
                ((AddSongFavoriteAct) listener).ckbSelectAll.setImageResource(isSelectAll ? R.drawable.checkbox_on : R.drawable.checkbox_off);

            }

        }

    }

    /**
     * Copies the given items into this adapter's own list. selectedSongs and each song's selected
     * flag are left untouched.
     */
    public void replaceSongs(ArrayList<Song> songArrayList){
        songs.clear();
        songs.addAll(songArrayList);
        notifyDataSetChanged();
    }
    /**
     * Has no methods; toggleSong casts the listener to AddSongFavoriteAct to reach its fields.
     */
    public interface OnClickSelectSongListener {

    }

    /**
     * Sets every flag first, then makes selectedSongs either a full copy of songs or empty.
     * Redrawing then shows the new flags in the checkboxes.
     */
    public  void selectAll(boolean isSelect){
        for (int i=0;i<songs.size();i++){
            songs.get(i).selected = isSelect;
        }
        if (isSelect) {
            selectedSongs.clear();
            selectedSongs.addAll(songs);
        } else {
            selectedSongs.clear();
        }
        notifyDataSetChanged();
    }
}
