// Stand-in for the counter text view library, which the registry does not serve; written from
// the game's calls.
package cz.ursiny.countertextview.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing a number that counts up to the target given by setTarget.
 */
public class CounterTextView extends TextView {

    private static final int COUNT_DURATION = 1500;

    private int value;
    private ValueAnimator animator;

    public CounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts from the number shown now (0 at first) to target over COUNT_DURATION milliseconds.
     */
    public void setTarget(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(value, target);
        animator.setDuration(COUNT_DURATION);
        animator.addUpdateListener(animation -> {
            value = (Integer) animation.getAnimatedValue();
            setText(String.valueOf(value));
        });
        animator.start();
    }
}
