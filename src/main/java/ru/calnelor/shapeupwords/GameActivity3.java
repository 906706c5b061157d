package ru.calnelor.shapeupwords;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.LETTER;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;
import ru.calnelor.shapeupwords.Events.EventApplyAttainments;
import ru.calnelor.shapeupwords.Events.EventApplyHint;
import ru.calnelor.shapeupwords.Events.EventBuyLetter;
import ru.calnelor.shapeupwords.Events.EventChangeLetter;
import ru.calnelor.shapeupwords.Events.EventCloseDialogLogo;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventConfirmSaleHint;
import ru.calnelor.shapeupwords.Events.EventExit;
import ru.calnelor.shapeupwords.Events.EventLetter;
import ru.calnelor.shapeupwords.Events.EventMute;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.BubbleView;
import ru.calnelor.shapeupwords.Interface.DialogBuyBonusWord;
import ru.calnelor.shapeupwords.Interface.DialogChangeInputType;
import ru.calnelor.shapeupwords.Interface.DialogConditions;
import ru.calnelor.shapeupwords.Interface.DialogConditionsAction;
import ru.calnelor.shapeupwords.Interface.DialogDoneConditions;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogHint0;
import ru.calnelor.shapeupwords.Interface.DialogHint1;
import ru.calnelor.shapeupwords.Interface.DialogHintChangeLetter;
import ru.calnelor.shapeupwords.Interface.DialogHintRefreshLetters;
import ru.calnelor.shapeupwords.Interface.DialogLetters;
import ru.calnelor.shapeupwords.Interface.DialogLogo;
import ru.calnelor.shapeupwords.Interface.DialogLogoNPC;
import ru.calnelor.shapeupwords.Interface.DialogLogoRateApp;
import ru.calnelor.shapeupwords.Interface.DialogSettings;
import ru.calnelor.shapeupwords.Interface.DialogSpecialHint;
import ru.calnelor.shapeupwords.Interface.EventWord;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * Game screen for one level: builds the letter grid and panel, tracks stars, hearts, coins and
 * hints, and listens for rewarded video events.
 */
