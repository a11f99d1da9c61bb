/*
 * Fills the five view fields of an AdapterSelectSongFromSearch.SelectSongViewHolder from a
 * search-result row. Each view is found by its layout id and has its class checked before
 * assignment.
 */
package com.cyvero.gsplayer.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvero.gsplayer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterSelectSongFromSearch$SelectSongViewHolder_ViewBinding implements Unbinder {
  /**
   * A missing id or a view of the wrong class throws right away, with the quoted field name in the
   * message. The row therefore needs the same five ids as item_add_song.
   */
  public AdapterSelectSongFromSearch$SelectSongViewHolder_ViewBinding(AdapterSelectSongFromSearch.SelectSongViewHolder target,
      View source) {
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'",CircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'",TextView.class);
    target.ckbSelectSong = Utils.findRequiredViewAsType(source, R.id.ckb_select_song, "field 'ckbSelectSong'",CheckBox.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'",ConstraintLayout.class);
  }

  // Unbinder's one method; the holder keeps its views for its whole life, so nothing is released.
  @Override
  public void unbind() {
  }
}
