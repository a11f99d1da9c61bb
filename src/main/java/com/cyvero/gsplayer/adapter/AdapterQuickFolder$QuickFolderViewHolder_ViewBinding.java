package com.cyvero.gsplayer.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvero.gsplayer.R;

public class AdapterQuickFolder$QuickFolderViewHolder_ViewBinding implements Unbinder {
    public AdapterQuickFolder$QuickFolderViewHolder_ViewBinding(AdapterQuickFolder.QuickFolderViewHolder viewHolder, View view) {
        // Looks up the view by QuickFolderTextView and casts it to TextView; the lookup message
        // names the field tvQuickItem.
        viewHolder.tvQuickItem = Utils.findRequiredViewAsType(view, R.id.QuickFolderTextView, "field 'tvQuickItem'", TextView.class);
    }

    // Unbinder's one method; the holder keeps its views for its whole life, so nothing is released.
    @Override
    public void unbind() {
    }
}
