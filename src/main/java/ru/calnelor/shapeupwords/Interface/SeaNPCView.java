/*
 * Holds a sea creature's on-screen state in a FrameLayout that inflates the sea_npc_view layout
 * into itself from every constructor. Beyond inflation, the class only stores values that callers
 * set and read back: a Position, an ImageView, a direction value, a speed and a disabled flag,
 * plus public posX/posY coordinates. Nothing here moves the view or reads these values itself.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;

public class SeaNPCView extends FrameLayout {
    public float posX;
    public float posY;


    private Position position;
    private ImageView view;
    /**
     * The boxed fields start as null, so getVector, getSpeed and getDisabled return null until
     * their setters run, and unboxing them before that throws NullPointerException.
     */
    private Integer vector;
    private Boolean isDisabled;
    private Integer speed;

    public SeaNPCView(Context context) {
        super(context);
        init(null, 0);
    }

    public SeaNPCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SeaNPCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        inflater.inflate(R.layout.sea_npc_view, this).findViewById(R.id.image);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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

    public Integer getVector() {
        return vector;
    }

    public void setVector(Integer vector) {
        this.vector = vector;
    }
}
