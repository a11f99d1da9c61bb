/*
 * Event value holding one final flag, with equals, hashCode and toString all derived from that
 * flag alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class UpdateFontSize {
    public final boolean isChangeTheme;

    public UpdateFontSize(boolean isChangeTheme) {
        this.isChangeTheme = isChangeTheme;
    }

    
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof UpdateFontSize))
            return false;
        UpdateFontSize that = (UpdateFontSize) other;
        if (this.isChangeTheme != that.isChangeTheme)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        boolean changeTheme = this.isChangeTheme;
        // The hash is 1 when isChangeTheme is true and 0 otherwise, so only two hash values exist
        // and they agree with equals.
        int $result = changeTheme ? 1 : 0;
        return $result;
    }

    @Override
    public String toString() {
        return new StringBuilder("UpdateFontSize(isChangeTheme=").append(this.isChangeTheme).append(')').toString();
    }
}
