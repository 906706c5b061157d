/*
 * One cell of the word board: a FrameLayout inflated from R.layout.place_view that holds a letter
 * text view, a GIF view and a bonus image. It also carries the game state that PanelView's path
 * search reads: the shown letter, the disabled, specialId and temp flags, and a Position tag. The
 * cell always takes touch events itself instead of passing them to its children, and one
 * ValueAnimator per cell drives its background tint changes.
 */
package ru.calnelor.shapeupwords.Interface;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifImageView;

import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;

public class PlaceView extends FrameLayout {
    ImageView bonus;

    GifImageView gif_image_view;
    TextViewStyle letter;

    Integer countClick;

    /**
     * One animator per cell, reused by every changeColor call and cancelled by stopChangeColor.
     */
    ValueAnimator anim = new ValueAnimator();

    /**
     * originalLetter is the letter given at construction or through setOriginalLetter. getLetter()
     * reads the displayed text instead, and the two differ after setLetter.
     */
    String originalLetter;
    /**
     * Boxed flags: only the letter constructor sets isDisabled, isDestroyed and isTemp to false,
     * and otherwise they stay null until set, so unboxing getTemp or getDisabled, as PanelView
     * does, throws on such a cell.
     */
    Boolean isDisabled;

    Integer factor;

    Integer specialId;

    Boolean isDestroyed;
    Boolean isTemp;

    boolean highlight;

    public Boolean getTemp() {
        return isTemp;
    }

    public void setTemp(Boolean temp) {
        isTemp = temp;
    }

    public PlaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PlaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Sets both originalLetter and the shown text to letter, so the two agree until setLetter is
     * called.
     */
    public PlaceView(Context context, String letter, Integer factor) {
        super(context);
        init(null, 0);
        originalLetter = letter;
        this.letter.setText(letter);
        this.factor = factor;
        setDisabled(false);
        isDestroyed = false;
        isTemp = false;
    }

    public Integer getCountClick() {
        return countClick;
    }

    public void setCountClick(Integer countClick) {
        this.countClick = countClick;
    }

    /**
     * Looks up the child views in the inflated layout; attrs and defStyle are not read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.place_view, this);
        gif_image_view = view.findViewById(R.id.videoView);
        letter = view.findViewById(R.id.text_view);
        bonus = view.findViewById(R.id.bonus);
    }

    public void setGif_image_view(GifImageView gif_image_view) {
        this.gif_image_view = gif_image_view;
    }

    public GifImageView getGif_image_view() {
        return gif_image_view;
    }

    public TextViewStyle getLetterTextView() {
        return letter;
    }

    public ImageView getBonus() {
        return bonus;
    }

    public Integer getFactor() {
        return factor;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled = disabled;
    }

    public Boolean getDisabled() {
        return isDisabled;
    }

    public void setFactor(Integer factor) {
        this.factor = factor;
    }

    public String getOriginalLetter() {
        return originalLetter;
    }

    /**
     * Reads the shown text, so an empty cell returns "", which PanelView treats as a free place.
     */
    public String getLetter() {
        return letter.getText().toString();
    }

    public void setSpecialId(Integer specialId) {
        this.specialId = specialId;
    }

    public Integer getSpecialId() {
        return specialId;
    }

    public void setDestroyed(Boolean destroyed) {
        isDestroyed = destroyed;
    }

    public Boolean getDestroyed() {
        return isDestroyed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always returns true, so every touch event goes to this cell's own onTouchEvent and never
     * reaches the text, GIF or bonus children; the result of the super call is ignored.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return true;    // перехватывает
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Reuses the cell's single animator and does not start it; the caller must call start(). It
     * tints the background with SRC_ATOP over 2000 ms, so the view needs a background. The tint
     * listener of an earlier call is replaced, not kept.
     */
    public ValueAnimator changeColor(int color_start, int color_finish) {
        anim.setIntValues(color_start, color_finish);
        anim.setEvaluator(new ArgbEvaluator());
        anim.removeAllUpdateListeners();
        anim.addUpdateListener(animator -> getBackground().setColorFilter((Integer) animator.getAnimatedValue(),
                PorterDuff.Mode.SRC_ATOP));
        anim.setDuration(2000);
        return anim;
    }

    /**
     * cancel() stops the tint where it is, and the color filter from the last update stays on the
     * background.
     */
    public void stopChangeColor() {
        anim.cancel();
    }

    public void setOriginalLetter(String originalLetter) {
        this.originalLetter = originalLetter;
    }

    public void setLetter(String text) {
        letter.setText(text);
    }

    /**
     * Casts the tag to Position, so a cell tagged with anything else throws ClassCastException
     * here; PanelView reads cell rows through this method.
     */
    @Override
    public Position getTag() {
        return (Position) super.getTag();
    }

}
