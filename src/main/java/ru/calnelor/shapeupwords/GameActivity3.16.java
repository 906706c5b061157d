package ru.calnelor.shapeupwords;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.Subscribe;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventCloseDialogLogo;
import ru.calnelor.shapeupwords.Interface.DialogChangeInputType;
import ru.calnelor.shapeupwords.Interface.DialogConditions;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;

/**
 * Tutorial screen driven by EventBus: each EventCloseDialogLogo id selects one scripted step that
 * enables, dims or highlights panel letters and board places, starts timers or opens dialogs.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    public int levelCoins;
    /**
     * Read from Hawk when the activity is constructed; Hawk returns null when "USER" is absent,
     * and cases 13 and 15 then throw, so it must be stored before this screen opens.
     */
    private User user = (User) Hawk.get("USER");
    Level level;

    /**
     * Never assigned here, so it must be set before any event arrives; case 17 also needs it above
     * 6.
     */
    Integer ROWS;
    Integer COLUMNS = 8;
    List<Task> completedTask = new ArrayList<>();
    List<Integer> active;

    public int countWord;

    LinearLayout panel;
    LinearLayout conditions;
    SwipeLayout swipe_layout;
    ImageView help;
    PanelView panelView;
    TableView tableView;

    /**
     * Holds the most recently started tutorial timer; cases 6, 19 and 23 each replace it.
     */
    private CountDownTimer timerSeaNPC;

    /**
     * Reloaded from Hawk key "INPUT_TYPE" (default 1) when the input-type dialog closes.
     */
    private int INPUT_TYPE;

    /**
     * An event with a null id does nothing, and ids without a case are ignored.
     */
    @Subscribe
    public void onEventCloseDialogLogo(EventCloseDialogLogo event) {
        int count = panelView.getLetterViews().length;
        if (event.getId() != null)
            switch (event.getId()) {
                case 1:
                    for (int i = 0; i < count; i++) {
                        // Panel letters are indexed row by row; if getCols() returned 7, index 10
                        // would be row 1, column 3.
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // Only the letters at row 1, columns 0, 3 and 5 stay usable and pulse;
                        // every other letter is dimmed and loses its touch and click handlers.
                        if ((rowid == 1)&&(colid==0||colid==3||colid==5)) {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setOnClickListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    // The open column depends on the letter already at (3, 1): column 1 when it is
                    // "П", otherwise column 3. getLetter() must not be null.
                    int coldraw=tableView.getPlaceView(3,1).getLetter().equals("П") ? 1 :3;

                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            // Places that already hold a letter are left exactly as they are.
                            if (tableView.getPlaceView(Xk, Yk).getLetter().length() == 0) {
                                if ((Yk==coldraw)&& Xk <= 3) {
                                    tableView.getPlaceView(new Position(Xk, Yk)).setBackgroundResource(R.drawable.background_letter);
                                    tableView.getPlaceView(new Position(Xk, Yk)).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                                    setPlaceListeners(tableView.getPlaceView(tableView.getPlaceView(new Position(Xk, Yk))));
                                } else {
                                    // Rows 1 and ROWS - 3 keep their background but still lose
                                    // their handlers.
                                    if (Xk != ROWS - 3 && Xk != 1)
                                        tableView.getPlaceView(new Position(Xk, Yk)).setBackgroundResource(R.drawable.background_letter50);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnDragListener(null);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnTouchListener(null);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnClickListener(null);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    startTimerSpecial8();
                    break;
                case 3:
                    startTimerSpecialFire();
                    // Shows a single message; the trailing null passes no follow-up value.
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s72));
                    }}, true,null);
                    break;
                case 4:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // Row 0, columns 1 to 4 inclusive, are the letters offered in this step.
                        if (( rowid == 0)&&(colid > 0 && colid <= 4)) {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            setPanelListeners(i);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            panelView.getLetterView(i).setActive(true);


                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }

                    }

                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            // Unlike cases 1 and 5, column 2 rows 3 to 6 are opened whether or not
                            // they already hold a letter.
                            if ((Yk == 2)&&(Xk >= 3 && Xk <= 6)) {
                                setPlaceListeners(tableView.getPlaceView(Xk, 2));
                                tableView.getPlaceView(Xk, 2).setBackgroundResource(R.drawable.background_letter);
                                tableView.getPlaceView(Xk, 2).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            } else {
                                if (Xk != ROWS - 3 && Xk != 1)
                                    tableView.getPlaceView(Xk, Yk).setBackgroundResource(R.drawable.background_letter50);
                                tableView.getPlaceView(Xk, Yk).setOnDragListener(null);
                                tableView.getPlaceView(Xk, Yk).setOnTouchListener(null);
                                tableView.getPlaceView(Xk, Yk).setOnClickListener(null);
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();
                        // Only row 0, columns 5 and 6 stay usable.
                        if (rowid == 0 && (colid == 5 || colid == 6)) {
                            panelView.getLetterView(i).setActive(true);
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            setPanelListeners(i);
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnDragListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setOnClickListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            if (tableView.getPlaceView(Xk, Yk).getLetter().length() == 0) {
                                // Opens the two empty places at row 3, columns 1 and 3.
                                if (Xk == 3 && (Yk == 1 || Yk == 3)) {
                                    tableView.getPlaceView(new Position(Xk, Yk)).setBackgroundResource(R.drawable.background_letter);
                                    tableView.getPlaceView(new Position(Xk, Yk)).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                                    setPlaceListeners(tableView.getPlaceView(tableView.getPlaceView(new Position(Xk, Yk))));
                                } else {
                                    if (Xk != ROWS - 3 && Xk != 1)
                                        tableView.getPlaceView(new Position(Xk, Yk)).setBackgroundResource(R.drawable.background_letter50);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnDragListener(null);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnTouchListener(null);
                                    tableView.getPlaceView(new Position(Xk, Yk)).setOnClickListener(null);
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    // Disables every panel letter and every board place; nothing can be placed
                    // until a later step re-enables it.
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                        panelView.getLetterView(i).setOnLongClickListener(null);
                        panelView.getLetterView(i).setOnTouchListener(null);
                        panelView.getLetterView(i).setActive(false);
                    }
                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            // Only places whose text is empty are dimmed, and rows 1 and ROWS - 3
                            // keep their background.
                            if (Xk != 1 && Xk != ROWS - 3 && tableView.getPlaceView(new Position(Xk, Yk)).getLetterTextView().getText().toString().equals("")) {
                                tableView.getPlaceView(new Position(Xk, Yk)).setBackgroundResource(R.drawable.background_letter50);
                            }
                            tableView.getPlaceView(new Position(Xk, Yk)).setOnDragListener(null);
                            tableView.getPlaceView(new Position(Xk, Yk)).setOnClickListener(null);
                            tableView.getPlaceView(new Position(Xk, Yk)).setOnTouchListener(null);
                        }
                    }
                    // A 100 s timer with empty callbacks; it is still stored in timerSeaNPC.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                        }
                    }.start();
                    // Six entries; positions 2 to 5 are left null.
                    active = new ArrayList<Integer>() {{
                        add(0);
                        add(1);
                        add(null);
                        add(null);
                        add(null);
                        add(null);
                    }};
                    onEventRefreshCoins(null);
                    break;
                case 8: {
                    // Skipped on pack 0, level 2 while countWord is 0; otherwise gives a one-shot
                    // pulse to visible places with no special.
                    if (level.getPackId() == 0&&level.getId() == 2&&countWord==0) break;
                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            if (tableView.getPlaceView(new Position(Xk, Yk)).getLetterTextView().getText() == "" && tableView.getPlaceView(new Position(Xk, Yk)).getVisibility() == View.VISIBLE &&
                                    tableView.getPlaceView(new Position(Xk, Yk)).getSpecialId() == null) {
                                tableView.getPlaceView(new Position(Xk, Yk)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
                            }
                        }
                    }
                }
                break;
                case 10: {
                    // Same as case 8, but for places that hold text, and skipped on pack 0, level
                    // 2 when countWord is 1.
                    if (level.getPackId() == 0&&level.getId() == 2&&countWord==1) break;
                    for (int Xk = 0; Xk < ROWS; Xk++) {
                        for (int Yk = 0; Yk < COLUMNS; Yk++) {
                            PlaceView pv=tableView.getPlaceView(new Position(Xk, Yk));
                            if (pv.getLetterTextView().getText() != ""&&pv.getSpecialId() == null&& pv.getVisibility() == View.VISIBLE) {
                                tableView.getPlaceView(new Position(Xk, Yk)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
                            }
                        }
                    }
                }
                break;
                case 12:
                    // Stops running timers before the whole panel is re-enabled and the board is
                    // cleared.
                    CancelTimers();
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        setPanelListeners(i);
                        panelView.getLetterView(i).setActive(true);
                    }
                    ClearPlace();
                    active = new ArrayList<Integer>() {{
                        add(1);
                        add(1);
                        add(null);
                        add(1);
                        add(null);
                        add(null);
                    }};
                    break;
                case 26:
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s82));
                    }}, true,null);
                    break;
                case 13:
                    // The 300-coin award and the all-ones active list apply only while
                    // getIsRight() is null; the rate-app message is shown in either case.
                    if (level.getIsRight() == null) {
                        active = new ArrayList<Integer>() {{
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                        }};

                        // The user total and levelCoins both grow by 300, so they stay in step.
                        user.setCoins(user.getCoins() + 300);
                        levelCoins += 300;
                        onEventRefreshCoins(null);
                    }
                    showMessageRateApp(new ArrayList<String>() {{
                        add(getString(R.string.s85) + Hawk.get("USER_NAME") + getString(R.string.s86));
                    }});

                    break;
                case 27:
                    // Runs the conditions view's own click handler as if it had been tapped.
                    conditions.callOnClick();
                    break;
                case 14:
                    // The trailing number equals the label of the next case, giving the order 14,
                    // 15, 16, then 2.
                    showMessageNPC(new ArrayList<String>() {{
                        add(getString(R.string.s73));
                        add(getString(R.string.s74));
                    }}, true, 15);
                    break;
                case 15:
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s75) + " " + user.getUsername() + " " + getString(R.string.s76));
                    }}, true,16);
                    break;
                case 16:
                    showMessageNPC(new ArrayList<String>() {{
                        add(getString(R.string.s77));
                        add(getString(R.string.s78));
                    }}, true, 2);
                    break;
                case 17:
                    PlaceView pv;
                    boolean r;
                    r = false;
                    // Each retry picks row nextInt(ROWS - 6) + 3 and column nextInt(3) + 2; with
                    // ROWS = 12 that is rows 3 to 8 and columns 2 to 4. The loop ends only when a
                    // place is neither disabled nor special.
                    Position position = new Position(5, 2);
                    // Try (5, 2) first, then random inner cells until a free one gets the star bonus
                    while (!r) {
                        pv = tableView.getPlaceView(position);
                        // The chosen place is reset to an empty, unscaled cell and marked with a
                        // rotating star bonus.
                        if (!pv.getDisabled() && pv.getSpecialId() == null) {
                            pv.setBackgroundResource(R.drawable.background_letter);
                            pv.setFactor(1);
                            pv.getLetterTextView().setText("");
                            pv.setDisabled(false);
                            pv.setSpecialId(null);
                            Picasso.with(this)
                                    .load(R.drawable.ic_star_full)
                                    .fit()
                                    .centerCrop()
                                    .into(pv.getBonus());
                            pv.startAnimation(AnimatorController.getAnimationRotate(this));
                            pv.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(this));
                            setPlaceListeners(pv);
                            r = true;
                        }
                        position = new Position(new Random().nextInt(ROWS - 6) + 3, new Random().nextInt(COLUMNS - 5) + 2);
                    }
                    break;
                case 18:
                    // Shows the completed conditions and makes every panel letter usable again.
                    DialogConditions dialogConditions = DialogConditions.newInstance(completedTask);
                    dialogConditions.show(getSupportFragmentManager(), "1");
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        setPanelListeners(i);
                        panelView.getLetterView(i).setActive(true);
                    }
                    break;
                case 19:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // In row 0, column 3 keeps its handlers and is marked active; every other
                        // letter is dimmed and loses them.
                        if (rowid == 0) {
                            if (colid != 3) {
                                panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                                panelView.getLetterView(i).setOnLongClickListener(null);
                                panelView.getLetterView(i).setOnTouchListener(null);
                            } else {
                                panelView.getLetterView(i).setActive(true);
                            }
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnLongClickListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    // findViewWithTag matches by equals(), so this finds the view only if Position
                    // compares by value.
                    panel.findViewWithTag(new Position(0, 3)).setBackgroundResource(R.drawable.background_letter);
                    // In row 0 the flat index equals the column, so index 3 is (0, 3).
                    setPanelListeners(3);

                    tableView.getPlaceView(new Position(5, 5)).setBackgroundResource(R.drawable.background_letter);
                    setPlaceListeners(tableView.getPlaceView(new Position(5, 5)));

                    // Ticks once a second for up to 100 s. It pulses the (0, 3) letter while it is
                    // active and pulses (5, 5) until that place shows the letter for the current
                    // locale, then cancels itself.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (panelView.getLetterView(0, 3).isActive())
                                panel.findViewWithTag(new Position(0, 3)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            // Locales other than "ru", "en" and "fr" never cancel, so the timer
                            // runs its full 100 s without pulsing.
                            switch (getLocale()) {
                                case "ru":
                                    if (tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText() != "\u0420")
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                                case "en":
                                    if (tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText() != "P")
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                                case "fr":
                                    if (tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText() != "P")
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                            }
                        }

                        public void onFinish() {
                        }
                    }.start();
                    break;
                case 20:
                    swipe_layout.animateSwipeRight();
                    break;
                case 23:
                    // Same pattern as case 19, using panel letter (0, 5) and board place (8, 1),
                    // with the help button shown.
                    help.setVisibility(View.VISIBLE);

                    // Index 5 in row 0 is the letter at (0, 5).
                    panel.findViewWithTag(new Position(0, 5)).setBackgroundResource(R.drawable.background_letter);
                    setPanelListeners(5);

                    tableView.getPlaceView(new Position(8, 1)).setBackgroundResource(R.drawable.background_letter);
                    setPlaceListeners(tableView.getPlaceView(new Position(8, 1)));

                    panelView.getLetterView(0, 5).setActive(true);
                    // Once (8, 1) holds text the timer cancels; until then both the place and the
                    // help button pulse every second.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            boolean anim = false;
                            if (panelView.getLetterView(0, 5).isActive()) {
                                panel.findViewWithTag(new Position(0, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                            if (tableView.getPlaceView(new Position(8, 1)).getLetterTextView().getText() == "") {
                                anim = true;
                                tableView.getPlaceView(new Position(8, 1)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                            if (!anim)
                                cancel();
                            else {
                                help.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                        }

                        public void onFinish() {
                        }
                    }.start();
                    break;
                case 24:
                    swipe_layout.animateSwipeRight();

                    break;
                case 25:
                    help.callOnClick();
                    break;
                case 29:
                    DialogChangeInputType dialogChangeInputType = DialogChangeInputType.newInstance();
                    // When the dialog closes, the new INPUT_TYPE is read and every handler is
                    // rebuilt so the new type applies at once.
                    dialogChangeInputType.setOnDismissListener(dialogInterface -> {
                        showMessage(new ArrayList<String>()
                        {{
                            add(getString(R.string.s204));
                        }}, true,null, R.raw.farm2, 0);

                        INPUT_TYPE=Hawk.get("INPUT_TYPE",1);
                        for (int i = 0; i < panelView.size(); i++)
                        {
                            // Drag and touch handlers are cleared first, so a handler from the
                            // previous type cannot remain next to the new one.
                            panelView.getLetterView(i).setOnDragListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            setPanelListeners(i);
                        }

                        for (int Xk = 0; Xk < ROWS; Xk++) {
                            for (int Yk = 0; Yk<COLUMNS; Yk++) {
                                // Disabled places get no handlers, whatever the new input type is.
                                if (!tableView.getPlaceView(Xk,Yk).getDisabled())
                                {
                                    tableView.getPlaceView(Xk,Yk).setOnDragListener(null);
                                    tableView.getPlaceView(Xk,Yk).setOnTouchListener(null);
                                    setPlaceListeners(tableView.getPlaceView(Xk,Yk));
                                }
                            }
                        }
                    });
                    dialogChangeInputType.show(getSupportFragmentManager(), "210");
                    break;
                case 30:
                    OpenPlayStore();
                    break;
            }
    }

}
