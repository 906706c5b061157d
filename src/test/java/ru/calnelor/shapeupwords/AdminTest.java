/*
 * Drives the admin screens of the app under Robolectric, starting from the server and storage
 * state that TestHost.reset sets up. Each test reaches AdminActivity the way a user does, by
 * typing the admin promo code into the menu's gift dialog, then opens one of its sections:
 * dictionaries, unconfirmed words, popular words, users, promo codes or words of the day. The
 * helpers share the fields menu, admin and adminScreen, so openAdmin must run before any view
 * helper. Each click is followed by TestHost.idle so queued work finishes before views, Hawk keys
 * or TestHost.server paths are checked. The last two tests drive NewWordsActivity directly
 * instead.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.calnelor.shapeupwords.Admin.AdminActivity;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Set by openAdmin and kept after the admin screen closes, so that enterPromo can reuse it
     * later in the same test.
     */
    private MenuActivity menu;
    /**
     * Replaced on every recreate(), because the old instance is destroyed and its views no longer
     * belong to the visible screen.
     */
    private AdminActivity admin;
    /**
     * Kept so that recreate() can rebuild the same admin screen with its saved state.
     */
    private ActivityController<AdminActivity> adminScreen;

    /**
     * Every test starts from TestHost.reset's state plus a user stored under USER; the promo test
     * later reads this same key back to check the coins and keys it was given.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        Hawk.put("USER", new User(123456, "Вера", 30));
    }

    /** Menu -> gift -> promo code dialog; the code is entered and activated. */
    private void enterPromo(String code) {
        // Needs menu to be set already, so this runs inside openAdmin or after it.
        menu.findViewById(R.id.gift).performClick();
        TestHost.idle(1);
        // findFragmentByTag returns null when the dialog is not shown, so the idle above has to
        // come first or the cast and getDialog call fail.
        DialogFragment gift = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("9");
        gift.getDialog().findViewById(R.id.layout_promo).performClick();
        TestHost.idle(1);
        DialogFragment promo = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("199");
        ((EditText) promo.getDialog().findViewById(R.id.promo)).setText(code);
        promo.getDialog().findViewById(R.id.activate).performClick();
        TestHost.idle(1);
    }

    /**
     * menuItem chooses the admin section to open, for example menu1 for the dictionaries or menu6
     * for the words of the day.
     */
    private void openAdmin(int menuItem) throws Exception {
        menu = TestHost.launch(MenuActivity.class, null).get();
        TestHost.idle(1);
        enterPromo("admintn");
        // Robolectric records the started intent but does not launch the activity, so the test
        // pops the intent here and builds the activity itself from it, keeping any extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the admin views exist before
        // click(menuItem).
        adminScreen = Robolectric.buildActivity(AdminActivity.class, started).setup();
        admin = adminScreen.get();
        TestHost.idle(1);
        click(menuItem);
    }

    /** The system recreates the admin screen, as on a configuration change. */
    private void recreate() {
        // recreate() keeps the controller but returns a new activity instance, so admin must be
        // reassigned or later lookups would hit the destroyed one.
        admin = adminScreen.recreate().get();
        TestHost.idle(1);
    }

    /** A finger's tap on the letter at the position of the letter grid. */
    private void tapLetter(int position) {
        // Takes the newest dialog, which is the letter grid opened from the popular words section.
        TestHost.tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), position);
    }

    /** Two quick taps on a view of the recycler's row, the list not laid out between them. */
    private void clickInRowTwice(int row, int id) {
        RecyclerView recycler = admin.findViewById(R.id.recycler);
        // The view is fetched once, so the second click reaches the same view even after the first
        // click has removed its row from the adapter.
        View view = recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        view.performClick();
        view.performClick();
        TestHost.idle(1);
    }

    private void click(int id) {
        admin.findViewById(id).performClick();
        TestHost.idle(1);
    }

    /**
     * Does not idle; the text is read only when a button is clicked afterwards.
     */
    private void type(int id, String text) {
        ((EditText) admin.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) admin.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the recycler's row. */
    private void clickInRow(int row, int id) {
        RecyclerView recycler = admin.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // rows near the top can be used here.
        recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        TestHost.idle(1);
    }

    private String rowText(int row, int id) {
        RecyclerView recycler = admin.findViewById(R.id.recycler);
        return ((TextView) recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private int rows() {
        // Counts the adapter's items instead of laid-out children, so a list of 287 rows is
        // counted in full even when most are off screen.
        return ((RecyclerView) admin.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }
    @Test
    public void adminCodeOpensTheDictionariesWithServerCounts() throws Exception {
        openAdmin(R.id.menu1);
        // Each label shows the language and the count stored on the server, for example ru with
        // 17720 words.
        assertEquals("ru (17720)", text(R.id.menu1));
        assertEquals("fr (1852)", text(R.id.menu2));
        assertEquals("en (1364)", text(R.id.menu3));
        // The dictionaries the admin keeps are the server's.
        admin.finish();
        TestHost.idle(1);
        Map<String, List<String>> en = Hawk.get("EN_DICTIONARY");
        // The stored English dictionary is a map from first letter to word list; the A list holds
        // 55 words.
        assertEquals(55, en.get("A").size());
    }

    @Test
    public void newWordsAreQueuedRemovedAndAccepted() throws Exception {
        openAdmin(R.id.menu2);
        // Here menu1 shows the unconfirmed Russian words, none at the start.
        assertEquals("ru (0)", text(R.id.menu1));
        click(R.id.menu1);

        type(R.id.word, "РОТ 2");
        click(R.id.button_add);
        // A word with a digit and a space is rejected with the format toast before anything is
        // written.
        assertEquals("Допущены ошибки в слове (никаких цифр, знаков препинания и пробелов)", ShadowToast.getTextOfLatestToast());
        type(R.id.word, "БАЗАР");
        click(R.id.button_add);
        assertEquals("Слово не может быть добавлено", ShadowToast.getTextOfLatestToast());
        for (String word : new String[]{"РОТОН", "МИРАЖИК", "СУКОТ"}) {
            type(R.id.word, word);
            click(R.id.button_add);
        }
        type(R.id.word, "ТОКУС");
        click(R.id.button_add);
        // ТОКУС is СУКОТ reversed, so duplicates are also checked against the reversed form of
        // words already queued; the row count stays at 3.
        assertEquals("Слово уже есть", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows());
        assertEquals(3L, TestHost.server("words/new words/ru/count"));
        // Each queued word is stored as a key under words with the value 0, and the count node
        // follows the number of rows.
        assertEquals(0L, TestHost.server("words/new words/ru/words/МИРАЖИК"));

        // Rows keep the order in which words were added, so row 0 is РОТОН and removing it deletes
        // only that key and lowers the count from 3 to 2.
        clickInRow(0, R.id.remove_button);
        assertNull(TestHost.server("words/new words/ru/words/РОТОН"));
        assertEquals(2L, TestHost.server("words/new words/ru/count"));

        // МИРАЖИК into the М list, then СУКОТ reversed (ТОКУС) into the Т list.
        clickInRow(0, R.id.add_button);
        // The М list is stored as an array, so the accepted word takes the next index, 942.
        assertEquals("МИРАЖИК", TestHost.server("words/dictionary/ru/words/М/942"));
        assertEquals("ТОКУС", rowText(0, R.id.text_revert));
        clickInRow(0, R.id.add_button_revert);
        assertEquals("ТОКУС", TestHost.server("words/dictionary/ru/words/Т/873"));
        // Two accepted words raise the dictionary count from 17720 to 17722.
        assertEquals(17722L, TestHost.server("words/dictionary/ru/count"));
        // Once the last word leaves the queue, the whole words node is gone from the server.
        assertNull(TestHost.server("words/new words/ru/words"));
        assertEquals(0, rows());

        type(R.id.word, "РОТОН");
        click(R.id.button_add);
        type(R.id.word, "МИРАЖИК");
        click(R.id.button_add);
        // МИРАЖИК is now in the dictionary, so adding it again is refused even though the queue no
        // longer holds it.
        assertEquals("Слово не может быть добавлено", ShadowToast.getTextOfLatestToast());
        click(R.id.button_remove_all);
        assertEquals(0, rows());
        assertNull(TestHost.server("words/new words/ru/words"));
        // Remove-all deletes the words node but writes the count as 0 instead of deleting it.
        assertEquals(0L, TestHost.server("words/new words/ru/count"));
    }

    @Test
    public void popularWordsByLetterAreAddedAndRemoved() throws Exception {
        openAdmin(R.id.menu3);
        // In the popular words section, menu1 shows the Russian total of 4534.
        assertEquals("ru (4534)", text(R.id.menu1));
        click(R.id.menu1);

        // The letter grid: a tap on "Б" opens its words.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Position 1 of the letter grid holds Б; the grid dialog's views are read directly,
        // outside the admin screen.
        assertEquals("Б", ((TextView) grid.getLayoutManager().findViewByPosition(1)).getText().toString());
        tapLetter(1);
        assertEquals("Слова на букву \"Б\"", text(R.id.title));
        assertEquals(287, rows());
        assertEquals("БАБНИК", rowText(0, R.id.text));

        type(R.id.word, "ЖУК");
        click(R.id.button_add);
        // In a letter's list, a word has to start with that letter.
        assertEquals("Слово должно начинаться с буквы Б", ShadowToast.getTextOfLatestToast());
        type(R.id.word, "БАЗАР");
        click(R.id.button_add);
        assertEquals("Слово уже есть", ShadowToast.getTextOfLatestToast());
        type(R.id.word, "БАРСУЧОК");
        click(R.id.button_add);
        assertEquals(288, rows());
        // Popular words are grouped by first letter, and each is stored as a key with the value 0.
        assertEquals(0L, TestHost.server("words/popular words/ru/words/Б/БАРСУЧОК"));
        assertEquals(4535L, TestHost.server("words/popular words/ru/count"));

        clickInRow(0, R.id.remove_button);
        assertNull(TestHost.server("words/popular words/ru/words/Б/БАБНИК"));
        assertEquals(4534L, TestHost.server("words/popular words/ru/count"));
        // After БАБНИК is removed, the next word moves up to row 0.
        assertEquals("БАБУИН", rowText(0, R.id.text));

        click(R.id.button_remove_all);
        assertEquals(0, rows());
        assertNull(TestHost.server("words/popular words/ru/words/Б"));
        // Remove-all deletes the whole Б node and subtracts the remaining 287 words (288 minus the
        // one already removed) from the count: 4534 - 287 = 4247.
        assertEquals(4534L - 287, TestHost.server("words/popular words/ru/count"));
    }

    @Test
    public void adminScreensComeBackWhenRecreated() throws Exception {
        openAdmin(R.id.menu3);
        click(R.id.menu1);
        // The letter grid dialog has to come back after recreation, as the next lines check.
        recreate();
        assertEquals("Популярные слова", text(R.id.title));
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        assertEquals("Б", ((TextView) grid.getLayoutManager().findViewByPosition(1)).getText().toString());
        tapLetter(1);
        // Recreated while showing Б's words, the screen comes back with the same title and all 287
        // rows.
        recreate();
        assertEquals("Слова на букву \"Б\"", text(R.id.title));
        assertEquals(287, rows());
        // The first back returns to the language list with its counts, and the second returns to
        // the admin menu.
        click(R.id.action_back);
        assertEquals("ru (4534)", text(R.id.menu1));
        click(R.id.action_back);

        click(R.id.menu2);
        click(R.id.menu1);
        // The unconfirmed words section must still add words after recreation, which shows its
        // handlers are rebuilt with the new instance.
        recreate();
        assertEquals("Неподтверждённые слова", text(R.id.title));
        type(R.id.word, "РОТОН");
        click(R.id.button_add);
        assertEquals(0L, TestHost.server("words/new words/ru/words/РОТОН"));
    }

    @Test
    public void aLanguageWithoutAWordCountCountsFromNothing() throws Exception {
        // With the French count removed, the label shows 0 instead of failing.
        FirebaseDatabase.getInstance().getReference("words/dictionary/fr/count").setValue(null);
        openAdmin(R.id.menu1);
        assertEquals("fr (0)", text(R.id.menu2));
        click(R.id.action_back);

        // The count is cleared after the admin screen has opened, so accepting a word has to start
        // counting from nothing.
        FirebaseDatabase.getInstance().getReference("words/dictionary/ru/count").setValue(null);
        click(R.id.menu2);
        click(R.id.menu1);
        type(R.id.word, "МИРАЖИК");
        click(R.id.button_add);
        clickInRow(0, R.id.add_button);
        assertEquals("МИРАЖИК", TestHost.server("words/dictionary/ru/words/М/942"));
        // The word still goes to index 942 of the М list, since that list is unchanged; only the
        // missing count starts again at 1.
        assertEquals(1L, TestHost.server("words/dictionary/ru/count"));
    }

    @Test
    public void aSecondQuickTapOnARemovedRowDoesNothing() throws Exception {
        // Words of the day are keyed by date in dd-MM-yyyy form.
        FirebaseDatabase.getInstance().getReference("attainments/ru/01-05-2021").setValue("ЛУНА");
        FirebaseDatabase.getInstance().getReference("attainments/ru/02-05-2021").setValue("СОЛНЦЕ");
        openAdmin(R.id.menu6);
        // Row 0 holds the 02-05-2021 entry, so that is the only one removed; the second quick tap
        // must not remove ЛУНА as well.
        clickInRowTwice(0, R.id.remove_button);
        assertEquals(1, rows());
        assertNull(TestHost.server("attainments/ru/02-05-2021"));
        assertEquals("ЛУНА", TestHost.server("attainments/ru/01-05-2021"));
        click(R.id.action_back);

        click(R.id.menu2);
        click(R.id.menu1);
        for (String word : new String[]{"РОТОН", "СУКОТ"}) {
            type(R.id.word, word);
            click(R.id.button_add);
        }
        clickInRowTwice(0, R.id.remove_button);
        assertEquals(1, rows());
        // The same double tap in the unconfirmed words list removes only РОТОН, and СУКОТ stays
        // queued with the value 0.
        assertEquals(0L, TestHost.server("words/new words/ru/words/СУКОТ"));
    }

    @Test
    public void usersAreListedAndSorted() throws Exception {
        // Two more players, stored as registration stores them.
        User rich = new User(200002, "Богдан", 40);
        rich.setCoins(900);
        rich.setDate("05-03-2021");
        rich.setApplyHints(9);
        User keen = new User(200001, "Ася", 12);
        keen.setCoins(50);
        for (User user : new User[]{rich, keen}) {
            // Users are written under their id as whole objects, the same shape the users section
            // reads.
            FirebaseDatabase.getInstance().getReference("users/" + user.getId() + "/").setValue(user);
        }
        openAdmin(R.id.menu4);
        // Only the two users written here are counted; the user stored locally in setUp is not on
        // the server.
        assertEquals("Количество: 2", text(R.id.count));
        assertEquals("Ася", rowText(0, R.id.username));

        // Sorting by coins puts the user with 900 first.
        click(R.id.coins);
        assertEquals("Богдан", rowText(0, R.id.username));
        assertEquals("900", rowText(0, R.id.count_coins));
        click(R.id.date_sort);
        assertEquals("Ася", rowText(0, R.id.username));
        // Each row shows the age in parentheses and the id as plain text.
        assertEquals("(12)", rowText(0, R.id.age));
        assertEquals("200001", rowText(0, R.id.user_id));
        click(R.id.hints_sort);
        // Sorting by hints puts the user with 9 applied hints first, shown with a hints: prefix.
        assertEquals("hints:9", rowText(0, R.id.hints));
    }

    @Test
    public void promoCodeMadeInAdminIsPaidOnceInTheMenu() throws Exception {
        openAdmin(R.id.menu5);
        // Typed in lower case and stored in upper case, as the server path ЛЕТО shows.
        type(R.id.word, "лето");
        type(R.id.count_coins, "50");
        type(R.id.count_key, "2");
        click(R.id.button_add);
        type(R.id.word, "ЗИМА");
        type(R.id.count_coins, "10");
        click(R.id.button_add);
        assertEquals(50L, TestHost.server("promo/ЛЕТО/coins"));
        // When the key count is left empty, the code is stored with 0 keys.
        assertEquals(0L, TestHost.server("promo/ЗИМА/keys"));
        assertEquals(2, rows());
        assertEquals("ЗИМА", rowText(1, R.id.text));
        clickInRow(1, R.id.remove_button);
        assertNull(TestHost.server("promo/ЗИМА"));
        assertEquals(1, rows());
        // The admin screen is closed so the menu can be used again for the promo dialog.
        admin.finish();
        TestHost.idle(1);

        enterPromo("лето");
        User user = Hawk.get("USER");
        // Coins and keys are added at activation, before the dialog's get button is pressed.
        assertEquals(50, (int) user.getCoins());
        assertEquals(2, (int) user.getKeys());
        menu.getSupportFragmentManager().findFragmentByTag("199").getView().findViewById(R.id.get).performClick();
        TestHost.idle(1);
        // Entering the same code a second time pays nothing, and the coins stay at 50.
        enterPromo("лето");
        assertEquals(50, (int) ((User) Hawk.get("USER")).getCoins());
        // A code removed in the admin screen pays nothing.
        enterPromo("ЗИМА");
        assertEquals(50, (int) ((User) Hawk.get("USER")).getCoins());
    }

    @Test
    public void wordOfTheDayMadeInAdminIsLoadedAtStart() throws Exception {
        // Formatted with Locale.ROOT so it matches the date keys the screen writes.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        openAdmin(R.id.menu6);
        click(R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the picker without changing it picks today's date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(1);
        assertEquals(today, text(R.id.date));
        type(R.id.word, "луна");
        click(R.id.button_add);
        // The word is stored in upper case under today's date.
        assertEquals("ЛУНА", TestHost.server("attainments/ru/" + today));
        assertEquals(1, rows());
        assertEquals(today, rowText(0, R.id.date_));
        type(R.id.word, "СОЛНЦЕ");
        type(R.id.date, today);
        click(R.id.button_add);
        // A second word for a date that already has one is refused with a toast.
        assertEquals("Такая дата уже есть", ShadowToast.getTextOfLatestToast());

        // The next start loads today's word.
        TestHost.launch(LoadActivity.class, null);
        // LoadActivity is given five idle rounds so its start-up loading can finish before Hawk is
        // read.
        TestHost.idle(5);
        // The loaded word of the day is stored in Hawk under the date string itself.
        Word word = Hawk.get(today);
        assertEquals("ЛУНА", word.getWord());

        clickInRow(0, R.id.remove_button);
        assertNull(TestHost.server("attainments/ru/" + today));
        assertEquals(0, rows());
    }

    @Test
    public void newWordsScreenQueuesAndRemovesThroughMarkers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWordsActivity.class);
        NewWordsActivity screen = TestHost.launch(NewWordsActivity.class, intent).get();
        TestHost.idle(1);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        for (String word : new String[]{"КОТУС", "ЛИСУС"}) {
            ((EditText) screen.findViewById(R.id.word)).setText(word);
            screen.findViewById(R.id.button_add).performClick();
            TestHost.idle(1);
            // Entries are keyed by the second they are sent.
            Thread.sleep(1100);
        }
        ((EditText) screen.findViewById(R.id.word)).setText("ЛИС.");
        screen.findViewById(R.id.button_add).performClick();
        assertEquals("Допущены ошибки в слове (никаких цифр, знаков препинания и пробелов)", ShadowToast.getTextOfLatestToast());
        TestHost.idle(1);
        recycler = screen.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // This screen writes into a separate node named after the language plus new words, one
        // entry per send.
        assertEquals(2, ((Map<?, ?>) TestHost.server("words/dictionary/ru new words")).size());

        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("КОТУС", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // Each row also shows the word reversed, in parentheses.
        assertEquals("(СУТОК)", ((TextView) row.findViewById(R.id.text_revert)).getText().toString());
        row.findViewById(R.id.remove_button).performClick();
        TestHost.idle(1);
        recycler = screen.findViewById(R.id.recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        Map<?, ?> left = (Map<?, ?>) TestHost.server("words/dictionary/ru new words");
        assertEquals(1, left.size());
        // After row 0, КОТУС, is removed, the only entry left on the server holds ЛИСУС.
        assertTrue(left.toString(), left.toString().contains("ЛИСУС"));

        Thread.sleep(1100);
        screen.findViewById(R.id.button_remove_all).performClick();
        TestHost.idle(1);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Remove-all deletes the whole node, not just its entries.
        assertNull(TestHost.server("words/dictionary/ru new words"));
    }

    @Test
    public void newWordsScreenAcceptsIntoTheChosenLanguageAndLetsGoWhenClosed() throws Exception {
        // With LANG set to en and the English dictionary stored, the screen works on English.
        Hawk.put("LANG", "en");
        Hawk.put("EN_DICTIONARY", TestHost.server("words/dictionary/en/words"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWordsActivity.class);
        ActivityController<NewWordsActivity> controller = Robolectric.buildActivity(NewWordsActivity.class, intent).create();
        NewWordsActivity screen = controller.get();
        // Remove-all before the waiting words have arrived.
        screen.findViewById(R.id.button_remove_all).performClick();
        controller.start().resume().visible();
        TestHost.idle(2);
        ((EditText) screen.findViewById(R.id.word)).setText("ZORBLE");
        screen.findViewById(R.id.button_add).performClick();
        TestHost.idle(1);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button).performClick();
        TestHost.idle(1);
        List<?> z = (List<?>) TestHost.server("words/dictionary/en/words/Z");
        // The accepted word is appended to the end of the en Z list.
        assertEquals("ZORBLE", z.get(z.size() - 1));
        assertNull(TestHost.server("words/dictionary/ru/Z"));

        controller.pause().stop().destroy();
        // Written after the screen is destroyed; if the screen were still listening, this entry
        // would show up in its list.
        FirebaseDatabase.getInstance().getReference("words/dictionary/en new words/2021_05_01:10_00_00")
                .setValue(new ru.calnelor.shapeupwords.Recycler.Word("2021_05_01:10_00_00", "QUOLL"));
        TestHost.idle(1);
        // The empty list shows the screen stopped listening to the node when it closed.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
