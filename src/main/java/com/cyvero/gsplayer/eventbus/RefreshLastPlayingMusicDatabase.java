/*
 * Mutable value holding one isRefresh flag; equality and hash come from that flag alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshLastPlayingMusicDatabase {
    public boolean isRefresh;

    public RefreshLastPlayingMusicDatabase(boolean isRefresh) {
        super();
        this.isRefresh = isRefresh;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof RefreshLastPlayingMusicDatabase ? this.isRefresh ==
                ((RefreshLastPlayingMusicDatabase)object).isRefresh : false;
    }

    @Override
    public int hashCode() {
        // Hash is 1 for true, 0 for false, and follows the public field if it is reassigned.
        return this.isRefresh ? 1 : this.isRefresh ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("RefreshLastPlayingMusicDatabase(isRefresh=").append(this.isRefresh).append(")").toString();
    }
}
