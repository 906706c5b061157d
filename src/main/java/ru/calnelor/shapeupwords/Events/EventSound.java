package ru.calnelor.shapeupwords.Events;

public class EventSound {

    private Boolean isPositive;

    /**
     * Boxed Boolean, so a null flag can reach getPositive.
     */
    public EventSound(Boolean isPositive) {
        this.isPositive = isPositive;
    }

    public Boolean getPositive() {
        return isPositive;
    }

}
