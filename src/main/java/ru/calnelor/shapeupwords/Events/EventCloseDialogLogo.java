/*
 * Carries one boxed Integer id, set at construction and returned unchanged, null included.
 */
package ru.calnelor.shapeupwords.Events;

public class EventCloseDialogLogo {

    private Integer id;

    public EventCloseDialogLogo(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

}
