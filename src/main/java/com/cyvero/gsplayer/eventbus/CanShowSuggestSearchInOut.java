/*
 * Mutable value pairing a canShow flag with a page number, compared and hashed on both fields.
 */
package com.cyvero.gsplayer.eventbus;

public final class CanShowSuggestSearchInOut {
    public boolean canShow;
    public int page;

    public CanShowSuggestSearchInOut(boolean canShow, int page) {
        super();
        this.canShow = canShow;
        this.page = page;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(!(object instanceof CanShowSuggestSearchInOut)) {
            return false;
        }
        // Equal only when canShow matches and then page matches too.
        return this.canShow == ((CanShowSuggestSearchInOut)object).canShow ? this.page ==
                ((CanShowSuggestSearchInOut)object).page : false;
    }

    @Override
    public int hashCode() {
        // canShow counts as 1 or 0, times 31, plus page: (true, 2) gives 33 and (false, 2) gives
        // 2.
        return ((this.canShow ? 1 : this.canShow ? 1 : 0)) * 0x1F + this.page;
    }

    @Override
    public String toString() {
        return new StringBuilder("CanShowSuggestSearchInOut(canShow=").append(this.canShow).append(", page=").append(this.page).append(")").toString();
    }
}
