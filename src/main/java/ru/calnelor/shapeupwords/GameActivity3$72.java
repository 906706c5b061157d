package ru.calnelor.shapeupwords;

import java.util.ArrayList;

/**
 * One-element list holding the localized string R.string.s94.
 */
class GameActivity3$72 extends ArrayList<String> {
    final GameActivity3 activity;

    GameActivity3$72(GameActivity3 gameActivity) {
        activity = gameActivity;
        add(gameActivity.getString(R.string.s94));
    }
}
