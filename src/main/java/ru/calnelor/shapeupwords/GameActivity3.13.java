package ru.calnelor.shapeupwords;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.BubbleView;
import ru.calnelor.shapeupwords.Interface.DialogDoneConditions;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogLogo;
import ru.calnelor.shapeupwords.Interface.DialogLogoNPC;
import ru.calnelor.shapeupwords.Interface.DialogLogoRateApp;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    ImageView  trash, help, settings, lamp;
    public ImageView button_hints_in, hint_bonus_letter_button, hint_refresh_letters_button;
    FrameLayout background;
    LinearLayout panel, coinsView, game_bottom, layoutHeart, conditions, layoutHelp;
    FrameLayout game_head;
    TextViewStyle countHeartView;
    ImageView star1, star2, star3, newStar;
    NestedScrollView scrollView;
    private ProgressBar progressBar;
    private BearView bear;
    private BubbleView bubbleView;
    LevelPack levelPack;
    Level level;
    Boolean changeRuna, changeLetterSpecialHint4, changeSeaNPC, changeMine, changeBlock1, bonusLetter;
    public HINTS saleHint;
    Integer x2factor;
    public Integer currentCountLettersSpecial;
    public int levelKeys;
    Boolean isMute;
    private int loss;
    private int avacii;
    /**
     * Only COLUMNS gets 8 here. ROWS stays null until set elsewhere, and every method that unboxes
     * it needs it set first.
     */
    Integer ROWS, COLUMNS = 8;
    String name;
    public int countStar, levelCoins;
    private User user = Hawk.get("USER");
    List<Task> completedTask = new ArrayList<>();
    List<Attainment> attainments;
    public RewardedVideoAd mRewardedVideoAd;
    boolean isRewarded;
    SwipeLayout swipe_layout;
    boolean isStoped;
    TextViewStyle levelId, levelCoinsUser, coinsUser;
    TableView tableView;
    ImageView check, remove;
    String wordOfDay;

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
        int column1 = positionBegin.getColumn();
        Integer row = positionBegin.getRow();

        for (int i = column1; i <= positionEnd.getColumn(); i++) {
            {
                Position position1 = new Position(row, i);
                if (tableView.getPlaceView(position1).getDisabled()){
                    if (tableView.getPlaceView(position1).getSpecialId() ==null) isSpecialPlace=true;
                    result.add(position1);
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
        Integer column1 = positionBegin.getColumn();

        for (int i = row; i <= positionEnd.getRow(); i++) {
            {
                Position position1 = new Position(i, column1);
                if (tableView.getPlaceView(position1).getDisabled()){
                    if (tableView.getPlaceView(position1).getSpecialId() ==null) isSpecialPlace=true;
                    result.add(new Position(i, column1));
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
            Position position1 = new Position(row, i);
            if (tableView.getPlaceView(position1).getLetterTextView().getText()=="") return false;
        }
        return true;
    }

    private Boolean isNotContainSpaceOnVertical(Position positionBegin, Position positionEnd){
        Integer column = positionBegin.getColumn();

        for (int i = positionBegin.getRow(); i <= positionEnd.getRow(); i++) {
            Position position1 = new Position(i, column);
            if (tableView.getPlaceView(position1).getLetterTextView().getText()=="") return false;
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
                    positions.add((Position)placeView.getTag());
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
        DialogLogo dialogLang = DialogLogo.newInstance(arrayList, isGood, isHeart, progress, rate);
        dialogLang.show(getSupportFragmentManager(), "1");
        return;
    }

    public void showMessage(ArrayList<String> arrayList, boolean isGood, Integer rate) {
        DialogLogo dialogLang = DialogLogo.newInstance(arrayList, isGood, rate);
        dialogLang.show(getSupportFragmentManager(), "1");
        return;
    }

    private void showMessageNPC(ArrayList<String> arrayList, boolean isGood, Integer NPCId) {
        DialogLogoNPC dialogLang = DialogLogoNPC.newInstance(arrayList, isGood, NPCId);
        dialogLang.show(getSupportFragmentManager(), "1");
        return;
    }

    private void showMessageRateApp(ArrayList<String> arrayList) {
        // The flag is stored before the dialog shows, so it stays set even if the dialog is
        // dismissed.
        Hawk.put("RATED", true);
        DialogLogoRateApp dialogLang = DialogLogoRateApp.newInstance(arrayList, true, null);
        dialogLang.show(getSupportFragmentManager(), "6564");
        return;
    }

    private void showMessageNotFoundWord(String word, ArrayList<String> arrayList) {
        DialogLogo dialogLang = DialogLogo.newInstanceNotFoundWord(word, false, arrayList);
        dialogLang.show(getSupportFragmentManager(), "1");
        return;
    }

    private void findView() {
        layoutHelp = findViewById(R.id.layout_help);
        swipe_layout = (SwipeLayout) findViewById(R.id.swipe_layout);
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
        List<AttainmentLevels> auraList = GetFullAttainments();
        if (auraList.size()>0) {
            if (level.getPackId()!=0){
                DialogDoneConditions dialogDoneConditions = DialogDoneConditions.newInstance(new ArrayList<>(), auraList);
                dialogDoneConditions.show(getSupportFragmentManager(),"16");
            }
        }
    }


    /**
     * Reads fixed indexes 0, 3, 4, 5 and 6, so attainments must hold at least seven entries. The
     * counts are written onto the objects loaded in onStart and are not stored back here.
     */
    private List<AttainmentLevels> GetFullAttainments() {
        List<AttainmentLevels> GetFullAttainments = new ArrayList<>();

        // Current coins plus coins spent gives the total ever earned: 120 held and 80 spent count
        // as 200.
        attainments.get(0).setCount(user.getCoins() + (Integer)Hawk.get("COUNT_COINS_SPENT",0));
        attainments.get(6).setCount(Hawk.get("COUNT_UNIQUE_WORDS",new ArrayList()).size());
        // This attainment measures the length of the longest word, not a count of words.
        attainments.get(3).setCount(((String)Hawk.get("MAX_LENGTH_WORD", "")).length());
        attainments.get(4).setCount(Hawk.get("COUNT_BEST_MARK_LEVELS",0));
        attainments.get(5).setCount(Hawk.get("COUNT_USED_HINTS",0));
        // wordOfDay must be non-null. Clearing it makes the fixed 500 entry appear only once, even
        // if this method runs again.
        if (wordOfDay.length()>0) {
            GetFullAttainments.add(new AttainmentLevels(7, 0, 0, 500));
            wordOfDay = "";
        }
        for (Attainment attainment: attainments) {
            for (AttainmentLevels attainmentLevels : attainment.getAttainmentLevels()) {
                // Every level above the current one whose threshold is met is returned. A jump
                // from level 1 can yield levels 2 and 3 of the same attainment together.
                if (attainment.getCurrentAttainmentLevel()+1<=attainmentLevels.getLevel()) {
                    if (attainment.getCount()>=attainmentLevels.getCount()) {
                        GetFullAttainments.add(attainmentLevels);
                    }
                }
            }
        }
        return GetFullAttainments;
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
        // under the key held in name.
        levelPack.getLevels().set(level.getId(), level);
        Hawk.put(name, levelPack);
        levelKeys = 0; // Обнуляем счетчик отгребленных ключей
        completedTask.clear();
    }

}
