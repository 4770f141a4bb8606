/*
 * Shows a list row as two children side by side: the first sets the row's size, and the second is
 * laid out just past its right edge, so it only comes into view when the row is scrolled
 * horizontally. The nested listener, added to the RecyclerView, intercepts horizontal drags on a
 * row and scrolls it by the finger's travel, clamped to the menu's width. On release it snaps the
 * row fully open or shut. The touched and open rows live in listener fields that persist from one
 * gesture to the next, and a row is closed with scrollTo(0, 0), also when it leaves the window.
 */
package com.company.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child fills the row and whose second child (the menu, e.g. a delete
 * button) waits beyond its right edge; swiping left reveals the menu. The swiping itself is done by
 * OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition: the row has a second child that has already been measured; otherwise
     * getChildAt(1) is null or the width is stale.
     */
    private int getMenuWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // The menu gets the main child's measured height as an exact parent height, so a
        // match_parent menu is exactly as tall as the row.
        measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(main.getMeasuredHeight(), MeasureSpec.EXACTLY));
        // The row's own size leaves the menu out, so the menu lies outside the row's bounds.
        setMeasuredDimension(main.getMeasuredWidth(), main.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        // Example: for a 1080 px row and a 240 px menu, the menu sits at 1080..1320, and scrollX
        // 240 slides it to the visible 840..1080.
        getChildAt(1).layout(main.getMeasuredWidth(), 0, main.getMeasuredWidth() + getMenuWidth(), main.getMeasuredHeight());
    }

    /**
     * A recycled row comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets a horizontal scroll that would otherwise stay on the view when the RecyclerView
        // binds it again to another item.
        scrollTo(0, 0);
    }

    /**
     * Drags rows open and shut; a row left more than half open snaps open. Touching another row, or
     * the content of the open row, closes the open one first.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        /**
         * Row under the latest ACTION_DOWN, or null when the touch is not on a SwipeItemLayout.
         */
        private SwipeItemLayout touched;
        /**
         * Set only when a drag ends more than half open; cleared whenever that row is closed by a
         * later touch.
         */
        private SwipeItemLayout opened;
        private float downX, downY;
        /**
         * Row's scrollX at ACTION_DOWN, so dragging an already open row continues from where it
         * sits.
         */
        private int downScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(downX, downY);
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != touched && opened.getScrollX() != 0) {
                        opened.scrollTo(0, 0);
                        opened = null;
                        // Returning true makes the RecyclerView send the rest of this gesture to
                        // onTouchEvent, where dragging is false, so the tap that closes the open
                        // row does nothing else.
                        return true;
                    }
                    downScroll = touched == null ? 0 : touched.getScrollX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - downX);
                    // Example: with a slop of 24, moving 30 across and 10 down starts a drag,
                    // while 30 across and 40 down is left for vertical scrolling.
                    if (touched != null && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Keeps the RecyclerView's parent from taking the gesture over once it is
                        // a horizontal drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // A tap with no drag that lands on the open row's content, left of where the
                    // menu starts, closes the row. Example: width 1080 and scrollX 240 put that
                    // edge at 840, so a tap at 500 closes the row and a tap at 900 falls through
                    // to the menu.
                    if (touched != null && touched.getScrollX() != 0 && downX - touched.getLeft() < touched.getWidth() - touched.getScrollX()) {
                        touched.scrollTo(0, 0);
                        opened = null;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging) {
                return;
            }
            int menuWidth = touched.getMenuWidth();
            // Example: downScroll 0, downX 800 and current x 650 give 150, inside 0..240 for a 240
            // px menu.
            int scroll = Math.max(0, Math.min(menuWidth, (int) (downScroll + downX - e.getX())));
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                touched.scrollTo(scroll, 0);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // With that 240 px menu, 150 > 120 snaps open to 240; exactly 120 snaps shut.
                boolean open = scroll > menuWidth / 2;
                touched.scrollTo(open ? menuWidth : 0, 0);
                opened = open ? touched : null;
                dragging = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
