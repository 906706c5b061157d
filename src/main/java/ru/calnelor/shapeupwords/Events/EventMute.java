package ru.calnelor.shapeupwords.Events;

public class EventMute {

    private Boolean isMute;

    /**
     * Boxed Boolean, so a null flag can reach getMute.
     */
    public EventMute(Boolean isMute) {
        this.isMute = isMute;
    }

    public Boolean getMute() {
        return isMute;
    }

}
