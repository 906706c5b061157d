package ru.calnelor.shapeupwords;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.BubbleView;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.LocaleHelper;

/**
 * Game screen for one level: builds the letter grid and panel, tracks stars, hearts, coins and
 * hints, and listens for rewarded video events.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    public final int DRAG = 1;
    public final int TAP = 2;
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
    Integer currentLetter;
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
     * The literal 8 in the LETTER_SIZE formula in onCreate assumes this column count; change both
     * together.
     */
    Integer COLUMNS = 8;
    List<String> letterLevelWord = new ArrayList<>();
    Integer ROWS;
    Integer LETTER_SIZE;
    List<PlaceView> bonusWord;
    Integer GAME_MODE;
    TableView tableView;
    LinearLayout conditions;
    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    List<Integer> active;

    ImageView settings;
    public ImageView button_hints_in;
    List<Task> completedTask = new ArrayList<>();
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
    private Integer firedROW;
    private Integer firedCOL;
    private Integer currentTime;
    private List<Position> firedPositions = new ArrayList<>();
    private CountDownTimer timerBubbleRespawn;
    private CountDownTimer timerBubble;
    private CountDownTimer timerBear;
    private int bearGoes;
    private CountDownTimer timerSeaNPC;
    private CountDownTimer timerSeaNPCMove;
    private CountDownTimer timerSmoke;
    private boolean isLearning;
    Boolean changeMine, changeSeaNPC, changeLetterSpecialHint4, changeRuna, changeBlock1, isUsedLetterTask7;
    List<Position> boomAnimated = new ArrayList<>();
    Boolean isFinish;
    Boolean isUsedHint;
    Boolean isDoneStar;
    private Integer countFruitsOnPlace3;
    Boolean bonusLetter;
    String bonus_letter, maxLengthWord;
    private int INPUT_TYPE = DRAG;
    private final int COUNT_PANEL_LETTERS = 14;
    private Integer hintId;
    public HINTS saleHint;
    /**
     * Created when the activity is constructed, before onCreate; the language falls back to "ru"
     * when no "LANG" entry is stored.
     */
    public Dictionary dictionary = new Dictionary((String) Hawk.get("LANG", "ru"),this);
    private Intent intent;
    //sound
    private AssetManager mAssetManager;
    SoundPool soundPool;
    private int good;

    private CountDownTimer timer;

    String name;

    Boolean isMute;
    private boolean isReached = false;
    private Integer WIDTH;

    Boolean isBear = false;
    List<List<PlaceView>> finalListBonusWords = new ArrayList<>();
    private boolean isPlaceMove = false;
    private PlaceView letterPlaceMove;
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
        LETTER_SIZE = (metrics.widthPixels - 20 * 8) / 8;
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
                    public void onComplete(com.google.android.gms.tasks.Task<InstanceIdResult> task2) {
                        if (!task2.isSuccessful()) {
                            Log.d("MYFIREBASEERROR", "ошибка получения токена");
                            return;
                        }

                        // The token is set on the in-memory user only; the Hawk copy saved above
                        // is not written again here.
                        user.setToken(task2.getResult().getToken());
                        ref.child("token").setValue(task2.getResult().getToken());
                    }
                });
    }

}
