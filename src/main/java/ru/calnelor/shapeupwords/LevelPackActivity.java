/*
 * Shows the list of level packs, rebuilds every pack and its levels from fixed definitions each
 * time the screen starts, and lets the player unlock or buy a pack before opening its levels.
 * onStart first fills TASKS, then each getLevelPackN_ru builds one pack from TASKS entries and
 * string resources, merges progress from the copy stored in Hawk under LEVEL_PACK plus the pack
 * number, and writes the merged pack back. The star total is recounted from the merged packs and
 * saved on the Hawk USER record. The tap handler later reads that record to decide whether a pack
 * can be unlocked. A tap either opens LevelsActivity with the pack as the levelPack extra, unlocks
 * the pack in place, charges keys for a pro pack, or plays an error sound.
 */
package ru.calnelor.shapeupwords;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.Data.LEVEL_PACK_PICTURES;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Recycler.ListLevelPackAdapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * Screen state lives in plain fields. They are filled in onCreate and onStart and read by the
 * RecyclerView touch listener, so any tap handling assumes onStart has already run at least once.
 */
public class LevelPackActivity extends AppCompatActivity {
    /**
     * Pack list shown by the adapter. Index 0 to 6 holds the pack built by getLevelPack0_ru to
     * getLevelPack6_ru. The tap handler uses the adapter position directly as an index into this
     * list, so the order here must match the order the adapter displays.
     */
    List<LevelPack> levelPacks = new ArrayList<>();
    /**
     * Task templates indexed by task id. Index n holds the task whose id is n, so every
     * getTaskWith helper can look up a template by position. The list must be filled before any
     * pack builder runs.
     */
    List<Task> TASKS = new ArrayList<>();
    RecyclerView lvMain;
    /**
     * Recreated in every onStart around the freshly rebuilt levelPacks list, so the rows always
     * reflect the latest merged state from Hawk.
     */
    ListLevelPackAdapter listLevelPackAdapter;
    /**
     * Header views: the coin and key counts come straight from the stored user, the star count is
     * recomputed in onStart, and name shows the username.
     */
    TextView coins, stars, keys, name;
    /**
     * One Intent field shared by the add button and the tap handler. Each handler assigns a new
     * Intent before using it, so no extras carry over from an earlier tap.
     */
    private Intent i;
    /**
     * Language code read in onCreate. onResume compares it with the current Hawk LANG value to
     * notice a language switch made on another screen while this one was in the back stack.
     */
    String currentLocale;

    /**
     * The base context passes through LocaleHelper.onAttach before the activity attaches it, so
     * every getString call in this class, including the level words, descriptions and task texts,
     * reads resources from the context that helper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Only wires up views and listeners. All data loading is left to onStart, so a return from
     * another screen (for example after finishing a level or buying keys) always rebuilds the
     * packs and refreshes the counters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level_pack);
        // Locks this screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Falls back to "ru" when no language has been stored. The same default is used in
        // onResume, so a device that never stored LANG compares "ru" with "ru" and is not
        // recreated.
        currentLocale = Hawk.get("LANG","ru");


        ImageView adImageView = findViewById(R.id.add);
        // The add image opens the store screen. Coin and key changes made there show up here
        // because onStart reloads USER from Hawk when this activity becomes visible again.
        adImageView.setOnClickListener(v -> {
            i = new Intent(LevelPackActivity.this, StoreActivityNew.class);
            startActivity(i);
        });


        ImageView back = findViewById(R.id.back);
        // Routes the on-screen back arrow through onBackPressed so it follows the same
        // dialog-extra rule as the system back key.
        back.setOnClickListener(v -> onBackPressed());

        name = findViewById(R.id.name);
        coins = findViewById(R.id.input_coins);
        keys = findViewById(R.id.input_keys);
        stars = findViewById(R.id.input_stars);


        // The layout manager is built here but only attached at the end of onCreate, after the
        // touch listener; the adapter itself is set later in onStart.
        lvMain = findViewById(R.id.listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LevelPackActivity.this,
                RecyclerView.VERTICAL, false);
        // RecyclerClickListener reports a tapped row by adapter position. The whole unlock and
        // purchase logic runs inside onItemClick below.
        lvMain.addOnItemTouchListener(new RecyclerClickListener(this) {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Position -1 means the touch did not land on a row, so nothing happens. A null
                // entry is also skipped, which keeps the later get(position) calls in this block
                // from working on a missing pack.
                if (position != -1 && levelPacks.get(position) != null) {
                    // Created before the branch is chosen. Paths that only unlock the pack or play
                    // the error sound leave this Intent unused.
                    i = new Intent(getBaseContext(), LevelsActivity.class);

                    // Non-pro packs are unlocked with stars, and stars are never spent. The check
                    // compares the user's total completed tasks against the pack's threshold each
                    // time.
                    if (!levelPacks.get(position).getIsPro()) {
                        // Reads the star count that onStart last wrote into USER. For example,
                        // with 15 stars saved and a pack whose getOpenStar is 12, 15 >= 12 passes;
                        // with 11 stars it falls through to the OPENED check.
                        if (((User) Hawk.get("USER")).getStars() >=
                                levelPacks.get(position).getOpenStar()) {
                            // First qualifying tap only unlocks the pack and stays on this screen.
                            // A second tap, now that getOpened is true, takes the else branch and
                            // opens the levels.
                            if (!levelPacks.get(position).getOpened()) {
                                // Changes the tapped row's views directly instead of rebinding
                                // through the adapter. The lacks_stars marker is hidden and the
                                // picture is swapped with an animation to the drawable set on the
                                // pack in onStart.
                                view.findViewById(R.id.lacks_stars).setVisibility(View.INVISIBLE);
                                AnimatorController.ImageViewAnimatedChange(LevelPackActivity.this,
                                        view.findViewById(R.id.picture),
                                        levelPacks.get(position).getPicture());
                                // The opened flag is set on the in-memory pack and saved so the
                                // next onStart keeps it. The builder copies a non-null saved
                                // getOpened onto the rebuilt pack.
                                levelPacks.get(position).setOpened(true);
                                // Uses the list position for the key, while the pro branch uses
                                // getId. Both give the same key here because each pack is added at
                                // the index equal to the first number its builder passes to the
                                // constructor, and each builder saves under that same number.
                                Hawk.put("LEVEL_PACK" + position, levelPacks.get(position));
                            } else {
                                // The whole pack, levels and tasks included, travels as the
                                // levelPack extra, so LevelsActivity sees the progress merged in
                                // the last onStart.
                                i.putExtra("levelPack", levelPacks.get(position));
                                startActivity(i);
                            }
                        } else if (Hawk.get("OPENED", false)) {
                            i.putExtra("levelPack", levelPacks.get(position));
                            startActivity(i);
                        } else
                            Sound.getInstance().playSound(Sound.ERROR);
                    } else {

                        // Pro packs are bought once with keys. After purchase getIsPayed is true,
                        // so later taps go straight to the levels screen. A pack built without a
                        // saved copy has no paid flag yet and counts as unpaid.
                        if (!Boolean.TRUE.equals(levelPacks.get(position).getIsPayed())) {
                            // Loaded fresh from Hawk on each tap so the key balance reflects any
                            // purchase made since onStart, including one made by an earlier tap on
                            // this screen.
                            User user = Hawk.get("USER");
                            // The pro price reuses getOpenStar but is paid in keys. For example,
                            // with 10 keys and a price of 4 the purchase goes through and leaves 6
                            // keys; with 3 keys it falls through to the OPENED check.
                            if (user.getKeys() >=
                                    levelPacks.get(position).getOpenStar()) {
                                // Subtracts the price from the loaded user. Because the check
                                // above guarantees keys >= price, the stored balance cannot go
                                // negative through this path.
                                user.setKeys(user.getKeys() -
                                        levelPacks.get(position).getOpenStar());
                                // The reduced balance is saved before the pack is marked paid.
                                // Both writes happen before LevelsActivity starts, so a return to
                                // this screen rebuilds the pack with the paid flag and shows the
                                // new key count.
                                Hawk.put("USER", user);
                                // Marks the in-memory pack as paid so a further tap in this
                                // session skips the purchase. The saved copy below makes it
                                // survive the next rebuild in onStart.
                                levelPacks.get(position).setIsPayed(true);
                                // Saved under LEVEL_PACK plus the pack id, the same key the
                                // builder reads, so the merge in getLevelPack5_ru or
                                // getLevelPack6_ru picks up the paid flag.
                                Hawk.put("LEVEL_PACK" + levelPacks.get(position).getId().toString(),
                                        levelPacks.get(position));
                                // A successful purchase opens the levels in the same tap, unlike
                                // the star unlock above, which needs a second tap.
                                i.putExtra("levelPack", levelPacks.get(position));
                                startActivity(i);
                            } else if (Hawk.get("OPENED", false)) {
                                i.putExtra("levelPack", levelPacks.get(position));
                                startActivity(i);
                            } else
                                Sound.getInstance().playSound(Sound.ERROR);
                        } else {
                            // Already paid: opens straight away with no further charge.
                            i.putExtra("levelPack", levelPacks.get(position));
                            startActivity(i);
                        }
                    }

                }
            }

            // Left empty, so a child view asking the RecyclerView not to intercept touches has no
            // effect on this click listener.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        // Attached last; the adapter is still missing at this point and is set in onStart, so the
        // list stays empty until the activity starts.
        lvMain.setLayoutManager(linearLayoutManager);
    }


    /**
     * Rebuilds all seven packs. Each call first reads the saved copy for that pack, or null on
     * first run, and the builder merges and re-saves it. Clearing first keeps the list at exactly
     * seven entries across repeated onStart calls, and the index passed to add matches the pack
     * number.
     */
    private void initLevelPacksNew(){
        levelPacks.clear();
        // A null default means a pack that has never been saved is built with no merged progress,
        // so all its levels start with the constructor's values.
        levelPacks.add(0, getLevelPack0_ru(Hawk.get("LEVEL_PACK0", null)));
        levelPacks.add(1, getLevelPack1_ru(Hawk.get("LEVEL_PACK1", null)));
        levelPacks.add(2, getLevelPack2_ru(Hawk.get("LEVEL_PACK2", null)));
        levelPacks.add(3, getLevelPack3_ru(Hawk.get("LEVEL_PACK3", null)));
        levelPacks.add(4, getLevelPack4_ru(Hawk.get("LEVEL_PACK4", null)));
        levelPacks.add(5, getLevelPack5_ru(Hawk.get("LEVEL_PACK5", null)));
        levelPacks.add(6, getLevelPack6_ru(Hawk.get("LEVEL_PACK6", null)));
    }

