/*
 * Tests of the store screen under Robolectric. They reach it from the menu and from a level's coin
 * counter, tap its rows, and feed purchase results straight into the activity's purchases
 * listener. Each test seeds the user in Hawk under "USER", launches activities and idles the main
 * looper so that posted work runs. follow hands control from one controller to the intent started
 * next, tap sends a down and up pair to a row's centre, and errors counts ERROR sounds recorded by
 * ShadowAssetSoundPool.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.STORE;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Services.Sound;

/** The store, reached from the menu and from a level's coins (issue 15). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() throws Exception {
        // The Firebase instance, the default EventBus and the played-sound list are static, so
        // without this reset an earlier test's sounds would be counted by errors().
        TestHost.reset();
    }

    @Test
    public void storeFromTheMenuListsItsItemsAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        // The user holds 120 coins and 3 keys, the numbers the store header is checked for below.
        Hawk.put("USER", new User(123456, "Вера", 30, 120, 3, 0));
        ActivityController<MenuActivity> menu = TestHost.launch(MenuActivity.class, null);
        // Two seconds of looper time let the menu finish its posted start-up work before the
        // click.
        TestHost.idle(2);
        menu.get().findViewById(R.id.store).performClick();
        StoreActivityNew store = follow(menu, StoreActivityNew.class).get();

        assertEquals("Вера", text(store.findViewById(R.id.name)));
        assertEquals("120", text(store.findViewById(R.id.coins)));
        assertEquals("3", text(store.findViewById(R.id.keys)));
        RecyclerView list = store.findViewById(R.id.listItems);
        // One row per STORE constant while nothing is bought, with COINS_500 at position 1.
        assertEquals(STORE.values().length, list.getAdapter().getItemCount());
        assertEquals(STORE.COINS_500.getTitle(), text(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)));

        // No purchase result is fed in after the tap, so the coins stay 120 in Hawk and on screen;
        // with the looper idled since launch, the tap plays no error sound.
        tap(list, 1);
        TestHost.idle(1);
        assertEquals(0, errors());
        assertEquals(Integer.valueOf(120), ((User) Hawk.get("USER")).getCoins());
        assertEquals("120", text(store.findViewById(R.id.coins)));
    }

    @Test
    public void aTapBeforeBillingHasAnsweredPlaysTheError() throws Exception {
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        // Built without setup's last step and without idling, so the billing answer has not
        // arrived when the row is tapped.
        StoreActivityNew store = Robolectric.buildActivity(StoreActivityNew.class).create().start().postCreate(null).resume().get();
        RecyclerView list = store.findViewById(R.id.listItems);
        // laid out by hand, since the looper that lays the window out would also bring billing's answer
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // Layout gives the rows positions, so findViewHolderForAdapterPosition(1) in tap finds a
        // row.
        list.layout(0, 0, 320, 480);

        tap(list, 1);
        assertEquals(1, errors());
    }

    @Test
    public void aPaidPurchaseGrantsWhatItsItemBuys() throws Exception {
        // Starting from 10 coins and 1 key, COINS_500 then KEYS_5 must give 10 + 500 = 510 coins
        // and 1 + 5 = 6 keys.
        Hawk.put("USER", new User(123456, "Вера", 30, 10, 1, 0));
        StoreActivityNew store = TestHost.launch(StoreActivityNew.class, null).get();
        RecyclerView list = store.findViewById(R.id.listItems);

        paid(store, STORE.COINS_500);
        paid(store, STORE.KEYS_5);
        // Idling lets the updates posted by the listener reach the header views.
        TestHost.idle(1);
        User user = Hawk.get("USER");
        assertEquals(Integer.valueOf(510), user.getCoins());
        assertEquals(Integer.valueOf(6), user.getKeys());
        assertEquals("510", text(store.findViewById(R.id.coins)));
        assertEquals("6", text(store.findViewById(R.id.keys)));

        // NO_ADS stores "NOADS" as true and takes one row out of the list.
        paid(store, STORE.NO_ADS);
        TestHost.idle(1);
        assertTrue(Hawk.get("NOADS", false));
        assertEquals(STORE.values().length - 1, list.getAdapter().getItemCount());
        // A new store instance shows one row fewer as well, so the count comes from the stored
        // flag; COINS_500 moving from position 1 to 0 means the removed row sat before it.
        list = TestHost.launch(StoreActivityNew.class, null).get().findViewById(R.id.listItems);
        assertEquals(STORE.values().length - 1, list.getAdapter().getItemCount());
        assertEquals(STORE.COINS_500.getTitle(), text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)));
    }

    @Test
    public void aLevelsCoinsOpenTheStore() throws Exception {
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        // Launching and stopping the packs screen leaves "LEVEL_PACK0" in Hawk for the next line
        // to read.
        TestHost.launch(LevelPackActivity.class, null).pause().stop();
        LevelPack pack = Hawk.get("LEVEL_PACK0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity3.class)
                .putExtra("level", pack.getLevels().get(2));
        ActivityController<GameActivity3> game = TestHost.launch(GameActivity3.class, intent);
        TestHost.idle(1);
        // The click must start StoreActivityNew, which follow asserts by class name.
        game.get().findViewById(R.id.coins_view).performClick();
        assertNotNull(follow(game, StoreActivityNew.class));
    }

    /** How often the error sound played since the test began. */
    private static int errors() {
        // Counts every ERROR entry since reset cleared the list, so the count is per test.
        return Collections.frequency(ShadowAssetSoundPool.played, Sound.ERROR);
    }

    /** Starts the activity the app started last, after stopping the one it came from. */
    private static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null here means the app started no activity since the last call.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The source is paused and stopped first, in the order Android uses, before the new
        // activity is set up.
        from.pause().stop();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        TestHost.idle(1);
        return next;
    }

    /**
     * What the store's purchases listener hears when the item is paid for; the billing stand-in
     * never says it, so the test does.
     */
    private static void paid(StoreActivityNew store, STORE item) {
        // Each call carries a single purchase whose token is "token-" followed by the item's SKU.
        store.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase(item.getSku(), "token-" + item.getSku())));
    }

    /** A finger's tap on the row at the position, as the list's click listener reads it. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row in list coordinates, e.g. a row at left 0 and 320 wide gives x =
        // 160.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, which reads as a tap rather than a
        // scroll or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

}
