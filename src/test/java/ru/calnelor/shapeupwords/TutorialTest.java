/*
 * Robolectric tests that play tutorial levels and pack intros the way a user would. start swaps
 * the controller in current for the next started activity, and openLevel uses it to walk from the
 * packs screen through a level list to GameActivity3. drag, check and tapMessage send the user's
 * input, and message reads the full text of whichever dialog is on top. Progress and settings live
 * in Hawk, which played and the tests write before a screen is built. run advances the paused
 * choreographer in 16 ms frames, so each test's timing depends on the setUp below.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogChangeInputType;
import ru.calnelor.shapeupwords.Interface.DialogConditionsAction;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogLogoNPC;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Interface.TypeWriter;

/**
 * The tutorial of the farm pack (levels 0 to 9) and the packs' intro messages, played as a user
 * does: messages are tapped away, highlighted letters dragged (or tapped) onto the blinking cells.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * The controller of the activity on screen; start and openLevelAfter replace it, and start
     * returns its activity unchanged when it is already of the requested type.
     */
    private ActivityController<?> current;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Frames come 16 ms apart only as the clock runs, so the tutorial's endless pulses do not
        // keep the looper busy.
        ShadowChoreographer.setPaused(true);
        // run advances the clock in the same 16 ms steps, so each step yields exactly one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void newUserPlaysTheFarmTutorialLevelToTheEnd() throws Exception {
        registerAndOpenThePacks();
        GameActivity3 game = openLevel(0, 0);

        // Three messages, s1 to s3, come first, each tapped away before the board takes letters.
        assertEquals(game.getString(R.string.s1), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s2), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s3), message(game));
        tapMessage(game);

        // РАНЧО upwards from the Р of КУРЯТНИК; only its letters and cells are open
        assertFalse(tile(game, 0, 0).isActive());
        // Cell (6,0) is not among the open cells, so the drop leaves it empty and the tile stays
        // on the panel.
        drag(game, tile(game, 0, 1), 6, 0);
        assertEquals("", cell(game, 6, 0).getLetter());
        assertEquals(View.VISIBLE, tile(game, 0, 1).getVisibility());
        String[] word = {"А", "Н", "Ч", "О"};
        // Tiles (0,1) to (0,4) go to cells (6,2), (5,2), (4,2) and (3,2), one row higher each
        // time; the check button stays hidden until the fourth letter is placed.
        for (int i = 0; i < 4; i++) {
            assertFalse(game.findViewById(R.id.action_check).getVisibility() == View.VISIBLE);
            TextViewStyle tile = tile(game, 0, i + 1);
            assertEquals(word[i], tile.getText().toString());
            assertTrue(tile.isActive());
            drag(game, tile, 6 - i, 2);
        }
        check(game);
        assertEquals(game.getString(R.string.s46), message(game));
        tapMessage(game);
        // The second tap clears a further message, which is not asserted.
        tapMessage(game);

        // ПОЛ across row 3 through the О just placed
        drag(game, tile(game, 0, 5), 3, 1);
        assertFalse(game.findViewById(R.id.action_check).getVisibility() == View.VISIBLE);
        drag(game, tile(game, 0, 6), 3, 3);
        check(game);
        assertEquals(game.getString(R.string.s48), message(game));
        tapMessage(game);

        // ПАРК upwards from that П to the top row
        drag(game, tile(game, 1, 0), 2, 1);
        drag(game, tile(game, 1, 3), 1, 1);
        drag(game, tile(game, 1, 5), 0, 1);
        assertEquals("ПАРК", cell(game, 3, 1).getLetter() + cell(game, 2, 1).getLetter()
                + cell(game, 1, 1).getLetter() + cell(game, 0, 1).getLetter());
        check(game);

        // Finishing shows DialogFinish and stores level 0 of pack 0 as right.
        assertNotNull(fragment(game, DialogFinish.class));
        LevelPack pack = Hawk.get("LEVEL_PACK0");
        assertEquals(Boolean.TRUE, pack.getLevels().get(0).getIsRight());
    }

    @Test
    public void thirdLevelGivesTheStarForRUKAAroundTheFirstLetter() throws Exception {
        registerAndOpenThePacks();
        // Marks levels 0 and 1 as right, so level 2 opens as the third played.
        played(0, 2);
        GameActivity3 game = openLevel(0, 2);
        assertEquals(game.getString(R.string.s4), message(game));
        tapMessage(game);
        // the tasks are shown; once they are closed the farmer asks for РУКА
        fragment(game, DialogConditionsAction.class).getDialog().cancel();
        run(100);
        assertEquals(game.getString(R.string.s83), message(game));
        tapMessage(game);

        // Cell (7,0) receives no drop, so its letter is already on the board when the three
        // dragged letters complete РУКА.
        drag(game, tile(game, 0, 0), 5, 0);
        drag(game, tile(game, 0, 1), 6, 0);
        drag(game, tile(game, 0, 2), 8, 0);
        assertEquals("РУКА", cell(game, 5, 0).getLetter() + cell(game, 6, 0).getLetter()
                + cell(game, 7, 0).getLetter() + cell(game, 8, 0).getLetter());
        check(game);
        assertEquals(game.getString(R.string.s50), message(game));
        tapMessage(game);
        // the next step puts a star bonus on the board
        assertEquals(1, (int) cell(game, 5, 2).getFactor());
        assertEquals("АМ", tile(game, 0, 1).getText().toString() + tile(game, 0, 2).getText());
    }

    @Test
    public void secondLevelLetsTheUserChooseTapInput() throws Exception {
        GameActivity3 game = openLevelAfter(0, 1);
        assertEquals(game.getString(R.string.s93), message(game));
        tapMessage(game);

        DialogChangeInputType choice = fragment(game, DialogChangeInputType.class);
        // Choosing type_2 and closing the dialog stores 2 under "INPUT_TYPE".
        choice.getView().findViewById(R.id.type_2).performClick();
        choice.getView().findViewById(R.id.close).performClick();
        run(100);
        assertEquals(2, (int) Hawk.get("INPUT_TYPE"));
        assertEquals(game.getString(R.string.s204), message(game));
        tapMessage(game);

        // the letters now go by tap: a letter, then a free cell above the level word
        TextViewStyle tile = tile(game, 0, 0);
        // With tap input, a tile is tapped and then a cell; the cell takes the tile's letter, and
        // the tile becomes INVISIBLE, keeping its space on the panel.
        tile.performClick();
        cell(game, 6, 0).performClick();
        run(100);
        assertEquals(tile.getText().toString(), cell(game, 6, 0).getLetter());
        assertEquals(View.INVISIBLE, tile.getVisibility());
    }

    @Test
    public void firstLevelOfTheMountainPackTellsItsStory() throws Exception {
        Hawk.put("OPENED", true);
        GameActivity3 game = openLevelAfter(5, 0);
        assertEquals(game.getString(R.string.s31), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s32), message(game));
        tapMessage(game);
        // the bear answers, then the farmer introduces the user by name
        assertEquals(game.getString(R.string.s73), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s74), message(game));
        tapMessage(game);
        // The message is s75, the stored user's name and s76, joined by single spaces.
        assertEquals(game.getString(R.string.s75) + " Вера " + game.getString(R.string.s76), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s77), message(game));
        tapMessage(game);
        assertEquals(game.getString(R.string.s78), message(game));
        // The bear view stays hidden until s78 is tapped away.
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.bearView).getVisibility());
        tapMessage(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.bearView).getVisibility());
    }

    @Test
    public void aTapWhileTheBearTypesShowsAllItsMessageAndTheNextTapGoesOn() throws Exception {
        Hawk.put("OPENED", true);
        GameActivity3 game = openLevelAfter(5, 0);
        // Two taps clear s31 and s32, leaving the bear's dialog typing s73.
        tapMessage(game);
        tapMessage(game);
        DialogLogoNPC bear = fragment(game, DialogLogoNPC.class);
        TypeWriter text = bear.getView().findViewById(com.tubitv.ui.R.id.text);
        // The first click completes the typing, so the view shows all of s73 at once; the second
        // click moves on to s74.
        bear.getView().findViewById(R.id.dialog).performClick();
        assertEquals(game.getString(R.string.s73), text.getText().toString());
        bear.getView().findViewById(R.id.dialog).performClick();
        run(100);
        assertEquals(game.getString(R.string.s74), message(game));
    }

    @Test
    public void eighthFarmLevelAsksForARatingInTheStore() throws Exception {
        GameActivity3 game = openLevelAfter(0, 7);
        assertEquals(game.getString(R.string.s96), message(game));
        tapMessage(game);
        // Tapping s96 starts a VIEW intent whose data carries the app's package as its id query
        // parameter.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("ru.calnelor.shapeupwords", store.getData().getQueryParameter("id"));
    }

    @Test
    public void inEnglishTheFourthFarmLevelDealsLatinLetters() throws Exception {
        // The language is stored before the level opens, and each of the first seven panel letters
        // must be a single letter from A to Z.
        Hawk.put("LANG", "en");
        GameActivity3 game = openLevelAfter(0, 3);
        for (int i = 0; i < 7; i++) {
            String letter = game.panelView.getLetterView(i).getText().toString();
            assertTrue(letter, letter.matches("[A-Z]"));
        }
    }

    // --- the way to a level ---

    /** A new user fills in the first form and goes from the menu to the screen of packs. */
    private void registerAndOpenThePacks() {
        current = TestHost.launch(LoadActivity.class, null);
        Activity load = current.get();
        // Polls up to 100 times at 100 ms each, at most ten seconds of looper time, until the
        // enter view shows.
        for (int i = 0; i < 100 && load.findViewById(R.id.enter).getVisibility() != View.VISIBLE; i++) run(100);
        ((EditText) load.findViewById(R.id.text)).setText("Вера");
        ((EditText) load.findViewById(R.id.age)).setText("30");
        // Play registers the user; the menu's levels button then leads to the packs screen.
        load.findViewById(R.id.play).performClick();
        run(100);
        start(MenuActivity.class).findViewById(R.id.levels).performClick();
        run(100);
        start(LevelPackActivity.class);
    }

    /** The levels of the pack before this one marked played, as the finish stores them. */
    private static void played(int packId, int levelId) {
        // subList(0, levelId) covers the levels before levelId, e.g. 7 marks levels 0 to 6 and 0
        // marks none; the pack is then put back under the same key.
        LevelPack pack = Hawk.get("LEVEL_PACK" + packId);
        for (Level level : pack.getLevels().subList(0, levelId)) level.setIsRight(true);
        Hawk.put("LEVEL_PACK" + packId, pack);
    }

    /** A registered user who has seen the screen of packs before and played up to this level. */
    private GameActivity3 openLevelAfter(int packId, int levelId) throws Exception {
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        // The first packs screen leaves the pack data in Hawk for played to read; a second one is
        // built after the marks so it shows them.
        current = Robolectric.buildActivity(LevelPackActivity.class).setup();
        played(packId, levelId);
        current.pause().stop();
        current = Robolectric.buildActivity(LevelPackActivity.class).setup();
        return openLevel(packId, levelId);
    }

    /** From the screen of packs: the pack, the level, its start button. */
    private GameActivity3 openLevel(int packPosition, int levelPosition) throws Exception {
        FragmentActivity packs = start(LevelPackActivity.class);
        tapItem(packs.findViewById(R.id.listview), packPosition);
        FragmentActivity levels = start(LevelsActivity.class);
        tapItem(levels.findViewById(R.id.lv_main), levelPosition);
        // The chosen level's dialog is the fragment tagged "1", which holds the start button.
        levels.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.start).performClick();
        run(100);
        GameActivity3 game = start(GameActivity3.class);
        run(100);
        return game;
    }

    /** Starts the activity the app asked for last, stopping the one on screen as Android does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Class<T> type) {
        // This lets openLevel call start(LevelPackActivity.class) whether the packs screen is
        // already on display or only requested.
        if (current.get().getClass() == type) return (T) current.get();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        current.pause().stop();
        current = Robolectric.buildActivity(type, intent).setup();
        run(100);
        return (T) current.get();
    }

    private static void tapItem(RecyclerView list, int position) {
        // Scrolling first lays the row out, so findViewByPosition returns a view for a position
        // that was off screen.
        list.scrollToPosition(position);
        run(100);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    // --- the game screen ---

    private static TextViewStyle tile(GameActivity3 game, int row, int column) {
        // findViewWithTag compares tags with equals, so a new Position matches only through
        // Position's value equality.
        return ((ViewGroup) game.findViewById(R.id.panel)).findViewWithTag(new Position(row, column));
    }

    private static PlaceView cell(GameActivity3 game, int row, int column) {
        return ((ViewGroup) game.findViewById(R.id.table_layout)).findViewWithTag(new Position(row, column));
    }

    private static void check(GameActivity3 game) {
        View check = game.findViewById(R.id.action_check);
        // Asserting visibility first makes a hidden button fail the test instead of taking a
        // click.
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        run(100);
    }

    /**
     * Drags a panel letter onto a cell: the finger goes down on the letter, the cell gets the drop
     * if it listens, and every listening cell hears the end of the drag.
     */
    private static void drag(GameActivity3 game, View letter, int row, int column) throws Exception {
        long t = SystemClock.uptimeMillis();
        letter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        List<PlaceView> cells = new ArrayList<>();
        ViewGroup table = game.findViewById(R.id.table_layout);
        // Rows are counted by probing column 0 until no cell is found, and each row is taken to
        // hold columns 0 to 7.
        for (int r = 0; table.findViewWithTag(new Position(r, 0)) != null; r++) {
            for (int c = 0; c < 8; c++) cells.add(cell(game, r, c));
        }
        // Every cell hears the start, so each listening cell can accept the drop, and every cell
        // hears the end after the drop.
        for (PlaceView each : cells) each.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED));
        cell(game, row, column).dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP));
        for (PlaceView each : cells) each.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED));
        // run(50) advances four frames, at 0, 16, 32 and 48 ms.
        run(50);
    }

    private static DragEvent dragEvent(int action) {
        // The event carries only its action, with no coordinates or clip data.
        return DragEventBuilder.newBuilder().setAction(action).build();
    }

    // --- messages ---

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last matching fragment with a view wins, so the newest dialog on screen is
            // picked; with Fragment.class, any fragment matches.
            if (type.isInstance(f) && f.getView() != null) found = type.cast(f);
        }
        return found;
    }

    /** The message being typed in the farmer's or the bear's dialog on screen. */
    private static String message(GameActivity3 game) throws Exception {
        Fragment dialog = fragment(game, Fragment.class);
        TypeWriter text = dialog.getView().findViewById(com.tubitv.ui.R.id.text);
        // Reads the private mText by reflection, which holds the whole message, so the check does
        // not depend on how far typing has got, unlike getText.
        Field typed = TypeWriter.class.getDeclaredField("mText");
        typed.setAccessible(true);
        return String.valueOf(typed.get(text));
    }

    /**
     * A tap on the dialog. The bear's dialog takes the first tap to finish typing, so a second tap
     * follows there.
     */
    private static void tapMessage(GameActivity3 game) throws Exception {
        Fragment dialog = fragment(game, Fragment.class);
        String message = message(game);
        dialog.getView().findViewById(R.id.dialog).performClick();
        run(100);
        // A second tap follows only when the same bear dialog is still on top with the same
        // message.
        if (dialog instanceof DialogLogoNPC && fragment(game, Fragment.class) == dialog && message(game).equals(message)) {
            dialog.getView().findViewById(R.id.dialog).performClick();
            run(100);
        }
    }

    /** Lets the clock run in frames, as the screen does. */
    private static void run(long millis) {
        // Steps of 16 ms until millis is reached, e.g. run(100) takes seven steps (0 to 96), 112
        // ms in all.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