@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    public final int DRAG = 1;
    public final int TAP = 2;
    /**
     * This is the background resource given to every pre-filled, disabled place in the tutorial
     * levels.
     * Background resource set on a source cell when its letter is put back.
     */
    //Цвет ячеек для закрытия
    private int ENABLED;
    private Integer HEIGHT;
    LevelPack levelPack;
    NestedScrollView scrollView;
    public ImageView hint_bonus_letter_button;
    public ImageView hint_refresh_letters_button;
    TextViewStyle countHeartView;
    TextViewStyle coinsUser;
    TextViewStyle levelCoinsUser;
    TextViewStyle levelId;
    LinearLayout panel;
    LinearLayout layoutHeart;
    LinearLayout layoutHelp;
    LinearLayout game_bottom;
    FrameLayout game_head;
    FrameLayout background;
    SwipeLayout swipe_layout;
    /**
     * Read when the activity is constructed; a "USER" entry must already be stored in Hawk,
     * because initGameProcess calls methods on it without a null check.
     * The user is read from Hawk once, when the activity is created.
     * This is only a starting copy. onResume and the event handlers read "USER" from Hawk again
     * before changing it, so they pick up coins changed elsewhere.
     * Read from Hawk when the activity is constructed; Hawk returns null when "USER" is absent,
     * and cases 13 and 15 then throw, so it must be stored before this screen opens.
     * Loaded from Hawk when the activity is created and written back after each coin change.
     */
    private User user = Hawk.get("USER");
    Level level;
    public int levelCoins;
    public int levelKeys;
    public int countHeart;
    public int countWord;
    public Integer currentCountLettersSpecial;
    public int countStar;
    public int countLetterTask;
    /**
     * Panel index of the letter being dragged or selected, or null when there is none.
     * Index in panelView of the selected tile; null when none is selected.
     */
    // current index letter panel
    Integer currentLetter;
    /**
     * This keeps the last place set up by Learning for levels 7 to 9.
     * Shared scratch cell, overwritten by every scan, so it holds the last cell visited.
     */
    PlaceView temp;
    private ProgressBar progressBar;
    boolean isStoped;
    PanelView panelView;
    Integer x2factor;
    public RewardedVideoAd mRewardedVideoAd;
    String currentLocale;
    LinearLayout coinsView;
    private Integer counterToShowLamp;
    Animation animZoomNewStar;
    FirebaseAnalytics mFirebaseAnalytics;
    private BearView bear;
    private BubbleView bubbleView;
    /**
     * The table scans use this as the width; COLUMNS - 1 is the last column.
     * Boards are always 8 columns wide, and ROWS comes from the level's place height.
     */
    Integer COLUMNS = 8;
    //Размещение букв на поле
    List<String> letterLevelWord = new ArrayList<>();
    /**
     * This must be set before Learning runs for pack 6, which derives firedROW from it.
     * Only COLUMNS gets 8 here; ROWS stays null until getLevel reads the level's place height.
     * Only COLUMNS gets 8 here. ROWS stays null until set elsewhere, and every method that unboxes
     * it needs it set first.
     * Never assigned here, so it must be set before any event arrives; case 17 also needs it above
     * 6.
     */
    Integer ROWS;
    Integer LETTER_SIZE;
    List<PlaceView> bonusWord;
    Integer GAME_MODE;
    TableView tableView;
    LinearLayout conditions;
    /**
     * Letters placed in the current turn, each tagged with the Position of its cell.
     */
    //список букв на поле, которые можно подсвечивать
    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    List<Integer> active;

    ImageView settings;
    public ImageView button_hints_in;
    /**
     * The tasks checked for stars. Each one is settled once its isDone is set.
     */
    List<Task> completedTask = new ArrayList<>();
    /**
     * Written to Hawk under "ATTAINMENTS" on every pause.
     */
    List<Attainment> attainments = new ArrayList<>();
    ImageView trash;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView newStar;
    ImageView check;
    ImageView remove;
    ImageView help;
    ImageView lamp;
    private int tap, eating, loss, fire, destroy, avacii, football, lom, tree, coin, bubble, smoke;
    int cut, bomb;
    private int coins;
    private int oxygen;
    private DatabaseReference mDatabase;
    private DatabaseReference mDatabaseReference;
    private int error;
    private int place;

    private List<SeaNPCView> seaNpcViewList = new ArrayList<>();
    private Integer smokedTime;
    private CountDownTimer timerParent;
    private CountDownTimer timerFiredParent;
    private CountDownTimer timerFiredROW;
    /**
     * firedROW is the row the fire is in and firedCOL how far along it has spread. firedCOL is set
     * to -1 after smoke puts the fire out, and onEventApplyHint reads that as no fire.
     */
    private Integer firedROW;
    private Integer firedCOL;
    private Integer currentTime;
    private List<Position> firedPositions = new ArrayList<>();
    private CountDownTimer timerBubbleRespawn;
    private CountDownTimer timerBubble;
    private CountDownTimer timerBear;
    private int bearGoes;
    /**
     * Holds the most recently started tutorial timer; cases 6, 19 and 23 each replace it.
     */
    private CountDownTimer timerSeaNPC;
    private CountDownTimer timerSeaNPCMove;
    private CountDownTimer timerSmoke;
    private boolean isLearning;
    Boolean changeMine, changeSeaNPC, changeLetterSpecialHint4, changeRuna, changeBlock1, isUsedLetterTask7;
    List<Position> boomAnimated = new ArrayList<>();
    Boolean isFinish;
    Boolean isUsedHint;
    Boolean isDoneStar;
    //кол-во видимых фруктов
    private Integer countFruitsOnPlace3;
    Boolean bonusLetter;
    String bonus_letter, maxLengthWord;
    /**
     * Reloaded from Hawk key "INPUT_TYPE" (default 1) when the input-type dialog closes.
     */
    private int INPUT_TYPE = DRAG;
    private final int COUNT_PANEL_LETTERS = 14;
    private Integer hintId;
    public HINTS saleHint;
    /**
     * Created when the activity is constructed, before onCreate; the language falls back to "ru"
     * when no "LANG" entry is stored.
     */
    public Dictionary dictionary = new Dictionary(Hawk.get("LANG", "ru"),this);
    private Intent intent;
    //sound
    private AssetManager mAssetManager;
    SoundPool soundPool;
    private int good;

    private CountDownTimer timer;

    String levelPackKey;

    Boolean isMute;
    private boolean isReached = false;
    private Integer WIDTH;

    Boolean isBear = false;
    List<List<PlaceView>> finalListBonusWords = new ArrayList<>();
    /**
     * isPlaceMove and letterPlaceMove together mark a board letter being moved; both are reset
     * once the move ends.
     */
    //если перетаскиваем букву с поля
    private boolean isPlaceMove = false;
    /**
     * The table letter selected for removal. removeLetter requires it non-null and leaves it null.
     */
    private PlaceView letterPlaceMove;
    /**
     * True once the current drag has been settled by a drop or a restore. It is checked before a
     * lifted letter is put back.
     */
    private boolean mDropped;
    private Integer typeFirstLetter;

    private String findWord;
    private boolean isBuildWordTask16;
    private boolean isCollectBonus;
    private boolean isVisibleHints;

    String wordOfDay = "";

    boolean isRewarded = false;
    public boolean isDisableHint = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentLocale = Hawk.get("LANG", "ru");
        wordOfDay = "";
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabaseReference = FirebaseDatabase.getInstance().getReference("words");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mRewardedVideoAd.setRewardedVideoAdListener(this);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Leaves 20 px per column for spacing and splits the rest into 8 cells; a 1080 px wide
        // screen gives (1080 - 160) / 8 = 115 px.
        LETTER_SIZE = (metrics.widthPixels - 20 * COLUMNS) / COLUMNS;
        HEIGHT = metrics.heightPixels;
        WIDTH = metrics.widthPixels;
        isMute = false;

        // Views must be bound and the level loaded before the listeners and initialisers below use
        // them.
        findView();
        getLevel();

        swipe_layout.setSwipeEnabled(true);

        button_hints_in.setOnClickListener(new View.OnClickListener() {
            // This flag only records taps on this button, so it can disagree with the layout if it
            // is swiped by hand.
            boolean swiped = false;
            @Override
            public void onClick(View v) {
                if(swiped)
                    swipe_layout.animateReset();
                else
                    swipe_layout.animateSwipeRight();
                swiped = !swiped;

            }
        });

        // initGameProcess later clears this animation again for the first levels of pack 0.
        button_hints_in.startAnimation(AnimatorController.getAnimationLoopLamp(this));

        setListeners();
        initPlace();
        initPanel();
        initGameProcess();

        // Runs after setup, so the level always starts with no letters selected and no
        // special-letter count.
        lettersOnPlace.clear();
        currentLetter = null;
        currentCountLettersSpecial = 0;

        animateScrollView();

        createAnimation();

        coinsView.setOnClickListener(view ->{
            view.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
            intent = new Intent(this, StoreActivityNew.class);
            startActivity(intent);
        });

    }

    /**
     * Returns -1 when the asset cannot be opened, so callers must treat -1 as "no sound".
     * mAssetManager and soundPool must be set before this is called.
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

    private void initGameProcess() {
        star1.setVisibility(View.VISIBLE);
        star2.setVisibility(View.VISIBLE);
        star3.setVisibility(View.VISIBLE);

        Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star1);
        Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star2);
        Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star3);
        // Rebuilt on every init, so restarting the level starts from the stored task states rather
        // than from this session's progress.
        completedTask = new ArrayList<>();
        // The pack picks which hint the help button offers; packs outside 0..6 get hintId 0 and
        // keep the current icon.
        switch (level.getPackId()) {
            case 0:
                hintId = HINTS.HINT14.getId();
                help.setImageResource(R.drawable.icon_hint14);
                break;
            case 1:
                hintId = HINTS.HINT11.getId();
                help.setImageResource(R.drawable.icon_hint11);
                break;
            case 2:
                hintId = HINTS.HINT13.getId();
                help.setImageResource(R.drawable.icon_hint13);
                break;
            case 3:
                hintId = HINTS.HINT15.getId();
                help.setImageResource(R.drawable.icon_hint15);
                break;
            case 4:
                hintId = HINTS.HINT16.getId();
                help.setImageResource(R.drawable.icon_hint16);
                break;
            case 5:
                hintId = HINTS.HINT17.getId();
                help.setImageResource(R.drawable.icon_hint17);
                break;
            case 6:
                hintId = HINTS.HINT18.getId();
                help.setImageResource(R.drawable.icon_hint18);
                break;
            default:
                hintId = 0;
        }

        saleHint = null;
        countStar = 0;
        for (Task task : level.getTasks()) {
            completedTask.add(Task.copy(task));
        }
        for (Task task : completedTask) {

            // A null done flag counts as not done.
            if (task.getIsDone() != null) {

                if(task.getIsDone()){
                    countStar += 1;
                }
            }
        }

        // Stars fill from left to right, and any count above 3 still shows three full stars.
        if (countStar >= 1) {
            Picasso.with(this).load(R.drawable.ic_star_full).fit().centerCrop().into(star1);
            if (countStar >= 2) {
                Picasso.with(this).load(R.drawable.ic_star_full).fit().centerCrop().into(star2);
                if (countStar >= 3) {
                    Picasso.with(this).load(R.drawable.ic_star_full).fit().centerCrop().into(star3);
                } else {
                    Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star3);
                }
            } else {
                Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star2);
                Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star3);
            }
        } else {
            Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star1);
            Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star2);
            Picasso.with(this).load(R.drawable.ic_star_null2).fit().centerCrop().into(star3);
        }

        maxLengthWord = "";

        counterToShowLamp = 2;
        bonusLetter = false;
        changeLetterSpecialHint4 = false;
        changeRuna = false;
        changeBlock1 = false;
        changeSeaNPC = false;
        changeMine = false;
        x2factor = 1;
        coinsView.setBackgroundResource(R.drawable.background_white_radius);
        isFinish = false;
        // Level ids start at 0, so the display adds 1; id 0 is shown as "1".
        levelId.setText("" + (level.getId() + 1));
        countLetterTask = 0;
        countWord = 0;
        countFruitsOnPlace3 = 0;
        levelCoins = 0;
        levelKeys = 0;
        countHeart = 3;
        isDoneStar = false;
        isUsedHint = false;
        isCollectBonus = false;
        isUsedLetterTask7 = false;
        isStoped = false;
        isRewarded = false;

        // The remove and check buttons start disabled for each new attempt.
        ActionViewRemove(false);
        ActionViewCheck(false);
        onEventRefreshCoins(null);
        panelView.AddRandomWords(tableView,5);


        // The hint tray stays hidden for pack 0 levels 0 to 3.
        if (level.getPackId() == 0 && level.getId() < 4) {
            findViewById(R.id.hint).setVisibility(View.INVISIBLE);
            button_hints_in.clearAnimation();
        } else {
            findViewById(R.id.hint).setVisibility(View.VISIBLE);
            button_hints_in.startAnimation(AnimatorController.getAnimationLoopLamp(this));
            layoutHelp.setVisibility(View.VISIBLE);
        }

        // The help button is hidden for pack 4 levels 0 to 4.
        if (level.getPackId() == 4 && level.getId() < 5) {
            help.setVisibility(View.GONE);
        } else {
            help.setVisibility(View.VISIBLE);
        }

        // This must run before the task loop, because task 5 reads isLearning.
        Learning();

        for (Task task : level.getTasks()) {
            switch (task.getId()) {
                case 5:
                    if (!isLearning) {
                        // Pack 0 level 2 never gets the bonus star.
                        if (!(level.getPackId() == 0 && level.getId() == 2)) {
                            // place a bonus star on a random free cell
                            boolean isBonus = false;
                            while (!isBonus) {
                                // Rows 3..ROWS-4 and, with 8 columns, columns 2..4. ROWS must be
                                // above 6, or nextInt throws. The loop only ends once it finds an
                                // enabled cell with no special id, so at least one such cell must
                                // exist in that range.
                                int r = new Random().nextInt(ROWS - 6) + 3;
                                int c = new Random().nextInt(COLUMNS - 5) + 2;
                                Position position = new Position(r, c);
                                PlaceView tempPlace = tableView.getPlaceView(position);

                                if (!tempPlace.getDisabled() && tempPlace.getSpecialId() == null) {
                                    tempPlace.setBackgroundResource(R.drawable.background_letter);
                                    tempPlace.setFactor(1);
                                    tempPlace.getLetterTextView().setText("");
                                    tempPlace.setDisabled(false);
                                    tempPlace.setSpecialId(null);
                                    Picasso.with(this).load(R.drawable.ic_star_full).fit().centerCrop().into(tempPlace.getBonus());
                                    tempPlace.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(this));
                                    setPlaceListeners(tempPlace);
                                    isBonus = true;
                                }
                            }
                        }
                    }
                    break;
                case 10:
                    // A null isRight counts as false. The bonus is added only while the task is
                    // not done, and a null done flag counts as not done.
                    if (level.getIsRight() != null && level.getIsRight()) {
                        if (task.getIsDone() != null) {
                            if (!task.getIsDone()) {
                                tableView.addBonus();
                            }
                        } else {
                            tableView.addBonus();
                        }
                    }
                    break;
                // Uses the same rule as task 10.
                case 13:
                    if (level.getIsRight() != null && level.getIsRight()) {
                        if (task.getIsDone() != null) {
                            if (!task.getIsDone()) {
                                tableView.addBonus();
                            }
                        } else {
                            tableView.addBonus();
                        }
                    }
                    break;
                case 16:
                    // The target word for task 16; isBuildWordTask16 is reset on every init.
                    findWord = task.getStringValue();
                    isBuildWordTask16 = false;
                    break;
            }
        }
        // store the used-hints counter in the user and save the user locally and remotely
        user.setApplyHints(Hawk.get("COUNT_USED_HINTS", 0));
        Hawk.put("USER", user);
        // setValue replaces the whole users/<id> node with the local user object.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("users/" + user.getId() + "/");
        ref.setValue(user);
        // The token arrives asynchronously after the user node has been written. On failure the
        // method only logs the error, and the token stored in the node stays as it was.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d("MYFIREBASEERROR", "ошибка получения токена");
                            return;
                        }

                        // The token is set on the in-memory user only; the Hawk copy saved above
                        // is not written again here.
                        user.setToken(task.getResult().getToken());
                        ref.child("token").setValue(task.getResult().getToken());
                    }
                });
    }

    /*
     * The tutorial setup below works on fields that must already be set: tableView, panelView, level,
     * levelPack, background, layoutHelp and help are used without null checks.
     */

    /**
     * Sets up the tutorial state for the current pack and level: panel letters,
     * pre-filled places, bonuses and hint messages. Afterwards it resets the
     * active list and, depending on the level, adds table bonuses and applies
     * the pack's special.
     */
    private void Learning() {
        // A new ArrayList of the panel's letter views; the elements are the same view objects, so
        // setText on them changes the panel itself. Level 3 writes indices 0 to 6, so the panel
        // must have at least seven letter views or get() throws IndexOutOfBoundsException.
        ArrayList<TextViewStyle> list = new ArrayList<>(Arrays.asList(panelView.getLetterViews()));

        // Every branch assigns true or false, never null, so the unboxing in the final if cannot
        // throw.
        Boolean startTimer = false;
        // Only the cases that set this to true apply the pack's special at the end. In pack 0 that
        // means levels 7 to 9 and the default branch.
        boolean withSpecial = false;
        // The outer switch picks the pack and the inner one picks the level. Each case decides two
        // flags. startTimer controls addBonus at the end, and withSpecial controls applySpecial.
        switch (level.getPackId()) {
            case 0:
                background.setBackgroundResource(R.drawable.bg_level_pack1);
                switch (level.getId()) {
                    case 0:
                        layoutHelp.setVisibility(View.GONE);

                        // There is no default branch, so a locale other than en, ru or fr leaves
                        // these letters as they were. A null locale string would make the switch
                        // throw NullPointerException.
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(1, "A");
                                panelView.setLetterView(2, "N");
                                panelView.setLetterView(3, "C");
                                panelView.setLetterView(4, "H");
                                break;
                            case "ru":
                                panelView.setLetterView(1, "\u0410");
                                panelView.setLetterView(2, "\u041d");
                                panelView.setLetterView(3, "\u0427");
                                panelView.setLetterView(4, "\u041e");
                                break;
                            case "fr":
                                panelView.setLetterView(1, "A");
                                panelView.setLetterView(2, "B");
                                panelView.setLetterView(3, "A");
                                panelView.setLetterView(4, "T");
                                break;
                        }

                        // Bonuses are placed only when getIsRight() is null or false. The null
                        // test must come first, because unboxing a null Boolean in
                        // !level.getIsRight() throws NullPointerException.
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            PlaceView tempPW = tableView.getPlaceView(new Position(6, 2));
                            // fit() makes Picasso wait until the bonus view has been measured
                            // before it loads, so the image appears only after layout.
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            // Registers the place with tableView so the bonus counts in play;
                            // showing the image alone does not.
                            tableView.addBonusOnPlace(new Position(6, 2));
                            // The factor matches the image: coin places use 15 here and in level
                            // 3, and brilliant places use 30.
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(4, 2));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(4, 2));
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(1, 3));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(1, 3));
                            tempPW.setFactor(15);

                            tempPW = tableView.getPlaceView(new Position(3, 6));
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tempPW.getBonus());
                            tableView.addBonusOnPlace(new Position(3, 6));
                            tempPW.setFactor(15);
                        }

                        // Double-brace initialisation creates an anonymous ArrayList subclass,
                        // which keeps a reference to this activity. Messages are listed in display
                        // order.
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s1));
                            add(getString(R.string.s2));
                            add(getString(R.string.s3));
                        }}, true, 4, R.raw.farm1, 2);
                        break;
                    case 1:
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        layoutHelp.setVisibility(View.GONE);
                        // From level 1 on, each scripted level clears isLearning. Level 0 does not
                        // touch it, so it keeps whatever value it had before this method ran.
                        isLearning = false;

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s93));
                        }}, true, 29);
                        break;
                    case 2:
                        layoutHelp.setVisibility(View.GONE);
                        // select random words
                        panelView.AddRandomWords(tableView, 5);

                        switch (getLocale()) {
                            case "en":
                                list.get(0).setText("C");
                                list.get(1).setText("A");
                                list.get(2).setText("E");
                                break;
                            case "ru":
                                list.get(0).setText("\u0420");
                                list.get(1).setText("\u0423");
                                list.get(2).setText("\u0410");
                                break;
                            case "fr":
                                list.get(0).setText("H");
                                list.get(1).setText("I");
                                list.get(2).setText("S");
                                break;
                        }

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        isLearning = false;

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s4));
                        }}, true, 27);
                        break;
                    case 3:
                        layoutHelp.setVisibility(View.GONE);
                        isLearning = false;

                        switch (getLocale()) {
                            case "en":
                                list.get(0).setText("E");
                                list.get(1).setText("P");
                                list.get(2).setText("P");
                                list.get(3).setText("E");
                                list.get(4).setText("L");
                                list.get(5).setText("I");
                                list.get(6).setText("A");
                                break;
                            case "ru":
                                list.get(0).setText("\u041a");
                                list.get(1).setText("\u0423");
                                list.get(2).setText("\u041f");
                                list.get(3).setText("\u0420");
                                list.get(4).setText("\u041e");
                                list.get(5).setText("\u0410");
                                list.get(6).setText("\u0410");
                                break;
                            case "fr":
                                list.get(0).setText("S");
                                list.get(1).setText("B");
                                list.get(2).setText("I");
                                list.get(3).setText("E");
                                list.get(4).setText("M");
                                list.get(5).setText("O");
                                list.get(6).setText("N");
                                break;
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s7));
                            // For level 3 the messages are shown before the bonuses are placed.
                            // The bonus loop below does not depend on them.
                            add(getString(R.string.s8));
                            add(getString(R.string.s9));
                        }}, true, null);

                        Position[] bonusesPos = new Position[]{new Position(5, 5),
                                new Position(3, 5),
                                new Position(1, 1),
                                new Position(0, 3),
                                new Position(2, 4),
                                new Position(4, 7),
                                new Position(6, 2),
                                new Position(4, 0)};
                        // This level places bonus images directly instead of calling addCoins, as
                        // the other scripted levels do.
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus: brilliants on even indices, coins on odd ones
                            for (int i = 0; i < bonusesPos.length; i++) {
                                // Even indices get a brilliant worth factor 30 and odd indices get
                                // a coin worth factor 15. With these eight positions that gives
                                // brilliants at (5,5), (1,1), (2,4), (6,2) and coins at (3,5),
                                // (0,3), (4,7), (4,0).
                                if (i % 2 == 0) {
                                    Picasso.with(this).load(R.drawable.ic_brill).fit().centerCrop().into(tableView.getPlaceView(bonusesPos[i]).getBonus());
                                    tableView.getPlaceView(bonusesPos[i]).setFactor(30);
                                    tableView.addBonusOnPlace(bonusesPos[i]);
                                } else {
                                    Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(tableView.getPlaceView(bonusesPos[i]).getBonus());
                                    tableView.getPlaceView(bonusesPos[i]).setFactor(15);
                                    tableView.addBonusOnPlace(bonusesPos[i]);
                                }
                            }
                        }
                        break;
                    case 4:
                        isLearning = false;
                        // Levels 4 and 5 hide the help control. Level 6 shows it again, so the
                        // levels rely on their own calls and not on an earlier level's state.
                        help.setVisibility(View.GONE);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s91));
                        }}, true, 20);
                        break;
                    case 5:
                        if (level.getIsRight() == null || !level.getIsRight()) {
                            tableView.addCoins(); // bonus
                        }

                        isLearning = false;
                        help.setVisibility(View.GONE);
                        break;
                    case 6:
                        isLearning = false;

                        help.setVisibility(View.VISIBLE);
                        switch (getLocale()) {
                            case "en":
                                // Only slot 5 is changed, so the panel needs at least six letter
                                // views.
                                list.get(5).setText("O");
                                break;
                            case "ru":
                                list.get(5).setText("\u0410");
                                break;
                            case "fr":
                                list.get(5).setText("O");
                                break;
                        }

                        // pre-filled, disabled places with the pack's special
                        PlaceView tempPlaceView = tableView.getPlaceView(new Position(7, 1));
                        switch (getLocale()) {
                            case "en":
                                tempPlaceView.getLetterTextView().setText("Q");
                                break;
                            case "ru":
                                tempPlaceView.getLetterTextView().setText("\u042d");
                                break;
                            case "fr":
                                tempPlaceView.getLetterTextView().setText("Q");
                                break;
                        }
                        // The factor check must come before setFactor(0) below; otherwise a bonus
                        // already on this place would stay registered in tableView with its image
                        // still showing. Loading the transparent drawable is what clears the bonus
                        // image.
                        tempPlaceView.setBackgroundResource(ENABLED);
                        if (tempPlaceView.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(tempPlaceView.getBonus());
                            tableView.removeBonus(new Position(7, 1));
                        }
                        tempPlaceView.setFactor(0);
                        // A disabled place with a null drag listener accepts no dropped letters,
                        // so the letter set above stays fixed for the level. setSpecialId tags the
                        // place with this pack's special.
                        tempPlaceView.setDisabled(true);
                        tempPlaceView.setSpecialId(levelPack.getIdSpecial());
                        tempPlaceView.setOnDragListener(null);

                        PlaceView tempPlaceView2 = tableView.getPlaceView(new Position(6, 5));
                        switch (getLocale()) {
                            case "en":
                                tempPlaceView2.getLetterTextView().setText("A");
                                break;
                            case "ru":
                                tempPlaceView2.getLetterTextView().setText("\u0410");
                                break;
                            case "fr":
                                tempPlaceView2.getLetterTextView().setText("A");
                                break;
                        }
                        tempPlaceView2.setBackgroundResource(ENABLED);
                        if (tempPlaceView2.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(tempPlaceView2.getBonus());
                            tableView.removeBonus(new Position(6, 5));
                        }
                        tempPlaceView2.setFactor(0);
                        tempPlaceView2.setDisabled(true);
                        tempPlaceView2.setSpecialId(levelPack.getIdSpecial());
                        tempPlaceView2.setOnDragListener(null);


                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s10));
                            add(getString(R.string.s11));
                            add(getString(R.string.s95));
                        }}, true, 24, R.raw.farm7, 1);
                        break;
                    case 7:
                        withSpecial = true;

                        // temp is a field, not a local. After this method it still refers to the
                        // last place set up here: (3,6) for level 7, (3,4) for level 8, (4,6) for
                        // level 9.
                        temp = tableView.getPlaceView(new Position(8, 3));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("P");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("E");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 3));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("M");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0414");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("M");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(3, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("M");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0414");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("M");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(3, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // bonus
                            tableView.addCoins();
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s96));
                        }}, true, 30, R.raw.rate, 0);
                        break;
                    case 8:
                        withSpecial = true;

                        temp = tableView.getPlaceView(new Position(9, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("K");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("K");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(9, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(9, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("K");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0420");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("K");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(9, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(5, 0));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("S");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u041e");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("S");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(5, 0));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(6, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("A");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u041d");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("A");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(6, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(3, 4));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("C");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0415");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("C");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(3, 4));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            tableView.addCoins(); // bonus
                        }
                        break;

                    case 9:
                        withSpecial = true;

                        temp = tableView.getPlaceView(new Position(12, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("S");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0421");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("S");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(12, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(12, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("T");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0422");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("T");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(12, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(8, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("L");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0423");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("L");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(8, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("T");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0412");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("T");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(8, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 1));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("O");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0410");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("O");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 1));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        temp = tableView.getPlaceView(new Position(4, 6));
                        switch (getLocale()) {
                            case "en":
                                temp.getLetterTextView().setText("E");
                                break;
                            case "ru":
                                temp.getLetterTextView().setText("\u0418");
                                break;
                            case "fr":
                                temp.getLetterTextView().setText("E");
                                break;
                        }
                        temp.setBackgroundResource(ENABLED);
                        if (temp.getFactor() > 1) {
                            Picasso.with(this).load(R.drawable.transparent).fit().centerCrop().into(temp.getBonus());
                            tableView.removeBonus(new Position(4, 6));
                        }
                        temp.setFactor(0);
                        temp.setDisabled(true);
                        temp.setSpecialId(levelPack.getIdSpecial());
                        temp.setOnDragListener(null);

                        if (level.getIsRight() == null || !level.getIsRight()) {
                            // This level uses the addCoins overload that takes a count, unlike the
                            // other levels, which call addCoins().
                            tableView.addCoins(10); // bonus
                        }

                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s14));
                            add(getString(R.string.s15));
                        }}, true, null);
                        break;
                    default:
                        // Pack 0 levels past the scripted ones (id 10 and up) start the timer and
                        // apply the special, the same as most other packs.
                        startTimer = true;
                        withSpecial = true;
                        break;
                }
                break;

            case 1:
                // Every level of pack 1 starts the timer and applies the special. Only levels 0,
                // 9, 12 and 19 also show a message.
                startTimer = true;
                withSpecial = true;

                switch (level.getId()) {
                    case 0:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s16));
                        }}, true, null);
                        break;
                    case 9:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s17));
                        }}, true, null);
                        break;
                    case 12:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s18));
                        }}, true, null);
                        break;
                    case 19:
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s19));
                        }}, true, null);
                        break;
                }
                break;

            case 2:
                // Only level 0 of pack 2 shows messages. Every level sets both flags.
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s20));
                        add(getString(R.string.s21));
                    }}, true, null);
                }
                startTimer = true;
                withSpecial = true;
                break;

            case 3:
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s22));
                        add(getString(R.string.s23));
                    }}, true, null);
                } else if (level.getId() == 5) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s24));
                    }}, true, null);
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s25));
                    }}, true, null);
                }
                // In pack 3 the help control is hidden for level ids below 10 and left as it was
                // from 10 on.
                if (level.getId() < 10) {
                    help.setVisibility(View.GONE);
                }

                active = new ArrayList<Integer>() {{
                    add(1);
                    add(1);
                    add(1);
                    add(1);
                    add(1);
                    add(null);
                }};

                startTimer = true;
                withSpecial = true;
                break;
            case 4:
                // Pack 4 shows messages at levels 0, 5 and 10. Every level sets both flags.
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s26));
                        add(getString(R.string.s27));
                        add(getString(R.string.s28));
                    }}, true, null);
                } else if (level.getId() == 5) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s29));
                    }}, true, null);
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s30));
                    }}, true, null);
                }
                startTimer = true;
                withSpecial = true;
                break;
            case 5:
                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s31));
                        add(getString(R.string.s32));
                    }}, true, 14);
                } else {
                    // In pack 5 only level 0 shows messages; every other level in the pack calls
                    // startTimerSpecial8 here, before the flags below are set.
                    startTimerSpecial8();
                }
                startTimer = true;
                withSpecial = true;
                break;

            case 6:
                // Pack 6 sets its own background; pack 0 sets one at the top of its case. Other
                // packs leave the background unchanged.
                background.setBackgroundResource(R.drawable.bg_level_pack7);
                smokedTime = 0;
                // ROWS is a boxed Integer, so it must be set before this method runs for pack 6,
                // or the unboxing throws NullPointerException. firedROW starts at the last row
                // index, so ROWS = 10 gives firedROW = 9, with firedCOL = 0 and smokedTime = 0.
                firedROW = ROWS - 1;
                firedCOL = 0;

                if (level.getId() == 0) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s33));
                    }}, true, 3);
                    // Pack 6 level 0 leaves withSpecial false, so applySpecial is skipped for it.
                    // Every other level in pack 6 sets both flags.
                    startTimer = false;
                } else if (level.getId() == 10) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s34));
                    }}, true, null);
                    startTimer = true;
                    withSpecial = true;
                } else if (level.getId() == 20) {
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s35));
                    }}, true, null);
                    startTimer = true;
                    withSpecial = true;
                } else {
                    startTimer = true;
                    withSpecial = true;
                }
                break;
            default:
                startTimer = true;
                withSpecial = true;
                break;
        }

        // This runs for every pack and level after the switch. When the method returns, active
        // always holds six entries, all 1, whatever a case assigned to it earlier.
        active = new ArrayList<Integer>() {{
            add(1);
            add(1);
            add(1);
            add(1);
            add(1);
            add(1);
        }};

        // This test is narrower than the bonus checks inside the cases. addBonus runs only when
        // getIsRight() is exactly null, not when it is false, and only if the level asked for the
        // timer.
        if (startTimer && level.getIsRight() == null)
            tableView.addBonus();

        // applySpecial runs last, after active has been reset and any table bonus added. Moving it
        // into the switch would change what state it runs against.
        if (withSpecial)
            applySpecial();
    }


    /**
     * Lays out the obstacles of the level pack's special mode on the board and sets the matching
     * background. The progress bar is hidden first and shown again only by special 5.
     */
    private void applySpecial() {
        LevelPack levelPack = Hawk.get("LEVEL_PACK" + level.getPackId().toString());
        progressBar.setVisibility(View.GONE);
        switch (levelPack.getIdSpecial()) {
            case SpecialConstants.BLOCK:
                if (level.getId() == 18 || level.getId() == 12) {
                    // Every third row (0, 3, 6, … below ROWS-4) becomes a wall of blocks, with one
                    // random column nextR left open as a gap.
                    for (int i = 0; i < ROWS - 4; i += 3) {
                        int nextR = new Random().nextInt(COLUMNS);
                        for (int j = 0; j < COLUMNS; j++) {
                            if (j != nextR) {
                                PlaceView imageView = tableView.getPlaceView(new Position(i, j));
                                // The bonus check must come before setFactor. It reads the old
                                // factor, and a factor above 1 marks a cell that holds a bonus
                                // whose image and table entry must be cleared.
                                if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                    Picasso.with(GameActivity3.this).load(R.drawable.transparent).fit().centerCrop().into(imageView.getBonus());
                                    tableView.removeBonus(new Position(i, j));
                                }

                                // 75% plain block with factor 1, otherwise the second block look
                                // with factor 2.
                                if (new Random().nextInt(100) < 75) {
                                    imageView.setBackgroundResource(R.drawable.ic_block);
                                    imageView.setFactor(1);
                                } else {
                                    imageView.setBackgroundResource(R.drawable.ic_block2);
                                    imageView.setFactor(2);
                                }
                                imageView.setDisabled(true);
                                imageView.setSpecialId(levelPack.getIdSpecial());
                                imageView.setOnDragListener(null);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < ROWS; i++) {
                        if (i != ROWS - 3 && i != ROWS - 1) {
                            // nextInt(COLUMNS - 1) gives 0..COLUMNS-2, so the last column never
                            // gets a block. Rows ROWS-3 and ROWS-1 are left untouched.
                            Position position = new Position(i, new Random().nextInt(COLUMNS - 1));
                            PlaceView imageView = tableView.getPlaceView(position);
                            if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                Picasso.with(GameActivity3.this).load(R.drawable.transparent).fit().centerCrop().into(imageView.getBonus());
                                tableView.removeBonus(position);
                            }
                            if (new Random().nextInt(100) < 75) {
                                imageView.setBackgroundResource(R.drawable.ic_block);
                                imageView.setFactor(1);
                            } else {
                                imageView.setBackgroundResource(R.drawable.ic_block2);
                                imageView.setFactor(2);
                            }
                            imageView.setDisabled(true);
                            imageView.setSpecialId(levelPack.getIdSpecial());
                            imageView.setOnDragListener(null);
                        }
                    }
                }
                background.setBackgroundResource(R.drawable.bg_level_pack2);
                break;
            // Special 2 changes nothing on the board.
            case 2:
                break;
            case SpecialConstants.BOMB:
                Position previous = new Position(0, 0);
                Random random = new Random();
                // The heart row is drawn from 0..ROWS-8 before the loop, so it is always among the
                // upper rows. ROWS must be above 7, or nextInt throws IllegalArgumentException. If
                // that row is one of the skipped rows, no heart is placed.
                int indexHeart = new Random().nextInt(ROWS-7);
                for (int i = 0; i < ROWS; i++) {
                    if (i != ROWS - 3 && i != ROWS - 1) {
                        Position position = new Position(i, random.nextInt(COLUMNS - 1) + 1);
                        // Each bomb row avoids the column used by the previous bomb row. The
                        // random column is 1..COLUMNS-1, and a clash is moved one cell left.
                        // Example: previous column 5, roll 5, bomb goes to column 4. The `!= 0`
                        // test always passes because the roll starts at 1.
                        if (position.getColumn().equals(previous.getColumn()) && position.getColumn() != 0) {
                            position.setColumn(position.getColumn() - 1);
                        }

                        PlaceView imageView = tableView.getPlaceView(position);
                        if (indexHeart == i) {
                            Picasso.with(GameActivity3.this).load(R.drawable.hp).fit().into(imageView.getBonus());
                            imageView.setFactor(0);
                            imageView.setDisabled(false);
                            imageView.setSpecialId(SpecialConstants.HP);
                        } else {
                            Picasso.with(GameActivity3.this).load(R.drawable.ic_bomb).fit().into(imageView.getBonus());
                            imageView.setFactor(0);
                            imageView.setDisabled(false);
                            imageView.setSpecialId(levelPack.getIdSpecial());
                            // Only after the heart row, a bomb row is repeated with 30% chance, so
                            // a row can hold more than one bomb. The retry rolls a fresh column
                            // and may land on the same cell again.
                            if (i > indexHeart && new Random().nextInt(100) < 30) {
                                i--;
                            }
                        }
                        previous = position;
                    }
                }
                layoutHeart.setVisibility(View.VISIBLE);
                countHeartView.setText(String.valueOf(countHeart));
                background.setBackgroundResource(R.drawable.bg_level_pack3);
                break;
            case SpecialConstants.CHANGE_LETTER:
                background.setBackgroundResource(R.drawable.bg_level_pack1);
                break;
            case SpecialConstants.RACUHA:
                Position previousLeft = new Position(0, 0);
                Position previousRight = new Position(0, 0);
                // Views from an earlier call are removed from the layout and the list is replaced,
                // so replaying the level does not stack NPCs.
                for (SeaNPCView seaNpcView : seaNpcViewList) {
                    background.removeView(seaNpcView);
                }
                seaNpcViewList = new ArrayList<>();
                for (int i = 0; i < ROWS; i++) {
                    if (i != ROWS - 3 && i != ROWS - 1) {
                        int leftMove = 0;
                        Position left = new Position(i, new Random().nextInt(2));
                        // Pushes an obstacle further from the previous one on the same side when
                        // their rows are 0 or 1 apart. Near the top (row <= 3) it moves 3 down,
                        // near the bottom (row >= ROWS-5) 3 up, otherwise by the distance itself.
                        // Example: previous at row 5, i = 6, so distance 1 and the obstacle lands
                        // on row 7.
                        int leftShift = Math.abs(left.getRow() - previousLeft.getRow());
                        if (leftShift == 1 || leftShift == 0) {
                            leftMove = leftShift;
                            if (left.getRow() <= 3) {
                                leftMove = 3;
                            } else if (left.getRow() >= ROWS - 5) {
                                leftMove = -3;
                            }
                        }

                        left.setRow(left.getRow() + leftMove);

                        // The outer column is preferred. Column 1 is kept only when the column-0
                        // cell of that row already carries a special id.
                        if (left.getColumn() > 0 && tableView.getPlaceView(new Position(left.getRow(), 0)).getSpecialId() == null) {
                            left.setColumn(0);
                        }

                        PlaceView imageView = tableView.getPlaceView(left);
                        switch (new Random().nextInt(3)) {
                            case 0:
                                imageView.setBackgroundResource(R.drawable.korall);
                                break;
                            case 1:
                                imageView.setBackgroundResource(R.drawable.rakuha1);
                                break;
                            case 2:
                                imageView.setBackgroundResource(R.drawable.rakuha2);
                        }
                        imageView.setFactor(null);
                        imageView.setDisabled(true);
                        imageView.setSpecialId(levelPack.getIdSpecial());
                        imageView.setOnDragListener(null);

                        Position right = new Position(i, (COLUMNS - 1) - new Random().nextInt(2));
                        int rightShift = Math.abs(right.getRow() - previousRight.getRow());
                        int rightMove = 0;
                        if (rightShift == 1 || rightShift == 0) {
                            rightMove = rightShift;
                            if (right.getRow() <= 3) {
                                rightMove = 3;
                            } else if (right.getRow() >= ROWS - 5) {
                                rightMove = -3;
                            }
                        }
                        right.setRow(right.getRow() + rightMove);
                        // Mirror of the left-side rule: the rightmost column is preferred unless
                        // its cell in that row is already special.
                        if (right.getColumn() < COLUMNS - 1 && tableView.getPlaceView(new Position(right.getRow(), COLUMNS - 1)).getSpecialId() == null) {
                            right.setColumn(COLUMNS - 1);
                        }

                        PlaceView rightImageView = tableView.getPlaceView(right);
                        switch (new Random().nextInt(3)) {
                            case 0:
                                rightImageView.setBackgroundResource(R.drawable.korall);
                                break;
                            case 1:
                                rightImageView.setBackgroundResource(R.drawable.rakuha1);
                                break;
                            case 2:
                                rightImageView.setBackgroundResource(R.drawable.rakuha2);
                        }
                        rightImageView.setFactor(0);
                        rightImageView.setDisabled(true);
                        rightImageView.setSpecialId(levelPack.getIdSpecial());
                        rightImageView.setOnDragListener(null);
                        if (level.getId() >= 10)
                            if (i == 4 || i == 8 || i == 12 || i == 16 || i == 20) {

                                SeaNPCView seaNPCView = new SeaNPCView(this);
                                seaNPCView.setLayoutParams(new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE));
                                seaNPCView.setBackgroundResource(R.drawable.ic_sea_npc);
                                seaNPCView.setVisibility(View.VISIBLE);

                                // The start column is 2..COLUMNS-3, which keeps the NPC off the
                                // two outer columns on each side where the obstacles sit.
                                int startColumn = new Random().nextInt(COLUMNS - 4) + 2;
                                seaNPCView.setPosition(new Position(i, startColumn));
                                // Screen offsets use a cell step of LETTER_SIZE + 16. Example:
                                // LETTER_SIZE 80, column 3, row 4 gives posX 3*96+24 = 312 and
                                // posY 4*96+8 = 392.
                                seaNPCView.posX = (startColumn * (LETTER_SIZE + 16)) + 24;
                                seaNPCView.posY = (LETTER_SIZE + 16) * i + 8;
                                seaNPCView.setSpeed(3);
                                seaNPCView.setVector(0);

                                background.addView(seaNPCView);
                                seaNpcViewList.add(seaNPCView);

                            }
                        previousRight = right;
                        previousLeft = left;
                    }
                }

                // The time budget grows with the level height. Example: place height 10 gives 20 +
                // 80 = 100, used as both max and start progress.
                currentTime = 20 + level.getPlaceHeight() * 8;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(currentTime);
                progressBar.setProgress(currentTime);
                startTimerSpecial6();
                background.setBackgroundResource(R.drawable.bg_level_pack4);
                break;
            case SpecialConstants.EGYPT:
                if (level.getId() > 9) {
                    int offset = new Random().nextInt(2);
                    // Wall rows start at row 2 or 3 and repeat every 6 rows while below ROWS-5.
                    for (int i = 2 + offset; i < ROWS - 5; i += 6) {
                        for (int n = 0; n < COLUMNS; n++) {
                            PlaceView imageView = tableView.getPlaceView(new Position(i, n));
                            imageView.setBackgroundResource(R.drawable.transparent);
                            imageView.setOnDragListener(null);
                            imageView.setOnClickListener(null);
                            imageView.setDisabled(true);
                            imageView.setSpecialId(SpecialConstants.EGYPT);
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(new Position(i, n));
                            imageView.setFactor(0);
                        }
                        // Two rows below each wall, one cell in columns 1..COLUMNS-2 becomes the
                        // open marker (id 65).
                        PlaceView placeView = tableView.getPlaceView(new Position(i + 2, new Random().nextInt(COLUMNS - 2) + 1));
                        placeView.setBackgroundResource(R.drawable.background_letter);
                        placeView.setFactor(0);
                        placeView.setSpecialId(SpecialConstants.ROW);
                        Picasso.with(GameActivity3.this).load(R.drawable.ic_open).fit().centerCrop().into(placeView.getBonus());

                    }
                }

                for (int i = 0; i < ROWS; i += 2) {
                    if (i != ROWS - 3) {
                        Position position = new Position(i, new Random().nextInt(COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position);
                        if (imageView.getSpecialId() != null) {
                            // Hitting a wall row (id 6) moves the next try to i + 1, the odd row
                            // just below the wall. Any other special id skips the row.
                            if (imageView.getSpecialId() == SpecialConstants.EGYPT)
                                i -= 1;
                        } else {
                            if (imageView.getFactor() != null && imageView.getFactor() > 1) {
                                tableView.removeBonus(position);
                            }
                            switch (new Random().nextInt(3)) {
                                case 0: {
                                    imageView.setSpecialId(SpecialConstants.VASE1);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza1).fit().into(imageView.getBonus());
                                    break;
                                }
                                case 1:
                                    imageView.setSpecialId(SpecialConstants.VASE2);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza2).fit().into(imageView.getBonus());
                                    break;
                                case 2:
                                    imageView.setSpecialId(SpecialConstants.VASE3);
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_vaza3).fit().into(imageView.getBonus());
                                    break;
                            }
                            imageView.setBackgroundResource(R.drawable.background_letter);
                            imageView.setFactor(0);
                        }
                    }
                }
                if (level.getId() > 4) {
                    // The step is drawn anew on every iteration, so runes sit 2 or 3 rows apart.
                    for (int i = 0; i < ROWS - 5; i += 2 + new Random().nextInt(2)) {
                        Position position = new Position(i, new Random().nextInt(COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position);
                        boolean flag = false;
                        if (imageView.getSpecialId() != null)
                            flag = true;
                        if (i > 0)
                            if (tableView.getPlaceView(new Position(i - 1, imageView.getTag().getColumn())).getSpecialId() != null)
                                flag = true;

                        // The row below is read without a bounds check. That is fine because i <
                        // ROWS-5.
                        if (tableView.getPlaceView(new Position(i + 1, imageView.getTag().getColumn())).getSpecialId() != null)
                            flag = true;

                        if (imageView.getTag().getColumn() > 0)
                            if (tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() - 1)).getSpecialId() != null)
                                flag = true;

                        if (imageView.getTag().getColumn() < COLUMNS - 1)
                            if (tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() + 1)).getSpecialId() != null)
                                flag = true;

                        // Rejects the cell when it or any of its four neighbours is already
                        // special. After `i -= 2`, the next step of 2 or 3 retries the same row or
                        // the one below it.
                        if (flag) {
                            i -= 2;
                        } else {
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(position);

                            imageView.setFactor(0);
                            switch (new Random().nextInt(2)) {
                                case 0: {
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_runa1).fit().into(imageView.getBonus());
                                    break;
                                }
                                case 1:
                                    Picasso.with(GameActivity3.this).load(R.drawable.ic_runa2).fit().into(imageView.getBonus());
                                    break;
                            }
                            imageView.setBackgroundResource(R.drawable.background_letter);
                            imageView.setSpecialId(SpecialConstants.RUNE);
                            imageView.setOnDragListener(null);
                            List<PlaceView> placeViewList = new ArrayList<>();
                            if (i > 0)
                                placeViewList.add(tableView.getPlaceView(new Position(i - 1, imageView.getTag().getColumn())));
                            if (i < tableView.count_rows - 1)
                                placeViewList.add(tableView.getPlaceView(new Position(i + 1, imageView.getTag().getColumn())));
                            if (imageView.getTag().getColumn() > 0)
                                placeViewList.add(tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() - 1)));
                            if (imageView.getTag().getColumn() < tableView.count_columns - 1)
                                placeViewList.add(tableView.getPlaceView(new Position(i, imageView.getTag().getColumn() + 1)));

                            // The rune's four neighbours become empty, inert cells (id 69) with a
                            // null factor. Any bonus they held is dropped first.
                            for (PlaceView placeView : placeViewList) {
                                if (placeView != null) {
                                    placeView.setBackgroundResource(R.drawable.transparent);
                                    placeView.setOnDragListener(null);
                                    placeView.setOnClickListener(null);
                                    placeView.setSpecialId(SpecialConstants.WALL);
                                    if (placeView.getFactor() != null && placeView.getFactor() > 1)
                                        tableView.removeBonus(placeView.getTag());
                                    placeView.setFactor(null);
                                }
                            }
                        }
                    }
                }
                // Resets the special letter counter to 0 each time this layout runs.
                currentCountLettersSpecial = 0;
                background.setBackgroundResource(R.drawable.bg_level_pack5);
                break;
            case SpecialConstants.EVEREST:
                for (Task task : level.getTasks()) {
                    if (task.getId() == 3)
                        while (countFruitsOnPlace3 < task.getIntegerValue()) {
                            Position position = new Position(new Random().nextInt(ROWS), new Random().nextInt(COLUMNS));
                            if (position.getRow() != 1 && position.getRow() != ROWS - 3) {
                                temp = tableView.getPlaceView(position);
                                Picasso.with(GameActivity3.this).load(R.drawable.ic_fruit).fit().into(temp.getBonus());
                                temp.setSpecialId(SpecialConstants.FRUIT);
                                temp.setFactor(0);
                                countFruitsOnPlace3++;
                            }
                        }
                }

                for (int i = 0; i < ROWS; i++) {
                    if (i != ROWS - 3 && i != ROWS - 1) {
                        Position position = new Position(i, new Random().nextInt(COLUMNS - 1));
                        PlaceView imageView = tableView.getPlaceView(position);
                        // Trees go only on plain cells: no special id and factor 0.
                        if (imageView.getSpecialId() == null && imageView.getFactor() == 0) {
                            switch (new Random().nextInt(4)) {
                                case 0:
                                    imageView.setBackgroundResource(R.drawable.ic_tree0);
                                    break;
                                case 1:
                                    imageView.setBackgroundResource(R.drawable.ic_tree1);
                                    break;
                                case 2:
                                    imageView.setBackgroundResource(R.drawable.ic_tree2);
                                    break;
                                case 3:
                                    imageView.setBackgroundResource(R.drawable.ic_tree3);
                                    break;
                            }

                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(position);

                            imageView.setFactor(null);
                            imageView.setDisabled(true);
                            imageView.setSpecialId(SpecialConstants.TREE);
                            imageView.setOnDragListener(null);

                            // After a tree is placed, there is a 20% chance (rolls 8 or 9 of 0..9)
                            // that the same row is tried again. Rows where no tree fits are not
                            // retried.
                            if (new Random().nextInt(10) > 7) {
                                i -= 1;
                            }
                        }
                    }
                }

                background.setBackgroundResource(R.drawable.bg_level_pack6);
                break;
            case SpecialConstants.POMPEII:
                // Fire positions from an earlier run are cleared, and any running timer is
                // cancelled before a new one is made. Otherwise two timers could both call
                // startTimerSpecialFire.
                firedPositions.clear();
                if (timer != null) {
                    timer.cancel();
                }
                // startTimerSpecialFire is called once, 3 seconds after setup. The ticks do
                // nothing.
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        startTimerSpecialFire();
                    }
                }.start();
                if (level.getId() >= 10) {
                    int offset = new Random().nextInt(2);
                    // Rock rows use the same layout as the wall rows of special 6: rows 2 or 3 and
                    // then every 6, below ROWS-5.
                    for (int i = 2 + offset; i < ROWS - 5; i += 6) {
                        for (int n = 0; n < COLUMNS; n++) {
                            PlaceView imageView = tableView.getPlaceView(new Position(i, n));
                            // Rolls 50..99 give the first rock look (id 81) and 0..49 the second
                            // (id 82), each with 50% chance.
                            if (new Random().nextInt(100) > 49) {
                                imageView.setBackgroundResource(R.drawable.skala1_1);
                                imageView.setSpecialId(SpecialConstants.ROCK1);
                            } else {
                                imageView.setBackgroundResource(R.drawable.skala2_1);
                                imageView.setSpecialId(SpecialConstants.ROCK2);
                            }
                            if (imageView.getFactor() != null && imageView.getFactor() > 1)
                                tableView.removeBonus(new Position(i, n));
                            imageView.setFactor(0);
                            // The click counter must start at 0 so the stage thresholds in
                            // setSkalaOnClickListener hold.
                            imageView.setCountClick(0);
                            imageView.setDisabled(true);
                            imageView.setOnTouchListener(null);
                            imageView.setOnDragListener(null);
                            setPlaceListeners(imageView);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Counts taps on a rock cell. At 7 and 13 taps the image moves to the next damage stage, and
     * at 25 the rock becomes a normal letter cell.
     */
    private void setSkalaOnClickListener(PlaceView placeView) {
        placeView.setOnClickListener(v -> {
            PlaceView rock = (PlaceView) v;
            rock.setCountClick(rock.getCountClick() + 1);
            Sound.getInstance().playSound(lom);
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
            // The checks run from the highest threshold down, so each tap shows only the stage it
            // has reached.
            if (rock.getCountClick() >= 25) {
                Sound.getInstance().playSound(destroy);
                v.setBackgroundResource(R.drawable.background_letter);
                // Clearing the special id and factor and enabling the cell make it a plain cell
                // again before the normal place listeners are set.
                rock.setSpecialId(null);
                rock.setFactor(0);
                rock.setDisabled(false);
                setPlaceListeners(rock);
                // The click listener is removed after the rock breaks, so extra taps no longer
                // count or play sounds.
                v.setOnClickListener(null);
            } else if (rock.getCountClick() >= 13) {
                if (rock.getSpecialId() == SpecialConstants.ROCK1)
                    v.setBackgroundResource(R.drawable.skala1_3);
                else if (rock.getSpecialId() == SpecialConstants.ROCK2)
                    v.setBackgroundResource(R.drawable.skala2_3);
            } else if (rock.getCountClick() >= 7) {
                if (rock.getSpecialId() == SpecialConstants.ROCK1)
                    v.setBackgroundResource(R.drawable.skala1_2);
                else if (rock.getSpecialId() == SpecialConstants.ROCK2)
                    v.setBackgroundResource(R.drawable.skala2_2);
            }
        });
    }



    // This starts the level's countdown. From level 5 it also spawns oxygen bubbles, and from
    // level 10 it also runs the sea NPCs. Each timer is cancelled before it is recreated, so a
    // second call never leaves two of them running.
    private void startTimerSpecial6() {
        if (timer != null) timer.cancel();
        // Ticks every second for currentTime seconds. Each tick lowers currentTime by one and
        // mirrors it on the progress bar.
        timer = new CountDownTimer(currentTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                currentTime--;
                progressBar.setProgress(currentTime);
                // During the last 10 seconds every tick plays the oxygen sound and pulses the bar.
                if (currentTime <= 10) {
                    Sound.getInstance().playSound(oxygen);
                    progressBar.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                    // Reaching zero ends the level as lost and shows the finish dialog with zero
                    // scores.
                    if (currentTime <= 0) {
                        if (timer != null) timer.cancel();
                        progressBar.setVisibility(View.INVISIBLE);
                        Sound.getInstance().playSound(loss);
                        DialogFinish dialog = DialogFinish.newInstance(getString(R.string.s36), 0, 0, 0, "", level.getPackId(),GetFullAttainments());
                        dialog.show(getSupportFragmentManager(), "1");
                    }
                }
                // Once the level is finished the countdown stops and the bar is hidden.
                if (isFinish) {
                    if (timer != null) timer.cancel();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
                Sound.getInstance().playSound(loss);
                DialogFinish dialog = DialogFinish.newInstance(getString(R.string.s36), 0, 0, 0, "", level.getPackId(),GetFullAttainments());
                dialog.show(getSupportFragmentManager(), "1");
                if (timer != null) timer.cancel();
            }
        };
        timer.start();

        if (timerBear != null) timerBear.cancel();
        if (level.getId() >= 10) {
            // Lasts five times the remaining time and refreshes every 10 ms.
            timerBear = new CountDownTimer(currentTime * 1000 * 5, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (SeaNPCView seaNpcView : seaNpcViewList) {
                        // Only this timer copies posX/posY onto the view. The move timer changes
                        // the fields alone. Subtracting the scroll offset keeps each NPC over its
                        // grid cell while the table scrolls.
                        seaNpcView.setY(0 - scrollView.getScrollY() + seaNpcView.posY);
                        seaNpcView.setX(seaNpcView.posX);
                    }
                }

                @Override
                public void onFinish() {


                }
            };
            timerBear.start();
        }

        if (timerBubbleRespawn != null) timerBubbleRespawn.cancel();
        if (level.getId() >= 5) {
            // A bubble respawns every 10000 to 10004 ms for as long as the remaining time.
            timerBubbleRespawn = new CountDownTimer(currentTime * 1000, new Random().nextInt(5) + 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The bubble is one letter cell in size. It starts at HEIGHT at a random x
                    // across the full COLUMNS width.
                    bubbleView.setLayoutParams(new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE));
                    bubbleView.setBackgroundResource(R.drawable.ic_bubble);
                    bubbleView.setX(new Random().nextInt(LETTER_SIZE * COLUMNS));
                    bubbleView.setY(HEIGHT);
                    bubbleView.setVisibility(View.VISIBLE);
                    bubbleView.setOnClickListener(v -> {
                        // A bubble is worth 3 seconds, capped at 8 * placeHeight + 20. A
                        // placeHeight of 5 caps it at 60.
                        currentTime += 3;
                        if (currentTime > 8 * level.getPlaceHeight() + 20)
                            currentTime = 8 * level.getPlaceHeight() + 20;
                        progressBar.setProgress(currentTime);
                        // Restarting runs the countdown again for the duration it was built with.
                        // currentTime still drops by one on every tick from its new value.
                        if (timer != null) {
                            timer.cancel();
                            timer.start();
                        }
                        Sound.getInstance().playSound(bubble);
                        progressBar.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                        // A bubble can be collected once: it is hidden and its listener is removed
                        // until the next respawn.
                        bubbleView.setVisibility(View.INVISIBLE);
                        bubbleView.setOnClickListener(null);
                    });
                    if (timerBubble != null) timerBubble.cancel();
                    // Each tick lifts the bubble by 5 px, every 10 to 24 ms, for 10 seconds.
                    timerBubble = new CountDownTimer(10000, new Random().nextInt(15) + 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bubbleView.setY(bubbleView.getY() - 5);
                            if (bubbleView.getY() > HEIGHT || currentTime <= 0 || isFinish) {
                                bubbleView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timerBubble.start();
                }

                @Override
                public void onFinish() {

                }
            };
            timerBubbleRespawn.start();
        }



        if (timerSeaNPC != null) timerSeaNPC.cancel();
        if (level.getId() >= 10) {
            // Every 4 seconds each NPC steps at most one cell.
            timerSeaNPC = new CountDownTimer(currentTime * 1000 * 5, 4000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (Iterator<SeaNPCView> iterator = seaNpcViewList.iterator(); iterator.hasNext(); ) {
                        SeaNPCView seaNpcView = iterator.next();
                        PlaceView placeView = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn()));
                        // The break right after removing from seaNpcViewList is required, because
                        // advancing this iterator after the list changed would throw
                        // ConcurrentModificationException. So at most one NPC is removed per tick,
                        // and the NPCs after it wait for the next tick.
                        if (placeView.getDisabled() && (placeView.getFactor() == null || (placeView.getLetterTextView().getText() != ""))) {
                            seaNpcViewList.remove(seaNpcView);
                            ((ViewManager) seaNpcView.getParent()).removeView(seaNpcView);
                            break;
                        }
                        // This frees the cell the NPC leaves: no special id, enabled again,
                        // listeners back and the bonus image cleared.
                        placeView.setSpecialId(null);
                        placeView.setDisabled(false);
                        setPlaceListeners(placeView);
                        placeView.getBonus().setImageDrawable(null);


                        // Pick a random free neighbouring cell; give up after more than 10 tries
                        Integer vector = 0;
                        PlaceView placeViewNPC = null;
                        Boolean flag = false;
                        int n = 0;
                        // Each try picks a direction at random. The target must be inside the
                        // grid, not disabled and have factor 0. After 11 failed tries the NPC
                        // stays put and its current cell is disabled again.
                        while (!flag) {
                            vector = new Random().nextInt(4) + 1;
                            switch (vector) {
                                case 1:
                                    //UP
                                    if (!(seaNpcView.getPosition().getRow() == 0) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn())).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn())).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() - 1, seaNpcView.getPosition().getColumn()));
                                        // The position is changed in place, so every later lookup
                                        // in this tick uses the new cell.
                                        seaNpcView.getPosition().setRow(seaNpcView.getPosition().getRow() - 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 2:
                                    //Left
                                    if (!(seaNpcView.getPosition().getColumn() == 0) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1)).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1)).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() - 1));
                                        seaNpcView.getPosition().setColumn(seaNpcView.getPosition().getColumn() - 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 3:
                                    //Down
                                    if (!(seaNpcView.getPosition().getRow() == ROWS - 1) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn())).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn())).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow() + 1, seaNpcView.getPosition().getColumn()));
                                        seaNpcView.getPosition().setRow(seaNpcView.getPosition().getRow() + 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                                case 4:
                                    //Right
                                    if (!(seaNpcView.getPosition().getColumn() == COLUMNS - 1) && !tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1)).getDisabled() && tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1)).getFactor() == 0) {
                                        placeViewNPC = tableView.getPlaceView(new Position(seaNpcView.getPosition().getRow(), seaNpcView.getPosition().getColumn() + 1));
                                        seaNpcView.getPosition().setColumn(seaNpcView.getPosition().getColumn() + 1);
                                        seaNpcView.setVector(vector);
                                        flag = true;
                                    }
                                    break;
                            }
                            n++;
                            if (n > 10) {
                                placeViewNPC = null;
                                placeView.setDisabled(true);
                                placeView.setOnDragListener(null);
                                break;
                            }

                        }
                        // Vector 0 means the move timer leaves this NPC where it is.
                        if (flag == false) seaNpcView.setVector(0);
                        if (placeViewNPC != null) {
                            placeView = placeViewNPC;
                        }

                        //Удаляем с поля "бувку"
                        if (placeView.getLetterTextView().getText() != "") {
                            // Temp cells take part in bonus words, so those words are cleared
                            // before the letter goes.
                            if (placeView.getTemp()) clearBonusWords();
                            for (TextViewStyle textViewStyle : panelView.getLetterViews()) {
                                // The letter is returned to the panel by matching its text without
                                // regard to case. Only panel letters that are currently hidden
                                // match.
                                if (textViewStyle.getVisibility() == View.INVISIBLE && placeView.getLetterTextView().getText().toString().toUpperCase().equals(textViewStyle.getText().toString().toUpperCase())) {
                                    textViewStyle.setBackgroundResource(R.drawable.background_letter);
                                    break;
                                }
                            }
                            for (int i = 0; i < panelView.getLetterViews().length; i++) {
                                if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE && placeView.getLetterTextView().getText().toString().toUpperCase().equals(panelView.getLetterView(i).getText().toString().toUpperCase())) {
                                    panelView.getLetterView(i).setVisibility(View.VISIBLE);
                                    panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                                    panelView.getLetterView(i).setActive(true);
                                    break;
                                }

                            }
                        }
                        //Clear placeView
                        for (PlaceView pv : lettersOnPlace){
                            if (pv.getTag().equals( placeView.getTag())){
                                lettersOnPlace.remove(pv);
                                break;
                            }
                        }
                        // The cell the NPC now occupies loses its letter, is disabled and gets the
                        // pack's special id. Its drag and click listeners are dropped so no letter
                        // can be placed under the NPC.
                        ClearTableView(placeView.getTag());
                        placeView.setDisabled(true);
                        placeView.setSpecialId(levelPack.getIdSpecial());
                        placeView.setOnDragListener(null);
                        placeView.setOnClickListener(null);


                    }
                    // A new move timer replaces the previous one on each step, so only one
                    // animates the NPCs.
                    if (timerSeaNPCMove != null) timerSeaNPCMove.cancel();
                    // The pixel target of a cell is row * (LETTER_SIZE + 16) + 8 and column *
                    // (LETTER_SIZE + 16) + 24. With LETTER_SIZE 100, row 2 gives 240. Each 6 ms
                    // tick moves 2.5 px toward it and stops once the target is reached or passed.
                    timerSeaNPCMove = new CountDownTimer(currentTime * 1000 * 5, 6) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            for (SeaNPCView seaNPCView : seaNpcViewList) {
                                if (seaNPCView.getVector() != 0)
                                    switch (seaNPCView.getVector()) {
                                        case 1:
                                            //Up
                                            if (seaNPCView.posY > seaNPCView.getPosition().getRow() * (LETTER_SIZE + 16) + 8)
                                                seaNPCView.posY -= 2.5f;
                                            break;
                                        case 2:
                                            //Left
                                            if (seaNPCView.posX > seaNPCView.getPosition().getColumn() * (LETTER_SIZE + 16) + 24)
                                                seaNPCView.posX -= 2.5f;
                                            break;
                                        case 3:
                                            //Down
                                            if (seaNPCView.posY < seaNPCView.getPosition().getRow() * (LETTER_SIZE + 16) + 8)
                                                seaNPCView.posY += 2.5f;

                                                break;
                                            case 4:
                                                //Right
                                            if (seaNPCView.posX < seaNPCView.getPosition().getColumn() * (LETTER_SIZE + 16) + 24)
                                                seaNPCView.posX += 2.5f;

                                            break;
                                    }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timerSeaNPCMove.start();
                }
                @Override
                public void onFinish() {
                }
            };
            timerSeaNPC.start();
        }


    }


    /**
     * Runs the "fire" special. Every tick of the parent timer burns one whole row, starting from
     * the lowest row that still has a factor cell. From level 20 on, two more timers add fire that
     * spreads from cell to cell.
     */
    private void startTimerSpecialFire() {
        if (timerFiredParent != null)
            timerFiredParent.cancel();

        // With 8 columns this is 2000 + 16000 = 18000 ms. That is 2 s longer than the 16000 ms row
        // timer below, so one row finishes burning before the next parent tick scans again.
        int tickMillis = 2000 + COLUMNS * 2 * 1000;

        timerFiredParent = new CountDownTimer(3000 * 1000, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                firedCOL = 0;
                boolean flag = false;
                // Scans from the bottom row upward and stops at row 2, so rows 0 and 1 are never
                // chosen. The first row holding any cell with a non-null factor becomes firedROW.
                for (int i = ROWS - 1; i > 1; i--) {
                    for (int j = 0; j < COLUMNS; j++) {
                        Position position = new Position(i, j);
                        PlaceView placeView = tableView.getPlaceView(position);
                        if (placeView.getFactor() != null) {
                            firedROW = i;
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        break;
                }
                // If no row qualifies, the level is lost. The else branch plays the loss sound,
                // shows the finish dialog and stops the row, spreading and spawn timers and this one.
                if (flag) {
                    if (timerFiredROW != null)
                        timerFiredROW.cancel();
                    // Ticks every 2 s for 2000 * COLUMNS ms, lighting about one cell of firedROW
                    // per tick from column 0 rightward.
                    timerFiredROW = new CountDownTimer(2000 * COLUMNS, 2000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            PlaceView placeView = null;
                            if (firedCOL >= 0 && firedCOL < COLUMNS)
                                placeView = tableView.getPlaceView(new Position(firedROW, firedCOL));
                            if (placeView != null) {
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                                firedCOL++;
                            } else {
                                firedROW--;
                                firedCOL = -1;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // When the row timer ends, every cell of the row is marked destroyed
                            // and disabled, even those whose fire animation never started.
                            for (int k = 0; k < COLUMNS; k++) {
                                Position position = new Position(firedROW, k);
                                PlaceView placeView = tableView.getPlaceView(position);
                                if (placeView != null) {
                                    placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(GameActivity3.this));
                                    placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                                    placeView.setDestroyed(true);
                                    if (placeView.getLetterTextView().getText() != "") {
                                        if (placeView.getTemp()) {
                                            clearBonusWords();
                                        }
                                        // Only letters the player placed (not disabled) go back to
                                        // the panel. The first invisible panel letter with the
                                        // same text is shown and activated again.
                                        if (!placeView.getDisabled() && lettersOnPlace != null) {
                                            for (PlaceView found : lettersOnPlace) {
                                                if (found.getTag().equals(placeView.getTag())) {
                                                    // Breaking right after remove() is required:
                                                    // continuing the for-each over the ArrayList after a
                                                    // removal would throw
                                                    // ConcurrentModificationException.
                                                    lettersOnPlace.remove(found);
                                                    for (TextViewStyle letterView : panelView.getLetterViews()) {
                                                        if (letterView.getVisibility() == View.INVISIBLE && letterView.getText().equals(found.getLetter())) {
                                                            letterView.setVisibility(View.VISIBLE);
                                                            letterView.setActive(true);
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                    disableView(new Position(firedROW, k));
                                }
                            }
                            firedROW--;
                            firedCOL = 0;
                            // Loss is checked only after the whole row has been disabled.
                            checkOnLossNew();
                        }
                    }.start();
                } else
                {
                    Sound.getInstance().playSound(loss);
                    DialogFinish.newInstance(getString(R.string.s37), 0, 0, 0, "",
                            level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
                    if (timerFiredROW != null)
                        timerFiredROW.cancel();
                    if (timerSeaNPC != null)
                        timerSeaNPC.cancel();
                    if (timer != null)
                        timer.cancel();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (timerFiredROW != null)
                    timerFiredROW.cancel();
                cancel();
            }
        };
        timerFiredParent.start();

        // From level 20 on, burning cells are destroyed every 10 s and spread to their neighbours,
        // and new fires are spawned every 40 s.
        if (level.getId() >= 20) {
            if (timerSeaNPC != null)
                timerSeaNPC.cancel();
            // 500000 * 100 = 50,000,000 ms, so in practice this runs until cancelled.
            timerSeaNPC = new CountDownTimer(500000 * 100, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    List<Position> tempPositions = new ArrayList<>();
                    if (firedPositions.size() > 0) {
                        for (Position position : firedPositions) {
                            PlaceView placeView = tableView.getPlaceView(position);
                            if (placeView.getLetterTextView().getText() != "") {
                                if (!placeView.getDisabled() && lettersOnPlace != null)
                                    for (PlaceView view : lettersOnPlace) {
                                        if (view.getTag().equals(placeView.getTag())) {
                                            lettersOnPlace.remove(view);
                                            for (TextViewStyle letterView : panelView.getLetterViews()) {
                                                if (letterView.getVisibility() == View.INVISIBLE && letterView.getText().equals(view.getLetter())) {
                                                    letterView.setVisibility(View.VISIBLE);
                                                    letterView.setActive(true);
                                                    break;
                                                }
                                            }
                                            break;
                                        }

                                    }
                            }
                            // Each burning cell is destroyed and disabled, and its four orthogonal
                            // neighbours are collected. Out-of-range neighbours are filtered out
                            // further down.
                            placeView.setDestroyed(true);
                            if (placeView.getTemp()) {
                                clearBonusWords();
                            }
                            disableView(position);
                            tempPositions.add(new Position(position.getRow() - 1, position.getColumn()));
                            tempPositions.add(new Position(position.getRow() + 1, position.getColumn()));
                            tempPositions.add(new Position(position.getRow(), position.getColumn() - 1));
                            tempPositions.add(new Position(position.getRow(), position.getColumn() + 1));
                        }
                        // The loss check runs after all currently burning cells are disabled and
                        // before the fire spreads.
                        checkOnLossNew();
                        firedPositions.clear();
                        // fire spreads to some of the intact neighbouring cells
                        for (Position neighbour : tempPositions) {
                            if (neighbour.getRow() >= 0 && neighbour.getRow() < ROWS && neighbour.getColumn() >= 0 && neighbour.getColumn() < COLUMNS) {
                                // nextInt(100) > 40 accepts 41..99, so each intact in-range
                                // neighbour catches fire with a chance of 59 in 100.
                                if (!tableView.getPlaceView(neighbour).getDestroyed() && new Random().nextInt(100) > 40)
                                    firedPositions.add(neighbour);
                            }
                        }
                        // Removes duplicates when one cell is reached from two burning neighbours.
                        // This depends on Position's equals and hashCode.
                        Set<Position> temp = new HashSet<>(firedPositions);
                        firedPositions.clear();
                        firedPositions.addAll(temp);

                        for (Position position : firedPositions) {
                            PlaceView placeView = tableView.getPlaceView(position);
                            if (placeView != null) {
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timerSeaNPC.start();

            if (timer != null)
                timer.cancel();
            // Every 40 s one new fire is spawned near the first disabled, filled cell found,
            // scanning column by column.
            timer = new CountDownTimer(500000 * 100, 40000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    for (int i = 0; i < COLUMNS; i++) {
                        for (int j = 0; j < ROWS; j++) {
                            Position position = new Position(j, i);
                            PlaceView placeView = tableView.getPlaceView(position);
                            if (placeView.getDisabled() && placeView.getLetterTextView().getText() != "") {
                                // The row is picked from j-3 to j+1 (nextInt(5) gives 0..4), kept
                                // inside the grid, and the column from the whole width.
                                position = new Position(Math.max(0, Math.min(ROWS - 1, new Random().nextInt(5) + j - 3)), new Random().nextInt(COLUMNS));
                                firedPositions.add(position);
                                placeView = tableView.getPlaceView(position);
                                placeView.getGif_image_view().setVisibility(View.VISIBLE);
                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(GameActivity3.this));
                                placeView.getGif_image_view().setBackgroundResource(R.drawable.animated_fire2);
                                // Setting i to -1 and breaking ends both loops, so at most one
                                // fire is spawned per tick.
                                i = -1;
                                break;
                            }
                        }
                        if (i < 0)
                            break;
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }
    }

    void createAnimation() {

        animZoomNewStar = AnimatorController.getAnimationZoomAndTranslateStar(this);

    }

    /**
     * Waits 1 s on a background thread, then posts the scroll to the thread that created the
     * Handler. With the 700 ms start delay, the scroll begins about 1.7 s after the call and lasts
     * 1.5 s.
     */
    private void animateScrollView() {
        final Handler handler = new Handler();
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            handler.post(() -> {
                ObjectAnimator animation = ObjectAnimator.ofInt(scrollView, "ScrollY", (level.getPlaceHeight() * 100));
                animation.setDuration(1500);
                animation.setStartDelay(700);
                animation.start();
            });

        }).start();

    }

    /**
     * Builds a 2 x 7 letter panel. Tapping the panel while a placed letter is selected removes
     * that letter.
     */
    private void initPanel() {
        // Panel cell size is LETTER_SIZE * 0.8 + 12, e.g. LETTER_SIZE 100 gives 92.
        int dpSquare = (int) Math.round(LETTER_SIZE.intValue() * 0.8 + 12);
        panelView = new PanelView(this, 2, 7, dpSquare);
        panel.removeAllViews();
        panel.addView(panelView);
        panelView.setOnClickListener(v -> {
            if (letterPlaceMove != null) {
                removeLetter();
            }
        });
        // Hint buttons get no listeners for pack 0 levels 0 to 3.
        isDisableHint = level.getPackId() == 0 && level.getId() < 4;
        if (!isDisableHint) {
            hint_bonus_letter_button.setOnClickListener(v -> {
                v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));

                DialogHint0.newInstance().show(getSupportFragmentManager(), "1");
            });
        }
        // Pack 0 level 0 gets no panel letter listeners.
        if (!(level.getPackId() == 0 && level.getId() == 0)) {
            for (int i = 0; i < panelView.getLetterViews().length; i++) {
                setPanelListeners(i);
            }
        }
        if (!isDisableHint) {
            hint_refresh_letters_button.setOnClickListener(v -> {
                v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                DialogHintRefreshLetters.newInstance(false).show(getSupportFragmentManager(), "1");
            });
        }

    }

    /**
     * Runs the "bear" special. At intervals the bear walks along a random row and eats letters and
     * specials in its path.
     */
    private void startTimerSpecial8() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LETTER_SIZE, LETTER_SIZE);
        bear.setLayoutParams(params);
        bear.setBackgroundResource(R.drawable.bear);
        bear.setX(-200);
        bear.setY(-200);
        bear.setVisibility(View.VISIBLE);

        if (timerParent != null)
            timerParent.cancel();

        // 15 + (0..9) + 5 gives a run every 20 to 29 s.
        int tickSeconds = 15 + new Random().nextInt(10) + 5;
        timerParent = new CountDownTimer(1000 * 1000, tickSeconds * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Sound.getInstance().playSound(bearGoes);
                Integer row = new Random().nextInt(ROWS);
                // Row ROWS - 3 is never walked; it is moved one row up.
                if (row == ROWS - 3) {
                    row--;
                }
                if (new Random().nextBoolean()) {
                    bear.setAxis(1);
                    // The cell pitch is LETTER_SIZE + 16. The bear starts just off the left edge
                    // moving right, or at the right edge (COLUMNS pitches) moving left.
                    bear.setX(0 - LETTER_SIZE - 32);
                    bear.setPosition(new Position(row, 0));
                } else {
                    bear.setAxis(-1);
                    bear.setX(COLUMNS * (LETTER_SIZE + 16));
                    bear.setPosition(new Position(row, COLUMNS));
                }
                isBear = true;
                bear.setSpeed(2);
                if (timerBear != null)
                    timerBear.cancel();
                // Moves the bear 2 px every 15 ms for 20 s, about 133 px/s and about 2666 px in
                // total.
                timerBear = new CountDownTimer(20000, 15) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        bear.setVisibility(View.VISIBLE);
                        bear.setX(bear.getX() + bear.getSpeed() * bear.getAxis());
                        // Y is offset by the scroll position so the bear stays on its row while
                        // the table scrolls.
                        bear.setY(0 - scrollView.getScrollY() + (bear.getPosition().getRow() * (LETTER_SIZE + 16)) + 8);
                        // Column is x divided by the pitch, e.g. pitch 100 and x 250 give column
                        // 2.
                        bear.getPosition().setColumn((int) ((bear.getX()) / (LETTER_SIZE + 16)));
                        int i = bear.getPosition().getRow();
                        int j = bear.getPosition().getColumn();
                        // Border rows and columns are never touched.
                        if (i > 0 && i < ROWS - 1 && j > 0 && j < COLUMNS - 1) {
                            temp = tableView.getPlaceView(bear.getPosition());
                            if (temp.getLetterTextView().getText() != "") {
                                Sound.getInstance().playSound(eating);
                                // A letter the player placed is eaten: it returns to the panel,
                                // leaves lettersOnPlace and its cell is cleared. If no placed
                                // letters remain, the check and remove actions are turned off.
                                if (!temp.getDisabled()) {
                                    if (temp.getTemp())
                                        clearBonusWords();

                                    for (TextViewStyle textViewStyle : panelView.getLetterViews())
                                        if (textViewStyle.getVisibility() == View.INVISIBLE && temp.getLetterTextView().getText().toString().equals(textViewStyle.getText().toString())) {
                                            textViewStyle.setActive(true);
                                            break;
                                        }
                                    // This pass shows that same panel letter.
                                    for (int k = 0; k < panelView.size(); k++) {
                                        if (panelView.getLetterView(k).getVisibility() == View.INVISIBLE && temp.getLetterTextView().getText().toString().equals(panelView.getLetterView(k).getText().toString())) {
                                            panelView.getLetterView(k).setVisibility(View.VISIBLE);
                                            panelView.getLetterView(k).setActive(true);
                                            break;
                                        }
                                    }
                                    for (PlaceView placeView : lettersOnPlace) {
                                        if (placeView.getTag().equals(temp.getTag())) {
                                            lettersOnPlace.remove(placeView);
                                            break;
                                        }

                                    }

                                    ClearTableView(temp.getTag());
                                    if (lettersOnPlace.size() == 0) {
                                        ActionViewCheck(false);
                                        ActionViewRemove(false);
                                    }

                                } else {
                                    bear.setAxis(bear.getAxis() * -1);
                                    disableView(bear.getPosition());
                                    checkOnLossNew();
                                }
                                // The cell text is cleared in both branches.
                                temp.getLetterTextView().setText("");
                            } else if (temp.getSpecialId() != null) {
                                // Special 72 lowers countFruitsOnPlace3 and drops its image.
                                // Special 71 restores the plain background, or the finish
                                // background on row 1.
                                if (temp.getSpecialId() == SpecialConstants.FRUIT) {
                                    countFruitsOnPlace3--;
                                    temp.getBonus().setImageDrawable(null);
                                } else if (temp.getSpecialId() == SpecialConstants.TREE) {
                                    if (temp.getTag().getRow() == 1)
                                        temp.setBackgroundResource(R.drawable.background_letter_finish);
                                    else
                                        temp.setBackgroundResource(R.drawable.background_letter);
                                }
                                // After eating any special the bear turns back, and the cell
                                // becomes a plain enabled place with its listeners set again.
                                bear.setAxis(bear.getAxis() * -1);
                                Sound.getInstance().playSound(eating);
                                temp.setSpecialId(null);
                                temp.setDisabled(false);
                                temp.setFactor(0);
                                setPlaceListeners(temp);
                            }
                        }
                        // isBear stays true only while x lies within 0..WIDTH.
                        isBear = !(bear.getX() < 0 || bear.getX() > WIDTH);
                    }

                    @Override
                    public void onFinish() {
                        if (timerBear != null)
                            timerBear.cancel();
                        bear.setVisibility(View.GONE);
                    }
                }.start();
            }


            @Override
            public void onFinish() {

            }
        };
        timerParent.start();
    }


    private void removeLetter() {
        // Matching is by text. With duplicate letters only the first invisible tile is restored,
        // because of the break.
        for (TextViewStyle tvs : panelView.getLetterViews()) {
            if (tvs.getVisibility() == View.INVISIBLE && tvs.getText().equals(letterPlaceMove.getLetter())) {
                GradientDrawable bgShape = (GradientDrawable) tvs.getBackground();
                bgShape.setColor(getResources().getColor(R.color.letter));
                tvs.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (int i = 0; i < lettersOnPlace.size(); i++) {
            // Tags are compared by reference, so only the same Position instance matches.
            if (lettersOnPlace.get(i).getTag() == letterPlaceMove.getTag()) {
                lettersOnPlace.remove(i);
                break;
            }
        }

        if (letterPlaceMove.getBonus() != null) {
            tableView.getPlaceView(letterPlaceMove).getBonus().setVisibility(View.VISIBLE);
            AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
        }

        // Runs before letterPlaceMove is nulled, since it needs the tag.
        ClearTableView(letterPlaceMove.getTag());

        letterPlaceMove = null;

        // While any letter stays on the table, words are recoloured and both actions stay enabled.
        // An empty table disables both.
        if (lettersOnPlace != null && lettersOnPlace.size() > 0) {
            tableView.colorWords(lettersOnPlace);
            ActionViewRemove(true);
            ActionViewCheck(true);
        } else {
            ActionViewRemove(false);
            ActionViewCheck(false);
        }
    }

    private void setPanelListeners(Integer letterPosition) {

        // Type 1 attaches touch-drag handling, type 2 tap selection. Any other value attaches
        // nothing.
        switch (INPUT_TYPE) {
            case DRAG:
                panelView.getLetterView(letterPosition).setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                        // Only for pack 0, levels 0 to 2: every still-active panel letter is reset
                        // to the plain background.
                        if ((level.getPackId() == 0) && (level.getId() == 0 || level.getId() == 1 || level.getId() == 2)) {
                            for (int i = 0; i < panelView.size(); i++) {
                                if (panelView.getLetterView(i).isActive()) panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            }
                        }
                        view.clearAnimation();
                        // The tile is hidden while dragged. ACTION_UP shows it again whenever
                        // currentLetter is still set.
                        view.setVisibility(View.INVISIBLE);
                        currentLetter = letterPosition;

                        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
                        view.startDrag(null, myShadow, view.getBackground(), 0);
                        clearBonusWords();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (currentLetter != null) {
                            panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                            currentLetter = null;
                        }
                    }

                    // Returning true consumes the gesture, so ACTION_UP is still delivered to this
                    // listener.
                    return true;
                });
                break;
            case TAP:
                panelView.getLetterView(letterPosition).setOnClickListener(v -> {
                    // A tap while a table letter is selected returns that letter to the panel
                    // instead of selecting.
                    if (letterPlaceMove != null) {
                        removeLetter();
                    } else {
                        v.clearAnimation();
                        clearBonusWords();
                        if (currentLetter != null) {
                            // Tapping the selected letter again deselects it. Tapping another
                            // letter moves the highlight to it.
                            if (!currentLetter.equals(letterPosition)) {
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                                currentLetter = letterPosition;
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter_yellow);
                            } else {
                                panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                                currentLetter = null;
                            }
                        } else {
                            currentLetter = letterPosition;
                            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter_yellow);
                        }
                    }

                    // Runs after every tap, whichever branch was taken.
                    panelView.getLetterView(letterPosition).setActive(false);

                    if ((level.getPackId() == 0) && (level.getId() == 0 || level.getId() == 1 || level.getId() == 2)) {
                        for (int i = 0; i < panelView.size(); i++) {
                            if (panelView.getLetterView(i).isActive()) panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        }
                    }
                });
                break;
        }
    }
    /**
     * For each placed, non-temp letter, collects the cells above it in its column that the run may
     * cover. Each list is keyed with the letter's cell first and maps to the mean row of its
     * cells. Only lists of two or more cells are returned.
     */
    private Map<List<PlaceView>, Float> getWordsInUp(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {
            if (tvs.get(i).getTemp()) continue;

            int column = tvs.get(i).getTag().getColumn();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            // These four letters never start a run. Their list stays empty and they produce no
            // entry.
            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {
                // countEmpty starts at 1 to count the letter itself, so at most moveCount - 1
                // cells are collected. Example: moveCount 3, a letter in row 5, rows 4 and 3 empty
                // gives key [r5, r4, r3] and value (5+4+3)/3 = 4.0.
                int countEmpty = 1;
                for (int j = tvs.get(i).getTag().getRow() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position(j, column));
                    // A cell with no factor, any special id, or the temp flag ends the run, even
                    // before moveCount is reached.
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int gap;
                    // Leaves gap at the first empty cell above the occupied run, or at -1 if the
                    // run reaches the top edge.
                    for (gap = j - 1; gap >= 0 && tableView.getPlaceView(gap, column).getLetterTextView().getText() != ""; gap--) {
                    }

                    int letterRow = tvs.get(i).getTag().getRow();
                    // Stops once that gap lies more than moveCount rows from the letter.
                    if (letterRow - gap > moveCount) break;
                    // An occupied cell is taken only when the cell just below it, scanned one step
                    // earlier, is empty, or when the letter sits in the last row.
                    if (((letterRow >= tableView.count_rows - 1)) || (tableView.getPlaceView(j + 1, column).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                // The letter's own cell goes at index 0, so every key starts with it.
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                float resultRows = sumRows / currentWord.size();

                // The list is copied because currentWord is cleared and reused for the next
                // letter. A HashMap key must not change after insertion, since its hash comes from
                // the list's contents.
                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getWordsInRight(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 1;
                // The scan is bounded by COLUMNS, while the skip loop below is bounded by
                // tableView.count_columns.
                for (int j = tvs.get(i).getTag().getColumn() + 1; j < COLUMNS; j++) {
                    temp = tableView.getPlaceView(new Position(row, j));
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int gap;
                    for (gap = j + 1; gap < tableView.count_columns && tableView.getPlaceView(row, gap).getLetterTextView().getText() != ""; gap++) {
                    }

                    int letterColumn = tvs.get(i).getTag().getColumn();
                    if (gap - letterColumn > moveCount) break;
                    // The mirror of the upward rule: an occupied cell counts only after an empty
                    // one to its left, or when the letter is in the first column.
                    if ((letterColumn <= 0) || (tableView.getPlaceView(row, j - 1).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                // In a horizontal run every cell shares one row, so the value is simply that row.
                float resultRows = sumRows / currentWord.size();

                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getWordsInLeft(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<String> currentWords = new ArrayList<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 1;
                for (int j = tvs.get(i).getTag().getColumn() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position(row, j));
                    if (countEmpty >= moveCount || temp.getFactor() == null || temp.getSpecialId() != null || temp.getTemp()) break;
                    else if (temp.getLetterTextView().getText().equals("")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                        continue;
                    }

                    // skip the occupied cells up to the next empty one
                    int gap;
                    for (gap = j - 1; gap >= 0 && tableView.getPlaceView(row, gap).getLetterTextView().getText() != ""; gap--) {
                    }

                    int letterColumn = tvs.get(i).getTag().getColumn();
                    if (letterColumn - gap > moveCount) break;
                    // An occupied cell counts only after an empty one to its right, or when the
                    // letter is in the last column.
                    if ((letterColumn >= tableView.count_columns - 1) ||
                            (tableView.getPlaceView(row, j + 1).getLetterTextView().getText() == "")) {
                        currentWord.add(temp);
                        countEmpty = countEmpty + 1;
                    } else break;
                }
            }

            if (currentWord.size() > 0) {
                currentWord.add(0, tableView.getPlaceView(tvs.get(i).getTag()));

                float sumRows = 0f;
                for (PlaceView placeView : currentWord) {
                    sumRows += placeView.getTag().getRow();
                }
                float resultRows = sumRows / currentWord.size();

                if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
                currentWords.add(currentWord.get(0).getLetterTextView().getText().toString());
                currentWord.clear();
            }
        }

        return result;
    }

    /**
     * Like getWordsInUp, but the run takes only empty cells whose side neighbours are free. The
     * letter's cell is added first and may be removed again. Lists of one cell or fewer are not
     * stored.
     */
    private Map<List<PlaceView>, Float> getBonusWordsInUp(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int column = tvs.get(i).getTag().getColumn();

            currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                // Here countEmpty counts only empty cells, starting at 0. Up to moveCount - 1 of
                // them follow the letter.
                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getRow() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position( j, column));
                    // A cell is usable only if it is empty, has a factor, carries no special id
                    // and is not temp.
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        // A usable cell is rejected if a side neighbour holds a letter or has
                        // special id 4 or 64. At the table edge the missing neighbour is null and
                        // is not checked.
                        temp = (column < tableView.count_columns - 1) ? tableView.getPlaceView(new Position( j, column + 1)) : null;
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        temp = (column > 0) ? tableView.getPlaceView(new Position( j, column - 1)) : null;
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        currentWord.add(tableView.getPlaceView(new Position( j, column)));
                        countEmpty = countEmpty + 1;

                        // After moveCount - 1 cells, if the next cell up has special id 4 or 64,
                        // the last cell is dropped. The decrement of j has no later effect because
                        // the loop breaks.
                        if (countEmpty >= moveCount - 1) {
                            temp = (j > 0) ? tableView.getPlaceView(new Position( --j, column)) : null;
                            if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            // When the removal below empties the list (the first cell up was occupied or special),
            // this divides 0 by 0 and gives NaN. Such lists have size 0 and are never stored.
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getBonusWordsInRight(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

            int row = tvs.get(i).getTag().getRow();

            currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
            String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

            if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getColumn() + 1; j < COLUMNS; j++) {
                    temp = tableView.getPlaceView(new Position( row, j));
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        temp = tableView.getPlaceView(new Position( row + 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        temp = tableView.getPlaceView(new Position( row - 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        currentWord.add(tableView.getPlaceView(new Position( row, j)));
                        countEmpty = countEmpty + 1;

                        // The look-ahead runs only when a next column exists. Otherwise the loop
                        // continues and ends at COLUMNS.
                        if (countEmpty >= moveCount - 1 && j + 1 < tableView.count_columns) {
                            temp = tableView.getPlaceView(new Position( row, j + 1));
                            if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    private Map<List<PlaceView>, Float> getBonusWordsInLeft(List<PlaceView> tvs, int moveCount) {
        Map<List<PlaceView>, Float> result = new HashMap<>();
        List<PlaceView> currentWord = new ArrayList<>();

        for (int i = 0; i < tvs.size(); i++) {

            if (tvs.get(i).getTemp()) continue;

                int row = tvs.get(i).getTag().getRow();

                currentWord.add(tableView.getPlaceView(tvs.get(i).getTag()));
                String letter = tableView.getPlaceView(tvs.get(i).getTag()).getLetterTextView().getText().toString();

                if (!(letter.equals("Ы") || letter.equals("Ъ") || letter.equals("Ё") || letter.equals("Ь"))) {

                int countEmpty = 0;
                for (int j = tvs.get(i).getTag().getColumn() - 1; j >= 0; j--) {
                    temp = tableView.getPlaceView(new Position( row, j));
                    if (temp.getLetterTextView().getText().toString().equals("") && temp.getFactor() != null && temp.getSpecialId() == null && !temp.getTemp()) {
                        temp = tableView.getPlaceView(new Position( row + 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        temp = tableView.getPlaceView(new Position( row - 1, j));
                        if (temp != null && !temp.getLetterTextView().getText().toString().equals("")) {  break;
                        } else if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) break;
                        currentWord.add(tableView.getPlaceView(new Position( row, j)));
                        countEmpty = countEmpty + 1;

                        if (countEmpty >= moveCount - 1) {
                            temp = (j > 0) ? tableView.getPlaceView(new Position( row, --j)) : null;
                            if (temp != null && temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE)) {
                                currentWord.remove(currentWord.size() - 1);
                            }
                            break;
                        } else {
                            continue;
                        }
                    } else if (temp.getSpecialId() != null && (temp.getSpecialId() == SpecialConstants.CHANGE_LETTER || temp.getSpecialId() == SpecialConstants.RUNE) || !temp.getLetterTextView().getText().toString().equals("")) {
                        currentWord.remove(currentWord.size() - 1);
                    }
                    break;
                }
            }

            float sumRows = 0f;
            for (PlaceView placeView : currentWord) {
                sumRows += placeView.getTag().getRow();
            }
            float resultRows = sumRows / currentWord.size();

            if (currentWord.size() > 1) result.put(new ArrayList<>(currentWord), resultRows);
            currentWord.clear();
        }

        return result;
    }

    /**
     * Returns a LinkedHashMap ordered by value: ascending when order is true, descending
     * otherwise. Example: values 4.0 and 2.5 with order true puts 2.5 first. Equal values keep the
     * HashMap's iteration order, which is unspecified.
     */
    private static Map<List<PlaceView>, Float> sortByComparator(Map<List<PlaceView>, Float> unsortMap, final boolean order) {

        List<Map.Entry<List<PlaceView>, Float>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, (o1, o2) -> {
            if (order) {
                return o1.getValue().compareTo(o2.getValue());
            } else {
                return o2.getValue().compareTo(o1.getValue());

            }
        });

        Map<List<PlaceView>, Float> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<List<PlaceView>, Float> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }


    //Получить самые вероятные бонус слова
    private void ActivateHintBonusWords() {
        //Если уже были подсказаны бонусные слова, верни их обратно в таблицу
        clearBonusWords();

        //Удали все буквы с поля
        removeLettersFromPlace();

        List<PlaceView> allLetters = new ArrayList<>();
        Map<List<PlaceView>, Float> allBonusWords = new HashMap<>();

        for (int row = 2; row < ROWS - 2; row++) {
            for (int col = 0; col < COLUMNS; col++) {

                PlaceView placeView = tableView.getPlaceView(new Position(row, col));
                if (!placeView.getLetterTextView().getText().toString().equals("") && placeView.getSpecialId() == null && placeView.getDisabled() && placeView.getVisibility() == View.VISIBLE) {
                    allLetters.add(placeView);
                }
            }
        }
        //Получить NEW_WORDs_IN_UP
        allBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
        //Получить NEW_WORDs_IN_RIGHT
        allBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
        //Получить NEW_WORDs_IN_LEFT
        allBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));

        // The candidate words come only from cells in rows 2 to ROWS-3 holding a letter, with no
        // special id, disabled and visible. After sorting, the first key is taken as the most
        // likely word.
        List<List<PlaceView>> listBonusWords = new ArrayList<>(sortByComparator(allBonusWords, true).keySet());

        //Принудительно добавля наиболее вероятное слово
        Map<List<PlaceView>, Float> filterListBonusWords = new HashMap<>();
        if (listBonusWords.size() > 0) {
            enableHintBonusWord(listBonusWords.get(0), 1);
            // Candidates are gathered again after the first word has been written into its cells.
            // The second pick then reflects the board as it now stands, and the third pick does
            // the same after the second.
            filterListBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
            //Получить NEW_WORDs_IN_RIGHT
            filterListBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
            //Получить NEW_WORDs_IN_LEFT
            filterListBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));

            List<List<PlaceView>> listBonusWords2 = new ArrayList<>(sortByComparator(filterListBonusWords, true).keySet());
            if (listBonusWords2.size() > 0) {

                enableHintBonusWord(listBonusWords2.get(0), 2);

                filterListBonusWords = new HashMap<>();
                filterListBonusWords.putAll(getBonusWordsInUp(allLetters, 5));
                //Получить NEW_WORDs_IN_RIGHT
                filterListBonusWords.putAll(getBonusWordsInRight(allLetters, 5));
                //Получить NEW_WORDs_IN_LEFT
                filterListBonusWords.putAll(getBonusWordsInLeft(allLetters, 5));


                List<List<PlaceView>> listBonusWords3 = new ArrayList<>(sortByComparator(filterListBonusWords, true).keySet());
                if (listBonusWords3.size() > 0) {
                    enableHintBonusWord(listBonusWords3.get(0), 3);

                }
            }
        } else {
            //Предложить обновить буквы
            DialogHintRefreshLetters dialog = DialogHintRefreshLetters.newInstance(true);

            dialog.show(getSupportFragmentManager(), "1");
        }
    }

    //Подсвечиваем вероятные бонус слова
    private void enableHintBonusWord(List<PlaceView> word, int number) {
        // The word is recorded before the dictionary lookup. clearBonusWords therefore walks it
        // even when nothing was written into it.
        finalListBonusWords.add(word);
        int count = 0;
        String bonusWord = findBonusWordInDictionary(word.get(0).getLetterTextView().getText().toString(), word.size());
        if (!bonusWord.equals("")) {
            for (PlaceView w : word) {
                w.setTemp(true);
                // The lookup returns either "" or a word exactly word.size() long, so this always
                // takes the single character at position count.
                w.getLetterTextView().setText(bonusWord.substring(count, bonusWord.length() >= count + 1 ? count + 1 : count));
                w.getBonus().setImageDrawable(null);
                // Drag and touch are removed so hinted tiles cannot be moved. clearBonusWords
                // restores them through setPlaceListeners.
                w.setOnDragListener(null);
                w.setOnTouchListener(null);
                w.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                count++;

                w.setOnClickListener(view -> {

                    List<PlaceView> clickedWord = new ArrayList<>();
                    // The break leaves only the inner loop, so when a tag occurs in several hinted
                    // words, the last such word is the one bought.
                    for (int wi = 0; wi < finalListBonusWords.size(); wi++) {
                        for (PlaceView cell : finalListBonusWords.get(wi)) {
                            if (cell.getTag().equals(view.getTag())) {
                                clickedWord = finalListBonusWords.get(wi);
                                break;
                            }
                        }
                    }

                    //Соберем слово
                    StringBuilder text = new StringBuilder();
                    this.bonusWord = new ArrayList<>();

                    for (PlaceView cell : clickedWord) {
                        text.append(cell.getLetterTextView().getText().toString());
                        this.bonusWord.add(cell);
                        this.bonusWord.get(this.bonusWord.size() - 1).setTag(cell.getTag());
                    }
                    //Покажем диалоговое окно для оплаты бонус слова
                    DialogBuyBonusWord dialog = DialogBuyBonusWord.newInstance(text.toString());
                    dialog.show(getSupportFragmentManager(), "DialogBuyBonusWord");
                    lamp.clearAnimation();
                });

                // Number 1, 2 and 3 match the pick order in ActivateHintBonusWords: red, green,
                // then blue.
                if (number == 1) {
                    w.setBackgroundResource(R.drawable.background_letter_red);
                } else if (number == 2) {
                    w.setBackgroundResource(R.drawable.background_letter_green);
                } else {
                    w.setBackgroundResource(R.drawable.background_letter_blue);
                }
            }
        }
    }

    //Найти слово в словаре
    private String findBonusWordInDictionary(String firstLetter, Integer countLetters) {
        //Сформируем список слов в прямом наполнении
        List<String> wordsPrepare = new ArrayList<>();
        // popular_words is keyed by the upper-case first letter.
        Set<String> words = dictionary.popular_words.get(firstLetter.toUpperCase()).keySet();

        if (words.size() != 0) {
            //Выберем случайное слово определенной длины, начинающиеся на букву {firstLetter}
            for (String w : words) {
                if (w.length() == countLetters) {
                    wordsPrepare.add(w.toUpperCase());
                }
            }
        }

        if (wordsPrepare.size() > 0) {
            // nextInt(size - 1) draws from 0 to size-2. With two words, index 0 is always chosen.
            int index = (wordsPrepare.size() > 1) ? new Random().nextInt(wordsPrepare.size() - 1) : 0;
            return wordsPrepare.get(index);
        }

        //Сформируем список слов в обратном наполнении
        List<String> reversedWords = new ArrayList<>();
        for (LETTER letter : dictionary.letters) {
            // No popular word starts with Ъ, Ы or Ь, and the server keeps no empty lists.
            if (!dictionary.popular_words.containsKey(letter.getLetter().toUpperCase())) continue;
            Set<String> letterWords = dictionary.popular_words.get(letter.getLetter().toUpperCase()).keySet();

            if (letterWords.size() != 0) {
                //Выберем слово определенной длины, заканчивающееся на букву {firstLetter}, и развернем его
                for (String w : letterWords) {
                    // This is the fallback for words that end in firstLetter. Reversing one gives
                    // a string that starts with firstLetter, so it can be laid out from that cell;
                    // for example "КОТ" with 'Т' becomes "ТОК".
                    if (w.length() == countLetters && w.charAt(countLetters - 1) == firstLetter.charAt(0)) {
                        StringBuilder reversed = new StringBuilder();
                        for (int i = countLetters - 1; i >= 0; i--) {
                            reversed.append(w.charAt(i));
                        }
                        reversedWords.add(reversed.toString().toUpperCase());
                    }
                }
            }
            // The return sits inside the letter loop, so the first letter group that yields any
            // match decides the result.
            if (reversedWords.size() > 0) {
                int index = (reversedWords.size() > 1) ? new Random().nextInt(reversedWords.size() - 1) : 0;
                return reversedWords.get(index);
            }
        }
        // "" means nothing was found, and enableHintBonusWord then leaves the cells untouched.
        return "";
    }

    private void clearBonusWords() {

        // A purchase dialog can only be open once a hinted word has been clicked, which is what
        // sets bonusWord.
        if (bonusWord != null) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("DialogBuyBonusWord");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
        }
        bonusWord = null;

        // finalListBonusWords must be non-null here. Only tiles still marked temp are restored.
        if (finalListBonusWords.size() > 0) {
            lamp.setImageResource(R.drawable.bonus);
            lamp.setBackgroundResource(R.drawable.background_white_radius);
            lamp.setTag(null);
            lamp.setVisibility(View.GONE);
            lamp.clearAnimation();
            for (List<PlaceView> word : finalListBonusWords) {
                for (PlaceView w : word) {
                    if (w.getTemp()) {
                        setPlaceListeners(w);
                        w.setTemp(false);

                        //Если слово было открыто, то получит цвет открытого слова
                        if (!w.getDisabled()) {

                            // A tile that is no longer disabled belongs to a word that is now
                            // open, so it is redrawn through ClearTableView rather than given the
                            // ENABLED background.
                            ClearTableView(w.getTag());

                        } else {
                            w.setBackgroundResource(ENABLED);
                        }

                    }
                }
            }
            finalListBonusWords = new ArrayList<>();
        }
    }

    public void AddPanelLetters(boolean isDVideo) {
        int add = 0;

        List<String> select_letters_prepare = new ArrayList<>();

        //Очистим обновление буквы
        for (LETTER lt : dictionary.letters) {
            // Counts are rebuilt from scratch on every call from the letters currently visible on
            // the panel.
            lt.setCountUsed(0);
        }


        List<LETTER> list_typ_1 = new ArrayList<>();
        List<LETTER> list_typ_2 = new ArrayList<>();
        List<LETTER> list_typ_3 = new ArrayList<>();

        //До 6 - вероятные буквы

        //Наполним статистику буквами на поле
        //Проверяем все буквы на поле

        A:
        for (TextViewStyle w : panelView.getLetterViews()) {
            if (w.getVisibility() == View.VISIBLE) {
                for (LETTER lt : dictionary.letters) {
                    if (lt.getLetter().toUpperCase().equals(w.getText().toString().toUpperCase())) {
                        lt.setCountUsed(lt.getCountUsed() + 1);

                        if (lt.getPopular()) {
                            if (lt.getType() == 1) {
                                list_typ_1.add(lt);
                            } else {
                                list_typ_2.add(lt);
                            }
                        } else {
                            list_typ_3.add(lt);
                        }
                        // Each panel letter is counted against the first matching LETTER only.
                        continue A;
                    }
                }
            }
        }

        List<LETTER> select_letters_typ_1 = new ArrayList<>();
        List<LETTER> select_letters_typ_2 = new ArrayList<>();
        List<LETTER> select_letters_typ_3 = new ArrayList<>();

        for (LETTER lt : dictionary.letters) {
            // Only letters shown fewer than twice are eligible.
            if (lt.getCountUsed() < 2) {
                if (lt.getPopular()) {
                    if (lt.getType() == 1) {
                        select_letters_typ_1.add(lt);
                    } else {
                        select_letters_typ_2.add(lt);
                    }
                } else {
                    select_letters_typ_3.add(lt);
                }
            }
        }

        //6 популярных букв типа 1
        add = list_typ_1.size();
        // This tops type-1 popular letters up to 6. For example, 4 already visible means 2 are
        // drawn. The pool must not be empty while letters are still needed, since nextInt(0)
        // throws.
        for (int i = add; i < 6; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_1.size());
            select_letters_prepare.add(select_letters_typ_1.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_1.get(index_hard).incrementCountUsed();
            // A letter leaves the pool once its count reaches 2, so the panel holds it at most
            // twice.
            if (select_letters_typ_1.get(index_hard).getCountUsed() > 1) {
                //Удалить из заполнения, добавлена 2 раза
                select_letters_typ_1.remove(index_hard);
            }
        }
        //6 популярных букв другого типа
        add = list_typ_2.size();
        for (int i = add; i < 6; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_2.size());
            select_letters_prepare.add(select_letters_typ_2.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_2.get(index_hard).incrementCountUsed();
            if (select_letters_typ_2.get(index_hard).getCountUsed() > 1) {
                //Удалить из заполнения, добавлена 2 раза
                select_letters_typ_2.remove(index_hard);
            }
        }

        //2 остальные
        add = list_typ_3.size();
        for (int i = add; i < 2; i++) {
            int index_hard = new Random().nextInt(select_letters_typ_3.size());
            select_letters_prepare.add(select_letters_typ_3.get(index_hard).getLetter().toUpperCase());


            //Пометить, что буква добавлена
            select_letters_typ_3.get(index_hard).incrementCountUsed();
            // After the increment the count is always above 0, so a non-popular letter is drawn at
            // most once per call.
            if (select_letters_typ_3.get(index_hard).getCountUsed() > 0) {
                //Удалить из заполнения, буква уже добавлена
                select_letters_typ_3.remove(index_hard);
            }
        }

        Collections.shuffle(select_letters_prepare);

        List<String> addToSpecialLetters = new ArrayList<>();

        if (select_letters_prepare.size() > 0) {
            int i = 0;
            for (TextViewStyle w : panelView.getLetterViews()) {
                // Only hidden, enabled slots are filled. i counts filled slots, so there must be
                // no more such slots than prepared letters.
                if (w.getVisibility() == View.INVISIBLE && w.isEnabled()) {

                    //Ограничить добавление буквы для пака 4
                    if (level.getPackId() == 4 && currentCountLettersSpecial != null) {
                        if (currentCountLettersSpecial > 0) {
                            currentCountLettersSpecial -= 1;

                            // For the rewarded-video path, the letters added are collected so they
                            // can be shown in DialogLetters.
                            if (isDVideo) {
                                addToSpecialLetters.add(select_letters_prepare.get(i));
                            }
                        } else {
                            break;
                        }
                    }

                    w.setText(select_letters_prepare.get(i));
                    w.setActivated(true);
                    w.setVisibility(View.VISIBLE);
                    w.startAnimation(AnimatorController.getAnimationZoomInOutFull(this));
                    i++;
                }
            }
        }

        if (isDVideo) {
            if (addToSpecialLetters.size() > 0) {
                DialogLetters dialog = DialogLetters.newInstance(addToSpecialLetters);
                dialog.show(getSupportFragmentManager(), "tag");
            }
        }

        lettersOnPlace.clear();
        currentLetter = null;
        // After any call the cap is 0. A later pack-4 call therefore adds nothing unless the cap
        // is set again first.
        currentCountLettersSpecial = 0;
    }

    private void initPlace() {
        // Blue is used for any pack id outside 0 to 6.
        Integer selectTableBackground = R.color.blue;

        switch (level.getPackId()) {
            case 0:
                selectTableBackground = R.color.letter_farm_light;
                break;
            case 1:
                selectTableBackground = R.color.letter_build_light;
                break;
            case 2:
                selectTableBackground = R.color.letter_war_light;
                break;
            case 3:
                selectTableBackground = R.color.letter_water_light;
                break;
            case 4:
                selectTableBackground = R.color.letter_egypt_light;
                break;
            case 5:
                selectTableBackground = R.color.letter_everest_light;
                break;
            case 6:
                selectTableBackground = R.color.letter_pomp_light;
        }

        // The table is rebuilt from scratch, and the old one is removed from table_layout before
        // the new one is added.
        tableView = new TableView(this, ROWS, COLUMNS, LETTER_SIZE, letterLevelWord, ENABLED, selectTableBackground);

        ((FrameLayout) findViewById(R.id.table_layout)).removeAllViews();
        ((FrameLayout) findViewById(R.id.table_layout)).addView(tableView);

        // Listeners go on every cell, including the two top and two bottom rows that the
        // bonus-word hint skips.
        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                setPlaceListeners(tableView.getPlaceView(i, j));
            }
        }
    }



    /**
     * Installs the input listeners for one table cell according to INPUT_TYPE. It is called again
     * when a cell stops being special, so the cell gets the plain behaviour.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPlaceListeners(PlaceView view_place){


        // Type 1 attaches touch-started drag and type 2 attaches tap handling. Any other value
        // leaves the cell with no listener.
        switch(INPUT_TYPE) {
            case DRAG:
                view_place.setOnTouchListener((View v, MotionEvent event) -> {

                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            PlaceView cell = (PlaceView) v;
                            if(cell.getSpecialId() != null){
                                int id = cell.getSpecialId();
                                // The letter-change hint takes priority over every special id. The
                                // index is the position of the cell's letter in
                                // dictionary.letters, compared ignoring case, or -1 when no entry
                                // matches.
                                if(changeLetterSpecialHint4) {
                                    Integer index = -1;
                                    for(int i = 0; i < dictionary.letters.size(); i++) {
                                        if(dictionary.letters.get(i).getLetter().equalsIgnoreCase(cell.getLetter())) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    DialogHintChangeLetter.newInstance((Position) v.getTag(), index, HINTS.HINT14.getPrice()).show(getSupportFragmentManager(), "1");
                                    return true;
                                }
                                else if (changeRuna && id == SpecialConstants.RUNE){
                                    // This passes -1 as the index, unlike the letter-change hint,
                                    // which looks the letter up.
                                    DialogHintChangeLetter.newInstance((Position) v.getTag(), -1, HINTS.HINT16.getPrice()).show(getSupportFragmentManager(), "1");
                                    return true;
                                }
                                else if (id == SpecialConstants.ROCK1 || id == SpecialConstants.ROCK2){
                                    cell.setCountClick(cell.getCountClick() + 1);
                                    Sound.getInstance().playSound(lom);
                                    v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                    // Thresholds are checked highest first so the 25th tap is not
                                    // caught by the 13 branch. Taps 1-6 keep the first image, 7-12
                                    // show stage 2, 13-24 show stage 3, and the 25th turns the
                                    // cell into a plain enabled cell with factor 0.
                                    if(cell.getCountClick() >= 25){
                                        Sound.getInstance().playSound(destroy);
                                        v.setBackgroundResource(R.drawable.background_letter);
                                        // The special id is cleared before setPlaceListeners runs,
                                        // because that call only attaches a drag listener once the
                                        // id is no longer 81 or 82 and the cell is enabled.
                                        cell.setSpecialId(null);
                                        cell.setFactor(0);
                                        cell.setDisabled(false);
                                        setPlaceListeners(cell);
                                        v.setOnClickListener(null);
                                    }
                                    else if(cell.getCountClick() >= 13)
                                    {
                                        if(id == SpecialConstants.ROCK1) v.setBackgroundResource(R.drawable.skala1_3);
                                        else v.setBackgroundResource(R.drawable.skala2_3);
                                    }
                                    else if(cell.getCountClick() >= 7)
                                    {
                                        if(id == SpecialConstants.ROCK1) v.setBackgroundResource(R.drawable.skala1_2);
                                        else v.setBackgroundResource(R.drawable.skala2_2);
                                    }
                                }
                                else if(id == SpecialConstants.HP || id == SpecialConstants.VASE1 || id == SpecialConstants.VASE2 || id == SpecialConstants.VASE3 || id == SpecialConstants.ROW || id == SpecialConstants.FRUIT){
                                    // These ids move like ordinary letter cells.
                                    PlaceLetterMove(cell);
                                }
                                else if (id == SpecialConstants.BOMB)
                                {
                                    //MINE
                                    if(changeMine){
                                        help.setVisibility(View.VISIBLE);
                                        help.setEnabled(true);
                                        help.getBackground().setColorFilter(null);
                                        cell.setSpecialId(null);
                                        cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                        v.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                        changeMine = false;
                                        isUsedHint = true;
                                        // таймер для крутых звездочек
                                        new CountDownTimer(1000, 500) {
                                            public void onTick(long millisUntilFinished) {
                                                cell.clearAnimation();
                                                if(tableView.getPlaceView((Position)v.getTag()).getFactor() == 1){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_5);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                                } else if (tableView.getPlaceView((Position)v.getTag()).getFactor() == 2) {
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_4);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                                }
                                            }
                                            public void onFinish() {
                                                if(tableView.getPlaceView((Position)v.getTag()).getFactor() == 1 ){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_5);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                                } else if (tableView.getPlaceView((Position)v.getTag()).getFactor() == 2 ){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_4);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                                }
                                            }
                                        }.start();
                                        // Returning here keeps the block hint below from also
                                        // being used on the same touch.
                                        return true;
                                    }else{
                                        PlaceLetterMove(cell);
                                    }
                                }
                                // This is reached by any special cell that did not return above,
                                // including ids 81 and 82 and the movable ids. Row 1 gets the
                                // finish background, other rows the plain one.
                                if (changeBlock1) {
                                    cell.setSpecialId(null);
                                    if (((Position) v.getTag()).getRow() != 1) {
                                        v.setBackgroundResource(R.drawable.background_letter);
                                    } else {
                                        v.setBackgroundResource(R.drawable.background_letter_finish);
                                    }
                                    Sound.getInstance().playSound(tree);
                                    cell.setDisabled(false);
                                    setPlaceListeners(cell);
                                    // шанс выпадения бонуса зависит от фактора клетки
                                    int chance = new Random().nextInt(100);
                                    if (cell.getFactor() == 1) {
                                        if (chance < 30) {
                                            tableView.addBonus(cell.getTag());
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                        }
                                    } else if (cell.getFactor() == 2 && chance < 60) {
                                        tableView.addBonus(cell.getTag());
                                        cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                    }
                                    // The flag is cleared so the block hint works on one cell
                                    // only.
                                    changeBlock1 = false;
                                    help.setEnabled(true);
                                    help.getBackground().setColorFilter(null);
                                }
                            }
                            else {
                                // Disabled plain cells ignore touches.
                                if (cell.getDisabled() == false) {
                                    PlaceLetterMove(cell);
                                }
                            }
                            return true;

                        // If the finger lifts before any drop, the lifted letter is written back
                        // to its source cell. mDropped is then set so ACTION_DRAG_ENDED does not
                        // restore it a second time.
                        case MotionEvent.ACTION_UP:
                            if (!mDropped){
                                if (letterPlaceMove != null) {
                                    PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                                    temp.getLetterTextView().setText(letterPlaceMove.getLetter());
                                    temp.setBackgroundResource(ENABLED);
                                    temp.getBonus().setImageDrawable(null);
                                    letterPlaceMove = null;
                                    mDropped = true;
                                }
                            }
                            break;

                        // Other touch actions are not consumed.
                        default :
                            return false;
                    }
                    return true;
                });
                // Cells with ids 81 or 82, and disabled cells with any special id, get no drop
                // target. A cell with no special id always gets one, even when disabled; the drop
                // handler then rejects it through getDisabled.
                if(view_place.getSpecialId() == null || (!((view_place.getSpecialId() == SpecialConstants.ROCK1) || (view_place.getSpecialId() == SpecialConstants.ROCK2) || view_place.getDisabled())))  {
                    setOnDragListener(view_place);
                }
                break;
            case TAP:
                view_place.setOnClickListener(view -> {
                    PlaceView cell = (PlaceView) view;
                    if(cell.getSpecialId() != null){
                        int id = cell.getSpecialId();
                        if(changeLetterSpecialHint4) {
                            Integer index = -1;
                            for(int i = 0; i < dictionary.letters.size(); i++) {
                                if(dictionary.letters.get(i).getLetter().equalsIgnoreCase(cell.getLetter())) {
                                    index = i;
                                    break;
                                }
                            }
                            DialogHintChangeLetter.newInstance((Position) view.getTag(), index, HINTS.HINT14.getPrice()).show(getSupportFragmentManager(), "1");
                            return;
                        }
                        else if (changeRuna && id == SpecialConstants.RUNE){
                            DialogHintChangeLetter.newInstance((Position) view.getTag(), -1, HINTS.HINT16.getPrice()).show(getSupportFragmentManager(), "1");
                            return;
                        }
                        else if (id == SpecialConstants.ROCK1 || id == SpecialConstants.ROCK2){
                            cell.setCountClick(cell.getCountClick() + 1);
                            Sound.getInstance().playSound(lom);
                            view.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                            if(cell.getCountClick() >= 25){
                                Sound.getInstance().playSound(destroy);
                                view.setBackgroundResource(R.drawable.background_letter);
                                cell.setSpecialId(null);
                                cell.setFactor(0);
                                cell.setDisabled(false);
                                view.setOnClickListener(null);
                                setPlaceListeners(cell);
                            }
                            else if(cell.getCountClick() >= 13)
                            {
                                if(id == SpecialConstants.ROCK1) view.setBackgroundResource(R.drawable.skala1_3);
                                else view.setBackgroundResource(R.drawable.skala2_3);
                            }
                            else if(cell.getCountClick() >= 7)
                            {
                                if(id == SpecialConstants.ROCK1) view.setBackgroundResource(R.drawable.skala1_2);
                                else view.setBackgroundResource(R.drawable.skala2_2);
                            }
                        }
                        else if(id == SpecialConstants.HP || id == SpecialConstants.VASE1 || id == SpecialConstants.VASE2 || id == SpecialConstants.VASE3 || id == SpecialConstants.ROW || id == SpecialConstants.FRUIT){
                            PlaceLetterMove(cell);
                        }
                        else if (id == SpecialConstants.BOMB)
                        {
                            //MINE
                            if(changeMine){
                                help.setVisibility(View.VISIBLE);
                                help.setEnabled(true);
                                help.getBackground().setColorFilter(null);
                                cell.setSpecialId(null);
                                cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                view.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                changeMine = false;
                                isUsedHint = true;
                                // таймер для крутых звездочек
                                new CountDownTimer(1000, 500) {
                                    public void onTick(long millisUntilFinished) {
                                        cell.clearAnimation();
                                        if(tableView.getPlaceView((Position)view.getTag()).getFactor() == 1){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_5);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                        } else if (tableView.getPlaceView((Position)view.getTag()).getFactor() == 2) {
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_4);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                        }
                                    }
                                    public void onFinish() {
                                        if(tableView.getPlaceView((Position)view.getTag()).getFactor() == 1 ){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_5);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                        } else if (tableView.getPlaceView((Position)view.getTag()).getFactor() == 2 ){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_4);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                        }
                                    }
                                }.start();
                                return;
                            }else{
                                PlaceLetterMove(cell);
                            }
                        }
                        if (changeBlock1) {
                            cell.setSpecialId(null);
                            if (((Position) view.getTag()).getRow() != 1) {
                                view.setBackgroundResource(R.drawable.background_letter);
                            } else {
                                view.setBackgroundResource(R.drawable.background_letter_finish);
                            }
                            Sound.getInstance().playSound(tree);
                            cell.setDisabled(false);
                            setPlaceListeners(cell);
                            // шанс выпадения бонуса зависит от фактора клетки
                            int chance = new Random().nextInt(100);
                            if (cell.getFactor() == 1) {
                                if (chance < 30) {
                                    tableView.addBonus(cell.getTag());
                                    cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                }
                            } else if (cell.getFactor() == 2 && chance < 60) {
                                tableView.addBonus(cell.getTag());
                                cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                            }
                            changeBlock1 = false;
                            help.setEnabled(true);
                            help.getBackground().setColorFilter(null);
                        }
                    }
                    else {
                        // In tap mode only cells that already hold a letter play the zoom.
                        if (!cell.getDisabled()) {
                            if (cell.getLetter().length() > 0) {
                                view.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                            }
                            PlaceLetterMove(cell);
                        }
                    }
                });
                if (view_place.getSpecialId() == null || (!((view_place.getSpecialId() == SpecialConstants.ROCK1) || (view_place.getSpecialId() == SpecialConstants.ROCK2) || view_place.getDisabled()))) {
                    setOnDragListener(view_place);
                }
                break;
        }

    }

    /**
     * Tap-based placement with three states: a panel letter is chosen (currentLetter), a table
     * letter is chosen (letterPlaceMove), or neither.
     */
    private void tap( PlaceView cell )
    {
        // если уже выбрали буву в панели

        if (currentLetter != null)
        {
            // Placing on a filled cell sends the old letter back to the panel and makes this cell
            // the chosen table letter.
            if (!cell.getLetter().equals(""))
            {
                // поиск и открытие буквы, которая выбыла
                for (TextViewStyle letter: panelView.getLetterViews()) {
                    if ( letter.getVisibility() == View.INVISIBLE &&
                            letter.getText() ==  cell.getLetter())
                    {
                        letter.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                //закрытие буквы, которая помещена на клетку
                panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);
                //возврат нормального цвета панели с буквами
                panelView.setBackgroundResource(R.drawable.background_letter);

                //помещение буквы в клетку
                cell.setLetter(
                        panelView.getLetterView(currentLetter).getText().toString());
                currentLetter  = null;
                letterPlaceMove = cell;
            }
            else {
                // The cell is added to lettersOnPlace before colorWords so the new letter counts
                // in the colouring.
                lettersOnPlace.add(cell);
                cell.setLetter(panelView.getLetterView(currentLetter).getText().toString());
                // раскраска слов
                tableView.colorWords( lettersOnPlace );

                // подсветка букв
                highlightLetterViews();
                //закрытие буквы, которая помещена на клетку
                panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);

                //возврат нормального цвета панели с буквами
                panelView.setBackgroundResource(R.drawable.background_letter);
            }
            //возврат выбора буквы в стандарное состояние
            currentLetter  = null;
        }
        else if ( letterPlaceMove != null)
        {
            // если была нажата та же буква возврат в первоначальное состояние
            if (letterPlaceMove.getTag() == cell.getTag())
            {
                tableView.colorWords( lettersOnPlace );
                letterPlaceMove  = null;
            }
            else if (!cell.getLetter().equals(""))
            {
                //обмен буквы
                String temp = letterPlaceMove.getLetter();
                letterPlaceMove.setLetter(cell.getLetter());
                cell.setLetter(temp);

                tableView.colorWords( lettersOnPlace );
                cell.getBackground().setColorFilter(
                        getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                letterPlaceMove = cell;
            }
            else
            {
                // удаление буквы
                letterPlaceMove.setLetter("");

                // подсветка букв
                highlightLetterViews();

                tableView.colorWords( lettersOnPlace );
            }
        }
        else if ( !cell.getLetter().equals(""))
        {
            letterPlaceMove = cell;
            cell.getBackground().setColorFilter(
                    getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Central handler for a touch or tap on a table cell. If a letter is already being moved,
     * touching the same cell cancels the move and touching a filled cell swaps letters. A filled
     * cell then starts a new move, and an empty cell receives the bonus letter, the chosen panel
     * letter or the moved letter.
     */
    private void PlaceLetterMove(PlaceView cell){

        //убираем подсетку у выбранной буквы из слоя с буквами
        if (currentLetter != null && cell.getLetterTextView().getText() != "")
        {
            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
            currentLetter = null;
        }


        if (letterPlaceMove != null) // если есть перемещаемая буква
        {
            // On the same cell the move is cancelled, the source background is restored and its
            // bonus animation restarts.
            if (letterPlaceMove.getTag() == cell.getTag()) { //если двигаем на ту же самую
                PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                temp.setBackgroundResource(ENABLED);
                tableView.colorWords( lettersOnPlace );
                letterPlaceMove = null;
                highlightLetterViews();

                //добавляем обратно бонусы
                if( temp.getBonus() != null ){
                    AnimatorController.startBonusAnimation(temp.getBonus());
                }
                return;
            }
            if (cell.getLetterTextView().getText() != "")
            {
                swapLetters(cell);
                tableView.colorWords( lettersOnPlace );
                highlightLetterViews();
            }
        }

        if (cell.getLetterTextView().getText() != "") {
            // letterPlaceMove is a separate PlaceView holding a copy of the letter and factor. Its
            // tag is the source cell's position, which is how
            // tableView.getPlaceView(letterPlaceMove) finds the original cell later.
            letterPlaceMove = new PlaceView(this, tableView.getPlaceView(cell).getLetter(), tableView.getPlaceView(cell).getFactor());

            letterPlaceMove.setTag(cell.getTag());
            //We need to know in which cell letter is placed
            isPlaceMove = true;
            switch (INPUT_TYPE) {
                case DRAG:
                    // mDropped starts false for every lifted letter. ACTION_UP and
                    // ACTION_DRAG_ENDED put the letter back unless a drop has set it to true.
                    mDropped = false;
                    cell.clearAnimation();
                    trash.setVisibility(View.VISIBLE);
                    trash.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                    trash.setBackgroundResource(R.drawable.background_red_radius);
                    // The shadow is built and the drag started before ClearTableView empties the
                    // cell, so the shadow still shows the letter.
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(cell);
                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                    cell.startDrag(null, shadowBuilder, cell, 0);
                    ClearTableView(cell.getTag());
                    break;
                case TAP:
                    clearHighlightView(cell.getTag());
                    cell.setBackgroundResource(R.drawable.background_letter_yellow);
                    break;
            }
        }
        else{
            if (letterPlaceMove !=  null)
                AnimatorController.startBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());

            // A pending bonus letter takes priority over the selected panel letter or the moved
            // letter.
            if(bonus_letter != null)
                setBonusLetterOnPlace(bonus_letter, cell.getTag());
            else if(currentLetter != null || letterPlaceMove != null)
                setLetterOnPlace(cell);

            // In drag mode the learning check runs on drop instead.
            if(INPUT_TYPE == TAP)
                CheckOnLearningAfterMove();
            highlightLetterViews();
        }
    }

    /**
     * Makes a view a drag target. Table cells take a dropped letter, and the view tagged
     * Position(-1, -1) removes it.
     */
    private void setOnDragListener(View view){
        view.setOnDragListener((v, e) -> {

            switch (e.getAction()) {
                case DragEvent.ACTION_DROP:

                    // The view tagged Position(-1, -1) is the removal target. A table letter
                    // dropped here goes back to the panel and its cell is emptied.
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        if(isPlaceMove){
                            if(letterPlaceMove != null){

                                if(letterPlaceMove.getBonus() != null) {
                                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                                    if( tableView.getPlaceView(letterPlaceMove).getFactor() == 1 ){
                                        tableView.getPlaceView(letterPlaceMove).getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                    }
                                }
                                TextViewStyle textView = null;
                                for(TextViewStyle letter: panelView.getLetterViews()){
                                    // Only the first hidden panel letter with the same text is
                                    // shown again, so duplicate letters come back one per removal.
                                    // If none matches, no panel letter reappears.
                                    if(letter.getVisibility() == View.INVISIBLE && letter.getText().equals(letterPlaceMove.getLetter())){
                                        textView = letter;
                                        break;
                                    }
                                }
                                if(textView != null){
                                    textView.setVisibility(View.VISIBLE);
                                    if(isLearning){
                                        textView.startAnimation(AnimatorController.getAnimationZoomInOutInfinite(GameActivity3.this));
                                    }
                                    textView.setBackgroundResource(R.drawable.background_letter);
                                }

                                tableView.getPlaceView(letterPlaceMove).stopChangeColor();
                                tableView.getPlaceView(letterPlaceMove).getBackground().clearColorFilter();
                                ClearTableView(letterPlaceMove.getTag());

                                // Only the first entry with the same tag is removed from
                                // lettersOnPlace.
                                for(int i = 0; i < lettersOnPlace.size(); i++) {
                                    if(lettersOnPlace.get(i).getTag() == letterPlaceMove.getTag()) {
                                        lettersOnPlace.remove(i);
                                        break;
                                    }
                                }

                                tableView.colorWords(lettersOnPlace);
                                letterPlaceMove = null;
                                isPlaceMove = false;
                            }
                        }
                        v.setBackgroundResource(R.drawable.background_red_radius);
                        // The remove and check actions stay enabled only while at least one letter
                        // is left on the table.
                        if(lettersOnPlace != null && lettersOnPlace.size() > 0){
                            ActionViewRemove(true);
                            ActionViewCheck(true);
                        }
                        else{
                            ActionViewRemove(false);
                            ActionViewCheck(false);
                        }
                    }
                    else{
                        // Disabled cells refuse the drop and mDropped stays false, so
                        // ACTION_DRAG_ENDED returns the letter. An accepted drop sets mDropped to
                        // true so nothing is restored.
                        if(((PlaceView)v).getDisabled() == false){
                            setLetterOnPlace(v);
                            CheckOnLearningAfterMove();
                            mDropped = true;
                        }
                    }

                    highlightLetterViews();
                    trash.setVisibility(View.GONE);
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                        v.setBackgroundResource(R.drawable.background_green_radius);
                    }
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        v.setBackgroundResource(R.drawable.background_red_radius);
                    }
                    break;

                // This is sent to every registered view when the drag ends. If nothing accepted
                // the drop, the first listener to run restores the lifted table letter or shows
                // the panel letter again, then clears letterPlaceMove or currentLetter, so the
                // other listeners find nothing left to do.
                case DragEvent.ACTION_DRAG_ENDED:
                    if(!mDropped){
                        if(isPlaceMove && letterPlaceMove != null){
                            PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                            temp.getLetterTextView().setText(letterPlaceMove.getLetter());
                            temp.setBackgroundResource(ENABLED);
                            tableView.colorWords( lettersOnPlace );
                            letterPlaceMove = null;
                            isPlaceMove = false;
                            if( temp.getBonus() != null ){
                                AnimatorController.startBonusAnimation(temp.getBonus());
                            }
                        }
                        else{
                            if(currentLetter != null){
                                panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                                if(isLearning){
                                    panelView.getLetterView(currentLetter).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(GameActivity3.this));
                                }
                                currentLetter = null;
                            }
                        }
                        trash.setVisibility(View.GONE);
                    }
                    break;

                // Every view with a drag listener gets this event, and returning true is what
                // makes Android send that view the later events of this drag. mDropped is reset at
                // the start of each drag.
                case DragEvent.ACTION_DRAG_STARTED:
                    mDropped = false;
                    break;
                default:
                    return false;
            }
            return true;
        });

    }



    /**
     * Handles a tap on a board cell. It places the selected panel letter, replaces a letter
     * already there, or finishes a move of a board letter. Only the first return sends a letter
     * back to the panel.
     */
    private void setLetterOnPlace(View v) {
        PlaceView item = (PlaceView) v;
        if (currentLetter != null || letterPlaceMove != null) {
            if (item.getLetterTextView().getText() != "") {
                if (isPlaceMove && letterPlaceMove != null) {
                    if (!item.getDisabled()) {
                        swapLetters(item);
                        tableView.colorWords(lettersOnPlace);
                        return;
                    }
                }
                else {
                    if (item.getDisabled()) {
                        // Tapping a fixed cell with a panel letter selected cancels the placement:
                        // the tile is shown again and the selection is dropped.
                        panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                        currentLetter = null;
                        return;
                    }
                    // The entry holding the cell's old letter is moved to this cell and takes the
                    // new letter, so the list keeps one entry per filled cell.
                    for (PlaceView currentPlaceView : lettersOnPlace) {
                        if (currentPlaceView.getLetter().equals(item.getLetterTextView().getText().toString())) {
                            currentPlaceView.setTag(v.getTag());
                            currentPlaceView.setLetter(panelView.getLetterView(currentLetter).getText().toString());
                            break;
                        }
                    }
                    // The cell's old letter goes back to the panel: the first hidden tile with the
                    // same letter, case ignored, is shown and active again and the cell takes the
                    // selected letter.
                    for (TextViewStyle letter : panelView.getLetterViews()) {
                        if (letter.getVisibility() == View.INVISIBLE && letter.getText().toString().toUpperCase().equals(item.getLetterTextView().getText().toString().toUpperCase())) {
                            letter.setVisibility(View.VISIBLE);
                            letter.setActive(true);
                            item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                            currentLetter = null;
                            return;
                        }
                    }
                    // Same search by index, with the same result.
                    for (int i = 0; i < panelView.size(); i++) {
                        if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE && panelView.getLetterView(i).getText().toString().toUpperCase().equals(item.getLetterTextView().getText().toString().toUpperCase())) {
                            panelView.getLetterView(i).setVisibility(View.VISIBLE);
                            panelView.getLetterView(i).setActive(true);
                            item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                            currentLetter = null;
                            return;
                        }
                    }
                    item.setBackgroundResource(ENABLED);

                    item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                    currentLetter = null;
                }
            }
            else {
                if (isPlaceMove && letterPlaceMove != null) {
                    // the moved letter now belongs to the cell it was dropped on
                    for (PlaceView currentPlaceView : lettersOnPlace) {
                        if (currentPlaceView.getTag().equals(letterPlaceMove.getTag()))
                            currentPlaceView.setTag(v.getTag());
                    }

                    item.getLetterTextView().setText(letterPlaceMove.getLetter());
                    item.setBackgroundResource(ENABLED);
                    if (item.getBonus() != null)
                    { AnimatorController.startBonusAnimation(item.getBonus());
                        item.getBonus().clearAnimation();
                    }
                    if (letterPlaceMove.getBonus() != null) {
                        // The letter left its old cell, so that cell's bonus is shown again.
                        tableView.getPlaceView(letterPlaceMove).getBonus().setVisibility(View.VISIBLE);
                    if (letterPlaceMove.getTag() != item.getTag())
                        AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                    if (tableView.getPlaceView(letterPlaceMove).getFactor() == 1) {
                        tableView.getPlaceView(letterPlaceMove).getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                    }
                    item.getBonus().clearAnimation();}


                    if (INPUT_TYPE == TAP) {
                        // With INPUT_TYPE 2 the cell the letter came from is cleared.
                        ClearTableView(letterPlaceMove.getTag());
                    }


                    Sound.getInstance().playSound(place);
                    letterPlaceMove = null;
                    isPlaceMove = false;
                }
                else {

                    // Letters are stored upper-case and tagged with the cell position that
                    // swapLetters and the move code match against.
                    lettersOnPlace.add(new PlaceView(GameActivity3.this, panelView.getLetterView(currentLetter).getText().toString().toUpperCase(), 0));
                    lettersOnPlace.get( lettersOnPlace.size()-1).setTag(v.getTag());
                    item.getLetterTextView().setText(panelView.getLetterView(currentLetter).getText());
                    item.setBackgroundResource(ENABLED);
                    if (item.getBonus() != null)
                       AnimatorController.startBonusAnimation(item.getBonus());
                    item.getBonus().clearAnimation();


                    panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
                    panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);

                    // This must run before currentLetter is cleared, since the index picks the
                    // tile to deactivate.
                    for (int i = 0; i < panelView.size(); i++)
                        if (i == currentLetter)
                            panelView.getLetterView(i).setActive(false);
                    currentLetter = null;

                   Sound.getInstance().playSound(place);
                }

            }
        }
        // The trash view is hidden after every tap, even one that placed nothing.
        trash.setVisibility(View.GONE);

        // In learning mode the remove and check actions stay off.
        if (lettersOnPlace != null && lettersOnPlace.size() > 0 && !isLearning) {
            ActionViewRemove(true);
            ActionViewCheck(true);
            tableView.colorWords(lettersOnPlace);

        }
    }
    /**
     * Swaps the letters of the cell being moved and the tapped cell, both on the board and in
     * lettersOnPlace, then ends the move.
     */
    private void swapLetters(PlaceView item) {
        PlaceView view = tableView.getPlaceView(letterPlaceMove);
        // Entries are matched by their Position tag; if either cell has no entry in
        // lettersOnPlace, the list is left as it is while the cell texts are still swapped.
        for (int i = 0; i < lettersOnPlace.size(); i++)
            if (view.getTag().equals(lettersOnPlace.get(i).getTag())) {
                for (int j = 0; j < lettersOnPlace.size(); j++) {
                    if (item.getTag().equals(lettersOnPlace.get(j).getTag())) { // swap
                        String t = lettersOnPlace.get(i).getLetter();
                        lettersOnPlace.get(i).setLetter(lettersOnPlace.get(j).getLetter());
                        lettersOnPlace.get(j).setLetter(t);
                        break;
                    }
                }
                break;
            }

        view.getLetterTextView().setText(item.getLetterTextView().getText().toString());
        view.setBackgroundResource(ENABLED);
        if (view.getBonus() != null) {
            view.getBonus().setVisibility(View.VISIBLE);
            AnimatorController.startBonusAnimation(view.getBonus());
        }
        if (item.getBonus() != null) {
            item.getBonus().setVisibility(View.VISIBLE);
            AnimatorController.startBonusAnimation(item.getBonus());
        }
        item.getLetterTextView().setText(letterPlaceMove.getLetter());
        item.setBackgroundResource(ENABLED);

        // Ending the move here keeps the next tap from being taken as another move.
        letterPlaceMove = null;
        isPlaceMove = false;
    }

    /**
     * Only the count of positions matters; the positions themselves are not looked at.
     */
    private List<String> findWord(String beginning, List<Position> positions) {
        return findWordInDictionary(beginning,positions.size());
    }

     /**
      * Looks next to a fixed letter for a run of free cells starting at tag and offers dictionary
      * words that begin with start and fit its length through DialogHint1. Lengths run from the
      * longest down to two, and a message is shown when nothing fits.
      */
     private void buildBonusWord(String start, Position tag)
    {Integer byPos = null;
        List<Position> line = new ArrayList<>();
        PlaceView place;

        // byPos is 1 when a fixed letter stands left or right of the cell, 0 when one stands above or below
        if (tag.getColumn() != 0) {
            place = tableView.getPlaceView(new Position(tag.getRow(), tag.getColumn() - 1));
            if (place.getDisabled())
            {   if(place.getLetterTextView().getText()!="")
                byPos = 1; }}
            if (tag.getColumn() != COLUMNS - 1)
        { place = tableView.getPlaceView(new Position(tag.getRow(), tag.getColumn() + 1));
            if (place.getDisabled()) {
                if (place.getLetterTextView().getText()!="")
                byPos = 1;}}
            // Checked after the horizontal neighbours, so a fixed letter above or below wins and
            // byPos ends as 0 even when a fixed letter also stands at the side.
            if (tag.getRow() != 0) {
               place = tableView.getPlaceView(new Position(tag.getRow() - 1, tag.getColumn()));
               if (place.getDisabled()) {
                   if (place.getLetterTextView().getText()!="")
                   byPos = 0;}}
           if (tag.getRow() != ROWS - 1)
           { place = tableView.getPlaceView(new Position(tag.getRow() + 1, tag.getColumn()));
            if (place.getDisabled()) {
                if (place.getLetterTextView().getText()!="")
                byPos = 0;}}
            if (byPos != null) {
            List<String> words = null;

            switch (byPos){

                // A fixed letter above or below: the word runs sideways, tried to the left first,
                // then to the right.
                case 0:
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getColumn() - 1; i >= 0; i--) {
                        place = tableView.getPlaceView(new Position(tag.getRow(), i));
                        if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == SpecialConstants.EGYPT||place.getSpecialId()==SpecialConstants.WALL)))
                          break;
                        else {
                            line.add(new Position(tag.getRow(), i));
                            // The line holds at most four cells, the tapped one included. For
                            // example, with the tag in column 5 and columns 4, 3 and 2 free, the
                            // line is columns 5, 4, 3, 2 and words of length 4 are searched.
                            if (line.size() >= 4)
                                break;
                        }
                    }
                    if (line.size() != 1) {
                        // Looks at the cell just past the far end of the line; a letter there
                        // would join the word, so the last cell is dropped.
                        place = tableView.getPlaceView(new Position(tag.getRow(), line.get(line.size() - 1).getColumn() - 1));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        // Longest line first; line.get(1) is the first cell after the tapped one.
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        // Shortened by one only while at least three cells remain, so a word never
                        // gets shorter than two letters.
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                    }
                    // Right-hand run, built with the same stop rules and cap of four cells as the
                    // left one.
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getColumn() + 1; i < COLUMNS; i++) {
                        if (i!= COLUMNS) {
                            place = tableView.getPlaceView(new Position(tag.getRow(), i));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == SpecialConstants.EGYPT||place.getSpecialId()==SpecialConstants.WALL)))
                                break;
                            else {
                                line.add(new Position(tag.getRow(), i));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    // No free cell to the right of the tapped cell, so the s39 message is shown.
                    if (line.size() == 1) {
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s39));
                        }}, true, null);
                        return;
                    }
                    place = tableView.getPlaceView(new Position(tag.getRow(), line.get(line.size() - 1).getColumn() + 1));
                    if (place != null && place.getLetterTextView().getText() != "")
                        line.remove(line.size() - 1);

                    if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                        words = findWord(start, line);
                        if (words != null && words.size() != 0)  {
                            DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                            return;
                        }
                    }
                    if (line.size() >= 3)
                        line.remove(line.size() - 1);
                    if (line.size() >= 2&&isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                        words = findWord(start, line);
                        if (words != null && words.size() != 0
                        ) {
                            DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                            return;
                        }
                    }
                    if (line.size() >= 3)
                        line.remove(line.size() - 1);
                    // Last try on this side: a failure here ends the search with the s38 message
                    // instead of falling through.
                    if (line.size() >= 2) {
                        if (isNotContainAroundPlaceLetterOnHorizontal(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null)
                                if (words.size() != 0) {
                                    DialogHint1.newInstance(line,words).show(getSupportFragmentManager(), "1");
                                    return;
                                } else {
                                    showMessage(new ArrayList<String>() {{
                                        add(getString(R.string.s38));
                                    }}, true, null);
                                    return;
                                }
                            else {
                                showMessage(new ArrayList<String>() {{
                                    add(getString(R.string.s38));
                                }}, true, null);
                                return;
                            }
                        }
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s38));
                        }}, true, null);
                        return;
                    }
                    // too short a line to the right: go on with the vertical search

                case 1:
                    // A fixed letter at the side: the word runs vertically, tried upward first,
                    // then downward. Case 0 also falls into here.
                    line.clear();
                    line.add(tag);
                    for (int i = tag.getRow() - 1; i >= 0; i--) {
                        if (i != -1) {
                            place = tableView.getPlaceView(new Position(i, tag.getColumn()));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == SpecialConstants.EGYPT||place.getSpecialId()==SpecialConstants.WALL)))
                                break;
                            else {
                                line.add(new Position(i, tag.getColumn()));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    if (line.size() != 1) {
                        place = tableView.getPlaceView(new Position(line.get(line.size() - 1).getRow() - 1, tag.getColumn()));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))){
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)  {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }}
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                    }
                    line.clear();
                    line.add(tag);
                    // Downward run with the same stop rules, cap and shortening as the upward one.
                    for (int i = tag.getRow() + 1; i < ROWS; i++) {
                        if (i != ROWS) {
                            place = tableView.getPlaceView(new Position(i, tag.getColumn()));
                            if (place.getDisabled() || place.getLetterTextView().getText()!="" || (place.getSpecialId() != null && (place.getSpecialId() == SpecialConstants.EGYPT||place.getSpecialId()==SpecialConstants.WALL)))
                                break;
                            else {
                                line.add(new Position(i, tag.getColumn()));
                                if (line.size() >= 4)
                                    break;
                            }
                        }
                    }
                    if (line.size() != 1) {
                        place = tableView.getPlaceView(new Position(line.get(line.size() - 1).getRow() + 1, tag.getColumn()));
                        if (place != null && place.getLetterTextView().getText() != "")
                            line.remove(line.size() - 1);

                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1)))  {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)
                            {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;

                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1)))  {
                            words = findWord(start, line);
                            if (words != null && words.size() != 0)
                            {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            }
                        }
                        if (line.size() >= 3)
                            line.remove(line.size() - 1);
                        if (line.size() >= 2&&isNotContainAroundPlaceLetterOnVertical(line.get(1), line.get(line.size() - 1))) {
                            words = findWord(start, line);
                        }
                        // If the last try was skipped, words still holds the result of an earlier
                        // try, which can only be null or empty here, so the s38 message follows.
                        if (words != null) {
                            if (words.size() != 0) {
                                DialogHint1.newInstance(line, words).show(getSupportFragmentManager(), "1");
                                return;
                            } else {
                                showMessage(new ArrayList<String>() {{
                                    add(getString(R.string.s38));
                                }}, true, null);
                                return;
                            }
                        } else {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s38));
                            }}, true, null);
                            return;
                        }
                    }
                    // No free cell below the tapped cell, so the search ends with the s39 message.
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s39));
                    }}, true, null);
                    return;
            }
        }
        // Reached only when no fixed lettered neighbour was found, since every path through the
        // switch returns or falls from case 0 into case 1.
        showMessage(new ArrayList<String>() {{
            add(getString(R.string.s39));
        }}, true, null);
    }

    /**
     * Returns at most five words from the entry for beginning whose length equals word_length
     * exactly, in the key set's iteration order; the result is empty rather than null when none
     * match.
     */
    private List<String> findWordInDictionary(String beginning, Integer word_length){
        List<String> res = new ArrayList<>();

        Set<String> words = dictionary.popular_words.get(beginning).keySet();
        if (words != null && words.size() != 0) {
            for (String w : words) {
                if (w.length() == word_length){
                    res.add(w);
                    // Five suggestions are enough; stop scanning the rest of the set.
                    if (res.size() >= 5)
                        return res;

                }
            }
        }
        if (res.size() == 0)
            return new ArrayList<>();
        return res;
    }


   /**
    * Reads the level from the intent and sets up per-pack visuals and state. It must run after the
    * head and bottom layouts and mFirebaseAnalytics are assigned, because it uses them.
    */
   private void getLevel()
   {
      level = getIntent().getParcelableExtra("level");
      int navBColor = R.color.colorPrimary;
      int statusBColor = R.color.colorPrimary;
      switch (level.getPackId())
      {
         case 0:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack1);
            game_head.setBackgroundResource(R.drawable.background_game_top_farm);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_farm);
            ENABLED = R.drawable.background_letter_enabled_farm;
            statusBColor = R.color.status_bar_pack_0;
            navBColor = R.color.navigation_bar_pack_0;
            break;
         case 1:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack2);
            game_head.setBackgroundResource(R.drawable.background_game_top_build);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_build);
            ENABLED = R.drawable.background_letter_enabled_build;
            statusBColor = R.color.status_bar_pack_1;
            navBColor = R.color.navigation_bar_pack_1;
            break;
         case 2:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack3);
            game_head.setBackgroundResource(R.drawable.background_game_top_war);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_war);
            ENABLED = R.drawable.background_letter_enabled_war;
            statusBColor = R.color.status_bar_pack_2;
            navBColor = R.color.navigation_bar_pack_2;
            break;
         case 3:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack4);
            game_head.setBackgroundResource(R.drawable.background_game_top_water);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_water);
            ENABLED = R.drawable.background_letter_enabled_water;
            statusBColor = R.color.status_bar_pack_3;
            navBColor = R.color.navigation_bar_pack_3;
            break;
         case 4:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack5);
            game_head.setBackgroundResource(R.drawable.background_game_top_egypt);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_egypt);
            ENABLED = R.drawable.background_letter_enabled_egypt;
            statusBColor = R.color.status_bar_pack_4;
            navBColor = R.color.navigation_bar_pack_4;
            break;
         case 5:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack6);
            game_head.setBackgroundResource(R.drawable.background_game_top_everest);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_everest);
            ENABLED = R.drawable.background_letter_enabled_everest;
            statusBColor = R.color.status_bar_pack_5;
            navBColor = R.color.navigation_bar_pack_5;
            break;
         case 6:
            ((RoundedImageView) findViewById(R.id.level_picture)).setImageResource(R.drawable.ic_level_pack7);
            game_head.setBackgroundResource(R.drawable.background_game_top_pomp);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_pomp);
            ENABLED = R.drawable.background_letter_enabled_pomp;
            statusBColor = R.color.status_bar_pack_6;
            navBColor = R.color.navigation_bar_pack_6;
            break;
         // For an unlisted pack id, backgrounds are left unchanged, the bars keep colorPrimary and
         // ENABLED keeps its previous value.
         default:
            break;
      }
      /**
       * Выбор бар
       */
      if (Build.VERSION.SDK_INT >= 21)
      {
         getWindow().setNavigationBarColor(getResources().getColor(navBColor));
         getWindow().setStatusBarColor(getResources().getColor(statusBColor));
      }

      // Packs are stored in Hawk under "LEVEL_PACK" plus the pack id, the same key the finish
      // logic reads.
      levelPackKey = "LEVEL_PACK"+level.getPackId().toString();
      levelPack = Hawk.get(levelPackKey);
      // Splits the word into one string per UTF-16 char.
      for (int i=0;i<level.getLevelWord().length();i++)
      {
         letterLevelWord.add(level.getLevelWord().substring(i,i+1));
      }

      ROWS = level.getPlaceHeight();
      GAME_MODE = getIntent().getIntExtra("gameMode",0);
      countStar = 0;
      Bundle bundle = new Bundle();
      // Analytics gets 1-based numbers, for example pack 0 level 2 is logged as "1 3".
      bundle.putString("LEVEL", String.valueOf(level.getPackId()+1)+" "+String.valueOf(level.getId()+1));
      bundle.putParcelable("USER",(User)Hawk.get("USER"));
      mFirebaseAnalytics.logEvent("OPEN_LEVEL", bundle);
      // The first five levels of pack 0 (ids 0..4) are learning levels, which get no random words
      // after a move.
      isLearning = level.getPackId() == 0 && level.getId() <= 4;
      // The input type defaults to 1 when nothing is stored.
      INPUT_TYPE = Hawk.get("INPUT_TYPE", DRAG);
   }

   /**
    * Each call counts down toward the bonus lamp. Pack 0 never shows it. At zero or below, the
    * board is cleared and the lamp is shown.
    */
   private void showLamp()
   {
      counterToShowLamp--;
      if (level.getPackId() != 0)
      {
         if (counterToShowLamp <= 0)
         {
            clearBonusWords();
            ClearPlace();
            counterToShowLamp = 0;
            lamp.setVisibility(View.VISIBLE);
            lamp.startAnimation(AnimatorController.getAnimationLoopBonus(this));
            lamp.setImageResource(R.drawable.bonus);
            // A null tag means the bonus hint is off and 1 means it is on. Each tap inside the
            // lamp toggles between the two.
            lamp.setTag(null);
            lamp.setOnTouchListener((v, event) -> {
               switch (event.getAction())
               {
                  case MotionEvent.ACTION_DOWN:
                     float x = event.getX();
                     float y = event.getY();
                     break;
                  case MotionEvent.ACTION_UP:
                     // getX and getY are relative to the lamp, so a release more than 100 px from
                     // its corner on either axis counts as a cancel. A cancel hides the lamp and
                     // clears the hint.
                     if (!(Math.abs(event.getX() - 0) > 100 || Math.abs(event.getY() - 0) > 100))
                     {
                        if (lamp.getTag() == null)
                        {
                           lamp.setTag(1);
                           lamp.setImageResource(R.drawable.ic_disable);
                           lamp.setBackgroundResource(R.drawable.background_red_radius);
                           ActivateHintBonusWords();
                        } else
                        {
                           lamp.setTag(null);
                           lamp.setImageResource(R.drawable.bonus);
                           lamp.setBackgroundResource(R.drawable.background_white_radius);
                           clearBonusWords();
                           lamp.setVisibility(View.GONE);
                           lamp.clearAnimation();
                        }
                     } else
                     {
                        lamp.setImageResource(R.drawable.bonus);
                        lamp.setTag(null);
                        lamp.setVisibility(View.GONE);
                        clearBonusWords();
                     }
                     break;

                  default:
                     return false;
               }
               return true;
            });
         }
      }
   }

   private void setListeners()
   {
      settings.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
            DialogSettings.newInstance(isMute).show(getSupportFragmentManager(), "1");
      });

      // Conditions are hidden on the first two levels of pack 0.
      if (level.getPackId() == 0 && (level.getId() == 0 || level.getId() == 1))
      {
         conditions.setVisibility(View.GONE);
      } else
      {
         conditions.setVisibility(View.VISIBLE);
         conditions.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomOutInFast(GameActivity3.this));
            DialogConditionsAction.newInstance(completedTask, level).show(getSupportFragmentManager(), "1");
         });
      }

      remove.setOnClickListener(v -> {
         v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
         // currentLetter is null when no panel letter is selected.
         if (currentLetter != null)
         {
            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
         }
         removeLettersFromPlace();
      });

      // Position (-1, -1) marks the trash as a drop target outside the grid.
      trash.setTag(new Position(-1, -1));
      setOnDragListener(trash);

      // СПРАВКА ( игра )
      help.setOnClickListener(v -> {
         DialogSpecialHint.newInstance(hintId).show(getSupportFragmentManager(), "123");
         v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
      });

      //check victory conditions
      check.setOnClickListener(v -> {
         if (level.getPackId() == 0)
         {
            // Pack 0 levels after the first give every panel letter its background, listeners and
            // active state again on each check.
            v.clearAnimation();
            if (level.getId() != 0)
            {
               for (int i = 0;i<panelView.size();i++)
               {
                  panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                  setPanelListeners(i);
                  panelView.getLetterView(i).setActive(true);

               }
            }
         }
         //Проверка расстановки букв
         if (lettersOnPlace.size() != 0)
         {
            v.clearAnimation();
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
            ArrayList<ArrayList<PlaceView>> placeViews = tableView.detectWords(lettersOnPlace); //Находим слово
            if (placeViews != null && placeViews.size() > 0)
            {
               ArrayList<String> words = new ArrayList<>();
               int counterTrue = 0;
               //Проходим по найденным словам
               for (ArrayList<PlaceView> pvs : placeViews)
               {
                  if (checkFromDictionary(pvs)) //Если слово есть в словаре
                  {
                     ++counterTrue;
                  } else
                  {
                     StringBuilder word = new StringBuilder();
                     //Проходим по всем буквам в слове
                     for (int i = pvs.size() - 1; i >= 0; i--)
                     {
                        word.append(pvs.get(i).getLetter()); //сохраняем слово в текст
                     }
                     words.add(word.toString());
                     for (PlaceView pv : pvs)
                     {
                        if (!tableView.getPlaceView(pv).getDisabled())
                        {
                           //Красим буквы в красный начинаем анимацию
                           tableView.getPlaceView(pv).changeColor(Color.RED, tableView.getBackgroundLetterOnPlace()).start();
                        }
                     }
                  }
               }
               // A placement is accepted only if every word it forms is in the dictionary. One
               // unknown word rejects the whole move, and only the unknown words are marked red.
               if (counterTrue == placeViews.size())
               {
                  countWord++;
                  for (ArrayList<PlaceView> pvs : placeViews)
                  {
                     wordComplete(pvs);
                  }
                  if (isFinish)
                  {
                     onFinish();
                     // Считаем выполненные задания во всех паках до текущего включительно
                     int sumFruits = 0;
                     // Completed tasks are summed over every pack from the current one down to
                     // pack 0, and the total is compared with each later pack's opening threshold.
                     for (int i = level.getPackId(); i >= 0; i--)
                     {
                        LevelPack levelPack = Hawk.get("LEVEL_PACK" + i);
                        for (Level level : levelPack.getLevels())
                        {
                           for (Task task : level.getTasks())
                           {
                              if (task.getIsDone() != null && task.getIsDone())
                              {
                                 sumFruits += 1;
                              }
                           }
                        }
                     }

                     DialogFinish dialogFinish = null;

                     // A later pack qualifies when sumFruits is 1 or 2 above its openStar and it
                     // is not opened yet. For example, openStar 10 matches sumFruits 11 or 12 but
                     // not 13. The loop keeps overwriting, so the highest qualifying pack below 5
                     // wins, and i + 1 passes it 1-based.
                     for (int i = level.getPackId() + 1; i < 5; i++) //по всем пакам
                     {
                        LevelPack levelPack = Hawk.get("LEVEL_PACK" + i); //получаем следующий объект пак
                        if (levelPack.getOpenStar() < sumFruits && (sumFruits - levelPack.getOpenStar()) < 3 && !levelPack.getOpened()) //если условие еще не открывали
                        {
                           dialogFinish = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), i + 1, GetFullAttainments());
                        }
                     }
                     if (dialogFinish == null)
                     {
                        dialogFinish = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), GetFullAttainments());
                     }
                     dialogFinish.show(getSupportFragmentManager(), "1");
                  } else
                  {
                     // In special mode 6, a word that is not the last one and leaves no visible
                     // panel letters ends the level as a loss.
                     if (levelPack.getIdSpecial() == SpecialConstants.EGYPT)
                     {
                        //Проверяем, что на панели не осталось видимых букв
                        boolean res = true;
                        for (TextViewStyle letter : panelView.getLetterViews())
                        {
                           if (letter.getVisibility() == View.VISIBLE)
                           {
                              res = false;
                              break;
                           }
                        }
                        if (res)
                        {
                           Sound.getInstance().playSound(loss);
                           DialogFinish.newInstance(getString(R.string.s43), 0,  0, 0, "", level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
                        }
                     }
                     if (!isLearning)
                     {
                        // Pack id 4 also passes the special letter count earned in wordComplete,
                        // and that count is reset right after.
                        if (levelPack.getId() == 4)
                           panelView.AddRandomWords(tableView, 5, currentCountLettersSpecial);
                        else
                           panelView.AddRandomWords(tableView, 5);
                        currentCountLettersSpecial = 0;
                     }
                     LearningAfterBuild();
                  }

                  // Placement state is reset only after a successful move. After a rejected move
                  // the letters stay on the grid so they can be moved or removed.
                  lettersOnPlace.clear();
                  currentLetter = null;
                  currentCountLettersSpecial = 0;

               } else
               {
                  showMessageNotFoundWord(getString(R.string.s44), words);
                  Sound.getInstance().playSound(Sound.ERROR);
               }
            } else //если наши ячейки не образуют слово
            {
               // Nothing placed forms a word: a single cell gets one message, and several cells
               // get another.
               if (lettersOnPlace.size() == 1)
               {
                  showMessage(new ArrayList<String>()
                  {
                     {
                        add(getString(R.string.s47));
                     }
                  }, true, null);
               } else if (lettersOnPlace.size() > 0)
               {
                  showMessage(new ArrayList<String>()
                  {
                     {
                        add(getString(R.string.s48));
                     }
                  }, true, null);
               }
            }
         }
      });
   }

   /**
    * Closes a word that has already been checked: collects coins, stars, hearts and specials,
    * paints and locks its cells, and closes the cells at both ends.
    */
   private void wordComplete(List<PlaceView> pvs)
   {
      //Количество сработавших бомб
      int countBombs = 0;
      //Количество собранных объектов 61, 62, 63
      int countLetters = 0;
      for (PlaceView element : pvs)
      {
         //Убираем красный цвет
         tableView.getPlaceView(element).getBackground().clearColorFilter();
         //Проверка на факторы
         PlaceView pv = tableView.getPlaceView(element);
         // A factor above 1 is a coin worth that many coins. A factor of 1 is a star worth 40
         // coins.
         if (pv.getFactor() > 1) // Если это монета
         {
            tableView.removeBonus(pv.getTag());
            isCollectBonus = true;
            levelCoins += pv.getFactor();
            pv.setFactor(0);
            pv.getBonus().setImageDrawable(null); //UI убираем изображение бонуса
         }
         else if(pv.getFactor() == 1) //Если это звездочка
         {
            isDoneStar = true;
            levelCoins += 40;
            pv.setFactor(0);
            pv.getBonus().setImageDrawable(null);
         }
         else if(pv.getFactor() == 0 && pv.getSpecialId() != null) //если собрали фрукты
         {
            if (pv.getSpecialId() == SpecialConstants.BOMB)
            {
               // Бомба срабатывает с вероятностью 60%
               Random random = new Random();
               int num = random.nextInt(100);
               // nextInt(100) gives 0..99, so values 0..59 set the bomb off (60 of 100). A bomb
               // that does not go off skips the rest of this cell's handling; the closing loop
               // below still clears its special id.
               if(num >= 60)
                  continue;
               countBombs++;
               Sound.getInstance().playSound(bomb);
               pv.getGif_image_view().setBackgroundResource(R.drawable.boom);
               boomAnimated.add(element.getTag());
               // Every bomb uses the same 1000 ms delay, so the timers fire in the order they were
               // added. Each one takes the head of boomAnimated, which keeps cells and timers
               // matched first in, first out. The UI work is posted to the main thread because
               // TimerTask runs on a background thread.
               Timer boomTimer = new Timer();
               boomTimer.schedule(new TimerTask()
               {
                  @Override
                  public void run()
                  {
                     runOnUiThread(() -> {
                        if (boomAnimated.size() != 0)
                        {
                           PlaceView pv = tableView.getPlaceView(boomAnimated.get(0));
                           pv.getGif_image_view().setVisibility(View.INVISIBLE);
                           pv.setSpecialId(null);
                           pv.getBonus().setImageDrawable(null);
                           pv.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                           disableView(boomAnimated.get(0));
                           boomAnimated.remove(0);
                        }
                     });

                  }
               }, 1000);

               // At one heart or fewer, this bomb uses up the last heart and ends the level with
               // the loss dialog.
               if (countHeart <= 1)
               {
                  countHeart--;
                  countHeartView.setText(String.valueOf(countHeart));
                  layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                  Sound.getInstance().playSound(loss);
                  DialogFinish.newInstance(getString(R.string.s42), 0,  0, 0, "", level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
               } else
               {
                  countHeart--;
                  countHeartView.setText(String.valueOf(countHeart));
                  layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                  pv.setSpecialId(null);
                  pv.getBonus().setImageDrawable(null);
                  continue;
               }

            } else if(pv.getSpecialId() == SpecialConstants.HP) //Сердце
            {
               countHeart++;
               countHeartView.setText(String.valueOf(countHeart));
               layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == SpecialConstants.VASE1 || pv.getSpecialId() == SpecialConstants.VASE2 || pv.getSpecialId() == SpecialConstants.VASE3)
            {
               countLetters++;
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == SpecialConstants.ROW)
            {
               // Special 65 reopens every cell that is not destroyed in the row two above this
               // cell, across all COLUMNS, and gives each cell its listeners and a bonus slot
               // again.
               for (int i = 0;i<COLUMNS;i++)
               {
                  PlaceView p = tableView.getPlaceView(new Position(element.getTag().getRow() - 2,i ));
                  if(p.getDestroyed() == null || !p.getDestroyed())
                  {
                     p.setBackgroundResource(R.drawable.background_letter);
                     p.startAnimation(AnimatorController.getAnimationZoomInOutFull(GameActivity3.this));
                     p.setDisabled(false);
                     p.setSpecialId(null);
                     p.setFactor(0);
                     setPlaceListeners(p);
                     tableView.addBonus(new Position(element.getTag().getRow() - 2, i));
                  }
               }
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == SpecialConstants.FRUIT)
            {
               // Special 72 only lowers the count of visible fruits; its image is cleared by the
               // closing loop below.
               countFruitsOnPlace3--;
            }
         }
      }
      //Если нет бомб
      if(countBombs == 0)
      {
         Sound.getInstance().playSound(good);
      }
      if(countLetters != 0)
      {
         Random r = new Random();
         // nextInt(4) is 0..3, so the value runs from 2 to 3 * countLetters + 2. For example, 2
         // collected letters give 2, 4, 6 or 8.
         currentCountLettersSpecial = (r.nextInt(4) * countLetters) + 2;
      }
      // Закрашиваем ячейки слова, блокируем их и запускаем анимацию
      for(PlaceView element : pvs)
      {
         PlaceView pv = tableView.getPlaceView(element);
         pv.setBackgroundResource(ENABLED);
         pv.getBonus().setImageDrawable(null);
         pv.setSpecialId(null);
         pv.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
         tableView.getPlaceView(element).setDisabled(true);

         pv.setOnDragListener(null);
      }
      //по панельным буквам слушатели
      disableLetterViews();
      // Если слово вертикальное, блокируем ячейки сверху и снизу от него, иначе слева и справа
      if(pvs.get(0).getTag().getColumn().equals(pvs.get(1).getTag().getColumn()))
      {
         // The cells just past each end of the word get closed after a random 0, 100, 200, 300 or
         // 400 ms delay.
         Position p = new Position(pvs.get(0).getTag().getRow() - 1,pvs.get(1).getTag().getColumn());
         if(p.getRow() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
         p = new Position(pvs.get(pvs.size() - 1).getTag().getRow() + 1, pvs.get(pvs.size() - 1).getTag().getColumn());
         if(p.getRow() <= ROWS -1 && p.getColumn() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
      }
      else
         {
         Position p = new Position(pvs.get(0).getTag().getRow(), pvs.get(0).getTag().getColumn() - 1);
         if(p.getColumn() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
         p = new Position(pvs.get(pvs.size() - 1).getTag().getRow(), pvs.get(pvs.size() - 1).getTag().getColumn() + 1);
         if(p.getRow() >= 0 && p.getColumn() < tableView.count_columns)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
      }
      checkOnLossNew();
      onEventRefreshCoins(null);
      //Кроме первого слова на третьем уровне первого пака
      if(level.getPackId() != 0 || level.getId() != 2 || countWord != 1 )
         checkOnObtainStar(pvs);
   }

    /*
     * Game screen that places built words on a table of places and tracks stars, hearts, coins and
     * words for the current level.
     */

    /**
     * Runs the tutorial steps of pack 0 after a word is built, keyed by level id and by countWord.
     * Levels other than 0, 2 and 6 only reach the two calls at the end.
     */
    public void LearningAfterBuild() {
        TextViewStyle[] letterViews = panelView.getLetterViews();

        // The tutorial applies only to pack 0. Other packs skip straight to ActionViewCheck and
        // ActionViewRemove.
        if (level.getPackId() == 0) {
            switch (level.getId()) {
                case 0:
                    if (countWord == 1) {
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s46));
                            add(getString(R.string.s47));
                        }}, true, 5);
                        // The fixed letters are set after AddRandomWords, so they replace what the
                        // random fill put in those slots.
                        panelView.AddRandomWords(tableView, 5);
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(5, "A");
                                panelView.setLetterView(6, "U");
                                break;
                            case "ru":
                                panelView.setLetterView(5, "П");
                                panelView.setLetterView(6, "Л");
                                break;
                            case "fr":
                                panelView.setLetterView(5, "E");
                                panelView.setLetterView(6, "E");
                                break;
                            // Locales other than en, ru and fr keep the random letters with no
                            // fixed ones.
                            default:
                                break;
                        }
                    }
                    if (countWord == 2) {
                        CancelTimers();
                        showMessage(new ArrayList<String>() {{
                            add(getString(R.string.s48));
                        }}, true, 1);
                        panelView.AddRandomWords(tableView, 5);
                        switch (getLocale()) {
                            case "en":
                                panelView.setLetterView(7, "C");
                                panelView.setLetterView(10, "I");
                                panelView.setLetterView(12, "D");
                                break;
                            case "ru":
                                panelView.setLetterView(7, "А");
                                panelView.setLetterView(10, "Р");
                                panelView.setLetterView(12, "К");
                                break;
                            case "fr":
                                panelView.setLetterView(7, "A");
                                panelView.setLetterView(10, "U");
                                panelView.setLetterView(12, "X");
                                break;
                            default:
                                break;
                        }
                    }

                    break;
                case 2:
                    if (countWord == 1) {
                        // The table is read before the panel is refilled. Rows 5, 6 and 8 of
                        // column 0 must hold the expected letters of the locale.
                        boolean isDoneTask = true;
                        switch (getLocale()) {
                            case "en":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText().toString().equals("C")) && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText().toString().equals("A")) && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText().toString().equals("E")))) {
                                    isDoneTask = false;
                                }
                                break;
                            case "ru":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText().toString().equals("Р")) && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText().toString().equals("У")) && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText().toString().equals("А")))) {
                                    isDoneTask = false;
                                }
                                break;
                            case "fr":
                                if (!((tableView.getPlaceView(new Position(5, 0)).getLetterTextView().getText().toString().equals("H")) && (tableView.getPlaceView(new Position(6, 0)).getLetterTextView().getText().toString().equals("I")) && (tableView.getPlaceView(new Position(8, 0)).getLetterTextView().getText().toString().equals("S")))) {
                                    isDoneTask = false;
                                }

                                break;
                            default:
                                // An unknown locale always counts as not done, so it gets message
                                // s501.
                                isDoneTask = false;
                                break;
                        }
                        panelView.AddRandomWords(tableView, 5);

                        switch (getLocale()) {
                            case "en":
                                letterViews[0].setText("L");
                                letterViews[1].setText("A");
                                letterViews[2].setText("M");
                                break;
                            case "ru":
                                letterViews[0].setText("А");
                                letterViews[1].setText("А");
                                letterViews[2].setText("М");
                                break;
                            case "fr":
                                letterViews[0].setText("O");
                                letterViews[1].setText("R");
                                letterViews[2].setText("N");
                                break;
                        }
                        // Either way the message is shown with the same arguments; only the text
                        // differs.
                        if (isDoneTask) {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s50));
                            }}, true, 17);
                        } else {
                            showMessage(new ArrayList<String>() {{
                                add(getString(R.string.s501));
                            }}, true, 17);
                        }
                    }
                    if (countWord == 2) {
                        switch (getLocale()) {
                            case "en":
                                letterViews[1].setText("C");
                                letterViews[2].setText("K");
                                letterViews[3].setText("O");
                                letterViews[4].setText("H");
                                letterViews[5].setText("A");
                                letterViews[6].setText("U");
                                letterViews[7].setText("C");
                                letterViews[10].setText("I");
                                letterViews[12].setText("D");
                                break;
                            case "fr":
                                letterViews[1].setText("C");
                                letterViews[2].setText("K");
                                letterViews[3].setText("O");
                                letterViews[4].setText("H");
                                letterViews[5].setText("A");
                                letterViews[6].setText("A");
                                letterViews[7].setText("C");
                                letterViews[10].setText("I");
                                letterViews[12].setText("D");
                                break;
                            case "ru":
                                letterViews[1].setText("О");
                                letterViews[2].setText("М");
                                letterViews[3].setText("О");
                                letterViews[4].setText("Т");
                                letterViews[5].setText("Л");
                                letterViews[6].setText("С");
                                letterViews[7].setText("А");
                                letterViews[10].setText("О");
                                letterViews[12].setText("К");
                                break;
                        }
                        // After the second word of this level, every panel letter is shown, active
                        // and listening again, and the tutorial ends.
                        CancelTimers();
                        for (TextViewStyle view : panelView.getLetterViews()) {
                            view.setBackgroundResource(R.drawable.background_letter);
                            view.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < panelView.size(); i++) {
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                        }
                        isLearning = false;
                    }
                    break;
                case 6:
                    // In level 6 the first word unlocks the whole panel, then ClearPlace runs
                    // after the letters are restored.
                    if (countWord == 1) {
                        CancelTimers();
                        for (TextViewStyle view : letterViews) {
                            view.setBackgroundResource(R.drawable.background_letter);
                            view.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < panelView.size(); i++) {
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                        }
                        ClearPlace();
                    }
                    break;

            }
        }

        // Runs on every call, tutorial or not, after the panel changes above.
        ActionViewCheck(false);
        ActionViewRemove(false);

    }

    /**
     * Tutorial check after a letter is placed. While learning, the check button stays hidden until
     * no letter the current step made active is left on the panel; then it appears and pulses
     * until it is pressed.
     */
    private void CheckOnLearningAfterMove() {
        if (!isLearning) return;
        for (TextViewStyle letter : panelView.getLetterViews()) {
            if (letter.isActive() && letter.getVisibility() == View.VISIBLE) return;
        }
        ActionViewCheck(true);
        check.startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
    }


    /**
     * Checks every open task after a word is placed and awards stars. placeViews must not be
     * empty, because get(0) is read unconditionally at the end. A word counts as reaching the top
     * when a letter lands in row 0 or 1.
     */
    private void checkOnObtainStar(List<PlaceView> placeViews) {
        // Once three stars are earned, no task is checked again and no dialog is shown. Only the
        // finish check below still runs.
        if (countStar != 3) {
            List<Task> currentDoneTasks = new ArrayList<>();
            for (Task task : completedTask) {
                // Only tasks whose isDone is still null are checked. A task marked true or false
                // here is settled and skipped on later calls.
                if (task.getIsDone() == null) {
                    switch (task.getId()) {

                        case 11:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getLetter().equals(task.getStringValue()))
                                    countLetterTask++;
                            }
                            // Worked example: 2 matches from earlier words plus 1 now makes 3,
                            // which earns the star. With 1 match so far, ifStatus becomes 3 - 1 =
                            // 2.
                            if (countLetterTask >= 3) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                            } else {
                                task.setIfStatus(3 - countLetterTask);
                                task.setStatusInValue(Task.LEFT);
                            }
                            break;
                        case 1:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getTag().getRow() <= 1 && countWord <= task.getIntegerValue()) {
                                    countStar++;
                                    addStarView(task);
                                    task.setIsDone(true);
                                    currentDoneTasks.add(task);
                                    // This break only leaves the loop. A task done here still
                                    // falls through to the status lines below.
                                    break;
                                }
                            }
                            // Once countWord passes the task's limit, the status is -3 and the
                            // task can no longer be won.
                            if (countWord > task.getIntegerValue()) {
                                task.setStatusInValue(Task.FAIL);
                                break;
                            }
                            task.setIfStatus(countWord);
                            task.setStatusInValue(Task.USED);
                            break;
                        case 7:
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getLetter().equals(task.getStringValue())) {
                                    // This method only sets the flag and never clears it. After
                                    // one use, every later top-row word marks the task false.
                                    isUsedLetterTask7 = true;
                                    break;
                                }
                            }
                            if (isUsedLetterTask7) task.setStatusInValue(Task.FAIL);
                            for (PlaceView placeView : placeViews) {
                                if (placeView.getTag().getRow() <= 1) {
                                    if (!isUsedLetterTask7) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    } else {
                                        task.setIsDone(false);
                                    }
                                }
                            }
                            break;
                        case 2:
                            Integer countOpenPlace = 0;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    PlaceView placeView = tableView.getPlaceView(new Position(i, j));
                                    // Rows other than ROWS - 3 are counted. With 10 rows, row 7 is
                                    // skipped.
                                    if (i != ROWS - 3) {
                                        // A place counts only if it has a letter, no special id
                                        // and is disabled.
                                        if (placeView.getLetterTextView().getText() != "" && placeView.getSpecialId() == null && placeView.getDisabled())
                                            countOpenPlace++;
                                    }
                                }
                            }

                            for (PlaceView placeView : placeViews) {
                                // The star needs the word at the top and at most getIntegerValue()
                                // such places. With a limit of 4 and 5 places, the status is -3
                                // below.
                                if (placeView.getTag().getRow() <= 1 && countOpenPlace <= task.getIntegerValue()) {
                                    countStar++;
                                    addStarView(task);
                                    task.setIsDone(true);
                                    currentDoneTasks.add(task);
                                    break;
                                }
                            }
                            if (countOpenPlace > task.getIntegerValue()) {
                                task.setStatusInValue(Task.FAIL);
                                break;
                            }
                            task.setIfStatus(countOpenPlace);
                            task.setStatusInValue(Task.USED);
                            break;
                        case 4:
                            // Star when the word has at least getIntegerValue() letters. A shorter
                            // word leaves the task unchanged.
                            if (placeViews.size() >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                            } else {
                                break;
                            }
                            break;
                        case 6:
                            // A word of exactly getIntegerValue() letters fails the task at once,
                            // even below the top rows. Any other length earns the star only at the
                            // top.
                            if (placeViews.size() != task.getIntegerValue()) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;
                        case 10:
                            // The star needs no bonus left on the table and the word at the top.
                            // Otherwise, the remaining bonus count becomes ifStatus.
                            if (tableView.getCountBonusOnPlace() == 0) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIfStatus(tableView.getCountBonusOnPlace());
                                task.setStatusInValue(Task.LEFT);
                            }
                            break;
                        case 5:
                            // looks for a still open place with factor 1
                            boolean isOpenFactorPlace = false;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    PlaceView placeView = tableView.getPlaceView(new Position(i, j));
                                    // A null factor is skipped before comparing, so an unboxing
                                    // error cannot come from getFactor().
                                    if (placeView.getFactor() != null && placeView.getFactor() == 1 && !placeView.getDisabled()) {
                                        isOpenFactorPlace = true;
                                        break;
                                    }
                                }
                                // The inner break only leaves the column loop; this second break
                                // stops the row loop on the first match.
                                if (isOpenFactorPlace) {
                                    break;
                                }
                            }
                            // The star depends only on isDoneStar. The scan above is used just to
                            // decide whether to fail the task.
                            if (isDoneStar) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                                break;
                            }
                            // With no open factor-1 place left and no star, the status turns -3
                            // but isDone stays null, so the task is checked again later.
                            if (!isOpenFactorPlace) {
                                task.setStatusInValue(Task.FAIL);
                                break;
                            }
                            break;
                        case 9:
                            Integer countOpenLetterView = 0;
                            for (int i = 0; i < ROWS; i++) {
                                for (int j = 0; j < COLUMNS; j++) {
                                    if (i != ROWS - 3) {
                                        if (tableView.getPlaceView(new Position(i, j)).getDisabled() && tableView.getPlaceView(new Position(i, j)).getLetterTextView().getText() != "")
                                            countOpenLetterView++;
                                    }

                                }
                            }
                            if (countOpenLetterView >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                            } else {
                                // Worked example: a value of 10 with 7 open places gives ifStatus
                                // 3.
                                task.setIfStatus(task.getIntegerValue() - countOpenLetterView);
                                task.setStatusInValue(Task.LEFT);
                            }
                            break;
                        case 8:
                            if (levelCoins >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                            } else {
                                // Worked example: a value of 50 with 35 level coins gives ifStatus
                                // 15.
                                task.setIfStatus(task.getIntegerValue() - levelCoins);
                                task.setStatusInValue(Task.LEFT);
                            }
                            break;
                        case 16:
                            // No status is set here, so until isBuildWordTask16 is true the task
                            // shows whatever status it had.
                            if (isBuildWordTask16) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                            }
                            break;
                        case 3:
                            // Zero fruits left earns the star at once. The word need not reach the
                            // top.
                            if (countFruitsOnPlace3 == 0) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                                task.setStatusInValue(Task.DONE);
                            } else {
                                task.setIfStatus(countFruitsOnPlace3);
                                task.setStatusInValue(Task.LEFT);
                            }
                            break;
                        case 12:
                            // Using a hint before the word reaches the top fails the task for
                            // good.
                            if (!isUsedHint) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;
                        case 13:
                            // Collecting a bonus fails the task for good.
                            if (!isCollectBonus) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;
                        case 14:
                            boolean weNotUsedSpecialFactor = false;
                            for (int i = 0; i < ROWS; i++) {

                                // Row ROWS - 3 is skipped here as in the other table scans.
                                if (i != ROWS - 3) {
                                    // && binds tighter than ||, so each side tests one column: a
                                    // filled place without a special id in the first or the last
                                    // column.
                                    if (tableView.getPlaceView(new Position(i, 0)).getLetterTextView().getText() != "" &&
                                            tableView.getPlaceView(new Position(i, 0)).getSpecialId() == null ||
                                            tableView.getPlaceView(new Position(i, COLUMNS - 1)).getLetterTextView().getText() != "" &&
                                                    tableView.getPlaceView(new Position(i, COLUMNS - 1)).getSpecialId() == null) {
                                        weNotUsedSpecialFactor = true;
                                        break;
                                    }
                                }

                            }

                            if (!weNotUsedSpecialFactor) {

                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;
                        case 15:
                            Integer countThreeStarLevels = 0;
                            // This loop variable hides the level field. Inside the loop it is each
                            // level of the pack, not the current one.
                            for (Level level : levelPack.getLevels()) {
                                Integer countStarCurrentLevel = 0;
                                for (Task levelTask : level.getTasks()) {

                                    if (levelTask.getIsDone() != null && levelTask.getIsDone()) {
                                        countStarCurrentLevel++;
                                    }
                                }
                                // A level counts only with exactly three done tasks. isDone false
                                // or null does not count.
                                if (countStarCurrentLevel == 3) {
                                    countThreeStarLevels++;
                                }
                            }

                            // countThreeStarLevels includes the current level as its tasks stand
                            // at this moment.
                            if (countThreeStarLevels >= task.getIntegerValue()) {
                                countStar++;
                                addStarView(task);
                                task.setIsDone(true);
                                currentDoneTasks.add(task);
                            }
                            break;

                        case 17:
                            // typeFirstLetter 0 fails this task; any other value lets a top-row
                            // word earn the star.
                            if (typeFirstLetter != 0) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;
                        case 18:
                            // Mirror of the case above: typeFirstLetter 1 fails this task.
                            if (typeFirstLetter != 1) {
                                for (PlaceView placeView : placeViews) {
                                    if (placeView.getTag().getRow() <= 1) {
                                        countStar++;
                                        addStarView(task);
                                        task.setIsDone(true);
                                        currentDoneTasks.add(task);
                                        break;
                                    }
                                }
                            } else {
                                task.setIsDone(false);
                                task.setStatusInValue(Task.FAIL);
                            }
                            break;

                    }
                }
            }
            if (currentDoneTasks.size() > 0) {
                // The dialog is shown only for a word that stops below row 1, and never in pack 0.
                // Tasks done by a word that reaches the top get no dialog here.
                if (placeViews.get(0).getTag().getRow() > 1) {
                    if (level.getPackId() != 0) {
                        DialogDoneConditions dialogDoneConditions = DialogDoneConditions.newInstance(currentDoneTasks, null);
                        dialogDoneConditions.show(getSupportFragmentManager(), "16");
                    }
                }
            }
        }
        // the level ends once the built word reaches the top rows
        if (((placeViews.get(0).getTag().getRow() <= 1 || placeViews.get(placeViews.size() - 1).getTag().getRow() <= 1) &&
                (levelPack.getIdSpecial() != SpecialConstants.BOMB ||
                        countHeart >= 1))) {
            // Either the first or the last letter in row 0 or 1 ends the level. In the pack with
            // special id 3, at least one heart is also needed, so with no hearts the level does
            // not finish here.
            isFinish = true;
        }

    }

    /*
     * This game screen also receives rewarded video ad callbacks.
     */

    // добавляет на экран 1,2,3 звезды или КЛЮЧИ
    private void addStarView(Task starTask){
       settings.startAnimation(AnimatorController.getAnimationRotate(this));
        newStar.setImageResource(R.drawable.ic_star_full);
        for(Task task:level.getTasks()){
            if(task.getId().equals(starTask.getId())){
                if (starTask.getIsKey()!=null && starTask.getIsKey()){
                    if(starTask.getIsDone()!=null){
                        if(starTask.getIsDone()!=true) {
                            levelKeys=1;
                            // The user object is written back to Hawk right after each change, so
                            // the stored copy always matches the one in memory.
                            user.setKeys(user.getKeys()+1);
                            Hawk.put("USER", user);
                            Sound.getInstance().playSound(good);
                            newStar.setImageResource(R.drawable.ic_key);
                        }
                    }
                    else{
                        user.setKeys(user.getKeys()+1);
                        Hawk.put("USER",user);
                        levelKeys=1;
                        Sound.getInstance().playSound(good);
                        newStar.setImageResource(R.drawable.ic_key);
                    }
                }
            }
        }
        newStar.setVisibility(View.VISIBLE);
        newStar.startAnimation(animZoomNewStar);
        // A view with a running animation is still drawn while INVISIBLE, so the zoom plays out
        // and the star ends hidden. Setting visibility before starting the animation would show
        // nothing.
        newStar.setVisibility(View.INVISIBLE);
        switch (countStar) {
            case 1:
                star1.setImageResource(R.drawable.ic_star_full);
                star1.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
            case 2:
                star2.setImageResource(R.drawable.ic_star_full);
                star2.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
            case 3:
                star3.setImageResource(R.drawable.ic_star_full);
                star3.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                break;
        }
    }

    private String getLocale() {
        // The language falls back to "ru" when none is stored.
        return Hawk.get("LANG", "ru");
    }



    // проверяет слова из словаря
    private Boolean checkFromDictionary(List<PlaceView> lettersOnPlace) {
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < lettersOnPlace.size(); i++) {   // обрабатываем массив букв
            word.append(lettersOnPlace.get(i).getLetter());    // сохраняе в строке в виде String
        }
        if (dictionary.isContainWord(word.toString()) ) {  // если нашли слово в словаре
            LastCheck(word.toString());
            return true;
        } else {

            StringBuilder r=new StringBuilder();
            r.append(word);
            String reversed = r.reverse().toString();
            if(dictionary.isContainWord(reversed)){
                LastCheck(reversed);
                return true;
            }
            // A missing counter starts at 1 instead of failing on null.
            user.setNotFoundWords(user.getNotFoundWords() != null ? user.getNotFoundWords() + 1 : 1);
            Hawk.put("USER",user);


            showLamp();
            return false;
        }
    }

    /**
     * The word passed in is the form that matched the dictionary, which may be the reverse of the
     * placement order. The task-16 flag is set when the target word matches it in either
     * direction.
     */
    private void LastCheck(String word) {
            if (findWord != null) {

                if (findWord.equals(word) || findWord.equals(new StringBuilder(word).reverse().toString())) {
                    isBuildWordTask16 = true;
                }
            }
        // The date key is formatted with Locale.ROOT as day-month-year, so the same day gives the
        // same Hawk key whatever the device locale is.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());

        Word wordNormal = Hawk.get(date);

        if (wordNormal != null && wordNormal.getWord().equalsIgnoreCase(word)) {
            // The 500-coin bonus is paid once per day's word. The Built flag is saved with it and
            // blocks a second payout, and the comparison ignores case.
            if (!wordNormal.getBuilt()) {
                wordNormal.setBuilt(true);

                user.setCoins(user.getCoins() + 500);
                Hawk.put("USER",user);

                Hawk.put(date, wordNormal);

                wordOfDay = wordNormal.getWord();

            }

        }
            // This assumes a non-empty word. typeFirstLetter takes the type of the last matching
            // letter and keeps its old value if no letter matches.
            String firstLetter = word.substring(0, 1).toUpperCase();

            for (LETTER letter : dictionary.letters) {
                if (letter.getLetter().toUpperCase().equals(firstLetter)) {
                    typeFirstLetter = letter.getType();
                }
            }




        // COUNT_WORDS counts every built word, repeats included, whereas COUNT_UNIQUE_WORDS below
        // only grows on a new, case-sensitive match.
        Hawk.put("COUNT_WORDS", Hawk.get("COUNT_WORDS", 0) + 1);

        // maxLengthWord must be non-null before the first call. Only a strictly longer word
        // replaces it, so on a tie the earlier word stays, both here and in MAX_LENGTH_WORD.
        if (word.length() > maxLengthWord.length()) {
            maxLengthWord = word;
        }

        if (maxLengthWord.length() > Hawk.get("MAX_LENGTH_WORD", "").length()) {
            Hawk.put("MAX_LENGTH_WORD", maxLengthWord);
        }

        List<String> words = Hawk.get("COUNT_UNIQUE_WORDS", new ArrayList<String>());

        boolean in = false;
        for (String w : words) {
            if (w.equals(word)) {
                in = true;
                break;
            }
        }
        if (!in) {
            words.add(word);
            Hawk.put("COUNT_UNIQUE_WORDS", words);
        }

        Bundle bundle = new Bundle();
        bundle.putString("WORD", word);

        user.setComposedWords(user.getComposedWords() != null ? user.getComposedWords() + 1 : 1);

        bundle.putParcelable("USER", user);
        Hawk.put("USER",user);
    } // lastCheck

    /**
     * For every filled cell with a filled vertical neighbour and a filled horizontal neighbour,
     * this marks the diagonal cell that would close a 2x2 square. For example, with (2,3), (1,3)
     * and (2,4) filled, cell (1,4) gets a cross. Rows stop at ROWS - 2 so that i + 1 stays inside
     * the table.
     */
    private void highlightLetterViews() {

        for (int i = 0; i < ROWS - 1; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                Position position = new Position(i, j);

                if (tableView.getPlaceView(position).getLetterTextView().getText() == "") continue; // если пусто
                if (i > 0) {
                    if (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() != "") {
                        if (j < COLUMNS - 1) {
                            if (tableView.getPlaceView(i, j + 1).getLetterTextView().getText() != "") {
                                disableViewAtTime(new Position(i - 1, j + 1));
                            }


                        }

                        if (j > 0) {
                            if (tableView.getPlaceView(i, j - 1).getLetterTextView().getText() != "") {
                                disableViewAtTime(new Position(i - 1, j - 1));
                            }
                        }
                    }
                }


                if (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() != "") {

                    if (j < COLUMNS - 1) {
                        if (tableView.getPlaceView(i, j + 1).getLetterTextView().getText() != "") {
                            disableViewAtTime(new Position(i + 1, j + 1));
                        }
                    }

                    if (j > 0) {
                        if (tableView.getPlaceView(i, j - 1).getLetterTextView().getText() != "") {
                            disableViewAtTime(new Position(i + 1, j - 1));
                        }
                    }
                }



            }
        }
    }

    /**
     * For every filled cell with a filled diagonal neighbour, this removes the empty cell directly
     * above or below it, between the two letters. Each removal animation starts after a random
     * delay of 0, 100, 200, 300 or 400 ms.
     */
    private void disableLetterViews() {

        for (int i = 0; i < ROWS; i++) {
            for (int j = 0; j < COLUMNS; j++) {
                Position position = new Position(i, j);

                if (tableView.getPlaceView(position).getLetterTextView().getText() == "") continue; // если пусто

                // проверяем диагональных соседей; за пределами таблицы getPlaceView возвращает null

                if ((tableView.getPlaceView(i - 1, j + 1) != null) && (tableView.getPlaceView(i - 1, j + 1).getLetterTextView().getText() != "") && (i > 0) && (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() == "")) {
                    disableViewAtTime(new Position(i - 1, j), new Random().nextInt(5) * 100);

                }
                if ((tableView.getPlaceView(i + 1, j + 1) != null) && (tableView.getPlaceView(i + 1, j + 1).getLetterTextView().getText() != "") && (i < ROWS - 1) && (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() == "")) {
                    disableViewAtTime(new Position(i + 1, j), new Random().nextInt(5) * 100);

                }
                if ((tableView.getPlaceView(i - 1, j - 1) != null) && (tableView.getPlaceView(i - 1, j - 1).getLetterTextView().getText() != "") && (i > 0) && (tableView.getPlaceView(i - 1, j).getLetterTextView().getText() == "")) {

                    disableViewAtTime(new Position(i - 1, j), new Random().nextInt(5) * 100);
                }
                if ((tableView.getPlaceView(i + 1, j - 1) != null) && (tableView.getPlaceView(i + 1, j - 1).getLetterTextView().getText() != "") && (tableView.getPlaceView(i + 1, j).getLetterTextView().getText() == "")) {

                    disableViewAtTime(new Position(i + 1, j), new Random().nextInt(5) * 100);
                }

            }

        }
    }

    /**
     * Removing a cell with special id 65 plays the loss sound and shows the finish dialog before
     * the cell itself is cleared.
     */
    final void disableView(Position position) {
        PlaceView cell = tableView.getPlaceView(position);
        if (cell.getSpecialId() != null) {
            if (cell.getSpecialId() == SpecialConstants.ROW) {
                Sound.getInstance().playSound(loss);
                DialogFinish dialogDecision = DialogFinish.newInstance(getString(R.string.s58),0,0,0,"", level.getPackId(), GetFullAttainments());
                dialogDecision.show(getSupportFragmentManager(), "1");
            }
        }
        if (cell.getVisibility() == View.VISIBLE) {
            cell.startAnimation(AnimatorController.getAnimationDisableView(this));
        }
        // With no drag listener the removed cell can no longer accept a dropped letter.
        cell.setOnDragListener(null);
        cell.setVisibility(View.INVISIBLE);
        cell.getBonus().setImageDrawable(null);

        cell.setSpecialId(null);
        cell.setFactor(null);
        cell.setDisabled(true);
    }

    /**
     * Only empty, visible, not yet highlighted cells are marked. The highlight flag keeps the zoom
     * animation from restarting on repeat calls, and cells outside the table come back null and
     * are ignored.
     */
    private void disableViewAtTime(Position position) {
        PlaceView cell = tableView.getPlaceView(position);
        if (cell==null) return;
        if (cell.getLetterTextView().getText() == ""&&!cell.isHighlight()&&cell.getVisibility()==View.VISIBLE) { // если пусто
            cell.setHighlight(true);
            cell.setEnabled(false);
            cell.getBonus().clearAnimation();
            cell.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
            cell.setBackgroundResource(R.drawable.background_letter);
            cell.getBonus().setImageResource(R.drawable.ic_cross_24dp);
        }
    }

    /**
     * This undoes a cross from disableViewAtTime. A cell with a null factor has been removed, so
     * it only loses the cross and is not redrawn.
     */
    private void enableViewAtTime(Position position) {
        PlaceView cell = tableView.getPlaceView(position);
        if (cell==null) return;
        cell.setHighlight(false);
        cell.setEnabled(true);
        cell.getBonus().setImageDrawable(null);
        if (cell.getFactor() != null) {
            cell.getLetterTextView().setText("");

            cell.setDisabled(false);

            // Row 1 uses the finish background and every other row uses the plain one, the same
            // rule as in ClearTableView.
            if(position.getRow()==1) cell.setBackgroundResource(R.drawable.background_letter_finish);
            else cell.setBackgroundResource(R.drawable.background_letter);

            if (cell.getSpecialId() != null) {
                if (cell.getSpecialId() == SpecialConstants.BOMB) {

                    Picasso.with(this)
                            .load(R.drawable.ic_bomb)
                            .fit()
                            .into(cell.getBonus());
                } else if(cell.getSpecialId() == SpecialConstants.HP){


                    Picasso.with(this)
                            .load(R.drawable.hp)
                            .fit()
                            .into(cell.getBonus());

                } else if (cell.getSpecialId() == SpecialConstants.VASE1) {


                    Picasso.with(this)
                            .load(R.drawable.ic_vaza1)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.VASE2) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza2)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.VASE3) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza3)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.ROW) {

                    Picasso.with(this)
                            .load(R.drawable.ic_open)
                            .fit().centerCrop()
                            .into(cell.getBonus());

                }  else if (cell.getSpecialId() == SpecialConstants.FRUIT) {

                    Picasso.with(this)
                            .load(R.drawable.ic_fruit)
                            .fit()
                            .into(cell.getBonus());

                } else if (cell.getSpecialId() == SpecialConstants.BLOCK) {
                    // For special id 1 the factor picks the block background (1 or 2) and no bonus
                    // image is shown.
                    if(cell.getFactor()==1)
                        cell.setBackgroundResource(R.drawable.ic_block);
                    else if (cell.getFactor()==2)
                            cell.setBackgroundResource(R.drawable.ic_block2);
                    cell.getBonus().setImageDrawable(null);
                }
            }
            else {
                // Without a special id, the factor alone picks the bonus icon: 15, 30, 100, 200 or
                // 1. Only factor 1 also gets a looping animation.
                if (cell.getFactor() == 15) {

                    Picasso.with(this)
                            .load(R.drawable.ic_coin15)
                            .fit().centerCrop()
                            .into(cell.getBonus());
                }
                if (cell.getFactor() == 30) {

                    Picasso.with(this)
                            .load(R.drawable.ic_brill)
                            .fit().centerCrop()
                            .into(cell.getBonus());
                }
                if (cell.getFactor() == 100) {

                    Picasso.with(this)
                            .load(R.drawable.ic_izumrud)
                            .fit().centerCrop()
                            .into(cell.getBonus());
                }
                if (cell.getFactor() == 200) {

                    Picasso.with(this)
                            .load(R.drawable.ic_ruby)
                            .fit().centerCrop()
                            .into(cell.getBonus());
                }
                if (cell.getFactor() == 1) {

                    Picasso.with(this)
                            .load(R.drawable.ic_star_full)
                            .fit().centerCrop()
                            .into(cell.getBonus());

                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(this));
                }
            }
        }
    }

    /**
     * Only the animation is delayed by timeMs. The cell becomes invisible, loses its drop listener
     * and is cleared at once, so game logic sees it removed before the animation ends.
     */
    private void disableViewAtTime(Position position, int timeMs) {
        PlaceView cell = tableView.getPlaceView(position);
        if (cell==null) return;
        if (cell.getSpecialId() != null) {
            if (cell.getSpecialId() == SpecialConstants.ROW) {
                Sound.getInstance().playSound(loss);
                DialogFinish dialogDecision = DialogFinish.newInstance(getString(R.string.s58),0,0,0,"", level.getPackId(), GetFullAttainments());
                dialogDecision.show(getSupportFragmentManager(), "1");
            }
        }
        if (cell.getVisibility() == View.VISIBLE) {
            Animation anim = AnimatorController.getAnimationDisableView(this);

            anim.setStartOffset(timeMs);
            cell.startAnimation(anim);
        }

        // Clearing specialId and factor here keeps the cell removed. enableViewAtTime and
        // ClearTableView only restore cells whose factor is non-null.
        cell.setOnDragListener(null);
        cell.setVisibility(View.INVISIBLE);
        cell.getBonus().setImageDrawable(null);
        cell.setSpecialId(null);
        cell.setFactor(null);
        cell.setDisabled(true);
    }


    /**
     * Each placed letter goes back to the first hidden panel tile showing the same letter: the
     * first loop resets that tile's background, the second shows it and makes it active again.
     */
    private void removeLettersFromPlace() {

        if ((lettersOnPlace != null) && (lettersOnPlace.size() != 0)) {
            for (PlaceView placeView : lettersOnPlace) {

                if (placeView.getBonus() != null) {
                    tableView.getPlaceView(placeView).getBonus().setVisibility(View.VISIBLE);
                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(placeView).getBonus());
                }


                tableView.getPlaceView(placeView).stopChangeColor();
                tableView.getPlaceView(placeView).getBackground().clearColorFilter();


                for (TextViewStyle textView : panelView.getLetterViews()) {

                    if ((textView.getVisibility() == View.INVISIBLE) && (textView.getText().equals(placeView.getLetter()))) {
                        textView.setBackgroundResource(R.drawable.background_letter);
                        break;
                    }
                }

                for (int i = 0; i < panelView.size(); i++) {
                    if (panelView.getLetterView(i).getVisibility() == View.INVISIBLE
                            && panelView.getLetterView(i).getText().equals(placeView.getLetter())) {
                        panelView.getLetterView(i).setVisibility(View.VISIBLE);
                        panelView.getLetterView(i).setActive(true);
                        break;
                    }
                }

                // The letter is emptied before ClearTableView, which redraws the cell from its
                // factor and special id.
                placeView.setLetter("");
                tableView.getPlaceView(placeView).clearAnimation();

                tableView.getPlaceView(placeView).getBackground().clearColorFilter();
                ClearTableView(placeView.getTag());
            }

            // Every column of row count_rows - 3 gets the ENABLED background again.
            for(int index=0;index<tableView.count_columns;index++){

                tableView.getPlaceView(tableView.count_rows-3,index).setBackgroundResource(ENABLED);
            }
        }
        // This runs even when nothing was placed, so the list, the current letter and both action
        // buttons always end up reset.
        lettersOnPlace.clear();
        currentLetter = null;

        ActionViewRemove(false);
        ActionViewCheck(false);
        return;
    }

    /**
     * Neighbour crosses are removed first, so freeing this cell re-enables the cells it had
     * blocked. Only cells with a factor are cleared and redrawn.
     */
    public void ClearTableView(Position position) {

        clearHighlightView(position);
        tableView.getPlaceView(position).stopChangeColor();
        tableView.getPlaceView(position).getBackground().clearColorFilter();

        PlaceView cell = tableView.getPlaceView(position);

        if (cell.getFactor() != null) {
            cell.getLetterTextView().setText("");

            cell.setDisabled(false);

            if (cell.getFactor() == 15) {
                Picasso.with(this)
                        .load(R.drawable.ic_coin15)
                        .fit().centerCrop()
                        .into(cell.getBonus());
            }

            if (cell.getFactor() == 30) {

                Picasso.with(this)
                        .load(R.drawable.ic_brill)
                        .fit().centerCrop()
                        .into(cell.getBonus());
            }
            if (cell.getFactor() == 100) {

                Picasso.with(this)
                        .load(R.drawable.ic_izumrud)
                        .fit().centerCrop()
                        .into(cell.getBonus());
            }
            if (cell.getFactor() == 200) {

                Picasso.with(this)
                        .load(R.drawable.ic_ruby)
                        .fit().centerCrop()
                        .into(cell.getBonus());
            }
            if (cell.getFactor() == 1) {

                Picasso.with(this)
                        .load(R.drawable.ic_star_full)
                        .fit().centerCrop()
                        .into(cell.getBonus());
            }

            if (cell.getSpecialId() != null) {
                if (cell.getSpecialId() == SpecialConstants.BOMB) {

                    Picasso.with(this)
                            .load(R.drawable.ic_bomb)
                            .fit()
                            .into(cell.getBonus());
                } else if(cell.getSpecialId() == SpecialConstants.HP){


                    Picasso.with(this)
                            .load(R.drawable.hp)
                            .fit()
                            .into(cell.getBonus());

                } else if (cell.getSpecialId() == SpecialConstants.VASE1) {


                    Picasso.with(this)
                            .load(R.drawable.ic_vaza1)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.VASE2) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza2)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.VASE3) {

                    Picasso.with(this)
                            .load(R.drawable.ic_vaza3)
                            .fit()
                            .into(cell.getBonus());
                } else if (cell.getSpecialId() == SpecialConstants.ROW) {

                    Picasso.with(this)
                            .load(R.drawable.ic_open)
                            .fit()
                            .into(cell.getBonus());

                }

                else if (cell.getSpecialId() == SpecialConstants.FRUIT) {

                    Picasso.with(this)
                            .load(R.drawable.ic_fruit)
                            .fit()
                            .into(cell.getBonus());

                }
            }
            if(position.getRow()==1) cell.setBackgroundResource(R.drawable.background_letter_finish);
            else cell.setBackgroundResource(R.drawable.background_letter);
        }
    }

    /**
     * Only the four orthogonal neighbours are checked, each bounds-checked against ROWS and
     * COLUMNS, and only highlighted ones are re-enabled.
     */
    private void clearHighlightView(Position position) {
        int r = position.getRow();
        int c = position.getColumn();
        if (c > 0) {
            if (tableView.getPlaceView(r, c - 1).isHighlight()) {
                enableViewAtTime(new Position(r, c - 1)); // включить каждый поисковую плитку
            }
        }
        if (c < COLUMNS - 1) {
            if (tableView.getPlaceView(r, c + 1).isHighlight()) {
                enableViewAtTime(new Position(r, c + 1)); // включить каждый поисковую плитку
            }

        }
        if (r > 0) {
            if (tableView.getPlaceView(r - 1, c).isHighlight()) {
                enableViewAtTime(new Position(r - 1, c)); // включить каждый поисковую плитку
            }
        }
        if (r < ROWS - 1) {
            if (tableView.getPlaceView(r + 1, c).isHighlight()) {
                enableViewAtTime(new Position(r + 1, c)); // включить каждый поисковую плитку
            }
        }
    }


    /**
     * Collects disabled cells in the range, widened by one cell on each side when the neighbour
     * check passes. The caller's positionBegin and positionEnd are changed in place.
     */
    private List<Position> isContainPlaceLetterOnHorizontal(Position positionBegin, Position positionEnd){

        boolean isSpecialPlace = false;
        List<Position> result;
        if (positionBegin.getColumn() != 0 && tableView.getPlaceView(new Position(positionBegin.getRow(), positionBegin.getColumn() - 1)).getLetterTextView().getText()!="") {
            positionBegin.setColumn(positionBegin.getColumn() - 1);
        }
        if (positionEnd.getColumn() != COLUMNS-1 && tableView.getPlaceView(new Position(positionEnd.getRow(), positionEnd.getColumn() + 1)).getLetterTextView().getText()!=""){
            positionEnd.setColumn(positionEnd.getColumn()+1);
        }

        result = new ArrayList<>();
        int column = positionBegin.getColumn();
        Integer row = positionBegin.getRow();

        for (int i = column; i <= positionEnd.getColumn(); i++) {
            {
                Position position = new Position(row, i);
                if (tableView.getPlaceView(position).getDisabled()){
                    if (tableView.getPlaceView(position).getSpecialId() ==null) isSpecialPlace=true;
                    result.add(position);
                }
            }
        }
        // The list is returned only if at least one collected cell has no special id; otherwise
        // the result is empty.
        if (isSpecialPlace==true) {
            return result;
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Only cells that are special or not disabled have their upper and lower neighbours checked.
     * The range may be given in either direction.
     */
    private Boolean isNotContainAroundPlaceLetterOnHorizontal(Position positionBegin, Position positionEnd){
        PlaceView placeView;
        boolean noHasAround = true;
        Integer row = positionBegin.getRow();

        if (positionEnd.getColumn() > positionBegin.getColumn()) {
            for (int i = positionBegin.getColumn(); i <= positionEnd.getColumn(); i++) {
                if (tableView.getPlaceView(new Position(row, i)).getSpecialId()!=null ||
                                           !tableView.getPlaceView(new Position(row, i)).getDisabled())
                {
                    // Row 0 and row ROWS-1 skip the neighbour that would fall outside the grid.
                    if (row != 0) {
                        placeView = tableView.getPlaceView(new Position(row - 1, i));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                    if (!row.equals(ROWS - 1)) {
                        placeView = tableView.getPlaceView(new Position(row + 1, i));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                }
            }
        } else {
            for (int i = positionEnd.getColumn(); i <= positionBegin.getColumn(); i++) {
                if (tableView.getPlaceView(new Position(row, i)).getSpecialId()!=null ||
                    !tableView.getPlaceView(new Position(row, i)).getDisabled())
                {
                    if (row != 0) {
                        placeView = tableView.getPlaceView(new Position(row - 1, i));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                    if (!row.equals(ROWS - 1)) {
                        placeView = tableView.getPlaceView(new Position(row + 1, i));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                }
            }
        }
        return noHasAround;
    }

    /**
     * Vertical counterpart of the horizontal collector. It also moves the caller's positions in
     * place.
     */
    private List<Position> isContainPlaceLetterOnVertical(Position positionBegin, Position positionEnd){

        boolean isSpecialPlace = false;
        List<Position> result;

        if (positionBegin.getRow() != 0 && tableView.getPlaceView(new Position(positionBegin.getRow()-1, positionBegin.getColumn())).getLetterTextView().getText()!="") {
            positionBegin.setRow(positionBegin.getRow() - 1);
        }

        if (positionEnd.getRow() != ROWS-1 && tableView.getPlaceView(new Position(positionEnd.getRow()+1, positionEnd.getColumn())).getLetterTextView().getText()!=""){
            positionEnd.setRow(positionEnd.getRow()+1);
        }
        result = new ArrayList<>();
        int row = positionBegin.getRow();
        Integer column = positionBegin.getColumn();

        for (int i = row; i <= positionEnd.getRow(); i++) {
            {
                Position position = new Position(i, column);
                if (tableView.getPlaceView(position).getDisabled()){
                    if (tableView.getPlaceView(position).getSpecialId() ==null) isSpecialPlace=true;
                    result.add(new Position(i, column));
                }
            }
        }
        if (isSpecialPlace==true) {
            return result;
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Checks left and right neighbours. Column 0 and column COLUMNS-1 skip the side outside the
     * grid.
     */
    private Boolean isNotContainAroundPlaceLetterOnVertical(Position positionBegin, Position positionEnd){
        PlaceView placeView;
        boolean noHasAround = true;
        Integer column = positionBegin.getColumn();

        if (positionEnd.getRow() > positionBegin.getRow()) {
            for (int i = positionBegin.getRow(); i <= positionEnd.getRow(); i++) {
                if  (tableView.getPlaceView(new Position(i, column)).getSpecialId()!=null ||
                    !tableView.getPlaceView(new Position(i, column)).getDisabled())
                {
                    if (column != 0) {
                        placeView = tableView.getPlaceView(new Position(i, column - 1));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                    if (!column.equals(COLUMNS - 1)) {
                        placeView = tableView.getPlaceView(new Position(i, column + 1));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                }
            }
        } else {
            for (int i = positionEnd.getRow(); i <= positionBegin.getRow(); i++) {
                if (tableView.getPlaceView(new Position(i, column)).getSpecialId()!=null ||
                    !tableView.getPlaceView(new Position(i, column)).getDisabled())
                {
                    if (column != 0) {
                        placeView = tableView.getPlaceView(new Position(i, column - 1));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                    if (!column.equals(COLUMNS - 1)) {
                        placeView = tableView.getPlaceView(new Position(i, column + 1));
                        if (placeView.getLetterTextView().getText() != "") return false;
                    }
                }
            }
        }
        return noHasAround;
    }

    /**
     * Expects begin at or before end. A reversed range runs no iterations and returns true.
     */
    private Boolean isNotContainSpaceOnHorizontal(Position positionBegin, Position positionEnd){
        Integer row = positionBegin.getRow();

        for (int i = positionBegin.getColumn(); i <= positionEnd.getColumn(); i++) {
            Position position = new Position(row, i);
            if (tableView.getPlaceView(position).getLetterTextView().getText()=="") return false;
        }
        return true;
    }

    private Boolean isNotContainSpaceOnVertical(Position positionBegin, Position positionEnd){
        Integer column = positionBegin.getColumn();

        for (int i = positionBegin.getRow(); i <= positionEnd.getRow(); i++) {
            Position position = new Position(i, column);
            if (tableView.getPlaceView(position).getLetterTextView().getText()=="") return false;
        }
        return true;
    }

    /**
     * Loss check for a board where every column has a disabled cell with no factor in its top
     * ROWS-3 rows (ROWS 10 scans rows 0 to 6), and adjacent hits form a connected chain.
     */
    private void checkOnLossNewBad() {
        List<Position> positions = new ArrayList<>();
        boolean win = false;
        for (int j = 0; j < COLUMNS; j++) {
            for (int i = 0; i < ROWS - 3; i++) {
                PlaceView placeView = tableView.getPlaceView(new Position(i, j));
                if (placeView.getDisabled() && placeView.getFactor() == null) {
                    positions.add(placeView.getTag());
                    win = true;
                    break;
                }
            }
            // win is never reset between columns, so only the first column can end the scan here.
            // Later columns without a hit are caught by the size check below.
            if (win == false) return;
        }
        if (positions.size() != COLUMNS) return;


        // break only leaves the inner loop, so the final win comes from the last column pair that
        // set it. When the current row is above the previous one (rows 2 and 5), the cells at rows
        // 2, 3 and 4 of the current column are tested. In the opposite order the inner loop does
        // not run and win keeps its earlier value.
        for (int i = 0; i < positions.size(); i++) {
            if (i > 0) {
                if (Math.abs(positions.get(i).getRow() - positions.get(i - 1).getRow()) > 1) {
                    for (int j = positions.get(i).getRow(); j < positions.get(i - 1).getRow(); j++) {
                        PlaceView placeView = tableView.getPlaceView(new Position(j, positions.get(i).getColumn()));
                        if (placeView.getDisabled() || placeView.getFactor() == null) {
                            win = false;
                            break;
                        }
                        win = true;
                    }
                } else {
                    win = true;
                }
            }
        }

        if (win) {
            Sound.getInstance().playSound(loss);
            CancelTimers();
            // The zeros pass no stars, coins or keys to the finish dialog for a lost level.
            DialogFinish dialogFinishLevel = DialogFinish.newInstance(getString(R.string.s62), 0, 0, 0, "", level.getPackId(), GetFullAttainments());
            dialogFinishLevel.show(getSupportFragmentManager(), "1");
        }
    }

    /**
     * The level counts as lost when no disabled, non-destroyed cell has text. A null destroyed
     * flag counts as not destroyed, and missing cells are skipped.
     */
    private  void checkOnLossNew(){
        boolean lose = true;
        for (int j = 0; j < ROWS; j++) {
            for (int i = 0; i < COLUMNS; i++) {
                PlaceView placeView = tableView.getPlaceView(new Position(j, i));

                if (placeView != null) {
                    if (placeView.getDestroyed() == null || placeView.getDestroyed() == false) {
                        if (placeView.getDisabled()) {
                            if (!placeView.getLetterTextView().getText().toString().equals("")) {
                                lose = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (!lose) break;
        }

        if (lose){
            // Only pack 6 reacts to the loss here; other packs take no action.
            if (level.getPackId() == 6) {
                DialogFinish dialogFinishLevel = DialogFinish.newInstance(getString(R.string.s37),0,0,0, "", level.getPackId(), GetFullAttainments());
                dialogFinishLevel.show(getSupportFragmentManager(),"1");
                CancelTimers();
            }
        }
    }

    /**
     * Returns -1 for a missing cell, 1 for a disabled cell without a factor, and 0 otherwise.
     */
    private int isDisabled(PlaceView placeView){
        if (placeView!=null){
            if (placeView.getFactor()==null){
                if (placeView.getDisabled()) return 1;
                else return 0;
            }
            else return 0;
        }
        return -1;
    }

    /**
     * Only levelCoins changes. The label shows the user's coin total, which this method leaves
     * untouched. A zero count still refreshes and animates.
     */
    private void addCoins(int count){

        if (count!=0) {
            levelCoins+=count;
        }
        coinsUser.setText(user.getCoins().toString());
        levelCoinsUser.startAnimation(AnimatorController.getAnimationZoomInOut(this));
    }

    public void showMessage(ArrayList<String> arrayList, boolean isGood, Integer isHeart, Integer progress, Integer rate) {
        DialogLogo dialog = DialogLogo.newInstance(arrayList, isGood, isHeart, progress, rate);
        dialog.show(getSupportFragmentManager(), "1");
        return;
    }

    public void showMessage(ArrayList<String> arrayList, boolean isGood, Integer rate) {
        DialogLogo dialog = DialogLogo.newInstance(arrayList, isGood, rate);
        dialog.show(getSupportFragmentManager(), "1");
        return;
    }

    private void showMessageNPC(ArrayList<String> arrayList, boolean isGood, Integer NPCId) {
        DialogLogoNPC dialog = DialogLogoNPC.newInstance(arrayList, isGood, NPCId);
        dialog.show(getSupportFragmentManager(), "1");
        return;
    }

    private void showMessageRateApp(ArrayList<String> arrayList) {
        // The flag is stored before the dialog shows, so it stays set even if the dialog is
        // dismissed.
        Hawk.put("RATED", true);
        DialogLogoRateApp dialog = DialogLogoRateApp.newInstance(arrayList, true, null);
        dialog.show(getSupportFragmentManager(), "6564");
        return;
    }

    private void showMessageNotFoundWord(String word, ArrayList<String> arrayList) {
        DialogLogo dialog = DialogLogo.newInstanceNotFoundWord(word, false, arrayList);
        dialog.show(getSupportFragmentManager(), "1");
        return;
    }

    private void findView() {
        layoutHelp = findViewById(R.id.layout_help);
        swipe_layout = findViewById(R.id.swipe_layout);
        button_hints_in = findViewById(R.id.button_hints_in);
        check = findViewById(R.id.action_check);
        remove = findViewById(R.id.action_remove);
        conditions = findViewById(R.id.layout_conditions);
        hint_refresh_letters_button = findViewById(R.id.hint_refresh_letters_button);
        hint_bonus_letter_button = findViewById(R.id.hint_bonus_letter_button);
        settings = findViewById(R.id.action_settings);
        trash = findViewById(R.id.trash);
        lamp = findViewById(R.id.lamp);
        help = findViewById(R.id.action_help);
        panel = findViewById(R.id.panel);
        background = findViewById(R.id.background);
        coinsUser = findViewById(R.id.coins_user);
        levelCoinsUser = findViewById(R.id.level_coins);
        scrollView = findViewById(R.id.scroll);
        levelId = findViewById(R.id.level_id);
        coinsView = findViewById(R.id.coins_view);
        newStar = findViewById(R.id.new_star);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        countHeartView = findViewById(R.id.count_heart);
        layoutHeart = findViewById(R.id.layout_heart);
        progressBar = findViewById(R.id.progress_bar);
        bear = findViewById(R.id.bearView);
        bubbleView = findViewById(R.id.bubbleView);
        game_bottom = findViewById(R.id.game_bottom);
        game_head = findViewById(R.id.game_head);
    }

    /**
     * When no ad is loaded nothing is shown and no listener callback follows.
     */
    public void ShowRewardedVideo() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    protected void onStart() {
        isMute = Hawk.get("IS_MUTE", false);
        attainments =  Hawk.get("ATTAINMENTS");
        // Coins are refreshed on return only when some were earned in this level and the activity
        // was not stopped.
        if (levelCoins>0) {
            if (!isStoped) onEventRefreshCoins(null);
        }
        // EventBus rejects a second registration of the same subscriber, so each onStart needs a
        // matching unregister before the next one.
        EventBus.getDefault().register(this);
        if (!mRewardedVideoAd.isLoaded()) loadRewardedVideoAd();
        super.onStart();
    }

    private void loadRewardedVideoAd() {
        Log.i("mRewardedVideoAd","loadRewardedVideoAd");
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.i("mRewardedVideoAd","onRewarded");
        // The flag is true only while the event is posted and is reset right after.
        isRewarded = true;
        EventBus.getDefault().post(new EventCompleteRewardedVideo(isRewarded));
        isRewarded= false;
        if (!mRewardedVideoAd.isLoaded()) loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        isRewarded = false;
        Log.i("mRewardedVideoAd","onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("mRewardedVideoAd","onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("mRewardedVideoAd","onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("mRewardedVideoAd","onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        isRewarded=false;
        Log.i("mRewardedVideoAd","onRewardedVideoAdClosed");
        if (!mRewardedVideoAd.isLoaded()) loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("mRewardedVideoAd","onRewardedVideoAdFailedToLoad");
        // Subscribers waiting on the video get a negative result. No reload starts here.
        EventBus.getDefault().post(new EventCompleteRewardedVideo(false));

    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("mRewardedVideoAd","onRewardedVideoCompleted");
        isRewarded = false;
    }

    /**
     * Pack 0 never shows the dialog, but GetFullAttainments still runs and still consumes the
     * word-of-day entry.
     */
    private void CheckOnAttainments(){
        List<AttainmentLevels> attainmentLevels = GetFullAttainments();
        if (attainmentLevels.size()>0) {
            if (level.getPackId()!=0){
                DialogDoneConditions dialogDoneConditions = DialogDoneConditions.newInstance(new ArrayList<>(), attainmentLevels);
                dialogDoneConditions.show(getSupportFragmentManager(),"16");
            }
        }
    }


    /**
     * Reads fixed indexes 0, 3, 4, 5 and 6, so attainments must hold at least seven entries. The
     * counts are written onto the objects loaded in onStart and are not stored back here.
     */
    private List<AttainmentLevels> GetFullAttainments() {
        List<AttainmentLevels> result = new ArrayList<>();

        // Current coins plus coins spent gives the total ever earned: 120 held and 80 spent count
        // as 200.
        attainments.get(0).setCount(user.getCoins() + Hawk.get("COUNT_COINS_SPENT",0));
        attainments.get(6).setCount(Hawk.get("COUNT_UNIQUE_WORDS",new ArrayList()).size());
        // This attainment measures the length of the longest word, not a count of words.
        attainments.get(3).setCount(Hawk.get("MAX_LENGTH_WORD", "").length());
        attainments.get(4).setCount(Hawk.get("COUNT_BEST_MARK_LEVELS",0));
        attainments.get(5).setCount(Hawk.get("COUNT_USED_HINTS",0));
        // wordOfDay must be non-null. Clearing it makes the fixed 500 entry appear only once, even
        // if this method runs again.
        if (wordOfDay.length()>0) {
            result.add(new AttainmentLevels(7, 0, 0, 500));
            wordOfDay = "";
        }
        for (Attainment attainment: attainments) {
            for (AttainmentLevels attainmentLevels : attainment.getAttainmentLevels()) {
                // Every level above the current one whose threshold is met is returned. A jump
                // from level 1 can yield levels 2 and 3 of the same attainment together.
                if (attainment.getCurrentAttainmentLevel()+1<=attainmentLevels.getLevel()) {
                    if (attainment.getCount()>=attainmentLevels.getCount()) {
                        result.add(attainmentLevels);
                    }
                }
            }
        }
        return result;
    }

    public void onFinish() {
        Sound.getInstance().playSound(avacii);

        int currentKeys = levelKeys;
        // Later flags override earlier ones, so changeRuna wins when several are set. All six
        // Boolean flags must be non-null, or unboxing throws.
        if (bonusLetter) {saleHint = HINTS.HINT0;}
        if (changeBlock1) {saleHint = HINTS.HINT11;}
        if (changeMine) {saleHint = HINTS.HINT13;}
        if (changeLetterSpecialHint4) {saleHint = HINTS.HINT14;}
        if (changeSeaNPC) {saleHint = HINTS.HINT15;}
        if (changeRuna) {saleHint = HINTS.HINT16;}
        onEventConfirmSaleHint(null);
        progressBar.setVisibility(View.GONE);
        x2factor=1;
        currentCountLettersSpecial=null;
        CancelTimers();
        // Tasks are counted before this run's results are merged below. A level that already had
        // all three tasks done does not raise the best-mark counter again.
        if (countStar == 3) {
            int countTrueTask=0;
            for (Task task: level.getTasks()){
                if (task.getIsDone()!=null){
                    if (task.getIsDone()){
                        countTrueTask++;
                    }
                }
            }
            if (countTrueTask!=3) {
                Hawk.put("COUNT_BEST_MARK_LEVELS",Hawk.get("COUNT_BEST_MARK_LEVELS",0)+1);
            }
        }
        level.setIsRight(true);
        // completedTask must hold at least three entries. Only true results are copied, so a task
        // done earlier is never cleared.
        if (completedTask.get(0).getIsDone()!=null) {
            if (completedTask.get(0).getIsDone()) level.getTasks().get(0).setIsDone(true);
        }
        if (completedTask.get(1).getIsDone()!=null) {
            if (completedTask.get(1).getIsDone()) level.getTasks().get(1).setIsDone(true);
        }
        if (completedTask.get(2).getIsDone()!=null) {
            if (completedTask.get(2).getIsDone() ) level.getTasks().get(2).setIsDone(true);
        }
        // The level's id doubles as its index in the pack list. The whole pack is then stored
        // under the key held in levelPackKey.
        levelPack.getLevels().set(level.getId(), level);
        Hawk.put(levelPackKey, levelPack);
        levelKeys = 0; // Обнуляем счетчик отгребленных ключей
        completedTask.clear();
    }

    /*
     * Game screen. Sounds, the music service and the pack timers are set up again in onResume and torn
     * down in onPause. Hint purchases arrive as EventBus events and are handled below.
     */

    /**
     * Only reachable from API 21, where SoundPool.Builder and AudioAttributes exist. At most three
     * sounds play at once.
     */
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
     * Fallback for devices below API 21, allowing five streams.
     */
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
    }

    /**
     * Plays nothing until the first EventMute has set isMute, for ids of 0 or less, or when there
     * is no pool.
     */
    private void playSound(Integer key){
        if(key != null && soundPool != null && key > 0 && isMute != null && !isMute) {
            soundPool.play(key, 1, 1, 1, 0, 1f);
        }
    }


    @Override
    protected void onResume() {
        user = Hawk.get("USER");
        // If the language stored under "LANG" (default "ru") changed while the screen was away,
        // recreate it so strings reload. currentLocale is null until it has been set.
        if (currentLocale != null && !currentLocale.equals(Hawk.get("LANG", "ru"))) recreate();
        // A new pool is built on every resume because onPause releases the old one.
        if(Build.VERSION.SDK_INT >= 21){
            createNewSoundPool();
        } else{
            createOldSoundPool();
        }
        mAssetManager = getAssets();
        refreshLocale();
        good = Sound.getInstance().loadSound("good.mp3");
        coin = Sound.getInstance().loadSound("coin.mp3");
        avacii = Sound.getInstance().loadSound("avacii.mp3");
        tap = Sound.getInstance().loadSound("tap.mp3");
        destroy = Sound.getInstance().loadSound("destroy.mp3");
        bomb = Sound.getInstance().loadSound("bomb.mp3");
        loss = Sound.getInstance().loadSound("loss.mp3");
        cut = Sound.getInstance().loadSound("cut.mp3");
        bubble = Sound.getInstance().loadSound("bubble.mp3");
        oxygen = Sound.getInstance().loadSound("oxygen.mp3");
        bearGoes = Sound.getInstance().loadSound("bear.mp3");
        eating = Sound.getInstance().loadSound("eating.mp3");
        football = Sound.getInstance().loadSound("football.mp3");
        smoke = Sound.getInstance().loadSound("smoke.mp3");
        tree = Sound.getInstance().loadSound("tree.mp3");
        lom = Sound.getInstance().loadSound("lom.mp3");
        place = Sound.getInstance().loadSound("letter.mp3");
        // startService can throw IllegalStateException when the app may not start a service. The
        // game then runs without music.
        try {
            startService(new Intent(GameActivity3.this, PlayService.class).putExtra("lpId", level.getPackId()));
        }
        catch (IllegalStateException ignored){

        }
        // isStoped is true only after onPause, so pack timers restart after a real pause but not
        // on the first resume.
        if(isStoped){
            if (level != null){
                switch (level.getPackId()){
                    case 3:
                        startTimerSpecial6();
                        break;
                    case 5:
                        startTimerSpecial8();
                        break;
                    // Pack 6: hide the fire effect on the burning row, then restart the fire one
                    // row lower (at most the last row) with its counters cleared. For example, row
                    // 2 burning becomes row 3 with firedCOL 0.
                    case 6:
                        for (int i = 0; i < COLUMNS; i++) {
                            PlaceView placeView = tableView.getPlaceView(new Position(firedROW, i));
                            placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(this));
                            placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                        }
                        firedROW = Math.min(firedROW + 1, ROWS - 1);
                        smokedTime = 0;
                        firedCOL = 0;
                        startTimerSpecialFire();
                        break;
                }
            }
        }
        isStoped = false;
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Timers are cancelled before pausing so they cannot fire while the screen is hidden. The
        // user and attainments are saved so the state survives if the process is killed.
        CancelTimers();
        isStoped = true;
        Hawk.put("ATTAINMENTS", attainments);
        Hawk.put("USER",user);
        startService(new Intent(GameActivity3.this, PlayService.class).putExtra("lpIdPause", true));
        // The released pool is replaced in onResume.
        soundPool.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back opens the settings menu instead of leaving the level.
        settings.callOnClick();
    }

    @Subscribe
    public void onEventExit(EventExit event) {
        user = Hawk.get("USER");
        if (event.getBoolean()) {
            if(!isFinish) {
                int count = user.getCoins();
                if (count < 0) {
                    user.setCoins(0);
                } else {
                    user.setCoins(count);
                }
            }else{
                user.setCoins(user.getCoins()+levelCoins);
            }
            Hawk.put("USER",user);
            finish();
        }
    }

    @Subscribe
    public void onEventMute(EventMute event) {
         isMute= event.getMute();
        if (!event.getMute()) {
            startService(new Intent(GameActivity3.this, PlayService.class).putExtra("lpId", level.getPackId()));
        } else {
            startService(new Intent(GameActivity3.this, PlayService.class).putExtra("isMute", true));
        }
    }

    @Subscribe
    public void onEvenSound(EventSound event) {
        if (event.getPositive()) {
            Sound.getInstance().playSound(Sound.COINS);
        } else {
            Sound.getInstance().playSound(Sound.ERROR);
        }
    }

    @Subscribe
    public void onEventRefreshCoins(EventRefreshCoins event) {
        user = Hawk.get("USER");
        user.setCoins((user.getCoins()<0)?0:user.getCoins());
        Hawk.put("USER",user);
        coinsUser.setText(user.getCoins().toString());
        levelCoinsUser.setText(String.valueOf(levelCoins));
    }

    @Subscribe
    public void onEventApplyHint(EventApplyHint event) {
        Integer currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
        Hawk.put("COUNT_COINS_SPENT", currentValue + event.getPrice());

        currentValue = Hawk.get("COUNT_USED_HINTS", 0);
        Hawk.put("COUNT_USED_HINTS", currentValue + 1);

        Bundle bundle = new Bundle();
        bundle.putInt("HINT_ID", event.getId());
        bundle.putParcelable("USER", user);
        isUsedHint = true;
        // set when the hint waits for the player to pick its target
        boolean disableHelp = false;
        switch (event.getId()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                switch (levelPack.getIdSpecial()) {
                    // Charged before searching. If no cell has special id 1, the charge and the
                    // counters are undone.
                    case SpecialConstants.BLOCK:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        if(level.getPackId()==1 && level.getId() == 3){
                            showMessage(new ArrayList<String>(){{add(getString(R.string.s65));}},true,null);
                        }
                        int check = 0;
                        // Scans the whole ROWS by COLUMNS grid, animating each matching cell so
                        // the player can pick one.
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == SpecialConstants.BLOCK){
                                    tableView.getPlaceView(new Position(j, i)).startAnimation(AnimatorController.getAnimationRotate(GameActivity3.this));
                                    check = check + 1;
                                }
                            }
                        }
                        // Targeted hints set a flag that the next tap consumes, and the help
                        // button stays dimmed until then.
                        if(check > 0) {
                            changeBlock1 = true;
                            disableHelp = true;
                        }else{
                            isUsedHint = false;
                            user.setCoins(user.getCoins() + event.getPrice());
                            Hawk.put("USER", user);
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;

                    case SpecialConstants.BOMB:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        if(level.getPackId()==3 && (level.getId() == 0 || level.getId() == 1)){
                            showMessage(new ArrayList<String>(){{add(getString(R.string.s66));}},true,null);
                        }
                        removeLettersFromPlace();
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == SpecialConstants.BOMB){
                                    tableView.getPlaceView(new Position(j, i)).getBonus().startAnimation(AnimatorController.getAnimationRotate(GameActivity3.this));
                                    check++;
                                }
                            }
                        }
                        if(check > 0) {
                            changeMine = true;
                            disableHelp = true;
                        }else{
                            isUsedHint = false;
                            user.setCoins(user.getCoins() + event.getPrice());
                            Hawk.put("USER", user);
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;
                    case SpecialConstants.CHANGE_LETTER:
                        // Special 4 is not charged before the scan, unlike special 1 and 3.
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == SpecialConstants.CHANGE_LETTER){
                                    tableView.getPlaceView(new Position(j, i)).startAnimation(AnimatorController.getAnimationRotate(GameActivity3.this));
                                    check++;
                                }
                            }
                        }
                        if(check > 0) {
                            changeLetterSpecialHint4 = true;
                            disableHelp = true;
                        }else{
                            // Nothing was charged: the letter change is paid in DialogHintChangeLetter.
                            isUsedHint = false;
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;
                    // Each sea NPC gets a click listener. It acts only while changeSeaNPC is set,
                    // so a second tap after the hint is used does nothing.
                    case SpecialConstants.RACUHA:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        if(level.getId() == 10){
                            showMessage(new ArrayList<String>(){{add(getString(R.string.s68));}},true,null);
                        }
                        check = 0;
                        for(SeaNPCView seaNPCView : seaNpcViewList){
                            check++;
                            seaNPCView.setOnClickListener(view->{
                                if(changeSeaNPC) {
                                    seaNPCView.startAnimation(AnimatorController.getAnimationDisableViewFast(GameActivity3.this));
                                    // Frees the cell the NPC sat on so it takes letters again.
                                    PlaceView placeView = tableView.getPlaceView(new Position(seaNPCView.getPosition().getRow(), seaNPCView.getPosition().getColumn()));
                                    placeView.setDisabled(false);
                                    placeView.setSpecialId(null);
                                    placeView.setFactor(0);
                                    setPlaceListeners(placeView);
                                    background.removeView(seaNPCView);
                                    // Removal happens in a later click, never while the loop above
                                    // walks the list.
                                    seaNpcViewList.remove(seaNPCView);
                                    changeSeaNPC = false;
                                    help.setVisibility(View.VISIBLE);
                                    help.setEnabled(true);
                                    help.getBackground().setColorFilter(null);
                                    // With the last NPC gone, the NPC, movement and bear timers
                                    // have nothing left to drive.
                                    if (seaNpcViewList.size()==0){
                                        if ( timerSeaNPC != null){
                                            timerSeaNPC.cancel();
                                        }
                                        if ( timerSeaNPCMove != null){
                                            timerSeaNPCMove.cancel();
                                        }
                                        if ( timerBear != null){
                                            timerBear.cancel();
                                        }
                                    }
                                }

                            });
                        }
                        if(check > 0) {
                            changeSeaNPC = true;
                            disableHelp = true;
                        }else{
                            isUsedHint = false;
                            user.setCoins(user.getCoins() + event.getPrice());
                            Hawk.put("USER", user);
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;
                    case SpecialConstants.EGYPT:
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                // Special 6 targets cells whose special id is 64.
                                if (tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == SpecialConstants.RUNE) {
                                    tableView.getPlaceView(new Position(j, i)).startAnimation(AnimatorController.getAnimationRotate(GameActivity3.this));
                                    check++;
                                }
                            }
                        }
                        if(check > 0) {
                            if(level.getId() == 6){
                                showMessage(new ArrayList<String>(){{add(getString(R.string.s69));}}, true, null);
                            }
                            changeRuna = true;
                            disableHelp = true;
                        }else{
                            // Nothing was charged: the rune change is paid in DialogHintChangeLetter.
                            isUsedHint = false;
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;
                    // Special 7 needs no target: it reverses the bear's direction, sets its speed
                    // to 2 and keeps help enabled.
                    case SpecialConstants.EVEREST:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        bear.setAxis(bear.getAxis()*-1);
                        bear.setSpeed(2);
                        Sound.getInstance().playSound(football);
                        break;
                    case SpecialConstants.POMPEII:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        // Applies only while a fire is active, meaning burned positions are
                        // recorded or firedCOL is not -1.
                        if(firedPositions.size() > 0 || firedCOL >= 0) {
                            smokedTime = 0;
                            // All fire timers stop. timerSeaNPC is reused below as the delay
                            // before the fire starts again.
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (timerSeaNPC != null) {
                                timerSeaNPC.cancel();
                            }
                            if (timerFiredROW != null) {
                                timerFiredROW.cancel();
                            }
                            if (timerFiredParent != null) {
                                timerFiredParent.cancel();
                            }
                            Sound.getInstance().playSound(smoke);
                            // Smoke covers columns 0 to firedCOL - 1 of the current row, plus
                            // every cell burned earlier.
                            for (int i = 0; i < firedCOL; i++) {
                                PlaceView placeView = tableView.getPlaceView(new Position(firedROW, i));
                                if (placeView != null) {
                                    placeView.getGif_image_view().setBackgroundResource(R.drawable.smoke3);
                                    placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(this));
                                }
                            }
                            for (Position pos : firedPositions) {
                                PlaceView placeView = tableView.getPlaceView(pos);
                                if (placeView != null) {
                                    placeView.getGif_image_view().setBackgroundResource(R.drawable.smoke3);
                                    placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaIn(this));
                                }
                            }

                            // Runs 12 s with 1 s ticks. On the second tick the smoke fades and the
                            // fire state is cleared. When it ends, a 10 s wait restarts the fire,
                            // about 22 s after the hint.
                            timerSmoke = new CountDownTimer(12000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    smokedTime++;
                                    if (smokedTime == 2) {
                                        for (int i = 0; i < COLUMNS; i++) {
                                            PlaceView placeView = tableView.getPlaceView(new Position(firedROW, i));
                                            if (placeView != null) {
                                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(GameActivity3.this));
                                                placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        for (Position pos : firedPositions) {
                                            PlaceView placeView = tableView.getPlaceView(pos);
                                            if (placeView != null) {
                                                placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(GameActivity3.this));
                                                placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        firedCOL =-1;
                                        firedPositions.clear();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // Cleared again in case the second tick never ran.
                                    firedCOL =-1;
                                    firedPositions.clear();
                                    cancel();
                                    timerSmoke = null;
                                    timerSeaNPC = new CountDownTimer(10000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            startTimerSpecialFire();
                                        }
                                    }.start();
                                }
                            }.start();
                        }else{
                            isUsedHint = false;
                            user.setCoins(user.getCoins() + event.getPrice());
                            Hawk.put("USER", user);
                            currentValue = Hawk.get("COUNT_COINS_SPENT", 0);
                            Hawk.put("COUNT_COINS_SPENT", currentValue - event.getPrice());

                            currentValue = Hawk.get("COUNT_USED_HINTS", 0);
                            Hawk.put("COUNT_USED_HINTS", currentValue - 1);
                        }
                        break;
                }
                break;
        }
        // Redraws the balance after any charge or refund above.
        onEventRefreshCoins(null);
        // Help stays disabled until the hint's target is picked. Only the sea NPC listener shown
        // here turns it back on.
        if(disableHelp){
            help.getBackground().setColorFilter(getResources().getColor(R.color.light), PorterDuff.Mode.LIGHTEN);
            help.setEnabled(false);
        }
    }

    /*
     * Game screen that receives EventBus events for bought and changed letters and listens for
     * rewarded video ad callbacks.
     */

    /**
     * Keeps the bought letter until it is placed and pulses every empty, visible, non-special cell
     * as a target. The button stays disabled until setBonusLetterOnPlace enables it again.
     */
    @Subscribe
    public void onEventBuyBonusLetter(EventBuyLetter event) {
        onEventRefreshCoins(null);
        bonus_letter = event.getLetter();
        // The flag defaults to true, so the intro message shows on the first purchase only.
        if(Hawk.get("BonusLetter", true)){
            showMessage(new ArrayList<String>() {{
                add(getString(R.string.s63));
            }}, true, 8);
            Hawk.put("BonusLetter", false);
        }
        // ROWS must be set before this event, since the loop unboxes it.
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                if (tableView.getPlaceView(new Position(r, c)).getLetterTextView().getText() == "" && tableView.getPlaceView(new Position(r, c)).getVisibility() == View.VISIBLE && tableView.getPlaceView(new Position(r, c)).getSpecialId() == null)
                    tableView.getPlaceView(new Position(r, c)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
            }
        }
        hint_bonus_letter_button.setEnabled(false);
        hint_bonus_letter_button.setBackgroundResource(R.drawable.btn_letter_hint_disabled);
    }

    /**
     * Acts only on cells that have a special id. The order is: hint 4 pending, then rune pending,
     * then the other ids.
     */
    @Subscribe
    public void onEventChangeSpecialLetter(EventChangeLetter event) {
        onEventRefreshCoins(null);
        PlaceView pv = tableView.getPlaceView(event.getPosition());
        if (pv.getSpecialId() != null) {
            // changeLetterSpecialHint4 and changeRuna are Boolean objects, so both must be set
            // before this event arrives or unboxing them throws.
            if (changeLetterSpecialHint4) {
                pv.getLetterTextView().setText(event.getLetter());
                pv.startAnimation(AnimatorController.getAnimationRotate(this));
                // Clearing the flag limits the hint to one change, then help is enabled again.
                changeLetterSpecialHint4 = false;
                help.setVisibility(View.VISIBLE);
                help.setEnabled(true);
                help.getBackground().setColorFilter(null);
            } else if (changeRuna) {
                pv.getLetterTextView().setText(event.getLetter());
                pv.startAnimation(AnimatorController.getAnimationRotate(this));
                changeRuna = false;
                pv.setBackgroundResource(ENABLED);
                pv.getBonus().setImageDrawable(null);
                pv.setDisabled(true);
                // The rune cell turns into a disabled cell with special id 69, no bonus image and
                // factor 0.
                pv.setSpecialId(SpecialConstants.WALL);
                pv.setFactor(0);
                // Neighbouring cells above, below, left and right of the rune
                List<PlaceView> pvs = new ArrayList<>();
                // Bounds checks keep neighbours inside 0..ROWS-1 and 0..COLUMNS-1, so a corner
                // cell gets two neighbours and an edge cell three.
                if (event.getPosition().getRow() > 0)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow() - 1, pv.getTag().getColumn())));
                if (event.getPosition().getRow() < ROWS - 1)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow() + 1, pv.getTag().getColumn())));
                if (event.getPosition().getColumn() > 0)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow(), pv.getTag().getColumn() - 1)));
                if (event.getPosition().getColumn() < COLUMNS - 1)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow(), pv.getTag().getColumn() + 1)));
                for (PlaceView pView : pvs) {
                    if (pView != null && pView.getVisibility() == View.VISIBLE) {
                        pView.setBackgroundResource(R.drawable.background_letter);
                        setPlaceListeners(pView);
                        pView.setFactor(0);
                        // A cell gets the coin bonus with a 15 in 100 chance, and a coin cell is
                        // upgraded to a diamond with a 7 in 100 chance, about 1 in 100 overall.
                        if (new Random().nextInt(100) < 15) {
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(pView.getBonus());
                            pView.setFactor(15);
                            if (new Random().nextInt(100) < 7) {
                                Picasso.with(this).load(R.drawable.ic_brill).fit().centerCrop().into(pView.getBonus());
                                pView.setFactor(30);
                            }
                            tableView.addBonusOnPlace(pView.getTag());
                        }
                        // Clearing the special id lets the unlocked neighbours act as ordinary
                        // letter cells.
                        pView.setSpecialId(null);
                    }
                }
                help.setVisibility(View.VISIBLE);
                help.setEnabled(true);
                help.getBackground().setColorFilter(null);
            } else if (!pv.getSpecialId().equals(SpecialConstants.BOMB) && !pv.getSpecialId().equals(SpecialConstants.HP)) {
                if (pv.getSpecialId().equals(SpecialConstants.HP) || pv.getSpecialId().equals(SpecialConstants.VASE1) || pv.getSpecialId().equals(SpecialConstants.VASE2) || pv.getSpecialId().equals(SpecialConstants.VASE3) || pv.getSpecialId().equals(SpecialConstants.ROW) || pv.getSpecialId().equals(SpecialConstants.FRUIT)) {
                    pv.getLetterTextView().setText(event.getLetter());
                    pv.setBackgroundResource(ENABLED);
                    pv.getBonus().setImageDrawable(null);
                    // A plain PlaceView with factor 0, tagged with the board position, records the
                    // placed letter.
                    lettersOnPlace.add(new PlaceView(this, event.getLetter(), 0));
                    lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(event.getPosition());
                    bonusLetter = false;
                    ActionViewRemove(true);
                    ActionViewCheck(true);
                }
            } else {
                pv.getLetterTextView().setText(event.getLetter());
                pv.setBackgroundResource(ENABLED);
                pv.getBonus().setImageDrawable(null);
                lettersOnPlace.add(new PlaceView(this, event.getLetter(), 0));
                lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(event.getPosition());
                bonusLetter = false;
                ActionViewRemove(true);
                ActionViewCheck(true);
            }
        }
    }

    /**
     * Hint 3 first records its price and one more used hint, then clears the placed letters and
     * deals 5 new random words.
     */
    public void refreshLettersOnPanel() {
        Hawk.put("COUNT_COINS_SPENT", Hawk.get("COUNT_COINS_SPENT", 0) + HINTS.HINT3.getPrice());
        Hawk.put("COUNT_USED_HINTS", Hawk.get("COUNT_USED_HINTS", 0) + 1);
        onEventRefreshCoins(null);
        removeLettersFromPlace();
        isUsedHint = true;
        lamp.setVisibility(View.GONE);
        lamp.clearAnimation();
        // Level pack 4 passes the special-letter count, which is reset to 0 only after this call.
        if (levelPack.getId() == 4)
            panelView.AddRandomWords(tableView, 5, currentCountLettersSpecial);
        else
            panelView.AddRandomWords(tableView, 5);
        currentCountLettersSpecial = 0;
        lettersOnPlace.clear();
        currentLetter = null;
        currentCountLettersSpecial = 0;
        swipe_layout.reset();
    }

    /**
     * Places the bought letter in upper case and keeps the cell's factor. It re-enables the bonus
     * letter button that the purchase disabled.
     */
    private void setBonusLetterOnPlace(String letter, Position position) {
        PlaceView pView = tableView.getPlaceView(position);
        Hawk.put("COUNT_USED_HINTS", Hawk.get("COUNT_USED_HINTS", 0) + 1);
        swipe_layout.animateReset();
        pView.getLetterTextView().setText(letter.toUpperCase());
        pView.setBackgroundResource(ENABLED);
        pView.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
        lettersOnPlace.add(new PlaceView(this, letter, pView.getFactor()));
        lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(position);
        isUsedHint = true;
        ActionViewRemove(true);
        ActionViewCheck(true);
        bonus_letter = null;
        hint_bonus_letter_button.setEnabled(true);
        hint_bonus_letter_button.setBackgroundResource(R.drawable.btn_letter_hint);
        hint_bonus_letter_button.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
        tableView.colorWords(lettersOnPlace);
        if (pView.getBonus() != null) {
            pView.getBonus().clearAnimation();
            AnimatorController.startBonusAnimation(pView.getBonus());
        }
        Sound.getInstance().playSound(place);
    }

    /**
     * Animates only when the state changes, so repeated calls don't restart it. INVISIBLE keeps
     * the button's layout space.
     */
    private void ActionViewRemove(Boolean visibility) {
        if (visibility) {
            if (remove.getVisibility() != View.VISIBLE) {
                remove.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                remove.setVisibility(View.VISIBLE);
            }
        } else {
            if (remove.getVisibility() == View.VISIBLE) {
                remove.startAnimation(AnimatorController.getAnimationDisableViewFast(this));
                remove.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule as ActionViewRemove, for the check button.
     */
    private void ActionViewCheck(Boolean visibility) {
        if (visibility) {
            if (check.getVisibility() != View.VISIBLE) {
                check.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                check.setVisibility(View.VISIBLE);
            }
        } else {
            if (check.getVisibility() == View.VISIBLE) {
                check.startAnimation(AnimatorController.getAnimationDisableViewFast(this));
                check.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
     * Tutorial screen driven by EventBus: each EventCloseDialogLogo id selects one scripted step that
     * enables, dims or highlights panel letters and board places, starts timers or opens dialogs.
     */

    /**
     * An event with a null id does nothing, and ids without a case are ignored.
     */
    @Subscribe
    public void onEventCloseDialogLogo(EventCloseDialogLogo event) {
        int count = panelView.getLetterViews().length;
        if (event.getId() != null)
            switch (event.getId()) {
                case 1:
                    for (int i = 0; i < count; i++) {
                        // Panel letters are indexed row by row; if getCols() returned 7, index 10
                        // would be row 1, column 3.
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // Only the letters at row 1, columns 0, 3 and 5 stay usable and pulse;
                        // every other letter is dimmed and loses its touch and click handlers.
                        if ((rowid == 1)&&(colid==0||colid==3||colid==5)) {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            setPanelListeners(i);
                            panelView.getLetterView(i).setActive(true);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setOnClickListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    // The open column depends on the letter already at (3, 1): column 1 when it is
                    // "П", otherwise column 3. getLetter() must not be null.
                    int coldraw=tableView.getPlaceView(3,1).getLetter().equals("П") ? 1 :3;

                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            // Places that already hold a letter are left exactly as they are.
                            if (tableView.getPlaceView(row, column).getLetter().length() == 0) {
                                if ((column==coldraw)&& row <= 3) {
                                    tableView.getPlaceView(new Position(row, column)).setBackgroundResource(R.drawable.background_letter);
                                    tableView.getPlaceView(new Position(row, column)).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                                    setPlaceListeners(tableView.getPlaceView(tableView.getPlaceView(new Position(row, column))));
                                } else {
                                    // Rows 1 and ROWS - 3 keep their background but still lose
                                    // their handlers.
                                    if (row != ROWS - 3 && row != 1)
                                        tableView.getPlaceView(new Position(row, column)).setBackgroundResource(R.drawable.background_letter50);
                                    tableView.getPlaceView(new Position(row, column)).setOnDragListener(null);
                                    tableView.getPlaceView(new Position(row, column)).setOnTouchListener(null);
                                    tableView.getPlaceView(new Position(row, column)).setOnClickListener(null);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    startTimerSpecial8();
                    break;
                case 3:
                    startTimerSpecialFire();
                    // Shows a single message; the trailing null passes no follow-up value.
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s72));
                    }}, true,null);
                    break;
                case 4:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // Row 0, columns 1 to 4 inclusive, are the letters offered in this step.
                        if (( rowid == 0)&&(colid > 0 && colid <= 4)) {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            setPanelListeners(i);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            panelView.getLetterView(i).setActive(true);


                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }

                    }

                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            // Unlike cases 1 and 5, column 2 rows 3 to 6 are opened whether or not
                            // they already hold a letter.
                            if ((column == 2)&&(row >= 3 && row <= 6)) {
                                setPlaceListeners(tableView.getPlaceView(row, 2));
                                tableView.getPlaceView(row, 2).setBackgroundResource(R.drawable.background_letter);
                                tableView.getPlaceView(row, 2).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            } else {
                                if (row != ROWS - 3 && row != 1)
                                    tableView.getPlaceView(row, column).setBackgroundResource(R.drawable.background_letter50);
                                tableView.getPlaceView(row, column).setOnDragListener(null);
                                tableView.getPlaceView(row, column).setOnTouchListener(null);
                                tableView.getPlaceView(row, column).setOnClickListener(null);
                            }
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();
                        // Only row 0, columns 5 and 6 stay usable.
                        if (rowid == 0 && (colid == 5 || colid == 6)) {
                            panelView.getLetterView(i).setActive(true);
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                            panelView.getLetterView(i).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                            setPanelListeners(i);
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnDragListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setOnClickListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            if (tableView.getPlaceView(row, column).getLetter().length() == 0) {
                                // Opens the two empty places at row 3, columns 1 and 3.
                                if (row == 3 && (column == 1 || column == 3)) {
                                    tableView.getPlaceView(new Position(row, column)).setBackgroundResource(R.drawable.background_letter);
                                    tableView.getPlaceView(new Position(row, column)).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(this));
                                    setPlaceListeners(tableView.getPlaceView(tableView.getPlaceView(new Position(row, column))));
                                } else {
                                    if (row != ROWS - 3 && row != 1)
                                        tableView.getPlaceView(new Position(row, column)).setBackgroundResource(R.drawable.background_letter50);
                                    tableView.getPlaceView(new Position(row, column)).setOnDragListener(null);
                                    tableView.getPlaceView(new Position(row, column)).setOnTouchListener(null);
                                    tableView.getPlaceView(new Position(row, column)).setOnClickListener(null);
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    // Disables every panel letter and every board place; nothing can be placed
                    // until a later step re-enables it.
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                        panelView.getLetterView(i).setOnLongClickListener(null);
                        panelView.getLetterView(i).setOnTouchListener(null);
                        panelView.getLetterView(i).setActive(false);
                    }
                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            // Only places whose text is empty are dimmed, and rows 1 and ROWS - 3
                            // keep their background.
                            if (row != 1 && row != ROWS - 3 && tableView.getPlaceView(new Position(row, column)).getLetterTextView().getText().toString().equals("")) {
                                tableView.getPlaceView(new Position(row, column)).setBackgroundResource(R.drawable.background_letter50);
                            }
                            tableView.getPlaceView(new Position(row, column)).setOnDragListener(null);
                            tableView.getPlaceView(new Position(row, column)).setOnClickListener(null);
                            tableView.getPlaceView(new Position(row, column)).setOnTouchListener(null);
                        }
                    }
                    // A 100 s timer with empty callbacks; it is still stored in timerSeaNPC.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                        }
                    }.start();
                    // Six entries; positions 2 to 5 are left null.
                    active = new ArrayList<Integer>() {{
                        add(0);
                        add(1);
                        add(null);
                        add(null);
                        add(null);
                        add(null);
                    }};
                    onEventRefreshCoins(null);
                    break;
                case 8: {
                    // Skipped on pack 0, level 2 while countWord is 0; otherwise gives a one-shot
                    // pulse to visible places with no special.
                    if (level.getPackId() == 0&&level.getId() == 2&&countWord==0) break;
                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            if (tableView.getPlaceView(new Position(row, column)).getLetterTextView().getText() == "" && tableView.getPlaceView(new Position(row, column)).getVisibility() == View.VISIBLE &&
                                    tableView.getPlaceView(new Position(row, column)).getSpecialId() == null) {
                                tableView.getPlaceView(new Position(row, column)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
                            }
                        }
                    }
                }
                break;
                case 10: {
                    // Same as case 8, but for places that hold text, and skipped on pack 0, level
                    // 2 when countWord is 1.
                    if (level.getPackId() == 0&&level.getId() == 2&&countWord==1) break;
                    for (int row = 0; row < ROWS; row++) {
                        for (int column = 0; column < COLUMNS; column++) {
                            PlaceView pv=tableView.getPlaceView(new Position(row, column));
                            if (pv.getLetterTextView().getText() != ""&&pv.getSpecialId() == null&& pv.getVisibility() == View.VISIBLE) {
                                tableView.getPlaceView(new Position(row, column)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
                            }
                        }
                    }
                }
                break;
                case 12:
                    // Stops running timers before the whole panel is re-enabled and the board is
                    // cleared.
                    CancelTimers();
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        setPanelListeners(i);
                        panelView.getLetterView(i).setActive(true);
                    }
                    ClearPlace();
                    active = new ArrayList<Integer>() {{
                        add(1);
                        add(1);
                        add(null);
                        add(1);
                        add(null);
                        add(null);
                    }};
                    break;
                case 26:
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s82));
                    }}, true,null);
                    break;
                case 13:
                    // The 300-coin award and the all-ones active list apply only while
                    // getIsRight() is null; the rate-app message is shown in either case.
                    if (level.getIsRight() == null) {
                        active = new ArrayList<Integer>() {{
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                            add(1);
                        }};

                        // The user total and levelCoins both grow by 300, so they stay in step.
                        user.setCoins(user.getCoins() + 300);
                        levelCoins += 300;
                        onEventRefreshCoins(null);
                    }
                    showMessageRateApp(new ArrayList<String>() {{
                        add(getString(R.string.s85) + Hawk.get("USER_NAME") + getString(R.string.s86));
                    }});

                    break;
                case 27:
                    // Runs the conditions view's own click handler as if it had been tapped.
                    conditions.callOnClick();
                    break;
                case 14:
                    // The trailing number equals the label of the next case, giving the order 14,
                    // 15, 16, then 2.
                    showMessageNPC(new ArrayList<String>() {{
                        add(getString(R.string.s73));
                        add(getString(R.string.s74));
                    }}, true, 15);
                    break;
                case 15:
                    showMessage(new ArrayList<String>() {{
                        add(getString(R.string.s75) + " " + user.getUsername() + " " + getString(R.string.s76));
                    }}, true,16);
                    break;
                case 16:
                    showMessageNPC(new ArrayList<String>() {{
                        add(getString(R.string.s77));
                        add(getString(R.string.s78));
                    }}, true, 2);
                    break;
                case 17:
                    PlaceView pv;
                    boolean placed;
                    placed = false;
                    // Each retry picks row nextInt(ROWS - 6) + 3 and column nextInt(3) + 2; with
                    // ROWS = 12 that is rows 3 to 8 and columns 2 to 4. The loop ends only when a
                    // place is neither disabled nor special.
                    Position position = new Position(5, 2);
                    // Try (5, 2) first, then random inner cells until a free one gets the star bonus
                    while (!placed) {
                        pv = tableView.getPlaceView(position);
                        // The chosen place is reset to an empty, unscaled cell and marked with a
                        // rotating star bonus.
                        if (!pv.getDisabled() && pv.getSpecialId() == null) {
                            pv.setBackgroundResource(R.drawable.background_letter);
                            pv.setFactor(1);
                            pv.getLetterTextView().setText("");
                            pv.setDisabled(false);
                            pv.setSpecialId(null);
                            Picasso.with(this)
                                    .load(R.drawable.ic_star_full)
                                    .fit()
                                    .centerCrop()
                                    .into(pv.getBonus());
                            pv.startAnimation(AnimatorController.getAnimationRotate(this));
                            pv.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(this));
                            setPlaceListeners(pv);
                            placed = true;
                        }
                        position = new Position(new Random().nextInt(ROWS - 6) + 3, new Random().nextInt(COLUMNS - 5) + 2);
                    }
                    break;
                case 18:
                    // Shows the completed conditions and makes every panel letter usable again.
                    DialogConditions dialogConditions = DialogConditions.newInstance(completedTask);
                    dialogConditions.show(getSupportFragmentManager(), "1");
                    for (int i = 0; i < count; i++) {
                        panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                        setPanelListeners(i);
                        panelView.getLetterView(i).setActive(true);
                    }
                    break;
                case 19:
                    for (int i = 0; i < count; i++) {
                        int rowid = i / panelView.getCols();
                        int colid = i % panelView.getCols();

                        // In row 0, column 3 keeps its handlers and is marked active; every other
                        // letter is dimmed and loses them.
                        if (rowid == 0) {
                            if (colid != 3) {
                                panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                                panelView.getLetterView(i).setOnLongClickListener(null);
                                panelView.getLetterView(i).setOnTouchListener(null);
                            } else {
                                panelView.getLetterView(i).setActive(true);
                            }
                        } else {
                            panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter50);
                            panelView.getLetterView(i).setOnLongClickListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            panelView.getLetterView(i).setActive(false);
                        }
                    }

                    // findViewWithTag matches by equals(), so this finds the view only if Position
                    // compares by value.
                    panel.findViewWithTag(new Position(0, 3)).setBackgroundResource(R.drawable.background_letter);
                    // In row 0 the flat index equals the column, so index 3 is (0, 3).
                    setPanelListeners(3);

                    tableView.getPlaceView(new Position(5, 5)).setBackgroundResource(R.drawable.background_letter);
                    setPlaceListeners(tableView.getPlaceView(new Position(5, 5)));

                    // Ticks once a second for up to 100 s. It pulses the (0, 3) letter while it is
                    // active and pulses (5, 5) until that place shows the letter for the current
                    // locale, then cancels itself.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (panelView.getLetterView(0, 3).isActive())
                                panel.findViewWithTag(new Position(0, 3)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            // Locales other than "ru", "en" and "fr" never cancel, so the timer
                            // runs its full 100 s without pulsing.
                            switch (getLocale()) {
                                case "ru":
                                    if (!tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText().toString().equals("\u0420"))
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                                case "en":
                                    if (!tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText().toString().equals("P"))
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                                case "fr":
                                    if (!tableView.getPlaceView(new Position(5, 5)).getLetterTextView().getText().toString().equals("P"))
                                        tableView.getPlaceView(new Position(5, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                    else
                                        cancel();
                                    break;
                            }
                        }

                        public void onFinish() {
                        }
                    }.start();
                    break;
                case 20:
                    swipe_layout.animateSwipeRight();
                    break;
                case 23:
                    // Same pattern as case 19, using panel letter (0, 5) and board place (8, 1),
                    // with the help button shown.
                    help.setVisibility(View.VISIBLE);

                    // Index 5 in row 0 is the letter at (0, 5).
                    panel.findViewWithTag(new Position(0, 5)).setBackgroundResource(R.drawable.background_letter);
                    setPanelListeners(5);

                    tableView.getPlaceView(new Position(8, 1)).setBackgroundResource(R.drawable.background_letter);
                    setPlaceListeners(tableView.getPlaceView(new Position(8, 1)));

                    panelView.getLetterView(0, 5).setActive(true);
                    // Once (8, 1) holds text the timer cancels; until then both the place and the
                    // help button pulse every second.
                    timerSeaNPC = new CountDownTimer(100000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            boolean anim = false;
                            if (panelView.getLetterView(0, 5).isActive()) {
                                panel.findViewWithTag(new Position(0, 5)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                            if (tableView.getPlaceView(new Position(8, 1)).getLetterTextView().getText() == "") {
                                anim = true;
                                tableView.getPlaceView(new Position(8, 1)).startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                            if (!anim)
                                cancel();
                            else {
                                help.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                            }
                        }

                        public void onFinish() {
                        }
                    }.start();
                    break;
                case 24:
                    swipe_layout.animateSwipeRight();

                    break;
                case 25:
                    help.callOnClick();
                    break;
                case 29:
                    DialogChangeInputType dialogChangeInputType = DialogChangeInputType.newInstance();
                    // When the dialog closes, the new INPUT_TYPE is read and every handler is
                    // rebuilt so the new type applies at once.
                    dialogChangeInputType.setOnDismissListener(dialogInterface -> {
                        showMessage(new ArrayList<String>()
                        {{
                            add(getString(R.string.s204));
                        }}, true,null, R.raw.farm2, 0);

                        INPUT_TYPE=Hawk.get("INPUT_TYPE",DRAG);
                        for (int i = 0; i < panelView.size(); i++)
                        {
                            // Drag and touch handlers are cleared first, so a handler from the
                            // previous type cannot remain next to the new one.
                            panelView.getLetterView(i).setOnDragListener(null);
                            panelView.getLetterView(i).setOnTouchListener(null);
                            setPanelListeners(i);
                        }

                        for (int row = 0; row < ROWS; row++) {
                            for (int column = 0; column<COLUMNS; column++) {
                                // Disabled places get no handlers, whatever the new input type is.
                                if (!tableView.getPlaceView(row,column).getDisabled())
                                {
                                    tableView.getPlaceView(row,column).setOnDragListener(null);
                                    tableView.getPlaceView(row,column).setOnTouchListener(null);
                                    setPlaceListeners(tableView.getPlaceView(row,column));
                                }
                            }
                        }
                    });
                    dialogChangeInputType.show(getSupportFragmentManager(), "210");
                    break;
                case 30:
                    OpenPlayStore();
                    break;
            }
    }

    /*
     * Game screen for one level of a word board. Its event handlers run through EventBus, and coins,
     * words and attainments are saved with Hawk.
     */

    /**
     * The market scheme opens the store app. When no activity handles it, the web page is opened
     * instead.
     */
    private void OpenPlayStore() {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.calnelor.shapeupwords")));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.calnelor.shapeupwords")));
        }
    }

    /**
     * Re-arms every cell that has a factor. Disabled cells get their listeners and then lose the
     * drag listener, so they accept no drops. Row 1 never gets its empty-cell background reset.
     */
    private void ClearPlace() {
        for (int i = 0; i < ROWS; i++) {
            for (int k = 0; k < COLUMNS; k++) {
                if (tableView.getPlaceView(new Position(i, k)).getFactor() != null) {
                    if (tableView.getPlaceView(new Position(i, k)).getDisabled()) {
                        setPlaceListeners(tableView.getPlaceView(new Position(i, k)));
                        tableView.getPlaceView(new Position(i, k)).setOnDragListener(null);
                    }
                    else {
                        if (i != 1 && tableView.getPlaceView(new Position(i, k)).getLetterTextView().getText() == "")
                            tableView.getPlaceView(new Position(i, k)).setBackgroundResource(R.drawable.background_letter);
                        setPlaceListeners(tableView.getPlaceView(new Position(i, k)));
                    }
                }
            }
        }
    }

    /**
     * Attainment id 7 is skipped. The id is used directly as an index into attainments, so the
     * list order must match the ids. User and attainments are saved before the coin display
     * refreshes.
     */
    @Subscribe
    public void onEventApplyAttainments(EventApplyAttainments event) {
        for (AttainmentLevels currentAttainment : event.getAttainmentLevels()) {
            if (currentAttainment.getAttainmentId() != 7) {
                user.setCoins(user.getCoins() + currentAttainment.getBonus());
                attainments.get(currentAttainment.getAttainmentId()).setCurrentAttainmentLevel(currentAttainment.getLevel());
                currentAttainment.setIsGotten(true);
            }
        }
        Hawk.put("USER", user);
        Hawk.put("ATTAINMENTS", attainments);
        onEventRefreshCoins(null);
    }

    /**
     * Refunds half of the hint's price using integer division, so a price of 25 refunds 12. Every
     * set flag is cleared, but when several are set the last matching check decides the refund.
     * Nothing happens while saleHint is null.
     */
    @Subscribe
    public void onEventConfirmSaleHint(EventConfirmSaleHint event) {
        refreshLocale();
        if (saleHint != null) {
            Integer salePrice = 0;
            if (bonusLetter) {
                bonusLetter = false;
                salePrice = HINTS.HINT0.getPrice() / 2;
            }
            if (changeBlock1) {
                changeBlock1 = false;
                salePrice = HINTS.HINT11.getPrice() / 2;
            }
            if (changeMine) {
                changeMine = false;
                salePrice = HINTS.HINT13.getPrice() / 2;
            }
            if (changeLetterSpecialHint4) {
                changeLetterSpecialHint4 = false;
                salePrice = HINTS.HINT14.getPrice() / 2;
            }
            if (changeRuna) {
                changeRuna = false;
                salePrice = HINTS.HINT16.getPrice() / 2;
            }
            if (changeSeaNPC) {
                changeSeaNPC = false;
                salePrice = HINTS.HINT15.getPrice() / 2;
            }
            user.setCoins(user.getCoins() + salePrice);
            Hawk.put("USER", user);
            onEventRefreshCoins(null);
        }
    }

    /**
     * Runs when a word is built. bonusWord holds the cells of the word. When it is null, only the
     * bonus words are cleared and the finish check runs.
     */
    @Subscribe
    public void onEventWord(EventWord word) {
        DialogFinish dialog = null;
        if (bonusWord != null) {
            isUsedHint = true;
            Boolean containsValue;
            int countSpecialWord = 0;
            int countSalePrice = 0;
            List<PlaceView> wordBlocks = new ArrayList<>();
            for (PlaceView placeView : bonusWord) {
                wordBlocks.add(tableView.getPlaceView(placeView));
            }
            // Bonus registrations are dropped before the blocks are processed; the special 65
            // branch may register new ones.
            tableView.getBonuses().clear();
            for (PlaceView block : wordBlocks) {
                // The factor encodes the cell's bonus. Above 1 it is added to levelCoins as is (15
                // or 30 for the bonuses set below). Exactly 1 marks a star worth 40 coins, and 0
                // means the cell may carry a special id.
                if (block.getFactor() > 1) {
                    tableView.removeBonus(block.getTag());
                    isCollectBonus = true;
                    levelCoins += block.getFactor();
                    block.setFactor(0);
                    block.getBonus().setImageDrawable(null);
                }
                else {
                    if (block.getFactor() == 1) {
                        isDoneStar = true;
                        block.setFactor(0);
                        levelCoins += 40;
                        block.getBonus().setImageDrawable(null);
                    }
                    else {
                        if (block.getFactor() == 0) {
                            if (block.getSpecialId() != null) {
                                if (block.getSpecialId() == SpecialConstants.HP) {
                                    countHeart += 1;
                                    countHeartView.setText(String.valueOf(countHeart));
                                    layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                    block.setSpecialId(null);
                                    block.getBonus().setImageDrawable(null);
                                }
                                else {
                                    if (block.getSpecialId() == SpecialConstants.VASE1 || block.getSpecialId() == SpecialConstants.VASE2 || block.getSpecialId() == SpecialConstants.VASE3) {
                                        countSpecialWord += 1;
                                        block.setSpecialId(null);
                                        block.getBonus().setImageDrawable(null);
                                    } else {
                                        if (block.getSpecialId() == SpecialConstants.ROW) {
                                            // Special 65 resets every column of the row two above
                                            // the block and skips destroyed cells, so the block's
                                            // row must be at least 2. Each reset cell has a 15%
                                            // chance of a coin bonus worth 15. Of those, 7% become
                                            // a brilliant worth 30, about 1 cell in 95 overall.
                                            for (int column = 0; column < COLUMNS; column++) {
                                                PlaceView current = tableView.getPlaceView(new Position(block.getTag().getRow() - 2, column));
                                                if (current.getDestroyed() == null || !current.getDestroyed()) {
                                                    current.setBackgroundResource(R.drawable.background_letter);
                                                    current.startAnimation(AnimatorController.getAnimationZoomInOutFull(this));
                                                    current.setSpecialId(null);
                                                    current.setFactor(0);
                                                    current.setDisabled(false);
                                                    setPlaceListeners(current);
                                                    if (new Random().nextInt(100) < 15) {
                                                        Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(current.getBonus());
                                                        current.setFactor(15);
                                                        if (new Random().nextInt(100) < 7) {
                                                            Picasso.with(this).load(R.drawable.ic_brill).fit().centerCrop().into(current.getBonus());
                                                            current.setFactor(30);
                                                        }
                                                        tableView.addBonusOnPlace(current.getTag());
                                                    }
                                                }
                                            }
                                            block.setSpecialId(null);
                                            block.getBonus().setImageDrawable(null);
                                        }
                                        else {
                                            if (block.getSpecialId() == SpecialConstants.FRUIT)
                                                countFruitsOnPlace3--;
                                            else {
                                                if (block.getSpecialId() == SpecialConstants.BOMB) {
                                                    // A bomb cell (special 3) explodes only half the
                                                    // time; otherwise it is just cleared with a zoom
                                                    // animation. countSalePrice counts explosions, so
                                                    // the extra good sound below plays only when none
                                                    // happened.
                                                    if (new Random().nextInt(100) < 50) {
                                                        countSalePrice++;
                                                        Sound.getInstance().playSound(bomb);
                                                        block.getGif_image_view().setBackgroundResource(R.drawable.boom);
                                                        boomAnimated.add(block.getTag());
                                                        // clear the exploded cell once the boom animation has played
                                                        Timer timer = new Timer();
                                                        // Each explosion schedules its own task, and every
                                                        // task clears the oldest queued position rather than
                                                        // its own. With equal one second delays, each queued
                                                        // position is still cleared once, first in, first
                                                        // out. java.util.Timer runs on a background thread,
                                                        // so the view work is posted to the UI thread.
                                                        timer.schedule(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                runOnUiThread(() -> {
                                                                    if (boomAnimated.size() != 0) {
                                                                        PlaceView current = tableView.getPlaceView(boomAnimated.get(0));
                                                                        current.getGif_image_view().setVisibility(View.INVISIBLE);
                                                                        current.setSpecialId(null);
                                                                        current.getBonus().setImageDrawable(null);
                                                                        current.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                                                                        disableView(boomAnimated.get(0));
                                                                        boomAnimated.remove(0);
                                                                    }
                                                                });
                                                            }
                                                        }, 1000);
                                                        // While more than one heart remains, an explosion
                                                        // costs one heart and the break leaves the block
                                                        // loop, so later blocks of the word keep their
                                                        // bonuses and specials. Losing the last heart shows
                                                        // the loss dialog, and the loop goes on.
                                                        if (countHeart > 1) {
                                                            countHeart -= 1;
                                                            countHeartView.setText(String.valueOf(countHeart));
                                                            layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                                            block.setSpecialId(null);
                                                            block.getBonus().setImageDrawable(null);
                                                            break;
                                                        } else {
                                                            countHeart -= 1;
                                                            countHeartView.setText(String.valueOf(countHeart));
                                                            layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                                            Sound.getInstance().playSound(loss);
                                                            DialogFinish.newInstance(getString(R.string.s84), 0, 0, 0, "", level.getPackId(), GetFullAttainments())
                                                                    .show(getSupportFragmentManager(), "1");
                                                        }
                                                    } else {
                                                        block.setSpecialId(null);
                                                        block.getBonus().setImageDrawable(null);
                                                        block.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (countSalePrice == 0)
                Sound.getInstance().playSound(good);
            if (countSpecialWord != 0) {
                // Multiplication binds before the addition, so the result is countSpecialWord
                // times a random 0 to 3, plus 2. Two special letters with a roll of 3 give 8, and
                // any roll of 0 gives 2.
                currentCountLettersSpecial = countSpecialWord * new Random().nextInt(4) + 2;
            }
            Sound.getInstance().playSound(good);
            StringBuilder string = new StringBuilder();
            List<PlaceView> specialList = new ArrayList<>();
            // The last five rows are skipped. Cells with special 81 or 82 in the other rows get
            // their listeners re-attached after every word.
            for (int i = 0; i < ROWS - 5; i++) {
                for (int k = 0; k < COLUMNS; k++) {
                    PlaceView current = tableView.getPlaceView(new Position(i, k));
                    if (current.getSpecialId() != null) {
                        if (current.getSpecialId() == SpecialConstants.ROCK1 || current.getSpecialId() == SpecialConstants.ROCK2) {
                            setPlaceListeners(current);
                        }
                    }
                }
            }
            // Copies of the word cells (letter, factor, tag) are taken before each cell is locked,
            // and they are what checkOnObtainStar receives.
            for (PlaceView cell : bonusWord) {
                PlaceView current = tableView.getPlaceView(cell);
                if (current != null) {
                    specialList.add(new PlaceView(this, current.getLetterTextView().getText().toString(), current.getFactor()));
                    specialList.get(specialList.size() - 1).setTag(current.getTag());
                    current.setBackgroundResource(ENABLED);
                    current.setDisabled(true);
                    current.setSpecialId(null);
                    current.setOnTouchListener(null);
                    current.setOnClickListener(null);
                    current.setOnDragListener(null);
                    current.getBonus().setImageDrawable(null);
                    current.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                    current.setTemp(false);
                    string.append(current.getLetterTextView().getText().toString());
                }
            }
            // disable the cells just beyond both ends of the word
            Position position0 = wordBlocks.get(0).getTag();
            Position position1 = wordBlocks.get(1).getTag();
            int rowProtected = position0.getRow() + (position0.getRow() - position1.getRow());
            int columnProtected = position0.getColumn() + (position0.getColumn() - position1.getColumn());
            disableViewAtTime(new Position(rowProtected, columnProtected), new Random().nextInt(5) * 100);
            position0 = wordBlocks.get(wordBlocks.size() - 1).getTag();
            position1 = wordBlocks.get(wordBlocks.size() - 2).getTag();
            rowProtected = position0.getRow() + (position0.getRow() - position1.getRow());
            columnProtected = position0.getColumn() + (position0.getColumn() - position1.getColumn());
            disableViewAtTime(new Position(rowProtected, columnProtected), new Random().nextInt(5) * 100);
            disableLetterViews();
            // The lifetime word count grows on every word, repeats included.
            Hawk.put("COUNT_WORDS", Hawk.get("COUNT_WORDS", 0) + 1);
            countWord++;
            // The new word is stored only when no saved entry equals its upper-case form.
            List<String> wordsList = Hawk.get("COUNT_UNIQUE_WORDS", new ArrayList<String>());
            containsValue = false;
            for (String w: wordsList) {
                if (w.equals(string.toString().toUpperCase())) {
                    containsValue = true;
                    break;
                }
            }
            if (!containsValue) {
                wordsList.add(string.toString());
                Hawk.put("COUNT_UNIQUE_WORDS", wordsList);
            }
            checkOnLossNew();
            onEventRefreshCoins(null);
            LearningAfterBuild();
            checkOnObtainStar(specialList);
            // The hint lamp is reset and hidden after every built word.
            lamp.setTag(null);
            lamp.setImageResource(R.drawable.bonus);
            lamp.setBackgroundResource(R.drawable.background_white_radius);
            lamp.setVisibility(View.GONE);
            lamp.clearAnimation();
        }

        clearBonusWords();
        // Counts every done task in this pack and in all earlier ones. A later pack up to id 4
        // gets an unlock dialog when it is still closed and its open-star threshold is exceeded by
        // exactly 1 or 2. A later matching pack replaces an earlier one. Without a match, the
        // plain finish dialog is shown.
        if (isFinish) {
            onFinish();
            int openStars = 0;
            for (int packId = level.getPackId(); packId >= 0; packId--) {
                LevelPack currentLevelPack = Hawk.get("LEVEL_PACK" + packId);
                for (Level levelItem : currentLevelPack.getLevels()) {
                    for (Task task : levelItem.getTasks()) {
                        if (task.getIsDone() != null && task.getIsDone()) {
                            openStars++;
                        }
                    }
                }
            }
            for (int packId = level.getPackId() + 1; packId < 5; packId++) {
                LevelPack currentLevelPack = Hawk.get("LEVEL_PACK" + packId);
                if (currentLevelPack.getOpenStar() < openStars && openStars - currentLevelPack.getOpenStar() < 3) {
                    if (!currentLevelPack.getOpened())
                        dialog = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), packId + 1, GetFullAttainments());
                }
            }
            if (dialog == null)
                dialog = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), GetFullAttainments());
            dialog.show(getSupportFragmentManager(), "1");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStoped = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Timers are cancelled before the board is rebuilt, so callbacks from the old board stop. The
     * tutorial flag covers level ids 0 to 4 of pack 0.
     */
    public void restartLevel() {
        Hawk.put("USER", user);
        coinsUser.setText(user.getCoins().toString());
        levelCoinsUser.setText(String.valueOf(levelCoins));
        isLearning = level.getPackId() == 0 && level.getId() <= 4;
        CancelTimers();
        refreshLocale();
        initPanel();
        setListeners();
        initPlace();
        initGameProcess();
        lettersOnPlace.clear();
        currentLetter = null;
        currentCountLettersSpecial = 0;
        scrollView.scrollTo(0, 0);
        animateScrollView();
        lettersOnPlace.clear();
        currentLetter = null;
    }

    /**
     * Any timer may not have been created yet, hence the null checks.
     */
    private void CancelTimers() {
        if (timerParent != null)
            timerParent.cancel();
        if (timerBear != null)
            timerBear.cancel();
        if (timerFiredROW != null)
            timerFiredROW.cancel();
        if (timerFiredParent != null)
            timerFiredParent.cancel();
        if (timerSmoke != null)
            timerSmoke.cancel();
        if (timer != null)
            timer.cancel();
        if (timerBubble != null)
            timerBubble.cancel();
        if (timerBubbleRespawn != null)
            timerBubbleRespawn.cancel();
        if (timerSeaNPC != null)
            timerSeaNPC.cancel();
        if (timerSeaNPCMove != null)
            timerSeaNPCMove.cancel();
    }

    private void refreshLocale() {
    }

    /**
     * Levels are looked up by id plus one, so level ids must equal their list positions. The
     * earned level coins go to the user before the restart. With no pack, or after the last level,
     * the activity finishes.
     */
    public void nextLevel() {
        if (levelPack != null) {
            if (level.getId() + 1 < levelPack.getLevels().size()) {
                level = levelPack.getLevels().get(level.getId() + 1);
                letterLevelWord.clear();
                for (int i = 0; i < level.getLevelWord().length(); i++)
                    letterLevelWord.add(level.getLevelWord().substring(i, i + 1));
                ROWS = level.getPlaceHeight();
                countStar = 0;
                lettersOnPlace.clear();
                currentLetter = null;
                user.setCoins(user.getCoins() + levelCoins);
                Hawk.put("USER", user);
                restartLevel();
            } else
                finish();
        } else
            finish();

    }

    @Subscribe
    public void onEventLetter(EventLetter event) {
    }

    private void dropOnTrash() {
    }

}
