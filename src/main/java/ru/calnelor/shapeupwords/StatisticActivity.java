/*
 * Shows the player's name, coins, keys, the word of the day and progress toward attainments, all
 * read from Hawk storage. onStart loads the stored attainment list, fills in each count from
 * stored counters, draws each progress bar, swaps in a collect button wherever the next level's
 * threshold is reached, and saves the list back. Collecting a bonus adds coins to the stored user,
 * moves that attainment up one level and runs the same check again. Tapping the name five times
 * reveals a code console whose codes grant coins or keys, re-enable those grants, or mark stored
 * levels and level packs; the user read for each code is saved after it. onResume builds a
 * SoundPool for the collect sound and tells PlayService to play, and onPause tells it to pause and
 * saves the attainments.
 */
package ru.calnelor.shapeupwords;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;
import ru.calnelor.shapeupwords.Interface.DialogSendReport;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

public class StatisticActivity extends AppCompatActivity {

    TextView send_report;
    /**
     * Labels with a next level's threshold; showFullAttainment puts the threshold just reached
     * here instead, and they are hidden once no level follows.
     */
    TextView count_coins_a, count_words_a1, max_length_word_count_a, count_best_mark_levels_a, count_used_hints_a;
    /**
     * Live count of each drawn attainment; a4 shows the longest stored word itself, or a dash when
     * none is stored.
     */
    TextView a1, a31, a4, a5, a6;
    /**
     * Count that the current level starts from, which the bar measures against; it reads zero on
     * level zero, and max_length_word_count shows the live length instead.
     */
    TextView count_coins, count_words1, max_length_word_count, count_best_mark_levels, count_used_hints;
    TextView keys, coins;
    TextView name;
    /**
     * Read from USER in onCreate and read again for each console code; the collect button reads
     * and saves its own copy.
     */
    User user;
    TextView bonus0, bonus1, bonus2, bonus21, bonus3, bonus4, bonus5;
    /**
     * Collect buttons, each tagged with a Position whose column is its attainment's index; for an
     * attainment, only one of its button and its progress bar is visible at a time.
     */
    LinearLayout get_bonus0, get_bonus21, get_bonus3, get_bonus4, get_bonus5;
    ProgressBar progress_bar0, progress_bar21, progress_bar3, progress_bar4, progress_bar5;
    private AssetManager mAssetManager;
    /**
     * Sound id from loadSound, or -1 when the asset could not be opened; playSound ignores any
     * value not above zero.
     */
    private int good;
    TextView console_confirm;
    EditText console_code;
    LinearLayout console;
    /**
     * Taps on the name; set back to zero in onCreate, onStart and onPause.
     */
    Integer count_open_console;
    Boolean isOpenedConsole;
    Intent intent;
    /**
     * Rows that slide in one after another in onStart.
     */
    LinearLayout l1, l31, l4, l5, l6;
    Boolean isMute;
    /**
     * Language stored when the activity was created; onResume compares it with the current LANG
     * value.
     */
    String currentLocale;
    SoundPool soundPool;

    /**
     * Replaced in onStart by the stored list. Entries are read by fixed position, and the collect
     * handler indexes it by attainment id, so each attainment's id must equal its position.
     */
    List<Attainment> attainments = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Russian is the default language, and sound is on, when nothing is stored yet.
        currentLocale = Hawk.get("LANG", "ru");
        isMute = Hawk.get("IS_MUTE", false);

        // Must run before the listeners below, which are attached to the views it finds; it also
        // attaches the collect-button listeners.
        findViews();

        count_open_console = 0;
        isOpenedConsole = false;

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        ImageView ibShop = findViewById(R.id.add);
        ibShop.setOnClickListener(view -> {
            intent = new Intent(this, StoreActivityNew.class);
            startActivity(intent);
        });

        // The console reads the stored user again for each code; its branches change that
        // instance, which then overwrites USER after the code.
        user = Hawk.get("USER");

