/*
 * Builds and manages the letter grid of a word-placing game: a LinearLayout of rows, each row a
 * LinearLayout of square PlaceView cells, kept in placeViews and tagged with their Position. Row
 * count_rows-3 holds the level's input letters and starts disabled, and row 1 gets a finish
 * background. detectWords and colorWords take the cells a player filled, call detectWord
 * repeatedly to grow words out of letters already on the board, then tint each filled cell by
 * whether it joined a word. The bonus methods put coin or gem images and score factors on cells
 * above the bottom four rows and record their positions in bonuses.
 */
package ru.calnelor.shapeupwords.Interface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;

public class TableView extends LinearLayout {

    public int count_rows; //Количество строчек на поле
    public int count_columns; //Количество столбцов на поле
    public int letter_size; //Размер ячейки
    public PlaceView[][] placeViews; //Массив ячеек
    public List<String> levelLetters; //Буквы ввода на текущем уровне
    /**
     * detectWords returns this same list object, and every later call to detectWords or colorWords
     * clears it, so a caller that keeps the result sees it emptied.
     */
    ArrayList<ArrayList<PlaceView>> words = new ArrayList<>(); //Слова в таблице
    /**
     * Positions are appended without a duplicate check, so the same cell can appear more than
     * once.
     */
    private List<Position> bonuses = new ArrayList<>(); //Позиции бонусов
    private List<PlaceView> special = new ArrayList<>(); //Ячейки с наличием специального символа
    private int background_letter; //Фон буквы ввода
    private int background_letter_on_place; //Цвет фона буквы на игровом поле
    Context context;

    /**
     * Sizes and letters must be stored before init runs, because init reads count_rows,
     * count_columns, letter_size and levelLetters to build the cells; placeViews is allocated here
     * for the same reason.
     */
    public TableView(Context c, int count_rows, int count_columns, int letter_size, List<String> levelLetters, int background_color, int background_on_place) {
        super(c);
        this.count_columns = count_columns; //устанавливаем количество столбцов
        this.count_rows = count_rows; //устанавливаем количество строк таблицы
        this.letter_size = letter_size; //устанавливаем размер ячейки
        this.context = c; //устанавливаем контекст
        this.levelLetters = levelLetters; //устанавливаем буквы уровня
        this.background_letter_on_place = background_on_place; //устанавливаем цвет фона буквы на поле
        placeViews = new PlaceView[count_rows][count_columns];
        background_letter = background_color; //устанавливаем фон буквы ввода
        init();
    }

    /**
     * This path leaves count_rows and count_columns at 0 and placeViews null, so init inflates the
     * layout but adds no cells.
     */
    public TableView(Context c, AttributeSet s) {
        super(c, s);
        init();
    }

    public TableView(Context c, AttributeSet s, int i) {
        super(c, s, i);
        init();
    }

