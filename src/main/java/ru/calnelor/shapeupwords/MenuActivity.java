/*
 * Runs the main menu screen. On creation it applies the stored language, asks Google Play for a
 * flexible update, shows the animated logo and fills in the name, coins and keys of the stored
 * user. Each start registers the activity on EventBus, slides the menu buttons in and rebuilds the
 * achievement table in Hawk from stored counters. Bus events refresh the coin and key labels,
 * restart the menu as a fresh task, or wipe progress in a background task that leaves a zeroed
 * user, default flags and the word lists. Word lists are fetched from Firebase Realtime Database
 * when the remote count is larger than the local one.
 */
package ru.calnelor.shapeupwords;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventConfirm;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.Events.EventRestart;
import ru.calnelor.shapeupwords.Interface.DialogMenuGift;
import ru.calnelor.shapeupwords.Interface.DialogMenuSettings;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;

public class MenuActivity extends AppCompatActivity {

    /**
     * Coin and key labels are set in onStart and onEventRefreshCoins, and set to zero by
     * removeProgress before the stored data is wiped.
     */
    private TextView coins;
    private TextView keys;
    /**
     * Shared by the click handlers and onEventRestart; each one builds a new Intent before using
     * it.
     */
    private Intent intent;
    ImageView gift;
    RoundedImageView rImage;
    ImageView volume;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Cancelled in onPause only when it has been set.
     */
    private CountDownTimer timer;

    /**
     * Holds the progress summary built by checkOnObtainLevels during onCreate.
     */
    String text;
    String title;
    String from;
    String where;
    /**
     * Language captured in onCreate; onResume compares it with the stored LANG to decide whether
     * the screen must be recreated.
     */
    String currentLocale;

    public List<String> TEMP_DICTIONARY;
    public JSONArray WORDS_ON_LETTER;
    public JSONArray WORDS_ON_LETTER2;
    public Map RU_DICTIONARY;
    public Map EN_DICTIONARY;


    Context mainContext;

    /**
     * One dialog instance is shown by the settings button and dismissed by removeProgress before
     * the progress overlay appears.
     */
    private DialogMenuSettings dialogMenuSettings = DialogMenuSettings.newInstance();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper so resources resolve in the stored language
        // before any view is inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Falls back to "ru" when no LANG is stored, the same default that onResume compares
        // against.
        currentLocale = Hawk.get("LANG","ru");
        setContentView(R.layout.activity_menu);
        // The update check is asynchronous; its result arrives later in the success listener.
        checkForUpdate();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainContext = this;
        gift = findViewById(R.id.gift);

        ImageView logo = findViewById(R.id.logo);
        Picasso.with(this)
                .load(R.drawable.logotip)
                .fit()
                .into(logo);

        Animation animation = AnimatorController.getAnimationLoopLogo(this);
        logo.startAnimation(animation);


        ImageView add = findViewById(R.id.add);
        add.setOnClickListener(view -> {
            intent = new Intent(this, StoreActivityNew.class);
            startActivity(intent);
        });
        ImageView dialog = findViewById(R.id.dialog);

        TextView name = findViewById(R.id.name);

        coins = findViewById(R.id.coins);
        keys = findViewById(R.id.keys);
        text = checkOnObtainLevels();

