/*
 * Immutable value holding one isAddLoveSong flag; equals and hashCode depend on that flag alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class LoveSongEvent {
    public final boolean isAddLoveSong;

    public LoveSongEvent(boolean isAddLoveSong) {
        super();
        this.isAddLoveSong = isAddLoveSong;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        // Any other type, or null, compares unequal.
        return object instanceof LoveSongEvent ? this.isAddLoveSong ==
                ((LoveSongEvent)object).isAddLoveSong : false;
    }

    @Override
    public int hashCode() {
        // 1 when the flag is true, 0 when false.
        return this.isAddLoveSong ? 1 : this.isAddLoveSong ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("LoveSongEvent(isAddLoveSong=").append(this.isAddLoveSong).append(")").toString();
    }
}
