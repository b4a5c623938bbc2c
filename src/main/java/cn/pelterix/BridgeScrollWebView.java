/*
 * Turns the web view's vertical drags into nested-scroll calls, so a nested-scrolling parent such
 * as a CoordinatorLayout can take part of each drag before and after the page scrolls itself.
 * onTouchEvent starts a nested scroll on a down event. On each move it offers the delta to the
 * parent through dispatchNestedPreScroll, lets the web view scroll by what is left, then reports
 * the scrolled and unscrolled parts through dispatchNestedScroll. Any other action stops the
 * nested scroll. The NestedScrollingChild methods forward to one NestedScrollingChildHelper, and
 * mLastY and mNestedOffsetY carry the gesture's state from one event to the next.
 */
package cn.pelterix;

import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * A BridgeWebView that takes part in CoordinatorLayout nested scrolling, so the toolbar scrolls
 * away with the page.
 */
public class BridgeScrollWebView extends BridgeWebView implements NestedScrollingChild {

    /**
     * Holds the link to the nested-scrolling parent and the enabled flag that the interface
     * methods below share; it is built with this view so it can find that parent among the view's
     * ancestors.
     */
    private final NestedScrollingChildHelper mChildHelper = new NestedScrollingChildHelper(this);
    /**
     * Out-array the helper fills on each pre-scroll: index 1 is the vertical distance the parent
     * took. It is reused on every move.
     */
    private final int[] mScrollConsumed = new int[2];
    /**
     * Out-array for how far this view moved in its window while the parent scrolled; index 1 is
     * the vertical shift.
     */
    private final int[] mScrollOffset = new int[2];
    /**
     * The y of the previous event, corrected for the view's own window shifts so the next delta
     * counts only finger movement.
     */
    private int mLastY;
    /**
     * The window shift the parent has caused during this gesture; it is added to each copied event
     * so the web view sees a steady touch path while the view itself moves. It is reset on every
     * down event.
     */
    private int mNestedOffsetY;

    public BridgeScrollWebView(Context context) {
        super(context);
        // The helper starts disabled, so without this call startNestedScroll would find no parent
        // and drags would reach only the web view.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted and passed on, so the caller's event keeps its coordinates; the copy
        // is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }
        event.offsetLocation(0, mNestedOffsetY);
        // y is read from the unshifted event, so deltas follow the finger relative to the view.
        int y = (int) ev.getY();
        boolean handled;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: last 500 and now 480 give dy 20, a scroll
                // toward the page's end.
                int dy = mLastY - y;
                int oldScrollY = getScrollY();
                mLastY = y;
                // If the parent takes part, for example 15 of dy 20, only 5 is left for the page,
                // and the event and mLastY are corrected by the view's window shift so that the
                // shift is not read as finger movement on the next move.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                handled = super.onTouchEvent(event);
                // super.onTouchEvent does not say how far the page moved, so the distance is
                // measured from getScrollY.
                int scrolled = getScrollY() - oldScrollY;
                // dy - scrolled is what the page could not take: at the page top a pull with dy
                // -30 scrolls 0, so -30 goes to the parent, which can expand an app bar.
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, mScrollOffset)) {
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                // Up, cancel and every other action end the nested scroll after the web view has
                // handled them.
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // This and the methods below forward to the helper, which keeps the parent found by
        // startNestedScroll until stopNestedScroll.
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
