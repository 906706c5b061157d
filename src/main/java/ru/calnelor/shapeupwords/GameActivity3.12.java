package ru.calnelor.shapeupwords;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.LETTER;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * This game screen also receives rewarded video ad callbacks.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    TableView tableView;
    PanelView panelView;
    Integer ROWS;
    Integer COLUMNS=8;

    private int ENABLED;

    public List<PlaceView> lettersOnPlace = new ArrayList<>();

    public Dictionary dictionary;

    private String findWord;

    /**
     * The user is read from Hawk once, when the activity is created.
     */
    private User user = Hawk.get("USER");
    Animation animZoomNewStar;

    ImageView newStar, settings;
    ImageView star1, star2, star3;
    Level level;

    private int loss; // проигрыш
    Integer currentLetter;

    private boolean isBuildWordTask16;
    private int good;
    private Integer typeFirstLetter;
    public int levelKeys;

    public int countStar;

    String maxLengthWord;

    // добавляет на экран 1,2,3 звезды или КЛЮЧИ
    private void addStarView(Task intTask){
       settings.startAnimation(AnimatorController.getAnimationRotate(this));
        newStar.setImageResource(R.drawable.ic_star_full);
        for(Task task:level.getTasks()){
            if(task.getId().equals(intTask.getId())){
                if (intTask.getIsKey()!=null && intTask.getIsKey()){
                    if(intTask.getIsDone()!=null){
                        if(intTask.getIsDone()!=true) {
                            levelKeys=1;
                            // The user object is written back to Hawk right after each change, so
                            // the stored copy always matches the one in memory.
                            user.setKeys(user.getKeys()+1);
                            Hawk.put("USER", user);
                            Sound.getInstance().playSound(good);
                            newStar.setImageResource(R.drawable.ic_key);
                        }
                    }
                    else{
                        user.setKeys(user.getKeys()+1);
                        Hawk.put("USER",user);
                        levelKeys=1;
                        Sound.getInstance().playSound(good);
                        newStar.setImageResource(R.drawable.ic_key);
                    }
                }
            }
        }
        newStar.setVisibility(View.VISIBLE);
        newStar.startAnimation(animZoomNewStar);
        // A view with a running animation is still drawn while INVISIBLE, so the zoom plays out
        // and the star ends hidden. Setting visibility before starting the animation would show
        // nothing.
        newStar.setVisibility(View.INVISIBLE);
        switch (countStar) {
            case 1:
                star1.setImageResource(R.drawable.ic_star_full);
                star1.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
            case 2:
                star2.setImageResource(R.drawable.ic_star_full);
                star2.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
            case 3:
                star3.setImageResource(R.drawable.ic_star_full);
                star3.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
        }
    }
    String wordOfDay;

    private String getLocale() {
        // The language falls back to "ru" when none is stored.
        return Hawk.get("LANG", "ru");
    }



    // проверяет слова из словаря
    private Boolean checkFromDictionary(List<PlaceView> lettersOnPlace) {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < lettersOnPlace.size(); i++) {   // обрабатываем массив букв
            s.append(lettersOnPlace.get(i).getLetter());    // сохраняе в строке в виде String
        }
        if (dictionary.isContainWord(s.toString()) ) {  // если нашли слово в словаре
            LastCheck(s.toString());
            return true;
        } else {

            StringBuilder r=new StringBuilder();
            r.append(s);
            String reversed = r.reverse().toString();
            if(dictionary.isContainWord(reversed)){
                LastCheck(reversed);
                return true;
            }
            // A missing counter starts at 1 instead of failing on null.
            user.setNotFoundWords(user.getNotFoundWords() != null ? user.getNotFoundWords() + 1 : 1);
            Hawk.put("USER",user);


            showLamp();
            return false;
        }
    }

    /**
     * The word passed in is the form that matched the dictionary, which may be the reverse of the
     * placement order. The task-16 flag is set when the target word matches it in either
     * direction.
     */
    private void LastCheck(String word) {
            if (findWord != null) {

                if (findWord.equals(word) || findWord.equals(new StringBuilder(word).reverse().toString())) {
                    isBuildWordTask16 = true;
                }
            }
        // The date key is formatted with Locale.ROOT as day-month-year, so the same day gives the
        // same Hawk key whatever the device locale is.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());

        Word wordNormal = Hawk.get(date);

        if (wordNormal != null && wordNormal.getWord().equalsIgnoreCase(word)) {
            // The 500-coin bonus is paid once per day's word. The Built flag is saved with it and
            // blocks a second payout, and the comparison ignores case.
            if (!wordNormal.getBuilt()) {
                wordNormal.setBuilt(true);

                user.setCoins(user.getCoins() + 500);
                Hawk.put("USER",user);

                Hawk.put(date, wordNormal);

                wordOfDay = wordNormal.getWord();

            }

        }
            // This assumes a non-empty word. typeFirstLetter takes the type of the last matching
            // letter and keeps its old value if no letter matches.
            String firstLetter = word.substring(0, 1).toUpperCase();

            for (LETTER letter : dictionary.letters) {
                if (letter.getLetter().toUpperCase().equals(firstLetter)) {
                    typeFirstLetter = letter.getType();
                }
            }




        // COUNT_WORDS counts every built word, repeats included, whereas COUNT_UNIQUE_WORDS below
        // only grows on a new, case-sensitive match.
        Hawk.put("COUNT_WORDS", Hawk.get("COUNT_WORDS", 0) + 1);

        // maxLengthWord must be non-null before the first call. Only a strictly longer word
        // replaces it, so on a tie the earlier word stays, both here and in MAX_LENGTH_WORD.
        if (word.length() > maxLengthWord.length()) {
            maxLengthWord = word;
        }

        if (maxLengthWord.length() > ((String) Hawk.get("MAX_LENGTH_WORD", "")).length()) {
            Hawk.put("MAX_LENGTH_WORD", maxLengthWord);
        }

        List<String> words = Hawk.get("COUNT_UNIQUE_WORDS", new ArrayList<String>());

        boolean in = false;
        for (String w : words) {
            if (w.equals(word)) {
                in = true;
                break;
            }
        }
        if (!in) {
            words.add(word);
            Hawk.put("COUNT_UNIQUE_WORDS", words);
        }

        Bundle bundle = new Bundle();
        bundle.putString("WORD", word);

        user.setComposedWords(user.getComposedWords() != null ? user.getComposedWords() + 1 : 1);

        bundle.putParcelable("USER", user);
        Hawk.put("USER",user);
    } // lastCheck

    /**
     * For every filled cell with a filled vertical neighbour and a filled horizontal neighbour,
     * this marks the diagonal cell that would close a 2x2 square. For example, with (2,3), (1,3)
     * and (2,4) filled, cell (1,4) gets a cross. Rows stop at ROWS - 2 so that i + 1 stays inside
     * the table.
     */
    private void highlightLetterViews() {

        for (int i = 0; i < ROWS - 1; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                Position datac = new Position(i, j);

                if (tableView.getPlaceView(datac).getLetterTextView().getText() == "") continue; // если пусто
                if (i > 0) {
                    if (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() != "") {
                        if (j < COLUMNS - 1) {
                            if (tableView.getPlaceView(i, j + 1).getLetterTextView().getText() != "") {
                                disableViewAtTime(new Position(i - 1, j + 1));
                            }


                        }

                        if (j > 0) {
                            if (tableView.getPlaceView(i, j - 1).getLetterTextView().getText() != "") {
                                disableViewAtTime(new Position(i - 1, j - 1));
                            }
                        }
                    }
                }


                if (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() != "") {

                    if (j < COLUMNS - 1) {
                        if (tableView.getPlaceView(i, j + 1).getLetterTextView().getText() != "") {
                            disableViewAtTime(new Position(i + 1, j + 1));
                        }
                    }

                    if (j > 0) {
                        if (tableView.getPlaceView(i, j - 1).getLetterTextView().getText() != "") {
                            disableViewAtTime(new Position(i + 1, j - 1));
                        }
                    }
                }



            }
        }
    }

    /**
     * For every filled cell with a filled diagonal neighbour, this removes the empty cell directly
     * above or below it, between the two letters. Each removal animation starts after a random
     * delay of 0, 100, 200, 300 or 400 ms.
     */
    private void disableLetterViews() {

        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                Position data = new Position(i, j);

                if (tableView.getPlaceView(data).getLetterTextView().getText() == "") continue; // если пусто

                // проверяем диагональных соседей; за пределами таблицы getPlaceView возвращает null

                if ((tableView.getPlaceView(i - 1, j + 1) != null) && (tableView.getPlaceView(i - 1, j + 1).getLetterTextView().getText() != "") && (i > 0) && (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() == "")) {
                    disableViewAtTime(new Position(i - 1, j), new Random().nextInt(5) * 100);

                }
                if ((tableView.getPlaceView(i + 1, j + 1) != null) && (tableView.getPlaceView(i + 1, j + 1).getLetterTextView().getText() != "") && (i < ROWS - 1) && (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() == "")) {
                    disableViewAtTime(new Position(i + 1, j), new Random().nextInt(5) * 100);

                }
                if ((tableView.getPlaceView(i - 1, j - 1) != null) && (tableView.getPlaceView(i - 1, j - 1).getLetterTextView().getText() != "") && (i > 0) && (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() == "")) {

                    disableViewAtTime(new Position(i - 1, j), new Random().nextInt(5) * 100);
                }
                if ((tableView.getPlaceView(i + 1, j - 1) != null) && (tableView.getPlaceView(i + 1, j - 1).getLetterTextView().getText() != "") && (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() == "")) {

                    disableViewAtTime(new Position(i + 1, j), new Random().nextInt(5) * 100);
                }

            }

        }
    }

    /**
     * Removing a cell with special id 65 plays the loss sound and shows the finish dialog before
     * the cell itself is cleared.
     */
    final void disableView(Position data) {
        PlaceView circularGrid = tableView.getPlaceView(data);
        if (circularGrid.getSpecialId() != null) {
            if (circularGrid.getSpecialId() == 65) {
                Sound.getInstance().playSound(loss);
                DialogFinish dialogDecision = DialogFinish.newInstance(getString(R.string.s58),0,0,0,"", level.getPackId(), GetFullAttainments());
                dialogDecision.show(getSupportFragmentManager(), "1");
            }
        }
        if (circularGrid.getVisibility() == View.VISIBLE) {
            circularGrid.startAnimation(AnimatorController.getAnimationDisableView(this));
        }
        // With no drag listener the removed cell can no longer accept a dropped letter.
        circularGrid.setOnDragListener(null);
        circularGrid.setVisibility(View.INVISIBLE);
        circularGrid.getBonus().setImageDrawable(null);

        circularGrid.setSpecialId(null);
        circularGrid.setFactor(null);
        circularGrid.setDisabled(true);
    }

    /**
     * Only empty, visible, not yet highlighted cells are marked. The highlight flag keeps the zoom
     * animation from restarting on repeat calls, and cells outside the table come back null and
     * are ignored.
     */
    private void disableViewAtTime(Position data) {
        PlaceView circularGrid = tableView.getPlaceView(data);
        if (circularGrid==null) return;
        if (circularGrid.getLetterTextView().getText() == ""&&!circularGrid.isHighlight()&&circularGrid.getVisibility()==View.VISIBLE) { // если пусто
            circularGrid.setHighlight(true);
            circularGrid.setEnabled(false);
            circularGrid.getBonus().clearAnimation();
            circularGrid.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
            circularGrid.setBackgroundResource(R.drawable.background_letter);
            circularGrid.getBonus().setImageResource(R.drawable.ic_cross_24dp);
        }
    }

    /**
     * This undoes a cross from disableViewAtTime. A cell with a null factor has been removed, so
     * it only loses the cross and is not redrawn.
     */
    private void enableViewAtTime(Position data) {
        PlaceView circularGrid = tableView.getPlaceView(data);
        if (circularGrid==null) return;
        circularGrid.setHighlight(false);
        circularGrid.setEnabled(true);
        circularGrid.getBonus().setImageDrawable(null);
        if (circularGrid.getFactor() != null) {
            circularGrid.getLetterTextView().setText("");

            circularGrid.setDisabled(false);

            // Row 1 uses the finish background and every other row uses the plain one, the same
            // rule as in ClearTableView.
            if(data.getRow()==1) circularGrid.setBackgroundResource(R.drawable.background_letter_finish);
            else circularGrid.setBackgroundResource(R.drawable.background_letter);

            if (circularGrid.getSpecialId() != null) {
                if (circularGrid.getSpecialId() == 3) {

                    Picasso.with(this)
                            .load(R.drawable.ic_bomb)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if(circularGrid.getSpecialId() == 33){


                    Picasso.with(this)
                            .load(R.drawable.hp)
                            .fit()
                            .into(circularGrid.getBonus());

                } else if (circularGrid.getSpecialId() == 61) {


                    Picasso.with(this)
                            .load(R.drawable.ic_vaza1)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 62) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza2)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 63) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza3)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 65) {

                    Picasso.with(this)
                            .load(R.drawable.ic_open)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());

                }  else if (circularGrid.getSpecialId() == 72) {

                    Picasso.with(this)
                            .load(R.drawable.ic_fruit)
                            .fit()
                            .into(circularGrid.getBonus());

                } else if (circularGrid.getSpecialId() == 1) {
                    // For special id 1 the factor picks the block background (1 or 2) and no bonus
                    // image is shown.
                    if(circularGrid.getFactor()==1)
                        circularGrid.setBackgroundResource(R.drawable.ic_block);
                    else if (circularGrid.getFactor()==2)
                            circularGrid.setBackgroundResource(R.drawable.ic_block2);
                    circularGrid.getBonus().setImageDrawable(null);
                }
            }
            else {
                // Without a special id, the factor alone picks the bonus icon: 15, 30, 100, 200 or
                // 1. Only factor 1 also gets a looping animation.
                if (circularGrid.getFactor() == 15) {

                    Picasso.with(this)
                            .load(R.drawable.ic_coin15)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());
                }
                if (circularGrid.getFactor() == 30) {

                    Picasso.with(this)
                            .load(R.drawable.ic_brill)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());
                }
                if (circularGrid.getFactor() == 100) {

                    Picasso.with(this)
                            .load(R.drawable.ic_izumrud)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());
                }
                if (circularGrid.getFactor() == 200) {

                    Picasso.with(this)
                            .load(R.drawable.ic_ruby)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());
                }
                if (circularGrid.getFactor() == 1) {

                    Picasso.with(this)
                            .load(R.drawable.ic_star_full)
                            .fit().centerCrop()
                            .into(circularGrid.getBonus());

                    circularGrid.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(this));
                }
            }
        }
    }

    /**
     * Only the animation is delayed by timeMs. The cell becomes invisible, loses its drop listener
     * and is cleared at once, so game logic sees it removed before the animation ends.
     */
    private void disableViewAtTime(Position data, int timeMs) {
        PlaceView circularGrid = tableView.getPlaceView(data);
        if (circularGrid==null) return;
        if (circularGrid.getSpecialId() != null) {
            if (circularGrid.getSpecialId() == 65) {
                Sound.getInstance().playSound(loss);
                DialogFinish dialogDecision = DialogFinish.newInstance(getString(R.string.s58),0,0,0,"", level.getPackId(), GetFullAttainments());
                dialogDecision.show(getSupportFragmentManager(), "1");
            }
        }
        if (circularGrid.getVisibility() == View.VISIBLE) {
            Animation anim = AnimatorController.getAnimationDisableView(this);

            anim.setStartOffset(timeMs);
            circularGrid.startAnimation(anim);
        }

        // Clearing specialId and factor here keeps the cell removed. enableViewAtTime and
        // ClearTableView only restore cells whose factor is non-null.
        circularGrid.setOnDragListener(null);
        circularGrid.setVisibility(View.INVISIBLE);
        circularGrid.getBonus().setImageDrawable(null);
        circularGrid.setSpecialId(null);
        circularGrid.setFactor(null);
        circularGrid.setDisabled(true);
    }


    /**
     * Each placed letter goes back to the first hidden panel tile showing the same letter. The
     * break keeps one placement from revealing several tiles in that loop.
     */
    private void removeLettersFromPlace() {

        if ((lettersOnPlace != null) && (lettersOnPlace.size() != 0)) {
            for (PlaceView placeView : lettersOnPlace) {

                if (placeView.getBonus() != null) {
                    tableView.getPlaceView(placeView).getBonus().setVisibility(View.VISIBLE);
                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(placeView).getBonus());
                }


                tableView.getPlaceView(placeView).stopChangeColor();
                tableView.getPlaceView(placeView).getBackground().clearColorFilter();


                for (TextViewStyle textView : panelView.getLetterViews()) {

                    if ((textView.getVisibility() == View.INVISIBLE) && (textView.getText().equals(placeView.getLetter()))) {
                        textView.setBackgroundResource(R.drawable.background_letter);

                        textView.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                for (int i = 0; i < panelView.size(); i++) {
                    if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE
                            && panelView.getLetterView(i).getText().equals(placeView.getLetter())) {
                        panelView.getLetterView(i).setVisibility(View.VISIBLE);
                        panelView.getLetterView(i).setActive(true);
                        break;
                    }
                }

                // The letter is emptied before ClearTableView, which redraws the cell from its
                // factor and special id.
                placeView.setLetter("");
                tableView.getPlaceView(placeView).clearAnimation();

                tableView.getPlaceView(placeView).getBackground().clearColorFilter();
                ClearTableView(placeView.getTag());
            }

            // Every column of row count_rows - 3 gets the ENABLED background again.
            for(int index=0;index<tableView.count_columns;index++){

                tableView.getPlaceView(tableView.count_rows-3,index).setBackgroundResource(ENABLED);
            }
        }
        // This runs even when nothing was placed, so the list, the current letter and both action
        // buttons always end up reset.
        lettersOnPlace.clear();
        currentLetter = null;

        ActionViewRemove(false);
        ActionViewCheck(false);
        return;
    }

    /**
     * Neighbour crosses are removed first, so freeing this cell re-enables the cells it had
     * blocked. Only cells with a factor are cleared and redrawn.
     */
    public void ClearTableView(Position data) {

        clearHighlightView(data);
        tableView.getPlaceView(data).stopChangeColor();
        tableView.getPlaceView(data).getBackground().clearColorFilter();

        PlaceView circularGrid = tableView.getPlaceView(data);

        if (circularGrid.getFactor() != null) {
            circularGrid.getLetterTextView().setText("");

            circularGrid.setDisabled(false);

            if (circularGrid.getFactor() == 15) {
                Picasso.with(this)
                        .load(R.drawable.ic_coin15)
                        .fit().centerCrop()
                        .into(circularGrid.getBonus());
            }

            if (circularGrid.getFactor() == 30) {

                Picasso.with(this)
                        .load(R.drawable.ic_brill)
                        .fit().centerCrop()
                        .into(circularGrid.getBonus());
            }
            if (circularGrid.getFactor() == 100) {

                Picasso.with(this)
                        .load(R.drawable.ic_izumrud)
                        .fit().centerCrop()
                        .into(circularGrid.getBonus());
            }
            if (circularGrid.getFactor() == 200) {

                Picasso.with(this)
                        .load(R.drawable.ic_ruby)
                        .fit().centerCrop()
                        .into(circularGrid.getBonus());
            }
            if (circularGrid.getFactor() == 1) {

                Picasso.with(this)
                        .load(R.drawable.ic_star_full)
                        .fit().centerCrop()
                        .into(circularGrid.getBonus());
            }

            if (circularGrid.getSpecialId() != null) {
                if (circularGrid.getSpecialId() == 3) {

                    Picasso.with(this)
                            .load(R.drawable.ic_bomb)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if(circularGrid.getSpecialId() == 33){


                    Picasso.with(this)
                            .load(R.drawable.hp)
                            .fit()
                            .into(circularGrid.getBonus());

                } else if (circularGrid.getSpecialId() == 61) {


                    Picasso.with(this)
                            .load(R.drawable.ic_vaza1)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 62) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza2)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 63) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza3)
                            .fit()
                            .into(circularGrid.getBonus());
                } else if (circularGrid.getSpecialId() == 65) {

                    Picasso.with(this)
                            .load(R.drawable.ic_open)
                            .fit()
                            .into(circularGrid.getBonus());

                }

                else if (circularGrid.getSpecialId() == 72) {

                    Picasso.with(this)
                            .load(R.drawable.ic_fruit)
                            .fit()
                            .into(circularGrid.getBonus());

                }
            }
            if(data.getRow()==1) circularGrid.setBackgroundResource(R.drawable.background_letter_finish);
            else circularGrid.setBackgroundResource(R.drawable.background_letter);
        }
    }

    /**
     * Only the four orthogonal neighbours are checked, each bounds-checked against ROWS and
     * COLUMNS, and only highlighted ones are re-enabled.
     */
    private void clearHighlightView(Position data) {
        int r = data.getRow();
        int c = data.getColumn();
        if (c > 0) {
            if (tableView.getPlaceView(r, c - 1).isHighlight()) {
                enableViewAtTime(new Position(r, c - 1)); // включить каждый поисковую плитку
            }
        }
        if (c < COLUMNS - 1) {
            if (tableView.getPlaceView(r, c + 1).isHighlight()) {
                enableViewAtTime(new Position(r, c + 1)); // включить каждый поисковую плитку
            }

        }
        if (r > 0) {
            if (tableView.getPlaceView(r - 1, c).isHighlight()) {
                enableViewAtTime(new Position(r - 1, c)); // включить каждый поисковую плитку
            }
        }
        if (r < ROWS - 1) {
            if (tableView.getPlaceView(r + 1, c).isHighlight()) {
                enableViewAtTime(new Position(r + 1, c)); // включить каждый поисковую плитку
            }
        }
    }


}
