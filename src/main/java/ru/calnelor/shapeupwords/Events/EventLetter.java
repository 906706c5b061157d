/*
 * Pairs a letter string with a Position, both fixed at construction. It has the same shape as
 * EventChangeLetter, but listeners tell the two apart by type.
 */
package ru.calnelor.shapeupwords.Events;

import ru.calnelor.shapeupwords.Data.Position;

public class EventLetter {

    private String letter;
    private Position position;

    public EventLetter(String letter, Position position) {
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