        // USER must be stored before this activity opens; a missing value makes getUsername fail
        // here.
        name.setText(user.getUsername());
        coins.setText(user.getCoins().toString());
        keys.setText(user.getKeys().toString());

        // Tapping the user name five times reveals the code console
        name.setOnClickListener(view -> {
            // The console appears exactly on the fifth tap; later taps keep counting but do not
            // hide it, and onPause hides it and resets the count.
            count_open_console += 1;
            if(count_open_console == 5)
                console.setVisibility(View.VISIBLE);
        });

        send_report.setOnClickListener(view -> {
            // The report dialog is shown under the fragment tag "1".
            DialogSendReport dialogSendReport = DialogSendReport.newInstance();
            dialogSendReport.show(getSupportFragmentManager(), "1");
        });

        console_confirm.setOnClickListener(view -> {
            String result;
            // Empty input skips every branch and reports "code is null".
            if(!console_code.getText().toString().equals("")) {
                // Upper-casing makes codes case-insensitive, so "bk3" is handled as "BK3".
                String code = console_code.getText().toString().toUpperCase();
                user = Hawk.get("USER");
                switch (code) {
                    case "BC100":
                        // A grant is allowed while its flag is unset or true. Each successful
                        // grant calls disableAllBonuses, so after one grant each code whose flag
                        // that method clears is answered "denied operation" until RESBON sets the
                        // flags true again.
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 100);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC250":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 250);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC500":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 500);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC1000":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 1000);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC2500":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 2500);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC5000":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 5000);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BC50000":
                        if (Hawk.get(code, true)) {
                            user.setCoins(user.getCoins() + 50000);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BK1":
                        if (Hawk.get(code, true)) {
                            user.setKeys(user.getKeys() + 1);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BK3":
                        if (Hawk.get(code, true)) {
                            user.setKeys(user.getKeys() + 3);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BK5":
                        if (Hawk.get(code, true)) {
                            user.setKeys(user.getKeys() + 5);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    case "BK10":
                        if (Hawk.get(code, true)) {
                            user.setKeys(user.getKeys() + 10);
                            result = disableAllBonuses();
                        } else
                            result = "denied operation";
                        break;
                    // Re-enables every grant code and reports "1".
                    case "RESBON":
                        result = resetAllBonuses();
                        break;
                    // Restores the allowance of one level code; its empty result shows as "invalid
                    // code".
                    case "RSR":
                        result = "";
                        Hawk.put("COUNT_SR", 1);
                        break;
                    // Both pack codes return "1" when at least LEVEL_PACK0 is stored, or an error
                    // text when it is not.
                    case "OPALLP":
                        result = openAllLevelPacks();
                        break;
                    case "OPALLE":
                        result = openAllLevels();
                        break;
                    default:
                        // Matches codes whose fourth and fifth characters are "SR": for "312SR"
                        // the first five characters are "312SR" and characters 3 to 5 are "SR".
                        // Shorter or other codes leave the result empty, which shows as "invalid
                        // code".
                        if (code.length() >= 5 && code.substring(0, 5).substring(3, 5).toUpperCase().equals("SR")) {
                            // COUNT_SR is the number of level codes still allowed, 1 when unset.
                            // Only a result of "1" uses one up, so after a success 1 becomes 0 and
                            // the next level code is denied until RSR.
                            if (Hawk.get("COUNT_SR", 1) >= 1) {
                                result = setIsRight(code, user);
                                if (result.equals("1"))
                                    Hawk.put("COUNT_SR", (Integer) Hawk.get("COUNT_SR", 1) - 1);
                            } else
                                result = "denied operation";
                        } else
                            result = "";
                        break;
                }
                // The user read for this code is saved after every recognised or unrecognised
                // code, even when no branch changed it.
                coins.setText(user.getCoins().toString());
                keys.setText(user.getKeys().toString());
                Hawk.put("USER", user);
            }else
                result = "code is null";
            // "1" becomes the confirmation text and "" becomes "invalid code"; any other result,
            // such as an error message, is shown unchanged.
            if(result.equals("1"))
                result = "operation confirmed";
                else if(result.equals(""))
                    result = "invalid code";
            Toast.makeText(this, result,  Toast.LENGTH_SHORT).show();
            // The input is cleared after every attempt, whether it succeeded or not.
            console_code.setText("");
        });
    }

