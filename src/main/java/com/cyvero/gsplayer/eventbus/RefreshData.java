/*
 * Mutable value holding one refresh flag, with equality and hash based on it.
 */
package com.cyvero.gsplayer.eventbus;

public final class RefreshData {
    public boolean refresh;

    public RefreshData(boolean refresh) {
        super();
        this.refresh = refresh;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof RefreshData ? this.refresh == ((RefreshData)object).refresh : false;
    }

    @Override
    public int hashCode() {
        // 1 for true, 0 for false.
        return this.refresh ? 1 : this.refresh ? 1 : 0;
    }

    @Override
    public String toString() {
        // Labels the value bool rather than refresh in the output.
        return new StringBuilder("RefreshData(bool=").append(this.refresh).append(")").toString();
    }
}
