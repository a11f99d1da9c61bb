/*
 * A view holder with no fields; its protected constructor passes a null view to
 * RecyclerView.ViewHolder.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterUnblockFolder$BlockFolderViewHolder extends RecyclerView.ViewHolder {

   protected AdapterUnblockFolder$BlockFolderViewHolder() {
      super((View)null);
   }
}
