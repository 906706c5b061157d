package ru.calnelor.shapeupwords;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    private CountDownTimer timer;
    public int countHeart;
    private Integer currentTime;
    private ProgressBar progressBar;
    private int destroy, lom;
    Level level;
    private List<SeaNPCView> seaNpcViewList = new ArrayList<>();
    private List<Position> firedPositions = new ArrayList<>();
    PlaceView temp;
    public Integer currentCountLettersSpecial;
    TableView tableView;
    FrameLayout background;
    private Integer countFruitsOnPlace3;
    Integer COLUMNS = 8, ROWS,
            LETTER_SIZE;
    LinearLayout layoutHeart;
    TextViewStyle countHeartView;

    /**
     * Lays out the obstacles of the level pack's special mode on the board and sets the matching
     * background. The progress bar is hidden first and shown again only by special 5.
     */
    private void applySpecial() {
        LevelPack levelPack = Hawk.get("LEVEL_PACK" + level.getPackId().toString());
        progressBar.setVisibility(View.GONE);
        switch (levelPack.getIdSpecial()) {
            case 1:
                if (level.getId() == 18 || level.getId() == 12) {
                    // Every third row (0, 3, 6, … below ROWS-4) becomes a wall of blocks, with one
                    // random column nextR left open as a gap.
                    for (int i = 0; i < GameActivity3.this.ROWS - 4; i += 3) {
                        int nextR = new Random().nextInt(GameActivity3.this.COLUMNS);
                        for (int j = 0; j < GameActivity3.this.COLUMNS; j++) {
                            if (j != nextR) {
                                PlaceView imageView = tableView.getPlaceView(new Position(i, j));
                                // The bonus check must come before setFactor. It reads the old
                                // factor, and a factor above 1 marks a cell that holds a bonus
                                // whose image and table entry must be cleared.
                                if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                    Picasso.with(GameActivity3.this).load(R.drawable.transparent).fit().centerCrop().into(imageView.getBonus());
                                    tableView.removeBonus(new Position(i, j));
                                }

                                // 75% plain block with factor 1, otherwise the second block look
                                // with factor 2.
                                if (new Random().nextInt(100) < 75) {
                                    imageView.setBackgroundResource(R.drawable.ic_block);
                                    imageView.setFactor(1);
                                } else {
                                    imageView.setBackgroundResource(R.drawable.ic_block2);
                                    imageView.setFactor(2);
                                }
                                imageView.setDisabled(true);
                                imageView.setSpecialId(levelPack.getIdSpecial());
                                imageView.setOnDragListener(null);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < GameActivity3.this.ROWS; i++) {
                        if (i != GameActivity3.this.ROWS - 3 && i != GameActivity3.this.ROWS - 1) {
                            // nextInt(COLUMNS - 1) gives 0..COLUMNS-2, so the last column never
                            // gets a block. Rows ROWS-3 and ROWS-1 are left untouched.
                            Position position1 = new Position(i, new Random().nextInt(GameActivity3.this.COLUMNS - 1));
                            PlaceView imageView = tableView.getPlaceView(position1);
                            if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                Picasso.with(GameActivity3.this).load(R.drawable.transparent).fit().centerCrop().into(imageView.getBonus());
                                tableView.removeBonus(position1);
                            }
                            if (new Random().nextInt(100) < 75) {
                                imageView.setBackgroundResource(R.drawable.ic_block);
                                imageView.setFactor(1);
                            } else {
                                imageView.setBackgroundResource(R.drawable.ic_block2);
                                imageView.setFactor(2);
                            }
                            imageView.setDisabled(true);
                            imageView.setSpecialId(levelPack.getIdSpecial());
                            imageView.setOnDragListener(null);
                        }
                    }
                }
                background.setBackgroundResource(R.drawable.bg_level_pack2);
                break;
            // Special 2 changes nothing on the board.
            case 2:
                break;
            case 3:
                Position position1 = new Position(0, 0);
                Random random = new Random();
                // The heart row is drawn from 0..ROWS-8 before the loop, so it is always among the
                // upper rows. ROWS must be above 7, or nextInt throws IllegalArgumentException. If
                // that row is one of the skipped rows, no heart is placed.
                int indexHeart = new Random().nextInt(GameActivity3.this.ROWS-7);
                for (int i = 0; i < GameActivity3.this.ROWS; i++) {
                    if (i != GameActivity3.this.ROWS - 3 && i != GameActivity3.this.ROWS - 1) {
                        Position position = new Position(i, random.nextInt(GameActivity3.this.COLUMNS - 1) + 1);
                        // Each bomb row avoids the column used by the previous bomb row. The
                        // random column is 1..COLUMNS-1, and a clash is moved one cell left.
                        // Example: previous column 5, roll 5, bomb goes to column 4. The `!= 0`
                        // test always passes because the roll starts at 1.
                        if (position.getColumn().equals(position1.getColumn()) && position.getColumn() != 0) {
                            position.setColumn(position.getColumn() - 1);
                        }

                        PlaceView imageView = tableView.getPlaceView(position);
                        if (indexHeart == i) {
                            Picasso.with(GameActivity3.this).load(R.drawable.hp).fit().into(imageView.getBonus());
                            imageView.setFactor(0);
                            imageView.setDisabled(false);
                            imageView.setSpecialId(33);
                        } else {
                            Picasso.with(GameActivity3.this).load(R.drawable.ic_bomb).fit().into(imageView.getBonus());
                            imageView.setFactor(0);
                            imageView.setDisabled(false);
                            imageView.setSpecialId(levelPack.getIdSpecial());
                            // Only after the heart row, a bomb row is repeated with 30% chance, so
                            // a row can hold more than one bomb. The retry rolls a fresh column
                            // and may land on the same cell again.
                            if (i > indexHeart && new Random().nextInt(100) < 30) {
                                i--;
                            }
                        }
                        position1 = position;
                    }
                }
                layoutHeart.setVisibility(View.VISIBLE);
                countHeartView.setText(String.valueOf(countHeart));
                background.setBackgroundResource(R.drawable.bg_level_pack3);
                break;
            case 4:
                Position position2 = new Position(0, 0);
                Random random2 = new Random();
                Random random3 = new Random();
                background.setBackgroundResource(R.drawable.bg_level_pack1);
                break;
            case 5:
                Position position3 = new Position(0, 0);
                Position position6 = new Position(0, 0);
                // Views from an earlier call are removed from the layout and the list is replaced,
                // so replaying the level does not stack NPCs.
                for (SeaNPCView seaNpcView : seaNpcViewList) {
                    background.removeView(seaNpcView);
                }
                seaNpcViewList = new ArrayList<>();
                for (int i = 0; i < GameActivity3.this.ROWS; i++) {
                    if (i != GameActivity3.this.ROWS - 3 && i != GameActivity3.this.ROWS - 1) {
                        int m = 0;
                        Position position4 = new Position(i, new Random().nextInt(2));
                        // Pushes an obstacle further from the previous one on the same side when
                        // their rows are 0 or 1 apart. Near the top (row <= 3) it moves 3 down,
                        // near the bottom (row >= ROWS-5) 3 up, otherwise by the distance itself.
                        // Example: previous at row 5, i = 6, so distance 1 and the obstacle lands
                        // on row 7.
                        int Shift = Math.abs(position4.getRow() - position3.getRow());
                        if (Shift == 1 || Shift == 0) {
                            m = Shift;
                            if (position4.getRow() <= 3) {
                                m = 3;
                            } else if (position4.getRow() >= ROWS - 5) {
                                m = -3;
                            }
                        }

                        position4.setRow(position4.getRow() + m);

                        // The outer column is preferred. Column 1 is kept only when the column-0
                        // cell of that row already carries a special id.
                        if (position4.getColumn() > 0 && tableView.getPlaceView(new Position(position4.getRow(), 0)).getSpecialId() == null) {
                            position4.setColumn(0);
                        }

                        PlaceView imageView = tableView.getPlaceView(position4);
                        switch (new Random().nextInt(3)) {
                            case 0:
                                imageView.setBackgroundResource(R.drawable.korall);
                                break;
                            case 1:
                                imageView.setBackgroundResource(R.drawable.rakuha1);
                                break;
                            case 2:
                                imageView.setBackgroundResource(R.drawable.rakuha2);
                        }
                        imageView.setFactor(null);
                        imageView.setDisabled(true);
                        imageView.setSpecialId(levelPack.getIdSpecial());
                        imageView.setOnDragListener(null);

                        Position position7 = new Position(i, (GameActivity3.this.COLUMNS - 1) - new Random().nextInt(2));
                        int Shift2 = Math.abs(position7.getRow() - position6.getRow());
                        int m2 = 0;
                        if (Shift2 == 1 || Shift2 == 0) {
                            m2 = Shift2;
                            if (position7.getRow() <= 3) {
                                m2 = 3;
                            } else if (position7.getRow() >= ROWS - 5) {
                                m2 = -3;
                            }
                        }
                        position7.setRow(position7.getRow() + m2);
                        // Mirror of the left-side rule: the rightmost column is preferred unless
                        // its cell in that row is already special.
                        if (position7.getColumn() < GameActivity3.this.COLUMNS - 1 && tableView.getPlaceView(new Position(position7.getRow(), GameActivity3.this.COLUMNS - 1)).getSpecialId() == null) {
                            position7.setColumn(GameActivity3.this.COLUMNS - 1);
                        }

                        PlaceView imageView7 = tableView.getPlaceView(position7);
                        switch (new Random().nextInt(3)) {
                            case 0:
                                imageView7.setBackgroundResource(R.drawable.korall);
                                break;
                            case 1:
                                imageView7.setBackgroundResource(R.drawable.rakuha1);
                                break;
                            case 2:
                                imageView7.setBackgroundResource(R.drawable.rakuha2);
                        }
                        imageView7.setFactor(0);
                        imageView7.setDisabled(true);
                        imageView7.setSpecialId(levelPack.getIdSpecial());
                        imageView7.setOnDragListener(null);
                        if (level.getId() >= 10)
                            if (i == 4 || i == 8 || i == 12 || i == 16 || i == 20) {

                                SeaNPCView seaNPCView = new SeaNPCView(this);
                                seaNPCView.setLayoutParams(new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE));
                                seaNPCView.setBackgroundResource(R.drawable.ic_sea_npc);
                                seaNPCView.setVisibility(View.VISIBLE);

                                // The start column is 2..COLUMNS-3, which keeps the NPC off the
                                // two outer columns on each side where the obstacles sit.
                                int startColumn = new Random().nextInt(COLUMNS - 4) + 2;
                                seaNPCView.setPosition(new Position(i, startColumn));
                                // Screen offsets use a cell step of LETTER_SIZE + 16. Example:
                                // LETTER_SIZE 80, column 3, row 4 gives posX 3*96+24 = 312 and
                                // posY 4*96+8 = 392.
                                seaNPCView.posX = (startColumn * (LETTER_SIZE + 16)) + 24;
                                seaNPCView.posY = (LETTER_SIZE + 16) * i + 8;
                                seaNPCView.setSpeed(3);
                                seaNPCView.setVector(0);

                                background.addView(seaNPCView);
                                seaNpcViewList.add(seaNPCView);

                            }
                        position6 = position7;
                        position3 = position4;
                    }
                }

                // The time budget grows with the level height. Example: place height 10 gives 20 +
                // 80 = 100, used as both max and start progress.
                currentTime = 20 + level.getPlaceHeight() * 8;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(currentTime);
                progressBar.setProgress(currentTime);
                startTimerSpecial6();
                background.setBackgroundResource(R.drawable.bg_level_pack4);
                break;
            case 6:
                if (level.getId() > 9) {
                    int j = new Random().nextInt(2);
                    // Wall rows start at row 2 or 3 and repeat every 6 rows while below ROWS-5.
                    for (int i = 2 + j; i < GameActivity3.this.ROWS - 5; i += 6) {
                        for (int n = 0; n < GameActivity3.this.COLUMNS; n++) {
                            PlaceView imageView = tableView.getPlaceView(new Position(i, n));
                            imageView.setBackgroundResource(R.drawable.transparent);
                            imageView.setOnDragListener(null);
                            imageView.setOnClickListener(null);
                            imageView.setDisabled(true);
                            imageView.setSpecialId(6);
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(new Position(i, n));
                            imageView.setFactor(0);
                        }
                        // Two rows below each wall, one cell in columns 1..COLUMNS-2 becomes the
                        // open marker (id 65).
                        PlaceView placeView = tableView.getPlaceView(new Position(i + 2, new Random().nextInt(COLUMNS - 2) + 1));
                        placeView.setBackgroundResource(R.drawable.background_letter);
                        placeView.setFactor(0);
                        placeView.setSpecialId(65);
                        Picasso.with(GameActivity3.this).load(R.drawable.ic_open).fit().centerCrop().into(placeView.getBonus());

                    }
                }

                for (int i = 0; i < GameActivity3.this.ROWS; i += 2) {
                    if (i != GameActivity3.this.ROWS - 3) {
                        Position position4 = new Position(i, new Random().nextInt(GameActivity3.this.COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position4);
                        if (imageView.getSpecialId() != null) {
                            // Hitting a wall row (id 6) moves the next try to i + 1, the odd row
                            // just below the wall. Any other special id skips the row.
                            if (imageView.getSpecialId() == 6)
                                i -= 1;
                        } else {
                            if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                tableView.removeBonus(position4);
                            }
                            switch (new Random().nextInt(3)) {
                                case 0: {
                                    imageView.setSpecialId(61);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza1).fit().into(imageView.getBonus());
                                    break;
                                }
                                case 1:
                                    imageView.setSpecialId(62);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza2).fit().into(imageView.getBonus());
                                    break;
                                case 2:
                                    imageView.setSpecialId(63);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza3).fit().into(imageView.getBonus());
                                    break;
                            }
                            imageView.setBackgroundResource(R.drawable.background_letter);
                            imageView.setFactor(0);
                        }
                    }
                }
                if (level.getId() > 4) {
                    // The step is drawn anew on every iteration, so runes sit 2 or 3 rows apart.
                    for (int i = 0; i < GameActivity3.this.ROWS - 5; i += 2 + new Random().nextInt(2)) {
                        Position position5 = new Position(i, new Random().nextInt(GameActivity3.this.COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position5);
                        boolean flag = false;
                        if (imageView.getSpecialId() != null)
                            flag = true;
                        if (i > 0)
                            if (tableView.getPlaceView(new Position(i - 1, imageView.getTag().getColumn())).getSpecialId() != null)
                                flag = true;

                        // The row below is read without a bounds check. That is fine because i <
                        // ROWS-5.
                        if (tableView.getPlaceView(new Position(i + 1, imageView.getTag().getColumn())).getSpecialId() != null)
                            flag = true;

                        if (imageView.getTag().getColumn() > 0)
                            if (tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() - 1)).getSpecialId() != null)
                                flag = true;

                        if (imageView.getTag().getColumn() < GameActivity3.this.COLUMNS - 1)
                            if (tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() + 1)).getSpecialId() != null)
                                flag = true;

                        // Rejects the cell when it or any of its four neighbours is already
                        // special. After `i -= 2`, the next step of 2 or 3 retries the same row or
                        // the one below it.
                        if (flag) {
                            i -= 2;
                        } else {
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(position5);

                            imageView.setFactor(0);
                            switch (new Random().nextInt(2)) {
                                case 0: {
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_runa1).fit().into(imageView.getBonus());
                                    break;
                                }
                                case 1:
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_runa2).fit().into(imageView.getBonus());
                                    break;
                            }
                            imageView.setBackgroundResource(R.drawable.background_letter);
                            imageView.setSpecialId(64);
                            imageView.setOnDragListener(null);
                            List<PlaceView> placeViewList = new ArrayList<>();
                            if (i > 0)
                                placeViewList.add(tableView.getPlaceView(new Position(i - 1, imageView.getTag().getColumn())));
                            if (i < tableView.count_rows - 1)
                                placeViewList.add(tableView.getPlaceView(new Position(i + 1, imageView.getTag().getColumn())));
                            if (imageView.getTag().getColumn() > 0)
                                placeViewList.add(tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() - 1)));
                            if (imageView.getTag().getColumn() < tableView.count_columns - 1)
                                placeViewList.add(tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() + 1)));

                            // The rune's four neighbours become empty, inert cells (id 69) with a
                            // null factor. Any bonus they held is dropped first.
                            for (PlaceView placeView : placeViewList) {
                                if (placeView != null) {
                                    placeView.setBackgroundResource(R.drawable.transparent);
                                    placeView.setOnDragListener(null);
                                    placeView.setOnClickListener(null);
                                    placeView.setSpecialId(69);
                                    if (placeView.getFactor() != null && placeView.getFactor() > 1)
                                        tableView.removeBonus(placeView.getTag());
                                    placeView.setFactor(null);
                                }
                            }
                        }
                    }
                }
                // Resets the special letter counter to 0 each time this layout runs.
                currentCountLettersSpecial = 0;
                background.setBackgroundResource(R.drawable.bg_level_pack5);
                break;
            case 7:
                for (Task task : level.getTasks()) {
                    if (task.getId() == 3)
                        while (countFruitsOnPlace3 < task.getIntegerValue()) {
                            Position position5 = new Position(new Random().nextInt(ROWS), new Random().nextInt(COLUMNS));
                            if (position5.getRow() != 1 && position5.getRow() != ROWS - 3) {
                                temp = tableView.getPlaceView(position5);
                                Picasso.with(GameActivity3.this).load(R.drawable.ic_fruit).fit().into(temp.getBonus());
                                temp.setSpecialId(72);
                                temp.setFactor(0);
                                countFruitsOnPlace3++;
                            }
                        }
                }

                for (int i = 0; i < GameActivity3.this.ROWS; i++) {
                    if (i != GameActivity3.this.ROWS - 3 && i != GameActivity3.this.ROWS - 1) {
                        Position position5 = new Position(i, new Random().nextInt(GameActivity3.this.COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position5);
                        // Trees go only on plain cells: no special id and factor 0.
                        if (imageView.getSpecialId() == null && imageView.getFactor() == 0) {
                            switch (new Random().nextInt(4)) {
                                case 0:
                                    imageView.setBackgroundResource(R.drawable.ic_tree0);
                                    break;
                                case 1:
                                    imageView.setBackgroundResource(R.drawable.ic_tree1);
                                    break;
                                case 2:
                                    imageView.setBackgroundResource(R.drawable.ic_tree2);
                                    break;
                                case 3:
                                    imageView.setBackgroundResource(R.drawable.ic_tree3);
                                    break;
                            }

                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(position5);

                            imageView.setFactor(null);
                            imageView.setDisabled(true);
                            imageView.setSpecialId(71);
                            imageView.setOnDragListener(null);

                            // After a tree is placed, there is a 20% chance (rolls 8 or 9 of 0..9)
                            // that the same row is tried again. Rows where no tree fits are not
                            // retried.
                            if (new Random().nextInt(10) > 7) {
                                i -= 1;
                            }
                        }
                    }
                }

                background.setBackgroundResource(R.drawable.bg_level_pack6);
                break;
            case 8:
                // Fire positions from an earlier run are cleared, and any running timer is
                // cancelled before a new one is made. Otherwise two timers could both call
                // startTimerSpecialFire.
                firedPositions.clear();
                if (timer != null) {
                    timer.cancel();
                }
                // startTimerSpecialFire is called once, 3 seconds after setup. The ticks do
                // nothing.
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        startTimerSpecialFire();
                    }
                }.start();
                if (level.getId() >= 10) {
                    int j1 = new Random().nextInt(2);
                    // Rock rows use the same layout as the wall rows of special 6: rows 2 or 3 and
                    // then every 6, below ROWS-5.
                    for (int i = 2 + j1; i < GameActivity3.this.ROWS - 5; i += 6) {
                        for (int n = 0; n < GameActivity3.this.COLUMNS; n++) {
                            PlaceView imageView = tableView.getPlaceView(new Position(i, n));
                            // Rolls 50..99 give the first rock look (id 81) and 0..49 the second
                            // (id 82), each with 50% chance.
                            if (new Random().nextInt(100) > 49) {
                                imageView.setBackgroundResource(R.drawable.skala1_1);
                                imageView.setSpecialId(81);
                            } else {
                                imageView.setBackgroundResource(R.drawable.skala2_1);
                                imageView.setSpecialId(82);
                            }
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(new Position(i, n));
                            imageView.setFactor(0);
                            // The click counter must start at 0 so the stage thresholds in
                            // setSkalaOnClickListener hold.
                            imageView.setCountClick(0);
                            imageView.setDisabled(true);
                            imageView.setOnTouchListener(null);
                            imageView.setOnDragListener(null);
                            setPlaceListeners(imageView);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Counts taps on a rock cell. At 7 and 13 taps the image moves to the next damage stage, and
     * at 25 the rock becomes a normal letter cell.
     */
    private void setSkalaOnClickListener(PlaceView placeView) {
        placeView.setOnClickListener(v -> {
            PlaceView placeView1 = (PlaceView) v;
            placeView1.setCountClick(placeView1.getCountClick() + 1);
            Sound.getInstance().playSound(lom);
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
            // The checks run from the highest threshold down, so each tap shows only the stage it
            // has reached.
            if (placeView1.getCountClick() >= 25) {
                Sound.getInstance().playSound(destroy);
                v.setBackgroundResource(R.drawable.background_letter);
                // Clearing the special id and factor and enabling the cell make it a plain cell
                // again before the normal place listeners are set.
                placeView1.setSpecialId(null);
                placeView1.setFactor(0);
                placeView1.setDisabled(false);
                setPlaceListeners(placeView1);
                // The click listener is removed after the rock breaks, so extra taps no longer
                // count or play sounds.
                v.setOnClickListener(null);
            } else if (placeView1.getCountClick() >= 13) {
                if (placeView1.getSpecialId() == 81)
                    v.setBackgroundResource(R.drawable.skala1_3);
                else if (placeView1.getSpecialId() == 82)
                    v.setBackgroundResource(R.drawable.skala2_3);
            } else if (placeView1.getCountClick() >= 7) {
                if (placeView1.getSpecialId() == 81)
                    v.setBackgroundResource(R.drawable.skala1_2);
                else if (placeView1.getSpecialId() == 82)
                    v.setBackgroundResource(R.drawable.skala2_2);
            }
        });
    }

}
