/*
 * Carries one boxed Boolean fixed at construction; getBoolean returns it unchanged, null included.
 */
package ru.calnelor.shapeupwords.Events;

public class EventExit {

    private Boolean isBoolean;

    public EventExit(Boolean isBoolean) {
        this.isBoolean = isBoolean;
    }

    public Boolean getBoolean() {
        return isBoolean;
    }

}
