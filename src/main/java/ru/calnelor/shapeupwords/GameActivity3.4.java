package ru.calnelor.shapeupwords;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.BubbleView;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    private ProgressBar progressBar;
    private BubbleView bubbleView;
    private CountDownTimer timer, timerBubble, timerBubbleRespawn,timerSeaNPC ,timerSeaNPCMove, timerBear;
    private Integer currentTime,HEIGHT;
    PanelView panelView;
    TableView tableView;
    private int loss;
    private int oxygen, bubble;
    Integer ROWS;
    Integer COLUMNS = 8;
    Integer LETTER_SIZE;
    NestedScrollView scrollView;
    Level level;
    Boolean isFinish;
    ImageView remove;
    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    private List<SeaNPCView> seaNpcViewList = new ArrayList<>();
    LevelPack levelPack;


    // This starts the level's countdown. From level 5 it also spawns oxygen bubbles, and from
    // level 10 it also runs the sea NPCs. Each timer is cancelled before it is recreated, so a
    // second call never leaves two of them running.
    private void startTimerSpecial6() {
        if (timer != null) timer.cancel();
        // Ticks every second for currentTime seconds. Each tick lowers currentTime by one and
        // mirrors it on the progress bar.
        timer = new CountDownTimer(currentTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                currentTime--;
                progressBar.setProgress(currentTime);
                // During the last 10 seconds every tick plays the oxygen sound and pulses the bar.
                if (currentTime <= 10) {
                    Sound.getInstance().playSound(oxygen);
                    progressBar.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                    // Reaching zero ends the level as lost and shows the finish dialog with zero
                    // scores.
                    if (currentTime <= 0) {
                        if (timer != null) timer.cancel();
                        progressBar.setVisibility(View.INVISIBLE);
                        Sound.getInstance().playSound(loss);
                        DialogFinish dialog = DialogFinish.newInstance(getString(R.string.s36), 0, 0, 0, "", level.getPackId(),GetFullAttainments());
                        dialog.show(getSupportFragmentManager(), "1");
                    }
                }
                // Once the level is finished the countdown stops and the bar is hidden.
                if (isFinish) {
                    if (timer != null) timer.cancel();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
                Sound.getInstance().playSound(loss);
                DialogFinish dialog = DialogFinish.newInstance(getString(R.string.s36), 0, 0, 0, "", level.getPackId(),GetFullAttainments());
                dialog.show(getSupportFragmentManager(), "1");
                if (timer != null) timer.cancel();
            }
        };
        timer.start();

        if (timerBear != null) timerBear.cancel();
        if (level.getId() >= 10) {
            // Lasts five times the remaining time and refreshes every 10 ms.
            timerBear = new CountDownTimer(currentTime * 1000 * 5, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (SeaNPCView seaNpcView : seaNpcViewList) {
                        // Only this timer copies posX/posY onto the view. The move timer changes
                        // the fields alone. Subtracting the scroll offset keeps each NPC over its
                        // grid cell while the table scrolls.
                        seaNpcView.setY(0 - scrollView.getScrollY() + seaNpcView.posY);
                        seaNpcView.setX(seaNpcView.posX);
                    }
                }

                @Override
                public void onFinish() {


                }
            };
            timerBear.start();
        }

        if (timerBubbleRespawn != null) timerBubbleRespawn.cancel();
        if (level.getId() >= 5) {
            // A bubble respawns every 10000 to 10004 ms for as long as the remaining time.
            timerBubbleRespawn = new CountDownTimer(currentTime * 1000, new Random().nextInt(5) + 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The bubble is one letter cell in size. It starts at HEIGHT at a random x
                    // across the full COLUMNS width.
                    bubbleView.setLayoutParams(new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE));
                    bubbleView.setBackgroundResource(R.drawable.ic_bubble);
                    bubbleView.setX(new Random().nextInt(LETTER_SIZE * COLUMNS));
                    bubbleView.setY(HEIGHT);
                    bubbleView.setVisibility(View.VISIBLE);
                    bubbleView.setOnClickListener(v -> {
                        // A bubble is worth 3 seconds, capped at 8 * placeHeight + 20. A
                        // placeHeight of 5 caps it at 60.
                        currentTime += 3;
                        if (currentTime > 8 * level.getPlaceHeight() + 20)
                            currentTime = 8 * level.getPlaceHeight() + 20;
                        progressBar.setProgress(currentTime);
                        // Restarting runs the countdown again for the duration it was built with.
                        // currentTime still drops by one on every tick from its new value.
                        if (timer != null) {
                            timer.cancel();
                            timer.start();
                        }
                        Sound.getInstance().playSound(bubble);
                        progressBar.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                        // A bubble can be collected once: it is hidden and its listener is removed
                        // until the next respawn.
                        bubbleView.setVisibility(View.INVISIBLE);
                        bubbleView.setOnClickListener(null);
                    });
                    if (timerBubble != null) timerBubble.cancel();
                    // Each tick lifts the bubble by 5 px, every 10 to 24 ms, for 10 seconds.
                    timerBubble = new CountDownTimer(10000, new Random().nextInt(15) + 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bubbleView.setY(bubbleView.getY() - 5);
                            if (bubbleView.getY() > HEIGHT || currentTime <= 0 || isFinish) {
                                bubbleView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timerBubble.start();
                }

                @Override
                public void onFinish() {

                }
            };
            timerBubbleRespawn.start();
        }



        if (timerSeaNPC != null) timerSeaNPC.cancel();
        if (level.getId() >= 10) {
            // Every 4 seconds each NPC steps at most one cell.
            timerSeaNPC = new CountDownTimer(currentTime * 1000 * 5, 4000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (Iterator<SeaNPCView> iterator = seaNpcViewList.iterator(); iterator.hasNext(); ) {
                        SeaNPCView seaNpcView = iterator.next();
                        PlaceView placeView = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn()));
                        // The break right after removing from seaNpcViewList is required, because
                        // advancing this iterator after the list changed would throw
                        // ConcurrentModificationException. So at most one NPC is removed per tick,
                        // and the NPCs after it wait for the next tick.
                        if (placeView.getDisabled() && (placeView.getFactor() == null || (placeView.getLetterTextView().getText() != ""))) {
                            seaNpcViewList.remove(seaNpcView);
                            ((ViewManager) seaNpcView.getParent()).removeView(seaNpcView);
                            break;
                        }
                        // This frees the cell the NPC leaves: no special id, enabled again,
                        // listeners back and the bonus image cleared.
                        placeView.setSpecialId(null);
                        placeView.setDisabled(false);
                        setPlaceListeners(placeView);
                        placeView.getBonus().setImageDrawable(null);


                        // Pick a random free neighbouring cell; give up after more than 10 tries
                        Integer vector = 0;
                        PlaceView placeViewNPC = null;
                        Boolean flag = false;
                        int n = 0;
                        // Each try picks a direction at random. The target must be inside the
                        // grid, not disabled and have factor 0. After 11 failed tries the NPC
                        // stays put and its current cell is disabled again.
                        while (!flag) {
                            vector = new Random().nextInt(4) + 1;
                            switch (vector) {
                                case 1:
                                    //UP
                                    if (!(seaNpcView.getPosition().getRow() == 0) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn())).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn())).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn()));
                                        // The position is changed in place, so every later lookup
                                        // in this tick uses the new cell.
                                        seaNpcView.getPosition().setRow(seaNpcView.getPosition().getRow() - 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 2:
                                    //Left
                                    if (!(seaNpcView.getPosition().getColumn() == 0) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1)).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1)).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1));
                                        seaNpcView.getPosition().setColumn(seaNpcView.getPosition().getColumn() - 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 3:
                                    //Down
                                    if (!(seaNpcView.getPosition().getRow() == ROWS - 1) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn())).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn())).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn()));
                                        seaNpcView.getPosition().setRow(seaNpcView.getPosition().getRow() + 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 4:
                                    //Right
                                    if (!(seaNpcView.getPosition().getColumn() == COLUMNS - 1) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1)).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1)).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1));
                                        seaNpcView.getPosition().setColumn(seaNpcView.getPosition().getColumn() + 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                            }
                            n++;
                            if (n > 10) {
                                placeViewNPC = null;
                                placeView.setDisabled(true);
                                placeView.setOnDragListener(null);
                                break;
                            }

                        }
                        // Vector 0 means the move timer leaves this NPC where it is.
                        if (flag == false) seaNpcView.setVector(0);
                        if (placeViewNPC != null) {
                            placeView = placeViewNPC;
                        }

                        //Удаляем с поля "бувку"
                        if (placeView.getLetterTextView().getText() != "") {
                            // Temp cells take part in bonus words, so those words are cleared
                            // before the letter goes.
                            if (placeView.getTemp()) clearBonusWords();
                            for (TextViewStyle textViewStyle : panelView.getLetterViews()) {
                                // The letter is returned to the panel by matching its text without
                                // regard to case. Only panel letters that are currently hidden
                                // match.
                                if (textViewStyle.getVisibility() == View.INVISIBLE && placeView.getLetterTextView().getText().toString().toUpperCase().equals(textViewStyle.getText().toString().toUpperCase())) {
                                    textViewStyle.setVisibility(View.VISIBLE);
                                    textViewStyle.setBackgroundResource(R.drawable.background_letter);
                                    textViewStyle.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            for (int i = 0; i < panelView.getLetterViews().length; i++) {
                                if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE && placeView.getLetterTextView().getText().toString().toUpperCase().equals(panelView.getLetterView(i).getText().toString().toUpperCase())) {
                                    panelView.getLetterView(i).setVisibility(View.VISIBLE);
                                    panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                                    panelView.getLetterView(i).setActive(true);
                                    break;
                                }

                            }
                        }
                        //Clear placeView
                        for (PlaceView pv : lettersOnPlace){
                            if (pv.getTag().equals( placeView.getTag())){
                                lettersOnPlace.remove(pv);
                                break;
                            }
                        }
                        // The cell the NPC now occupies loses its letter, is disabled and gets the
                        // pack's special id. Its drag and click listeners are dropped so no letter
                        // can be placed under the NPC.
                        ClearTableView(placeView.getTag());
                        placeView.setDisabled(true);
                        placeView.setSpecialId(levelPack.getIdSpecial());
                        placeView.setOnDragListener(null);
                        placeView.setOnClickListener(null);


                    }
                    // A new move timer replaces the previous one on each step, so only one
                    // animates the NPCs.
                    if (timerSeaNPCMove != null) timerSeaNPCMove.cancel();
                    // The pixel target of a cell is row * (LETTER_SIZE + 16) + 8 and column *
                    // (LETTER_SIZE + 16) + 24. With LETTER_SIZE 100, row 2 gives 240. Each 6 ms
                    // tick moves 2.5 px toward it and stops once the target is reached or passed.
                    timerSeaNPCMove = new CountDownTimer(currentTime * 1000 * 5, 6) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            for (SeaNPCView seaNPCView : seaNpcViewList) {
                                if (seaNPCView.getVector() != 0)
                                    switch (seaNPCView.getVector()) {
                                        case 1:
                                            //Up
                                            if (seaNPCView.posY > seaNPCView.getPosition().getRow() * (LETTER_SIZE + 16) + 8)
                                                seaNPCView.posY -= 2.5f;
                                            break;
                                        case 2:
                                            //Left
                                            if (seaNPCView.posX > seaNPCView.getPosition().getColumn() * (LETTER_SIZE + 16) + 24)
                                                seaNPCView.posX -= 2.5f;
                                            break;
                                        case 3:
                                            //Down
                                            if (seaNPCView.posY < seaNPCView.getPosition().getRow() * (LETTER_SIZE + 16) + 8)
                                                seaNPCView.posY += 2.5f;

                                                break;
                                            case 4:
                                                //Right
                                            if (seaNPCView.posX < seaNPCView.getPosition().getColumn() * (LETTER_SIZE + 16) + 24)
                                                seaNPCView.posX += 2.5f;

                                            break;
                                    }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timerSeaNPCMove.start();
                }
                @Override
                public void onFinish() {
                }
            };
            timerSeaNPC.start();
        }


    }

}
