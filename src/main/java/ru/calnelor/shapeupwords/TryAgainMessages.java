/*
 * A one-entry list of localised text, loaded from the game activity when it is built.
 */
package ru.calnelor.shapeupwords;

import java.util.ArrayList;

class TryAgainMessages extends ArrayList<String> {
    final GameActivity3 activity;

    TryAgainMessages(GameActivity3 gameActivity) {
        activity = gameActivity;
        add(gameActivity.getString(R.string.s60));
    }
}
