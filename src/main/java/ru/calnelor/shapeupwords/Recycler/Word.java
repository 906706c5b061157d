package ru.calnelor.shapeupwords.Recycler;

import com.google.firebase.database.Exclude;

/**
 * A word waiting in the new-words list, with the date it was sent. Written to the database as
 * date and word only; the derived getters are excluded.
 */
public class Word {

    public String date;

    public String word;

    public Word(String date, String word) {
        this.date = date;
        this.word = word;
    }

    /**
     * The first letter in upper case, the key the dictionary files the word under.
     */
    @Exclude
    public String getFirstLetter() {
        return word.substring(0, 1).toUpperCase();
    }

    /**
     * The word spelled backwards, e.g. "кот" gives "ток".
     */
    @Exclude
    public String getRevertWord() {
        return new StringBuilder(word).reverse().toString();
    }
}