    @Override
    protected void onStart() {
        l1 = findViewById(R.id.l1);
        l31 = findViewById(R.id.l31);
        l4 = findViewById(R.id.l4);
        l5 = findViewById(R.id.l5);
        l6 = findViewById(R.id.l6);

        // The word of the day is stored under today's date in day-month-year form with two-digit
        // day and month; Locale.ROOT keeps that key independent of the device language.
        Word todayWord = Hawk.get(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
        // With a word, its card animates first at offset 0 and the five rows follow in steps of
        // 100 up to 500; without one, the card is hidden and the rows start at 0.
        if(todayWord != null)
        {
            ((TextView) findViewById(R.id.word)).setText(todayWord.getWord());
            findViewById(R.id.word1).startAnimation(AnimatorController.getAnimationFromDown(this, 0));
            l1.startAnimation(AnimatorController.getAnimationFromDown(this, 100));
            l31.startAnimation(AnimatorController.getAnimationFromDown(this, 200));
            l4.startAnimation(AnimatorController.getAnimationFromDown(this, 300));
            l5.startAnimation(AnimatorController.getAnimationFromDown(this, 400));
            l6.startAnimation(AnimatorController.getAnimationFromDown(this, 500));
        } else {
            findViewById(R.id.word1).setVisibility(View.GONE);
            l1.startAnimation(AnimatorController.getAnimationFromDown(this, 0));
            l31.startAnimation(AnimatorController.getAnimationFromDown(this, 100));
            l4.startAnimation(AnimatorController.getAnimationFromDown(this, 200));
            l5.startAnimation(AnimatorController.getAnimationFromDown(this, 300));
            l6.startAnimation(AnimatorController.getAnimationFromDown(this, 400));
        }

        // The console again needs five fresh taps after the activity returns to the foreground.
        count_open_console = 0;
        findViewById(R.id.avatar).startAnimation(AnimatorController.getAnimationRotate(this));
        // ATTAINMENTS must be stored; every later method uses this list, and CheckOnAttainments
        // fails on a null one.
        attainments = Hawk.get("ATTAINMENTS");
        CheckOnAttainments();

        super.onStart();
    }

    /**
     * Recomputes every attainment count from stored counters, draws the bars, turns reached levels
     * into collect buttons and saves the list; it runs from onStart and after each collected
     * bonus.
     */
    private void CheckOnAttainments() {

        // A negative spent total is clamped to zero and stored, so both counts below start from a
        // value of zero or more.
        if(Hawk.get("COUNT_COINS_SPENT", 0) < 0)
            Hawk.put("COUNT_COINS_SPENT", 0);

        // Coins ever held is current coins plus coins spent, e.g. 120 held and 80 spent give 200;
        // collecting a coin bonus therefore also raises this count.
        attainments.get(0).setCount(((User) Hawk.get("USER")).getCoins() + Hawk.get("COUNT_COINS_SPENT", 0));
        attainments.get(1).setCount(Hawk.get("COUNT_COINS_SPENT", 0));
        attainments.get(2).setCount(Hawk.get("COUNT_WORDS", 0));
        // The count is the length of the longest stored word; with none stored the empty default
        // gives 0.
        attainments.get(3).setCount(Hawk.get("MAX_LENGTH_WORD", "").length());
        attainments.get(4).setCount(Hawk.get("COUNT_BEST_MARK_LEVELS",0));
        attainments.get(5).setCount(Hawk.get("COUNT_USED_HINTS", 0));
        // setCurrentProgress has no case for ids 1 and 2, so those counts are saved but not drawn.
        attainments.get(6).setCount(Hawk.get("COUNT_UNIQUE_WORDS", new ArrayList<String>()).size());

        for (Attainment attainment: attainments) {

            // The current level number is used directly as the list index, so each attainment's
            // levels must be stored in order starting from level 0; nextLevel stays null on the
            // last one.
            AttainmentLevels currentLevel = attainment.getAttainmentLevels().get(attainment.getCurrentAttainmentLevel());
            AttainmentLevels nextLevel = null;
            if(attainment.getAttainmentLevels().size() > attainment.getCurrentAttainmentLevel() + 1)
                nextLevel = attainment.getAttainmentLevels().get(attainment.getCurrentAttainmentLevel() + 1);

            setCurrentProgress(currentLevel, nextLevel);
        }

        // Reached levels are shown after all bars are drawn, so their collect buttons replace the
        // bars just made visible.
        List<AttainmentLevels> allNewAttainments = GetFullAttainments();
        if(allNewAttainments.size() > 0)
        {
            for (AttainmentLevels item: allNewAttainments) {
                showFullAttainment(item);
            }
        }
        // Saves the new counts; current levels change only in the collect handler.
        Hawk.put("ATTAINMENTS", attainments);
    }

    /**
     * For each attainment, finds the level numbered one above its current one and returns it when
     * the count has reached that level's threshold. The break yields at most one level per
     * attainment. Example: current level 1, level 2 threshold 100, count 130 gives level 2; with
     * count 90 nothing is added.
     */
    private List<AttainmentLevels> GetFullAttainments() {
        List<AttainmentLevels> allFull = new ArrayList<>();
        for (Attainment item: attainments) {
            for (AttainmentLevels attainmentLevel: item.getAttainmentLevels()) {
                if((item.getCurrentAttainmentLevel() + 1 == attainmentLevel.getLevel())
                        && (item.getCount() >= attainmentLevel.getCount()))
                {
                    allFull.add(attainmentLevel);
                    break;
                }
            }
        }
        return allFull;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Walks LEVEL_PACK0 upward to LEVEL_PACK6 and stops at the first missing key. Each found pack
     * has every level marked right and is saved, and the OPENED flag is set true. Example: packs 0
     * to 2 stored end with i at 3 and return "1"; no LEVEL_PACK0 returns the error text.
     */
    private String openAllLevels() {
        Integer i = 0;
        while(i < 7) {
            String key = "LEVEL_PACK" + i.toString();
            if(Hawk.get(key) != null)
            {
                LevelPack levelPack = Hawk.get(key);
                Hawk.put("OPENED", true);
                for (Level item: levelPack.getLevels()) {
                    item.setIsRight(true);
                }
                Hawk.put(key, levelPack);
                i += 1;
            } else break;
        }

        if(i == 0)
            return "LevelPacks is not initialized";

        return "1";
    }

    /**
     * Same walk from LEVEL_PACK0 to LEVEL_PACK6 as openAllLevels, stopping at the first missing
     * pack; each found pack gets an open-star value of 0 and is saved.
     */
    private String openAllLevelPacks() {
        Integer i = 0;
        while(i < 7) {
            String key = "LEVEL_PACK" + i.toString();
            if(Hawk.get(key) != null)
            {
                LevelPack levelPack = Hawk.get(key);
                levelPack.setOpenStar(0);
                Hawk.put(key, levelPack);
                i += 1;
            } else break;
        }

        if(i == 0)
            return "LevelPacks is not initialized";

        return "1";
    }

    // Code format: one digit for the level pack, two digits for the level, then "SR"
    private String setIsRight(String code, User user) {
        // The pack number is the first character; a non-digit there makes Integer.valueOf throw
        // NumberFormatException.
        Integer lpNum = Integer.valueOf(code.substring(0, 1));
        Integer levelNum;
        // Characters 1 and 2 give the level, so "07" and "12" give 7 and 12.
        if(code.substring(1, 3).substring(0, 1).equals("0"))
            levelNum = Integer.valueOf(code.substring(2, 3));
        else
            levelNum = Integer.valueOf(code.substring(1, 3));

        // Level 0 is refused with a message, so the index levelNum - 1 used below is at least 0.
        if(levelNum == 0)
            return "first level is very easy)";

        String key = "LEVEL_PACK" + lpNum.toString();
        if(Hawk.get(key) != null)
        {
            LevelPack levelPack =  Hawk.get(key);
            // The level number must be below the pack's level count, so a pack of 10 levels
            // accepts 1 to 9.
            if(levelNum < levelPack.getLevels().size())
            {
                // Continues when the level at index levelNum - 1 holds any isRight value, true or
                // false; only null stops it. The level at index levelNum is then marked right.
                if(levelPack.getLevels().get(levelNum - 1).getIsRight() != null)
                {
                    levelPack.getLevels().get(levelNum).setIsRight(true);
                    // Every task of the level is marked done, and each task flagged as a key adds
                    // one key to the console's user, so the save after the code keeps it.
                    for (Task task: levelPack.getLevels().get(levelNum).getTasks()) {
                        task.setIsDone(true);
                        if(task.getIsKey() != null && task.getIsKey())
                        {
                            user.setKeys(user.getKeys() + 1);
                            Hawk.put("USER", user);
                        }
                    }
                    // The pack is saved only on success; each failure returns a message before any
                    // pack write.
                    Hawk.put(key, levelPack);
                } else
                    return "previous level" + String.valueOf(levelNum - 1) + " is not right";
            } else
                return "Level" + levelNum.toString() + " on LevelPack" + lpNum.toString() + " is null";
        } else
            return "LevelPack" + lpNum.toString() + " is null";

        return "1";
    }

    /**
     * Sets all eleven grant flags true, re-enabling each grant code once.
     */
    private String resetAllBonuses() {
        Hawk.put("BC100", true);
        Hawk.put("BC250", true);
        Hawk.put("BC500", true);
        Hawk.put("BC1000", true);
        Hawk.put("BC2500", true);
        Hawk.put("BC5000", true);
        Hawk.put("BC50000", true);
        Hawk.put("BK1", true);
        Hawk.put("BK3", true);
        Hawk.put("BK5", true);
        Hawk.put("BK10", true);
        return "1";
    }

    /**
     * Sets ten grant flags false; BC50000 is not among them, so its flag stays as stored.
     */
    private String disableAllBonuses() {
        Hawk.put("BC100", false);
        Hawk.put("BC250", false);
        Hawk.put("BC500", false);
        Hawk.put("BC1000", false);
        Hawk.put("BC2500", false);
        Hawk.put("BC5000", false);
        Hawk.put("BK1", false);
        Hawk.put("BK3", false);
        Hawk.put("BK5", false);
        Hawk.put("BK10", false);
        return "1";
    }

    @Override
    protected void onResume() {
        // Asks PlayService to play each time the screen returns to the foreground.
        startService(new Intent(StatisticActivity.this, PlayService.class).putExtra("play", true));

        // Created with "ru" and stored LANG now "en" means the screen is rebuilt in the new
        // language.
        if(currentLocale != null && !currentLocale.equals(Hawk.get("LANG", "ru")))
            recreate();

        // SoundPool.Builder needs Lollipop; older devices use the legacy constructor. A new pool
        // is made on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            createNewSoundPool();
        else
            createOldSoundPool();
        // Loading must follow pool creation, since loadSound loads into soundPool.
        mAssetManager = getAssets();
        good = loadSound("good.mp3");
        super.onResume();

        super.onResume();
    }

    /**
     * Opens the asset and loads it into the current pool at priority 1, returning the pool's sound
     * id, or -1 when the asset cannot be opened.
     */
    private int loadSound(String fileName) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return soundPool.load(afd, 1);
    }

    /**
     * Plays at full volume on both channels, priority 1, no loop and normal rate; it is silent
     * when muted or when the id is not above zero, such as -1 from loadSound.
     */
    private void playSound(int sound) {
        if (sound > 0 && !isMute)
            soundPool.play(sound, 1, 1, 1, 0, 1);
    }

    /**
     * Pool of up to three streams marked as game sound effects; only called from Lollipop up, as
     * onResume checks.
     */
    @SuppressLint("NewApi")
    private void createNewSoundPool(){
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(audioAttributes)
                .build();
    }

    /**
     * Legacy pool of up to five streams on the music stream with quality 0.
     */
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    protected void onPause() {

        // Hiding the console and resetting the tap count means five new taps are needed after
        // returning.
        count_open_console = 0;
        console.setVisibility(View.GONE);
        // Saves the list, including any level collected during this visit.
        Hawk.put("ATTAINMENTS", attainments);

        startService(new Intent(StatisticActivity.this, PlayService.class).putExtra("pause", true));

        super.onPause();
    }

    /**
     * Draws one attainment's row with the bar running from the current level's starting count to
     * the next threshold. Example: current threshold 50, next 200, count 120 gives max 150 and
     * progress 70. On the last level the bar is shown full at 1 of 1 and the next threshold is
     * hidden; a null current level draws nothing.
     */
    private void setCurrentProgress(AttainmentLevels currentLevel, AttainmentLevels nextLevel) {
        if(currentLevel == null)
            return;

        // The zero level counts from zero rather than from its own threshold
        Integer currentCount = currentLevel.getLevel() != 0 ? currentLevel.getCount() : 0;

        // Only ids 0 and 3 to 6 have rows here; other ids leave the screen unchanged.
        switch (currentLevel.getAttainmentId()) {
            case 0:
                progress_bar0.setVisibility(View.VISIBLE);
                get_bonus0.setVisibility(View.GONE);

                a1.setText(attainments.get(0).getCount().toString());
                count_coins.setText(currentCount.toString());
                if(nextLevel != null)
                {
                    progress_bar0.setMax(nextLevel.getCount() - currentCount);
                    progress_bar0.setProgress(attainments.get(0).getCount() - currentCount);
                    count_coins_a.setText(nextLevel.getCount().toString());
                } else {
                    progress_bar0.setMax(1);
                    progress_bar0.setProgress(1);
                    count_coins_a.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                progress_bar3.setVisibility(View.VISIBLE);
                get_bonus3.setVisibility(View.GONE);

                // This bar has just two steps, empty on level zero and half full above it,
                // whatever the word length.
                a4.setText(Hawk.get("MAX_LENGTH_WORD", "").equals("") ? "-" : Hawk.get("MAX_LENGTH_WORD", ""));
                max_length_word_count.setText(attainments.get(3).getCount().toString());
                if(nextLevel != null)
                {
                    max_length_word_count_a.setText(nextLevel.getCount().toString());
                    progress_bar3.setMax(2);
                    if(currentLevel.getLevel() == 0)
                        progress_bar3.setProgress(0);
                    else
                        progress_bar3.setProgress(1);
                }else
                {
                    progress_bar3.setMax(1);
                    progress_bar3.setProgress(1);
                    max_length_word_count_a.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                progress_bar4.setVisibility(View.VISIBLE);
                get_bonus4.setVisibility(View.GONE);

                a5.setText(attainments.get(4).getCount().toString());
                count_best_mark_levels.setText(currentCount.toString());
                if(nextLevel != null)
                {
                    count_best_mark_levels_a.setText(nextLevel.getCount().toString());
                    progress_bar4.setMax(nextLevel.getCount() - currentCount);
                    progress_bar4.setProgress(attainments.get(4).getCount() - currentCount);
                } else {
                    progress_bar4.setMax(1);
                    progress_bar4.setProgress(1);
                    count_best_mark_levels_a.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                progress_bar5.setVisibility(View.VISIBLE);
                get_bonus5.setVisibility(View.GONE);

                a6.setText(attainments.get(5).getCount().toString());
                count_used_hints.setText(currentCount.toString());
                if(nextLevel != null)
                {
                    count_used_hints_a.setText(nextLevel.getCount().toString());
                    progress_bar5.setMax(nextLevel.getCount() - currentCount);
                    progress_bar5.setProgress(attainments.get(5).getCount() - currentCount);
                } else {
                    progress_bar5.setMax(1);
                    progress_bar5.setProgress(1);
                    count_used_hints_a.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                progress_bar21.setVisibility(View.VISIBLE);
                get_bonus21.setVisibility(View.GONE);

                a31.setText(attainments.get(6).getCount().toString());
                count_words1.setText(currentCount.toString());
                if(nextLevel != null)
                {
                    count_words_a1.setText(nextLevel.getCount().toString());
                    progress_bar21.setMax(nextLevel.getCount() - currentCount);
                    progress_bar21.setProgress(attainments.get(6).getCount() - currentCount);
                } else {
                    progress_bar21.setMax(1);
                    progress_bar21.setProgress(1);
                    count_words_a1.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
    /**
     * Hides the attainment's bar and shows its collect button with the level's bonus and the
     * threshold that was reached; ids outside 0 and 3 to 6 change nothing.
     */
    private void showFullAttainment(AttainmentLevels currentLevel) {
        switch (currentLevel.getAttainmentId()) {
            case 0:
                progress_bar0.setVisibility(View.GONE);
                get_bonus0.setVisibility(View.VISIBLE);

                bonus0.setText(currentLevel.getBonus().toString());
                count_coins_a.setText(currentLevel.getCount().toString());
                break;
            case 3:
                progress_bar3.setVisibility(View.GONE);
                get_bonus3.setVisibility(View.VISIBLE);

                bonus3.setText(currentLevel.getBonus().toString());
                max_length_word_count_a.setText(currentLevel.getCount().toString());
                break;
            case 4:
                progress_bar4.setVisibility(View.GONE);
                get_bonus4.setVisibility(View.VISIBLE);

                bonus4.setText(currentLevel.getBonus().toString());
                count_best_mark_levels_a.setText(currentLevel.getCount().toString());
                break;
            case 5:
                progress_bar5.setVisibility(View.GONE);
                get_bonus5.setVisibility(View.VISIBLE);

                bonus5.setText(currentLevel.getBonus().toString());
                count_used_hints_a.setText(currentLevel.getCount().toString());
                break;
            case 6:
                progress_bar21.setVisibility(View.GONE);
                get_bonus21.setVisibility(View.VISIBLE);

                bonus21.setText(currentLevel.getBonus().toString());
                count_words_a1.setText(currentLevel.getCount().toString());
                break;
        }
    }

    /**
     * Binds every view field and attaches the collect listeners; onCreate calls it before any
     * listener that uses these fields.
     */
    private void findViews() {
        send_report = findViewById(R.id.send_report);
        keys = findViewById(R.id.keys);
        coins = findViewById(R.id.coins);
        name = findViewById(R.id.name);
        console = findViewById(R.id.console);
        console_code = findViewById(R.id.edit_code);
        console_confirm = findViewById(R.id.confirm_code);

        count_coins = findViewById(R.id.count_coins);
        count_words1 = findViewById(R.id.count_words1);
        max_length_word_count = findViewById(R.id.max_length_word_count);
        count_best_mark_levels = findViewById(R.id.count_best_mark_levels);
        count_used_hints = findViewById(R.id.count_used_hints);

        count_coins_a = findViewById(R.id.count_coins_a);
        count_words_a1 = findViewById(R.id.count_words_a1);
        max_length_word_count_a = findViewById(R.id.max_length_word_count_a);
        count_best_mark_levels_a = findViewById(R.id.count_best_mark_levels_a);
        count_used_hints_a = findViewById(R.id.count_used_hints_a);

        progress_bar0 = findViewById(R.id.progress_bar0);
        progress_bar21 = findViewById(R.id.progress_bar21);
        progress_bar3 = findViewById(R.id.progress_bar3);
        progress_bar4 = findViewById(R.id.progress_bar4);
        progress_bar5 = findViewById(R.id.progress_bar5);

        // The tag column is the index of the attainment the button belongs to
        get_bonus0 = findViewById(R.id.get_bonus0);
        get_bonus0.setTag(new Position(0,0));
        setListenersGetBonus(get_bonus0);
        get_bonus21 = findViewById(R.id.get_bonus21);
        get_bonus21.setTag(new Position(0,6));
        setListenersGetBonus(get_bonus21);
        get_bonus3 = findViewById(R.id.get_bonus3);
        get_bonus3.setTag(new Position(0,3));
        setListenersGetBonus(get_bonus3);
        get_bonus4 = findViewById(R.id.get_bonus4);
        get_bonus4.setTag(new Position(0,4));
        setListenersGetBonus(get_bonus4);
        get_bonus5 = findViewById(R.id.get_bonus5);
        get_bonus5.setTag(new Position(0,5));
        setListenersGetBonus(get_bonus5);

        bonus0 = findViewById(R.id.bonus0);
        bonus1 = findViewById(R.id.bonus1);
        bonus2 = findViewById(R.id.bonus2);
        bonus21 = findViewById(R.id.bonus21);
        bonus3 = findViewById(R.id.bonus3);
        bonus4 = findViewById(R.id.bonus4);
        bonus5 = findViewById(R.id.bonus5);

        a1 = findViewById(R.id.a1);
        a31 = findViewById(R.id.a31);
        a4 = findViewById(R.id.a4);
        a5 = findViewById(R.id.a5);
        a6 = findViewById(R.id.a6);
    }

    /**
     * On tap, redraws every bar, then takes the tagged attainment's level above its current one,
     * or the current one when none is above. The bonus is added to the stored user's coins, the
     * level is marked collected and becomes the attainment's current level, and the check runs
     * again. Example: attainment 4 on level 1 with level 2 bonus 30 gains 30 coins and moves to
     * level 2.
     */
    private void setListenersGetBonus(LinearLayout getBonus) {
        getBonus.setOnClickListener(view -> {
            for (Attainment attainment: attainments) {
                AttainmentLevels currentLevel = attainment.getAttainmentLevels().get(attainment.getCurrentAttainmentLevel());
                AttainmentLevels nextLevel = null;
                if(attainment.getAttainmentLevels().size() > attainment.getCurrentAttainmentLevel() + 1)
                    nextLevel = attainment.getAttainmentLevels().get(attainment.getCurrentAttainmentLevel() + 1);

                // Redrawing first puts every bar back; the check at the end shows collect buttons
                // again wherever a threshold is still reached.
                setCurrentProgress(currentLevel, nextLevel);
            }
            AttainmentLevels item;

            if(attainments.get(((Position)view.getTag()).getColumn()).getAttainmentLevels().size() > attainments.get(((Position)view.getTag()).getColumn()).getCurrentAttainmentLevel() + 1)
                item = attainments.get(((Position)view.getTag()).getColumn()).getAttainmentLevels().get(attainments.get(((Position)view.getTag()).getColumn()).getCurrentAttainmentLevel() + 1);
            else
                item = attainments.get(((Position)view.getTag()).getColumn()).getAttainmentLevels().get(attainments.get(((Position)view.getTag()).getColumn()).getCurrentAttainmentLevel());
            // The sound plays only if the asset loaded and sound is not muted.
            playSound(good);

            // The bonus is added to the user as stored now, not to the instance the console holds.
            User user = Hawk.get("USER");
            user.setCoins(user.getCoins() + item.getBonus());
            Hawk.put("USER", user);

            item.setIsGotten(true);
            // The attainment is looked up by the level's attainment id, so that id must equal its
            // position in the list.
            attainments.get(item.getAttainmentId()).setCurrentAttainmentLevel(item.getLevel());

            coins.setText(user.getCoins().toString());
            // Runs the check again with the higher coin total, so a further reached threshold
            // shows a new collect button, and ATTAINMENTS is saved.
            CheckOnAttainments();
        });
    }
}
