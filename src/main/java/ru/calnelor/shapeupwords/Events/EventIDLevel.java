/*
 * Carries a level number as a primitive int, so a reader always gets a value, never null.
 */
package ru.calnelor.shapeupwords.Events;

public class EventIDLevel {

    private int IDLevel;

    public EventIDLevel(int IDLevel) {
        this.IDLevel = IDLevel;
    }

    public int getIDLevel() {
        return IDLevel;
    }

}
