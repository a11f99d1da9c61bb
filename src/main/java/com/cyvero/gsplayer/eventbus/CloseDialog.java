/*
 * Mutable value holding one isClose flag, compared and hashed on that flag alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class CloseDialog {
    public boolean isClose;

    public CloseDialog(boolean isClose) {
        super();
        this.isClose = isClose;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof CloseDialog ? this.isClose == ((CloseDialog)object).isClose :
                false;
    }

    @Override
    public int hashCode() {
        // 1 for true, 0 for false.
        return this.isClose ? 1 : this.isClose ? 1 : 0;
    }

    @Override
    public String toString() {
        // Labels the value bool in the output rather than using the field name isClose.
        return new StringBuilder("CloseDialog(bool=").append(this.isClose).append(")").toString();
    }
}
