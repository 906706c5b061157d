/*
 * Carries a list of attainment levels from the sender to the receiver. The getter returns the same
 * list reference that was passed in, so a null argument reaches readers as null.
 */
package ru.calnelor.shapeupwords.Events;

import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.Data.AttainmentLevels;

public class EventApplyAttainments {

    List<AttainmentLevels> attainmentLevels = new ArrayList();

    public EventApplyAttainments(List<AttainmentLevels> attainmentLevels) {
        this.attainmentLevels = attainmentLevels;
    }

    public List<AttainmentLevels> getAttainmentLevels() {
        return attainmentLevels;
    }
}
