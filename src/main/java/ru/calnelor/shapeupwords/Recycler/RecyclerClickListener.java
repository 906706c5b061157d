/*
 * Turns single taps on a RecyclerView into onItemClick calls with the tapped child and its
 * position, for subclasses to handle. Every touch goes through onInterceptTouchEvent into a
 * gesture detector, and only a completed single tap is acted on. Returning true there sends the
 * rest of the gesture to onTouchEvent, which ignores it.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Returns true only for the up event of a single tap, so the detector's result marks the
     * moment a tap ends.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };

    private GestureDetector gestureDetector;

    public RecyclerClickListener(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        if (gestureDetector.onTouchEvent(e)) {
            View target = view.findChildViewUnder(e.getX(), e.getY());

            // The tap goes to the child first and counts as a row click only when the child does
            // not consume it, so views inside the row that handle touches keep their own clicks.
            if (target != null && !target.dispatchTouchEvent(e)) {
                int position = view.getChildPosition(target);

                // A child that is being added or removed can have no position, and a tap on it is
                // ignored.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(view, target, position);
                    return true;
                }

            }
        }
        return false;
    }

    public abstract void onItemClick(RecyclerView recyclerView, View view, int position);

}
