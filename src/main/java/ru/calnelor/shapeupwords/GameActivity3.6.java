package ru.calnelor.shapeupwords;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {


    TableView tableView;
    PanelView panelView;
    public List<PlaceView> lettersOnPlace = new ArrayList<>();


    private int INPUT_TYPE;

    /**
     * The table letter selected for removal. removeLetter requires it non-null and leaves it null.
     */
    private PlaceView letterPlaceMove;

    /**
     * Shared scratch cell, overwritten by every scan, so it holds the last cell visited.
     */
    PlaceView temp;

    Integer COLUMNS = 8;

    Level level;

    /**
     * Panel index of the letter being dragged or selected, or null when there is none.
     */
    Integer currentLetter;

    private void removeLetter() {
        // Matching is by text. With duplicate letters only the first invisible tile is restored,
        // because of the break.
        for (TextViewStyle tvs : panelView.getLetterViews()) {
            if (tvs.getVisibility() == View.INVISIBLE && tvs.getText().equals(letterPlaceMove.getLetter())) {
                GradientDrawable bgShape = (GradientDrawable) tvs.getBackground();
                bgShape.setColor(getResources().getColor(R.color.letter));
                tvs.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (int i = 0; i < lettersOnPlace.size(); i++) {
            // Tags are compared by reference, so only the same Position instance matches.
            if (lettersOnPlace.get(i).getTag() == letterPlaceMove.getTag()) {
                lettersOnPlace.remove(i);
                break;
            }
        }

        if (letterPlaceMove.getBonus() != null) {
            tableView.getPlaceView(letterPlaceMove).getBonus().setVisibility(View.VISIBLE);
            AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
        }

        // Runs before letterPlaceMove is nulled, since it needs the tag.
        ClearTableView(letterPlaceMove.getTag());

        letterPlaceMove = null;

        // While any letter stays on the table, words are recoloured and both actions stay enabled.
        // An empty table disables both.
        if (lettersOnPlace != null && lettersOnPlace.size() > 0) {
            tableView.colorWords(lettersOnPlace);
            ActionViewRemove(true);
            ActionViewCheck(true);
        } else {
            ActionViewRemove(false);
            ActionViewCheck(false);
        }
    }

    private void setPanelListeners(Integer letterPosition) {

        // Type 1 attaches touch-drag handling, type 2 tap selection. Any other value attaches
        // nothing.
        switch (INPUT_TYPE) {
            case 1:
                panelView.getLetterView(letterPosition).setOnTouchListener((View.OnTouchListener) (view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                        // Only for pack 0, levels 0 to 2: every still-active panel letter is reset
                        // to the plain background.
                        if ((level.getPackId() == 0) && (level.getId() == 0 || level.getId() == 1 || level.getId() == 2)) {
                            for (int i = 0; i < panelView.size(); i++) {
                                if (panelView.getLetterView(i).isActive()) panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            }
                        }
                        view.clearAnimation();
                        // The tile is hidden while dragged. ACTION_UP shows it again whenever
                        // currentLetter is still set.
                        view.setVisibility(View.INVISIBLE);
                        currentLetter = letterPosition;

                        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
                        view.startDrag(null, myShadow, view.getBackground(), 0);
                        clearBonusWords();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (currentLetter != null) {
                            panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                            currentLetter = null;
                        }
                    }

                    // Returning true consumes the gesture, so ACTION_UP is still delivered to this
                    // listener.
                    return true;
                });
                break;
            case 2:
                panelView.getLetterView(letterPosition).setOnClickListener(v -> {
                    // A tap while a table letter is selected returns that letter to the panel
                    // instead of selecting.
                    if (letterPlaceMove != null) {
                        removeLetter();
                    } else {
                        v.clearAnimation();
                        clearBonusWords();
                        if (currentLetter != null) {
                            // Tapping the selected letter again deselects it. Tapping another
                            // letter moves the highlight to it.
                            if (!currentLetter.equals(letterPosition)) {
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                                currentLetter = letterPosition;
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter_yellow);
                            } else {
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                                currentLetter = null;
                            }
                        } else {
                            currentLetter = letterPosition;
                            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter_yellow);
                        }
                    }

                    // Runs after every tap, whichever branch was taken.
                    panelView.getLetterView(letterPosition).setActive(false);

                    if ((level.getPackId() == 0) && (level.getId() == 0 || level.getId() == 1 || level.getId() == 2)) {
                        for (int i = 0; i < panelView.size(); i++) {
                            if (panelView.getLetterView(i).isActive()) panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        }
                    }
                });
                break;
        }
    }
    /**
     * For each placed, non-temp letter, collects the cells above it in its column that the run may
     * cover. Each list is keyed with the letter's cell first and maps to the mean row of its
     * cells. Only lists of two or more cells are returned.
     */
    private Map<List<PlaceView>, Float> getWordsInUp(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {
            if (tvs.get(i).getTemp()) continue;

            int column = tvs.get(i).getTag().getColumn();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            // These four letters never start a run. Their list stays empty and they produce no
            // entry.
            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {
                // countEmpty starts at 1 to count the letter itself, so at most moveCount - 1
                // cells are collected. Example: moveCount 3, a letter in row 5, rows 4 and 3 empty
                // gives key [r5, r4, r3] and value (5+4+3)/3 = 4.0.
                int countEmpty = 1;
                for (int j = tvs.get(i).getTag().getRow() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position(j, column));
                    // A cell with no factor, any special id, or the temp flag ends the run, even
                    // before moveCount is reached.
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int j2;
                    // Leaves j2 at the first empty cell above the occupied run, or at -1 if the
                    // run reaches the top edge.
                    for (j2 = j - 1; j2 >= 0 && tableView.getPlaceView(j2, column).getLetterTextView().getText() != ""; j2--) {
                    }

                    int n2 = tvs.get(i).getTag().getRow();
                    // Stops once that gap lies more than moveCount rows from the letter.
                    if (n2 - j2 > moveCount) break;
                    // An occupied cell is taken only when the cell just below it, scanned one step
                    // earlier, is empty, or when the letter sits in the last row.
                    if (((n2 >= tableView.count_rows - 1)) || (tableView.getPlaceView(j + 1, column).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                // The letter's own cell goes at index 0, so every key starts with it.
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                float resultRows = sumRows / currentWord.size();

                // The list is copied because currentWord is cleared and reused for the next
                // letter. A HashMap key must not change after insertion, since its hash comes from
                // the list's contents.
                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getWordsInRight(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 1;
                // The scan is bounded by COLUMNS, while the skip loop below is bounded by
                // tableView.count_columns.
                for (int j = tvs.get(i).getTag().getColumn() + 1; j < COLUMNS; j++) {
                    temp = tableView.getPlaceView(new Position(row, j));
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int j2;
                    for (j2 = j + 1; j2 < tableView.count_columns && tableView.getPlaceView(row, j2).getLetterTextView().getText() != ""; j2++) {
                    }

                    int n2 = tvs.get(i).getTag().getColumn();
                    if (j2 - n2 > moveCount) break;
                    // The mirror of the upward rule: an occupied cell counts only after an empty
                    // one to its left, or when the letter is in the first column.
                    if ((n2 <= 0) || (tableView.getPlaceView(row, j - 1).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                // In a horizontal run every cell shares one row, so the value is simply that row.
                float resultRows = sumRows / currentWord.size();

                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getWordsInLeft(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 1;
                for (int j = tvs.get(i).getTag().getColumn() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position(row, j));
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int j2;
                    for (j2 = j - 1; j2 >= 0 && tableView.getPlaceView(row, j2).getLetterTextView().getText() != ""; j2--) {
                    }

                    int n2 = tvs.get(i).getTag().getColumn();
                    if (n2 - j2 > moveCount) break;
                    // An occupied cell counts only after an empty one to its right, or when the
                    // letter is in the last column.
                    if ((n2 >= tableView.count_columns - 1) ||
                            (tableView.getPlaceView(row, j + 1).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                float resultRows = sumRows / currentWord.size();

                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    /**
     * Like getWordsInUp, but the run takes only empty cells whose side neighbours are free. The
     * letter's cell is added first and may be removed again. Lists of one cell or fewer are not
     * stored.
     */
    private Map<List<PlaceView>, Float> getBonusWordsInUp(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int column = tvs.get(i).getTag().getColumn();

            currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                // Here countEmpty counts only empty cells, starting at 0. Up to moveCount - 1 of
                // them follow the letter.
                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getRow() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position( j, column));
                    // A cell is usable only if it is empty, has a factor, carries no special id
                    // and is not temp.
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        // A usable cell is rejected if a side neighbour holds a letter or has
                        // special id 4 or 64. At the table edge the missing neighbour is null and
                        // is not checked.
                        temp = (column < tableView.count_columns - 1) ? tableView.getPlaceView(new Position( j, column + 1)) : null;
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        temp = (column > 0) ? tableView.getPlaceView(new Position( j, column - 1)) : null;
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        currentWord.add(tableView.getPlaceView(new Position( j, column)));
                        countEmpty = countEmpty + 1;

                        // After moveCount - 1 cells, if the next cell up has special id 4 or 64,
                        // the last cell is dropped. The decrement of j has no later effect because
                        // the loop breaks.
                        if (countEmpty >= moveCount - 1) {
                            temp = (j > 0) ? tableView.getPlaceView(new Position( --j, column)) : null;
                            if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            // When the removal below empties the list (the first cell up was occupied or special),
            // this divides 0 by 0 and gives NaN. Such lists have size 0 and are never stored.
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getBonusWordsInRight(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();

            currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getColumn() + 1; j < COLUMNS; j++) {
                    temp = tableView.getPlaceView(new Position( row, j));
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        temp = tableView.getPlaceView(new Position( row + 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        temp = tableView.getPlaceView(new Position( row - 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        currentWord.add(tableView.getPlaceView(new Position( row, j)));
                        countEmpty = countEmpty + 1;

                        // The look-ahead runs only when a next column exists. Otherwise the loop
                        // continues and ends at COLUMNS.
                        if (countEmpty >= moveCount - 1 && j + 1 < tableView.count_columns) {
                            temp = tableView.getPlaceView(new Position( row, j + 1));
                            if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getBonusWordsInLeft(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

                int row = tvs.get(i).getTag().getRow();

                currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
                String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

                if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getColumn() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position( row, j));
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        temp = tableView.getPlaceView(new Position( row + 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        temp = tableView.getPlaceView(new Position( row - 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) break;
                        currentWord.add(tableView.getPlaceView(new Position( row, j)));
                        countEmpty = countEmpty + 1;

                        if (countEmpty >= moveCount - 1) {
                            temp = tableView.getPlaceView(new Position( row, ++j));
                            if (temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == 4 || temp.getSpecialId() == 64) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    /**
     * Returns a LinkedHashMap ordered by value: ascending when order is true, descending
     * otherwise. Example: values 4.0 and 2.5 with order true puts 2.5 first. Equal values keep the
     * HashMap's iteration order, which is unspecified.
     */
    private static Map<List<PlaceView>, Float> sortByComparator(Map<List<PlaceView>, Float> unsortMap, final boolean order) {

        List<Map.Entry<List<PlaceView>, Float>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, (o1, o2) -> {
            if (order) {
                return o1.getValue().compareTo(o2.getValue());
            } else {
                return o2.getValue().compareTo(o1.getValue());

            }
        });

        Map<List<PlaceView>, Float> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<List<PlaceView>, Float> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
