/*
 * Mutable value holding a tab number, compared and hashed on that number alone.
 */
package com.cyvero.gsplayer.eventbus;

public final class OpenTabLibraryRecord {
    public int tab;

    public OpenTabLibraryRecord(int tab) {
        super();
        this.tab = tab;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        return object instanceof OpenTabLibraryRecord ? this.tab == ((OpenTabLibraryRecord)object).tab :
                false;
    }

    @Override
    public int hashCode() {
        // Hash is the tab value itself, so tab 3 hashes to 3.
        return this.tab;
    }

    @Override
    public String toString() {
        return new StringBuilder("OpenTabLibraryRecord(tab=").append(this.tab).append(")").toString();
    }
}
