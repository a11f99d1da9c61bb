/*
 * Mutable value holding one isPlaying flag, with equality and hashing based only on that flag.
 */
package com.cyvero.gsplayer.eventbus;

public final class ChangeStatusPlayVideo {
    public boolean isPlaying;

    public ChangeStatusPlayVideo(boolean isPlaying) {
        super();
        this.isPlaying = isPlaying;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof ChangeStatusPlayVideo ? this.isPlaying ==
                ((ChangeStatusPlayVideo)object).isPlaying : false;
    }

    @Override
    public int hashCode() {
        // Hash is 1 when isPlaying is true and 0 otherwise; reassigning the public field later
        // changes it.
        return this.isPlaying ? 1 : this.isPlaying ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("ChangeStatusPlayVideo(isPlaying=").append(this.isPlaying).append(")").toString();
    }
}
