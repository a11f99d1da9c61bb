/*
 * Mutable value holding one isNewPlaylist flag; two instances are equal exactly when their flags
 * match.
 */
package com.cyvero.gsplayer.eventbus;

public final class NewPlaylistCreated {
    public boolean isNewPlaylist;

    public NewPlaylistCreated(boolean isNewPlaylist) {
        super();
        this.isNewPlaylist = isNewPlaylist;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof NewPlaylistCreated ? this.isNewPlaylist ==
                ((NewPlaylistCreated)object).isNewPlaylist : false;
    }

    @Override
    public int hashCode() {
        // Hash is 1 for true and 0 for false, so equal instances always hash alike.
        return this.isNewPlaylist ? 1 : this.isNewPlaylist ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("NewPlaylistCreated(isNewPlaylist=").append(this.isNewPlaylist).append(")").toString();
    }
}
