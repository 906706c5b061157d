/*
 * Tests playing a level of GameActivity3 from start to end, going through registration, the menu,
 * the pack list and the level list the way a user does. go() turns each intent the app starts into
 * a new controller, and the shared field current always holds the controller of the front
 * activity. A small solver (findMove, fit and findNonWord over the WAYS directions) reads the live
 * board and the activity's dictionary to choose panel letters for cells. play and drag then
 * deliver those letters by tap or by Android-style drag events. Results are checked through views,
 * through the dialogs topDialog finds, through Hawk keys and through TestHost.server paths.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogConditionsAction;
import ru.calnelor.shapeupwords.Interface.DialogConfirmExit;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogLogo;
import ru.calnelor.shapeupwords.Interface.DialogSettings;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;

/**
 * Playing a level: a new user opens pack 0 level 1 (after the tutorial level 0) from the levels
 * screen, picks the input type the level offers, and builds words by drag or by tap until a word
 * reaches the top. Drag and drop is delivered as Android does: the touch starts the drag, then the
 * window's root gets the drag events at the drop point and hands them to the view under it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivity3Test {
    /**
     * The same values end up stored under INPUT_TYPE (the tests assert 1 and 2), and openLevel
     * uses them to choose the type_1 or type_2 button.
     */
    private static final int DRAG = 1, TAP = 2;

    /**
     * go() pauses and stops this controller before replacing it with the next activity's
     * controller.
     */
    private ActivityController<? extends Activity> current;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void newUserPlaysLevel1ByDragToTheEndAndGoesOn() throws Exception {
        GameActivity3 game = openLevel(1, DRAG);
        assertEquals(1, (int) Hawk.get("INPUT_TYPE"));

        // A short word first: it stays on the board as fixed letters and the panel is refilled
        Move first = findMove(game, false, null);
        // With highest false, findMove picks the shortest word it can place.
        play(game, first, DRAG);
        assertNull(topDialog(game));
        assertEquals(1, (int) Hawk.get("COUNT_WORDS"));
        // The cells of an accepted word become fixed letters, which later moves can start from.
        for (PlaceView cell : first.cells) assertTrue(cell.getDisabled());
        // Every panel tile is visible again, which shows the panel was refilled after the word.
        for (TextViewStyle tile : game.panelView.getLetterViews()) assertEquals(View.VISIBLE, tile.getVisibility());

        playToTheTop(game, DRAG, null);
        DialogFragment finish = topDialog(game);
        assertTrue(finish instanceof DialogFinish);
        assertEquals(game.getString(R.string.s57), text(finish, R.id.text));
        // The finish dialog counts the tasks done, here all three.
        assertEquals("3", text(finish, R.id.count_done_condition));
        Level saved = ((LevelPack) Hawk.get("LEVEL_PACK0")).getLevels().get(1);
        assertTrue(saved.getIsRight());
        for (Task task : saved.getTasks()) assertTrue(task.getIsDone());

        // Next level, here after two earlier ones, so an ad plays first: the level's coins go to
        // the user and level 2 is laid out
        int levelCoins = Integer.parseInt(text(finish, R.id.count_coins));
        int coins = ((User) Hawk.get("USER")).getCoins();
        // Set to 2 before next is pressed, so the ad plays and the counter goes back to 0.
        Hawk.put("ADS_COUNTER", 2);
        TestHost.idle(3);
        click(finish, R.id.next);
        assertEquals(0, (int) Hawk.get("ADS_COUNTER"));
        assertEquals(coins + levelCoins, (int) ((User) Hawk.get("USER")).getCoins());
        assertEquals("3", game.levelId.getText().toString());
        assertEquals("К", game.tableView.getPlaceView(7, 0).getLetter());
        closeMessages(game);
        game.conditions.performClick();
        // the button shrinks and zooms back
        assertEquals(2, ((AnimationSet) game.conditions.getAnimation()).getAnimations().size());
        TestHost.idle(1);
        assertTrue(topDialog(game) instanceof DialogConditionsAction);
    }

    @Test
    public void tapModeMovesSwapsSendsBackAndPlaysToTheTop() throws Exception {
        GameActivity3 game = openLevel(1, TAP);
        assertEquals(2, (int) Hawk.get("INPUT_TYPE"));
        TableView t = game.tableView;
        TextViewStyle[] tiles = game.panelView.getLetterViews();
        String a = tiles[0].getText().toString(), b = tiles[1].getText().toString();
        // A tap on a tile and then on a cell places the letter; a goes to (6,0) and b to (5,0).
        tiles[0].performClick();
        t.getPlaceView(6, 0).performClick();
        tiles[1].performClick();
        t.getPlaceView(5, 0).performClick();
        assertEquals(View.INVISIBLE, tiles[0].getVisibility());
        // The check button shows once letters are on the board.
        assertEquals(View.VISIBLE, game.check.getVisibility());

        // move (5,0) to (4,0), then swap it with (6,0)
        t.getPlaceView(5, 0).performClick();
        t.getPlaceView(4, 0).performClick();
        assertEquals("", t.getPlaceView(5, 0).getLetter());
        assertEquals(b, t.getPlaceView(4, 0).getLetter());
        t.getPlaceView(4, 0).performClick();
        t.getPlaceView(6, 0).performClick();
        assertEquals(a, t.getPlaceView(4, 0).getLetter());
        assertEquals(b, t.getPlaceView(6, 0).getLetter());
        t.getPlaceView(6, 0).performClick();

        // a placed letter tapped, then the panel: it goes back
        t.getPlaceView(4, 0).performClick();
        tiles[5].performClick();
        assertEquals("", t.getPlaceView(4, 0).getLetter());
        assertEquals(View.VISIBLE, tiles[0].getVisibility());
        // Only b at (6,0) is still on the board.
        assertEquals(1, game.lettersOnPlace.size());

        // clear all
        game.remove.performClick();
        assertEquals("", t.getPlaceView(6, 0).getLetter());
        assertEquals(View.VISIBLE, tiles[1].getVisibility());
        assertTrue(game.lettersOnPlace.isEmpty());

        playToTheTop(game, TAP, null);
        click(topDialog(game), R.id.restart);
        assertFalse(game.isFinish);
        assertTrue(game.lettersOnPlace.isEmpty());
        // After restart, row 6 is empty in every one of its 8 columns.
        for (int c = 0; c < 8; c++) assertEquals("", game.tableView.getPlaceView(6, c).getLetter());
    }

    @Test
    public void dragModeMovesSwapsAndTrashes() throws Exception {
        GameActivity3 game = openLevel(1, DRAG);
        TableView t = game.tableView;
        TextViewStyle[] tiles = game.panelView.getLetterViews();
        String a = tiles[0].getText().toString(), b = tiles[1].getText().toString();
        drag(game, tiles[0], t.getPlaceView(6, 0));
        drag(game, tiles[1], t.getPlaceView(5, 0));
        assertEquals(a, t.getPlaceView(6, 0).getLetter());
        assertEquals(View.INVISIBLE, tiles[1].getVisibility());

        drag(game, t.getPlaceView(5, 0), t.getPlaceView(4, 0));
        assertEquals("", t.getPlaceView(5, 0).getLetter());
        assertEquals(b, t.getPlaceView(4, 0).getLetter());
        drag(game, t.getPlaceView(4, 0), t.getPlaceView(6, 0));
        assertEquals(a, t.getPlaceView(4, 0).getLetter());
        assertEquals(b, t.getPlaceView(6, 0).getLetter());

        // onto the trash: back to the panel
        drag(game, t.getPlaceView(4, 0), game.trash);
        assertEquals("", t.getPlaceView(4, 0).getLetter());
        assertEquals(View.VISIBLE, tiles[0].getVisibility());
        // The trash is hidden again once the drop is over.
        assertEquals(View.GONE, game.trash.getVisibility());
        assertEquals(1, game.lettersOnPlace.size());

        // dropped where nothing takes it: the letter stays in the panel
        drag(game, tiles[2], game.check);
        // The check button does not accept the drop, so the drag ends with no result and the tile
        // stays in the panel.
        assertEquals(View.VISIBLE, tiles[2].getVisibility());
        assertEquals(1, game.lettersOnPlace.size());

        // dropped on a placed letter: it takes the cell, the old one goes back to the panel
        int k = 2;
        while (tiles[k].getText().toString().equals(b)) k++;
        drag(game, tiles[k], t.getPlaceView(6, 0));
        assertEquals(tiles[k].getText().toString(), t.getPlaceView(6, 0).getLetter());
        assertEquals(tiles[k].getText().toString(), game.lettersOnPlace.get(0).getLetter());
        assertEquals(View.VISIBLE, tiles[1].getVisibility());
        // The replaced tile comes back to the panel visible and active.
        assertTrue(tiles[1].isActive());
    }

    @Test
    public void checkRejectsUnknownWordsAndStrayLetters() throws Exception {
        GameActivity3 game = openLevel(1, DRAG);
        TableView t = game.tableView;
        TextViewStyle[] tiles = game.panelView.getLetterViews();

        // one letter touching nothing
        drag(game, tiles[0], t.getPlaceView(3, 4));
        game.check.performClick();
        TestHost.idle(1);
        assertEquals(game.getString(R.string.s47), logoText(game));
        closeMessages(game);
        // several
        drag(game, tiles[1], t.getPlaceView(3, 6));
        game.check.performClick();
        TestHost.idle(1);
        assertEquals(game.getString(R.string.s48), logoText(game));
        closeMessages(game);
        game.remove.performClick();

        // a word not in the dictionary either way: red, counted and listed; the player may report it
        Move bad = findNonWord(game);
        for (int i = 0; i < bad.cells.size(); i++) drag(game, bad.tiles.get(i), bad.cells.get(i));
        game.check.performClick();
        TestHost.idle(1);
        DialogFragment dialog = topDialog(game);
        assertEquals(game.getString(R.string.s44), text(dialog, com.tubitv.ui.R.id.title));
        assertEquals(1, (int) ((User) Hawk.get("USER")).getNotFoundWords());
        // A colour filter on the cell's background marks the cell red.
        assertNotNull(bad.cells.get(0).getBackground().getColorFilter());
        // COUNT_WORDS is still unset, so the default 0 stands for no accepted words.
        assertEquals(0, (int) Hawk.get("COUNT_WORDS", 0));
        // The rejected letters stay on the board; they are not sent back to the panel.
        assertEquals(2, game.lettersOnPlace.size());
        RecyclerView words = dialog.getDialog().findViewById(R.id.words);
        String word = ((TextView) words.getChildAt(0).findViewById(R.id.text)).getText().toString();
        assertEquals(bad.word, word);
        words.getChildAt(0).findViewById(R.id.button_add).performClick();
        TestHost.idle(1);
        // The report button writes the word into the unconfirmed Russian queue with the value 1
        // and closes the dialog.
        assertEquals(1L, TestHost.server("words/new words/ru/words/" + word));
        assertNull(topDialog(game));

        // checked again, the same cells turn red with one colour listener each, not one per check
        game.check.performClick();
        TestHost.idle(1);
        // Reflection reads PlaceView's private animator and ValueAnimator's private update
        // listener list to count the listeners after a second check.
        java.lang.reflect.Field anim = PlaceView.class.getDeclaredField("anim");
        anim.setAccessible(true);
        java.lang.reflect.Field listeners = android.animation.ValueAnimator.class.getDeclaredField("mUpdateListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(anim.get(bad.cells.get(0)))).size());
    }

    @Test
    public void theFirstReportedWordOfALanguageStartsItsCount() throws Exception {
        // With the count node removed, reporting a word has to create it, starting at 1.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("words/new words/ru/count").setValue(null);
        GameActivity3 game = openLevel(1, DRAG);
        Move bad = findNonWord(game);
        for (int i = 0; i < bad.cells.size(); i++) drag(game, bad.tiles.get(i), bad.cells.get(i));
        game.check.performClick();
        TestHost.idle(1);
        RecyclerView words = topDialog(game).getDialog().findViewById(R.id.words);
        words.getChildAt(0).findViewById(R.id.button_add).performClick();
        TestHost.idle(1);
        assertEquals(1L, TestHost.server("words/new words/ru/count"));
    }

    @Test
    public void keyTaskGivesAKeyAndMenuAddsTheCoins() throws Exception {
        // Level 9's third task gives a key: reach the top without the letter Ж
        GameActivity3 game = openLevel(9, DRAG);
        int keys = ((User) Hawk.get("USER")).getKeys();
        // Passing "Ж" makes the solver skip every word that contains that letter.
        playToTheTop(game, DRAG, "Ж");
        DialogFragment finish = topDialog(game);
        // Finishing the key task adds one key to the stored user.
        assertEquals(keys + 1, (int) ((User) Hawk.get("USER")).getKeys());
        assertTrue(((LevelPack) Hawk.get("LEVEL_PACK0")).getLevels().get(9).getTasks().get(2).getIsDone());

        int levelCoins = Integer.parseInt(text(finish, R.id.count_coins));
        int coins = ((User) Hawk.get("USER")).getCoins();
        TestHost.idle(3);
        click(finish, R.id.menu);
        // The menu button also pays the level's coins before the activity finishes.
        assertEquals(coins + levelCoins, (int) ((User) Hawk.get("USER")).getCoins());
        assertTrue(game.isFinishing());
    }

    @Test
    public void wordLimitTaskCountsTheWordJustBuilt() throws Exception {
        // Pack 1, level 1, second task: reach the top with no more than 5 words
        GameActivity3 game = openLevel(1, 0, DRAG);
        play(game, findMove(game, false, null), DRAG);
        game.conditions.performClick();
        TestHost.idle(1);
        // After one accepted word, the second task's status already reads 1.
        assertEquals("1", text(topDialog(game), R.id.condition2_status_value));
        topDialog(game).dismiss();
        TestHost.idle(1);

        reachTheTopWith(game, 6);
        // assertNotEquals with TRUE passes whether the flag is false or not set at all.
        assertNotEquals(Boolean.TRUE, game.level.getTasks().get(1).getIsDone());
        click(topDialog(game), R.id.restart);
        closeMessages(game);
        reachTheTopWith(game, 5);
        // Five words, the last of which reaches the top, complete the task, so the finishing word
        // is counted too.
        assertTrue(game.level.getTasks().get(1).getIsDone());
    }

    @Test
    public void packWhereLettersRunOutRefillsOnlyWhatIsLeft() throws Exception {
        // Pack 4 (opened as the program's open-all does): the panel keeps only its unused letters
        GameActivity3 game = openLevel(4, 0, DRAG);
        int played = 0;
        for (int turn = 0; turn < 4; turn++) {
            Move move = findMove(game, false, null);
            if (move == null) break;
            // Example: with 8 visible tiles and a 3-cell move, 5 tiles must remain visible
            // afterwards, because nothing is refilled.
            int left = visibleLetters(game) - move.cells.size();
            play(game, move, DRAG);
            assertEquals(left, visibleLetters(game));
            played++;
        }
        // At least one move has to be found, or the loop above would prove nothing.
        assertTrue(played > 0);
    }

    @Test
    public void refillEndsWhenNoPopularWordFitsTheLettersStillMissing() throws Exception {
        GameActivity3 game = openLevel(4, 0, DRAG);
        // one popular word, КОТЫ, on every built letter: each use gives three letters, and no
        // shorter word fits the one letter left of four
        java.lang.reflect.Field field = PanelView.class.getDeclaredField("dictionary");
        field.setAccessible(true);
        // Reaches the panel's private dictionary so the popular words can be replaced for this
        // test.
        ru.calnelor.shapeupwords.Data.Dictionary dictionary = (ru.calnelor.shapeupwords.Data.Dictionary) field.get(game.panelView);
        dictionary.popular_words = new java.util.HashMap<>();
        dictionary.popular_words.put("К", new java.util.HashMap<>(java.util.Collections.singletonMap("КОТЫ", 1L)));
        for (int r = 2; r < game.ROWS - 2; r++)
            for (int c = 0; c < game.COLUMNS; c++) {
                PlaceView cell = game.tableView.getPlaceView(r, c);
                // Rows 2 to ROWS-3 are scanned, and every letter already on the board there
                // becomes К, so КОТЫ fits on each of them.
                if (!cell.getLetter().isEmpty()) cell.getLetterTextView().setText("К");
            }
        TextViewStyle[] tiles = game.panelView.getLetterViews();
        // Only the first 4 tiles stay visible, so exactly four slots need letters.
        for (int i = 0; i < tiles.length; i++) tiles[i].setVisibility(i < 4 ? View.VISIBLE : View.INVISIBLE);
        game.panelView.AddRandomWords(game.tableView, 5, 0);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 4; i++) letters.append(tiles[i].getText());
        // The refill must have brought in О, Т and Ы from КОТЫ; the check passes wherever those
        // letters landed among the first four tiles.
        for (String letter : new String[]{"О", "Т", "Ы"}) assertTrue(letters.toString(), letters.indexOf(letter) >= 0);
    }

    @Test
    public void settingsFromBackKeyMuteRestartAndExit() throws Exception {
        GameActivity3 game = openLevel(1, DRAG);
        // One letter is placed first so the restart below can be seen to clear it.
        drag(game, game.panelView.getLetterView(0), game.tableView.getPlaceView(6, 0));
        back(game);
        DialogFragment settings = topDialog(game);
        assertTrue(settings instanceof DialogSettings);
        click(settings, R.id.mute);
        assertTrue(Hawk.get("IS_MUTE"));
        // Mute is stored in Hawk and also set on the running activity.
        assertTrue(game.isMute);
        click(settings, R.id.restart);
        assertEquals("", game.tableView.getPlaceView(6, 0).getLetter());
        assertTrue(game.lettersOnPlace.isEmpty());
        closeMessages(game);
        // After a restart, level 1 again shows its messages and the input type dialog, closed here
        // in the order they appear.
        closeInputType(game);
        closeMessages(game);

        game.coinsView.performClick();
        // A tap on the coins view starts the store activity.
        assertEquals(StoreActivityNew.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        back(game);
        click(topDialog(game), R.id.menu);
        // Choosing menu in the settings asks for confirmation before the level is left.
        assertTrue(topDialog(game) instanceof DialogConfirmExit);
        click(topDialog(game), R.id.yes);
        assertTrue(game.isFinishing());
    }

    /**
     * A new user registers, opens the packs and the levels of pack 0 (the levels before done, as
     * the tutorial and playing leave them), and starts the level; level 1 offers the input type.
     */
    private GameActivity3 openLevel(int id, int inputType) throws Exception {
        // Pack 0 is the default pack.
        return openLevel(0, id, inputType);
    }

    private GameActivity3 openLevel(int packId, int id, int inputType) throws Exception {
        current = TestHost.launch(LoadActivity.class, null);
        Activity load = current.get();
        // Five idle rounds let the load screen finish its start-up work before the form is filled
        // in.
        TestHost.idle(5);
        ((EditText) load.findViewById(R.id.text)).setText("Вера");
        ((EditText) load.findViewById(R.id.age)).setText("30");
        load.findViewById(R.id.play).performClick();
        TestHost.idle(1);
        // Stored before the menu opens the pack list, so that any pack above 0 is open.
        Hawk.put("OPENED", packId > 0);
        go(MenuActivity.class).findViewById(R.id.levels).performClick();
        LevelPackActivity packs = go(LevelPackActivity.class);
        LevelPack pack = Hawk.get("LEVEL_PACK" + packId);
        // Levels before the requested one are marked done and saved back before the pack is
        // tapped, so the level list reads them and the level can be opened.
        for (int i = 0; i < id; i++) pack.getLevels().get(i).setIsRight(true);
        Hawk.put("LEVEL_PACK" + packId, pack);
        TestHost.tapItem(packs.findViewById(R.id.listview), packId);
        LevelsActivity levels = go(LevelsActivity.class);
        TestHost.tapItem(levels.findViewById(R.id.lv_main), id);
        // The start dialog is found by its fragment tag "1".
        click((DialogFragment) levels.getSupportFragmentManager().findFragmentByTag("1"), R.id.start);
        GameActivity3 game = go(GameActivity3.class);
        closeMessages(game);
        // Only pack 0 level 1 offers the input type choice; after choosing, that dialog is closed,
        // and the messages that follow are closed as well.
        if (packId == 0 && id == 1) {
            click(topDialog(game), inputType == DRAG ? R.id.type_1 : R.id.type_2);
            closeInputType(game);
            closeMessages(game);
        }
        return game;
    }

    /** Starts the activity the app asked for, stopping the one below as Android does. */
    private <T extends Activity> T go(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pause, set up the next activity, then stop the old one: the same order Android uses when
        // a new activity covers an old one.
        current.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        current.stop();
        current = next;
        TestHost.idle(1);
        return next.get();
    }

    /** The back key, as the window hands it to the activity. */
    private static void back(GameActivity3 game) {
        // Both the down and the up event are sent, as a real key press delivers them.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.idle(1);
    }

    private static int visibleLetters(GameActivity3 game) {
        int count = 0;
        for (TextViewStyle tile : game.panelView.getLetterViews()) if (tile.getVisibility() == View.VISIBLE) count++;
        return count;
    }

    private static void closeInputType(GameActivity3 game) {
        click(topDialog(game), R.id.close);
    }

    private static void closeMessages(GameActivity3 game) {
        while (topDialog(game) instanceof DialogLogo) click(topDialog(game), R.id.dialog);
    }

    /**
     * Returns the last fragment in the manager's list whose dialog is showing, or null when none
     * is showing.
     */
    private static DialogFragment topDialog(GameActivity3 game) {
        DialogFragment top = null;
        for (Fragment f : game.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                top = (DialogFragment) f;
        return top;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        TestHost.idle(1);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static String logoText(GameActivity3 game) {
        return text(topDialog(game), com.tubitv.ui.R.id.text);
    }

    /**
     * Builds the highest reaching words until the level ends; with no word left, or when ten words
     * have not reached the top, the player restarts the level.
     */
    private static void playToTheTop(GameActivity3 game, int inputType, String avoid) {
        int played = 0;
        // The 100-turn cap makes the final assert fail instead of looping forever when the level
        // cannot be finished.
        for (int turn = 0; turn < 100 && !(topDialog(game) instanceof DialogFinish); turn++) {
            // After 10 words without finishing, no move is searched, which forces a restart.
            Move move = played < 10 ? findMove(game, true, avoid) : null;
            if (move != null) {
                play(game, move, inputType);
                played++;
            } else {
                played = 0;
                restart(game);
            }
        }
        assertTrue(topDialog(game) instanceof DialogFinish);
    }

    /**
     * Restarts the level, then builds words that stay below the top and, as the last of the given
     * number, one that reaches it; a try where that does not come out is restarted.
     */
    private static void reachTheTopWith(GameActivity3 game, int words) {
        // built starts equal to words, so the first turn finds no move and restarts the level to
        // begin from a clean board.
        int built = words;
        for (int turn = 0; turn < 500 && !(topDialog(game) instanceof DialogFinish); turn++) {
            Move move = built < words ? findMove(game, built == words - 1, null) : null;
            // Words before the last must keep top() above 1, below the top rows, while the last
            // must reach row 1 or 0. Example with words = 5: built 0 to 3 need top() > 1, and
            // built 4 is searched highest-first and needs top() <= 1.
            if (move != null && (built < words - 1) == (move.top() > 1)) {
                play(game, move, DRAG);
                built++;
            } else {
                built = 0;
                restart(game);
            }
        }
        assertTrue(topDialog(game) instanceof DialogFinish);
        // Checks the level finished on exactly the requested word count.
        assertEquals(words, built);
    }

    /** Restarts the level from the settings that the back key opens. */
    private static void restart(GameActivity3 game) {
        back(game);
        click(topDialog(game), R.id.restart);
        closeMessages(game);
    }

    private static void play(GameActivity3 game, Move move, int inputType) {
        for (int i = 0; i < move.cells.size(); i++) {
            if (inputType == DRAG) {
                drag(game, move.tiles.get(i), move.cells.get(i));
            } else {
                // In tap mode each letter is a tap on its tile and then a tap on its cell.
                move.tiles.get(i).performClick();
                move.cells.get(i).performClick();
            }
        }
        game.check.performClick();
        // Two idle rounds after check let its result settle before the next search reads the
        // board.
        TestHost.idle(2);
    }

    /** The touch starts the drag; the window's root then gets the drag events at the target's centre. */
    private static void drag(GameActivity3 game, View from, View to) {
        long time = SystemClock.uptimeMillis();
        // The touch lands at (1,1) inside the source view.
        from.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestHost.idle(1);
        // Scrolls the target into view so its position in the window matches what a finger would
        // hit.
        to.requestRectangleOnScreen(new Rect(0, 0, to.getWidth(), to.getHeight()), true);
        int[] at = new int[2];
        to.getLocationInWindow(at);
        // Drop point is the target's centre in window coordinates; the decor view routes the event
        // to the view under that point.
        float x = at[0] + to.getWidth() / 2f, y = at[1] + to.getHeight() / 2f;
        View root = game.getWindow().getDecorView();
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setX(x).setY(y).build());
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setX(x).setY(y).build());
        boolean dropped = root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y).build());
        // The drop's return value is passed on to ACTION_DRAG_ENDED, so the source sees whether
        // any view took the letter.
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(dropped).build());
        TestHost.idle(1);
    }

    /** Panel letters for the cells of a word that runs from a fixed letter over free cells. */
    private static final class Move {
        /**
         * cells and tiles are parallel lists: tiles.get(i) is placed on cells.get(i). The fixed
         * letter the word starts from is not in either list.
         */
        final List<PlaceView> cells = new ArrayList<>();
        final List<TextViewStyle> tiles = new ArrayList<>();
        /**
         * The word as it runs from the fixed letter, so it may be a dictionary word reversed.
         */
        String word;

        int top() {
            // The smaller row of the two end cells, which is the highest row the move reaches,
            // since a move runs in a straight line.
            return Math.min(cells.get(0).getTag().getRow(), cells.get(cells.size() - 1).getTag().getRow());
        }
    }

    /**
     * Row and column steps for up, down, right and left.
     */
    private static final int[][] WAYS = {{-1, 0}, {1, 0}, {0, 1}, {0, -1}};

    /**
     * What a player looks for: a dictionary word (or its reverse) that begins or ends at a fixed
     * letter and runs on over free cells, made of panel letters; the highest reaching or the
     * shortest.
     */
    private static Move findMove(GameActivity3 game, boolean highest, String avoid) {
        TableView t = game.tableView;
        Move best = null;
        for (int r = 0; r < t.count_rows; r++) {
            for (int c = 0; c < t.count_columns; c++) {
                PlaceView stone = t.getPlaceView(r, c);
                // Only fixed letters are used as starting points: disabled, visible, not special
                // and not empty.
                if (!stone.getDisabled() || stone.getVisibility() != View.VISIBLE || stone.getSpecialId() != null || stone.getLetter().isEmpty()) continue;
                for (List<String> words : game.dictionary.words.values()) {
                    for (String word : words) {
                        if (avoid != null && word.contains(avoid)) continue;
                        // A word that starts with the letter is kept as it is; otherwise a word
                        // that ends with it is reversed so it runs away from the fixed letter. For
                        // example, with a fixed К, ТОК becomes КОТ. A word that both starts and
                        // ends with the letter is only tried forward.
                        String run = word.startsWith(stone.getLetter()) ? word : word.endsWith(stone.getLetter()) ? new StringBuilder(word).reverse().toString() : null;
                        for (int[] way : WAYS) {
                            // The cell behind the fixed letter, opposite the run's direction, must
                            // be empty so the run does not extend an existing word.
                            Move move = run == null || !empty(t, r - way[0], c - way[1]) ? null : fit(game, run, r, c, way);
                            // Keeps the move with the smallest top() when highest is set, or
                            // otherwise the one with the fewest cells; on a tie, the first move
                            // found stays.
                            if (move != null && (best == null || (highest ? move.top() < best.top() : move.cells.size() < best.cells.size()))) best = move;
                        }
                    }
                }
            }
        }
        return best;
    }

    private static boolean empty(TableView t, int r, int c) {
        PlaceView cell = t.getPlaceView(r, c);
        // A cell off the board (null) counts as empty.
        return cell == null || cell.getLetter().isEmpty();
    }

    private static Move fit(GameActivity3 game, String word, int r, int c, int[] way) {
        TableView t = game.tableView;
        // The cell just past the last letter must also be empty, so the word ends where it should.
        if (!empty(t, r + word.length() * way[0], c + word.length() * way[1])) return null;
        Move move = new Move();
        move.word = word;
        // Starts at 1 because index 0 is the fixed letter. Example: КОТ going up from (7,0) needs
        // О at (6,0), Т at (5,0), and an empty (4,0).
        for (int i = 1; i < word.length(); i++) {
            int row = r + i * way[0], column = c + i * way[1];
            PlaceView cell = t.getPlaceView(row, column);
            // Each cell must be visible, free, not highlighted and not special, and both side
            // cells across the run must be empty, so no side words are formed; for an upward run
            // these are the columns on each side.
            if (cell == null || cell.getVisibility() != View.VISIBLE || cell.getDisabled() || !cell.getLetter().isEmpty() || cell.isHighlight() || cell.getSpecialId() != null
                    || !empty(t, row + way[1], column + way[0]) || !empty(t, row - way[1], column - way[0])) return null;
            TextViewStyle tile = null;
            for (TextViewStyle letter : game.panelView.getLetterViews()) {
                // Tiles stay visible during the search, so the contains check stops one tile from
                // being used for two cells.
                if (letter.getVisibility() == View.VISIBLE && !move.tiles.contains(letter) && letter.getText().toString().equals(word.substring(i, i + 1))) {
                    tile = letter;
                    break;
                }
            }
            if (tile == null) return null;
            move.cells.add(cell);
            move.tiles.add(tile);
        }
        return move;
    }

    /** Two panel letters above the first fixed letter that spell no word either way. */
    private static Move findNonWord(GameActivity3 game) {
        TextViewStyle[] tiles = game.panelView.getLetterViews();
        for (TextViewStyle a : tiles) {
            for (TextViewStyle b : tiles) {
                // The fixed letter at (7,0) plus two different visible tiles, which the player
                // would place going up.
                String word = game.tableView.getPlaceView(7, 0).getLetter() + a.getText() + b.getText();
                if (a == b || a.getVisibility() != View.VISIBLE || b.getVisibility() != View.VISIBLE
                        || game.dictionary.isContainWord(word)
                        || game.dictionary.isContainWord(new StringBuilder(word).reverse().toString())) continue;
                Move move = new Move();
                move.word = word;
                move.cells.add(game.tableView.getPlaceView(6, 0));
                move.tiles.add(a);
                move.cells.add(game.tableView.getPlaceView(5, 0));
                move.tiles.add(b);
                return move;
            }
        }
        // Returns null when every pair spells a word in one direction or the other.
        return null;
    }
}
