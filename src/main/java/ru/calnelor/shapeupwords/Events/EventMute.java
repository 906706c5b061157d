package ru.calnelor.shapeupwords.Events;

public class EventMute {

    private Boolean isPositive;

    /**
     * Boxed Boolean, so a null flag can reach getBoolean.
     */
    public EventMute(Boolean isPositive) {
        this.isPositive = isPositive;
    }

    public Boolean getBoolean() {
        return isPositive;
    }

}
