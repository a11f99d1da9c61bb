/*
 * Binds the folder holder: the constructor looks up a required TextView in the source view, with
 * "field 'tvFolder'" as the name used if it is missing, and never stores it in the target.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdapterUnblockFolder$BlockFolderViewHolder_ViewBinding implements Unbinder {

   public AdapterUnblockFolder$BlockFolderViewHolder_ViewBinding(AdapterUnblockFolder$BlockFolderViewHolder target, View source) {
      TextView tvFolder = Utils.findRequiredViewAsType(source, 2131364460, "field 'tvFolder'", TextView.class);
      // Binding into this holder always fails.
      throw new NullPointerException();
   }

   @Override
   public void unbind() {
   }
}
