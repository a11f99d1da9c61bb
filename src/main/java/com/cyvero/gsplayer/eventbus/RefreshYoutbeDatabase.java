/*
 * Carries two public boolean flags as a value object whose equality, hash and text form all depend
 * on both flags, so two instances built with the same pair are equal.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshYoutbeDatabase {
    public boolean isFavorite;
    public boolean isLastPlay;

    public RefreshYoutbeDatabase(boolean isFavorite, boolean isLastPlay) {
        this.isFavorite = isFavorite;
        this.isLastPlay = isLastPlay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RefreshYoutbeDatabase)) return false;
        RefreshYoutbeDatabase other = (RefreshYoutbeDatabase) o;
        return isFavorite == other.isFavorite && isLastPlay == other.isLastPlay;
    }

    @Override
    public int hashCode() {
        // Each flag pair hashes differently: (false, false) gives 0, (false, true) gives 1, (true,
        // false) gives 31 and (true, true) gives 32.
        return (isFavorite ? 1 : 0) * 31 + (isLastPlay ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RefreshYoutbeDatabase(isFavorite=" + isFavorite + ", isLastPlay=" + isLastPlay + ")";
    }
}
