/*
 * Immutable value holding one isRefresh flag; FavoriteVideoDaoDB.addFavoriteVideo posts one with
 * true on the default EventBus after inserting.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshFavoriteVideo {
    public final boolean isRefresh;

    public RefreshFavoriteVideo(boolean isRefresh) {
        super();
        this.isRefresh = isRefresh;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof RefreshFavoriteVideo ? this.isRefresh ==
                ((RefreshFavoriteVideo)object).isRefresh : false;
    }

    @Override
    public int hashCode() {
        // 1 for true and 0 for false, fixed because the field is final.
        return this.isRefresh ? 1 : this.isRefresh ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("RefreshFavoriteVideo(isRefresh=").append(this.isRefresh).append(")").toString();
    }
}
