/*
 * Builds a rack of rows × cols letter tiles and refills it with letters chosen so they can
 * complete dictionary words on a game board. AddRandomWords scans a TableView of PlaceView cells
 * for filled, disabled, visible start cells and grows candidate paths of cells upward, rightward
 * and leftward from each one. It orders those paths by average row and asks getPopularWords for a
 * dictionary word that fits each path. The letters of the chosen words after the first, topped up
 * with random dictionary letters, are shuffled onto the tiles. Start cells used for words get the
 * temp flag during a run, and all collected start cells have it cleared at the end, because the
 * path search skips temp cells.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;

public class PanelView extends LinearLayout {
    /**
     * Grid size; letterViews holds rows * cols tiles in row-major order, so tile (i, j) sits at
     * index i * cols + j.
     */
    int rows;
    int cols;

    Context context;

    public TextViewStyle[] letterViews;

    /**
     * Supplies the word lists used by getPopularWords and getWords and the letter pool for the
     * random top-up; only the rows/cols constructor creates it, with the language read from Hawk
     * under "LANG" and defaulting to "ru".
     */
    Dictionary dictionary;

    /**
     * The fields must be assigned before init(), since init sizes the tiles from letter_size and
     * fills letterViews while looping over rows and cols.
     */
    public PanelView(Context context, int rows, int cols, int letter_size) {
        super(context);
        this.rows = rows;
        this.cols = cols;
        this.letter_size = letter_size;
        this.context = context;
        letterViews = new TextViewStyle[rows*cols];
        String lang = Hawk.get("LANG", "ru");
        dictionary = new Dictionary(lang, context);
        init();
    }

    /**
     * With rows and cols at their default 0, init inflates the layout but adds no rows, and
     * letterViews and dictionary stay null.
     */
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates R.layout.table_view into this view and fills its R.id.table with one horizontal
     * LinearLayout per row of tiles.
     */
    private void init() {
        setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.table_view, this);
        LinearLayout table = view.findViewById(R.id.table);

        // A single params object is shared by every tile: a letter_size square slot with 3 px
        // margins on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(letter_size, letter_size);
        lp.setMargins(3, 3, 3, 3);

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        TextViewStyle text;
        // start_position runs from 0 to rows*cols-1 across all rows, giving the row-major index;
        // e.g. rows 3 and cols 4 put tile (2, 1) at index 9.
        int start_position = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(params);
            for (int j = 0; j < cols; j++) {
                text = initLetterView(start_position, lp);
                letterViews[start_position] = text;
                row.addView(text, j);
                // Replaces the Integer index tag set in initLetterView with the tile's grid
                // Position.
                letterViews[start_position].setTag(new Position(i, j));
                start_position++;
            }
            table.addView(row);
        }
    }

    public int letter_size;

    /**
     * Creates a tile with black text of size 23, centred on the letter background, which stays
     * hidden until an AddRandomWords call shows it.
     */
    private TextViewStyle initLetterView(Integer i, LinearLayout.LayoutParams lp) {
        TextViewStyle letter_view = new TextViewStyle(context);
        letter_view.setBackgroundResource(R.drawable.background_letter);

        // The text view is round(12 + 0.8 * letter_size) pixels, e.g. letter_size 100 gives 92.
        // Math.round returns a long, so it is cast to int.
        letter_view.setWidth((int) Math.round(12 + 0.8 * letter_size));
        letter_view.setHeight((int) Math.round(12 + 0.8 * letter_size));

        letter_view.setLayoutParams(lp);
        letter_view.setGravity(Gravity.CENTER);

        letter_view.setTextColor(Color.BLACK);
        // Hidden at creation: the three-argument AddRandomWords fills only visible tiles (plus the
        // ones it reveals), while the two-argument one makes every tile visible.
        letter_view.setVisibility(INVISIBLE);
        letter_view.setTextSize(23);
        letter_view.setTag(i);
        letter_view.setEnabled(true);
        return letter_view;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextViewStyle[] getLetterViews() {
        return letterViews;
    }

    public int size() {
        return this.rows * this.cols;
    }

    public void setLetterViews(TextViewStyle[] letterViews) {
        this.letterViews = letterViews;
    }

    /**
     * Changes only the text; the tile's visibility is left as it is.
     */
    public void setLetterView(int i, String letter) {
        letterViews[i].setText(letter);
    }

    public TextViewStyle getLetterView(int i) {
        return letterViews[i];
    }

    /**
     * Row-major lookup; e.g. with cols 5, (1, 2) maps to index 7.
     */
    public TextViewStyle getLetterView(int i, int j) {
        return letterViews[i*cols+j];
    }

    /**
     * Gives every visible tile a new letter, after revealing up to max_fake hidden tiles, and
     * takes those letters from words that fit paths on the board; max_len_word caps a path at that
     * many cells including its start cell.
     */
    public void AddRandomWords(TableView table, int max_len_word, int max_fake) {
        // cnt ends as the number of visible tiles: those already visible plus hidden ones revealed
        // while max_fake lasts; e.g. 3 visible, 4 hidden and max_fake 2 give cnt 5.
        int cnt = 0;
        for (TextViewStyle letter: letterViews) {
            if (letter.getVisibility() == VISIBLE) {
                cnt++;
            } else if (max_fake > 0) {
                letter.setVisibility(VISIBLE);
                max_fake--;
                cnt++;
            }
        }
        List<Position> stones = new ArrayList<>();
        Map<List<PlaceView>, Float> words = new HashMap<>();
        StringBuilder added_words = new StringBuilder();

        int len_rows = table.count_rows;
        int len_cols = table.count_columns;
        // Start cells come only from rows 2 through count_rows - 3 (e.g. 12 rows scan rows 2 to
        // 9), and each must hold a letter, have no specialId, be disabled and be visible.
        for (int i = 2; i < len_rows-2; i++) {
            for (int j = 0; j < len_cols; j++) {
                PlaceView place = table.getPlaceView(i, j);
                if (!place.getLetterTextView().getText().toString().equals("")) {
                    if (place.getSpecialId() == null && place.getDisabled()) {
                        if (place.getVisibility() == VISIBLE) {
                            stones.add(new Position(i, j));
                        }
                    }
                }
            }
        }

        words.putAll(getWordsInUp(table, stones, max_len_word));
        words.putAll(getWordsInRight(table, stones, max_len_word));
        words.putAll(getWordsInLeft(table, stones, max_len_word));

        // Each map value is the path's average row, so the ascending sort puts paths lying higher
        // on the board first.
        Map<List<PlaceView>, Float> wordsSorted = sortByComparator(words, true);
        List<List<PlaceView>> wordList = new ArrayList<>(wordsSorted.keySet());

        int sum = 0;
        int pass_sum = 0;

        int position_word = 0;
        String popular_word;
        List<String> newLetters = new ArrayList<>();

        // sum counts letters taken from chosen words, not counting each word's first letter, which
        // already sits in the start cell. When fewer than 3 letters remain and the path is longer
        // than needed, len is cut to remaining + 1; e.g. 2 left and a 5-cell path give len 3. With
        // 3 or more left no cut is made, so sum can pass cnt; the surplus letters are never
        // placed, since only cnt tiles receive one.
        while (sum < cnt && position_word < wordList.size()) {
            int len = wordList.get(position_word).size();
            if (cnt - sum < 3 && cnt - sum < len - 1) {
                len = cnt - sum + 1;
            }
            popular_word = null;
            // Tries shorter prefixes down to 2 cells. A prefix of len cells goes to
            // getPopularWords only when the path has a cell at index len and that cell is empty,
            // so the word cannot run into a letter; e.g. a 4-cell path is tried at lengths 3 and 2
            // only.
            while (popular_word == null && len >= 2) {
                if (len < wordList.get(position_word).size()) {
                    // следующая клетка после слова должна быть пустой
                    if (wordList.get(position_word).get(len).getLetter().equals("")) {
                        popular_word = getPopularWords(wordList.get(position_word).subList(0, len));
                    }
                }
                if (popular_word == null) {
                    len--;
                }
            }
            if (popular_word != null) {
                added_words.append(popular_word);
                added_words.append("\n");
                // Letters from index 1 on are the new ones; index 0 is the start cell's letter,
                // already on the board.
                for (int k = 1; k < popular_word.length(); k++) {
                    newLetters.add(String.valueOf(popular_word.charAt(k)));
                }
                // Marks the start cell temp; the loop at the end clears the flag again for every
                // start cell.
                wordList.get(position_word).get(0).setTemp(true);
                sum += popular_word.length() - 1;
            }
            position_word++;
            // After a full pass, starts again from the first path while letters are still missing,
            // so one path can give several words. A pass that adds nothing ends the loop.
            if (position_word == wordList.size() && sum < cnt && sum > pass_sum) {
                pass_sum = sum;
                position_word = 0;
            }
        }

        // The shortfall is made up with random upper-cased letters from dictionary.letters; e.g.
        // cnt 5 with 3 word letters adds 2.
        if (newLetters.size() < cnt) {
            Random r = new Random(System.nanoTime());
            for (int i = newLetters.size(); i < cnt; i++) {
                newLetters.add(dictionary.letters.get(r.nextInt(dictionary.letters.size())).getLetter().toUpperCase());
            }
        }

        // Shuffled so that word letters do not land on the tiles in word order; visible tiles are
        // then filled in array order, each playing the zoom animation.
        Collections.shuffle(newLetters);
        if (newLetters.size() > 0) {
            int k = 0;
            for (TextViewStyle l : letterViews) {
                if (l.getVisibility() == VISIBLE) {
                    l.setText(newLetters.get(k++));
                    l.startAnimation(AnimatorController.getAnimationZoomInOutFull(getContext()));
                }
            }
        }

        Toast.makeText(getContext(), added_words.toString(), Toast.LENGTH_LONG).setGravity(Gravity.TOP | Gravity.END, 0, 0);

        // Clears temp on every start cell, including those marked as word starts above, so the
        // next path search, which skips temp cells, can use them again.
        for (Position stone: stones) {
            table.getPlaceView(stone).setTemp(false);
        }
    }


    /**
     * Refills every tile and makes it visible, with cnt equal to the tile count. Unlike the
     * three-argument overload, it offers each path's whole length (or the shortened length) to
     * getPopularWords without requiring an empty cell after the word. It also makes one extra pass
     * over the paths instead of repeating while progress is made.
     */
    public void AddRandomWords(TableView table, int max_len_word) {
        int cnt = letterViews.length; // количество букв

        List<Position> stones = new ArrayList<>(); // список камней на поле

        Map<List<PlaceView>, Float> words = new HashMap<>(); // найденные слова и их средняя строка
        StringBuilder added_words = new StringBuilder(); // добавленные слова

        List<String> newLetters = new ArrayList<>(); // буквы добавленных слов

        int len_rows = table.count_rows; // количество строк на табло
        int len_cols = table.count_columns; // количество столбцов на табло

        for (int i = 2; i < len_rows-2; i++) { // начинаем от 2 строки и заканчиваем за 2 строки до конца
            for (int j = 0; j < len_cols; j++) {
                PlaceView place = table.getPlaceView(i, j);
                if (!place.getLetterTextView().getText().toString().equals("")) {
                    if (place.getSpecialId() == null && place.getDisabled()) {
                        if (place.getVisibility() == VISIBLE) {
                            stones.add(new Position(i, j));
                        }
                    }
                }
            }
        }

        words.putAll(getWordsInUp(table, stones, max_len_word)); // слова вверх
        words.putAll(getWordsInRight(table, stones, max_len_word)); // слова в направлении слева направо
        words.putAll(getWordsInLeft(table, stones, max_len_word)); // слова в направлении справа налево

        Map<List<PlaceView>, Float> wordsSorted = sortByComparator(words, true); // сортировка списка найденных слов по высоте
        List<List<PlaceView>> wordList = new ArrayList<>(wordsSorted.keySet());

        int sum = 0; // количество добавленных букв

        int position_word = 0;
        String popular_word; // добавляемое слово

        int len; // длина слова

        while (sum < cnt && position_word < wordList.size()) {
            len = wordList.get(position_word).size();
            // Same shortening rule as the other overload; e.g. 1 letter left and a 4-cell path
            // give len 2.
            if (cnt - sum < 3 && cnt - sum < len - 1) {
                len = cnt - sum + 1;
            }
            popular_word = getPopularWords(wordList.get(position_word).subList(0, len));
            if (popular_word != null) {
                added_words.append(popular_word);
                added_words.append("\n");
                for (int k = 1; k < popular_word.length(); k++) { // не учитываем первую букву - она занята
                    newLetters.add(String.valueOf(popular_word.charAt(k)));
                }
                wordList.get(position_word).get(0).setTemp(true);
                sum += popular_word.length() - 1;
            }
            position_word++;
        }

        // A second pass starts again from the first path. local_sum continues from the letters
        // already gathered, so a path can yield another word, possibly a different one since
        // getPopularWords picks at random.
        if (newLetters.size() < cnt) {
            int local_sum = newLetters.size();
            position_word = 0;
            while (local_sum < cnt && position_word < wordList.size()) {
                len = wordList.get(position_word).size();
                if (cnt - local_sum < 3 && cnt - local_sum < len - 1) {
                    len = cnt - local_sum + 1;
                }
                popular_word = getPopularWords(wordList.get(position_word).subList(0, len));
                if (popular_word != null) {
                    added_words.append(popular_word);
                    added_words.append("\n");
                    for (int k = 1; k < popular_word.length(); k++) {
                        newLetters.add(String.valueOf(popular_word.charAt(k)));
                    }
                    wordList.get(position_word).get(0).setTemp(true);
                    local_sum += popular_word.length() - 1;
                }
                position_word++;
            }
        }

        if (newLetters.size() < cnt) {
            // случайные буквы
            Random r = new Random(System.nanoTime());
            for (int i = newLetters.size(); i < cnt; i++) {
                newLetters.add(dictionary.letters.get(r.nextInt(dictionary.letters.size())).getLetter().toUpperCase());
            }
        }

        Collections.shuffle(newLetters);
        if (newLetters.size() > 0) {
            int k = 0;
            // The random top-up ensures newLetters holds at least cnt entries, so each tile gets
            // one letter here.
            for (TextViewStyle l : letterViews) {
                l.setText(newLetters.get(k++));
                l.setVisibility(VISIBLE);
                l.startAnimation(AnimatorController.getAnimationZoomInOutFull(getContext()));
            }
        }

        Toast.makeText(getContext(), added_words.toString(), Toast.LENGTH_LONG).setGravity(Gravity.TOP | Gravity.END, 0, 0);

        for (Position stone: stones) {
            table.getPlaceView(stone).setTemp(false);
        }
    }

    /**
     * For each start cell that is not marked temp and does not hold one of the four listed
     * letters, walks up the same column from the row above it. It collects at most max_overflow -
     * 1 cells, so a path holds at most max_overflow cells with the start cell first; e.g.
     * max_overflow 4 and a start at row 6 can give rows 6, 5, 4, 3. The walk stops at the top edge
     * or at a cell that is hidden, has a specialId or is temp.
     */
    private Map<List<PlaceView>, Float> getWordsInUp(TableView table, List<Position> stones, int max_overflow) {
        Map<List<PlaceView>, Float> words = new HashMap<>(); // найденное слово и его средняя строка
        ArrayList<String> collectedWords = new ArrayList<>();
        List<PlaceView> word = new ArrayList<>();

        for (int i = 0; i < stones.size(); i++) {
            if (!table.getPlaceView(stones.get(i)).getTemp()) {
                int m = stones.get(i).getColumn();
                String letter = table.getPlaceView(stones.get(i)).getLetter();
                if (letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь")) {
                    // нельзя продолжать сверху
                } else {
                    int n = stones.get(i).getRow() - 1;
                    int overflow = 1;
                    while (overflow < max_overflow && n >= 0) {
                        PlaceView letterView = table.getPlaceView(n, m);
                        if (letterView.getVisibility() == VISIBLE && letterView.getSpecialId() == null && !letterView.getTemp()) {
                            // An empty cell joins the path as a place for a new letter.
                            if (letterView.getLetterTextView().getText().equals("")) {
                                word.add(letterView);
                            } else {
                                // A filled cell joins the path only if firstEmpty, found by
                                // scanning further up, lies within max_overflow rows of the start
                                // and the check on the cell just below it (row n + 1) does not
                                // stop the walk; a cell kept this way fixes its letter for the
                                // dictionary match.
                                int firstEmpty;
                                for (firstEmpty = n - 1; firstEmpty >= 0 && table.getPlaceView(firstEmpty, m).getLetterTextView().getText() != ""; firstEmpty--) ;
                                if (stones.get(i).getRow() - firstEmpty <= max_overflow) {
                                    if (stones.get(i).getRow() < table.count_rows-1 && table.getPlaceView(n+1, m).getLetterTextView().getText() != "") {
                                        break;
                                    } else {
                                        word.add(letterView);
                                    }
                                } else {
                                    break;
                                }
                            }
                            overflow++;
                            n = n - 1;
                        } else {
                            break;
                        }
                    }
                }
                // Only starts that gained at least one cell give a path; a copy is stored because
                // word is cleared and reused for the next start.
                if (word.size() > 0) {
                    // слово
                    word.add(0, table.getPlaceView(stones.get(i))); // слово с первой занятой буквой
                    // The value is the mean row over all cells of the path, e.g. rows 6, 5, 4 give
                    // 5.0; every PlaceView involved must carry a Position tag.
                    float avg_num = 0;
                    for (PlaceView l: word)  {
                        avg_num += l.getTag().getRow();
                    }
                    if (word.size() > 1) {
                        words.put(new ArrayList<>(word), avg_num / word.size());
                    }
                    collectedWords.add(word.get(0).getLetterTextView().getText().toString());
                    word.clear();
                }
            }
        }
        return words;
    }

    /**
     * Same walk as getWordsInUp, but along the start's row towards higher columns, stopping at the
     * right edge; all cells share one row, so the stored average equals the start's row.
     */
    private Map<List<PlaceView>, Float> getWordsInRight(TableView table, List<Position> stones, int max_overflow) {
        Map<List<PlaceView>, Float> words = new HashMap<>();
        ArrayList<String> collectedWords = new ArrayList<>();
        List<PlaceView> word = new ArrayList<>();

        for (int i = 0; i < stones.size(); i++) {
            if (!table.getPlaceView(stones.get(i)).getTemp()) {
                int m = stones.get(i).getRow();
                String letter = table.getPlaceView(stones.get(i)).getLetter();
                if (letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь")) {
                    // нельзя продолжать здесь
                } else {
                    int n = stones.get(i).getColumn() + 1;
                    int overflow = 1; // глубина
                    while (overflow < max_overflow && n < table.count_columns) {
                        PlaceView letterView = table.getPlaceView(m, n);
                        if (letterView.getVisibility() == VISIBLE && letterView.getSpecialId() == null && !letterView.getTemp()) {
                            if (letterView.getLetterTextView().getText().equals("")) {
                                word.add(letterView);
                            } else {
                                int firstEmpty;
                                // Here firstEmpty is found by scanning right with getLetter(); the
                                // filled cell is kept when firstEmpty minus the start column is at
                                // most max_overflow, e.g. start column 2, max_overflow 4 and
                                // firstEmpty 6 pass.
                                for (firstEmpty = n + 1; firstEmpty < table.count_columns && !table.getPlaceView(m, firstEmpty).getLetter().equals(""); firstEmpty++) ;
                                if (firstEmpty - stones.get(i).getColumn() <= max_overflow) {
                                    if (stones.get(i).getColumn() > 0 && table.getPlaceView(m, n-1).getLetterTextView().getText() != "") {
                                        break;
                                    } else {
                                        word.add(letterView);
                                    }
                                } else {
                                    break;
                                }
                            }
                            overflow++;
                            n = n + 1;
                        } else {
                            break;
                        }
                    }
                }
                if (word.size() > 0) {
                    // слово
                    word.add(0, table.getPlaceView(stones.get(i)));
                    float avg_num = 0;
                    for (PlaceView l: word)  {
                        avg_num += l.getTag().getRow();
                    }
                    if (word.size() > 1) {
                        words.put(new ArrayList<>(word), avg_num / word.size());
                    }
                    collectedWords.add(word.get(0).getLetterTextView().getText().toString());
                    word.clear();
                }
            }
        }
        return words;
    }

    /**
     * Mirror of getWordsInRight, walking towards lower columns and stopping at column 0; the
     * distance check uses start column minus firstEmpty, and firstEmpty reaches -1 when the scan
     * runs off the left edge.
     */
    private Map<List<PlaceView>, Float> getWordsInLeft(TableView table, List<Position> stones, int max_overflow) {
        Map<List<PlaceView>, Float> words = new HashMap<>();
        ArrayList<String> collectedWords = new ArrayList<>();
        List<PlaceView> word = new ArrayList<>();

        for (int i = 0; i < stones.size(); i++) {
            if (!table.getPlaceView(stones.get(i)).getTemp()) {
                int m = stones.get(i).getRow();
                String letter = table.getPlaceView(stones.get(i)).getLetter();
                if (letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь")) {
                    // нельзя продолжать здесь
                } else {
                    int n = stones.get(i).getColumn() - 1;
                    int overflow = 1;
                    while (overflow < max_overflow && n >= 0) {
                        PlaceView letterView = table.getPlaceView(m, n);
                        if (letterView.getVisibility() == VISIBLE && letterView.getSpecialId() == null && !letterView.getTemp()) {
                            if (letterView.getLetterTextView().getText().equals("")) {
                                word.add(letterView);
                            } else {
                                int firstEmpty;
                                for (firstEmpty = n - 1; firstEmpty >= 0 && table.getPlaceView(m, firstEmpty).getLetterTextView().getText() != ""; firstEmpty--) ;

                                if (stones.get(i).getColumn() - firstEmpty <= max_overflow) {
                                    if (stones.get(i).getColumn() < table.count_columns-1 && table.getPlaceView(m, n+1).getLetterTextView().getText() != "") {
                                        break;
                                    } else {
                                        word.add(letterView);
                                    }
                                } else {
                                    break;
                                }
                            }
                            overflow++;
                            n = n - 1;
                        } else {
                            break;
                        }
                    }
                }
                if (word.size() > 0) {
                    // слово
                    word.add(0, table.getPlaceView(stones.get(i)));
                    float avg_num = 0;
                    for (PlaceView l: word)  {
                        avg_num += l.getTag().getRow();
                    }
                    if (word.size() > 1) {
                        words.put(new ArrayList<>(word), avg_num / word.size());
                    }
                    collectedWords.add(word.get(0).getLetterTextView().getText().toString());
                    word.clear();
                }
            }
        }
        return words;
    }

    /**
     * Returns a LinkedHashMap whose iteration follows the values, ascending when order is true and
     * descending otherwise; Collections.sort is stable, so equal averages keep the source
     * HashMap's iteration order, which is not defined.
     */
    private static Map<List<PlaceView>, Float> sortByComparator(Map<List<PlaceView>, Float> unsortMap, final boolean order)
    {

        List<Map.Entry<List<PlaceView>, Float>> list = new LinkedList<>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, (o1, o2) -> order ? o1.getValue().compareTo(o2.getValue())
                : o2.getValue().compareTo(o1.getValue()));

        // Maintaining insertion order with the help of LinkedHashMap
        Map<List<PlaceView>, Float> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<List<PlaceView>, Float> entry : list)
        {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Looks up the map in dictionary.popular_words keyed by the first cell's letter and scans its
     * keys for words of exactly word.size() characters. Index 0 is not compared; each later cell
     * matches when it is empty or when its first character equals the word's character there,
     * case-sensitive. E.g. cells [start, "", X] accept any 3-character key with X at index 2. It
     * keeps up to 10 matches in map iteration order and returns one at random, or null if none
     * matched.
     */
    private String getPopularWords(List<PlaceView> word) {   // на вход поступает кусок слова
        List<String> words = new ArrayList<>();
        if (dictionary.popular_words.size() > 0) {
            if (dictionary.popular_words.get(word.get(0).getLetter()) != null && dictionary.popular_words.get(word.get(0).getLetter()).size() != 0) {
                for (String str: dictionary.popular_words.get(word.get(0).getLetter()).keySet()) {
                    // сначала обрезаем
                    if (str.length() == word.size()) {
                        // теперь сравниваем по буквам
                        boolean allowed = true;
                        for (int k = 1; k < word.size(); k++) {
                            if (word.get(k).getLetter().length() > 0 && word.get(k).getLetter().charAt(0) != str.charAt(k)) {
                                allowed = false;
                                break;
                            }
                        }
                        if (allowed) {
                            words.add(str);
                        }
                        // The cap is checked only after a length match, so scanning stops at the
                        // tenth match.
                        if (words.size() >= 10) {
                            break;
                        }
                    }
                }
            }
        }
        String word_temp = null;
        if (words.size() != 0) {
            int rand_position = new Random(System.nanoTime()).nextInt(words.size());
            word_temp = words.get(rand_position);
        }
        return word_temp;
    }

    /**
     * Uses the same matching as getPopularWords, but over the collection that dictionary.words
     * keys by the first letter.
     */
    private String getWords(List<PlaceView> word) {
        List<String> words = new ArrayList<>();
        if (dictionary.words.size() > 0) {
            if (dictionary.words.get(word.get(0).getLetter()) != null && dictionary.words.get(word.get(0).getLetter()).size() != 0) {
                for (String str: dictionary.words.get(word.get(0).getLetter())) {
                    // сначала обрезаем
                    if (str.length() == word.size()) {
                        // теперь сравниваем по буквам
                        boolean allowed = true;
                        for (int k = 1; k < word.size(); k++) {
                            if (word.get(k).getLetter().length() > 0 && word.get(k).getLetter().charAt(0) != str.charAt(k)) {
                                allowed = false;
                                break;
                            }
                        }
                        if (allowed) {
                            words.add(str);
                        }
                        if (words.size() >= 10) {
                            break;
                        }
                    }
                }
            }
        }
        String word_temp = null;
        if (words.size() != 0) {
            int rand_position = new Random(System.nanoTime()).nextInt(words.size());
            word_temp = words.get(rand_position);
        }
        return word_temp;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }
}
