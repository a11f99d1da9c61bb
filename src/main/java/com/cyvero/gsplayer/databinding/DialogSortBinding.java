/*
 * ViewBinding for a sort dialog: a LinearLayout root, two TextView buttons and six nested
 * ItemSortBinding rows. inflate builds the layout and passes its root to bind. bind looks up each
 * required view by id in a fixed order. If any is missing, it throws a NullPointerException naming
 * the first missing id. Only when all eight are found are the included rows wrapped in
 * ItemSortBinding. All fields are final and set once in the constructor.
 */
package com.cyvero.gsplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvero.gsplayer.R;

/**
 * Binding for dialog_sort: the two buttons and six included item_sort rows (four sort keys, then
 * ascending and descending).
 */
public final class DialogSortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ItemSortBinding itemSortAsc;

  @NonNull
  public final ItemSortBinding itemSortDate;

  @NonNull
  public final ItemSortBinding itemSortDesc;

  @NonNull
  public final ItemSortBinding itemSortDuration;

  @NonNull
  public final ItemSortBinding itemSortSize;

  @NonNull
  public final ItemSortBinding itemSortTitle;

  /**
   * Only stores the views; bind is the path that guarantees none of them is null.
   */
  public DialogSortBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull ItemSortBinding itemSortAsc,
      @NonNull ItemSortBinding itemSortDate, @NonNull ItemSortBinding itemSortDesc,
      @NonNull ItemSortBinding itemSortDuration, @NonNull ItemSortBinding itemSortSize,
      @NonNull ItemSortBinding itemSortTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.itemSortAsc = itemSortAsc;
    this.itemSortDate = itemSortDate;
    this.itemSortDesc = itemSortDesc;
    this.itemSortDuration = itemSortDuration;
    this.itemSortSize = itemSortSize;
    this.itemSortTitle = itemSortTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout's root gets no LayoutParams from a parent, so its layout_
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards makes bind receive the layout's own root.
    // Attaching during inflate would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_sort, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each included row keeps the id of its include tag, so it is found by that id and bound as an
   * item_sort row.
   */
  @NonNull
  public static DialogSortBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.itemSortAsc;
      // Included rows are fetched as plain Views; ItemSortBinding.bind turns each into its row
      // binding below.
      View itemSortAsc = rootView.findViewById(id);
      if (itemSortAsc == null) {
        break missingId;
      }

      id = R.id.itemSortDate;
      View itemSortDate = rootView.findViewById(id);
      if (itemSortDate == null) {
        break missingId;
      }

      id = R.id.itemSortDesc;
      View itemSortDesc = rootView.findViewById(id);
      if (itemSortDesc == null) {
        break missingId;
      }

      id = R.id.itemSortDuration;
      View itemSortDuration = rootView.findViewById(id);
      if (itemSortDuration == null) {
        break missingId;
      }

      id = R.id.itemSortSize;
      View itemSortSize = rootView.findViewById(id);
      if (itemSortSize == null) {
        break missingId;
      }

      id = R.id.itemSortTitle;
      View itemSortTitle = rootView.findViewById(id);
      if (itemSortTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogSortBinding((LinearLayout) rootView, btnCancel, btnOk,
          ItemSortBinding.bind(itemSortAsc), ItemSortBinding.bind(itemSortDate),
          ItemSortBinding.bind(itemSortDesc), ItemSortBinding.bind(itemSortDuration),
          ItemSortBinding.bind(itemSortSize), ItemSortBinding.bind(itemSortTitle));
    }
    // getResourceName gives the full package:type/entry form, e.g. "com.cyvero.gsplayer:id/btnOk"
    // when btnOk is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
