package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvero.gsplayer.R;

/**
 * Binds the fragment's quick-folder list, folder list and empty-state text from its root view into
 * the fragment's fields by id and type, throwing an exception that names the field when a view is
 * missing.
 */
public class FragmentQueryFolder_ViewBinding implements Unbinder {
  public FragmentQueryFolder_ViewBinding(FragmentQueryFolder target, View source) {
    target.rvQuickFolder = Utils.findRequiredViewAsType(source, R.id.rv_quick_folder, 
        "field 'rvQuickFolder'", RecyclerView.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_folder, 
        "field 'rvFolder'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, 
        "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