    /**
     * Linear search over the LEVEL_PACK_PICTURES constants, returning the drawable of the first
     * constant whose id equals the given one. If no constant matches, or the id is null, the
     * result is null and the pack gets a null picture.
     */
    private Integer getLevelPackPicture(Integer id) {
        for (LEVEL_PACK_PICTURES res : LEVEL_PACK_PICTURES.values()) {
            // Integer.equals compares values, so ids above the small cached Integer range still
            // match correctly, which == on boxed values would not guarantee.
            if (res.getId().equals(id)) {
                return res.getDrawable();
            }
        }
        return null;
    }




    /**
     * Fills TASKS with one template per task id from 0 to 18 in order, so TASKS.get(n).getId() is
     * n. The builders ask for indexes up to 18, so any new task type has to be appended here at
     * the index equal to its id.
     */
    private void initTasks() {
        // Index 0 holds a template with an empty condition so that later indexes line up with ids;
        // none of the pack builders below asks for index 0.
        TASKS.add(new Task(0, ""));
        // Conditions are read from string resources at this point, so they use the language of the
        // context set up in attachBaseContext.
        TASKS.add(new Task(1, getString(R.string.t1)));
        TASKS.add(new Task(2, getString(R.string.t2)));
        TASKS.add(new Task(3, getString(R.string.t3)));
        TASKS.add(new Task(4, getString(R.string.t4)));
        TASKS.add(new Task(5, getString(R.string.t5)));
        TASKS.add(new Task(6, getString(R.string.t6)));
        TASKS.add(new Task(7, getString(R.string.t7)));
        TASKS.add(new Task(8, getString(R.string.t8)));
        TASKS.add(new Task(9, getString(R.string.t9)));
        TASKS.add(new Task(10, getString(R.string.t10)));
        TASKS.add(new Task(11, getString(R.string.t11)));
        TASKS.add(new Task(12, getString(R.string.t12)));
        TASKS.add(new Task(13, getString(R.string.t13)));
        TASKS.add(new Task(14, getString(R.string.t14)));
        TASKS.add(new Task(15, getString(R.string.t15)));
        TASKS.add(new Task(16, getString(R.string.t16)));
        TASKS.add(new Task(17, getString(R.string.t17)));
        // Index 18 is the highest any builder requests; removing this entry would make those
        // builders fail with an out-of-range index.
        TASKS.add(new Task(18, getString(R.string.t18)));
    }

