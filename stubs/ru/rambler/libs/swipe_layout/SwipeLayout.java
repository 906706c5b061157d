// Stand-in for the swipe layout library, which the registry does not serve; written from the
// game's calls.
package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content slides sideways to show a side panel. The first child is the content;
 * the other children form the panel, laid out just left of the content and hidden until the
 * content is swiped right, by a finger (while swiping is enabled) or by animateSwipeRight.
 */
public class SwipeLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 250;

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX;
    private int downScrollX;
    private ValueAnimator animator;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 1; i < getChildCount(); i++) {
            View panel = getChildAt(i);
            panel.layout(getPaddingLeft() - panel.getMeasuredWidth(), panel.getTop(), getPaddingLeft(), panel.getBottom());
        }
    }

    /**
     * The widest panel child, which is how far the content slides.
     */
    private int getPanelWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return width;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Slides the content right until the whole panel shows.
     */
    public void animateSwipeRight() {
        animateTo(-getPanelWidth());
    }

    /**
     * Slides the content back over the panel.
     */
    public void animateReset() {
        animateTo(0);
    }

    /**
     * Puts the content back over the panel at once.
     */
    public void reset() {
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }

    private void animateTo(int scrollX) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), scrollX);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                if (animator != null) animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollX = downScrollX - (int) (ev.getX() - downX);
                scrollTo(Math.max(-getPanelWidth(), Math.min(0, scrollX)), 0);
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe that shows more than half the panel opens it; a shorter one closes it.
                if (dragging) {
                    if (-getScrollX() > getPanelWidth() / 2) animateSwipeRight();
                    else animateReset();
                }
                dragging = false;
                break;
        }
        return true;
    }
}
