/*
 * Pairs the folder and song row kinds with the int codes 0 and 1.
 */
package com.cyvero.gsplayer.adapter;

public enum ViewType {
    TYPE_FOLDER(0),
    TYPE_SONG(1);

    public final int type;

    ViewType(int type) {
        this.type = type;
    }
}
