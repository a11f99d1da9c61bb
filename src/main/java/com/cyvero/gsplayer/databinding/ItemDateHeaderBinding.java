package com.cyvero.gsplayer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a date header row. It holds the root layout and the header text view, and neither
 * may be null.
 */
public final class ItemDateHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDateHeader;

  public ItemDateHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDateHeader) {
    this.rootView = rootView;
    this.tvDateHeader = tvDateHeader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
