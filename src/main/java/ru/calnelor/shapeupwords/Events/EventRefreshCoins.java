/*
 * Carries one boxed Boolean, set at construction and exposed through getBoolean, null included.
 */
package ru.calnelor.shapeupwords.Events;

public class EventRefreshCoins {

    private Boolean isPositive;

    public EventRefreshCoins(Boolean isPositive) {
        this.isPositive = isPositive;
    }

    public Boolean getBoolean() {
        return isPositive;
    }

}
