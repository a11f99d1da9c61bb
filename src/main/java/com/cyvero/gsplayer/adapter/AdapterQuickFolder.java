/*
 * RecyclerView adapter that shows a row of folder names, with the last row colored differently
 * from the gray rows before it. A click travels from the row's view holder to the listener, which
 * has to be a FragmentQueryFolder. removeLastItem drops the trailing folder and rebinds every row
 * so that the new last row gets the highlight color.
 */
package com.cyvero.gsplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.Folder;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.FragmentQueryFolder;

import java.util.ArrayList;

public class AdapterQuickFolder extends RecyclerView.Adapter {
    /**
     * Used only to get a LayoutInflater in onCreateViewHolder.
     */
    public Context context;

    /**
     * Public and filled by callers; apart from removeLastItem, any change to the list needs a
     * notify call from the caller before the rows refresh.
     */
    public ArrayList<Folder> items = new ArrayList<>();

    /**
     * When null, clicks are ignored; otherwise it is cast to FragmentQueryFolder on each click.
     */
    public AdapterQuickFolder.OnQuickFolderClick listener;

    /**
     * Declares no methods, so clicks reach the listener through the cast in onItemClick.
     */
    public interface OnQuickFolderClick {
    }

    public AdapterQuickFolder(Context context, AdapterQuickFolder.OnQuickFolderClick listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row layout's own layout params take effect.
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_folder, parent, false);
        return new QuickFolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuickFolderViewHolder quickFolderViewHolder = (QuickFolderViewHolder) holder;
        Folder folder = items.get(position);

        int count = getItemCount(); // get item count
        // Color depends on being last: with 3 folders, position 2 gets -1 and positions 0 and 1
        // get gray. The else branch has to reset the color because recycled views keep whatever
        // color they had before.
        if (position == count - 1) quickFolderViewHolder.tvQuickItem.setTextColor(-1); // last item
        else quickFolderViewHolder.tvQuickItem.setTextColor(Color.GRAY);

        quickFolderViewHolder.tvQuickItem.setText(folder.name);

        // The lambda keeps the position and folder from this bind, and they are passed on with the
        // click.
        quickFolderViewHolder.tvQuickItem.setOnClickListener(v -> {
            quickFolderViewHolder.onItemClick(position, folder, v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<Folder> removeLastItem() {
        // Needs a non-empty list, since remove(-1) throws IndexOutOfBoundsException on an empty
        // one. Returns the same list object, now one item shorter.
        items.remove(items.size() - 1);
        notifyDataSetChanged();
        return items;
    }

    /* SUB CLASS */
    public class QuickFolderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.QuickFolderTextView)
        public TextView tvQuickItem;

        public QuickFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onItemClick(int position, Folder folder, View view) {
            // A non-null listener that isn't a FragmentQueryFolder makes this cast throw
            // ClassCastException.
            if (listener != null) {
                ((FragmentQueryFolder) listener).onQuickFolderClick(position, folder);
            }
        }
    }
}
