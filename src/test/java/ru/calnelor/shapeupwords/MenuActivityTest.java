/*
 * Robolectric tests for MenuActivity and the dialogs it opens: navigation, settings, progress
 * reset, the timed scratch-card gift and promo codes. launchMenu stores a user with the given
 * coins and keys and starts the menu; open clicks a view and returns the view of the dialog that
 * click shows, which find picks out from the fragment manager by class. Results are read back from
 * Hawk, from the text shown on screen, from toasts, from the sound pool shadow and from the queues
 * of started activities and services.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.calnelor.shapeupwords.Admin.AdminActivity;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogChangeInputType;
import ru.calnelor.shapeupwords.Interface.DialogChangeLanguage;
import ru.calnelor.shapeupwords.Interface.DialogConfirm;
import ru.calnelor.shapeupwords.Interface.DialogGift;
import ru.calnelor.shapeupwords.Interface.DialogMenuGift;
import ru.calnelor.shapeupwords.Interface.DialogMenuSettings;
import ru.calnelor.shapeupwords.Interface.DialogPromo;
import ru.calnelor.shapeupwords.Services.Sound;

/** The main menu (issue 9): its items, settings, reset, gift and promo code. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state TestHost.reset sets up.
        TestHost.reset();
    }

    @Test
    public void menuShowsTheUserAndOpensPacksStoreAndStatistics() {
        MenuActivity menu = launchMenu(120, 3).get();

        assertEquals("Вера", text(menu, R.id.name));
        assertEquals("120", text(menu, R.id.coins));
        assertEquals("3", text(menu, R.id.keys));
        // Each click is checked straight after it, since assertStarted takes the oldest queued
        // intent and only those three clicks queue one.
        menu.findViewById(R.id.levels).performClick();
        assertStarted(LevelPackActivity.class);
        menu.findViewById(R.id.store).performClick();
        assertStarted(StoreActivityNew.class);
        menu.findViewById(R.id.stats).performClick();
        assertStarted(StatisticActivity.class);
        menu.findViewById(R.id.exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsKeepLanguageInputTypeAndSound() {
        MenuActivity menu = launchMenu(0, 0).get();
        View settings = open(menu, R.id.settings, DialogMenuSettings.class);

        // In the settings dialog the layout_gift row opens the language choice; the second
        // language only shows a not-available toast and stores no LANG.
        settings.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        find(menu, DialogChangeLanguage.class).requireView().findViewById(R.id.layout2).performClick();
        assertEquals(menu.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(Hawk.contains("LANG"));
        settings.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        find(menu, DialogChangeLanguage.class).requireView().findViewById(R.id.layout1).performClick();
        assertEquals("ru", Hawk.get("LANG"));

        settings.findViewById(R.id.layout_input).performClick();
        TestHost.idle(1);
        find(menu, DialogChangeInputType.class).requireView().findViewById(R.id.type_2).performClick();
        assertEquals(2, (int) Hawk.get("INPUT_TYPE"));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // The layout_promo row switches sound: the first click stores IS_MUTE true and sends the
        // service a pause extra, and the second stores false and sends play.
        settings.findViewById(R.id.layout_promo).performClick();
        assertTrue(Hawk.get("IS_MUTE"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("pause", false));
        settings.findViewById(R.id.layout_promo).performClick();
        assertFalse(Hawk.get("IS_MUTE"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("play", false));
    }

    @Test
    public void resetProgressWipesAllButTheUserAndComesBackToTheMenu() {
        // Two values put in before the reset: COUNT_WORDS must be wiped, and NOADS must survive.
        Hawk.put("COUNT_WORDS", 12);
        Hawk.put("NOADS", true);
        ActivityController<MenuActivity> controller = launchMenu(70, 3);
        MenuActivity menu = controller.get();
        View settings = open(menu, R.id.settings, DialogMenuSettings.class);

        settings.findViewById(R.id.remove_progress).performClick();
        TestHost.idle(1);
        find(menu, DialogConfirm.class).requireView().findViewById(R.id.yes).performClick();
        // The wipe runs in the background and ends with the menu being destroyed, so the test
        // waits for that instead of running the looper a fixed number of times.
        waitFor(() -> menu.isDestroyed());

        // The user keeps the name but goes back to 0 coins and 0 keys. isRemovedProgress is set,
        // IS_MUTE is false, and the dictionary is still stored.
        User user = Hawk.get("USER");
        assertEquals("Вера", user.getUsername());
        assertEquals(0, (int) user.getCoins());
        assertEquals(0, (int) user.getKeys());
        assertFalse(Hawk.contains("COUNT_WORDS"));
        assertTrue(Hawk.get("isRemovedProgress"));
        assertTrue(Hawk.get("NOADS"));
        assertFalse(Hawk.get("IS_MUTE"));
        assertTrue(Hawk.contains("RU_DICTIONARY"));
        // The controller is expected to give back a new, live menu that already shows the zeroed
        // coins.
        MenuActivity again = controller.get();
        assertFalse(again.isDestroyed());
        assertEquals("0", text(again, R.id.coins));
    }

    @Test
    public void giftPaysItsScratchedPrizeThenWaitsTwoHours() {
        MenuActivity menu = launchMenu(40, 0).get();
        View menuGift = open(menu, R.id.gift, DialogMenuGift.class);

        menuGift.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        View card = find(menu, DialogGift.class).requireView().findViewById(R.id.scratchCard);
        // The same timestamp is used for every event; the card is scratched by a down, then a move
        // every 20 pixels across its whole area from the top-left corner, then an up.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= card.getHeight(); y += 20) {
            for (int x = 0; x <= card.getWidth(); x += 20) {
                card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        TestHost.idle(1);
        int coins = ((User) Hawk.get("USER")).getCoins();
        // The prize is the coin gain over the starting 40, and it must fall between 100 and 1999.
        assertTrue("prize " + (coins - 40), coins - 40 >= 100 && coins - 40 < 2000);
        assertEquals(String.valueOf(coins), text(menu, R.id.coins));
        long wait = (long) Hawk.get("GIFT_TIME") - System.currentTimeMillis();
        // GIFT_TIME is a wall clock time two hours on, 7,200,000 ms; the lower bound 7,190,000
        // allows up to 10 seconds for the test itself.
        assertTrue("wait " + wait, wait > 7190000 && wait <= 7200000);

        find(menu, DialogGift.class).dismiss();
        find(menu, DialogMenuGift.class).dismiss();
        TestHost.idle(1);
        menuGift = open(menu, R.id.gift, DialogMenuGift.class);
        TestHost.idle(2);
        // Reopened at once, the gift row shows the countdown as 01:59 and seconds, and tapping it
        // opens no scratch card.
        assertTrue(text(menuGift, R.id.gift), text(menuGift, R.id.gift).matches("01:59:\\d\\d"));
        menuGift.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        assertNull(find(menu, DialogGift.class));

        // After the two hours are moved forward and the looper has run, the row shows the gift
        // label again and a new scratch card can be opened.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.gift), text(menuGift, R.id.gift));
        menuGift.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        assertNotNull(find(menu, DialogGift.class));
    }

    @Test
    public void theGiftsSoundsAreFreedWhenTheMenuStopsAndTheCountdownEndsWithItsDialog() throws Exception {
        ActivityController<MenuActivity> controller = launchMenu(40, 0);
        MenuActivity menu = controller.get();
        View menuGift = open(menu, R.id.gift, DialogMenuGift.class);
        menuGift.findViewById(R.id.layout_gift).performClick();
        TestHost.idle(1);
        // The gift dialog's private sound pool is read by reflection so its shadow can report
        // whether it was released.
        java.lang.reflect.Field pool = DialogGift.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        Object sounds = pool.get(find(menu, DialogGift.class));
        controller.pause().stop();
        // Stopping the menu releases the pool.
        assertTrue(((ShadowAssetSoundPool) Shadow.extract(sounds)).released);
        controller.start().resume();
        // The field is read again after the restart; the pool it holds now must not be released,
        // so a fresh one was made.
        assertFalse(((ShadowAssetSoundPool) Shadow.extract(pool.get(find(menu, DialogGift.class)))).released);

        find(menu, DialogGift.class).dismiss();
        find(menu, DialogMenuGift.class).dismiss();
        TestHost.idle(1);
        // Once the dialogs are gone, the countdown text must not change even when two hours pass,
        // so it stops with its dialog.
        String left = text(menuGift, R.id.gift);
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, text(menuGift, R.id.gift));
    }

    @Test
    public void promoCodesPayOnceFailLoudlyOrOpenTheAdminScreens() throws Exception {
        MenuActivity menu = launchMenu(10, 1).get();
        // as the admin screen writes a code
        DatabaseReference spring = FirebaseDatabase.getInstance().getReference("promo").child("SPRING");
        // A promo code worth 300 coins and 2 keys is written to the database, in the same layout
        // the admin screen uses.
        spring.child("coins").setValue(300);
        spring.child("keys").setValue(2);

        // An unknown code plays the error sound, puts the s90 hint in the field and pays nothing.
        View promo = enterPromo(menu, "nosuch");
        assertTrue(ShadowAssetSoundPool.played.contains(Sound.ERROR));
        assertEquals(menu.getString(R.string.s90), ((EditText) promo.findViewById(R.id.promo)).getHint().toString());
        assertEquals(10, (int) ((User) Hawk.get("USER")).getCoins());
        find(menu, DialogPromo.class).dismiss();

        // The recorded sounds are cleared so the next check sees only what the valid code plays.
        ShadowAssetSoundPool.played.clear();
        // The code is typed in lower case and still matches the stored upper-case code; getting it
        // turns 10 coins and 1 key into 310 and 3.
        promo = enterPromo(menu, "spring");
        assertEquals("300", text(promo, R.id.coins_promo));
        assertEquals("2", text(promo, R.id.keys_promo));
        promo.findViewById(R.id.get).performClick();
        TestHost.idle(1);
        assertEquals("310", text(menu, R.id.coins));
        assertEquals("3", text(menu, R.id.keys));
        assertFalse(ShadowAssetSoundPool.played.contains(Sound.ERROR));

        // The same code a second time changes neither coins nor keys, so a code pays only once.
        enterPromo(menu, "SPRING");
        User user = Hawk.get("USER");
        assertEquals(310, (int) user.getCoins());
        assertEquals(3, (int) user.getKeys());
        find(menu, DialogPromo.class).dismiss();

        // The admin code opens the admin screen and pays nothing.
        enterPromo(menu, "admintn");
        assertNotNull(TestHost.next(AdminActivity.class));
    }

    /** Menu gift, then the promo code dialog; types the code and activates it. */
    private static View enterPromo(MenuActivity menu, String code) {
        View menuGift = open(menu, R.id.gift, DialogMenuGift.class);
        menuGift.findViewById(R.id.layout_promo).performClick();
        TestHost.idle(1);
        View promo = find(menu, DialogPromo.class).requireView();
        ((EditText) promo.findViewById(R.id.promo)).setText(code);
        promo.findViewById(R.id.activate).performClick();
        TestHost.idle(1);
        // Only the gift dialog is dismissed; the promo dialog stays open for the caller to inspect
        // and dismiss.
        find(menu, DialogMenuGift.class).dismiss();
        TestHost.idle(1);
        return promo;
    }

    /** The menu as registration leaves it: a Data.User in Hawk "USER". */
    private static ActivityController<MenuActivity> launchMenu(int coins, int keys) {
        // The three-argument constructor sets id, name and age, and coins and keys are set
        // afterwards.
        User user = new User(123456, "Вера", 30);
        user.setCoins(coins);
        user.setKeys(keys);
        Hawk.put("USER", user);
        // Hawk has to hold the user before this launch, as the menu reads it when it starts.
        ActivityController<MenuActivity> controller = TestHost.launch(MenuActivity.class, null);
        TestHost.idle(1);
        return controller;
    }

    private static View open(MenuActivity menu, int id, Class<? extends Fragment> dialog) {
        menu.findViewById(id).performClick();
        TestHost.idle(1);
        // The dialog only attaches once the looper has run, and requireView fails if find returned
        // no dialog.
        return find(menu, dialog).requireView();
    }

    private static <T extends Fragment> T find(MenuActivity menu, Class<T> type) {
        T found = null;
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            // Keeps the last matching fragment in the manager's list rather than the first, and
            // returns null when none matches, which the gift test relies on.
            if (type.isInstance(fragment)) found = type.cast(fragment);
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Class<? extends Activity> type) {
        // Takes the oldest queued activity intent, so the calls have to follow the order of the
        // clicks.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Lets background work (the wipe runs in an AsyncTask) and the main looper go on. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of 50 ms sleep, about ten seconds of real time, letting the main looper
        // run after each sleep until the condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestHost.idle(1);
        // Fails if the condition still does not hold once the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
