/*
 * Text view that loads the MuseoSansCyrl_700.otf font from assets in every constructor, skipping
 * it in the layout editor where isInEditMode is true. It also carries an active flag that starts
 * false and that callers set and read; the view itself never acts on it.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewStyle extends androidx.appcompat.widget.AppCompatTextView {
    private boolean active;

    public TextViewStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        active = false;
        init();
    }

    public TextViewStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        active = false;
        init();
    }

    public TextViewStyle(Context context) {
        super(context);
        active = false;
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "MuseoSansCyrl_700.otf");
            setTypeface(tf);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
