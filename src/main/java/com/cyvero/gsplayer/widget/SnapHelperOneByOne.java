/*
 * Makes a RecyclerView with a LinearLayoutManager come to rest with one item aligned to its start
 * edge after a drag or fling. findSnapView uses findStartView to choose between the first visible
 * item and the next one, findTargetSnapPosition picks a fling target from the horizontal velocity,
 * and calculateDistanceToFinalSnap gives the scroll that brings the chosen view's start to the
 * start padding. The horizontal and vertical OrientationHelpers are built on first use and then
 * shared by these methods.
 */
package com.cyvero.gsplayer.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {
    public OrientationHelper horizontalHelper;
    public OrientationHelper verticalHelper;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
                                              View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            // Distance from the view's decorated start to the padding start; e.g. a view starting
            // at 40 with 16 padding scrolls 24 further, so start edges line up rather than
            // centres.
            out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            out[1] = verticalHelper.getDecoratedStart(targetView) - verticalHelper.getStartAfterPadding();
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                helper = horizontalHelper;
            } else {
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                helper = verticalHelper;
            }
            snapView = findStartView(layoutManager, helper);
            return snapView;
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager,
                                      int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        final View currentView = findSnapView(layoutManager);
        // findSnapView gives null when nothing is visible or the last item is fully shown, so a
        // fling at the end of the list gets no target and RecyclerView handles it as a plain
        // fling.
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager llm = ((LinearLayoutManager) layoutManager);
        int firstView = llm.findFirstVisibleItemPosition();
        int lastView = llm.findLastVisibleItemPosition();
        int position = layoutManager.getPosition(currentView);
        int targetPos = position;
        // Only velocityX is read: above 400 the target is the last visible item, exactly 400 keeps
        // the snap view's position, and anything lower, every leftward fling included, goes to the
        // first visible item. E.g. with items 3 to 5 visible, velocityX 1200 targets 5 and
        // velocityX -800 targets 3.
        if (velocityX > 400)
            targetPos = lastView;
        else if (velocityX >= 400)
            targetPos = position;
        else
            targetPos = firstView;

        if (targetPos == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        return targetPos;
    }

    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // When the last item is completely visible the list is at its end, so no snap view is
            // returned and the list stays where it is.
            boolean isLastItem = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }
            View child = layoutManager.findViewByPosition(firstChild);
            // The first item is kept while at least half of it is on screen, judged by its
            // decorated end against half its decorated size; e.g. a 300 px item whose end sits at
            // 160 snaps back to it, while one ending at 120 gives way to the next item.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (((LinearLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }
        return super.findSnapView(layoutManager);
    }
}
