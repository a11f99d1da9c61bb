/*
 * Shows a checkable list of artists so the user can pick which ones to unblock. The caller fills
 * the artists list, and each bind draws the artist's name, its checkbox state and an album-art
 * thumbnail. Tapping a row flips its checkbox, adds the artist to or removes it from
 * unlockedArtists, and tells the listener whether anything is selected. The selection lives in the
 * adapter, not in the views, so it stays correct when rows are recycled.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.Artist;

import java.util.ArrayList;

public class AdapterUnblockArtist extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Artist> artists = new ArrayList<>();
    /**
     * Artists chosen for unblocking; contains and remove match entries through Artist.equals, and
     * this list alone decides each checkbox's state.
     */
    public ArrayList<Artist> unlockedArtists = new ArrayList<>();
    public OnBlockArtistChangeSize listener;

    public AdapterUnblockArtist(Context context,OnBlockArtistChangeSize listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_unblock_folder,parent,false);
        return new BlockFolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BlockFolderViewHolder blockFolderViewHolder = (BlockFolderViewHolder) holder;

        final Artist artist = artists.get(position);

        blockFolderViewHolder.tvFolder.setText(artist.name);

        // Reset on every bind, because a recycled holder still carries the checked state of the
        // row it showed before.
        blockFolderViewHolder.ckbUnlock.setChecked(unlockedArtists.contains(artist));

        blockFolderViewHolder.itemView.setOnClickListener(v -> blockFolderViewHolder.toggleUnlock(artist, v));

        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        Uri uri = ContentUris.withAppendedId(sArtworkUri, artist.id);

        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.default_artist)
                .into(blockFolderViewHolder.imgThumb);
    }


    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class BlockFolderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_folder)
        public TextView tvFolder;
        @BindView(R.id.ckb_unlock)
        public CheckBox ckbUnlock;
        @BindView(R.id.img_thumb)
        public ImageView imgThumb;

        public BlockFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Flips the checkbox first and then reads it back, so the list follows the new state;
         * selecting one artist and then clearing it sends true, then false.
         */
        public void toggleUnlock(Artist artist, View v) {
            ckbUnlock.setChecked(!ckbUnlock.isChecked());
            if(ckbUnlock.isChecked()) {
                unlockedArtists.add(artist);
            }else {
                unlockedArtists.remove(artist);
            }
            listener.onChanged(unlockedArtists.size() > 0);
        }
    }

    public interface OnBlockArtistChangeSize {
        void onChanged(boolean isShowBtnUnblock);
    }
}
