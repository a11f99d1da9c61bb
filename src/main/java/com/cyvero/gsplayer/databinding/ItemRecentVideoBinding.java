/*
 * ViewBinding for a recent-video row. It offers only bind, so callers inflate the layout
 * themselves and pass in its root. bind looks up imgThumb, then viewMore. It throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.cyvero.gsplayer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvero.gsplayer.R;

/**
 * Binding for item_recent_video: a FrameLayout root holding the thumbnail and the "more" overlay.
 */
public final class ItemRecentVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final View viewMore;

  public ItemRecentVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgThumb,
      @NonNull View viewMore) {
    this.rootView = rootView;
    this.imgThumb = imgThumb;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentVideoBinding bind(@NonNull View rootView) {
    // Records the id currently looked up, so the throw below names whichever view was missing.
    int id;
    missingId: {
      id = R.id.imgThumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.viewMore;
      // Fetched as a plain View, so any view type with this id is accepted.
      View viewMore = rootView.findViewById(id);
      if (viewMore == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException.
      return new ItemRecentVideoBinding((FrameLayout) rootView, imgThumb, viewMore);
    }
    // Only reached through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
