/*
 * Builds the game's view animations. Most methods load an XML tween from R.anim with
 * AnimationUtils, adjust its duration, start offset or repeat settings, and return it unstarted,
 * so the caller starts it with View.startAnimation. The two-phase methods put an "in" and an "out"
 * tween in one AnimationSet, and the second tween's start offset equals the first one's duration,
 * so the two play one after the other rather than together. startBonusAnimation,
 * cancelBonusAnimation, translateStart and ImageViewAnimatedChange start their animations
 * themselves. The class holds no state, and each call loads new Animation objects, so returned
 * instances are never shared between views.
 */
package ru.calnelor.shapeupwords;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AnimatorController {
    /**
     * Moves the view 34 px right and 34 px up while shrinking it to 35% over 200 ms. Each holder
     * has only an end value, so ObjectAnimator reads the start values from the view when the
     * animator starts.
     */
    public static void startBonusAnimation(View targetView) {
        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("translationX", 34f);
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("translationY", -34f);
        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.35f);
        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.35f);

        // One animator drives all four properties, so translation and scale stay in step on the
        // same timeline.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, propertyX, propertyY, propertyScaleX, propertyScaleY);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Animates translation back to 0 and scale back to 1 in 200 ms. Start values are read from the
     * view, so this works from the fully shrunk state or from partway through a bonus animation.
     */
    public static void cancelBonusAnimation(View targetView) {

        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("translationX", 0f);
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("translationY", 0f);
        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, propertyX, propertyY, propertyScaleX, propertyScaleY);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Zooms in for 500 ms, then zooms out from 500 ms to 1000 ms. Without the 500 ms offset both
     * tweens would run at once and their transforms would combine.
     */
    public static Animation getAnimationZoomInOut(Context context) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_placeview);
        anim_in.setDuration(500);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_out_placeview);
        anim_out.setStartOffset(500);
        anim_out.setDuration(500);
        // Passing true makes the children use the set's interpolator instead of the ones in their
        // XML.
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        return anim_set;
    }

    /**
     * Same 1000 ms zoom in/out cycle as getAnimationZoomInOut, but it starts again each time it
     * ends, so it runs until the view's animation is cleared.
     */
    public static Animation getAnimationZoomInOutInfinite(Context context) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_placeview);
        anim_in.setDuration(500);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_out_placeview);
        anim_out.setStartOffset(500);
        anim_out.setDuration(500);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        // Restart the set whenever it ends so it loops forever
        anim_set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // reset clears the ended state so that start plays the set again from its first frame
            // rather than staying at the end.
            public void onAnimationEnd(Animation animation) {
                anim_set.reset();
                anim_set.start();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim_set;
    }

    /**
     * Uses the full-size zoom resources: in for 500 ms, then out from 500 ms to 800 ms.
     */
    public static Animation getAnimationZoomInOutFull(Context context) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_full);
        anim_in.setDuration(500);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_out_full);
        anim_out.setStartOffset(500);
        anim_out.setDuration(300);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        return anim_set;
    }

    /**
     * Reversed order: zooms out for 300 ms first, then zooms back in from 300 ms to 550 ms.
     */
    public static Animation getAnimationZoomOutInFast(Context context) {
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_out_fast);
        anim_out.setDuration(300);
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_fast);
        anim_in.setStartOffset(300);
        anim_in.setDuration(250);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_out);
        anim_set.addAnimation(anim_in);
        return anim_set;
    }


    /**
     * Zooms in for 300 ms, then out from 300 ms to 550 ms.
     */
    public static Animation getAnimationZoomInOutFast(Context context) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_fast);
        anim_in.setDuration(300);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_out_fast);
        anim_out.setStartOffset(300);
        anim_out.setDuration(250);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        return anim_set;
    }

    /**
     * Uses the action tweens with timing chosen by the caller. For a clean sequence,
     * start_offset_out should equal duration_in; a smaller value overlaps the two. For example,
     * (200, 200, 200) gives the same timing as getAnimationActionInOutFast.
     */
    public static Animation getAnimationZoomInOutFast(Context context, long duration_in, long duration_out, long start_offset_out) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_action_in);
        anim_in.setDuration(duration_in);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_action_out);
        anim_out.setStartOffset(start_offset_out);
        anim_out.setDuration(duration_out);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        return anim_set;
    }

    /**
     * Returned exactly as the resource defines it, so all timing comes from the XML.
     */
    public static Animation getAnimationAlphaIn(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
    }

    public static Animation getAnimationAlphaOut(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out);
    }

    public static Animation getAnimationRotate(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_rotate_view);
    }

    public static Animation getAnimationDisableView(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_disableview);
    }

    public static Animation getAnimationDisableViewFast(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_disableview_fast);
    }

    /**
     * INFINITE with REVERSE plays the tween forward and then backward repeatedly, so the lamp
     * pulses until the view's animation is cleared. The 800 ms offset delays the start.
     */
    public static Animation getAnimationLoopLamp(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_lamp);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setStartOffset(800);
        return anim;
    }

    /**
     * Same endless back-and-forth pattern as the lamp loop, with no extra start offset.
     */
    public static Animation getAnimationLoopBonus(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_loop_bonus);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    public static Animation getAnimationLoopStar(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_star);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setStartOffset(500);
        return anim;
    }

    /**
     * The same loop as getAnimationLoopStar at twice its speed and with no start offset.
     */
    public static Animation getAnimationLoopStarFast(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_star);
        // Integer division on the duration in milliseconds. For example, 1000 ms becomes 500 ms,
        // and 999 ms becomes 499 ms.
        anim.setDuration(anim.getDuration() / 2);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    public static Animation getAnimationZoomAndTranslateStar(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_zoom_and_translate_star);
    }

    public static Animation getAnimationZoomStar(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_zoom_star);
    }

    /**
     * Lets several stars share one resource and be staggered, for example with offsets of 0, 200
     * and 400 ms.
     */
    public static Animation getAnimationZoomStar(Context context, long start_offset) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_star);
        anim.setStartOffset(start_offset);
        return anim;
    }

    /**
     * Moves the star over one second to a horizontal translation equal to the lamp's left edge
     * plus half its width, and delta_y pixels up. Translation is measured from the star's layout
     * position, and the lamp must already be laid out, or getX and getWidth return 0.
     */
    public static void translateStart(View current_star, View lamp, float delta_y) {

        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("translationX", lamp.getX() + (lamp.getWidth() / 2f));
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("translationY", -delta_y);


        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(current_star, propertyX, propertyY);
        animator.setDuration(1000);
        animator.start();
    }

    public static Animation getAnimationLoopLogo(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_logo);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /**
     * Duration and delay both come from the caller, overriding the values in the XML, so entries
     * from the left can be staggered.
     */
    public static Animation getAnimationFromLeft(Context context, long duration, long start_offset) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.from_left);
        anim.setDuration(duration);
        anim.setStartOffset(start_offset);
        return anim;
    }

    /**
     * Mirror of getAnimationFromLeft, using the from_right resource.
     */
    public static Animation getAnimationFromRight(Context context, long duration, long start_offset) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.from_right);
        anim.setDuration(duration);
        anim.setStartOffset(start_offset);
        return anim;
    }

    /**
     * Endless forward-and-back loop; it keeps running until the view's animation is cleared.
     */
    public static Animation getAnimationLoopGift(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_gift);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    public static Animation getAnimationLoopButton(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loop_button);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /**
     * Only the delay is set here; the slide's duration comes from the from_down resource.
     */
    public static Animation getAnimationFromDown(Context context, long start_offset) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.from_down);
        anim.setStartOffset(start_offset);
        return anim;
    }

    public static Animation getAnimationHide(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_hide);
    }

    /**
     * Fades the image out, swaps the drawable, then fades it in. The swap happens in
     * onAnimationEnd so the new image never appears while the old one is still visible.
     */
    public static void ImageViewAnimatedChange(Context c, final ImageView v, final int new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.anim_alpha);
        final Animation anim_in = AnimationUtils.loadAnimation(c, R.anim.anim_alpha2);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after anim_out has finished, so new_image is set on the view only
                // after the fade-out.
                v.setImageResource(new_image);
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * The shake repeats forever in REVERSE mode, so it has no natural end and the caller has to
     * stop it.
     */
    public static Animation getAnimationShake(Context context) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        shake.setRepeatCount(Animation.INFINITE);
        shake.setRepeatMode(Animation.REVERSE);
        return shake;
    }

    public static Animation getAnimationTextIn(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_text_in);
    }

    public static Animation getAnimationTextOut(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_text_out);
    }

    /**
     * Drops the letter with anim_letter_down and raises it with anim_letter_up, which starts 1500
     * ms after the set begins. The caller's start_offset delays the whole set, which lets several
     * letters be staggered.
     */
    public static Animation getAnimationLetterUpDown(Context context, int start_offset) {
        Animation anim_down = AnimationUtils.loadAnimation(context, R.anim.anim_letter_down);
        Animation anim_up = AnimationUtils.loadAnimation(context, R.anim.anim_letter_up);
        anim_up.setStartOffset(1500);

        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_down);
        anim_set.addAnimation(anim_up);

        // The offset is applied to the set, not to either child.
        anim_set.setStartOffset(start_offset);
        return anim_set;
    }

    /**
     * Fixed 200 ms in, then 200 ms out, 400 ms in total. Same as calling
     * getAnimationZoomInOutFast(context, 200, 200, 200).
     */
    public static Animation getAnimationActionInOutFast(Context context) {
        Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_action_in);
        anim_in.setDuration(200);
        Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_action_out);
        anim_out.setStartOffset(200);
        anim_out.setDuration(200);
        AnimationSet anim_set = new AnimationSet(true);
        anim_set.addAnimation(anim_in);
        anim_set.addAnimation(anim_out);
        return anim_set;
    }
}
