/*
 * Shows a checkable list of albums, each row with its name, a checkbox and album art, and keeps
 * track of which albums are ticked. The public albums list supplies the rows and is filled from
 * outside the adapter. unblockedAlbums holds the ticked albums and is shared by the adapter and
 * its view holders. Tapping a row flips its checkbox through toggleAlbum, which updates
 * unblockedAlbums and tells the OnBlockAlbumChangeSize listener whether anything is selected.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.Album;

import java.util.ArrayList;

public class AdapterUnblockAlbums extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<Album> unblockedAlbums = new ArrayList<>();
    /**
     * Called on every toggle without a null check, so it must be non-null.
     */
    public OnBlockAlbumChangeSize listener;

    public AdapterUnblockAlbums(Context context, OnBlockAlbumChangeSize listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_unblock_folder,parent,false);
        BlockFolderViewHolder viewHolder = new BlockFolderViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockFolderViewHolder viewHolder = (BlockFolderViewHolder) holder;
        Album album = albums.get(position);
        viewHolder.tvFolder.setText(album.albumName);

        // Holders are recycled, so the checkbox is set on every bind from list membership;
        // otherwise a reused row would keep the tick of its previous album.
        viewHolder.ckbUnlock.setChecked(unblockedAlbums.contains(album));
        viewHolder.itemView.setOnClickListener(v -> {
            viewHolder.toggleAlbum(album, v);
        });

        // The art URI is the albumart content URI with album.id appended; if loading fails,
        // default_album is shown.
        Glide.with(context)
                .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album.id))
                .error(R.drawable.default_album)
                .into(viewHolder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class BlockFolderViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131364460) public TextView tvFolder;
        @BindView(2131362062) public CheckBox ckbUnlock;
        @BindView(2131362975) public ImageView imgThumb;
        public BlockFolderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void toggleAlbum(Album album, View v){

            ckbUnlock.setChecked(!ckbUnlock.isChecked());
            if (ckbUnlock.isChecked()){
                unblockedAlbums.add(album);
            }else {
                unblockedAlbums.remove(album);
            }
            // Reports whether the set is non-empty after the change: ticking one album gives size
            // 1 and true, and unticking it again gives size 0 and false.
            listener.onSelectionChanged(unblockedAlbums.size()>0);
        }
    }


    public interface OnBlockAlbumChangeSize {
        void onSelectionChanged(boolean isHasSelected);
    }
}
