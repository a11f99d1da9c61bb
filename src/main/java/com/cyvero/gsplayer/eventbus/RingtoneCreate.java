/*
 * Immutable value holding one isCreate flag; equals, hashCode and toString depend on it alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class RingtoneCreate {
    public final boolean isCreate;

    public RingtoneCreate(boolean isCreate) {
        super();
        this.isCreate = isCreate;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof RingtoneCreate ? this.isCreate ==
                ((RingtoneCreate)object).isCreate : false;
    }

    @Override
    public int hashCode() {
        // 1 for true and 0 for false, so the two possible values hash apart.
        return this.isCreate ? 1 : this.isCreate ? 1 : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("RingtoneCreate(isCreate=").append(this.isCreate).append(")").toString();
    }
}
