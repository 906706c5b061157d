package ru.calnelor.shapeupwords.Events;

public class EventSound {

    private Boolean isPositive;

    /**
     * Boxed Boolean, so a null flag can reach getBoolean.
     */
    public EventSound(Boolean isPositive) {
        this.isPositive = isPositive;
    }

    public Boolean getBoolean() {
        return isPositive;
    }

}
