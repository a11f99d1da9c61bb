/*
 * Mutable value holding two flags, isFavorite and isLastPlay, compared and hashed on both.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshYoutubeDatabase {
    public boolean isFavorite;
    public boolean isLastPlay;

    public RefreshYoutubeDatabase(boolean isFavorite, boolean isLastPlay) {
        super();
        this.isFavorite = isFavorite;
        this.isLastPlay = isLastPlay;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(!(object instanceof RefreshYoutubeDatabase)) {
            return false;
        }
        // isFavorite must match first, then isLastPlay decides.
        return this.isFavorite == ((RefreshYoutubeDatabase)object).isFavorite ? this.isLastPlay ==
                ((RefreshYoutubeDatabase)object).isLastPlay : false;
    }

    @Override
    public int hashCode() {
        // isFavorite as 1 or 0, times 31, plus isLastPlay as 1 or 0: (true, true) gives 32, (true,
        // false) 31, (false, true) 1, (false, false) 0.
        return ((this.isFavorite ? 1 : this.isFavorite ? 1 : 0)) * 0x1F + (this.isLastPlay ? 1 :
                this.isLastPlay ? 1 : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("RefreshYoutubeDatabase(isFavorite=").append(this.isFavorite).append(", isLastPlay=").append(this.isLastPlay).append(")").toString();
    }
}
