/*
 * Carries the boxed id of whatever was clicked; it is returned unchanged and may be null.
 */
package ru.calnelor.shapeupwords.Events;

public class EventExitDialogHints {

    Integer clickedId;

    public EventExitDialogHints(Integer clickedId) {
        this.clickedId = clickedId;
    }

    public Integer getClickedId() {
        return clickedId;
    }
}