    //Инициализируем таблицу и размещаем на таблице PlaceView
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.table_view, this);

        LinearLayout layout;
        layout = view.findViewById(R.id.table);

        // Every cell shares this one LayoutParams object: letter_size pixels square with an
        // 8-pixel margin on each side, since setMargins takes raw pixels.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(letter_size, letter_size);
        cellParams.setMargins(8, 8, 8, 8);

        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Rows are added top to bottom and cells left to right, so placeViews[row][column] matches
        // the on-screen grid and the Position tag.
        for (int row = 0; row < count_rows; row++) {
            LinearLayout lay = new LinearLayout(context);

            lay.setLayoutParams(rowParams);
            for (int column = 0; column < count_columns; column++) {
                placeViews[row][column] = initPlaceView(row, column, cellParams);
                lay.addView(placeViews[row][column], column);
            }
            layout.addView(lay);
        }
    }

    // <editor-fold desc="private PlaceView initPlaceView(Integer, Integer, LinearLayout.LayoutParams) - инициализируем PlaceView">
    private PlaceView initPlaceView(Integer row, Integer column, LinearLayout.LayoutParams params) {
        // Only row count_rows-3 gets a letter, levelLetters.get(column), so levelLetters must hold
        // at least count_columns entries; with 8 rows, for example, the input letters sit in row
        // 5.
        PlaceView myView = new PlaceView(context, row == count_rows - 3 ? levelLetters.get(column).toUpperCase() : "", 0);

        myView.setBackgroundResource(row == count_rows - 3 ? background_letter : row == 1 ? R.drawable.background_letter_finish : R.drawable.background_letter);

        myView.getLetterTextView().setText(row == count_rows - 3 ? levelLetters.get(column).toUpperCase() : "");
        myView.getLetterTextView().setTextColor(Color.WHITE);

        myView.setLayoutParams(params);

        // detectWord, the sort comparators and getPlaceView(PlaceView) read a cell's coordinates
        // from this tag.
        myView.setTag(new Position(row, column));
        myView.setFactor(0);

        // detectWord and checkAround treat a disabled cell that has a letter as part of the
        // existing words.
        myView.setDisabled(row == count_rows - 3);

        return myView;
    }
    // </editor-fold>

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // <editor-fold desc="public PlaceView getPlaceView(int, int) - возвращаем PlaceView">
    public PlaceView getPlaceView(int row, int column) {
        // Out-of-range coordinates return null here, while getPlaceView(Position) indexes the
        // array directly and throws ArrayIndexOutOfBoundsException.
        if (row < 0 || column < 0 || row >= count_rows || column >= count_columns) {
            return null;
        }
        return placeViews[row][column];
    }

    public PlaceView getPlaceView(Position pos) {
        return placeViews[pos.getRow()][pos.getColumn()];
    }

    /**
     * Returns the grid cell at the view's tag position, or null when the view has no tag.
     */
    public PlaceView getPlaceView(PlaceView view) {
        if (view.getTag() != null)
            return getPlaceView(view.getTag());
        return null;
    }
    // </editor-fold>

    // <editor-fold desc="private boolean checkAround(Position) - проверяем вокруг место на наличие других букв">
    private boolean checkAround(Position pos) {
        // Returns true when any in-grid orthogonal neighbour is disabled and holds a non-empty
        // letter; edge cells have fewer neighbours to check. detectWord uses this test to accept a
        // special cell with id 4 as a word start only when that cell touches such a letter.
        int row = pos.getRow();
        int column = pos.getColumn();

        if (row < count_rows - 1)
            if (placeViews[row + 1][column].getDisabled() && placeViews[row + 1][column].getLetter().length() > 0)
                return true;

        if (row > 0)
            if (placeViews[row - 1][column].getDisabled() && placeViews[row - 1][column].getLetter().length() > 0)
                return true;

        if (column < count_columns - 1)
            if (placeViews[row][column + 1].getDisabled() && placeViews[row][column + 1].getLetter().length() > 0)
                return true;

        if (column > 0)
            if (placeViews[row][column - 1].getDisabled() && placeViews[row][column - 1].getLetter().length() > 0)
                return true;

        return false;
    }
    // </editor-fold>

    // <editor-fold desc="public ArrayList<PlaceView> detectWord(List<PlaceView>) - детектим слово">
    public ArrayList<PlaceView> detectWord(List<PlaceView> list) {
        // Finds one word touching the player's cells, or returns null. It scans list in order,
        // skips disabled cells, and checks up, down, left and right for a disabled neighbour with
        // text whose specialId is null, or is 4 and passes checkAround. The first match fixes the
        // axis and the start position.
        boolean isVert = false;
        boolean isHor = false;

        Position startPos = null;

        // <editor-fold desc="Поиск первой пары PlaceView по вертикали или по горизонтали">
        for (PlaceView me : list) {

            int row = me.getTag().getRow();
            int column = me.getTag().getColumn();

            PlaceView place = placeViews[row][column];
            if (place.isDisabled) continue;

            // Поиск пары сверху
            if (row > 0)
                if (placeViews[row - 1][column].isDisabled &&
                        placeViews[row - 1][column].getLetterTextView().getText() != "" &&
                        (placeViews[row - 1][column].getSpecialId() == null || placeViews[row - 1][column].getSpecialId() == 4 && checkAround(new Position(row - 1, column)))) {
                    isVert = true;
                    startPos = new Position(row - 1, column);
                    break;
                }
            // Поиск пары снизу
            if (row < count_rows - 1)
                if (placeViews[row + 1][column].isDisabled &&
                        placeViews[row + 1][column].getLetterTextView().getText() != "" &&
                        (placeViews[row + 1][column].getSpecialId() == null || placeViews[row + 1][column].getSpecialId() == 4 && checkAround(new Position(row + 1, column)))) {
                    isVert = true;
                    startPos = new Position(row + 1, column);
                    break;
                }
            // Поиск пары слева
            if (column > 0)
                if (placeViews[row][column - 1].isDisabled &&
                        placeViews[row][column - 1].getLetterTextView().getText() != "" &&
                        (placeViews[row][column - 1].getSpecialId() == null || placeViews[row][column - 1].getSpecialId() == 4 && checkAround(new Position(row, column - 1)))) {
                    isHor = true;
                    startPos = new Position(row, column - 1);
                    break;
                }
            // Поиск пары справа
            if (column < count_columns - 1)
                if (placeViews[row][column + 1].isDisabled &&
                        placeViews[row][column + 1].getLetterTextView().getText() != "" &&
                        (placeViews[row][column + 1].getSpecialId() == null || placeViews[row][column + 1].getSpecialId() == 4 && checkAround(new Position(row, column + 1)))) {
                    isHor = true;
                    startPos = new Position(row, column + 1);
                    break;
                }
        }
        // </editor-fold>

        if (!(isVert || isHor))
            return null;

        // From the start cell the word grows both ways along the axis until the text test stops it
        // or the grid edge is reached, and each added cell is disabled. Because list cells stay
        // disabled once added, the next call skips them, which is what lets the loop in
        // detectWords end.
        ArrayList<PlaceView> word = new ArrayList<>();
        word.add(getPlaceView(startPos));
        getPlaceView(startPos).setDisabled(true);

        if (isVert) {
            int column = startPos.getColumn();

            for (int row = startPos.getRow() - 1; row >= 0; row--) {
                if (placeViews[row][column].getLetterTextView().getText() == "")
                    break;

                placeViews[row][column].setDisabled(true);
                word.add(getPlaceView(row, column));
            }

            for (int row = startPos.getRow() + 1; row < count_rows; row++) {
                if (placeViews[row][column].getLetterTextView().getText() == "")
                    break;

                placeViews[row][column].setDisabled(true);
                word.add(getPlaceView(row, column));
            }

            // Cells are added in the order start, backwards, forwards, so sorting by row restores
            // top-to-bottom order: a start at row 3 with letters at rows 2 and 4 is added as 3, 2,
            // 4 and sorted to 2, 3, 4.
            Collections.sort(word, (t1, t2) -> t1.getTag().getRow().compareTo(t2.getTag().getRow()));

        } else {
            int row = startPos.getRow();

            for (int column = startPos.getColumn() - 1; column >= 0; column--) {
                if (placeViews[row][column].getLetterTextView().getText() == "")
                    break;

                placeViews[row][column].setDisabled(true);
                word.add(getPlaceView(row, column));
            }

            for (int column = startPos.getColumn() + 1; column < count_columns; column++) {
                if (placeViews[row][column].getLetterTextView().getText() == "")
                    break;

                placeViews[row][column].setDisabled(true);
                word.add(getPlaceView(row, column));
            }

            // The same reordering by column, which gives left-to-right reading order.
            Collections.sort(word, (t1, t2) -> t1.getTag().getColumn().compareTo(t2.getTag().getColumn()));

        }

        return word;
    }
    // </editor-fold>

    public ArrayList<ArrayList<PlaceView>> detectWords(List<PlaceView> list) {
        // Collects words until detectWord returns null; later calls can only start from list cells
        // that no word has used yet.
        ArrayList<PlaceView> word = detectWord(list);
        words.clear();

        while (word != null) {
            words.add(word);
            word = detectWord(list);
        }

        boolean wasError = false;

        // A list cell that is still disabled here was taken into a word, so it is re-enabled and
        // tinted with the on-place colour. A list cell left enabled belongs to no word, so it is
        // tinted red and the whole result becomes null, but only after every cell has been tinted.
        for (PlaceView view : list)
            if (getPlaceView(view).isDisabled) {
                getPlaceView(view).setDisabled(false);
                getPlaceView(view).getBackground().setColorFilter(getResources().getColor(background_letter_on_place), PorterDuff.Mode.SRC_ATOP);
            } else {
                getPlaceView(view).getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                wasError = true;
            }

        if (wasError)
            return null;
        return words;
    }

    /**
     * Runs the same detection and tinting as detectWords but returns nothing and clears words
     * afterwards, so only the colours change.
     */
    public void colorWords(List<PlaceView> list) {
        ArrayList<PlaceView> word = detectWord(list);
        words.clear();

        while (word != null) {
            words.add(word);
            word = detectWord(list);
        }

        for (PlaceView view : list)
            if (getPlaceView(view).isDisabled) {
                getPlaceView(view).setDisabled(false);
                getPlaceView(view).getBackground().setColorFilter(getResources().getColor(background_letter_on_place), PorterDuff.Mode.SRC_ATOP);
            } else
                getPlaceView(view).getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        words.clear();
    }

    /**
     * True when the cell is in any word collected by the last detection, matched with
     * ArrayList.contains.
     */
    private boolean containsLetter(PlaceView view) {
        for (ArrayList<PlaceView> word : words)
            if (word.contains(view))
                return true;
        return false;
    }

    // <editor-fold desc="public int lighter(int) - возвращает более светлый цвет">
    public int lighter(int color) {
        // Moves each channel a quarter of the way to white and keeps alpha: c becomes 0.75*c +
        // 63.75, truncated, so 0 becomes 63, 100 becomes 138 and 255 stays 255.
        float factor = 0.25f;

        float r = (Color.red(color) * (1 - factor) / 255.0f + factor) * 255;
        float g = (Color.green(color) * (1 - factor) / 255.0f + factor) * 255;
        float b = (Color.blue(color) * (1 - factor) / 255.0f + factor) * 255;

        return Color.argb(Color.alpha(color), (int) r, (int) g, (int) b);
    }
    // </editor-fold>

    // <editor-fold desc="public int getRandomColor() - возвращает случайный цвет">
    public int getRandomColor() {
        // A fully opaque colour with each RGB channel drawn uniformly from 0 to 255.
        Random r = new Random();

        return Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
    }
    // </editor-fold>

    // <editor-fold desc="public void addCoins() - добавляем монеты для увеличения очков">
    public void addCoins() {
        // Places five coins, each with factor 15. Rows are drawn from 0 to count_rows-5, so the
        // bottom four rows, the input row among them, are never used, and count_rows must exceed 4
        // or Random.nextInt throws. Disabled and special cells are redrawn.
        Random rand = new Random(System.currentTimeMillis());

        for (int step = 0; step < 5; step++) {
            boolean wasFind = false;

            while (!wasFind) {
                int i = rand.nextInt(count_rows - 4);
                int j = rand.nextInt(count_columns);

                if (getPlaceView(i, j).getDisabled() || getPlaceView(i, j).getSpecialId() != null)
                    continue;

                Picasso.with(getContext()).load(R.drawable.ic_coin15).fit().centerCrop().into(getPlaceView(i, j).getBonus());
                addBonusOnPlace(new Position(i, j));
                getPlaceView(i, j).setFactor(15);

                wasFind = true;
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="public void addCoins(int) - добавляем монеты для увеличения очков">
    public void addCoins(int count) {
        // Uses the same placement as addCoins() but with a caller-chosen count; a count of zero or
        // less places nothing.
        Random rand = new Random(System.currentTimeMillis());

        for (int step = 0; step < count; step++) {
            boolean wasFind = false;

            while (!wasFind) {
                int i = rand.nextInt(count_rows - 4);
                int j = rand.nextInt(count_columns);

                if (getPlaceView(i, j).getDisabled() || getPlaceView(i, j).getSpecialId() != null)
                    continue;

                Picasso.with(getContext()).load(R.drawable.ic_coin15).fit().centerCrop().into(getPlaceView(i, j).getBonus());
                addBonusOnPlace(new Position(i, j));
                getPlaceView(i, j).setFactor(15);

                wasFind = true;
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Методы для работы с бонусами">
    public void addBonus(Position pos) {
        // The cell is skipped when the text test reports a letter. r runs from 0 to 99: 0–15 gives
        // ic_brill with factor 30 (16%), 16–25 gives ic_izumrud with 50 (10%), 26–30 gives ic_ruby
        // with 100 (5%), and anything else gives a coin with 15 (69%).
        PlaceView place = getPlaceView(pos);
        if (place.getLetterTextView().getText() != "")
            return;

        int r = new Random().nextInt(100);

        if (r <= 15) {
            Picasso.with(getContext()).load(R.drawable.ic_brill).fit().centerCrop().into(place.getBonus());
            place.setFactor(30);
        } else if (r <= 25) {
            Picasso.with(getContext()).load(R.drawable.ic_izumrud).fit().centerCrop().into(place.getBonus());
            place.setFactor(50);
        } else if (r <= 30) {
            Picasso.with(getContext()).load(R.drawable.ic_ruby).fit().centerCrop().into(place.getBonus());
            place.setFactor(100);
        } else {
            Picasso.with(getContext()).load(R.drawable.ic_coin15).fit().centerCrop().into(place.getBonus());
            place.setFactor(15);
        }

        bonuses.add(pos);
    }

    /**
     * Tries one random column in each row from 0 to count_rows-5 and skips cells that are special
     * or show a letter. The odds differ from addBonus(Position): 0–20 gives ic_brill with 30
     * (21%), 21–35 gives ic_izumrud with 100 (15%), 36–45 gives ic_ruby with 200 (10%), and
     * anything else gives a coin with 15 (54%).
     */
    public void addBonus() {
        for (int row = 0; row < count_rows - 4; row++) {
            Position pos = new Position(row, new Random().nextInt(count_columns));

            PlaceView place = getPlaceView(pos);
            if (place.getSpecialId() != null || place.getLetterTextView().getText() != "")
                continue;

            int r = new Random().nextInt(100);
            if (r <= 20) {
                Picasso.with(getContext()).load(R.drawable.ic_brill).fit().centerCrop().into(place.getBonus());
                place.setFactor(30);
            } else if (r <= 35) {
                Picasso.with(getContext()).load(R.drawable.ic_izumrud).fit().centerCrop().into(place.getBonus());
                place.setFactor(100);
            } else if (r <= 45) {
                Picasso.with(getContext()).load(R.drawable.ic_ruby).fit().centerCrop().into(place.getBonus());
                place.setFactor(200);
            } else {
                Picasso.with(getContext()).load(R.drawable.ic_coin15).fit().centerCrop().into(place.getBonus());
                place.setFactor(15);
            }

            bonuses.add(pos);
            // After a bonus is placed, a coin flip skips the following row half the time; rows
            // that were skipped by continue never trigger this.
            if (new Random().nextBoolean())
                row++;
        }
    }

    /**
     * Only records the position; the caller sets the image and factor, as addCoins does.
     */
    public void addBonusOnPlace(Position pos) {
        bonuses.add(pos);
    }

    /**
     * List.remove(Object) drops the first entry equal to pos, so matching depends on Position's
     * equals, and with duplicates one entry stays.
     */
    public void removeBonus(Position pos) {
        bonuses.remove(pos);
    }

    public int getCountBonusOnPlace() {
        return bonuses.size();
    }

    /**
     * Returns the live list, so changes made by callers alter getCountBonusOnPlace.
     */
    public List<Position> getBonuses() {
        return bonuses;
    }
    // </editor-fold>

    public void showMessage(ArrayList<String> strings, boolean winks, Integer eye) {
    }

    /**
     * Resolves the stored colour resource id to a colour value.
     */
    public int getBackgroundLetterOnPlace() {
        return getResources().getColor(background_letter_on_place);
    }

    public PlaceView[][] getPlaceViews() {
        return placeViews;
    }
}
