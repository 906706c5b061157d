/*
 * Carries a single letter string, fixed at construction and read back through getLetter.
 */
package ru.calnelor.shapeupwords.Events;

public class EventBuyLetter {

    private String letter;

    public EventBuyLetter(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }

}
