package ru.calnelor.shapeupwords;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventApplyAttainments;
import ru.calnelor.shapeupwords.Events.EventConfirmSaleHint;
import ru.calnelor.shapeupwords.Events.EventLetter;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.EventWord;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * Game screen for one level of a word board. Its event handlers run through EventBus, and coins,
 * words and attainments are saved with Hawk.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    private boolean isLearning;
    private boolean isCollectBonus;
    private int loss;
    private int good;
    Integer ROWS;
    /**
     * Boards are always 8 columns wide, and ROWS comes from the level's place height.
     */
    Integer COLUMNS = 8;
    Boolean changeRuna, changeSeaNPC, changeMine;
    Boolean changeBlock1, changeLetterSpecialHint4;
    LinearLayout layoutHeart;
    TextViewStyle coinsUser, levelCoinsUser;
    public int countHeart;
    TextViewStyle countHeartView;
    ImageView remove, lamp;
    Level level;
    TableView tableView;
    public List<PlaceView> lettersOnPlace = new ArrayList<>();
    List<String> letterLevelWord = new ArrayList<>();

    boolean isStoped;

    Integer currentLetter;
    public int countStar;
    public int countWord;
    public int levelCoins;
    public HINTS saleHint;

    LevelPack levelPack;
    /**
     * Loaded from Hawk when the activity is created and written back after each coin change.
     */
    private User user = Hawk.get("USER");
    Boolean isDoneStar, isFinish, isUsedHint;
    Boolean bonusLetter;
    List<PlaceView> bonusWord;
    private int ENABLED;
    private CountDownTimer timer, timerBubble, timerBubbleRespawn;
    private CountDownTimer timerParent, timerBear, timerFiredROW, timerFiredParent;
    public Integer currentCountLettersSpecial;
    private CountDownTimer timerSeaNPC;
    private CountDownTimer timerSeaNPCMove;
    private CountDownTimer timerSmoke;
    private Integer countFruitsOnPlace3;
    int bomb;
    NestedScrollView scrollView;
    List<Position> boomAnimated = new ArrayList<>();
    List<Attainment> attainments;

    /**
     * The market scheme opens the store app. When no activity handles it, the web page is opened
     * instead.
     */
    private void OpenPlayStore() {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?imageId=ru.calnelor.shapeupwords")));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?imageId=ru.calnelor.shapeupwords")));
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
                                if (block.getSpecialId() == 33) {
                                    countHeart += 1;
                                    countHeartView.setText(String.valueOf(countHeart));
                                    layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                    block.setSpecialId(null);
                                    block.getBonus().setImageDrawable(null);
                                }
                                else {
                                    if (block.getSpecialId() == 61 || block.getSpecialId() == 62 || block.getSpecialId() == 63) {
                                        countSpecialWord += 1;
                                        block.setSpecialId(null);
                                        block.getBonus().setImageDrawable(null);
                                    } else {
                                        if (block.getSpecialId() == 65) {
                                            // Special 65 resets every column of the row two above
                                            // the block and skips destroyed cells, so the block's
                                            // row must be at least 2. Each reset cell has a 15%
                                            // chance of a coin bonus worth 15. Of those, 7% become
                                            // a brilliant worth 30, about 1 cell in 95 overall.
                                            for (int row = 0; row < COLUMNS; row++) {
                                                PlaceView current = tableView.getPlaceView(new Position(block.getTag().getRow() - 2, row));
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
                                                            current.setFactor(15 * 2);
                                                        }
                                                        tableView.addBonusOnPlace(current.getTag());
                                                    }
                                                }
                                            }
                                            block.setSpecialId(null);
                                            block.getBonus().setImageDrawable(null);
                                        }
                                        else {
                                            if (block.getSpecialId() == 72)
                                                countFruitsOnPlace3--;
                                            else {
                                                if (block.getSpecialId() == 3) {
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
                                                        }, 1 * 1000);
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
                        if (current.getSpecialId() == 81 || current.getSpecialId() == 82) {
                            setPlaceListeners(current);
                        }
                    }
                }
            }
            // Copies of the word cells (letter, factor, tag) are taken before each cell is locked,
            // and they are what checkOnObtainStar receives.
            for (PlaceView bns : bonusWord) {
                PlaceView current = tableView.getPlaceView(bns);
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
