package com.cyvero.gsplayer.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder for a RecyclerView (the play queue, the playlist order screen). Add it to the
 * list as item decoration, item touch listener and scroll listener. A drag starts when a row is
 * touched on the view with id {@link #getViewHandleId()} (anywhere on the row when no handle id is
 * set); a picture of the row follows the finger, and on release the row under the picture's centre
 * gives the new position, reported through {@link OnItemMovedListener}. The listener moves the data
 * and updates the adapter.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    public interface OnDragStateChangedListener {
        void onDragStarted();

        void onDragEnded();
    }

    /** Part of the list height, at top and bottom, where a dragged row scrolls the list. */
    private static final float AUTO_SCROLL_EDGE = 0.1f;
    private static final int AUTO_SCROLL_SPEED = 20;

    private int viewHandleId = -1;
    private OnItemMovedListener onItemMovedListener;
    private OnDragStateChangedListener onDragStateChangedListener;

    private int draggedPosition = RecyclerView.NO_POSITION;
    private Bitmap draggedPicture;
    private final Rect draggedBounds = new Rect();
    /** Distance from the top of the dragged row to the finger when the drag started. */
    private int fingerOffsetInRow;
    private int fingerY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (isDragging()) {
                recyclerView.invalidate();
            }
        }
    };

    /** Gives full alpha back to rows that leave the list during a drag, before they are reused. */
    private final RecyclerView.OnChildAttachStateChangeListener detachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    view.setAlpha(1f);
                }
            };

    public int getViewHandleId() {
        return viewHandleId;
    }

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        this.onItemMovedListener = listener;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        this.onDragStateChangedListener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private boolean isDragging() {
        return draggedPosition != RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN || isDragging()) {
            return isDragging();
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !touchesHandle(row, e)) {
            return false;
        }
        int position = rv.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        startDrag(rv, row, position, (int) e.getY());
        return true;
    }

    /** True when the touch is on the row's handle view, or anywhere on the row without a handle id. */
    private boolean touchesHandle(View row, MotionEvent e) {
        if (viewHandleId == -1) {
            return true;
        }
        View handle = row.findViewById(viewHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int left = row.getLeft();
        int top = row.getTop();
        // the handle's offset inside the row, summed up through its parents
        for (View v = handle; v != row && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
            if (!(v.getParent() instanceof View)) {
                break;
            }
        }
        return e.getX() >= left && e.getX() <= left + handle.getWidth()
                && e.getY() >= top && e.getY() <= top + handle.getHeight();
    }

    private void startDrag(RecyclerView rv, View row, int position, int y) {
        draggedPosition = position;
        fingerY = y;
        fingerOffsetInRow = y - row.getTop();
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            draggedPicture = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(draggedPicture));
        }
        draggedBounds.set(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        rv.addOnChildAttachStateChangeListener(detachListener);
        if (onDragStateChangedListener != null) {
            onDragStateChangedListener.onDragStarted();
        }
        rv.invalidate();
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!isDragging()) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fingerY = (int) e.getY();
                int top = fingerY - fingerOffsetInRow;
                draggedBounds.offsetTo(draggedBounds.left, top);
                autoScroll(rv);
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(rv, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(rv, false);
                break;
            default:
                break;
        }
    }

    private void autoScroll(RecyclerView rv) {
        int edge = (int) (rv.getHeight() * AUTO_SCROLL_EDGE);
        if (fingerY < edge) {
            rv.scrollBy(0, -AUTO_SCROLL_SPEED);
        } else if (fingerY > rv.getHeight() - edge) {
            rv.scrollBy(0, AUTO_SCROLL_SPEED);
        }
    }

    private void drop(RecyclerView rv, boolean move) {
        int from = draggedPosition;
        int to = move ? targetPosition(rv) : RecyclerView.NO_POSITION;
        draggedPosition = RecyclerView.NO_POSITION;
        draggedPicture = null;
        rv.removeOnChildAttachStateChangeListener(detachListener);
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).setAlpha(1f);
        }
        if (to != RecyclerView.NO_POSITION && to != from && onItemMovedListener != null) {
            onItemMovedListener.onItemMoved(from, to);
        }
        if (onDragStateChangedListener != null) {
            onDragStateChangedListener.onDragEnded();
        }
        rv.invalidate();
    }

    /** Adapter position of the row under the centre of the dragged picture, or the first/last row past the ends. */
    private int targetPosition(RecyclerView rv) {
        int centreY = draggedBounds.centerY();
        View under = rv.findChildViewUnder(draggedBounds.centerX(), centreY);
        if (under != null) {
            return rv.getChildAdapterPosition(under);
        }
        if (rv.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        View first = rv.getChildAt(0);
        View last = rv.getChildAt(rv.getChildCount() - 1);
        if (centreY < first.getTop()) {
            return rv.getChildAdapterPosition(first);
        }
        if (centreY > last.getBottom()) {
            return rv.getChildAdapterPosition(last);
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!isDragging()) {
            return;
        }
        // the dragged row stays in place but is hidden while its picture follows the finger
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setAlpha(parent.getChildAdapterPosition(child) == draggedPosition ? 0f : 1f);
        }
        if (draggedPicture != null) {
            c.drawBitmap(draggedPicture, draggedBounds.left, draggedBounds.top, null);
        }
    }
}
