package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdapterUnblockAlbums$BlockFolderViewHolder_ViewBinding implements Unbinder {

   public AdapterUnblockAlbums$BlockFolderViewHolder_ViewBinding(AdapterUnblockAlbums.BlockFolderViewHolder target, View source) {
      target.tvFolder = Utils.c(source, 2131364460, "field 'tvFolder'", TextView.class);
      target.ckbUnlock = Utils.c(source, 2131362062, "field 'ckbUnlock'", CheckBox.class);
      target.imgThumb = Utils.c(source, 2131362975, "field 'imgThumb'", ImageView.class);
   }
}
