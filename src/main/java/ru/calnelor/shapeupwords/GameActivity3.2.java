package ru.calnelor.shapeupwords;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;

/**
 * The tutorial setup below works on fields that must already be set: tableView, panelView, level,
 * levelPack, background, layoutHelp and help are used without null checks.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    FrameLayout background;

    TableView tableView;
    PanelView panelView;
    Level level;
    LevelPack levelPack;

    LinearLayout layoutHelp;
    private boolean isLearning;
    ImageView help;

    List<Integer> active;
    /**
     * This must be set before Learning runs for pack 6, which derives firedROW from it.
     */
    Integer ROWS;
    private Integer smokedTime;
    private Integer firedROW;
    private Integer firedCOL;
    /**
     * This is the background resource given to every pre-filled, disabled place in the tutorial
     * levels.
     */
    private int ENABLED;
    /**
     * This keeps the last place set up by Learning for levels 7 to 9.
     */
    PlaceView temp;

    /**
     * Sets up the tutorial state for the current pack and level: panel letters,
     * pre-filled places, bonuses and hint messages. Afterwards it resets the
     * active list and, depending on the level, adds table bonuses and applies
     * the pack's special.
     */
    private void Learning() {
        // A new ArrayList of the panel's letter views; the elements are the same view objects, so
        // setText on them changes the panel itself. Level 3 writes indices 0 to 6, so the panel
        // must have at least seven letter views or get() throws IndexOutOfBoundsException.
        ArrayList<TextViewStyle> list = new ArrayList<>(Arrays.asList(panelView.getLetterViews()));

        // Every branch assigns true or false, never null, so the unboxing in the final if cannot
        // throw.
        Boolean startTimer = false;
        // Only the cases that set this to true apply the pack's special at the end. In pack 0 that
        // means levels 7 to 9 and the default branch.
        boolean withSpecial = false;
        // The outer switch picks the pack and the inner one picks the level. Each case decides two
        // flags. startTimer controls addBonus at the end, and withSpecial controls applySpecial.
        switch (level.getPackId()) {
            case 0:
                background.setBackgroundResource(R.drawable.bg_level_pack1);
                switch (level.getId()) {
                    case 0:
                        layoutHelp.setVisibility(View.GONE);

                        // There is no default branch, so a locale other than en, ru or fr leaves
                        // these letters as they were. A null locale string would make the switch
                        // throw NullPointerException.
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(1, "A");
                                panelView.setLetterView(2, "N");
                                panelView.setLetterView(3, "C");
                                panelView.setLetterView(4, "H");
                                break;
                            case "ru":
                                panelView.setLetterView(1, "\u0410");
                                panelView.setLetterView(2, "\u041d");
                                panelView.setLetterView(3, "\u0427");
                                panelView.setLetterView(4, "\u041e");
                                break;
                            case "fr":
                                panelView.setLetterView(1, "A");
                                panelView.setLetterView(2, "B");
                                panelView.setLetterView(3, "A");
                                panelView.setLetterView(4, "T");
                                break;
                        }

                        // Bonuses are placed only when getIsRight() is null or false. The null
                        // test must come first, because unboxing a null Boolean in
                        // !level.getIsRight() throws NullPointerException.
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            PlaceView tempPW = tableView.getPlaceView(new Position(6, 2));
                            // fit() makes Picasso wait until the bonus view has been measured
                            // before it loads, so the image appears only after layout.
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            // Registers the place with tableView so the bonus counts in play;
                            // showing the image alone does not.
                            tableView.addBonusOnPlace(new Position(6, 2));
                            // The factor matches the image: coin places use 15 here and in level
                            // 3, and brilliant places use 30.
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(4, 2));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(4, 2));
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(1, 3));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(1, 3));
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(3, 6));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(3, 6));
                            tempPW.setFactor(15);
                        }

                        // Double-brace initialisation creates an anonymous ArrayList subclass,
                        // which keeps a reference to this activity. Messages are listed in display
                        // order.
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s1));
                            add(getString(R.string.s2));
                            add(getString(R.string.s3));
                        }}, true, 4, R.raw.farm1, 2);
                        break;
                    case 1:
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        layoutHelp.setVisibility(View.GONE);
                        // From level 1 on, each scripted level clears isLearning. Level 0 does not
                        // touch it, so it keeps whatever value it had before this method ran.
                        isLearning = false;

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s93));
                        }}, true, 29);
                        break;
                    case 2:
                        layoutHelp.setVisibility(View.GONE);
                        // select random words
                        panelView.AddRandomWords(tableView, 5);

                        switch (getLocale()) {
                            case "en":
                                list.get(0).setText("C");
                                list.get(1).setText("A");
                                list.get(2).setText("E");
                                break;
                            case "ru":
                                list.get(0).setText("\u0420");
                                list.get(1).setText("\u0423");
                                list.get(2).setText("\u0410");
                                break;
                            case "fr":
                                list.get(0).setText("H");
                                list.get(1).setText("I");
                                list.get(2).setText("S");
                                break;
                        }

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        isLearning = false;

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s4));
                        }}, true, 27);
                        break;
                    case 3:
                        layoutHelp.setVisibility(View.GONE);
                        isLearning = false;

                        switch (getLocale()) {
                            case "en":
                                list.get(0).setText("E");
                                list.get(1).setText("P");
                                list.get(2).setText("P");
                                list.get(3).setText("E");
                                list.get(4).setText("L");
                                list.get(5).setText("I");
                                list.get(6).setText("\u0410");
                                break;
                            case "ru":
                                list.get(0).setText("\u041a");
                                list.get(1).setText("\u0423");
                                list.get(2).setText("\u041f");
                                list.get(3).setText("\u0420");
                                list.get(4).setText("\u041e");
                                list.get(5).setText("\u0410");
                                list.get(6).setText("\u0410");
                                break;
                            case "fr":
                                list.get(0).setText("S");
                                list.get(1).setText("B");
                                list.get(2).setText("I");
                                list.get(3).setText("E");
                                list.get(4).setText("M");
                                list.get(5).setText("O");
                                list.get(6).setText("N");
                                break;
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s7));
                            // For level 3 the messages are shown before the bonuses are placed.
                            // The bonus loop below does not depend on them.
                            add(getString(R.string.s8));
                            add(getString(R.string.s9));
                        }}, true, null);

                        Position[] bonusesPos = new Position[]{new Position(5, 5),
                                new Position(3, 5),
                                new Position(1, 1),
                                new Position(0, 3),
                                new Position(2, 4),
                                new Position(4, 7),
                                new Position(6, 2),
                                new Position(4, 0)};
                        // This level places bonus images directly instead of calling addCoins, as
                        // the other scripted levels do.
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus: brilliants on even indices, coins on odd ones
                            for (int i = 0; i < bonusesPos.length; i++) {
                                // Even indices get a brilliant worth factor 30 and odd indices get
                                // a coin worth factor 15. With these eight positions that gives
                                // brilliants at (5,5), (1,1), (2,4), (6,2) and coins at (3,5),
                                // (0,3), (4,7), (4,0).
                                if (i % 2 == 0) {
                                    Picasso.with(this).load(R.drawable.ic_brill).fit().centerCrop().into(tableView.getPlaceView(bonusesPos[i]).getBonus());
                                    tableView.getPlaceView(bonusesPos[i]).setFactor(30);
                                    tableView.addBonusOnPlace(bonusesPos[i]);
                                } else {
                                    Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tableView.getPlaceView(bonusesPos[i]).getBonus());
                                    tableView.getPlaceView(bonusesPos[i]).setFactor(15);
                                    tableView.addBonusOnPlace(bonusesPos[i]);
                                }
                            }
                        }
                        break;
                    case 4:
                        isLearning = false;
                        // Levels 4 and 5 hide the help control. Level 6 shows it again, so the
                        // levels rely on their own calls and not on an earlier level's state.
                        help.setVisibility(View.GONE);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s91));
                        }}, true, 20);
                        break;
                    case 5:
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            tableView.addCoins(); // bonus
                        }

                        isLearning = false;
                        help.setVisibility(View.GONE);
                        break;
                    case 6:
                        isLearning = false;

                        help.setVisibility(View.VISIBLE);
                        switch (getLocale()) {
                            case "en":
                                // Only slot 5 is changed, so the panel needs at least six letter
                                // views.
                                list.get(5).setText("O");
                                break;
                            case "ru":
                                list.get(5).setText("\u0410");
                                break;
                            case "fr":
                                list.get(5).setText("O");
                                break;
                        }

                        // pre-filled, disabled places with the pack's special
                        PlaceView tempPlaceView = tableView.getPlaceView(new Position(7, 1));
                        switch (getLocale()) {
                            case "en":
                                tempPlaceView.getLetterTextView().setText("Q");
                                break;
                            case "ru":
                                tempPlaceView.getLetterTextView().setText("\u042d");
                                break;
                            case "fr":
                                tempPlaceView.getLetterTextView().setText("Q");
                                break;
                        }
                        // The factor check must come before setFactor(0) below; otherwise a bonus
                        // already on this place would stay registered in tableView with its image
                        // still showing. Loading the transparent drawable is what clears the bonus
                        // image.
                        tempPlaceView.setBackgroundResource(ENABLED);
                        if (tempPlaceView.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(tempPlaceView.getBonus());
                            tableView.removeBonus(new Position(7, 1));
                        }
                        tempPlaceView.setFactor(0);
                        // A disabled place with a null drag listener accepts no dropped letters,
                        // so the letter set above stays fixed for the level. setSpecialId tags the
                        // place with this pack's special.
                        tempPlaceView.setDisabled(true);
                        tempPlaceView.setSpecialId(levelPack.getIdSpecial());
                        tempPlaceView.setOnDragListener(null);

                        PlaceView tempPlaceView2 = tableView.getPlaceView(new Position(6, 5));
                        switch (getLocale()) {
                            case "en":
                                tempPlaceView2.getLetterTextView().setText("A");
                                break;
                            case "ru":
                                tempPlaceView2.getLetterTextView().setText("\u0410");
                                break;
                            case "fr":
                                tempPlaceView2.getLetterTextView().setText("A");
                                break;
                        }
                        tempPlaceView2.setBackgroundResource(ENABLED);
                        if (tempPlaceView2.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(tempPlaceView2.getBonus());
                            tableView.removeBonus(new Position(6, 5));
                        }
                        tempPlaceView2.setFactor(0);
                        tempPlaceView2.setDisabled(true);
                        tempPlaceView2.setSpecialId(levelPack.getIdSpecial());
                        tempPlaceView2.setOnDragListener(null);


                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s10));
                            add(getString(R.string.s11));
                            add(getString(R.string.s95));
                        }}, true, 24, R.raw.farm7, 1);
                        break;
                    case 7:
                        withSpecial = true;

                        // temp is a field, not a local. After this method it still refers to the
                        // last place set up here: (3,6) for level 7, (3,4) for level 8, (4,6) for
                        // level 9.
                        temp = tableView.getPlaceView(new Position(8, 3));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("P");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("E");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 3));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("M");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0414");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("M");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(3, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("M");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0414");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("M");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(3, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s96));
                        }}, true, 30, R.raw.rate, 0);
                        break;
                    case 8:
                        withSpecial = true;

                        temp = tableView.getPlaceView(new Position(9, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("K");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("K");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(9, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(9, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("K");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("K");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(9, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(5, 0));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("S");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u041e");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("S");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(5, 0));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(6, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("A");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u041d");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("A");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(6, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(3, 4));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("C");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0415");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("C");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(3, 4));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            tableView.addCoins(); // bonus
                        }
                        break;

                    case 9:
                        withSpecial = true;

                        temp = tableView.getPlaceView(new Position(12, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("S");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0421");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("S");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(12, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(12, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("T");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0422");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("T");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(12, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(8, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("L");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0423");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("L");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(8, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("T");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0412");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("T");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("O");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0410");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("O");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("E");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0418");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("E");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // This level uses the addCoins overload that takes a count, unlike the
                            // other levels, which call addCoins().
                            tableView.addCoins(10); // bonus
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s14));
                            add(getString(R.string.s15));
                        }}, true, null);
                        break;
                    default:
                        // Pack 0 levels past the scripted ones (id 10 and up) start the timer and
                        // apply the special, the same as most other packs.
                        startTimer = true;
                        withSpecial = true;
                        break;
                }
                break;

            case 1:
                // Every level of pack 1 starts the timer and applies the special. Only levels 0,
                // 9, 12 and 19 also show a message.
                startTimer = true;
                withSpecial = true;

                switch (level.getId()) {
                    case 0:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s16));
                        }}, true, null);
                        break;
                    case 9:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s17));
                        }}, true, null);
                        break;
                    case 12:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s18));
                        }}, true, null);
                        break;
                    case 19:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s19));
                        }}, true, null);
                        break;
                }
                break;

            case 2:
                // Only level 0 of pack 2 shows messages. Every level sets both flags.
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s20));
                        add(getString(R.string.s21));
                    }}, true, null);
                }
                startTimer = true;
                withSpecial = true;
                break;

            case 3:
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s22));
                        add(getString(R.string.s23));
                    }}, true, null);
                } else if (level.getId() == 5) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s24));
                    }}, true, null);
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s25));
                    }}, true, null);
                }
                // In pack 3 the help control is hidden for level ids below 10 and left as it was
                // from 10 on.
                if (level.getId() < 10) {
                    help.setVisibility(View.GONE);
                }

                active = new ArrayList<Integer>() {{
                    add(1);
                    add(1);
                    add(1);
                    add(1);
                    add(1);
                    add(null);
                }};

                startTimer = true;
                withSpecial = true;
                break;
            case 4:
                // Pack 4 shows messages at levels 0, 5 and 10. Every level sets both flags.
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s26));
                        add(getString(R.string.s27));
                        add(getString(R.string.s28));
                    }}, true, null);
                } else if (level.getId() == 5) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s29));
                    }}, true, null);
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s30));
                    }}, true, null);
                }
                startTimer = true;
                withSpecial = true;
                break;
            case 5:
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s31));
                        add(getString(R.string.s32));
                    }}, true, 14);
                } else {
                    // In pack 5 only level 0 shows messages; every other level in the pack calls
                    // startTimerSpecial8 here, before the flags below are set.
                    startTimerSpecial8();
                }
                startTimer = true;
                withSpecial = true;
                break;

            case 6:
                // Pack 6 sets its own background; pack 0 sets one at the top of its case. Other
                // packs leave the background unchanged.
                background.setBackgroundResource(R.drawable.bg_level_pack7);
                smokedTime = 0;
                // ROWS is a boxed Integer, so it must be set before this method runs for pack 6,
                // or the unboxing throws NullPointerException. firedROW starts at the last row
                // index, so ROWS = 10 gives firedROW = 9, with firedCOL = 0 and smokedTime = 0.
                firedROW = ROWS - 1;
                firedCOL = 0;

                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s33));
                    }}, true, 3);
                    // Pack 6 level 0 leaves withSpecial false, so applySpecial is skipped for it.
                    // Every other level in pack 6 sets both flags.
                    startTimer = false;
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s34));
                    }}, true, null);
                    startTimer = true;
                    withSpecial = true;
                } else if (level.getId() == 20) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s35));
                    }}, true, null);
                    startTimer = true;
                    withSpecial = true;
                } else {
                    startTimer = true;
                    withSpecial = true;
                }
                break;
            default:
                startTimer = true;
                withSpecial = true;
                break;
        }

        // This runs for every pack and level after the switch. When the method returns, active
        // always holds six entries, all 1, whatever a case assigned to it earlier.
        active = new ArrayList<Integer>() {{
            add(1);
            add(1);
            add(1);
            add(1);
            add(1);
            add(1);
        }};

        // This test is narrower than the bonus checks inside the cases. addBonus runs only when
        // getIsRight() is exactly null, not when it is false, and only if the level asked for the
        // timer.
        if (startTimer && level.getIsRight() == null)
            tableView.addBonus();

        // applySpecial runs last, after active has been reset and any table bonus added. Moving it
        // into the switch would change what state it runs against.
        if (withSpecial)
            applySpecial();
    }

}
