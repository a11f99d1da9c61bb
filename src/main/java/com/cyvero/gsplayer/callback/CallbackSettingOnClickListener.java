/*
 * Reports which settings row was tapped, by its position only.
 */
package com.cyvero.gsplayer.callback;

public interface CallbackSettingOnClickListener {
    void onSettingClicked(int position);
}
