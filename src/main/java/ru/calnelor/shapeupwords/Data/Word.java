package ru.calnelor.shapeupwords.Data;

/**
 * The word of the day, kept in Hawk under its date; built turns true once the player has built
 * it that day.
 */
public class Word {

    private String date;

    private String word;

    private Boolean built;

    public Word(String date, String word, Boolean built) {
        this.date = date;
        this.word = word;
        this.built = built;
    }

    public String getWord() {
        return word;
    }

    public Boolean getBuilt() {
        return built;
    }

    public void setBuilt(Boolean built) {
        this.built = built;
    }
}
