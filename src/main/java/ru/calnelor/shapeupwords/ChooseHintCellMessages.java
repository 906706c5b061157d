/*
 * A list holding one localised message, read from the given activity's string resources when
 * constructed.
 */
package ru.calnelor.shapeupwords;

import java.util.ArrayList;

class ChooseHintCellMessages extends ArrayList<String> {
    final GameActivity3 activity;

    ChooseHintCellMessages(GameActivity3 gameActivity) {
        activity = gameActivity;
        add(gameActivity.getString(R.string.s40));
    }
}
