/*
 * Mutable value holding one isSaveLyric flag, with equality and hash taken from that flag.
 */
package com.cyvero.gsplayer.eventbus;

public final class LyricEvent {
    public boolean isSaveLyric;

    public LyricEvent(boolean isSaveLyric) {
        super();
        this.isSaveLyric = isSaveLyric;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof LyricEvent ? this.isSaveLyric == ((LyricEvent)object).isSaveLyric :
                false;
    }

    @Override
    public int hashCode() {
        // 1 for true, 0 for false; reassigning the public field changes the hash of an existing
        // instance.
        return this.isSaveLyric ? 1 : this.isSaveLyric ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("LyricEvent(isSaveLyric=").append(this.isSaveLyric).append(")").toString();
    }
}