    /**
     * Runs the whole refresh on every start: header counters, task templates, pack rebuild and
     * merge, pictures, adapter, and the recomputed star total written back to USER. The order
     * matters because the pack builders read TASKS and the star count reads the merged packs.
     */
    @Override
    protected void onStart() {
        // Expects a USER record already stored in Hawk with non-null coins and keys; the toString
        // calls below need both values.
        User user = Hawk.get("USER");
        coins.setText(user.getCoins().toString());
        keys.setText(user.getKeys().toString());
        View avatar = findViewById(R.id.avatar);
        // Starts a rotation animation on the avatar view each time the screen starts.
        avatar.startAnimation(AnimatorController.getAnimationRotate(LevelPackActivity.this));

        // Must come before initLevelPacksNew, since every getTaskWith helper looks up TASKS by
        // index.
        initTasks();
        initLevelPacksNew();


        // Pictures are not part of the saved packs; they are looked up from the pack id after each
        // rebuild, so changing the picture table changes what every pack shows.
        for (LevelPack levelPack : levelPacks) {
            levelPack.setPicture(getLevelPackPicture(levelPack.getId()));
        }

        // A new adapter is built each start because levelPacks now holds newly built pack objects;
        // the old adapter's rows would still show the previous ones.
        listLevelPackAdapter = new ListLevelPackAdapter(levelPacks, getBaseContext());

        lvMain.setAdapter(listLevelPackAdapter);
        name.setText(user.getUsername());

        // Counts every task marked done across all packs and levels. Each level has three tasks,
        // and the seven packs hold 10, 20, 20, 20, 20, 30 and 30 levels, 150 levels in all, so the
        // total ranges from 0 to 450. For example, two levels with done flags true, null, false
        // and true, true, false give 3.
        int starCountTemp = 0;
        for (LevelPack levelPack : levelPacks) {
            for (Level level : levelPack.getLevels()) {
                for (Task task : level.getTasks()) {
                    // A null done flag means the task has no result yet; it is skipped rather than
                    // unboxed, which would throw.
                    if (task.getIsDone() != null)
                        if (task.getIsDone())
                            starCountTemp++;
                }
            }
        }
        stars.setText(String.valueOf(starCountTemp));
        // The recomputed count replaces whatever USER held, so the stars used by the unlock check
        // always equal the done tasks after the last rebuild.
        user.setStars(starCountTemp);
        Hawk.put("USER", user);
        // super.onStart runs only after all the work above.
        super.onStart();
    }


