package ru.calnelor.shapeupwords;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.DialogHint1;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    PanelView panelView;
    TableView tableView;

    Integer ROWS;
    Integer COLUMNS = 8;

    ImageView remove, trash;



    /**
     * Index in panelView of the selected tile; null when none is selected.
     */
    Integer currentLetter = null;

    public Dictionary dictionary;

    /**
     * Letters placed in the current turn, each tagged with the Position of its cell.
     */
    public List<PlaceView> lettersOnPlace = new ArrayList<>();

    private int INPUT_TYPE, place, ENABLED;


    private boolean isLearning;


    /**
     * isPlaceMove and letterPlaceMove together mark a board letter being moved; both are reset
     * once the move ends.
     */
    private boolean isPlaceMove = false;
    private PlaceView letterPlaceMove;
     private String findWord;


    /**
     * Handles a tap on a board cell. It places the selected panel letter, replaces a letter
     * already there, or finishes a move of a board letter. Only the first return sends a letter
     * back to the panel.
     */
    private void setLetterOnPlace(View v) {
        PlaceView item = (PlaceView) v;
        if (currentLetter != null || letterPlaceMove != null) {
            if (item.getLetterTextView().getText() != "") {
                if (isPlaceMove && letterPlaceMove != null) {
                    if (!item.getDisabled()) {
                        swapLetters(item);
                        tableView.colorWords(lettersOnPlace);
                        return;
                    }
                }
                else {
                    if (item.getDisabled()) {
                        // Tapping a fixed cell with a panel letter selected cancels the placement:
                        // the tile is shown again and the selection is dropped.
                        panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                        currentLetter = null;
                        return;
                    }
                    // The cell's old letter goes back to the panel: the first hidden tile with the
                    // same letter, case ignored, is shown again and the cell takes the selected
                    // letter.
                    for (TextViewStyle letter : panelView.getLetterViews()) {
                        if (letter.getVisibility() == View.INVISIBLE && letter.getText().toString().toUpperCase().equals(item.getLetterTextView().getText().toString().toUpperCase())) {
                            letter.setVisibility(View.VISIBLE);
                            item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                            currentLetter = null;
                            return;
                        }
                    }
                    // Same search by index; this path also marks the returned tile active again.
                    for (int i = 0; i < panelView.size(); i++) {
                        if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE && panelView.getLetterView(i).getText().toString().toUpperCase().equals(item.getLetterTextView().getText().toString().toUpperCase())) {
                            panelView.getLetterView(i).setVisibility(View.VISIBLE);
                            panelView.getLetterView(i).setActive(true);
                            item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                            currentLetter = null;
                            return;
                        }
                    }
                    // The entry holding the cell's old letter is moved to this cell and takes the
                    // new letter, so the list keeps one entry per filled cell.
                    for (PlaceView currentPlaceView : lettersOnPlace) {
                        if (currentPlaceView.getLetter().equals(item.getLetterTextView().getText().toString())) {
                            currentPlaceView.setTag((Position) v.getTag());
                            currentPlaceView.setLetter(panelView.getLetterView(currentLetter).getText().toString());
                            break;
                        }
                    }
                    item.setBackgroundResource(ENABLED);

                    item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                    currentLetter = null;
                }
            }
            else {
                if (isPlaceMove && letterPlaceMove != null) {
                    // the moved letter now belongs to the cell it was dropped on
                    for (PlaceView currentPlaceView : lettersOnPlace) {
                        if (currentPlaceView.getTag().equals(letterPlaceMove.getTag()))
                            currentPlaceView.setTag(v.getTag());
                    }

                    item.getLetterTextView().setText(letterPlaceMove.getLetter());
                    item.setBackgroundResource(ENABLED);
                    if (item.getBonus() != null)
                    { AnimatorController.startBonusAnimation(item.getBonus());
                        item.getBonus().clearAnimation();
                    }
                    if (letterPlaceMove.getBonus() != null) {
                        // The letter left its old cell, so that cell's bonus is shown again.
                        tableView.getPlaceView(letterPlaceMove).getBonus().setVisibility(View.VISIBLE);
                    if (letterPlaceMove.getTag() != item.getTag())
                        AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                    if (tableView.getPlaceView(letterPlaceMove).getFactor() == 1) {
                        tableView.getPlaceView(letterPlaceMove).getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                    }
                    item.getBonus().clearAnimation();}


                    if (INPUT_TYPE == 2) {
                        // With INPUT_TYPE 2 the cell the letter came from is cleared.
                        ClearTableView(letterPlaceMove.getTag());
                    }


                    Sound.getInstance().playSound(place);
                    letterPlaceMove = null;
                    isPlaceMove = false;
                }
                else {

                    // Letters are stored upper-case and tagged with the cell position that
                    // swapLetters and the move code match against.
                    lettersOnPlace.add(new PlaceView(GameActivity3.this, panelView.getLetterView(currentLetter).getText().toString().toUpperCase(), 0));
                    lettersOnPlace.get( lettersOnPlace.size()-1).setTag((Position) v.getTag());
                    item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                    item.setBackgroundResource(ENABLED);
                    if (item.getBonus() != null)
                       AnimatorController.startBonusAnimation(item.getBonus());
                    item.getBonus().clearAnimation();


                    panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                    panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);

                    // This must run before currentLetter is cleared, since the index picks the
                    // tile to deactivate.
                    for (int i = 0; i < panelView.size(); i++)
                        if (i == currentLetter)
                            panelView.getLetterView(i).setActive(false);
                    currentLetter = null;

                   Sound.getInstance().playSound(place);
                }

            }
        }
        // The trash view is hidden after every tap, even one that placed nothing.
        trash.setVisibility(View.GONE);

        // In learning mode the remove and check actions stay off.
        if (lettersOnPlace != null && lettersOnPlace.size() > 0 && !isLearning) {
            ActionViewRemove(true);
            ActionViewCheck(true);
            tableView.colorWords(lettersOnPlace);

        }
    }
    /**
     * Swaps the letters of the cell being moved and the tapped cell, both on the board and in
     * lettersOnPlace, then ends the move.
     */
    private void swapLetters(PlaceView item) {
        PlaceView view = tableView.getPlaceView(letterPlaceMove);
        // Entries are matched by their Position tag; if either cell has no entry in
        // lettersOnPlace, the list is left as it is while the cell texts are still swapped.
        for (int i = 0; i < lettersOnPlace.size(); i++)
            if (view.getTag().equals(lettersOnPlace.get(i).getTag())) {
                for (int j = 0; j < lettersOnPlace.size(); j++) {
                    if (item.getTag().equals(lettersOnPlace.get(j).getTag())) { // swap
                        String t = lettersOnPlace.get(i).getLetter();
                        lettersOnPlace.get(i).setLetter(lettersOnPlace.get(j).getLetter());
                        lettersOnPlace.get(j).setLetter(t);
                        break;
                    }
                }
                break;
            }

        view.getLetterTextView().setText(item.getLetterTextView().getText().toString());
        view.setBackgroundResource(ENABLED);
        if (view.getBonus() != null) {
            view.getBonus().setVisibility(View.VISIBLE);
            AnimatorController.startBonusAnimation(view.getBonus());
        }
        if (item.getBonus() != null) {
            item.getBonus().setVisibility(View.VISIBLE);
            AnimatorController.startBonusAnimation(item.getBonus());
        }
        item.getLetterTextView().setText(letterPlaceMove.getLetter());
        item.setBackgroundResource(ENABLED);

        // Ending the move here keeps the next tap from being taken as another move.
        letterPlaceMove = null;
        isPlaceMove = false;
    }

    /**
     * Only the count of positions matters; the positions themselves are not looked at.
     */
    private List<String> findWord(String beginning, List<Position> positions) {
        return findWordInDictionary(beginning,positions.size());
    }

     /**
      * Looks next to a fixed letter for a run of free cells starting at tag and offers dictionary
      * words that begin with start and fit its length through DialogHint1. Lengths run from the
      * longest down to two, and a message is shown when nothing fits.
      */
     private void buildBonusWord(String start, Position tag)
    {Integer byPos = null;
        List<Position> line = new ArrayList<>();
        PlaceView place;

        // byPos is 1 when a fixed letter stands left or right of the cell, 0 when one stands above or below
        if (tag.getColumn() != 0) {
            place = tableView.getPlaceView(new Position(tag.getRow(), tag.getColumn() - 1));
            if (place.getDisabled())
            {   if(place.getLetterTextView().getText()!="")
                byPos = 1; }}
            if (tag.getColumn() != COLUMNS - 1)
        { place = tableView.getPlaceView(new Position(tag.getRow(), tag.getColumn() + 1));
            if (place.getDisabled()) {
                if (place.getLetterTextView().getText()!="")
                byPos = 1;}}
            // Checked after the horizontal neighbours, so a fixed letter above or below wins and
            // byPos ends as 0 even when a fixed letter also stands at the side.
            if (tag.getRow() != 0) {
               place = tableView.getPlaceView(new Position(tag.getRow() - 1, tag.getColumn()));
               if (place.getDisabled()) {
                   if (place.getLetterTextView().getText()!="")
                   byPos = 0;}}
           if (tag.getRow() != ROWS - 1)
           { place = tableView.getPlaceView(new Position(tag.getRow() + 1, tag.getColumn()));
            if (place.getDisabled()) {
                if (place.getLetterTextView().getText()!="")
                byPos = 0;}}
            if (byPos != null) {
            List<String> words = null;

            switch (byPos){

                // A fixed letter above or below: the word runs sideways, tried to the left first,
                // then to the right.
                case 0:
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getColumn() - 1; i >= 0; i--) {
                        place = tableView.getPlaceView(new Position(tag.getRow(), i));
                        if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == 6||place.getSpecialId()==69)))
                          break;
                        else {
                            line.add(new Position(tag.getRow(), i));
                            // The line holds at most four cells, the tapped one included. For
                            // example, with the tag in column 5 and columns 4, 3 and 2 free, the
                            // line is columns 5, 4, 3, 2 and words of length 4 are searched.
                            if (line.size() >= 4)
                                break;
                        }
                    }
                    if (line.size() != 1) {
                        // Looks at the cell just past the far end of the line; a letter there
                        // would join the word, so the last cell is dropped.
                        place = tableView.getPlaceView(new Position(tag.getRow(), line.get(line.size() - 1).getColumn() - 1));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        // Longest line first; line.get(1) is the first cell after the tapped one.
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        // Shortened by one only while at least three cells remain, so a word never
                        // gets shorter than two letters.
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                    }
                    // Right-hand run, built with the same stop rules and cap of four cells as the
                    // left one.
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getColumn() + 1; i < COLUMNS; i++) {
                        if (i!= COLUMNS) {
                            place = tableView.getPlaceView(new Position(tag.getRow(), i));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == 6||place.getSpecialId()==69)))
                                break;
                            else {
                                line.add(new Position(tag.getRow(), i));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    // No free cell to the right of the tapped cell, so the s39 message is shown.
                    if (line.size() == 1) {
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s39));
                        }}, true, null);
                        return;
                    }
                    place = tableView.getPlaceView(new Position(tag.getRow(), line.get(line.size() - 1).getColumn() + 1));
                    if (place != null && place.getLetterTextView().getText() != "")
                        line.remove(line.size() - 1);

                    if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                        words = findWord(start, line);
                        if (words != null && words.size() != 0)  {
                            DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                            return;
                        }
                    }
                    if (line.size() >= 3)
                        line.remove(line.size() - 1);
                    if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                        words = findWord(start, line);
                        if (words != null && words.size() != 0
                        ) {
                            DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                            return;
                        }
                    }
                    if (line.size() >= 3)
                        line.remove(line.size() - 1);
                    // Last try on this side: a failure here ends the search with the s38 message
                    // instead of falling through.
                    if (line.size() >= 2) {
                        if (isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null)
                                if (words.size() != 0) {
                                    DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                    return;
                                } else {
                                    showMessage(new ArrayList<String>() {{
                                        add(getString(R.string.s38));
                                    }}, true, null);
                                    return;
                                }
                            else {
                                showMessage(new ArrayList<String>() {{
                                    add(getString(R.string.s38));
                                }}, true, null);
                                return;
                            }
                        }
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s38));
                        }}, true, null);
                        return;
                    }
                    // too short a line to the right: go on with the vertical search

                case 1:
                    // A fixed letter at the side: the word runs vertically, tried upward first,
                    // then downward. Case 0 also falls into here.
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getRow() - 1; i >= 0; i--) {
                        if (i != -1) {
                            place = tableView.getPlaceView(new Position(i, tag.getColumn()));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == 6||place.getSpecialId()==69)))
                                break;
                            else {
                                line.add(new Position(i, tag.getColumn()));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    if (line.size() != 1) {
                        place = tableView.getPlaceView(new Position(line.get(line.size() - 1).getRow() - 1, tag.getColumn()));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))){
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)  {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }}
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                    }
                    line.clear();
                    line.add(tag);
                    // Downward run with the same stop rules, cap and shortening as the upward one.
                    for (int i = tag.getRow() + 1; i < ROWS; i++) {
                        if (i != ROWS) {
                            place = tableView.getPlaceView(new Position(i, tag.getColumn()));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == 6||place.getSpecialId()==69)))
                                break;
                            else {
                                line.add(new Position(i, tag.getColumn()));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    if (line.size() != 1) {
                        place = tableView.getPlaceView(new Position(line.get(line.size() - 1).getRow() + 1, tag.getColumn()));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1)))  {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)
                            {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;

                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1)))  {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)
                            {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                        }
                        // If the last try was skipped, words still holds the result of an earlier
                        // try, which can only be null or empty here, so the s38 message follows.
                        if (words != null) {
                            if (words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            } else {
                                showMessage(new ArrayList<String>() {{
                                    add(getString(R.string.s38));
                                }}, true, null);
                                return;
                            }
                        } else {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s38));
                            }}, true, null);
                            return;
                        }
                    }
                    // No free cell below the tapped cell, so the search ends with the s39 message.
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s39));
                    }}, true, null);
                    return;
            }
        }
        // Reached only when no fixed lettered neighbour was found, since every path through the
        // switch returns or falls from case 0 into case 1.
        showMessage(new ArrayList<String>() {{
            add(getString(R.string.s39));
        }}, true, null);
    }

    /**
     * Returns at most five words from the entry for beginning whose length equals word_length
     * exactly, in the key set's iteration order; the result is empty rather than null when none
     * match.
     */
    private List<String> findWordInDictionary(String beginning, Integer word_length){
        List<String> res = new ArrayList<>();

        Set<String> word = dictionary.popular_words.get(beginning).keySet();
        if (word != null && word.size() != 0) {
            for (String w : word) {
                if (w.length() == word_length){
                    res.add(w);
                    // Five suggestions are enough; stop scanning the rest of the set.
                    if (res.size() >= 5)
                        return res;

                }
            }
        }
        if (res.size() == 0)
            return new ArrayList<>();
        return res;
    }

}
