/*
 * Fills the three view fields of an album row holder by finding tv_folder, ckb_unlock and
 * img_thumb in the row view and casting them to TextView, CheckBox and ImageView. The quoted field
 * names are used in the error raised when a required view is missing. unbind does nothing, so the
 * fields stay set.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvero.gsplayer.R;

public class AdapterUnblockAlbums$BlockFolderViewHolder_ViewBinding implements Unbinder {

   public AdapterUnblockAlbums$BlockFolderViewHolder_ViewBinding(AdapterUnblockAlbums.BlockFolderViewHolder target, View source) {
      target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tv_folder, "field 'tvFolder'", TextView.class);
      target.ckbUnlock = Utils.findRequiredViewAsType(source, R.id.ckb_unlock, "field 'ckbUnlock'", CheckBox.class);
      target.imgThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
   }

   @Override
   public void unbind() {
   }
}
