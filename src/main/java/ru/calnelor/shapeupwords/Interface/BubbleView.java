/*
 * A FrameLayout that inflates the bubble_view layout into itself when built, and carries an image
 * view, a Position, a disabled flag and a speed that callers set and read through its accessors.
 * None of these values is used inside the class, and because they are boxed, each reads as null
 * until its setter has run.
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

public class BubbleView extends FrameLayout {

    private ImageView view;
    private Position position;
    private Boolean isDisabled;
    private Integer speed;

    public BubbleView(Context context) {
        super(context);
        init(null, 0);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Every constructor calls this once. Inflating with this as the root adds the layout's
     * children straight into this FrameLayout rather than returning a detached view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bubble_view, this);
        ImageView view = v.findViewById(R.id.image);
    }

    /**
     * Both overrides defer to FrameLayout unchanged.
     */
    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        super.onLayout(change, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
