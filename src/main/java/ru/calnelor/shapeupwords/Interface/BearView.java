/*
 * A FrameLayout that, in every constructor, inflates the bear_view layout into itself and
 * otherwise holds plain state for callers: an image view, a Position, a disabled flag, a speed and
 * an axis value. Nothing inside the class reads that state. Callers set and read it through the
 * accessors, and each boxed field stays null until its setter is called.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;

public class BearView extends FrameLayout {

    private ImageView view;
    private Position position;
    private Boolean isDisabled;
    private Integer speed;
    private Integer axis;

    public BearView(Context context) {
        super(context);
        init(null, 0);
    }

    public BearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * All three constructors end here, so the layout is inflated once per instance. Passing this
     * as the root attaches the inflated children directly to this FrameLayout.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bear_view, this);
        ImageView view = v.findViewById(R.id.image);
    }

    /**
     * Layout and measuring are left entirely to FrameLayout.
     */
    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        super.onLayout(change, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Integer getAxis() {
        return axis;
    }

    public void setAxis(Integer axis) {
        this.axis = axis;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled = disabled;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public Position getPosition() {
        return position;
    }

    public Boolean getDisabled() {
        return isDisabled;
    }

    public ImageView getView() {
        return view;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }
}
