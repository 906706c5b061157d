package ru.calnelor.shapeupwords;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.List;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Interface.DialogDoneConditions;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;

/**
 * Game screen that places built words on a table of places and tracks stars, hearts, coins and
 * words for the current level.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    Level level;
    /**
     * The table scans use this as the width; COLUMNS - 1 is the last column.
     */
    Integer COLUMNS = 8;
    Integer ROWS;
    TableView tableView;

    LevelPack levelPack;
    PanelView panelView;
    /**
     * The tasks checked for stars. Each one is settled once its isDone is set.
     */
    List<Task> completedTask = new ArrayList<>();
    public int countLetterTask;
    private boolean isBuildWordTask16;
    private boolean isCollectBonus;
    private boolean isLearning;
    private Integer typeFirstLetter;
    Boolean isFinish;
    Boolean isUsedHint;
    Boolean isUsedLetterTask7;
    Boolean isDoneStar;

    private Integer countFruitsOnPlace3;
    public int countStar;
    public int countHeart;
    public int levelCoins;
    public int countWord;

    /**
     * Runs the tutorial steps of pack 0 after a word is built, keyed by level id and by countWord.
     * Levels other than 0, 2 and 6 only reach the two calls at the end.
     */
    public void LearningAfterBuild() {
        TextViewStyle[] letterViews = panelView.getLetterViews();

        // The tutorial applies only to pack 0. Other packs skip straight to ActionViewCheck and
        // ActionViewRemove.
        if (level.getPackId() == 0) {
            switch (level.getId()) {
                case 0:
                    if (countWord == 1) {
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s46));
                            add(getString(R.string.s47));
                        }}, true, 5);
                        // The fixed letters are set after AddRandomWords, so they replace what the
                        // random fill put in those slots.
                        panelView.AddRandomWords(tableView, 5);
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(5, "A");
                                panelView.setLetterView(6, "U");
                                break;
                            case "ru":
                                panelView.setLetterView(5, "П");
                                panelView.setLetterView(6, "Л");
                                break;
                            case "fr":
                                panelView.setLetterView(5, "E");
                                panelView.setLetterView(6, "E");
                                break;
                            // Locales other than en, ru and fr keep the random letters with no
                            // fixed ones.
                            default:
                                break;
                        }
                    }
                    if (countWord == 2) {
                        CancelTimers();
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s48));
                        }}, true, 1);
                        panelView.AddRandomWords(tableView, 5);
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(7, "C");
                                panelView.setLetterView(10, "I");
                                panelView.setLetterView(12, "D");
                                break;
                            case "ru":
                                panelView.setLetterView(7, "А");
                                panelView.setLetterView(10, "Р");
                                panelView.setLetterView(12, "К");
                                break;
                            case "fr":
                                panelView.setLetterView(7, "A");
                                panelView.setLetterView(10, "U");
                                panelView.setLetterView(12, "X");
                                break;
                            default:
                                break;
                        }
                    }

                    break;
                case 2:
                    if (countWord == 1) {
                        // The table is read before the panel is refilled. Rows 5, 6 and 8 of
                        // column 0 must hold the expected letters of the locale.
                        boolean isDoneTask = true;
                        switch (getLocale()) {
                            case "en":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText() == "C") && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText() == "A") && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText() == "E"))) {
                                    isDoneTask = false;
                                }
                                break;
                            case "ru":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText() == "Р") && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText() == "У") && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText() == "А"))) {
                                    isDoneTask = false;
                                }
                                break;
                            case "fr":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText() == "H") && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText() == "I") && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText() == "S"))) {
                                    isDoneTask = false;
                                }

                                break;
                            default:
                                // An unknown locale always counts as not done, so it gets message
                                // s501.
                                isDoneTask = false;
                                break;
                        }
                        panelView.AddRandomWords(tableView, 5);

                        switch (getLocale()) {
                            case "en":
                                letterViews[0].setText("L");
                                letterViews[1].setText("A");
                                letterViews[2].setText("M");
                                break;
                            case "ru":
                                letterViews[0].setText("А");
                                letterViews[1].setText("А");
                                letterViews[2].setText("М");
                                break;
                            case "fr":
                                letterViews[0].setText("O");
                                letterViews[1].setText("R");
                                letterViews[2].setText("N");
                                break;
                        }
                        // Either way the message is shown with the same arguments; only the text
                        // differs.
                        if (isDoneTask) {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s50));
                            }}, true, 17);
                        } else {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s501));
                            }}, true, 17);
                        }
                    }
                    if (countWord == 2) {
                        switch (getLocale()) {
                            case "en":
                                letterViews[1].setText("C");
                                letterViews[2].setText("K");
                                letterViews[3].setText("O");
                                letterViews[4].setText("H");
                                letterViews[5].setText("A");
                                letterViews[6].setText("U");
                                letterViews[7].setText("C");
                                letterViews[10].setText("I");
                                letterViews[12].setText("D");
                                break;
                            case "fr":
                                letterViews[1].setText("C");
                                letterViews[2].setText("K");
                                letterViews[3].setText("O");
                                letterViews[4].setText("H");
                                letterViews[5].setText("A");
                                letterViews[6].setText("A");
                                letterViews[7].setText("C");
                                letterViews[10].setText("I");
                                letterViews[12].setText("D");
                                break;
                            case "ru":
                                letterViews[1].setText("О");
                                letterViews[2].setText("М");
                                letterViews[3].setText("О");
                                letterViews[4].setText("Т");
                                letterViews[5].setText("Л");
                                letterViews[6].setText("С");
                                letterViews[7].setText("А");
                                letterViews[10].setText("О");
                                letterViews[12].setText("К");
                                break;
                        }
                        // After the second word of this level, every panel letter is shown, active
                        // and listening again, and the tutorial ends.
                        CancelTimers();
                        for (TextViewStyle view : panelView.getLetterViews()) {
                            view.setBackgroundResource(R.drawable.background_letter);
                            view.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < panelView.size(); i++) {
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                        }
                        isLearning = false;
                    }
                    break;
                case 6:
                    // In level 6 the first word unlocks the whole panel, then ClearPlace runs
                    // after the letters are restored.
                    if (countWord == 1) {
                        CancelTimers();
                        for (TextViewStyle view : letterViews) {
                            view.setBackgroundResource(R.drawable.background_letter);
                            view.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < panelView.size(); i++) {
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                        }
                        ClearPlace();
                    }
                    break;

            }
        }

        // Runs on every call, tutorial or not, after the panel changes above.
        ActionViewCheck(false);
        ActionViewRemove(false);

    }


    /**
     * Checks every open task after a word is placed and awards stars. placeViews must not be
     * empty, because get(0) is read unconditionally at the end. A word counts as reaching the top
     * when a letter lands in row 0 or 1.
     */
    private void checkOnObtainStar(List<PlaceView> placeViews) {
        // Once three stars are earned, no task is checked again and no dialog is shown. Only the
        // finish check below still runs.
        if (countStar != 3) {
            List<Task> currentDoneTasks = new ArrayList<>();
            for (Task task : completedTask) {
                // Only tasks whose isDone is still null are checked. A task marked true or false
                // here is settled and skipped on later calls.
                if (task.getIsDone() == null) {
                    switch (task.getId()) {

                        case 11:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getLetter().equals(task.getStringValue()))
                                    countLetterTask++;
                            }
                            // Worked example: 2 matches from earlier words plus 1 now makes 3,
                            // which earns the star. With 1 match so far, ifStatus becomes 3 - 1 =
                            // 2.
                            if (countLetterTask >= 3) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                            } else {
                                task.setIfStatus(3 - countLetterTask);
                                task.setStatusInValue(2);
                            }
                            break;
                        case 1:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getTag().getRow() <= 1 && countWord <= task.getIntegerValue()) {
                                    countStar++;
                                    addStarView(task);
                                    task.setIsDone(true);
                                    currentDoneTasks.add(task);
                                    // This break only leaves the loop. A task done here still
                                    // falls through to the status lines below.
                                    break;
                                }
                            }
                            // Once countWord passes the task's limit, the status is -3 and the
                            // task can no longer be won.
                            if (countWord > task.getIntegerValue()) {
                                task.setStatusInValue(-3);
                                break;
                            }
                            task.setIfStatus(countWord);
                            task.setStatusInValue(1);
                            break;
                        case 7:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getLetter().equals(task.getStringValue())) {
                                    // This method only sets the flag and never clears it. After
                                    // one use, every later top-row word marks the task false.
                                    isUsedLetterTask7 = true;
                                    break;
                                }
                            }
                            if (isUsedLetterTask7) task.setStatusInValue(-3);
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getTag().getRow() <= 1) {
                                    if (!isUsedLetterTask7) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    } else {
                                        task.setIsDone(false);
                                    }
                                }
                            }
                            break;
                        case 2:
                            Integer countOpenPlace = 0;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    PlaceView placeView = tableView.getPlaceView(new Position(i, j));
                                    // Rows other than ROWS - 3 are counted. With 10 rows, row 7 is
                                    // skipped.
                                    if (i != ROWS - 3) {
                                        // A place counts only if it has a letter, no special id
                                        // and is disabled.
                                        if (placeView.getLetterTextView().getText() != "" && placeView.getSpecialId() == null && placeView.getDisabled())
                                            countOpenPlace++;
                                    }
                                }
                            }

                            for (PlaceView placeView : placeViews) {
                                // The star needs the word at the top and at most getIntegerValue()
                                // such places. With a limit of 4 and 5 places, the status is -3
                                // below.
                                if (placeView.getTag().getRow() <= 1 && countOpenPlace <= task.getIntegerValue()) {
                                    countStar++;
                                    addStarView(task);
                                    task.setIsDone(true);
                                    currentDoneTasks.add(task);
                                    break;
                                }
                            }
                            if (countOpenPlace > task.getIntegerValue()) {
                                task.setStatusInValue(-3);
                                break;
                            }
                            task.setIfStatus(countOpenPlace);
                            task.setStatusInValue(1);
                            break;
                        case 4:
                            // Star when the word has at least getIntegerValue() letters. A shorter
                            // word leaves the task unchanged.
                            if (placeViews.size() >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                            } else {
                                break;
                            }
                            break;
                        case 6:
                            // A word of exactly getIntegerValue() letters fails the task at once,
                            // even below the top rows. Any other length earns the star only at the
                            // top.
                            if (placeViews.size() != task.getIntegerValue()) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;
                        case 10:
                            // The star needs no bonus left on the table and the word at the top.
                            // Otherwise, the remaining bonus count becomes ifStatus.
                            if (tableView.getCountBonusOnPlace() == 0) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIfStatus(tableView.getCountBonusOnPlace());
                                task.setStatusInValue(2);
                            }
                            break;
                        case 5:
                            // looks for a still open place with factor 1
                            boolean isOpenFactorPlace = false;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    PlaceView placeView = tableView.getPlaceView(new Position(i, j));
                                    // A null factor is skipped before comparing, so an unboxing
                                    // error cannot come from getFactor().
                                    if (placeView.getFactor() != null && placeView.getFactor() == 1 && !placeView.getDisabled()) {
                                        isOpenFactorPlace = true;
                                        break;
                                    }
                                }
                                // The inner break only leaves the column loop; this second break
                                // stops the row loop on the first match.
                                if (isOpenFactorPlace) {
                                    break;
                                }
                            }
                            // The star depends only on isDoneStar. The scan above is used just to
                            // decide whether to fail the task.
                            if (isDoneStar) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                                break;
                            }
                            // With no open factor-1 place left and no star, the status turns -3
                            // but isDone stays null, so the task is checked again later.
                            if (!isOpenFactorPlace) {
                                task.setStatusInValue(-3);
                                break;
                            }
                            break;
                        case 9:
                            Integer countOpenLetterView = 0;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    if (i != ROWS - 3) {
                                        if (tableView.getPlaceView(new Position(i, j)).getDisabled() && tableView.getPlaceView(new Position(i, j)).getLetterTextView().getText() != "")
                                            countOpenLetterView++;
                                    }

                                }
                            }
                            if (countOpenLetterView >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                            } else {
                                // Worked example: a value of 10 with 7 open places gives ifStatus
                                // 3.
                                task.setIfStatus(task.getIntegerValue() - countOpenLetterView);
                                task.setStatusInValue(2);
                            }
                            break;
                        case 8:
                            if (levelCoins >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                            } else {
                                // Worked example: a value of 50 with 35 level coins gives ifStatus
                                // 15.
                                task.setIfStatus(task.getIntegerValue() - levelCoins);
                                task.setStatusInValue(2);
                            }
                            break;
                        case 16:
                            // No status is set here, so until isBuildWordTask16 is true the task
                            // shows whatever status it had.
                            if (isBuildWordTask16) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                            }
                            break;
                        case 3:
                            // Zero fruits left earns the star at once. The word need not reach the
                            // top.
                            if (countFruitsOnPlace3 == 0) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(3);
                            } else {
                                task.setIfStatus(countFruitsOnPlace3);
                                task.setStatusInValue(2);
                            }
                            break;
                        case 12:
                            // Using a hint before the word reaches the top fails the task for
                            // good.
                            if (!isUsedHint) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;
                        case 13:
                            // Collecting a bonus fails the task for good.
                            if (!isCollectBonus) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;
                        case 14:
                            boolean weNotUsedSpecialFactor = false;
                            for (int i = 0; i < ROWS; i++) {

                                // Row ROWS - 3 is skipped here as in the other table scans.
                                if (i != ROWS - 3) {
                                    // && binds tighter than ||, so each side tests one column: a
                                    // filled place without a special id in the first or the last
                                    // column.
                                    if (tableView.getPlaceView(new Position(i, 0)).getLetterTextView().getText() != "" &&
                                            tableView.getPlaceView(new Position(i, 0)).getSpecialId() == null ||
                                            tableView.getPlaceView(new Position(i, COLUMNS - 1)).getLetterTextView().getText() != "" &&
                                                    tableView.getPlaceView(new Position(i, COLUMNS - 1)).getSpecialId() == null) {
                                        weNotUsedSpecialFactor = true;
                                        break;
                                    }
                                }

                            }

                            if (!weNotUsedSpecialFactor) {

                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;
                        case 15:
                            Integer countThreeStarLevels = 0;
                            // This loop variable hides the level field. Inside the loop it is each
                            // level of the pack, not the current one.
                            for (Level level : levelPack.getLevels()) {
                                Integer countStarCurrentLevel1 = 0;
                                for (Task task1 : level.getTasks()) {

                                    if (task1.getIsDone() != null && task1.getIsDone()) {
                                        countStarCurrentLevel1++;
                                    }
                                }
                                // A level counts only with exactly three done tasks. isDone false
                                // or null does not count.
                                if (countStarCurrentLevel1 == 3) {
                                    countThreeStarLevels++;
                                }
                            }

                            // countThreeStarLevels includes the current level as its tasks stand
                            // at this moment.
                            if (countThreeStarLevels >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                            }
                            break;

                        case 17:
                            // typeFirstLetter 0 fails this task; any other value lets a top-row
                            // word earn the star.
                            if (typeFirstLetter != 0) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;
                        case 18:
                            // Mirror of the case above: typeFirstLetter 1 fails this task.
                            if (typeFirstLetter != 1) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(-3);
                            }
                            break;

                    }
                }
            }
            if (currentDoneTasks.size() > 0) {
                // The dialog is shown only for a word that stops below row 1, and never in pack 0.
                // Tasks done by a word that reaches the top get no dialog here.
                if (placeViews.get(0).getTag().getRow() > 1) {
                    if (level.getPackId() != 0) {
                        DialogDoneConditions dialogDoneConditions = DialogDoneConditions.newInstance(currentDoneTasks, null);
                        dialogDoneConditions.show(getSupportFragmentManager(), "16");
                    }
                }
            }
        }
        // the level ends once the built word reaches the top rows
        if (((placeViews.get(0).getTag().getRow() <= 1 || placeViews.get(placeViews.size() - 1).getTag().getRow() <= 1) &&
                (levelPack.getIdSpecial() != 3 ||
                        countHeart >= 1))) {
            // Either the first or the last letter in row 0 or 1 ends the level. In the pack with
            // special id 3, at least one heart is also needed, so with no hearts the level does
            // not finish here.
            isFinish = true;
        }

    }


}
