/*
 * Drives the real screens to check that the word of the day and the achievements pay coins and are
 * stored in Hawk. The first test stores a word of the day in the database, starts from
 * LoadActivity and builds that word twice on pack 0, level 1 with buildOnLevel1. It reads each end
 * dialog through attainmentRows, then checks the statistics screen. The second test seeds 3500
 * unique words and an achievement already at level 11, and checks that the statistics screen
 * offers its next bonus. The helpers reach GameActivity3's private views by reflection through
 * field.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.TableView;

/** Achievements and the word of the day (issue 19). */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's Hawk puts start from what TestHost.reset leaves,
        // not from the other test.
        TestHost.reset();
    }

    @Test
    public void wordOfTheDayPaysOnceAndTheLevelEndPaysTheAchievementsReached() throws Exception {
        // The date key, dd-MM-yyyy in Locale.ROOT, is used both for the database child and for the
        // Hawk entry whose built flag is read back below.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        Hawk.put("USER", new User(123456, "Вера", 30));
        // as the admin screen sets the word of the day
        FirebaseDatabase.getInstance().getReference("attainments/ru").child(today).setValue("КАПУСТА");
        // Idling five seconds lets the load screen hand over to the menu before anything is
        // clicked.
        TestHost.launch(LoadActivity.class, null);
        TestHost.idle(5);
        MenuActivity menu = TestHost.next(MenuActivity.class);
        menu.findViewById(R.id.levels).performClick();
        TestHost.idle(1);
        assertNotNull(TestHost.next(LevelPackActivity.class));
        Hawk.put("INPUT_TYPE", 2);

        ActivityController<GameActivity3> level = buildOnLevel1(menu, "КАПУСТ");
        GameActivity3 game = level.get();
        List<String> rows = attainmentRows(game);
        // The built word is the six letters КАПУСТ placed above the level word's А, which gives
        // КАПУСТА; achievements4 shows its length, 7.
        assertTrue(rows.toString(), rows.contains(game.getString(R.string.word_of_day) + " 500 КАПУСТА"));
        assertTrue(rows.toString(), rows.contains(game.getString(R.string.achievements1) + " 35 500"));
        assertTrue(rows.toString(), rows.contains(game.getString(R.string.achievements4) + " 300 7"));
        // The row bonuses 500, 35 and 300 sum to the same 835 as this expression.
        assertEquals(500 + 35 + 100 + 200, (int) ((User) Hawk.get("USER")).getCoins());
        assertTrue(((Word) Hawk.get(today)).getBuilt());
        List<Attainment> attainments = Hawk.get("ATTAINMENTS");
        assertEquals(1, (int) attainments.get(0).getCurrentAttainmentLevel());
        assertEquals(2, (int) attainments.get(3).getCurrentAttainmentLevel());

        level.pause().stop().destroy();
        game = buildOnLevel1(menu, "КАПУСТ").get();
        rows = attainmentRows(game);
        assertFalse(rows.toString().contains(game.getString(R.string.word_of_day)));
        // The second build adds only 65 coins, to 900, and lists no word-of-the-day row, so that
        // bonus is paid once.
        assertEquals(835 + 65, (int) ((User) Hawk.get("USER")).getCoins());

        menu.findViewById(R.id.stats).performClick();
        StatisticActivity stats = TestHost.next(StatisticActivity.class);
        assertEquals("КАПУСТА", text(stats, R.id.word));
        assertEquals("КАПУСТА", text(stats, R.id.a4));
        assertEquals("8", text(stats, R.id.max_length_word_count_a));
    }

    @Test
    public void uniqueWordsAchievementGoesOnPastItsTwelfthLevel() throws Exception {
        Hawk.put("USER", new User(123456, "Вера", 30));
        List<String> words = new ArrayList<>();
        // Words W0 to W3499, 3500 entries in all.
        for (int i = 0; i < 3500; i++) words.add("W" + i);
        Hawk.put("COUNT_UNIQUE_WORDS", words);
        MenuActivity menu = TestHost.launch(MenuActivity.class, null).get();
        // as the game stores it once the 1800 words level is paid
        List<Attainment> attainments = Hawk.get("ATTAINMENTS");
        // Index 6 is changed after the menu has stored ATTAINMENTS, so statistics must offer the
        // level beyond 11, with bonus 2000.
        attainments.get(6).setCurrentAttainmentLevel(11);
        Hawk.put("ATTAINMENTS", attainments);

        menu.findViewById(R.id.stats).performClick();
        StatisticActivity stats = TestHost.next(StatisticActivity.class);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.get_bonus21).getVisibility());
        assertEquals("2000", text(stats, R.id.bonus21));
    }

    /**
     * Opens pack 0 level 1 as the levels screen does and builds the word of the letters given
     * upwards from the level word's А (column 1): each letter is put on the panel, as the
     * tutorial levels do, tapped, and set on its place; then the check button ends the level.
     */
    private static ActivityController<GameActivity3> buildOnLevel1(Activity from, String letters) throws Exception {
        LevelPack pack = Hawk.get("LEVEL_PACK0");
        Intent intent = new Intent(from, GameActivity3.class);
        intent.putExtra("level", pack.getLevels().get(1));
        intent.putExtra("gameMode", 0);
        ActivityController<GameActivity3> controller = TestHost.launch(GameActivity3.class, intent);
        GameActivity3 game = controller.get();
        TestHost.idle(1);
        TableView table = (TableView) field(game, "tableView");
        PanelView panel = (PanelView) field(game, "panelView");
        // Letter i goes to panel slot i and then to row 1 + i of column 1; for КАПУСТ, К lands on
        // row 1 and Т on row 6.
        for (int i = 0; i < letters.length(); i++) {
            panel.setLetterView(i, letters.substring(i, i + 1));
            panel.getLetterView(i).performClick();
            table.getPlaceView(1 + i, 1).performClick();
        }
        // Idling after the check lets the end dialog appear before the caller reads it.
        game.findViewById(R.id.action_check).performClick();
        TestHost.idle(1);
        return controller;
    }

    /** The rows the level's end dialog lists: name, bonus and value. */
    private static List<String> attainmentRows(GameActivity3 game) {
        // If several dialogs are present, the last DialogFinish found is used; if there is none,
        // finish stays null and requireView throws, which fails the test.
        DialogFinish finish = null;
        for (Fragment fragment : game.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFinish) finish = (DialogFinish) fragment;
        }
        ViewGroup layout = finish.requireView().findViewById(R.id.attainments_layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            rows.add(text(row, R.id.name) + " " + text(row, R.id.bonus) + " " + text(row, R.id.value));
        }
        return rows;
    }

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared in
     * GameActivity3 itself, not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Both text overloads cast to TextView, so the id must name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
