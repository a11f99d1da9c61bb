// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager (carousel, not served by Maven Central).
// Used by widget.TimePickerView for its minute and second wheels, and its listener type by
// unnamed/TimePickerScrollListener. Here a plain linear list (no carousel scaling, circleLayout is not
// drawn as a loop) that tracks which item sits nearest the list's centre: getCenterItemPosition()
// gives it, and the selection listeners hear each change of it (after layout and while scrolling;
// posted to the RecyclerView so that they may change the adapter).
// Snapping an item to the centre is left to a SnapHelper on the RecyclerView.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends LinearLayoutManager {
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private int centerItemPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        // LinearLayoutManager does not use the context given to this constructor.
        super(null, orientation, false);
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /** Adapter position of the item nearest the centre, or NO_POSITION when nothing is laid out. */
    public int getCenterItemPosition() {
        return centerItemPosition;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateCenterItem();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateCenterItem();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateCenterItem();
        return scrolled;
    }

    private void updateCenterItem() {
        boolean vertical = getOrientation() == VERTICAL;
        int center = vertical
                ? (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
                : (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        int nearest = RecyclerView.NO_POSITION;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int childCenter = vertical
                    ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = getPosition(child);
            }
        }
        if (nearest != RecyclerView.NO_POSITION && nearest != centerItemPosition) {
            centerItemPosition = nearest;
            final int selected = nearest;
            // Layout and scrolling are under way here, when the adapter must not be changed.
            if (recyclerView != null) {
                recyclerView.post(() -> notifySelection(selected));
            }
        }
    }

    private void notifySelection(int position) {
        if (position != centerItemPosition) return;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onCenterItemChanged(position);
        }
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
