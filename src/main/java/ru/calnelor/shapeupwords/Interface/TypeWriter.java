/*
 * Text view that reveals text one character at a time. animateText stores the text, resets mIndex
 * and posts characterAdder, which shows a growing prefix and re-posts itself every mDelay
 * milliseconds. isAnimate and stopAnimation read and finish that same state.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriter extends androidx.appcompat.widget.AppCompatTextView{

    private CharSequence   mText;
    private int            mIndex;
    private long           mDelay = 150; //Default 150ms delay

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * view.
     */
    private Handler mHandler = new Handler();

    public TypeWriter(Context context) {
        super(context);
        init();
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypeWriter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "MuseoSansCyrl_700.otf");
            setTypeface(tf);
        }
    }

    public boolean isAnimate() {
        try {
            // True while characters remain to be shown; before any animateText, mText is null and
            // the caught NullPointerException reports true.
            return mIndex <= mText.length();
        } catch (NullPointerException ex) {
            return true;
        }
    }

    /**
     * Drops the pending character and shows the whole text at once, so isAnimate reports false.
     */
    public void stopAnimation() {
        mHandler.removeCallbacks(characterAdder);
        if (mText != null) {
            mIndex = mText.length() + 1;
            setText(mText);
        }
    }

    private Runnable characterAdder = new Runnable() {
        @Override
        public void run()
        {
            // For "abc" the runs show "", "a", "ab" and "abc"; the fourth run leaves mIndex at 4,
            // which is greater than 3, so nothing more is posted.
            setText(mText.subSequence(0, mIndex++));
            if(mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        // The pending runnable is removed first so that a new text does not interleave with one
        // that is still animating.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }

}
