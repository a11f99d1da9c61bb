/*
 * Receives delete taps and item taps, with list position, on stored keyword history entries.
 */
package com.cyvero.gsplayer.callback;

import com.cyvero.gsplayer.model.KeywordHistory;

public interface CallbackOnItemHistoryClickListener {

    void onHistoryDeleteClick(KeywordHistory keyword);

    void onHistoryItemClick(int position, KeywordHistory keyword);
}
