/*
 * Feeds a list of suggestion strings to an AdapterView. Each row shows one string, and tapping its
 * text passes that string to the OnItemSuggestClicked listener. A null list counts as empty.
 */
package com.cyvero.gsplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvero.gsplayer.R;

import java.util.ArrayList;

public class SugestionsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> suggestions;
    public OnItemSuggestClicked listener;

    public SugestionsAdapter(Context context, ArrayList<String> suggestions, OnItemSuggestClicked listener) {

        this.context = context;
        this.suggestions = suggestions;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so getView is not called for it.
        return suggestions != null ? suggestions.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
         // Inflates a new row on each call, ignoring the view passed in. The null parent means the
         // item_search root's layout attributes are not applied.
         view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_search, null);
        TextView textView;
        textView = view.findViewById(R.id.tvTitle);
        textView.setText(suggestions.get(i));
        // The handler reads suggestions.get(i) when it is clicked, so it returns whatever sits at
        // that index at that time.
        textView.setOnClickListener(view1 -> listener.onSuggestionClicked(suggestions.get(i)));
        return view;
    }

    public interface OnItemSuggestClicked {
        void onSuggestionClicked(String suggestion);
    }
}
