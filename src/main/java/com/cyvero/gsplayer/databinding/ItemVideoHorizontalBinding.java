/*
 * ViewBinding for a horizontal video row with a ConstraintLayout root. inflate creates the layout
 * and passes its root to bind. bind fetches the more button, thumbnail, duration, size and title
 * in a fixed order. It throws a NullPointerException naming the first missing id, or returns a
 * binding holding all five.
 */
package com.cyvero.gsplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyvero.gsplayer.R;

/**
 * Binding for item_video_horizontal: thumbnail, title, size, duration and the more button under a
 * ConstraintLayout root.
 */
public final class ItemVideoHorizontalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  public ItemVideoHorizontalBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnMore,
      @NonNull ImageView imgThumb, @NonNull TextView tvDuration, @NonNull TextView tvSize,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.imgThumb = imgThumb;
    this.tvDuration = tvDuration;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoHorizontalBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Never attached here, so bind always receives this layout's own root.
    View root = inflater.inflate(R.layout.item_video_horizontal, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoHorizontalBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a failure it still names the view that was not found.
    int id;
    // A null lookup breaks out of this labelled block and falls through to the throw after it.
    missingId: {
      id = R.id.btnMore;
      ImageView btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ItemVideoHorizontalBinding((ConstraintLayout) rootView, btnMore, imgThumb, tvDuration,
          tvSize, tvTitle);
    }
    // Example: a layout without btnMore yields "com.cyvero.gsplayer:id/btnMore" in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
