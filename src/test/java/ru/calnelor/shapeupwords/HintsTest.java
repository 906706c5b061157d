/*
 * Robolectric tests that drive GameActivity3 through its paid hints the way a player would: they
 * register a user, open a level with a chosen coin balance, press hint buttons, pick letters in
 * dialog grids and, when coins run short, accept the rewarded-video offer. The tests share state
 * through Hawk entries (USER, LEVEL_PACK, COUNT_USED_HINTS) and through the `level` controller
 * field. Registration has to run before a level opens, because openLevel reads the user and the
 * pack that registration leaves in Hawk. TestHost.idle advances the main looper between steps so
 * dialogs and effects appear before the test asserts on them.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.DialogBuyBonusWord;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogHint0;
import ru.calnelor.shapeupwords.Interface.DialogHintChangeLetter;
import ru.calnelor.shapeupwords.Interface.DialogHintRefreshLetters;
import ru.calnelor.shapeupwords.Interface.DialogSpecialHint;
import ru.calnelor.shapeupwords.Interface.PlaceView;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and each test then registers afresh, so no test depends on the
        // user or coins that another one left behind.
        TestHost.reset();
    }

    @Test
    public void bonusLetterForCoinsThenForTheRewardedVideo() throws Exception {
        // A balance of 70 that drops to 20 after the first purchase puts the bonus letter at 50
        // coins.
        GameActivity3 game = enterLevel(1, 5, 70);
        game.hint_bonus_letter_button.performClick();
        TestHost.idle(1);
        // The letter at grid position 2 is expected to be "В". Position 0, used below, gives "А".
        pay(game, DialogHint0.class, 2);
        assertEquals(20, coins());
        assertEquals("В", game.bonus_letter);
        // The cell is in row ROWS-4, in the first column whose cell holds no special, so clicking
        // it drops the bought bonus letter there.
        PlaceView cell = game.tableView.getPlaceView(game.ROWS - 4, firstPlainColumn(game));
        cell.performClick();
        TestHost.idle(1);
        assertEquals("В", cell.getLetterTextView().getText().toString());

        game.hint_bonus_letter_button.performClick();
        TestHost.idle(1);
        pay(game, DialogHint0.class, 0);
        // The second purchase starts with 20 coins against the same price of 50, so the confirm
        // dialog should show a shortfall of 30. After the video the whole 20 is spent and the
        // balance reads 0, both in Hawk and on screen.
        watchVideo(game, "30");
        assertEquals("А", game.bonus_letter);
        assertEquals(0, coins());
        assertEquals("0", game.coinsUser.getText().toString());
    }

    @Test
    public void newPanelLettersForCoinsThenForTheRewardedVideo() throws Exception {
        // With 40 coins, the first refresh is paid in coins and the second needs a video with a
        // shortfall of 20. Solving 40 - P + 20 = P puts the refresh at 30 coins, which leaves 10
        // and then 0.
        GameActivity3 game = enterLevel(1, 5, 40);
        for (int round = 0; round < 2; round++) {
            String before = panel(game);
            game.hint_refresh_letters_button.performClick();
            TestHost.idle(1);
            frag(game, DialogHintRefreshLetters.class).getView().findViewById(R.id.button).performClick();
            TestHost.idle(1);
            if (round == 1) watchVideo(game, "20");
            assertNotEquals(before, panel(game));
        }
        assertEquals(0, coins());
        // Both refreshes count as used hints, whether they were paid with coins or with the video.
        assertEquals(2, (int) Hawk.get("COUNT_USED_HINTS", 0));
    }

    @Test
    public void lampAfterTwoRejectedChecksSellsADictionaryWordScoredAsBuilt() throws Exception {
        // With zero coins, the video shortfall equals the full price of 25 per letter of the
        // chosen word.
        GameActivity3 game = enterLevel(1, 5, 0);
        rejectTwice(game);
        touchLamp(game);
        // The first bonus word the lamp revealed is a list of cells. Tapping its second cell opens
        // the dialog that sells the word.
        List<PlaceView> word = game.finalListBonusWords.get(0);
        word.get(1).performClick();
        TestHost.idle(1);
        DialogFragment buy = frag(game, DialogBuyBonusWord.class);
        assertEquals(String.valueOf(25 * word.size()), text(buy, R.id.price));
        buy.getView().findViewById(R.id.button).performClick();
        TestHost.idle(1);
        watchVideo(game, String.valueOf(25 * word.size()));
        // After the purchase the word counts as built: countWord is 1, its cells are disabled and
        // no longer temporary, and the lamp is hidden.
        assertEquals(1, game.countWord);
        assertTrue(word.get(1).getDisabled());
        assertFalse(word.get(1).getTemp());
        assertEquals(View.GONE, game.lamp.getVisibility());
        assertEquals(0, coins());
    }

    @Test
    public void lampSkipsLettersThatNoPopularWordStartsWith() throws Exception {
        GameActivity3 game = enterLevel(1, 12, 0);
        rejectTwice(game);
        // A letter of a word built up to row 2, under a wall block in row 0: the two-letter
        // candidate above it is picked first, and no popular word has two letters.
        int column = 1;
        while (game.tableView.getPlaceView(0, column).getSpecialId() == null) column++;
        PlaceView built = game.tableView.getPlaceView(2, column);
        built.getLetterTextView().setText("К");
        built.setDisabled(true);
        touchLamp(game);
        // The lamp's tag is compared as an Integer against 1.
        assertEquals(1, game.lamp.getTag());
    }

    @Test
    public void lampWithNoBonusWordOffersNewPanelLettersFree() throws Exception {
        GameActivity3 game = enterLevel(1, 5, 40);
        rejectTwice(game);
        // no word starts with the hard sign, so no built letter gives a bonus word
        for (int r = 2; r < game.ROWS - 2; r++)
            for (int c = 0; c < game.COLUMNS; c++) {
                PlaceView cell = game.tableView.getPlaceView(r, c);
                if (!cell.getLetterTextView().getText().toString().isEmpty()) cell.getLetterTextView().setText("Ъ");
            }
        touchLamp(game);
        String before = panel(game);
        DialogFragment offer = frag(game, DialogHintRefreshLetters.class);
        // A hidden price marks the refresh as free, and the balance of 40 is checked to stay the
        // same after it.
        assertEquals(View.GONE, offer.getView().findViewById(R.id.price).getVisibility());
        offer.getView().findViewById(R.id.button).performClick();
        TestHost.idle(1);
        assertNotEquals(before, panel(game));
        assertEquals(40, coins());
    }

    @Test
    public void specialHintChangesAFixedLetterThroughTheRewardedVideo() throws Exception {
        GameActivity3 game = enterLevel(0, 7, 20);
        DialogFragment hint = openSpecialHint(game);
        // The special hint dialog is identified by the name of the preview clip it plays.
        assertEquals("hint14", clip(game, hint));
        hint.getView().findViewById(R.id.layoutChangeCoins).performClick();
        // A shortfall of 30 against 20 coins puts the special hint at 50.
        watchVideo(game, "30");
        assertTrue(game.changeLetterSpecialHint4);

        // The cell whose special id is 4 holds the fixed letter that the bought hint lets the
        // player change.
        PlaceView fixed = find(game, 4);
        fixed.performClick();
        TestHost.idle(1);
        pay(game, DialogHintChangeLetter.class, 2);
        watchVideo(game, "30");
        assertEquals("В", fixed.getLetterTextView().getText().toString());
        assertFalse(game.changeLetterSpecialHint4);
        // Once the letter has been changed, the change flag is cleared and the help button is
        // enabled again.
        assertTrue(game.help.isEnabled());
        assertEquals(0, coins());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void changeLetterGridGreysOnlyTheFixedLettersCell() throws Exception {
        GameActivity3 game = enterLevel(0, 7, 20);
        openSpecialHint(game).getView().findViewById(R.id.layoutChangeCoins).performClick();
        watchVideo(game, "30");
        find(game, 4).performClick();
        TestHost.idle(1);
        DialogHintChangeLetter dialog = frag(game, DialogHintChangeLetter.class);
        // The dialog's private `index` field, read by reflection, is the grid position of the
        // fixed letter.
        java.lang.reflect.Field fixed = DialogHintChangeLetter.class.getDeclaredField("index");
        fixed.setAccessible(true);
        int index = (Integer) fixed.get(dialog);
        RecyclerView grid = dialog.getView().findViewById(R.id.list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        // One cell bound to the fixed letter, then reused for another.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(cell, index);
        assertNotNull(cell.itemView.getBackground());
        // index == 0 ? 1 : 0 always picks a position other than the fixed one.
        adapter.bindViewHolder(cell, index == 0 ? 1 : 0);
        assertNull(cell.itemView.getBackground());
    }

    @Test
    public void specialHintActsOnThePacksSpecial() throws Exception {
        // A single registration serves all five levels. Each pass opens a new level through the
        // shared `level` field and destroys it at the end of the loop.
        register();
        // pack, level, hint
        for (int[] c : new int[][]{{1, 5, 11}, {2, 5, 13}, {3, 10, 15}, {5, 5, 17}, {6, 5, 18}}) {
            int pack = c[0];
            GameActivity3 game = openLevel(pack, c[1], 50);
            // Only for pack 6, the test waits up to 60 idle steps until firedCOL turns
            // non-negative before it buys the hint.
            for (int s = 0; pack == 6 && s < 60 && (Integer) field(game, "firedCOL") < 0; s++) TestHost.idle(1);
            // Pack 1 acts on the special with id 1. The other packs act on the special with id 3.
            PlaceView cell = find(game, pack == 1 ? 1 : 3);
            // The creature list is read before the purchase. Because the same list object is
            // checked after a creature is tapped, its size shows the removal.
            List<?> creatures = (List<?>) field(game, "seaNpcViewList");
            int creaturesBefore = creatures.size();
            BearView bear = (BearView) field(game, "bear");
            DialogFragment hint = openSpecialHint(game);
            assertEquals("hint" + c[2], clip(game, hint));
            Integer axis = bear.getAxis();
            hint.getView().findViewById(R.id.layoutChangeCoins).performClick();
            // Each level opens with 50 coins and the balance reaches 0 once the hint is bought, so
            // here the hint costs exactly 50.
            assertEquals(0, coins());
            switch (pack) {
                case 1:
                case 2:
                    cell.performClick();
                    TestHost.idle(2);
                    assertNull(cell.getSpecialId());
                    break;
                case 3:
                    ((View) creatures.get(0)).performClick();
                    assertEquals(creaturesBefore - 1, creatures.size());
                    break;
                case 5:
                    // For pack 5 the hint is expected to flip the sign of the bear's axis.
                    assertEquals(-axis, (int) bear.getAxis());
                    break;
                default:
                    TestHost.idle(2);
                    // For pack 6 firedCOL drops back to -1.
                    assertEquals(-1, (int) (Integer) field(game, "firedCOL"));
            }
            assertTrue(game.help.isEnabled());
            level.pause().stop().destroy();
        }
    }

    @Test
    public void runeHintWithNoRuneLeftCostsNothing() throws Exception {
        // A balance of 1000 keeps every purchase in the loop paid with coins, so no video offer
        // gets in the way.
        GameActivity3 game = enterLevel(4, 6, 1000);
        PlaceView rune;
        while ((rune = find(game, 64)) != null) {
            buySpecialHint(game);
            rune.performClick();
            TestHost.idle(1);
            pay(game, DialogHintChangeLetter.class, 2);
            // The changed rune now has special id 69, so find(game, 64) no longer returns it, and
            // the loop ends once every rune has been changed.
            assertEquals(69, (int) rune.getSpecialId());
            // a neighbour that got a coin or a diamond keeps its worth
            for (Position bonus : game.tableView.getBonuses()) assertTrue(game.tableView.getPlaceView(bonus).getFactor() > 0);
        }
        // The coins and the used-hint count are recorded, so the extra purchase with no rune left
        // can be shown to change neither.
        int left = coins(), used = Hawk.get("COUNT_USED_HINTS", 0);
        buySpecialHint(game);
        assertEquals(left, coins());
        assertEquals(used, (int) Hawk.get("COUNT_USED_HINTS", 0));
        assertFalse(game.changeRuna);
    }

    @Test
    public void finishX2OfferDoublesTheLevelCoinsThroughTheRewardedVideo() throws Exception {
        GameActivity3 game = enterLevel(1, 5, 100);
        // the state a built word reaching the top row leaves
        game.levelCoins = 40;
        game.isFinish = true;
        game.onEventWord(null);
        TestHost.idle(1);
        DialogFragment finish = frag(game, DialogFinish.class);
        assertEquals("40", text(finish, R.id.count_coins));
        finish.getView().findViewById(R.id.x2_button).performClick();
        TestHost.idle(2);
        // The x2 button takes the level reward from 40 to 80. Leaving to the menu adds it to the
        // 100 coins, which gives 180.
        assertEquals("80", text(finish, R.id.count_coins));
        finish.getView().findViewById(R.id.menu).performClick();
        TestHost.idle(1);
        assertEquals(180, coins());
        assertTrue(game.isFinishing());
    }

    /**
     * Controller of the last level opened by openLevel. The loop in
     * specialHintActsOnThePacksSpecial uses it to pause, stop and destroy each level.
     */
    private ActivityController<GameActivity3> level;

    /** A new user registers and reaches the menu; the pack screen builds the packs. */
    private static void register() throws Exception {
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        TestHost.idle(5);
        ((EditText) load.findViewById(R.id.text)).setText("Вера");
        ((EditText) load.findViewById(R.id.age)).setText("30");
        load.findViewById(R.id.play).performClick();
        TestHost.idle(1);
        // Pressing play with a name and an age filled in must lead to MenuActivity.
        assertNotNull(TestHost.next(MenuActivity.class));
        TestHost.launch(LevelPackActivity.class, null);
        Hawk.put("INPUT_TYPE", 2);
    }

    /** Opens the level as LevelsActivity does, with the given coins (and letters placed by tap). */
    private GameActivity3 openLevel(int pack, int id, int coins) {
        User user = Hawk.get("USER");
        // The balance is written into the stored USER before launch, so the activity starts with
        // exactly this number of coins.
        user.setCoins(coins);
        Hawk.put("USER", user);
        LevelPack levelPack = Hawk.get("LEVEL_PACK" + pack);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity3.class)
                .putExtra("level", levelPack.getLevels().get(id)).putExtra("gameMode", 0);
        level = TestHost.launch(GameActivity3.class, intent);
        TestHost.idle(3);
        return level.get();
    }

    private GameActivity3 enterLevel(int pack, int id, int coins) throws Exception {
        register();
        return openLevel(pack, id, coins);
    }

    private static int coins() {
        return ((User) Hawk.get("USER")).getCoins();
    }

    /**
     * Returns the first fragment of the requested type, or fails the test with an AssertionError
     * when none is attached.
     */
    private static <T extends Fragment> T frag(GameActivity3 game, Class<T> type) {
        for (Fragment f : game.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Picks the letter at the grid position of a letter dialog and presses its buy button. */
    private static void pay(GameActivity3 game, Class<? extends DialogFragment> type, int letter) {
        DialogFragment dialog = frag(game, type);
        RecyclerView grid = dialog.getView().findViewById(R.id.list);
        // The position must already be laid out in the grid, or no view holder is found for it.
        View item = grid.findViewHolderForAdapterPosition(letter).itemView;
        // getLeft and getTop are relative to the RecyclerView, so x and y give the item's centre
        // in the grid's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that reaches the list
        // through its touch dispatch, the way a finger would.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestHost.idle(1);
        // After the selection, the dialog's button buys the chosen letter.
        dialog.getView().findViewById(R.id.button).performClick();
        TestHost.idle(1);
    }

    /** DialogConfirmHint offers the shortfall; yes plays the rewarded video. */
    private static void watchVideo(GameActivity3 game, String shortfall) {
        TestHost.idle(1);
        // The rewarded-video offer is looked up by the fragment tag "345".
        DialogFragment confirm = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("345");
        assertNotNull("no video offered", confirm);
        assertEquals(shortfall, text(confirm, R.id.price));
        confirm.getView().findViewById(R.id.yes).performClick();
        // Two idle steps let the reward from the video reach the game before the caller asserts on
        // it.
        TestHost.idle(2);
    }

    /** Opens the pack's special hint; returns the dialog. */
    private static DialogFragment openSpecialHint(GameActivity3 game) {
        game.help.performClick();
        TestHost.idle(1);
        return frag(game, DialogSpecialHint.class);
    }

    /** The name of the preview clip the dialog plays. */
    private static String clip(GameActivity3 game, DialogFragment hint) {
        // The shadow records the URI set on the VideoView. Its last path segment is a resource id,
        // which is resolved back to an entry name such as "hint14".
        String uri = shadowOf((VideoView) hint.getView().findViewById(R.id.videoView)).getVideoURIString();
        return game.getResources().getResourceEntryName(Integer.parseInt(Uri.parse(uri).getLastPathSegment()));
    }

    private static void buySpecialHint(GameActivity3 game) {
        openSpecialHint(game).getView().findViewById(R.id.layoutChangeCoins).performClick();
        TestHost.idle(1);
    }

    private static String panel(GameActivity3 game) {
        StringBuilder letters = new StringBuilder();
        // Joins the panel letters in order, so the panel can be compared before and after a
        // refresh.
        for (int i = 0; i < game.panelView.size(); i++) letters.append(game.panelView.getLetterView(i).getText());
        return letters.toString();
    }

    private static int firstPlainColumn(GameActivity3 game) {
        int column = 0;
        while (game.tableView.getPlaceView(game.ROWS - 4, column).getSpecialId() != null) column++;
        return column;
    }

    private static PlaceView find(GameActivity3 game, int specialId) {
        // Scans the grid row by row and returns the first cell with the given special id, or null
        // when there is none.
        for (int r = 0; r < game.ROWS; r++)
            for (int c = 0; c < game.COLUMNS; c++) {
                Integer id = game.tableView.getPlaceView(r, c).getSpecialId();
                if (id != null && id == specialId) return game.tableView.getPlaceView(r, c);
            }
        return null;
    }

    private static Object field(GameActivity3 game, String name) throws Exception {
        // getDeclaredField looks only at fields declared on GameActivity3 itself, not at its
        // superclasses.
        java.lang.reflect.Field field = GameActivity3.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    /** Two checks of a consonant pair: every two-letter dictionary word has a vowel. */
    private static void rejectTwice(GameActivity3 game) {
        // The set also holds the soft sign, the hard sign and Й. A letter is used only if it is
        // not in this set and the letter below its cell is not in it either.
        String vowels = "АЕЁИОУЫЭЮЯЬЪЙ";
        for (int i = 0; i < game.panelView.size(); i++) {
            String letter = game.panelView.getLetterView(i).getText().toString();
            if (vowels.contains(letter)) continue;
            for (int c = 0; c < game.COLUMNS; c++) {
                PlaceView cell = game.tableView.getPlaceView(game.ROWS - 4, c);
                String below = game.tableView.getPlaceView(game.ROWS - 3, c).getLetterTextView().getText().toString();
                // Cells that hold a special are skipped, as are cells that sit above a letter from
                // the set.
                if (cell.getSpecialId() != null || vowels.contains(below)) continue;
                game.panelView.getLetterView(i).performClick();
                cell.performClick();
                // Two presses of check on the same pair give the two rejections that make the lamp
                // appear.
                game.check.performClick();
                TestHost.idle(3);
                game.check.performClick();
                TestHost.idle(3);
                assertEquals(View.VISIBLE, game.lamp.getVisibility());
                return;
            }
        }
        // Fails when no panel letter can be paired this way in row ROWS-4.
        throw new AssertionError("no consonant pair to place");
    }

    private static void touchLamp(GameActivity3 game) {
        long t = SystemClock.uptimeMillis();
        // The tap lands at (10, 10) in the lamp's own coordinates and is delivered as a down and
        // an up, like pay does.
        game.lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        game.lamp.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestHost.idle(1);
    }
}
