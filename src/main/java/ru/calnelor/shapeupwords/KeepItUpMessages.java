/*
 * A list seeded with one localised string from the game activity's resources when constructed.
 */
package ru.calnelor.shapeupwords;

import java.util.ArrayList;

class KeepItUpMessages extends ArrayList<String> {
    final GameActivity3 activity;

    KeepItUpMessages(GameActivity3 gameActivity) {
        activity = gameActivity;
        add(gameActivity.getString(R.string.s94));
    }
}
