package ru.calnelor.shapeupwords;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogHint0;
import ru.calnelor.shapeupwords.Interface.DialogHintRefreshLetters;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    private Integer countFruitsOnPlace3;
    private int bearGoes; private int eating; private int loss;
    Boolean isBear;
    private BearView bear;
    PlaceView temp;
    private PlaceView letterPlaceMove;

    Integer COLUMNS = 8;
    Integer ROWS, LETTER_SIZE;
    private Integer WIDTH;

    Level level;

    Animation animZoomNewStar;

    ImageView remove;

    NestedScrollView scrollView;
    LinearLayout panel;
    PanelView panelView;
    TableView tableView;

    public boolean isDisableHint;

    public ImageView hint_refresh_letters_button, hint_bonus_letter_button;

    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    private CountDownTimer timerParent, timer;


    private CountDownTimer timerSeaNPC;
    private CountDownTimer timerBear;
    private List<Position> firedPositions = new ArrayList<>();

    private CountDownTimer timerFiredParent;
    private CountDownTimer timerFiredROW;
    private Integer firedROW;
    private Integer firedCOL;

    /**
     * Runs the "fire" special. Every tick of the parent timer burns one whole row, starting from
     * the lowest row that still has a factor cell. From level 20 on, two more timers add fire that
     * spreads from cell to cell.
     */
    private void startTimerSpecialFire() {
        if (timerFiredParent != null)
            timerFiredParent.cancel();

        // With 8 columns this is 2000 + 16000 = 18000 ms. That is 2 s longer than the 16000 ms row
        // timer below, so one row finishes burning before the next parent tick scans again.
        int tim = 2000 + COLUMNS * 2 * 1000;

        timerFiredParent = new CountDownTimer(3000 * 1000, tim) {
            @Override
            public void onTick(long l) {
                firedCOL = 0;
                boolean flag = false;
                // Scans from the bottom row upward and stops at row 2, so rows 0 and 1 are never
                // chosen. The first row holding any cell with a non-null factor becomes firedROW.
                for (int i = ROWS - 1; i > 1; i--) {
                    for (int j = 0; j < COLUMNS; j++) {
                        Position position = new Position(i, j);
                        PlaceView placeView = tableView.getPlaceView(position);
                        if (placeView.getFactor() != null) {
                            firedROW = i;
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        break;
                }
                // If no row qualifies, the level is lost. The else branch plays the loss sound,
                // shows the finish dialog and stops the row, spreading and spawn timers.
                if (flag) {
                    if (timerFiredROW != null)
                        timerFiredROW.cancel();
                    // Ticks every 2 s for 2000 * COLUMNS ms, lighting about one cell of firedROW
                    // per tick from column 0 rightward.
                    timerFiredROW = new CountDownTimer(2000 * COLUMNS, 2000) {
                        @Override
                        public void onTick(long l) {
                            PlaceView placeView = null;
                            if (firedCOL >= 0 && firedCOL < COLUMNS)
                                placeView = tableView.getPlaceView(new Position(firedROW, firedCOL));
                            if (placeView != null) {
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                                firedCOL++;
                            } else {
                                firedROW--;
                                firedCOL = -1;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // When the row timer ends, every cell of the row is marked destroyed
                            // and disabled, even those whose fire animation never started.
                            for (int k = 0; k < COLUMNS; k++) {
                                Position position = new Position(firedROW, k);
                                PlaceView placeView = tableView.getPlaceView(position);
                                if (placeView != null) {
                                    placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(GameActivity3.this));
                                    placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                                    placeView.setDestroyed(true);
                                    if (placeView.getLetterTextView().getText() != "") {
                                        if (placeView.getTemp()) {
                                            clearBonusWords();
                                        }
                                        // Only letters the player placed (not disabled) go back to
                                        // the panel. The first invisible panel letter with the
                                        // same text is shown and activated again.
                                        if (!placeView.getDisabled() && lettersOnPlace != null) {
                                            for (PlaceView found : lettersOnPlace) {
                                                if (found.getTag().equals(placeView.getTag())) {
                                                    // Breaking right after remove() is required:
                                                    // continuing the for-each over the ArrayList after a
                                                    // removal would throw
                                                    // ConcurrentModificationException.
                                                    lettersOnPlace.remove(found);
                                                    for (TextViewStyle letterView : panelView.getLetterViews()) {
                                                        if (letterView.getVisibility() == View.INVISIBLE && letterView.getText().equals(found.getLetter())) {
                                                            letterView.setVisibility(View.VISIBLE);
                                                            letterView.setActive(true);
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                    disableView(new Position(firedROW, k));
                                }
                            }
                            firedROW--;
                            firedCOL = 0;
                            // Loss is checked only after the whole row has been disabled.
                            checkOnLossNew();
                        }
                    }.start();
                } else
                {
                    Sound.getInstance().playSound(loss);
                    DialogFinish.newInstance(getString(R.string.s37), 0, 0, 0, "",
                            level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
                    if (timerFiredROW != null)
                        timerFiredROW.cancel();
                    if (timerSeaNPC != null)
                        timerSeaNPC.cancel();
                    if (timer != null)
                        timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (timerFiredROW != null)
                    timerFiredROW.cancel();
                cancel();
            }
        };
        timerFiredParent.start();

        // From level 20 on, burning cells are destroyed every 10 s and spread to their neighbours,
        // and new fires are spawned every 40 s.
        if (level.getId() >= 20) {
            if (timerSeaNPC != null)
                timerSeaNPC.cancel();
            // 500000 * 100 = 50,000,000 ms, so in practice this runs until cancelled.
            timerSeaNPC = new CountDownTimer(500000 * 100, 10000) {
                @Override
                public void onTick(long l) {
                    List<Position> tempPositions = new ArrayList<>();
                    if (firedPositions.size() > 0) {
                        for (Position position : firedPositions) {
                            PlaceView placeView = tableView.getPlaceView(position);
                            if (placeView.getLetterTextView().getText() != "") {
                                if (!placeView.getDisabled() && lettersOnPlace != null)
                                    for (PlaceView view : lettersOnPlace) {
                                        if (view.getTag().equals(placeView.getTag())) {
                                            lettersOnPlace.remove(view);
                                            for (TextViewStyle letterView : panelView.getLetterViews()) {
                                                if (letterView.getVisibility() == View.INVISIBLE && letterView.getText().equals(view.getLetter())) {
                                                    letterView.setVisibility(View.VISIBLE);
                                                    letterView.setActive(true);
                                                    break;
                                                }
                                            }
                                            break;
                                        }

                                    }
                            }
                            // Each burning cell is destroyed and disabled, and its four orthogonal
                            // neighbours are collected. Out-of-range neighbours are filtered out
                            // further down.
                            placeView.setDestroyed(true);
                            if (placeView.getTemp()) {
                                clearBonusWords();
                            }
                            disableView(position);
                            tempPositions.add(new Position(position.getRow() - 1, position.getColumn()));
                            tempPositions.add(new Position(position.getRow() + 1, position.getColumn()));
                            tempPositions.add(new Position(position.getRow(), position.getColumn() - 1));
                            tempPositions.add(new Position(position.getRow(), position.getColumn() + 1));
                        }
                        // The loss check runs after all currently burning cells are disabled and
                        // before the fire spreads.
                        checkOnLossNew();
                        firedPositions.clear();
                        // fire spreads to some of the intact neighbouring cells
                        for (Position position1 : tempPositions) {
                            if (position1.getRow() >= 0 && position1.getRow() < ROWS && position1.getColumn() >= 0 && position1.getColumn() < COLUMNS) {
                                // nextInt(100) > 40 accepts 41..99, so each intact in-range
                                // neighbour catches fire with a chance of 59 in 100.
                                if (!tableView.getPlaceView(position1).getDestroyed() && new Random().nextInt(100) > 40)
                                    firedPositions.add(position1);
                            }
                        }
                        // Removes duplicates when one cell is reached from two burning neighbours.
                        // This depends on Position's equals and hashCode.
                        Set<Position> temp = new HashSet<>(firedPositions);
                        firedPositions.clear();
                        firedPositions.addAll(temp);

                        for (Position position2 : firedPositions) {
                            PlaceView placeView = tableView.getPlaceView(position2);
                            if (placeView != null) {
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timerSeaNPC.start();

            if (timer != null)
                timer.cancel();
            // Every 40 s one new fire is spawned near the first disabled, filled cell found,
            // scanning column by column.
            timer = new CountDownTimer(500000 * 100, 40000) {
                @Override
                public void onTick(long l) {
                    for (int i = 0; i < COLUMNS; i++) {
                        for (int j = 0; j < ROWS; j++) {
                            Position position = new Position(j, i);
                            PlaceView placeView = tableView.getPlaceView(position);
                            if (placeView.getDisabled() && placeView.getLetterTextView().getText() != "") {
                                // The row is picked from j-3 to j+1 (nextInt(5) gives 0..4), and
                                // the column from the whole width.
                                position = new Position(new Random().nextInt(5) + j - 3, new Random().nextInt(COLUMNS));
                                firedPositions.add(position);
                                placeView = tableView.getPlaceView(position);
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                                // Setting i to -1 and breaking ends both loops, so at most one
                                // fire is spawned per tick.
                                i = -1;
                                break;
                            }
                        }
                        if (i < 0)
                            break;
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }
    }

    void createAnimation() {

        animZoomNewStar = AnimatorController.getAnimationZoomAndTranslateStar(this);

    }

    /**
     * Waits 1 s on a background thread, then posts the scroll to the thread that created the
     * Handler. With the 700 ms start delay, the scroll begins about 1.7 s after the call and lasts
     * 1.5 s.
     */
    private void animateScrollView() {
        final Handler handler = new Handler();
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            handler.post(() -> {
                ObjectAnimator animation = ObjectAnimator.ofInt(scrollView, "ScrollY", (level.getPlaceHeight() * 100));
                animation.setDuration(1500);
                animation.setStartDelay(700);
                animation.start();
            });

        }).start();

    }

    /**
     * Builds a 2 x 7 letter panel. Tapping the panel while a placed letter is selected removes
     * that letter.
     */
    private void initPanel() {
        // Panel cell size is LETTER_SIZE * 0.8 + 12, e.g. LETTER_SIZE 100 gives 92.
        int dpSquare = (int) Math.round(LETTER_SIZE.intValue() * 0.8 + 12);
        panelView = new PanelView(this, 2, 7, Integer.parseInt(String.valueOf(dpSquare)));
        panel.removeAllViews();
        panel.addView(panelView);
        panelView.setOnClickListener(v -> {
            if (letterPlaceMove != null) {
                removeLetter();
            }
        });
        // Hint buttons get no listeners for pack 0 levels 0 to 3.
        isDisableHint = level.getPackId() == 0 && level.getId() < 4;
        if (!isDisableHint) {
            hint_bonus_letter_button.setOnClickListener(v -> {
                v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));

                DialogHint0.newInstance().show(getSupportFragmentManager(), "1");
            });
        }
        // Pack 0 level 0 gets no panel letter listeners.
        if (!(level.getPackId() == 0 && level.getId() == 0)) {
            for (int i = 0; i < panelView.getLetterViews().length; i++) {
                setPanelListeners(i);
            }
        }
        if (!isDisableHint) {
            hint_refresh_letters_button.setOnClickListener(v -> {
                v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                DialogHintRefreshLetters.newInstance(false).show(getSupportFragmentManager(), "1");
            });
        }

    }

    /**
     * Runs the "bear" special. At intervals the bear walks along a random row and eats letters and
     * specials in its path.
     */
    private void startTimerSpecial8() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE);
        bear.setLayoutParams(params);
        bear.setBackgroundResource(R.drawable.bear);
        bear.setX(-200);
        bear.setY(-200);
        bear.setVisibility(View.VISIBLE);

        if (timerParent != null)
            timerParent.cancel();

        // 15 + (0..9) + 5 gives a run every 20 to 29 s.
        int tim = 15 + new Random().nextInt(10) + 5;
        timerParent = new CountDownTimer(1000 * 1000, tim * 1000) {
            @Override
            public void onTick(long l) {
                Sound.getInstance().playSound(bearGoes);
                Integer row = new Random().nextInt(ROWS);
                // Row ROWS - 3 is never walked; it is moved one row up.
                if (row == ROWS - 3) {
                    row--;
                }
                if (new Random().nextBoolean()) {
                    bear.setAxis(1);
                    // The cell pitch is LETTER_SIZE + 16. The bear starts just off the left edge
                    // moving right, or at the right edge (COLUMNS pitches) moving left.
                    bear.setX(0 - LETTER_SIZE - 32);
                    bear.setPosition(new Position(row, 0));
                } else {
                    bear.setAxis(-1);
                    bear.setX(COLUMNS * (LETTER_SIZE + 16));
                    bear.setPosition(new Position(row, COLUMNS));
                }
                isBear = true;
                bear.setSpeed(2);
                if (timerBear != null)
                    timerBear.cancel();
                // Moves the bear 2 px every 15 ms for 20 s, about 133 px/s and about 2666 px in
                // total.
                timerBear = new CountDownTimer(20000, (long) 15) {
                    @Override
                    public void onTick(long l) {
                        bear.setVisibility(View.VISIBLE);
                        bear.setX(bear.getX() + bear.getSpeed() * bear.getAxis());
                        // Y is offset by the scroll position so the bear stays on its row while
                        // the table scrolls.
                        bear.setY(0 - scrollView.getScrollY() + (bear.getPosition().getRow() * (LETTER_SIZE + 16)) + 8);
                        // Column is x divided by the pitch, e.g. pitch 100 and x 250 give column
                        // 2.
                        bear.getPosition().setColumn((int) ((bear.getX()) / (LETTER_SIZE + 16)));
                        int i = bear.getPosition().getRow();
                        int j = bear.getPosition().getColumn();
                        // Border rows and columns are never touched.
                        if (i > 0 && i < ROWS - 1 && j > 0 && j < COLUMNS - 1) {
                            temp = tableView.getPlaceView(bear.getPosition());
                            if (temp.getLetterTextView().getText() != "") {
                                Sound.getInstance().playSound(eating);
                                // A letter the player placed is eaten: it returns to the panel,
                                // leaves lettersOnPlace and its cell is cleared. If no placed
                                // letters remain, the check and remove actions are turned off.
                                if (!temp.getDisabled()) {
                                    if (temp.getTemp())
                                        clearBonusWords();

                                    for (TextViewStyle textViewStyle : panelView.getLetterViews())
                                        if (textViewStyle.getVisibility() == View.INVISIBLE && temp.getLetterTextView().getText().toString().equals(textViewStyle.getText().toString())) {
                                            textViewStyle.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    // This pass also reactivates the matching panel letter.
                                    for (int k = 0; k < panelView.size(); k++) {
                                        if (panelView.getLetterView(k).getVisibility() == View.INVISIBLE && temp.getLetterTextView().getText().toString().equals(panelView.getLetterView(k).getText().toString())) {
                                            panelView.getLetterView(k).setVisibility(View.VISIBLE);
                                            panelView.getLetterView(k).setActive(true);
                                            break;
                                        }
                                    }
                                    for (PlaceView placeView : lettersOnPlace) {
                                        if (placeView.getTag().equals(temp.getTag())) {
                                            lettersOnPlace.remove(placeView);
                                            break;
                                        }

                                    }

                                    ClearTableView(temp.getTag());
                                    if (lettersOnPlace.size() == 0) {
                                        ActionViewCheck(false);
                                        ActionViewRemove(false);
                                    }

                                } else {
                                    bear.setAxis(bear.getAxis() * -1);
                                    disableView(bear.getPosition());
                                    checkOnLossNew();
                                }
                                // The cell text is cleared in both branches.
                                temp.getLetterTextView().setText("");
                            } else if (temp.getSpecialId() != null) {
                                // Special 72 lowers countFruitsOnPlace3 and drops its image.
                                // Special 71 restores the plain background, or the finish
                                // background on row 1.
                                if (temp.getSpecialId() == 72) {
                                    countFruitsOnPlace3--;
                                    temp.getBonus().setImageDrawable(null);
                                } else if (temp.getSpecialId() == 71) {
                                    if (temp.getTag().getRow() == 1)
                                        temp.setBackgroundResource(R.drawable.background_letter_finish);
                                    else
                                        temp.setBackgroundResource(R.drawable.background_letter);
                                }
                                // After eating any special the bear turns back, and the cell
                                // becomes a plain enabled place with its listeners set again.
                                bear.setAxis(bear.getAxis() * -1);
                                Sound.getInstance().playSound(eating);
                                temp.setSpecialId(null);
                                temp.setDisabled(false);
                                temp.setFactor(0);
                                setPlaceListeners(temp);
                            }
                        }
                        // isBear stays true only while x lies within 0..WIDTH.
                        isBear = !(bear.getX() < 0 || bear.getX() > WIDTH) ? true : false;
                    }

                    @Override
                    public void onFinish() {
                        if (timerBear != null)
                            timerBear.cancel();
                        bear.setVisibility(View.GONE);
                    }
                }.start();
            }


            @Override
            public void onFinish() {

            }
        };
        timerParent.start();
    }

}
