/*
 * Immutable value holding one isShow flag, with equality and hash based on that flag.
 */
package com.cyvero.gsplayer.eventbus;

public final class ShowLyric {
    public final boolean isShow;

    public ShowLyric(boolean isShow) {
        super();
        this.isShow = isShow;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        // Unequal to null or any other type.
        return object instanceof ShowLyric ? this.isShow == ((ShowLyric)object).isShow : false;
    }

    @Override
    public int hashCode() {
        // 1 when isShow is true, 0 when false.
        return this.isShow ? 1 : this.isShow ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("ShowLyric(isShow=").append(this.isShow).append(")").toString();
    }
}
