/*
 * Carries a boxed yes/no flag set at construction; getPositive returns null if null was passed in.
 */
package ru.calnelor.shapeupwords.Events;

public class EventConfirm {

    private Boolean isPositive;

    public EventConfirm(Boolean isPositive) {
        this.isPositive = isPositive;
    }

    public Boolean getPositive() {
        return isPositive;
    }

}
