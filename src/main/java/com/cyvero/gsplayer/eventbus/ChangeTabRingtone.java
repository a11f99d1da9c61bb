/*
 * Immutable value holding one isChange flag; equals, hashCode and toString use only that flag.
 */
package com.cyvero.gsplayer.eventbus;

public final class ChangeTabRingtone {
    public final boolean isChange;

    public ChangeTabRingtone(boolean isChange) {
        super();
        this.isChange = isChange;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof ChangeTabRingtone ? this.isChange ==
                ((ChangeTabRingtone)object).isChange : false;
    }

    @Override
    public int hashCode() {
        // Yields 1 for true and 0 for false, so the two possible values never share a hash.
        return this.isChange ? 1 : this.isChange ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("ChangeTabRingtone(isChange=").append(this.isChange).append(")").toString();
    }
}
