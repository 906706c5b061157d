/*
 * Shows one level pack as a four-column grid and decides on each tap whether a level starts, can
 * be bought or stays locked. The tapped level's game Intent is built in advance and kept in the
 * intent field; it is launched only later, by openLevel or by an EventConfirm, so that field is
 * state shared between the tap handler, the dialogs and the event bus. The pack is reloaded from
 * Hawk on each onStart, and the bus registration lasts from onStart to onStop.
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.calnelor.shapeupwords.Data.LEVEL_PACK_PICTURES;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventConfirm;
import ru.calnelor.shapeupwords.Events.EventIDLevel;
import ru.calnelor.shapeupwords.Interface.DialogBuyLevel;
import ru.calnelor.shapeupwords.Interface.DialogLevelStart;
import ru.calnelor.shapeupwords.Recycler.ListLevelsAdapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

public class LevelsActivity extends AppCompatActivity {

    RecyclerView lvMain;
    ListLevelsAdapter listLevelsAdapter;
    LevelPack levelPack;
    TextView name, coins, keys, lp_name;
    DialogFragment dialogLevelStart;
    /**
     * The store button also assigns this, so whatever was assigned last is what a confirm event or
     * openLevel launches.
     */
    Intent intent;
    String currentLocale;
    Integer gameMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Remembered so that onResume can recreate the screen when the stored language differs.
        currentLocale = Hawk.get("LANG","ru");
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());
        ImageView add = findViewById(R.id.add);
        add.setOnClickListener(view -> {
            intent = new Intent(this, StoreActivityNew.class);
            startActivity(intent);
        });
        // Requires a USER entry to have been stored in Hawk earlier.
        User user = Hawk.get("USER");
        name = findViewById(R.id.name);
        name.setText(user.getUsername());
        coins = findViewById(R.id.coins);
        coins.setText(user.getCoins().toString());
        keys = findViewById(R.id.keys);
        keys.setText(user.getKeys().toString());

        // The pack from the Intent supplies only the id and the name here; onStart replaces it
        // with the copy stored under that id.
        levelPack = getIntent().getParcelableExtra("levelPack");
        gameMode	= getIntent().getIntExtra("gameMode", 0);
        // A recreated screen keeps the level that a dialog shown again will start.
        if (savedInstanceState != null) intent = savedInstanceState.getParcelable("intent");
        lp_name = findViewById(R.id.level_pack_name);
        lp_name.setText(levelPack.getName());

        lvMain = findViewById(R.id.lv_main);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        lvMain.addOnItemTouchListener(new RecyclerClickListener(this) {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // A level opens directly when it is the first one or the previous one has been played
                if (position == 0 || levelPack.getLevels().get(position-1).getIsRight() != null) {
                    intent = new Intent(getApplicationContext(), GameActivity3.class);
                    intent.putExtra("level", levelPack.getLevels().get(position));
                    intent.putExtra("gameMode", gameMode);
                    dialogLevelStart = DialogLevelStart.newInstance(levelPack.getLevels().get(position).getTasks(), levelPack.getLevels().get(position), levelPack.getId());
                    dialogLevelStart.show(getSupportFragmentManager(), "1");
                } else {
                    // Example: tapping position 5 when level 4 is unplayed but level 3 was played
                    // offers level 4 for sale, priced 1000 when the tapped level's third task has
                    // a key and 500 otherwise. Anything further back, or position 1 with level 0
                    // unplayed, only plays the error sound.
                    if (position > 1 && levelPack.getLevels().get(position - 2).getIsRight() != null) {
                        DialogBuyLevel.newInstance(position - 1, levelPack.getLevels().get(position).getTasks().get(2).getIsKey() != null ? 1000 : 500).show(getSupportFragmentManager(), "DialogMenuSettings");
                        // The posted id is the tapped position, so onEventStartLevel prepares the
                        // Intent for the tapped level, not for the one on sale; with EventBus's
                        // default posting mode this runs synchronously.
                        EventBus.getDefault().post(new EventIDLevel(position));
                    } else {
                        Sound.getInstance().playSound(Sound.ERROR);
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        lvMain.setLayoutManager(gridLayoutManager);
        listLevelsAdapter = new ListLevelsAdapter(levelPack.getLevels());
        lvMain.setAdapter(listLevelsAdapter);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(LevelsActivity.this);
        super.onStop();
    }

    /**
     * Gives the level at position a non-null result, persists the pack, redraws the grid and the
     * coin count, then launches the prepared Intent. With level 4 set, a tap on position 5 now
     * passes the open check.
     */
    public void openLevel(int position) {
        levelPack.getLevels().get(position).setIsRight(false);
        Hawk.put("LEVEL_PACK" + levelPack.getId().toString(), levelPack);
        listLevelsAdapter = new ListLevelsAdapter(levelPack.getLevels());
        lvMain.setAdapter(listLevelsAdapter);
        // Read again from storage rather than from the User loaded in onCreate, so a balance saved
        // since then is shown.
        coins.setText(((User) Hawk.get("USER")).getCoins().toString());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        View v = findViewById(R.id.avatar);
        v.startAnimation(AnimatorController.getAnimationRotate(LevelsActivity.this));
        keys.setText(((User) Hawk.get("USER")).getKeys().toString());
        // Loads the persisted copy so that progress stored while the screen was away is shown; the
        // pack must already be stored under its id, otherwise levelPack becomes null.
        levelPack = Hawk.get("LEVEL_PACK" + levelPack.getId().toString());
        listLevelsAdapter = new ListLevelsAdapter(levelPack.getLevels());
        lvMain.setAdapter(listLevelsAdapter);
        // Paired with the unregister in onStop; EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
    }


    /**
     * Delivered on the main thread and launches whatever Intent was last assigned to intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLevel(EventConfirm eventConfirm) {
        startActivity(intent);
    }

    /**
     * Linear search over the enum values; it returns null when no entry has that id.
     */
    private Integer getLevelPackPicture(Integer id) {
        for (LEVEL_PACK_PICTURES l : LEVEL_PACK_PICTURES.values())
            if (l.getId().equals(id))
                return  l.getDrawable();
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onResume() {
        // The recreated activity picks up the new language through attachBaseContext.
        if(currentLocale!=null &&
                !currentLocale.equals(Hawk.get("LANG","ru"))) {
            recreate();
        }
        User user = Hawk.get("USER");
        coins.setText(user.getCoins().toString());
        // Asks the music service to play; onPause sends the matching pause extra.
        Intent serviceIntent = new Intent(LevelsActivity.this, PlayService.class).putExtra("play", true);
        startService(serviceIntent);
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a prepared level Intent survives recreation, for
        // example after a language change.
        outState.putParcelable("intent", intent);
    }

    @Override
    protected void onPause() {
        Intent serviceIntent = new Intent(LevelsActivity.this, PlayService.class).putExtra("pause", true);
        startService(serviceIntent);
        super.onPause();
    }

    @Subscribe
    public void onEventStartLevel(EventIDLevel eventIDLevel){
        intent = new Intent(getApplicationContext(), GameActivity3.class);
        intent.putExtra("level", levelPack.getLevels().get(eventIDLevel.getIDLevel()));
        intent.putExtra("gameMode", gameMode);
    }
}
