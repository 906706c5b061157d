/*
 * A countdown tied to one board cell that does nothing per tick and, when it ends, makes a random
 * choice: half the time the cell explodes and is cleared a second later, otherwise it is
 * re-enabled with a cut sound. Either way the cell's bonus image is removed at once.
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

class GameActivity3$37 extends CountDownTimer {
    final GameActivity3 activity;
    final View view;

    GameActivity3$37(GameActivity3 gameActivity, long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        activity = gameActivity;
        this.view = view;
    }

    @Override
    public void onFinish() {
        // nextInt(1000) yields 0 to 999, so values 0 to 499 pick the explosion with a probability
        // of one half.
        if (new Random().nextInt(1000) < 500) {
            Sound.getInstance().playSound(activity.bomb);
            ((PlaceView) view).getGif_image_view().setBackgroundResource(R.drawable.boom);
            // The Position joins a queue shared on the activity; each delayed task clears the
            // oldest queued cell, not necessarily this one, so cells are cleared in the order they
            // exploded.
            activity.boomAnimated.add((Position) view.getTag());
            new Timer().schedule(new TimerTask() {
                public void run() {
                    // Timer runs its task on a background thread, so the view changes are posted
                    // to the UI thread.
                    activity.runOnUiThread(() -> {
                        // Skips the work if the queue has already been emptied.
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
