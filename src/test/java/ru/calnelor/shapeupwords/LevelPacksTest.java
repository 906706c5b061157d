/*
 * Robolectric tests that walk from the menu to the level pack list, into one pack's level grid and
 * on to the game screen, checking what Hawk holds and which activity is started next. Each test
 * starts from TestHost.reset and can seed progress with play, which opens the packs screen once so
 * that it writes every pack to Hawk under "LEVEL_PACK" plus the pack id, and then marks levels as
 * won. packsFromMenu stores a user, opens the menu and clicks its levels button, and follow turns
 * the intent the app queued into the next running activity. Error feedback is counted from the
 * sounds the sound pool shadow records.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogBuyLevel;
import ru.calnelor.shapeupwords.Interface.DialogLevelStart;
import ru.calnelor.shapeupwords.Services.Sound;

/** Level packs and their levels, reached from the menu (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class LevelPacksTest {

    /**
     * Runs before every test, so each test starts from whatever state TestHost.reset sets up and
     * not from what an earlier test stored.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void newUserOpensTheFirstPackAndStartsItsFirstLevel() throws Exception {
        // The fourth and fifth constructor arguments are coins and keys (a later test pays 500 of
        // 700 coins and is left with 200), so this user has neither.
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 0, 0));
        RecyclerView list = packs.get().findViewById(R.id.listview);
        // The pack list has seven rows and the first pack's grid has ten levels; other tests index
        // into them by these positions.
        assertEquals(7, list.getAdapter().getItemCount());
        TestHost.tapItem(list, 0);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);

        RecyclerView grid = levels.get().findViewById(R.id.lv_main);
        assertEquals(10, grid.getAdapter().getItemCount());
        TestHost.tapItem(grid, 0);
        // The level start dialog is looked up by the tag "1", while the buy dialog further down
        // uses "DialogMenuSettings".
        DialogLevelStart dialog = (DialogLevelStart) levels.get().getSupportFragmentManager().findFragmentByTag("1");
        dialog.getView().findViewById(R.id.start).performClick();
        // The click only queues the game start, so the main looper has to run before started() can
        // see the intent.
        TestHost.idle(1);

        Intent game = started();
        assertEquals(GameActivity3.class.getName(), game.getComponent().getClassName());
        // The chosen level travels as a parcelable extra named "level"; pack 0 and level 0 show
        // that the first tap reaches the first level of the first pack.
        Level level = game.getParcelableExtra("level");
        assertEquals(Integer.valueOf(0), level.getPackId());
        assertEquals(Integer.valueOf(0), level.getId());
    }

    @Test
    public void packsOneToFourOpenWithStarsOnTheSecondTap() throws Exception {
        // Four won levels, each with all of its tasks done, are shown below as "12" stars, three
        // per level.
        play(0, 4);
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 0, 0));
        RecyclerView list = packs.get().findViewById(R.id.listview);
        assertEquals("12", ((TextView) packs.get().findViewById(R.id.input_stars)).getText().toString());

        TestHost.tapItem(list, 1);
        // The first tap on a locked pack that the stars can open only opens it in place and starts
        // nothing; the second tap on the same row opens its levels.
        assertNull(started());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.INVISIBLE, row.findViewById(R.id.lacks_stars).getVisibility());
        // The picture is read back as the bitmap inside the RoundedDrawable and compared pixel by
        // pixel, so an opened pack shows its own art and not the mask that covers locked packs.
        Bitmap picture = ((RoundedDrawable) ((ImageView) row.findViewById(R.id.picture)).getDrawable()).getSourceBitmap();
        assertTrue(picture.sameAs(BitmapFactory.decodeResource(packs.get().getResources(), R.drawable.level_pack2)));
        assertFalse(picture.sameAs(BitmapFactory.decodeResource(packs.get().getResources(), R.drawable.background_mask)));
        // The opening is written to the stored pack as well, not just to the row on screen.
        assertTrue(((LevelPack) Hawk.get("LEVEL_PACK1")).getOpened());
        TestHost.tapItem(list, 1);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);
        assertEquals(Integer.valueOf(1), levels.get().levelPack.getId());
    }

    @Test
    public void tooFewStarsOrKeysPlayTheErrorAndKeysBuyAProPack() throws Exception {
        // Four keys and no stars.
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 4, 0));
        RecyclerView list = packs.get().findViewById(R.id.listview);

        // Pack 2 needs stars this user lacks, so the tap plays the error sound.
        TestHost.tapItem(list, 2);
        assertEquals(1, errors());
        // Pack 6 is not opened with four keys, so it starts nothing and plays a second error
        // sound.
        TestHost.tapItem(list, 6);
        assertNull(started());
        assertEquals(2, errors());

        // Pack 5 is bought with all four keys: the keys drop to 0 and the stored pack is marked as
        // paid.
        TestHost.tapItem(list, 5);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);
        assertEquals(Integer.valueOf(5), levels.get().levelPack.getId());
        assertEquals(Integer.valueOf(0), ((User) Hawk.get("USER")).getKeys());
        assertTrue(((LevelPack) Hawk.get("LEVEL_PACK5")).getIsPayed());
    }

    @Test
    public void levelsShowTheirStarsAndTasksAndALockedLevelIsBoughtWithCoins() throws Exception {
        play(0, 1);
        LevelPack pack = Hawk.get("LEVEL_PACK0");
        // Level 8 is marked as won without its tasks being done, which makes level 9 reachable
        // while levels 3 to 8 are still ahead of the player.
        pack.getLevels().get(7).setIsRight(true);
        Hawk.put("LEVEL_PACK0", pack);
        // 700 coins are enough for a 500 price but not for a 1000 one.
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 700, 0, 0));
        TestHost.tapItem(packs.get().findViewById(R.id.listview), 0);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);
        RecyclerView grid = levels.get().findViewById(R.id.lv_main);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // The first level, played with every task done, shows its third star filled.
        assertEquals(R.drawable.ic_star_full, shadowOf(((ImageView) first.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());
        TestHost.tapItem(grid, 8);
        DialogLevelStart start = (DialogLevelStart) levels.get().getSupportFragmentManager().findFragmentByTag("1");
        // The dialog shows the level number counted from 1, so grid position 8 reads "9".
        assertEquals("9", text(start.getView(), R.id.number));
        assertEquals("Собери 42 монет", text(start.getView(), R.id.condition1));
        start.dismiss();
        // The dismissal only takes effect after the looper has run, and later checks expect no
        // dialog to be left.
        TestHost.idle(1);

        TestHost.tapItem(grid, 3);
        // Level 4 can be neither played nor bought, so it gets the error sound and no dialog at
        // all.
        assertEquals(1, errors());
        assertTrue(levels.get().getSupportFragmentManager().getFragments().isEmpty());

        TestHost.tapItem(grid, 9);
        DialogBuyLevel dialog = (DialogBuyLevel) levels.get().getSupportFragmentManager().findFragmentByTag("DialogMenuSettings");
        // Level 10 costs 1000 coins. The user has 700, so the buy button plays the error sound and
        // shows the no_coins notice instead of starting the game.
        assertEquals("1000", text(dialog.getView(), R.id.price));
        dialog.getView().findViewById(R.id.button).performClick();
        TestHost.idle(1);
        assertEquals(2, errors());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.no_coins).getVisibility());
        dialog.dismiss();
        TestHost.idle(1);

        // Level 3 is the first level not reached; it costs 500, and buying it starts it straight
        // away.
        TestHost.tapItem(grid, 2);
        dialog = (DialogBuyLevel) levels.get().getSupportFragmentManager().findFragmentByTag("DialogMenuSettings");
        assertEquals("500", text(dialog.getView(), R.id.price));
        dialog.getView().findViewById(R.id.button).performClick();
        TestHost.idle(1);
        Intent game = started();
        assertEquals(GameActivity3.class.getName(), game.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((Level) game.getParcelableExtra("level")).getId());
        // 700 - 500 leaves 200 coins.
        assertEquals(Integer.valueOf(200), ((User) Hawk.get("USER")).getCoins());
        // The purchase does not mark level 2, which was reached but never won, as won.
        assertFalse(((LevelPack) Hawk.get("LEVEL_PACK0")).getLevels().get(1).getIsRight());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedPackCardShowsOnlyItsOwnPack() throws Exception {
        // Ten won levels with all tasks done give 30 stars.
        play(0, 10);
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 0, 0));
        RecyclerView list = packs.get().findViewById(R.id.listview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One card bound to pack after pack, as the list reuses it while scrolling.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, 0);
        View row = card.itemView;
        // The star or key slot width from the freshly created layout is the baseline that later
        // binds must return to.
        int size = row.findViewById(R.id.star_or_key).getLayoutParams().width;
        adapter.bindViewHolder(card, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.key1).getVisibility());
        // 30 stars: pack 1 can be opened, twice bound
        adapter.bindViewHolder(card, 1);
        // Binding pack 1 a second time must not widen the slot again: it stays at the baseline
        // plus 50 and does not reach plus 100.
        adapter.bindViewHolder(card, 1);
        assertEquals(View.GONE, row.findViewById(R.id.key1).getVisibility());
        assertEquals(size + 50, row.findViewById(R.id.star_or_key).getLayoutParams().width);
        adapter.bindViewHolder(card, 2);
        assertEquals(size, row.findViewById(R.id.star_or_key).getLayoutParams().width);
        assertNotNull(row.findViewById(R.id.count_lacks_star));
        // With the user's 30 stars, pack 2's card reports 10 stars missing.
        assertEquals("10", text(row, R.id.count_lacks_star));
        adapter.bindViewHolder(card, 5);
        adapter.bindViewHolder(card, 3);
        // Pack 3 is bound straight after pack 5, and its picture must keep no border from that
        // earlier bind.
        assertEquals(0f, ((RoundedImageView) row.findViewById(R.id.picture)).getBorderWidth(), 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedLevelTileShowsOnlyItsOwnLevel() throws Exception {
        // Only level 1 is won, so level 2 is reached but unplayed and level 3 is the first one not
        // reached.
        play(0, 1);
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 0, 0));
        TestHost.tapItem(packs.get().findViewById(R.id.listview), 0);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);
        RecyclerView grid = levels.get().findViewById(R.id.lv_main);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        // One tile is created and then bound to several levels in turn, so any view state that one
        // bind leaves and the next fails to reset shows up in the assertions.
        RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, 0);
        RoundedImageView picture = tile.itemView.findViewById(R.id.picture);
        adapter.bindViewHolder(tile, 0);
        // Level 2 is reached but not played yet: no stars of level 1.
        adapter.bindViewHolder(tile, 1);
        assertEquals(View.INVISIBLE, tile.itemView.findViewById(R.id.stars).getVisibility());
        // Level 10 is a key level, level 4 an ordinary one.
        adapter.bindViewHolder(tile, 9);
        // A key level draws a 15 pixel border, and binding an ordinary level after it must set the
        // width back to 0.
        assertEquals(15f, picture.getBorderWidth(), 0f);
        adapter.bindViewHolder(tile, 3);
        assertEquals(0f, picture.getBorderWidth(), 0f);
        // Level 3, the first not reached, has the orange border whatever was bound before.
        adapter.bindViewHolder(tile, 2);
        assertEquals(15f, picture.getBorderWidth(), 0f);
        assertEquals(levels.get().getResources().getColor(R.color.orange), picture.getBorderColor());
    }

    @Test
    public void levelDialogsShownWhileTheScreenIsRecreatedKeepTheirLevelAndPrice() throws Exception {
        // Same progress as the tile test: level 2 can be started and level 3 can be bought.
        play(0, 1);
        ActivityController<LevelPackActivity> packs = packsFromMenu(new User(123456, "Вера", 30, 0, 0, 0));
        TestHost.tapItem(packs.get().findViewById(R.id.listview), 0);
        ActivityController<LevelsActivity> levels = follow(packs, LevelsActivity.class);
        TestHost.tapItem(levels.get().findViewById(R.id.lv_main), 1);
        // The screen is recreated while the start dialog is showing, so the restored dialog has to
        // find its level again without a new tap.
        levels.recreate();
        TestHost.idle(1);
        DialogLevelStart start = (DialogLevelStart) levels.get().getSupportFragmentManager().findFragmentByTag("1");
        assertEquals("2", text(start.getView(), R.id.number));
        start.getView().findViewById(R.id.start).performClick();
        TestHost.idle(1);
        // The level passed to the game after the recreation is still level 2, whose id is 1.
        assertEquals(Integer.valueOf(1), ((Level) started().getParcelableExtra("level")).getId());

        TestHost.tapItem(levels.get().findViewById(R.id.lv_main), 2);
        // A second recreation with the buy dialog up checks that the 500 price survives too.
        levels.recreate();
        TestHost.idle(1);
        DialogBuyLevel buy = (DialogBuyLevel) levels.get().getSupportFragmentManager().findFragmentByTag("DialogMenuSettings");
        assertEquals("500", text(buy.getView(), R.id.price));
    }

    /**
     * Progress as a finished level leaves it: the first count levels of the pack played with all
     * their tasks done. The pack is built as the packs screen builds it on its first start.
     */
    private static void play(int packId, int count) {
        // The packs screen is opened with a user stored, launched and destroyed once, and from
        // then on the packs it wrote to Hawk are the stored copies.
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        ActivityController<LevelPackActivity> packs = TestHost.launch(LevelPackActivity.class, null);
        packs.pause().stop().destroy();
        LevelPack pack = Hawk.get("LEVEL_PACK" + packId);
        // Throws if count is larger than the pack's level count; 10 covers the whole first pack.
        for (Level level : pack.getLevels().subList(0, count)) {
            level.setIsRight(true);
            for (Task task : level.getTasks()) {
                task.setIsDone(true);
            }
        }
        // The edited pack reaches storage only through this put.
        Hawk.put("LEVEL_PACK" + packId, pack);
    }


    private ActivityController<LevelPackActivity> packsFromMenu(User user) throws Exception {
        // The user has to be in Hawk before the menu starts, because the menu shows it when it
        // launches.
        Hawk.put("USER", user);
        ActivityController<MenuActivity> menu = TestHost.launch(MenuActivity.class, null);
        // Lets the menu finish its start-up work before its levels button is clicked.
        TestHost.idle(2);
        menu.get().findViewById(R.id.levels).performClick();
        return follow(menu, LevelPackActivity.class);
    }

    private static Intent started() {
        // Each call takes the oldest intent off the application's queue of started activities, so
        // a second call sees the next one, and it returns null when none is left, which the tests
        // use to assert that a tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** How often the error sound played since the test began. */
    private static int errors() {
        // The played list is not cleared here, so the count goes up through the whole test and the
        // checks expect 1, then 2.
        return Collections.frequency(ShadowAssetSoundPool.played, Sound.ERROR);
    }

    /** Starts the activity the app started last, after stopping the one it came from. */
    private static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> type) {
        Intent intent = started();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The source activity is paused and stopped, as a real screen change would leave it,
        // before the next one runs.
        from.pause().stop();
        // The new activity is built from the app's own intent, so the extras the app put in, such
        // as the chosen pack, reach it, and setup runs it through create, start and resume.
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        TestHost.idle(1);
        return next;
    }

    /** A finger's tap on the row at the position, as the list's click listener reads it. */}
