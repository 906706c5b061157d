/*
 * A countdown for a single board cell that ignores ticks and, on finishing, either blows the cell
 * up, with the cell cleared one second later, or frees it with a cut sound, each with equal
 * chance. In both branches the bonus image is removed immediately.
 */
package ru.calnelor.shapeupwords;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Services.Sound;

class GameActivity3$38 extends CountDownTimer {
    final GameActivity3 activity;
    final View view;

    GameActivity3$38(GameActivity3 gameActivity, long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        activity = gameActivity;
        this.view = view;
    }

    @Override
    public void onFinish() {
        // Values 0 to 499 of the 1000 possible results choose the explosion, an even split.
        if (new Random().nextInt(1000) < 500) {
            Sound.getInstance().playSound(activity.bomb);
            ((PlaceView) view).getGif_image_view().setBackgroundResource(R.drawable.boom);
            // The queue on the activity is first-in first-out: the delayed task always takes index
            // 0, so with two pending explosions the earlier cell is cleared first.
            activity.boomAnimated.add((Position) view.getTag());
            new Timer().schedule(new TimerTask() {
                public void run() {
                    // The timer thread cannot touch views, so the clearing runs through
                    // runOnUiThread.
                    activity.runOnUiThread(() -> {
                        // Nothing is done when the queue is already empty.
                        if (activity.boomAnimated.size() != 0) {
                            final PlaceView pv = activity.tableView.getPlaceView(activity.boomAnimated.get(0));
                            pv.getGif_image_view().setVisibility(View.INVISIBLE);
                            pv.setSpecialId(null);
                            pv.getBonus().setImageDrawable(null);
                            pv.startAnimation(AnimatorController.getAnimationZoomInOut(activity));
                            activity.disableView(activity.boomAnimated.get(0));
                            activity.boomAnimated.remove(0);
                        }
                    });

                }
            }, 1000);
        } else {
            Sound.getInstance().playSound(activity.cut);
            ((PlaceView) view).setDisabled(false);
            ((PlaceView) view).getBonus().startAnimation(AnimatorController.getAnimationDisableViewFast(activity));
        }
        ((PlaceView) view).getBonus().setImageDrawable(null);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