    /**
     * Builds pack 0 with ten levels, ids 0 to 9, then merges any saved progress. The level list
     * index must equal the level id passed to each Level, because the merge below looks saved
     * levels up by id. Each level's tasks must also keep their order, since task results are
     * restored by position.
     */
    private LevelPack getLevelPack0_ru(LevelPack levelPack0) {
        List<Level> levels0 = new ArrayList<>();


        // Arguments: pack id, level id, the level's word resource, two numbers, the task list and
        // a description resource. Pack id 0 and level ids 0 to 9 here must match this builder and
        // each level's position in levels0.
        levels0.add(new Level(0, 0, getString(R.string.wl00),
                10, 14, new ArrayList<Task>() {{
            // Double-brace initialisation creates an anonymous ArrayList subclass whose
            // initialiser block runs inside this activity instance, which is what lets it call the
            // instance helpers getTaskWithIntegerValue and getString.
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(12));
            add(getTaskWithIntegerValue(2, 30));
        }}, getString(R.string.dl00)
        ));
        levels0.add(new Level(0, 1, getString(R.string.wl01),
                10, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(12));
            add(getTaskWithIntegerValue(2, 30));
        }}, getString(R.string.dl02)
        ));

        levels0.add(new Level(0, 2, getString(R.string.wl02),
                10, 14, new ArrayList<Task>() {{
            // Task 16 carries a text value taken from a string resource, so its text follows the
            // current language like the conditions do.
            add(getTaskWithStringValue(16, getString(R.string.task00)));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl01)
        ));
        levels0.add(new Level(0, 3, getString(R.string.wl03),
                10, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 25));
            add(getTaskWithStringValue(16, getString(R.string.task03)));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl03)
        ));
        levels0.add(new Level(0, 4, getString(R.string.wl04),
                12, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(8, 38));
        }}, getString(R.string.dl06)
        ));
        levels0.add(new Level(0, 5, getString(R.string.wl05),
                12, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task07)));
            add(getTaskWithIntegerValue(2, 25));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl07)
        ));
        levels0.add(new Level(0, 6, getString(R.string.wl06),
                12, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 8));
            add(getTaskWithStringValue(16, getString(R.string.task04)));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl04)
        ));
        levels0.add(new Level(0, 7, getString(R.string.wl07),
                13, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 9));
            add(getTaskWithIntegerValue(2, 22));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl05)
        ));
        levels0.add(new Level(0, 8, getString(R.string.wl08),
                14, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 42));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl08)
        ));
        levels0.add(new Level(0, 9, getString(R.string.wl09),
                18, 15, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 80));
            add(getTaskWithStringValue(16, getString(R.string.task09)));
            // The only task in this pack built with a boolean value, and the only use here of the
            // text plus boolean helper.
            add(getTaskWithStringBoleanValue(7, getString(R.string.task09letter), true));

        }}, getString(R.string.dl09)
        ));

        // Pack 0 is the only pack built with a seventh constructor argument; packs 1 to 6 use the
        // six-argument form.
        LevelPack levelPack = new LevelPack(0,
                4, getString(R.string.lp0),
                levels0, 0, false, true);

        // Merges the saved copy into the newly built pack rather than using the saved copy
        // directly. Level definitions, words and task targets therefore always come from this
        // code, while only results, the paid flag and the opened flag come from storage.
        if (levelPack0 != null) {
            for (Level savedLevel : levelPack0.getLevels()) {
                // Saved levels without an isRight value are skipped entirely, so their task
                // results are not restored either.
                if (savedLevel.getIsRight() != null) {
                    // The saved level's id is used as a list index. A saved id of 10 or more, or a
                    // reordering of levels, would make this lookup fail or restore results onto
                    // the wrong level.
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    // The task counter advances even for tasks with a null done flag, keeping
                    // saved task i paired with rebuilt task i. The rebuilt level needs at least as
                    // many tasks as the saved one.
                    int i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            // A saved null paid flag leaves whatever the constructor set.
            if (levelPack0.getIsPayed() != null) levelPack.setIsPayed(levelPack0.getIsPayed());
            // Unlike packs 1 to 6, any non-null saved opened value, even false, sets pack 0 to
            // opened.
            if (levelPack0.getOpened() != null) levelPack.setOpened(true);
        }
        // Writes the merged pack back on every build, so the stored copy always takes on the
        // current definitions along with the merged progress.
        Hawk.put("LEVEL_PACK0", levelPack);
        return levelPack;
    }

    /**
     * Builds pack 1 with twenty levels, ids 0 to 19, following the same build, merge and save
     * pattern as pack 0, with the same rule that level ids equal list positions and task order
     * stays fixed.
     */
    private LevelPack getLevelPack1_ru(LevelPack levelPack1) {
        List<Level> levels1 = new ArrayList<>();
        // First argument 1 is the pack id; it has to match this builder so saved levels of this
        // pack are merged here.
        levels1.add(new Level(1, 0, getString(R.string.wl10),
                10, 9, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 14));
            add(getTaskWithIntegerValue(1, 5));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl10)));
        levels1.add(new Level(1, 1, getString(R.string.wl11),
                11, 9, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 16));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl11)));
        levels1.add(new Level(1, 2, getString(R.string.wl12),
                12, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 7));
            add(getTaskWithIntegerValue(6, 5));
            add(getTaskWithIntegerValue(2, 19));
        }}, getString(R.string.dl12)));
        levels1.add(new Level(1, 3, getString(R.string.wl13),
                12, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 24));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(9, 15));
        }}, getString(R.string.dl13)));
        levels1.add(new Level(1, 4, getString(R.string.wl14),
                13, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 8));
            add(getTaskWithIntegerValue(6, 5));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl14)));
        levels1.add(new Level(1, 5, getString(R.string.wl15),
                14, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 20));
            add(getTaskWithIntegerValue(1, 9));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl15)));
        levels1.add(new Level(1, 6, getString(R.string.wl16),
                15, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(6, 2));
        }}, getString(R.string.dl16)));
        levels1.add(new Level(1, 7, getString(R.string.wl17),
                16, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 17));
            add(getTaskWithIntegerValue(2, 25));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl17)));
        levels1.add(new Level(1, 8, getString(R.string.wl18),
                17, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 18));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl18)));
        levels1.add(new Level(1, 9, getString(R.string.wl19),
                17, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(6, 3));
            add(getTaskWithIntegerValue(4, 6));
            // Level 9 and level 19 are the only levels in this pack with a task built from a
            // boolean value, in both cases through getTaskWithBoleanValue.
            add(getTaskWithBoleanValue(13, true));
        }}, getString(R.string.dl19)));
        levels1.add(new Level(1, 10, getString(R.string.wl110),
                18, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 5));
            add(getTaskWithIntegerValue(9, 21));
            add(getTaskWithIntegerValue(6, 2));
        }}, getString(R.string.dl110)));
        levels1.add(new Level(1, 11, getString(R.string.wl111),
                18, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 26));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl111)));
        levels1.add(new Level(1, 12, getString(R.string.wl112),
                19, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 11));
            add(getTaskWithIntegerValue(6, 3));
            add(getTaskWithIntegerValue(2, 19));
        }}, getString(R.string.dl112)));
        levels1.add(new Level(1, 13, getString(R.string.wl113),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 24));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl113)));
        levels1.add(new Level(1, 14, getString(R.string.wl114),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 25));
            add(getTaskWithIntegerValue(6, 2));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl114)));
        levels1.add(new Level(1, 15, getString(R.string.wl115),
                21, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 12));
            add(getTaskWithIntegerValue(2, 27));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl115)));
        levels1.add(new Level(1, 16, getString(R.string.wl116),
                22, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 14));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(9, 27));
        }}, getString(R.string.dl116)));
        levels1.add(new Level(1, 17, getString(R.string.wl117),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(6, 3));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl117)));
        levels1.add(new Level(1, 18, getString(R.string.wl118),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 29));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl118)));
        levels1.add(new Level(1, 19, getString(R.string.wl119),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 45));
            add(getTaskWithIntegerValue(6, 5));
            // Task 10 appears in this pack only here, as the boolean task of the last level.
            add(getTaskWithBoleanValue(10, true));
        }}, getString(R.string.dl119)));

        // Six-argument form; the number 1 after the pack id and the number 12 are passed through
        // unchanged and not read elsewhere in this class.
        LevelPack levelPack = new LevelPack(1,
                1, getString(R.string.lp1),
                levels1, 12, false);


        // Same merge as pack 0: level results are restored by saved level id and task results by
        // position.
        if (levelPack1 != null) {
            for (Level savedLevel : levelPack1.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    // A boxed Integer is used as the task position; get(i) unboxes it, so it
                    // behaves the same as the int counter in pack 0.
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            // The paid flag is copied only when the saved copy has one.
            if (levelPack1.getIsPayed() != null) levelPack.setIsPayed(levelPack1.getIsPayed());
            // Unlike pack 0, the saved opened value is copied as is, so a saved false stays false.
            if (levelPack1.getOpened() != null) levelPack.setOpened(levelPack1.getOpened());
        }
        // Saved under the same key initLevelPacksNew reads for this pack, closing the load, merge
        // and save loop.
        Hawk.put("LEVEL_PACK1", levelPack);
        return levelPack;
    }

    /**
     * Builds pack 2 with twenty levels, ids 0 to 19. Several levels use task 11 with a letter
     * resource as its value, and the list follows the same id-equals-position rule as the other
     * packs.
     */
    private LevelPack getLevelPack2_ru(LevelPack levelPack2) {
        List<Level> levels2 = new ArrayList<>();
        levels2.add(new Level(2, 0, getString(R.string.wl20),
                10, 9, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 5));
            add(getTaskWithIntegerValue(2, 14));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl20)));

        levels2.add(new Level(2, 1, getString(R.string.wl21),
                11, 9, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 15));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl21)));
        levels2.add(new Level(2, 2, getString(R.string.wl22),
                12, 9, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 7));
            // Builds the task 11 instance directly with the Task constructor instead of through
            // getTaskWithStringValue(11, ...); both produce a task with template 11's id and
            // condition plus the given text.
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task22letter)));
            add(getTaskWithIntegerValue(2, 17));
        }}, getString(R.string.dl22)));
        levels2.add(new Level(2, 3, getString(R.string.wl23),
                12, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 19));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl23)));
        levels2.add(new Level(2, 4, getString(R.string.wl24),
                13, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 9));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task24letter)));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl24)));
        levels2.add(new Level(2, 5, getString(R.string.wl25),
                14, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 9));
            add(getTaskWithIntegerValue(2, 22));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl25)));
        levels2.add(new Level(2, 6, getString(R.string.wl26),
                15, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(12));
        }}, getString(R.string.dl26)));
        levels2.add(new Level(2, 7, getString(R.string.wl27),
                16, 11, new ArrayList<Task>() {{
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task27letter)));
            add(getTaskWithIntegerValue(2, 25));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl27)));
        levels2.add(new Level(2, 8, getString(R.string.wl28),
                17, 11, new ArrayList<Task>() {{
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl28)));
        levels2.add(new Level(2, 9, getString(R.string.wl29),
                17, 11, new ArrayList<Task>() {{
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task29letter)));
            add(getTaskWithIntegerValue(4, 6));
            // Level 9 and level 19 are the only levels in this pack whose tasks carry a boolean,
            // both through the number plus boolean helper.
            add(getTaskWithIntegerBoleanValue(8, 90, true));
        }}, getString(R.string.dl29)));
        levels2.add(new Level(2, 10, getString(R.string.wl210),
                18, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 13));
            add(getTaskWithIntegerValue(2, 29));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl210)));
        levels2.add(new Level(2, 11, getString(R.string.wl211),
                19, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 30));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl211)));
        levels2.add(new Level(2, 12, getString(R.string.wl212),
                20, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 14));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task213letter)));
            add(getTaskWithIntegerValue(2, 32));
        }}, getString(R.string.dl212)));
        levels2.add(new Level(2, 13, getString(R.string.wl213),
                20, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 35));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl213)));

        levels2.add(new Level(2, 14, getString(R.string.wl214),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(12));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task214letter)));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl214)));
        levels2.add(new Level(2, 15, getString(R.string.wl215),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 15));
            add(getTaskWithIntegerValue(2, 38));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl215)));
        levels2.add(new Level(2, 16, getString(R.string.wl216),
                23, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 16));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(12));
        }}, getString(R.string.dl216)));
        levels2.add(new Level(2, 17, getString(R.string.wl217),
                23, 14, new ArrayList<Task>() {{
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task217letter)));
            add(getTaskWithIntegerValue(2, 43));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl217)));
        levels2.add(new Level(2, 18, getString(R.string.wl218),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(12));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task218letter)));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl218)));
        levels2.add(new Level(2, 19, getString(R.string.wl219),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 68));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerBoleanValue(9, 50, true));
        }}, getString(R.string.dl219)));
        // Pack 2 ends the same way as pack 1, differing only in its id, numbers and name resource.
        LevelPack levelPack = new LevelPack(2,
                3, getString(R.string.lp2),
                levels2, 40, false);
        // Merge as in packs 1 to 6: levels by id, tasks by position, paid and opened flags copied
        // when the saved copy has them.
        if (levelPack2 != null) {
            for (Level savedLevel : levelPack2.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            if (levelPack2.getIsPayed() != null) levelPack.setIsPayed(levelPack2.getIsPayed());
            if (levelPack2.getOpened() != null) levelPack.setOpened(levelPack2.getOpened());
        }
        // Saved under LEVEL_PACK2 so the next onStart and the tap handler see the merged pack.
        Hawk.put("LEVEL_PACK2", levelPack);
        return levelPack;
    }

    /**
     * Builds pack 3 with twenty levels, ids 0 to 19. Here task 7 carries the letter resources,
     * through getTaskWithStringValue, instead of the task 11 form used in pack 2.
     */
    private LevelPack getLevelPack3_ru(LevelPack levelPack3) {
        List<Level> levels3 = new ArrayList<>();
        levels3.add(new Level(3, 0, getString(R.string.wl30),
                10, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 5));
            add(getTaskWithIntegerValue(2, 15));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl30)));

        levels3.add(new Level(3, 1, getString(R.string.wl31),
                11, 10, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 16));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl31)));
        levels3.add(new Level(3, 2, getString(R.string.wl32),
                12, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 7));
            // The value is a string resource read now, so the letter follows the current language.
            add(getTaskWithStringValue(7, getString(R.string.task32letter)));
            add(getTaskWithIntegerValue(2, 17));
        }}, getString(R.string.dl32)));
        levels3.add(new Level(3, 3, getString(R.string.wl33),
                12, 10, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 19));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl33)));
        levels3.add(new Level(3, 4, getString(R.string.wl34),
                13, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 8));
            add(getTaskWithStringValue(7, getString(R.string.task34letter)));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl34)));
        levels3.add(new Level(3, 5, getString(R.string.wl35),
                14, 11, new ArrayList<Task>() {{
            add(getTaskWithStringValue(7, getString(R.string.task35letter)));
            add(getTaskWithIntegerValue(2, 24));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl35)));
        levels3.add(new Level(3, 6, getString(R.string.wl36),
                15, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(17));
        }}, getString(R.string.dl36)));
        levels3.add(new Level(3, 7, getString(R.string.wl37),
                16, 11, new ArrayList<Task>() {{
            add(getTaskWithStringValue(7, getString(R.string.task37letter)));
            add(getTaskWithIntegerValue(2, 29));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl37)));
        levels3.add(new Level(3, 8, getString(R.string.wl38),
                17, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl38)));
        levels3.add(new Level(3, 9, getString(R.string.wl39),
                17, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 32));
            add(getTaskWithIntegerValue(4, 6));
            add(getTaskWithBoleanValue(13, true));
        }}, getString(R.string.dl39)));
        levels3.add(new Level(3, 10, getString(R.string.wl310),
                18, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 13));
            add(getTaskWithStringValue(7, getString(R.string.task310letter)));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl310)));
        levels3.add(new Level(3, 11, getString(R.string.wl311),
                19, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 35));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl311)));
        levels3.add(new Level(3, 12, getString(R.string.wl312),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 15));
            add(getTaskWithStringValue(7, getString(R.string.task312letter)));
            add(getTaskWithIntegerValue(2, 38));
        }}, getString(R.string.dl312)));
        levels3.add(new Level(3, 13, getString(R.string.wl313),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl313)));

        levels3.add(new Level(3, 14, getString(R.string.wl314),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 18));
            add(getTaskWithStringValue(7, getString(R.string.task314letter)));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl314)));
        levels3.add(new Level(3, 15, getString(R.string.wl315),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 19));
            add(getTaskWithIntegerValue(2, 42));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl315)));
        levels3.add(new Level(3, 16, getString(R.string.wl316),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 20));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(17));
        }}, getString(R.string.dl316)));
        levels3.add(new Level(3, 17, getString(R.string.wl317),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithStringValue(7, getString(R.string.task317letter)));
            add(getTaskWithIntegerValue(2, 44));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl317)));
        levels3.add(new Level(3, 18, getString(R.string.wl318),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 6));
        }}, getString(R.string.dl318)));
        levels3.add(new Level(3, 19, getString(R.string.wl319),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithStringValue(7, getString(R.string.task319letter)));
            // Level 9 and level 19 are the only levels in this pack with a boolean-valued task;
            // this one also carries a number.
            add(getTaskWithIntegerBoleanValue(6, 3, true));
        }}, getString(R.string.dl319)));
        // Same constructor form as packs 1 and 2, with this pack's id, numbers and name resource.
        LevelPack levelPack = new LevelPack(3,
                5, getString(R.string.lp3),
                levels3, 80, false);
        // Same merge rules as the other packs; the level ids 0 to 19 above must not change, or
        // saved results land on other levels.
        if (levelPack3 != null) {
            for (Level savedLevel : levelPack3.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            if (levelPack3.getIsPayed() != null) levelPack.setIsPayed(levelPack3.getIsPayed());
            if (levelPack3.getOpened() != null) levelPack.setOpened(levelPack3.getOpened());
        }
        // Written back every time, even when nothing was saved before, so from the first onStart
        // on every pack has a stored copy.
        Hawk.put("LEVEL_PACK3", levelPack);
        return levelPack;
    }

    /**
     * Builds pack 4 with twenty levels, ids 0 to 19, mixing tasks 14 and 18 with number targets
     * and keeping the same id-equals-position rule.
     */
    private LevelPack getLevelPack4_ru(LevelPack levelPack4) {
        List<Level> levels4 = new ArrayList<>();
        levels4.add(new Level(4, 0, getString(R.string.wl40),
                10, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 5));
            add(getTaskWithIntegerValue(2, 14));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl40)));

        levels4.add(new Level(4, 1, getString(R.string.wl41),
                11, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(2, 17));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl41)));
        levels4.add(new Level(4, 2, getString(R.string.wl42),
                12, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 7));
            // Tasks built without a value take only the template's id and condition.
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(2, 19));
        }}, getString(R.string.dl42)));
        levels4.add(new Level(4, 3, getString(R.string.wl43),
                12, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 21));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl43)));
        levels4.add(new Level(4, 4, getString(R.string.wl44),
                13, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 8));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl44)));
        levels4.add(new Level(4, 5, getString(R.string.wl45),
                14, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 10));
            add(getTaskWithIntegerValue(2, 25));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl45)));
        levels4.add(new Level(4, 6, getString(R.string.wl46),
                15, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 11));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(18));
        }}, getString(R.string.dl46)));
        levels4.add(new Level(4, 7, getString(R.string.wl47),
                16, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(2, 28));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl47)));
        levels4.add(new Level(4, 8, getString(R.string.wl48),
                17, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(18));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl48)));
        levels4.add(new Level(4, 9, getString(R.string.wl49),
                18, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(4, 6));
            add(getTaskWithStringBoleanValue(16, getString(R.string.task49), true));
        }}, getString(R.string.dl49)));
        levels4.add(new Level(4, 10, getString(R.string.wl410),
                19, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 16));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl410)));
        levels4.add(new Level(4, 11, getString(R.string.wl411),
                20, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl411)));
        levels4.add(new Level(4, 12, getString(R.string.wl412),
                21, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 19));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(2, 38));
        }}, getString(R.string.dl412)));
        levels4.add(new Level(4, 13, getString(R.string.wl413),
                22, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(2, 40));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl413)));

        levels4.add(new Level(4, 14, getString(R.string.wl414),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 21));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl414)));
        levels4.add(new Level(4, 15, getString(R.string.wl415),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 22));
            add(getTaskWithIntegerValue(2, 43));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl415)));
        levels4.add(new Level(4, 16, getString(R.string.wl416),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 23));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(18));
        }}, getString(R.string.dl416)));
        levels4.add(new Level(4, 17, getString(R.string.wl417),
                26, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(2, 46));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl417)));
        levels4.add(new Level(4, 18, getString(R.string.wl418),
                27, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(18));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl418)));
        levels4.add(new Level(4, 19, getString(R.string.wl419),
                28, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(14));
            add(getTaskWithoutValue(18));
            // Level 9 and level 19 are the only levels in this pack with a boolean-valued task.
            add(getTaskWithIntegerBoleanValue(15, 15, true));
        }}, getString(R.string.dl419)));

        // Same six-argument constructor form as packs 1 to 3.
        LevelPack levelPack = new LevelPack(4, 6,
                getString(R.string.lp4), levels4, 120, false);

        // Merge as in the earlier packs; a saved copy whose levels have no isRight value
        // contributes only its flags.
        if (levelPack4 != null) {
            for (Level savedLevel : levelPack4.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            if (levelPack4.getIsPayed() != null) levelPack.setIsPayed(levelPack4.getIsPayed());
            if (levelPack4.getOpened() != null) levelPack.setOpened(levelPack4.getOpened());
        }
        // Saved under LEVEL_PACK4, the key initLevelPacksNew reads for index 4.
        Hawk.put("LEVEL_PACK4", levelPack);
        return levelPack;
    }

    /**
     * Builds pack 5 with thirty levels, ids 0 to 29. Packs 5 and 6 are the ones built with true as
     * the last constructor argument, and none of their tasks carries a boolean value.
     */
    private LevelPack getLevelPack5_ru(LevelPack levelPack5) {
        List<Level> levels5 = new ArrayList<>();
        // Pack id 5 and level ids 0 to 29 must stay equal to this builder and to each level's
        // position in levels5 for the merge to line up.
        levels5.add(new Level(5, 0, getString(R.string.wl50),
                10, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 45));
            add(getTaskWithStringValue(7, getString(R.string.task50letter)));
            add(getTaskWithIntegerValue(9, 50));
        }}, getString(R.string.dl50)));

        levels5.add(new Level(5, 1, getString(R.string.wl51),
                11, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl51)));
        levels5.add(new Level(5, 2, getString(R.string.wl52),
                12, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(3, 3));
            add(getTaskWithStringValue(16, getString(R.string.task52)));
            add(getTaskWithIntegerValue(2, 19));
        }}, getString(R.string.dl52)));

        levels5.add(new Level(5, 3, getString(R.string.wl53),
                12, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            // Same direct task 11 form as in pack 2, here with this level's letter resource.
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task53letter)));
            add(getTaskWithIntegerValue(9, 38));
        }}, getString(R.string.dl53)));
        levels5.add(new Level(5, 4, getString(R.string.wl54),
                13, 11, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task54)));
            add(getTaskWithIntegerValue(3, 4));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl54)));
        levels5.add(new Level(5, 5, getString(R.string.wl55),
                14, 11, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithIntegerValue(4, 5));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl55)));
        levels5.add(new Level(5, 6, getString(R.string.wl56),
                15, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(3, 5));
            add(getTaskWithStringValue(7, getString(R.string.task56letter)));
            add(getTaskWithoutValue(18));
        }}, getString(R.string.dl56)));
        levels5.add(new Level(5, 7, getString(R.string.wl57),
                16, 11, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task57)));
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl57)));
        levels5.add(new Level(5, 8, getString(R.string.wl58),
                17, 11, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 84));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl58)));

        levels5.add(new Level(5, 9, getString(R.string.wl59),
                17, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(7, getString(R.string.task59letter)));
            add(getTaskWithIntegerValue(9, 39));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl59)));
        levels5.add(new Level(5, 10, getString(R.string.wl510),
                18, 12, new ArrayList<Task>() {{
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task510letter)));
            add(getTaskWithIntegerValue(3, 5));
            add(getTaskWithoutValue(5));
        }}, getString(R.string.dl510)));
        levels5.add(new Level(5, 11, getString(R.string.wl511),
                18, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(17));
            add(getTaskWithIntegerValue(9, 40));
        }}, getString(R.string.dl511)));
        levels5.add(new Level(5, 12, getString(R.string.wl512),
                18, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task512)));
            add(getTaskWithIntegerValue(3, 5));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl512)));

        levels5.add(new Level(5, 13, getString(R.string.wl513),
                19, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task513letter)));
            add(getTaskWithIntegerValue(9, 42));
        }}, getString(R.string.dl513)));
        levels5.add(new Level(5, 14, getString(R.string.wl514),
                19, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task514)));
            add(getTaskWithoutValue(10));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl514)));
        levels5.add(new Level(5, 15, getString(R.string.wl515),
                19, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(4, 6));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl515)));
        levels5.add(new Level(5, 16, getString(R.string.wl516),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(3, 7));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task516letter)));
            add(getTaskWithIntegerValue(8, 100));
        }}, getString(R.string.dl516)));
        levels5.add(new Level(5, 17, getString(R.string.wl517),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task517)));
            add(getTaskWithoutValue(14));
            add(getTaskWithStringValue(7, getString(R.string.task517letter)));
        }}, getString(R.string.dl517)));
        levels5.add(new Level(5, 18, getString(R.string.wl518),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 115));
            add(getTaskWithoutValue(17));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl518)));
        levels5.add(new Level(5, 19, getString(R.string.wl519),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 43));
            add(getTaskWithoutValue(5));
            add(getTaskWithStringValue(7, getString(R.string.task519letter)));
        }}, getString(R.string.dl519)));
        levels5.add(new Level(5, 20, getString(R.string.wl520),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(14));
            add(getTaskWithoutValue(13));
            add(getTaskWithIntegerValue(3, 6));
        }}, getString(R.string.dl520)));
        levels5.add(new Level(5, 21, getString(R.string.wl521),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 50));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl521)));
        levels5.add(new Level(5, 22, getString(R.string.wl522),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task522)));
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(6, 4));
        }}, getString(R.string.dl522)));
        levels5.add(new Level(5, 23, getString(R.string.wl523),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(6, 2));
            add(getTaskWithoutValue(17));
        }}, getString(R.string.dl523)));
        levels5.add(new Level(5, 24, getString(R.string.wl524),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task524)));
            add(getTaskWithoutValue(13));
            add(getTaskWithIntegerValue(9, 45));
        }}, getString(R.string.dl524)));
        levels5.add(new Level(5, 25, getString(R.string.wl525),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(18));
            add(getTaskWithStringValue(7, getString(R.string.task525letter)));
            add(getTaskWithIntegerValue(3, 6));
        }}, getString(R.string.dl525)));
        levels5.add(new Level(5, 26, getString(R.string.wl526),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(9, 50));
            add(getTaskWithIntegerValue(8, 150));
        }}, getString(R.string.dl526)));
        levels5.add(new Level(5, 27, getString(R.string.wl527),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task527)));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(6, 5));
        }}, getString(R.string.dl527)));
        levels5.add(new Level(5, 28, getString(R.string.wl528),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 175));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl528)));

        levels5.add(new Level(5, 29, getString(R.string.wl529),
                30, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(4, 7));
        }}, getString(R.string.dl529)));

        // Thirty levels at three tasks each give this pack up to 90 stars in the onStart count.
        LevelPack levelPack = new LevelPack(5,
                7, getString(R.string.lp5),
                levels5, 4, true);
        // Levels are merged as in packs 0 to 4; only the paid flag handling below differs.
        if (levelPack5 != null) {
            for (Level savedLevel : levelPack5.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    // A saved level id of 30 or more would fall outside this pack's list.
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            // Packs 5 and 6 set isPayed to false when the saved copy has none, so a copy saved
            // after a merge never carries a null paid flag (the first build, with no saved copy,
            // leaves it null). Packs 0 to 4 keep whatever the constructor set.
            if (levelPack5.getIsPayed() != null) levelPack.setIsPayed(levelPack5.getIsPayed());
            else levelPack.setIsPayed(false);
            // The opened value is copied as is, the same as in packs 1 to 4.
            if (levelPack5.getOpened() != null) levelPack.setOpened(levelPack5.getOpened());
        }
        // Saved under LEVEL_PACK5; the pro branch of the tap handler writes to the same key after
        // a purchase, so the paid flag reaches the next merge.
        Hawk.put("LEVEL_PACK5", levelPack);
        return levelPack;
    }

    /**
     * Copies the id and condition of TASKS[index] into a new Task and adds a text value. A new
     * object is built per level, so setting the done flag on one level's task leaves every other
     * level and the template untouched.
     */
    private Task getTaskWithStringValue(int index, String string) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition(), string);
    }


    /**
     * Same copy as above with a text and a boolean value.
     */
    private Task getTaskWithStringBoleanValue(int index, String string, boolean aBoolean) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition(), string, aBoolean);
    }

    /**
     * Same copy with a number value, the most common form in the pack definitions.
     */
    private Task getTaskWithIntegerValue(int index, int integer) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition(), integer);
    }

    /**
     * Same copy with a number and a boolean value; in this file it is used only for the last level
     * of packs 2 to 4.
     */
    private Task getTaskWithIntegerBoleanValue(int index, int integer, boolean aBoolean) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition(), integer, aBoolean);
    }

    /**
     * Same copy with no value; only the template's id and condition are passed.
     */
    private Task getTaskWithoutValue(int index) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition());
    }

    /**
     * Same copy with only a boolean value; in this file it is used only in packs 1 and 3.
     */
    private Task getTaskWithBoleanValue(int index, boolean aBoolean) {
        return new Task(TASKS.get(index).getId(), TASKS.get(index).getCondition(), aBoolean);
    }

    /**
     * Builds pack 6 with thirty levels, ids 0 to 29, then applies the same merge as pack 5,
     * including defaulting a missing saved paid flag to false.
     */
    private LevelPack getLevelPack6_ru(LevelPack levelPack6) {
        List<Level> levels6 = new ArrayList<>();
        // Pack id 6 and level ids 0 to 29 must match this builder and each level's position in
        // levels6.
        levels6.add(new Level(6, 0, getString(R.string.wl60),
                10, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task60)));
            add(getTaskWithoutValue(18));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl60)));

        levels6.add(new Level(6, 1, getString(R.string.wl61),
                11, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(17));
            add(getTaskWithIntegerValue(9, 52));
        }}, getString(R.string.dl61)));
        levels6.add(new Level(6, 2, getString(R.string.wl62),
                12, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl62)));

        levels6.add(new Level(6, 3, getString(R.string.wl63),
                12, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 80));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl63)));
        levels6.add(new Level(6, 4, getString(R.string.wl64),
                13, 12, new ArrayList<Task>() {{
            // Direct task 11 form with the level's letter resource, equal in effect to
            // getTaskWithStringValue(11, ...).
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task64letter)));
            add(getTaskWithIntegerValue(4, 5));
            add(getTaskWithoutValue(5));
        }}, getString(R.string.dl64)));
        levels6.add(new Level(6, 5, getString(R.string.wl65),
                14, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task65)));
            add(getTaskWithoutValue(14));
            add(getTaskWithIntegerValue(6, 5));
        }}, getString(R.string.dl65)));
        levels6.add(new Level(6, 6, getString(R.string.wl66),
                14, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(7, getString(R.string.task66letter)));
            add(getTaskWithIntegerValue(9, 39));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl66)));
        levels6.add(new Level(6, 7, getString(R.string.wl67),
                15, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(9, 50));
            add(getTaskWithIntegerValue(8, 95));
        }}, getString(R.string.dl67)));
        levels6.add(new Level(6, 8, getString(R.string.wl68),
                15, 12, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 100));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl68)));

        levels6.add(new Level(6, 9, getString(R.string.wl69),
                15, 12, new ArrayList<Task>() {{
            add(getTaskWithoutValue(18));
            add(getTaskWithStringValue(7, getString(R.string.task69letter)));
            add(getTaskWithIntegerValue(4, 4));
        }}, getString(R.string.dl69)));
        levels6.add(new Level(6, 10, getString(R.string.wl610),
                16, 12, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task610)));
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl610)));
        levels6.add(new Level(6, 11, getString(R.string.wl611),
                16, 13, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task611)));
            add(getTaskWithoutValue(13));
            add(getTaskWithIntegerValue(9, 41));
        }}, getString(R.string.dl611)));
        levels6.add(new Level(6, 12, getString(R.string.wl612),
                17, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithStringValue(7, getString(R.string.task612letter)));
            add(getTaskWithoutValue(18));
        }}, getString(R.string.dl612)));
        levels6.add(new Level(6, 13, getString(R.string.wl613),
                17, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(6, 2));
            add(getTaskWithoutValue(17));
        }}, getString(R.string.dl613)));
        levels6.add(new Level(6, 14, getString(R.string.wl614),
                18, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(17));
            add(getTaskWithIntegerValue(4, 4));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl614)));
        levels6.add(new Level(6, 15, getString(R.string.wl615),
                18, 13, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task615)));
            add(getTaskWithoutValue(18));
            add(getTaskWithIntegerValue(6, 6));
        }}, getString(R.string.dl615)));
        levels6.add(new Level(6, 16, getString(R.string.wl616),
                19, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task616letter)));
            add(getTaskWithIntegerValue(9, 38));
        }}, getString(R.string.dl616)));
        levels6.add(new Level(6, 17, getString(R.string.wl617),
                19, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 43));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(10));
        }}, getString(R.string.dl617)));

        levels6.add(new Level(6, 18, getString(R.string.wl618),
                20, 13, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task618)));
            add(getTaskWithoutValue(10));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl618)));
        levels6.add(new Level(6, 19, getString(R.string.wl619),
                21, 13, new ArrayList<Task>() {{
            add(getTaskWithoutValue(14));
            add(getTaskWithoutValue(13));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl619)));
        levels6.add(new Level(6, 20, getString(R.string.wl620),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(1, 16));
            add(getTaskWithoutValue(5));
            add(getTaskWithIntegerValue(9, 45));
        }}, getString(R.string.dl620)));
        levels6.add(new Level(6, 21, getString(R.string.wl621),
                22, 13, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(9, 46));
            add(getTaskWithoutValue(5));
            add(getTaskWithStringValue(7, getString(R.string.task621letter)));
        }}, getString(R.string.dl621)));
        levels6.add(new Level(6, 22, getString(R.string.wl622),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(12));
            add(getTaskWithoutValue(14));
        }}, getString(R.string.dl622)));
        levels6.add(new Level(6, 23, getString(R.string.wl623),
                23, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 165));
            add(getTaskWithoutValue(17));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl623)));
        levels6.add(new Level(6, 24, getString(R.string.wl624),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task624letter)));
            add(getTaskWithIntegerValue(9, 42));
        }}, getString(R.string.dl624)));

        levels6.add(new Level(6, 25, getString(R.string.wl625),
                24, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(4, 5));
            add(getTaskWithoutValue(5));
            add(getTaskWithoutValue(13));
        }}, getString(R.string.dl625)));
        levels6.add(new Level(6, 26, getString(R.string.wl626),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task626)));
            add(getTaskWithoutValue(10));
            add(getTaskWithIntegerValue(4, 5));
        }}, getString(R.string.dl626)));
        levels6.add(new Level(6, 27, getString(R.string.wl627),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithoutValue(5));
            add(new Task(TASKS.get(11).getId(), TASKS.get(11).getCondition(), getString(R.string.task627letter)));
            add(getTaskWithIntegerValue(8, 170));
        }}, getString(R.string.dl627)));
        levels6.add(new Level(6, 28, getString(R.string.wl628),
                25, 14, new ArrayList<Task>() {{
            add(getTaskWithIntegerValue(8, 179));
            add(getTaskWithStringValue(7, getString(R.string.task628letter)));
            add(getTaskWithIntegerValue(9, 38));
        }}, getString(R.string.dl628)));
        levels6.add(new Level(6, 29, getString(R.string.wl629),
                30, 14, new ArrayList<Task>() {{
            add(getTaskWithStringValue(16, getString(R.string.task629)));
            add(getTaskWithoutValue(14));
            add(getTaskWithStringValue(7, getString(R.string.task629letter)));
        }}, getString(R.string.dl629)));


        // The second pack built with true as the last constructor argument; thirty levels give it
        // up to 90 stars in the onStart count.
        LevelPack levelPack = new LevelPack(6,
                8, getString(R.string.lp6),
                levels6, 5, true);
        // Level and task results merge by id and by position as in the other packs.
        if (levelPack6 != null) {
            for (Level savedLevel : levelPack6.getLevels()) {
                if (savedLevel.getIsRight() != null) {
                    Level level = levelPack.getLevels().get(savedLevel.getId());
                    level.setIsRight(savedLevel.getIsRight());
                    Integer i = 0;
                    for (Task task : savedLevel.getTasks()) {
                        if (task.getIsDone() != null)
                            level.getTasks().get(i).setIsDone(task.getIsDone());
                        i++;
                    }
                }
            }
            // A missing saved paid flag becomes false, as in pack 5.
            if (levelPack6.getIsPayed() != null) levelPack.setIsPayed(levelPack6.getIsPayed());
            else levelPack.setIsPayed(false);
            // The opened value is copied as is.
            if (levelPack6.getOpened() != null) levelPack.setOpened(levelPack6.getOpened());
        }
        // Saved under LEVEL_PACK6, the key read at index 6 and written by the pro branch after a
        // purchase of this pack.
        Hawk.put("LEVEL_PACK6", levelPack);
        return levelPack;
    }
    /**
     * Only defers to the base class; nothing is saved here, since every change is written to Hawk
     * when it happens.
     */
    @Override
    protected void onStop() {

        super.onStop();
    }



    /**
     * Restarts the activity when the language stored in Hawk differs from the one read in
     * onCreate, so all texts and rebuilt packs take on the new language. The null check covers a
     * resume before currentLocale was set.
     */
    @Override
    protected void onResume() {
        if (currentLocale != null) if (!currentLocale.equals(Hawk.get("LANG","ru")))
        {
            // recreate does not return early; the service start below and super.onResume still run
            // for this instance.
            recreate();
        }
        // Sends PlayService a play request on every resume; onPause sends the matching pause
        // request, so the sound follows this screen's visibility.
        startService(new Intent(this, PlayService.class).putExtra("play", true));
        super.onResume();
    }


    /**
     * Paired with onResume: leaving the foreground sends PlayService a pause request before the
     * base class pauses.
     */
    @Override
    protected void onPause() {
        startService(new Intent(this, PlayService.class).putExtra("pause", true));
        super.onPause();
    }




    /**
     * Handles both the system back key and the on-screen back arrow.
     */
    @Override
    public void onBackPressed() {
        // The dialog extra marks an arrival from a flow that expects a return to GameActivity3
        // instead of the previous screen; it defaults to false.
        boolean isDialog = getIntent().getBooleanExtra("dialog",false);
        // GameActivity3 is started first, then super.onBackPressed finishes this activity, so the
        // user lands on GameActivity3.
        if(isDialog) startActivity(new Intent(LevelPackActivity.this, GameActivity3.class));
        super.onBackPressed();
    }


}
