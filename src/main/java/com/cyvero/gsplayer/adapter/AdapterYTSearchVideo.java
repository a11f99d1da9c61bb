/*
 * Shows search results as a RecyclerView list with one row per AudioExtract in the public extracts
 * list, where a null entry is drawn as a progress row instead. getItemViewType picks type 1 or 0,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only result rows
 * with the title, the formatted duration and uploader, and a Glide-loaded thumbnail. A tap on a
 * result row reaches the selection listener through ItemHolder.onItemClick. The class makes no
 * notify calls, so whoever changes extracts must tell the adapter itself.
 */
package com.cyvero.gsplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.AudioExtract;
import com.cyvero.gsplayer.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterYTSearchVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the owner of each Glide thumbnail request.
     */
    public Context context;
    public OnLoadMoreListener loadMoreListener;
    public OnSearchOnlineItemSelected itemSelectedListener;
    public boolean hasMore = true;
    /**
     * Rows in display order; its size is the item count, and it may hold null entries for progress
     * rows.
     */
    public ArrayList<AudioExtract> extracts = new ArrayList<>();

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnSearchOnlineItemSelected {
        void onSearchItemSelected(AudioExtract audioExtract, int position);
    }


    public AdapterYTSearchVideo(Context context, OnSearchOnlineItemSelected onItemSelected, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.itemSelectedListener = onItemSelected;
        this.loadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemCount() {
        return extracts.size();
    }

    // A null entry marks the loading row at the end of the list
    @Override
    public int getItemViewType(int position) {
        // Type 1 means a result row and 0 the progress row; onCreateViewHolder depends on exactly
        // these two values.
        return extracts.get(position) != null ? 1 : 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the loading layout.
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_search, parent, false));
        } else return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows show a fixed layout and need no data, so only result holders are filled.
        if (holder instanceof ItemHolder) {
            ItemHolder audioItemHolder = (ItemHolder) holder;
            AudioExtract extract = extracts.get(position);
            audioItemHolder.titleView.setText(extract.title);
            audioItemHolder.subtitleView.setText(AppUtils.INSTANCE.formatDuration(extract.duration) + " - " + extract.uploader);
            // Glide ties the load to context and replaces any earlier request on this reused
            // ImageView, so a recycled row does not show a stale thumbnail.
            Glide.with(this.context).load(extract.thumbnailUrl).into(audioItemHolder.thumbnailView);

            // The listener is set again on every bind, so a recycled holder reports the extract
            // and position from its latest bind.
            audioItemHolder.itemView.setOnClickListener(view -> audioItemHolder.onItemClick(extract, position,view));

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressIndicator;
        public ProgressViewHolder(View v) {
            super(v);
            progressIndicator = v.findViewById(R.id.item_loading_indicator);
        }
    }

    /**
     * Non-static, so onItemClick can reach the adapter's itemSelectedListener.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView thumbnailView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_youtube_search_title);
            thumbnailView = itemView.findViewById(R.id.item_youtube_search_thumbnail);
            subtitleView = itemView.findViewById(R.id.item_channel);

        }

        public void onItemClick(AudioExtract audioExtract, int position, View view) {
            // With no listener set, taps on result rows are ignored.
            if (itemSelectedListener != null)
                itemSelectedListener.onSearchItemSelected(audioExtract, position);
        }

    }


}
