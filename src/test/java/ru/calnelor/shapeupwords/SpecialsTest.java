/*
 * Robolectric tests of the special cells each level pack lays out: sea oxygen and bubbles (pack
 * 3), fire and rocks (pack 6), blocks (pack 1), bombs with hearts (pack 2), Egyptian cells (pack
 * 4), and trees with a walking bear (pack 5). setUp launches the menu for a registered user and
 * opens the pack list once, which stores the packs in Hawk under "LEVEL_PACK" plus the pack id;
 * play() reads those entries to start GameActivity3 directly. Time is advanced with TestHost.idle,
 * and the level's result is read from the DialogFinish fragment by finishText. The helpers read
 * GameActivity3's fields (level, tableView, panelView, ROWS, COLUMNS, countHeart, dictionary)
 * directly.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogLetters;
import ru.calnelor.shapeupwords.Interface.DialogLevelStart;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;

@RunWith(RobolectricTestRunner.class)
public class SpecialsTest {

    /**
     * fromMenu leaves this controller stopped, so a test must restart and resume it before tapping
     * the menu again.
     */
    private ActivityController<MenuActivity> menu;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // A registered user on the menu, who has opened the pack list once (it stores the packs).
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        menu = TestHost.launch(MenuActivity.class, null);
        TestHost.idle(2);
        // Opening the pack list here is what makes the LEVEL_PACK entries that play() reads exist.
        assertNotNull(fromMenu(R.id.levels, LevelPackActivity.class));
    }

    /** Taps a menu item and starts the screen it opens; the menu stops behind it. */
    private <T extends android.app.Activity> T fromMenu(int item, Class<T> type) throws Exception {
        // The click only queues an intent; TestHost.next starts the queued screen of the given
        // type.
        menu.get().findViewById(item).performClick();
        T next = TestHost.next(type);
        // Stopping the menu mirrors the new screen covering it.
        menu.pause().stop();
        return next;
    }

    @Test
    public void consoleOpensTheSeaPackWhoseOxygenRunsOut() throws Exception {
        // The menu was stopped by fromMenu in setUp; without restart and resume its clicks would
        // be tapped on a stopped screen.
        menu.restart().resume();
        StatisticActivity stats = fromMenu(R.id.stats, StatisticActivity.class);
        // Five taps on the name reveal the console, as StatisticsTest also checks.
        for (int i = 0; i < 5; i++) {
            stats.findViewById(R.id.name).performClick();
        }
        ((EditText) stats.findViewById(R.id.edit_code)).setText("OPALLE");
        // "OPALLE" opens the levels; it works here only because setUp built the packs.
        stats.findViewById(R.id.confirm_code).performClick();

        menu.restart().resume();
        LevelPackActivity packs = fromMenu(R.id.levels, LevelPackActivity.class);
        // List position 3, which the assert below expects to be pack id 3.
        TestHost.tapItem(packs.findViewById(R.id.listview), 3);
        LevelsActivity levels = TestHost.next(LevelsActivity.class);
        TestHost.tapItem(levels.findViewById(R.id.lv_main), 0);
        // The level start dialog is looked up by the tag "1".
        DialogLevelStart start = (DialogLevelStart) levels.getSupportFragmentManager().findFragmentByTag("1");
        start.getDialog().findViewById(R.id.start).performClick();
        GameActivity3 game = TestHost.next(GameActivity3.class);

        assertEquals(3, (int) game.level.getPackId());
        ProgressBar oxygen = game.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, oxygen.getVisibility());
        // Worked: the oxygen bar holds 20 plus 8 per row of the level's place height, so a height
        // of 5 gives 20 + 40 = 60.
        int full = 20 + game.level.getPlaceHeight() * 8;
        assertEquals(full, oxygen.getMax());
        assertTrue(count(game, SpecialConstants.RACUHA) > 0);
        int left = oxygen.getProgress();
        TestHost.idle(10);
        // About one unit of oxygen per idle unit: after idle(10) the bar is 10 lower, give or take
        // 1.
        assertEquals(left - 10, oxygen.getProgress(), 1);
        assertNull(finishText(game));

        // Idling the full capacity empties the bar whatever was left, so the sea-pack loss message
        // s36 must show and the bar hide.
        TestHost.idle(full);
        assertEquals(game.getString(R.string.s36), finishText(game));
        assertEquals(View.INVISIBLE, oxygen.getVisibility());
    }

    @Test
    public void oxygenWaitsWhileAwayAndABubbleAddsSome() throws Exception {
        ActivityController<GameActivity3> controller = play(3, 5);
        GameActivity3 game = controller.get();
        ProgressBar oxygen = game.findViewById(R.id.progress_bar);
        TestHost.idle(20);
        int left = oxygen.getProgress();

        controller.pause().stop();
        // While stopped, 300 idle units must neither drain oxygen nor end the level.
        TestHost.idle(300);
        assertEquals(left, oxygen.getProgress());
        assertNull(finishText(game));

        controller.restart().resume();
        TestHost.idle(5);
        // After resuming, the countdown goes on at the same rate.
        assertEquals(left - 5, oxygen.getProgress(), 1);

        View bubble = game.findViewById(R.id.bubbleView);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        left = oxygen.getProgress();
        bubble.performClick();
        // A bubble tap adds exactly 3 units and hides the bubble.
        assertEquals(left + 3, oxygen.getProgress());
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    @Test
    public void fireBurnsTheBoardFromBelowUntilNoLetterIsLeft() throws Exception {
        ActivityController<GameActivity3> controller = play(6, 1);
        GameActivity3 game = controller.get();
        TestHost.idle(8);
        // The burning cell shows the fire picture on its GIF view.
        PlaceView burning = game.tableView.getPlaceView(game.ROWS - 1, 0);
        // The fire starts in the bottom row, column 0.
        assertEquals(View.VISIBLE, burning.getGif_image_view().getVisibility());
        assertNotNull(burning.getGif_image_view().getBackground());

        // Fire must stop spreading while the game is stopped, so 300 idle units end nothing.
        controller.pause().stop();
        TestHost.idle(300);
        assertNull(finishText(game));
        controller.restart().resume();

        TestHost.idle(120);
        // After 120 more units the fire has reached row ROWS-3, and the level ends with s37.
        assertTrue(game.tableView.getPlaceView(game.ROWS - 3, 0).getDestroyed());
        assertEquals(game.getString(R.string.s37), finishText(game));
    }

    @Test
    public void aRockBreaksOnTheTwentyFifthTap() throws Exception {
        GameActivity3 game = play(6, 10).get();
        // Rocks fill a whole row at row 2 or 3.
        PlaceView rock = game.tableView.getPlaceView(2, 0);
        // Rocks sit in row 2 or row 3, so row 3 is used when row 2 has no special in column 0.
        if (rock.getSpecialId() == null) rock = game.tableView.getPlaceView(3, 0);
        assertTrue(rock.getSpecialId() == SpecialConstants.ROCK1 || rock.getSpecialId() == SpecialConstants.ROCK2);
        // Worked: 24 touches leave the rock disabled but still special; the 25th clears the
        // special and re-enables the cell.
        for (int i = 0; i < 24; i++) {
            // Without an INPUT_TYPE stored, the rock reacts to touch events; touch sends only
            // ACTION_DOWN.
            touch(rock);
        }
        assertTrue(rock.getDisabled());
        assertNotNull(rock.getSpecialId());
        touch(rock);
        assertNull(rock.getSpecialId());
        assertEquals(false, rock.getDisabled());
    }

    @Test
    public void withTapInputABrokenRockTakesTheChosenLetter() throws Exception {
        // INPUT_TYPE 2 is tap input: a panel letter is clicked first, then the target cell.
        Hawk.put("INPUT_TYPE", 2);
        GameActivity3 game = play(6, 10).get();
        PlaceView rock = game.tableView.getPlaceView(2, 0);
        if (rock.getSpecialId() == null) rock = game.tableView.getPlaceView(3, 0);
        for (int i = 0; i < 24; i++) {
            rock.performClick();
        }
        TextView letter = game.panelView.getLetterView(0);
        // The letter is chosen before the 25th tap, yet that tap only breaks the rock.
        letter.performClick();
        // The 25th tap breaks the rock and places nothing; the next one places the chosen letter.
        rock.performClick();
        assertNull(rock.getSpecialId());
        assertEquals("", rock.getLetter());
        rock.performClick();
        assertEquals(letter.getText().toString(), rock.getLetter());
        // A placed panel letter is hidden from the panel.
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    @Test
    public void eachPackLaysItsSpecialCells() throws Exception {
        GameActivity3 game = play(1, 0).get();
        // Pack 1 lays exactly ROWS-2 blocks.
        assertEquals(game.ROWS - 2, count(game, SpecialConstants.BLOCK));

        game = play(2, 0).get();
        assertTrue(count(game, SpecialConstants.BOMB) > 0);
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_heart).getVisibility());
        // Pack 2 shows the heart counter, starting at 3.
        assertEquals("3", ((TextView) game.findViewById(R.id.count_heart)).getText().toString());

        game = play(3, 10).get();
        ViewGroup sea = game.findViewById(R.id.background);
        // Pack 3 adds a SeaNPCView as the last child of the background.
        assertTrue(sea.getChildAt(sea.getChildCount() - 1) instanceof SeaNPCView);

        game = play(4, 10).get();
        assertTrue(count(game, SpecialConstants.EGYPT) > 0);
        assertTrue(count(game, SpecialConstants.RUNE) > 0);
        assertTrue(count(game, SpecialConstants.ROW) > 0);
        assertTrue(count(game, SpecialConstants.VASE1) + count(game, SpecialConstants.VASE2)
                + count(game, SpecialConstants.VASE3) > 0);

        game = play(5, 2).get();
        assertTrue(count(game, SpecialConstants.TREE) > 0);
        assertTrue(count(game, SpecialConstants.FRUIT) > 0);
    }

    @Test
    public void theBearWalksARowAndEatsWhatItMeets() throws Exception {
        ActivityController<GameActivity3> controller = play(5, 1);
        GameActivity3 game = controller.get();
        View bear = game.findViewById(R.id.bearView);
        assertEquals(View.VISIBLE, bear.getVisibility());
        float x = bear.getX();
        // One idle unit is enough to move the bear.
        TestHost.idle(1);
        assertTrue(bear.getX() != x);

        int trees = count(game, SpecialConstants.TREE);
        // Polls in steps of 10 idle units, up to 1200, and stops as soon as a tree has gone.
        for (int t = 0; t < 1200 && count(game, SpecialConstants.TREE) == trees; t += 10) {
            TestHost.idle(10);
        }
        assertTrue(count(game, SpecialConstants.TREE) < trees);

        controller.pause().stop();
        x = bear.getX();
        TestHost.idle(60);
        // A stopped game must not move the bear at all, with zero tolerance.
        assertEquals(x, bear.getX(), 0);
    }

    @Test
    public void aBombThatGoesOffOnTheLastHeartEndsTheLevel() throws Exception {
        Hawk.put("INPUT_TYPE", 2);
        // The dictionary lets the check button accept a formed word.
        storeDictionary();
        GameActivity3 game = play(2, 0).get();
        // Up to 40 tries, restarting the level after the first, since a layout may offer no short
        // word whose letters are all on the panel.
        for (int attempt = 0; attempt < 40 && finishText(game) == null; attempt++) {
            if (attempt > 0) game.restartLevel();
            // Two hearts are gone; the word below the level word covers the bomb of row ROWS-2.
            game.countHeart = 1;
            int row = game.ROWS - 2;
            int column = 0;
            // Finds the bomb's column in row ROWS-2; the loop assumes that row holds a bomb.
            while (!Integer.valueOf(SpecialConstants.BOMB).equals(game.tableView.getPlaceView(row, column).getSpecialId())) {
                column++;
            }
            // The letter above the bomb starts the word, and the rest is placed downwards from row
            // ROWS-2, so the second letter covers the bomb.
            String first = game.tableView.getPlaceView(row - 1, column).getLetter();
            // The dictionary is keyed by first letter; a letter with no entry yields an empty
            // list.
            for (String word : game.dictionary.words.getOrDefault(first, java.util.Collections.emptyList())) {
                int[] letters = panelLetters(game, word.substring(1));
                // Only words of up to 3 letters qualify; for a 3-letter word the last two letters
                // go to rows ROWS-2 and ROWS-1.
                if (word.length() <= 3 && letters != null) {
                    for (int i = 0; i < letters.length; i++) {
                        game.panelView.getLetterView(letters[i]).performClick();
                        game.tableView.getPlaceView(row + i, column).performClick();
                    }
                    game.findViewById(R.id.action_check).performClick();
                    // One idle unit lets the check and the blast run before the finish dialog is
                    // read.
                    TestHost.idle(1);
                    break;
                }
            }
        }
        // Losing the last heart ends the level with s42 and a counter of 0.
        assertEquals(game.getString(R.string.s42), finishText(game));
        assertEquals("0", ((TextView) game.findViewById(R.id.count_heart)).getText().toString());
    }

    @Test
    public void newLettersShownJustBeforeTheGameGoesToTheBackgroundCloseWithoutACrash() throws Exception {
        ActivityController<GameActivity3> level = play(4, 0);
        DialogLetters.newInstance(new java.util.ArrayList<>(java.util.Arrays.asList("А", "Б"))).show(level.get().getSupportFragmentManager(), "tag");
        TestHost.idle(1);
        // Saving the instance state between pause and stop is the order the system uses when the
        // app goes to the background; the letters dialog must then be gone without an exception.
        level.pause().saveInstanceState(new android.os.Bundle()).stop();
        TestHost.idle(3);
        assertNull(level.get().getSupportFragmentManager().findFragmentByTag("tag"));
    }

    /** Starts a level as LevelsActivity does, with the level stored for its pack. */
    private static ActivityController<GameActivity3> play(int pack, int level) {
        // Null unless setUp's visit to the pack list stored this pack.
        LevelPack levelPack = Hawk.get("LEVEL_PACK" + pack);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity3.class);
        intent.putExtra("level", levelPack.getLevels().get(level));
        intent.putExtra("gameMode", 0);
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(GameActivity3.class, intent).setup();
    }

    /** Stores the server's Russian dictionary in Hawk, as the start screen does. */
    private static void storeDictionary() {
        // Stores what TestHost.server returns for the dictionary path under RU_DICTIONARY.
        Hawk.put("RU_DICTIONARY", TestHost.server("words/dictionary/ru/words"));
    }

    /** Indexes of visible panel letters that spell the given letters, or null. */
    private static int[] panelLetters(GameActivity3 game, String letters) {
        int[] found = new int[letters.length()];
        // Marks panel views already matched, so a repeated letter needs as many distinct views:
        // "ОО" needs two visible "О" views.
        boolean[] used = new boolean[game.panelView.getLetterViews().length];
        for (int k = 0; k < letters.length(); k++) {
            // -1 marks a letter not yet matched; the inner loop stops at the first free, visible,
            // equal view.
            found[k] = -1;
            for (int i = 0; i < used.length && found[k] < 0; i++) {
                TextView letter = game.panelView.getLetterView(i);
                if (!used[i] && letter.getVisibility() == View.VISIBLE
                        && letter.getText().toString().equals(letters.substring(k, k + 1))) {
                    used[i] = true;
                    found[k] = i;
                }
            }
            // One unmatched letter makes the whole word impossible.
            if (found[k] < 0) return null;
        }
        return found;
    }

    private static int count(GameActivity3 game, int specialId) {
        int n = 0;
        for (int r = 0; r < game.ROWS; r++) {
            for (int c = 0; c < game.COLUMNS; c++) {
                Integer id = game.tableView.getPlaceView(r, c).getSpecialId();
                // A null special id is a plain cell and is not counted.
                if (id != null && id == specialId) n++;
            }
        }
        return n;
    }

    /** The message of the finish dialog on screen, or null. */
    private static String finishText(GameActivity3 game) {
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFinish) {
                // Reads R.id.text from the first DialogFinish found among the activity's
                // fragments.
                return ((TextView) f.getView().findViewById(R.id.text)).getText().toString();
            }
        }
        return null;
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent at (1, 1), with no ACTION_UP, so this is one touch and never a
        // click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
