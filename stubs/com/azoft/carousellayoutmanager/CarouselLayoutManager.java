// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager (carousel, not served by Maven Central).
// Only the listener type the app implements (unnamed/TimePickerScrollListener); the layout manager itself
// is not used by any file of the tree yet.
package com.azoft.carousellayoutmanager;

public final class CarouselLayoutManager {
    private CarouselLayoutManager() {
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
