/*
 * Immutable value holding one isRefresh flag; equals, hashCode and toString use only that flag.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshDataFolderVideo {
    public final boolean isRefresh;

    public RefreshDataFolderVideo(boolean isRefresh) {
        super();
        this.isRefresh = isRefresh;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof RefreshDataFolderVideo ? this.isRefresh ==
                ((RefreshDataFolderVideo)object).isRefresh : false;
    }

    @Override
    public int hashCode() {
        // 1 when isRefresh is true and 0 otherwise; the final field keeps it fixed for the
        // instance's life.
        return this.isRefresh ? 1 : this.isRefresh ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("RefreshDataFolderVideo(isRefresh=").append(this.isRefresh).append(")").toString();
    }
}
