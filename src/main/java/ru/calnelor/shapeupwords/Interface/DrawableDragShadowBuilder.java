/*
 * Drag shadow drawn from a given drawable instead of the dragged view, tinted green and held by
 * its centre.
 */
package ru.calnelor.shapeupwords.Interface;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableDragShadowBuilder extends View.DragShadowBuilder {
    private Drawable mDrawable;

    public DrawableDragShadowBuilder(View view, Drawable drawable) {
        super(view);
        mDrawable = drawable;
        // Multiplying by opaque green keeps only the green channel of each pixel; the filter is
        // set on the passed drawable itself.
        mDrawable.setColorFilter(new PorterDuffColorFilter(0xFF00ff00, PorterDuff.Mode.MULTIPLY));
    }

    //here create the shadow metadata
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        size.x = mDrawable.getIntrinsicWidth();
        size.y = mDrawable.getIntrinsicHeight();
        // The touch point sits at the centre, so a 120 by 80 drawable is held at 60, 40.
        touch.x = mDrawable.getIntrinsicWidth()/2;
        touch.y = mDrawable.getIntrinsicHeight()/2;

        mDrawable.setBounds(new Rect(0, 0, size.x, size.y));
    }
    //here, draw the shadow
    @Override
    public void onDrawShadow(Canvas canvas) {
        mDrawable.draw(canvas);
    }
}
