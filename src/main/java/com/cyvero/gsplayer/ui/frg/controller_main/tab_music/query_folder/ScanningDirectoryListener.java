/*
 * Declares a listener type that has no methods to implement.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder;

public interface ScanningDirectoryListener {
}