        // Requires a User to be stored under USER before this activity is created, because its
        // username is read at once.
        User mUser = Hawk.get("USER");
        name.setText(mUser.getUsername());
    }

    public void refreshLocale() {
        // Uses the stored language, or the device language when none is stored.
        Dictionary dictionary = new Dictionary(Hawk.get("LANG", Locale.getDefault().getLanguage()), this);

        // Both loads only register Firebase listeners and return at once, so recreate below runs
        // before any download finishes and the new lists land in Hawk later.
        loadPopularWords(dictionary);
        loadWords(dictionary);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Sets the dictionary locale on the current resources so the recreated activity inflates
        // with it.
        conf.setLocale(new Locale(dictionary.locale.toLowerCase()));
        res.updateConfiguration(conf, dm);
        recreate();
    }

    public void loadPopularWords(Dictionary dictionary) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("words");
        // Reads only the remote word count first, so the full list is downloaded only when it is
        // larger than the local one.
        mDatabase.child("popular words/" + dictionary.locale.toLowerCase(Locale.ROOT) + "/count").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The difference decides the download: a remote count of 1200 against 1150
                        // stored gives 50, so the list is fetched; an equal or smaller remote
                        // count skips it. The cast relies on Firebase returning whole numbers as
                        // Long.
                        if ((long) dataSnapshot.getValue() - dictionary.getPopularWordsCount() > 0) {
                            FirebaseDatabase.getInstance().getReference("words").child("popular words/" + dictionary.locale.toLowerCase(Locale.ROOT) + "/words").addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // A "ru" dictionary stores under RU_POPULAR_WORDS, the
                                            // same key pattern that removeProgress writes.
                                            Hawk.put(dictionary.locale.toUpperCase(Locale.ROOT) + "_POPULAR_WORDS", snapshot.getValue());
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    public void loadWords(Dictionary dictionary) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("words");
        // Same two-step check as loadPopularWords, applied to the full dictionary node instead of
        // the popular words.
        mDatabase.child("dictionary/" + dictionary.locale.toLowerCase(Locale.ROOT) + "/count").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if ((long) snapshot.getValue() - dictionary.getWordsCount() > 0) {
                            FirebaseDatabase.getInstance().getReference("words").child("dictionary/" + dictionary.locale.toLowerCase(Locale.ROOT) + "/words").addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // A "ru" dictionary stores under RU_DICTIONARY, the
                                            // key removeProgress restores after a wipe.
                                            Hawk.put(dictionary.locale.toUpperCase(Locale.ROOT) + "_DICTIONARY", snapshot.getValue());
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Builds seven achievements, ids 0 to 6. Each one takes a counter read from Hawk and a ladder
     * of levels, and each ladder entry repeats the achievement id and a level index counting up
     * from 0, followed by two numbers that grow along the ladder. The current level of each
     * achievement is carried over from the saved list, and the result replaces the saved list.
     */
    private void initAttainments() {
        List<Attainment> attainments = new ArrayList<>();
        // The counter for id 0 is coins held plus coins spent, for example 150 held and 200 spent
        // gives 350.
        attainments.add(new Attainment(0, ((User) Hawk.get("USER")).getCoins() + Hawk.get("COUNT_COINS_SPENT", 0), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(0, 0, 300, 20));
            add(new AttainmentLevels(0, 1, 500, 35));
            add(new AttainmentLevels(0, 2, 800, 65));
            add(new AttainmentLevels(0, 3, 1000, 90));
            add(new AttainmentLevels(0, 4, 2000, 120));
            add(new AttainmentLevels(0, 5, 3000, 150));
            add(new AttainmentLevels(0, 6, 4000, 180));
            add(new AttainmentLevels(0, 7, 5000, 250));
            add(new AttainmentLevels(0, 8, 7500, 300));
            add(new AttainmentLevels(0, 9, 12500, 450));
            add(new AttainmentLevels(0, 10, 20000, 600));
            add(new AttainmentLevels(0, 11, 35000, 800));
            add(new AttainmentLevels(0, 12, 50000, 1000));
            add(new AttainmentLevels(0, 13, 100000, 1200));
            add(new AttainmentLevels(0, 14, 190000, 1800));
            add(new AttainmentLevels(0, 15, 285000, 2500));
            add(new AttainmentLevels(0, 16, 600000, 3000));
            add(new AttainmentLevels(0, 17, 1000000, 3000));
        }}));
        // Id 1 counts only coins spent, which defaults to 0.
        attainments.add(new Attainment(1, Hawk.get("COUNT_COINS_SPENT", 0), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(1, 0, 200, 24));
            add(new AttainmentLevels(1, 1, 350, 35));
            add(new AttainmentLevels(1, 2, 500, 55));
            add(new AttainmentLevels(1, 3, 800, 80));
            add(new AttainmentLevels(1, 4, 1000, 100));
            add(new AttainmentLevels(1, 5, 2000, 150));
            add(new AttainmentLevels(1, 6, 3000, 180));
            add(new AttainmentLevels(1, 7, 5000, 250));
            add(new AttainmentLevels(1, 8, 7500, 300));
            add(new AttainmentLevels(1, 9, 12500, 450));
            add(new AttainmentLevels(1, 10, 20000, 550));
            add(new AttainmentLevels(1, 11, 35000, 800));
            add(new AttainmentLevels(1, 12, 50000, 1000));
            add(new AttainmentLevels(1, 13, 100000, 1500));
            add(new AttainmentLevels(1, 14, 190000, 2000));
            add(new AttainmentLevels(1, 15, 260000, 3000));
            add(new AttainmentLevels(1, 16, 500000, 3500));
        }}));
        // Id 2 counts words from COUNT_WORDS.
        attainments.add(new Attainment(2, Hawk.get("COUNT_WORDS", 0), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(2, 0, 6, 8));
            add(new AttainmentLevels(2, 1, 10, 12));
            add(new AttainmentLevels(2, 2, 30, 25));
            add(new AttainmentLevels(2, 3, 60, 50));
            add(new AttainmentLevels(2, 4, 90, 90));
            add(new AttainmentLevels(2, 5, 130, 150));
            add(new AttainmentLevels(2, 6, 200, 215));
            add(new AttainmentLevels(2, 7, 300, 285));
            add(new AttainmentLevels(2, 8, 460, 325));
            add(new AttainmentLevels(2, 9, 700, 500));
            add(new AttainmentLevels(2, 10, 1100, 750));
            add(new AttainmentLevels(2, 11, 1800, 1000));
            add(new AttainmentLevels(2, 12, 3500, 2000));
            add(new AttainmentLevels(2, 13, 5000, 2500));
            add(new AttainmentLevels(2, 14, 10000, 3000));
        }}));
        // Id 3 uses the length of the longest stored word; the empty-string default gives 0.
        attainments.add(new Attainment(3, Hawk.get("MAX_LENGTH_WORD", "").length(), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(3, 0, 5, 30));
            add(new AttainmentLevels(3, 1, 6, 100));
            add(new AttainmentLevels(3, 2, 7, 200));
            add(new AttainmentLevels(3, 3, 8, 350));
            add(new AttainmentLevels(3, 4, 9, 400));
            add(new AttainmentLevels(3, 5, 10, 500));
            add(new AttainmentLevels(3, 6, 11, 600));
            add(new AttainmentLevels(3, 7, 12, 800));
            add(new AttainmentLevels(3, 8, 13, 1000));
            add(new AttainmentLevels(3, 9, 14, 1200));
        }}));
        // Id 4 counts levels from COUNT_BEST_MARK_LEVELS.
        attainments.add(new Attainment(4, Hawk.get("COUNT_BEST_MARK_LEVELS", 0), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(4, 0, 3, 25));
            add(new AttainmentLevels(4, 1, 7, 50));
            add(new AttainmentLevels(4, 2, 13, 85));
            add(new AttainmentLevels(4, 3, 20, 120));
            add(new AttainmentLevels(4, 4, 32, 300));
            add(new AttainmentLevels(4, 5, 40, 500));
            add(new AttainmentLevels(4, 6, 60, 1000));
            add(new AttainmentLevels(4, 7, 90, 1800));
            add(new AttainmentLevels(4, 8, 120, 2500));
            add(new AttainmentLevels(4,9,150,50000));
        }}));
        // Id 5 counts hints from COUNT_USED_HINTS.
        attainments.add(new Attainment(5, Hawk.get("COUNT_USED_HINTS", 0), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(5, 0, 5, 18));
            add(new AttainmentLevels(5, 1, 10, 30));
            add(new AttainmentLevels(5, 2, 20, 55));
            add(new AttainmentLevels(5, 3, 35, 100));
            add(new AttainmentLevels(5, 4, 60, 250));
            add(new AttainmentLevels(5, 5, 100, 400));
            add(new AttainmentLevels(5, 6, 140, 600));
            add(new AttainmentLevels(5, 7, 200, 650));
            add(new AttainmentLevels(5, 8, 300, 750));
            add(new AttainmentLevels(5, 9, 500, 900));
            add(new AttainmentLevels(5, 10, 1000, 1000));
            add(new AttainmentLevels(5, 11, 2000, 1300));
            add(new AttainmentLevels(5, 12, 5000, 1500));
        }}));
        // Id 6 uses the size of the stored list of unique words; an absent list counts as 0.
        attainments.add(new Attainment(6, Hawk.get("COUNT_UNIQUE_WORDS", new ArrayList<String>()).size(), new ArrayList<AttainmentLevels>() {{
            add(new AttainmentLevels(6, 0, 6, 8));
            add(new AttainmentLevels(6, 1, 10, 12));
            add(new AttainmentLevels(6, 2, 30, 25));
            add(new AttainmentLevels(6, 3, 60, 50));
            add(new AttainmentLevels(6, 4, 90, 90));
            add(new AttainmentLevels(6, 5, 130, 150));
            add(new AttainmentLevels(6, 6, 200, 215));
            add(new AttainmentLevels(6, 7, 300, 285));
            add(new AttainmentLevels(6, 8, 460, 325));
            add(new AttainmentLevels(6, 9, 700, 500));
            add(new AttainmentLevels(6, 10, 1100, 750));
            add(new AttainmentLevels(6, 11, 1800, 1000));
            add(new AttainmentLevels(6, 12, 3500, 2000));
            add(new AttainmentLevels(6, 13, 5000, 2500));
            add(new AttainmentLevels(6, 14, 10000, 3000));
        }}));
        // Null when no list has been saved yet, as on a first run or after removeProgress clears
        // it.
        List<Attainment> savedAttainments = Hawk.get("ATTAINMENTS", null);
        // With nothing saved, every achievement starts at level 0.
        if (savedAttainments == null) {
            for (Attainment a : attainments) {
                a.setCurrentAttainmentLevel(0);
            }
        } else
            for (int i = 0; i < attainments.size(); i++) {
                // carry over the saved progress level of each attainment
                attainments.get(i).setCurrentAttainmentLevel(
                        (savedAttainments.size() > i) ? (savedAttainments.get(attainments.get(i).getId())).getCurrentAttainmentLevel() : 0
                );
            }
        // Runs on every onStart, so the stored list always holds counters as of the latest start.
        Hawk.put("ATTAINMENTS", attainments);
    }

    /**
     * Builds a text summary: coins and keys, then packs LEVEL_PACK0 onward. Each level is written
     * as its id with "(...)" when unresolved, or as its id with one "+" or "-" per task when
     * passed; levels whose getIsRight is false are left out. A passed level 3 whose tasks are done
     * and not done reads "3(+-)". If pack 0 is missing, the m1 string resource is returned
     * instead.
     */
    private String checkOnObtainLevels() {
        StringBuilder sb = new StringBuilder();
        sb.append("Coins: ").append(((User) Hawk.get("USER")).getCoins()).append("\n");
        sb.append("Keys: ").append(((User) Hawk.get("USER")).getKeys()).append("\n\n");

        // At most seven packs are read, and the loop stops at the first missing one.
        for (int i = 0; i < 7; i++) {
            if ((Hawk.get("LEVEL_PACK" + i)) == null) {
                if (i == 0)
                    return getString(R.string.m1);
                else
                    return sb.toString();
            }

            String levelName = "LEVEL_PACK" + i;
            LevelPack levelPack = Hawk.get(levelName);
            sb.append("\n").append(levelName).append(" (").append(levelPack.getName()).append(")").append("\n");
            for (Level level : levelPack.getLevels()) {

                if (level.getIsRight() == null) {
                    sb.append(level.getId().toString()).append("(...)").append(" ");
                } else if (level.getIsRight()) {
                    sb.append(level.getId().toString()).append("(");
                    for (Task t : level.getTasks()) {
                        // A task with null isDone is written as "-", the same as an unfinished
                        // one.
                        if (t.getIsDone() != null)
                            if (t.getIsDone())
                                sb.append("+");
                            else
                                sb.append("-");
                        else sb.append("-");
                    }
                    sb.append(")").append(" ");
                }
            }
        }

        return sb.toString();
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so each start registers exactly once;
        // EventBus throws when a subscriber is registered twice.
        EventBus.getDefault().register(this);
        User mUser = Hawk.get("USER");
        super.onStart();
        TextView levels = findViewById(R.id.levels);
        TextView store = findViewById(R.id.store);
        TextView stats = findViewById(R.id.stats);
        TextView settings = findViewById(R.id.settings);
        TextView exit = findViewById(R.id.exit);
        // The buttons alternate between left and right entry animations, and the last argument
        // rises 0, 150, 300, 350 and 500 across the five buttons.
        Animation a = AnimatorController.getAnimationFromLeft(this, 1000, 0);
        levels.startAnimation(a);

        levels.setOnClickListener(view -> {
            intent = new Intent(this, LevelPackActivity.class);
            startActivity(intent);
        });

        a = AnimatorController.getAnimationFromRight(this, 1000, 150);
        store.startAnimation(a);
        store.setOnClickListener(v -> {
            startActivity(new Intent(this, StoreActivityNew.class));
        });

        a = AnimatorController.getAnimationFromLeft(this, 1000, 300);
        stats.startAnimation(a);
        stats.setOnClickListener(view -> {
            startActivity(new Intent(this, StatisticActivity.class));
        });

        a = AnimatorController.getAnimationFromRight(this, 1000, 350);
        settings.startAnimation(a);//start menu settings
        // Shows the shared settings dialog under the tag "199".
        settings.setOnClickListener(view -> dialogMenuSettings.show(getSupportFragmentManager(), "199"));
        a = AnimatorController.getAnimationFromLeft(this, 1000, 500);
        exit.startAnimation(a);
        exit.setOnClickListener(v -> {
            finish();
        });

        // Coins and keys are reread on each start so that changes made on other screens show up
        // when the user returns.
        coins.setText(String.valueOf(mUser.getCoins()));
        keys.setText(String.valueOf(mUser.getKeys()));

        // Rebuilt on every start so counters changed during play are folded into the stored
        // achievements.
        initAttainments();

        // When GIFT_TIME is absent, the default is the current time, read before the second clock
        // call, so the difference is at most 0 and the gift animates. A stored time 60000 ms in
        // the future gives a positive difference, and the gift stays still.
        if ((Hawk.get("GIFT_TIME", System.currentTimeMillis()) - System.currentTimeMillis() <= 0)) {
            Animation animation = AnimatorController.getAnimationLoopGift(this);
            gift.startAnimation(animation);
        }
        // The gift dialog opens whether or not the animation is running.
        gift.setOnClickListener(view -> DialogMenuGift.newInstance().show(getSupportFragmentManager(), "9"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {
            // The music service is told to play; an IllegalStateException from startService, which
            // Android raises when the app may not start services, is ignored so that resume
            // continues.
            startService(new Intent(this, PlayService.class).putExtra("play", true));
        } catch (IllegalStateException e) {
        }
        // If the language was changed elsewhere while this screen was away, the activity is
        // recreated so attachBaseContext applies the new one.
        if (
                currentLocale!=null &&
                !currentLocale.equals(Hawk.get("LANG", "ru"))) {
            recreate();
        }
        super.onResume();
    }

    @Subscribe
    public void onEventRefreshCoins(EventRefreshCoins e) {
        User mUser = Hawk.get("USER");
        coins.setText(String.valueOf(mUser.getCoins()));
        keys.setText(String.valueOf(mUser.getKeys()));
    }

    @Subscribe
    public void onEventRestart(EventRestart eventRestart) {
        // Together these flags clear the current task and start a new menu as its only activity.
        intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Sends the "pause" extra to PlayService, the counterpart of the "play" extra sent in
        // onResume.
        startService(new Intent(this, PlayService.class).putExtra("pause", true));
        super.onPause();
        if (timer != null) timer.cancel();
    }

    @Subscribe
    public void onEventClearData(EventConfirm eventConfirm) {
        if (eventConfirm.getPositive())
            removeProgress();
    }

    private void removeProgress() {
        // Read before the wipe so the ad-free flag survives it and is written back in
        // doInBackground.
        Boolean noAds = (Boolean) Hawk.get("NOADS", false);
        Hawk.put("ATTAINMENTS", null);
        coins.setText(String.valueOf(0));
        keys.setText(String.valueOf(0));

        Resources res = getResources();


        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // Applies the stored language, or "ru" by default, to the current resources.
        conf.setLocale(new Locale(Hawk.get("LANG", "ru")));
        res.updateConfiguration(conf, dm);


        AsyncTask<Void, Void, Void> removeTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread, so the dialog is dismissed and the
                // progress view shown before the background work starts.
                dialogMenuSettings.dismiss();
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                // All three dictionaries are built before deleteAll so their word lists can be
                // written back under per-language keys afterwards.
                Dictionary ruDictionary = new Dictionary("ru",MenuActivity.this);
                Dictionary enDictionary = new Dictionary("en",MenuActivity.this);
                Dictionary frDictionary = new Dictionary("fr",MenuActivity.this);

                // The user object is read before the wipe, so the username is kept while coins and
                // keys become 0.
                User user = Hawk.get("USER");
                Hawk.deleteAll();
                user.setCoins(0);
                user.setKeys(0);
                Hawk.put("USER", user);
                Hawk.put("isRemovedProgress", true);
                // After a wipe the language follows the device locale instead of the previously
                // stored one.
                Hawk.put("LANG", Locale.getDefault().getLanguage());
                Hawk.put("IS_MUTE", false);
                Hawk.put("NOADS", noAds);
                Hawk.put("RU_POPULAR_WORDS", ruDictionary.popular_words);
                Hawk.put("EN_POPULAR_WORDS", enDictionary.popular_words);
                Hawk.put("FR_POPULAR_WORDS", frDictionary.popular_words);
                Hawk.put("RU_DICTIONARY", ruDictionary.words); //для локалей
                Hawk.put("EN_DICTIONARY", enDictionary.words); //для локалей
                Hawk.put("FR_DICTIONARY", frDictionary.words); //для локалей

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Runs on the main thread after the wipe; recreate rebuilds the screen from the
                // reset data.
                recreate();
            }
        };
        removeTask.execute();
    }

    /**
     * Asks Google Play for update information and starts the flexible update flow only when an
     * update is available and that type is allowed.
     */
    private void checkForUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                try {
                    // Request code 1 is the value onActivityResult checks for the outcome of the
                    // update flow.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update flow's request code is handled here; a result other than RESULT_OK is
        // printed to standard output.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                System.out.println("Update flow failed! Result code: " + resultCode);
            }
        }
    }
}
