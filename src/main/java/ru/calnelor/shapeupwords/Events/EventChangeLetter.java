/*
 * Pairs a letter string with a Position. Both are fixed at construction and returned exactly as
 * given, with the same shape as EventLetter but as a separate type.
 */
package ru.calnelor.shapeupwords.Events;

import ru.calnelor.shapeupwords.Data.Position;

public class EventChangeLetter {

    private String letter;
    private Position position;

    public EventChangeLetter(String letter, Position position) {
        this.letter = letter;
        this.position = position;
    }

    public String getLetter() {
        return letter;
    }

    public Position getPosition() {
        return position;
    }
}
