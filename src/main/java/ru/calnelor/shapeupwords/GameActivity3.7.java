package ru.calnelor.shapeupwords;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.LETTER;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.DialogBuyBonusWord;
import ru.calnelor.shapeupwords.Interface.DialogHintRefreshLetters;
import ru.calnelor.shapeupwords.Interface.DialogLetters;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    public Dictionary dictionary;
    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    public Integer currentCountLettersSpecial;

    TableView tableView;
    PanelView panelView;

    private int ENABLED;
    Integer ROWS;
    Integer COLUMNS = 8;
    Integer LETTER_SIZE;

    //Размещение букв на поле
    List<String> letterLevelWord = new ArrayList<String>();

    Integer currentLetter;
    Level level;
    List<List<PlaceView>> finalListBonusWords;
    ImageView lamp;
    List<PlaceView> bonusWord;

    //Получить самые вероятные бонус слова
    private void ActivateHintBonusWords() {
        //Если уже были подсказаны бонусные слова, верни их обратно в таблицу
        clearBonusWords();

        //Удали все буквы с поля
        removeLettersFromPlace();

        List<PlaceView> allLetters = new ArrayList<>();
        Map<List<PlaceView>, Float> allBonusWords = new HashMap<>();

        for (int row = 2; row < ROWS - 2; row++) {
            for (int col = 0; col < COLUMNS; col++) {

                PlaceView placeView = tableView.getPlaceView(new Position(row, col));
                if (!placeView.getLetterTextView().getText().toString().equals("") && placeView.getSpecialId() == null && placeView.getDisabled() && placeView.getVisibility() == View.VISIBLE) {
                    allLetters.add(placeView);
                }
            }
        }
        //Получить NEW_WORDs_IN_UP
        allBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
        //Получить NEW_WORDs_IN_RIGHT
        allBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
        //Получить NEW_WORDs_IN_LEFT
        allBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));

        // The candidate words come only from cells in rows 2 to ROWS-3 holding a letter, with no
        // special id, disabled and visible. After sorting, the first key is taken as the most
        // likely word.
        List<List<PlaceView>> listBonusWords = new ArrayList<>(sortByComparator(allBonusWords, true).keySet());

        //Принудительно добавля наиболее вероятное слово
        Map<List<PlaceView>, Float> filterListBonusWords = new HashMap<>();
        if (listBonusWords.size() > 0) {
            enableHintBonusWord(listBonusWords.get(0), 1);
            // Candidates are gathered again after the first word has been written into its cells.
            // The second pick then reflects the board as it now stands, and the third pick does
            // the same after the second.
            filterListBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
            //Получить NEW_WORDs_IN_RIGHT
            filterListBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
            //Получить NEW_WORDs_IN_LEFT
            filterListBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));

            List<List<PlaceView>> listBonusWords2 = new ArrayList<>(sortByComparator(filterListBonusWords, true).keySet());
            if (listBonusWords2.size() > 0) {

                enableHintBonusWord(listBonusWords2.get(0), 2);

                filterListBonusWords = new HashMap<>();
                filterListBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
                //Получить NEW_WORDs_IN_RIGHT
                filterListBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
                //Получить NEW_WORDs_IN_LEFT
                filterListBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));


                List<List<PlaceView>> listBonusWords3 = new ArrayList<>(sortByComparator(filterListBonusWords, true).keySet());
                if (listBonusWords3.size() > 0) {
                    enableHintBonusWord(listBonusWords3.get(0), 3);

                }
            }
        } else {
            //Предложить обновить буквы
            DialogHintRefreshLetters dialog = DialogHintRefreshLetters.newInstance(true);

            dialog.show(getSupportFragmentManager(), "1");
        }
    }

    //Подсвечиваем вероятные бонус слова
    private void enableHintBonusWord(List<PlaceView> word, int number) {
        // The word is recorded before the dictionary lookup. clearBonusWords therefore walks it
        // even when nothing was written into it.
        finalListBonusWords.add(word);
        int count = 0;
        String bonusWord = findBonusWordInDictionary(word.get(0).getLetterTextView().getText().toString(), word.size());
        if (!bonusWord.equals("")) {
            for (PlaceView w : word) {
                w.setTemp(true);
                // The lookup returns either "" or a word exactly word.size() long, so this always
                // takes the single character at position count.
                w.getLetterTextView().setText(bonusWord.substring(count, bonusWord.length() >= count + 1 ? count + 1 : count));
                w.getBonus().setImageDrawable(null);
                // Drag and touch are removed so hinted tiles cannot be moved. clearBonusWords
                // restores them through setPlaceListeners.
                w.setOnDragListener(null);
                w.setOnTouchListener(null);
                w.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                count++;

                w.setOnClickListener(view -> {

                    List<PlaceView> wrd = new ArrayList<>();
                    // The break leaves only the inner loop, so when a tag occurs in several hinted
                    // words, the last such word is the one bought.
                    for (int wi = 0; wi < finalListBonusWords.size(); wi++) {
                        for (PlaceView l : finalListBonusWords.get(wi)) {
                            if (l.getTag().equals(view.getTag())) {
                                wrd = finalListBonusWords.get(wi);
                                break;
                            }
                        }
                    }

                    //Соберем слово
                    StringBuilder w1 = new StringBuilder();
                    this.bonusWord = new ArrayList<>();

                    for (PlaceView ll : wrd) {
                        w1.append(ll.getLetterTextView().getText().toString());
                        this.bonusWord.add(ll);
                        this.bonusWord.get(this.bonusWord.size() - 1).setTag(ll.getTag());
                    }
                    //Покажем диалоговое окно для оплаты бонус слова
                    DialogBuyBonusWord dialog = DialogBuyBonusWord.newInstance(w1.toString());
                    dialog.show(getSupportFragmentManager(), "DialogBuyBonusWord");
                    lamp.clearAnimation();
                });

                // Number 1, 2 and 3 match the pick order in ActivateHintBonusWords: red, green,
                // then blue.
                if (number == 1) {
                    w.setBackgroundResource(R.drawable.background_letter_red);
                } else if (number == 2) {
                    w.setBackgroundResource(R.drawable.background_letter_green);
                } else {
                    w.setBackgroundResource(R.drawable.background_letter_blue);
                }
            }
        }
    }

    //Найти слово в словаре
    private String findBonusWordInDictionary(String firstLetter, Integer countLetters) {
        //Сформируем список слов в прямом наполнении
        List<String> wordsPrepare = new ArrayList<>();
        // popular_words is keyed by the upper-case first letter.
        Set<String> words = dictionary.popular_words.get(firstLetter.toUpperCase()).keySet();

        if (words.size() != 0) {
            //Выберем случайное слово определенной длины, начинающиеся на букву {firstLetter}
            for (String w : words) {
                if (w.length() == countLetters) {
                    wordsPrepare.add(w.toUpperCase());
                }
            }
        }

        if (wordsPrepare.size() > 0) {
            // nextInt(size - 1) draws from 0 to size-2. With two words, index 0 is always chosen.
            int index = (wordsPrepare.size() > 1) ? new Random().nextInt(wordsPrepare.size() - 1) : 0;
            return wordsPrepare.get(index);
        }

        //Сформируем список слов в обратном наполнении
        List<String> wordsPrepare2 = new ArrayList<>();
        for (LETTER letter : dictionary.letters) {
            Set<String> words2 = dictionary.popular_words.get(letter.getLetter().toUpperCase()).keySet();

            if (words2.size() != 0) {
                //Выберем слово определенной длины, заканчивающееся на букву {firstLetter}, и развернем его
                for (String w : words2) {
                    // This is the fallback for words that end in firstLetter. Reversing one gives
                    // a string that starts with firstLetter, so it can be laid out from that cell;
                    // for example "КОТ" with 'Т' becomes "ТОК".
                    if (w.length() == countLetters && w.charAt(countLetters - 1) == firstLetter.charAt(0)) {
                        StringBuilder fi = new StringBuilder();
                        for (int i = countLetters - 1; i >= 0; i--) {
                            fi.append(w.charAt(i));
                        }
                        wordsPrepare2.add(fi.toString().toUpperCase());
                    }
                }
            }
            // The return sits inside the letter loop, so the first letter group that yields any
            // match decides the result.
            if (wordsPrepare2.size() > 0) {
                int index2 = (wordsPrepare2.size() > 1) ? new Random().nextInt(wordsPrepare2.size() - 1) : 0;
                return wordsPrepare2.get(index2);
            }
        }
        // "" means nothing was found, and enableHintBonusWord then leaves the cells untouched.
        return "";
    }

    private void clearBonusWords() {

        // A purchase dialog can only be open once a hinted word has been clicked, which is what
        // sets bonusWord.
        if (bonusWord != null) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("DialogBuyBonusWord");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        }
        bonusWord = null;

        // finalListBonusWords must be non-null here. Only tiles still marked temp are restored.
        if (finalListBonusWords.size() > 0) {
            lamp.setImageResource(R.drawable.bonus);
            lamp.setBackgroundResource(R.drawable.background_white_radius);
            lamp.setTag(null);
            lamp.setVisibility(View.GONE);
            lamp.clearAnimation();
            for (List<PlaceView> word : finalListBonusWords) {
                for (PlaceView w : word) {
                    if (w.getTemp()) {
                        setPlaceListeners(w);
                        w.setTemp(false);

                        //Если слово было открыто, то получит цвет открытого слова
                        if (!w.getDisabled()) {

                            // A tile that is no longer disabled belongs to a word that is now
                            // open, so it is redrawn through ClearTableView rather than given the
                            // ENABLED background.
                            ClearTableView(w.getTag());

                        } else {
                            w.setBackgroundResource(ENABLED);
                        }

                    }
                }
            }
            finalListBonusWords = new ArrayList<>();
        }
    }

    public void AddPanelLetters(boolean isDVideo) {
        int add = 0;

        List<String> select_letters_prepare = new ArrayList<>();

        //Очистим обновление буквы
        for (LETTER lt : dictionary.letters) {
            // Counts are rebuilt from scratch on every call from the letters currently visible on
            // the panel.
            lt.setCountUsed(0);
        }


        List<LETTER> list_typ_1 = new ArrayList<>();
        List<LETTER> list_typ_2 = new ArrayList<>();
        List<LETTER> list_typ_3 = new ArrayList<>();

        //До 6 - вероятные буквы

        //Наполним статистику буквами на поле
        //Проверяем все буквы на поле

        A:
        for (TextViewStyle w : panelView.getLetterViews()) {
            if (w.getVisibility() == View.VISIBLE) {
                for (LETTER lt : dictionary.letters) {
                    if (lt.getLetter().toUpperCase().equals(w.getText().toString().toUpperCase())) {
                        lt.setCountUsed(lt.getCountUsed() + 1);

                        if (lt.getPopular()) {
                            if (lt.getType() == 1) {
                                list_typ_1.add(lt);
                            } else {
                                list_typ_2.add(lt);
                            }
                        } else {
                            list_typ_3.add(lt);
                        }
                        // Each panel letter is counted against the first matching LETTER only.
                        continue A;
                    }
                }
            }
        }

        List<LETTER> select_letters_typ_1 = new ArrayList<>();
        List<LETTER> select_letters_typ_2 = new ArrayList<>();
        List<LETTER> select_letters_typ_3 = new ArrayList<>();

        for (LETTER lt : dictionary.letters) {
            // Only letters shown fewer than twice are eligible.
            if (lt.getCountUsed() < 2) {
                if (lt.getPopular()) {
                    if (lt.getType() == 1) {
                        select_letters_typ_1.add(lt);
                    } else {
                        select_letters_typ_2.add(lt);
                    }
                } else {
                    select_letters_typ_3.add(lt);
                }
            }
        }

        //6 популярных букв типа 1
        add = list_typ_1.size();
        // This tops type-1 popular letters up to 6. For example, 4 already visible means 2 are
        // drawn. The pool must not be empty while letters are still needed, since nextInt(0)
        // throws.
        for (int i = add; i < 6; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_1.size());
            select_letters_prepare.add(select_letters_typ_1.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_1.get(index_hard).incrementCountUsed();
            // A letter leaves the pool once its count reaches 2, so the panel holds it at most
            // twice.
            if (select_letters_typ_1.get(index_hard).getCountUsed() > 1) {
                //Удалить из заполнения, добавлена 2 раза
                select_letters_typ_1.remove(index_hard);
            }
        }
        //6 популярных букв другого типа
        add = list_typ_2.size();
        for (int i = add; i < 6; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_2.size());
            select_letters_prepare.add(select_letters_typ_2.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_2.get(index_hard).incrementCountUsed();
            if (select_letters_typ_2.get(index_hard).getCountUsed() > 1) {
                //Удалить из заполнения, добавлена 2 раза
                select_letters_typ_2.remove(index_hard);
            }
        }

        //2 остальные
        add = list_typ_3.size();
        for (int i = add; i < 2; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_3.size());
            select_letters_prepare.add(select_letters_typ_3.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_3.get(index_hard).incrementCountUsed();
            // After the increment the count is always above 0, so a non-popular letter is drawn at
            // most once per call.
            if (select_letters_typ_3.get(index_hard).getCountUsed() > 0) {
                //Удалить из заполнения, буква уже добавлена
                select_letters_typ_3.remove(index_hard);
            }
        }

        Collections.shuffle(select_letters_prepare);

        List<String> addToSpecialLetters = new ArrayList<>();

        if (select_letters_prepare.size() > 0) {
            int i = 0;
            for (TextViewStyle w : panelView.getLetterViews()) {
                // Only hidden, enabled slots are filled. i counts filled slots, so there must be
                // no more such slots than prepared letters.
                if (w.getVisibility() == View.INVISIBLE && w.isEnabled()) {

                    //Ограничить добавление буквы для пака 4
                    if (level.getPackId() == 4 && currentCountLettersSpecial != null) {
                        if (currentCountLettersSpecial > 0) {
                            currentCountLettersSpecial -= 1;

                            // For the rewarded-video path, the letters added are collected so they
                            // can be shown in DialogLetters.
                            if (isDVideo) {
                                addToSpecialLetters.add(select_letters_prepare.get(i));
                            }
                        } else {
                            break;
                        }
                    }

                    w.setText(select_letters_prepare.get(i));
                    w.setActivated(true);
                    w.setVisibility(View.VISIBLE);
                    w.startAnimation(AnimatorController.getAnimationZoomInOutFull(this));
                    i++;
                }
            }
        }

        if (isDVideo) {
            if (addToSpecialLetters.size() > 0) {
                DialogLetters dialog = DialogLetters.newInstance(addToSpecialLetters);
                dialog.show(getSupportFragmentManager(), "tag");
            }
        }

        lettersOnPlace.clear();
        currentLetter = null;
        // After any call the cap is 0. A later pack-4 call therefore adds nothing unless the cap
        // is set again first.
        currentCountLettersSpecial = 0;
    }

    private void initPlace() {
        // Blue is used for any pack id outside 0 to 6.
        Integer selectTableBackground = R.color.blue;

        switch (level.getPackId()) {
            case 0:
                selectTableBackground = R.color.letter_farm_light;
                break;
            case 1:
                selectTableBackground = R.color.letter_build_light;
                break;
            case 2:
                selectTableBackground = R.color.letter_war_light;
                break;
            case 3:
                selectTableBackground = R.color.letter_water_light;
                break;
            case 4:
                selectTableBackground = R.color.letter_egypt_light;
                break;
            case 5:
                selectTableBackground = R.color.letter_everest_light;
                break;
            case 6:
                selectTableBackground = R.color.letter_pomp_light;
        }

        // The table is rebuilt from scratch, and the old one is removed from table_layout before
        // the new one is added.
        tableView = new TableView(this, ROWS, COLUMNS, LETTER_SIZE, letterLevelWord, ENABLED, selectTableBackground);

        ((FrameLayout) findViewById(R.id.table_layout)).removeAllViews();
        ((FrameLayout) findViewById(R.id.table_layout)).addView(tableView);

        // Listeners go on every cell, including the two top and two bottom rows that the
        // bonus-word hint skips.
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                setPlaceListeners(tableView.getPlaceView(i, j));
            }
        }
    }
}
