/*
 * Carries a word together with its list of Position values; the constructors are package-private,
 * so only this package creates it.
 */
package ru.calnelor.shapeupwords.Interface;

import java.util.List;

import ru.calnelor.shapeupwords.Data.Position;

public class EventWord {

    private List<Position> positions;

    private String word;

    EventWord(List<Position> positions, String word) {
        this.positions = positions;
        this.word = word;
    }

    EventWord(){};

    public List<Position> getPositions() {
        return positions;
    }

    public String getWord() {
        return word;
    }
}
