package ru.calnelor.shapeupwords;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventApplyHint;
import ru.calnelor.shapeupwords.Events.EventExit;
import ru.calnelor.shapeupwords.Events.EventMute;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.Interface.BearView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.SeaNPCView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * Game screen. Sounds, the music service and the pack timers are set up again in onResume and torn
 * down in onPause. Hint purchases arrive as EventBus events and are handled below.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    FrameLayout background;
    TableView tableView;
    Integer ROWS;
    Integer COLUMNS = 8;
    private int good, coin, tap, destroy, loss, bubble, oxygen,
                    eating, football, smoke, tree, lom, place;
    int bomb, cut;
    private int bearGoes;
    private int avacii;
    SoundPool soundPool;
    TextViewStyle coinsUser;
    TextViewStyle levelCoinsUser;
    public int levelCoins;
    private CountDownTimer timerSeaNPC;
    private CountDownTimer timerSeaNPCMove;
    private CountDownTimer timerBear;
    private CountDownTimer timerFiredParent;
    private CountDownTimer timerFiredROW;
    private CountDownTimer timerSmoke;
    private BearView bear;
    LevelPack levelPack;
    Level level;
    Boolean changeMine, changeBlock1, changeSeaNPC, changeRuna, changeLetterSpecialHint4;
    ImageView remove, settings, help;
    private CountDownTimer timer;
    Boolean isMute;
    boolean isStoped;
    Boolean isFinish;
    Boolean isUsedHint;
    private Integer smokedTime;
    /**
     * firedROW is the row the fire is in and firedCOL how far along it has spread. firedCOL is set
     * to -1 after smoke puts the fire out, and onEventApplyHint reads that as no fire.
     */
    private Integer firedROW, firedCOL;
    private List<Position> firedPositions = new ArrayList<>();

    private AssetManager mAssetManager;

    /**
     * This is only a starting copy. onResume and the event handlers read "USER" from Hawk again
     * before changing it, so they pick up coins changed elsewhere.
     */
    private User user = Hawk.get("USER");

    private List<SeaNPCView>  seaNpcViewList = new ArrayList<>();
    String currentLocale;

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
                    // row lower with its counters cleared. For example, row 2 burning becomes row
                    // 3 with firedCOL 0.
                    case 6:
                        for (int i = 0; i < COLUMNS; i++) {
                            PlaceView placeView = tableView.getPlaceView(new Position(firedROW, i));
                            placeView.getGif_image_view().startAnimation(AnimatorController.getAnimationAlphaOut(this));
                            placeView.getGif_image_view().setVisibility(View.INVISIBLE);
                        }
                        firedROW++;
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
         isMute= event.getBoolean();
        if (!event.getBoolean()) {
            startService(new Intent(GameActivity3.this, PlayService.class).putExtra("lpId", level.getPackId()));
        } else {
            startService(new Intent(GameActivity3.this, PlayService.class).putExtra("isMute", true));
        }
    }

    @Subscribe
    public void onEvenSound(EventSound event) {
        if (event.getBoolean()) {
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
                    case 1:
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
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == 1){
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

                    case 3:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        if(level.getPackId()==3 && (level.getId() == 0 || level.getId() == 1)){
                            showMessage(new ArrayList<String>(){{add(getString(R.string.s66));}},true,null);
                        }
                        removeLettersFromPlace();
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == 3){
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
                    case 4:
                        // Special 4 is not charged before the scan, unlike special 1 and 3.
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                if(tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == 4){
                                    tableView.getPlaceView(new Position(j, i)).startAnimation(AnimatorController.getAnimationRotate(GameActivity3.this));
                                    check++;
                                }
                            }
                        }
                        if(check > 0) {
                            changeLetterSpecialHint4 = true;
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
                    // Each sea NPC gets a click listener. It acts only while changeSeaNPC is set,
                    // so a second tap after the hint is used does nothing.
                    case 5:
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
                    case 6:
                        check = 0;
                        for(int j = 0; j < ROWS; j++){
                            for(int i = 0; i < COLUMNS; i++){
                                // Special 6 targets cells whose special id is 64.
                                if (tableView.getPlaceView(new Position(j, i)).getSpecialId() != null && tableView.getPlaceView(new Position(j, i)).getSpecialId() == 64) {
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
                            isUsedHint = false;
                            user.setCoins(user.getCoins() + event.getPrice());
                            Hawk.put("USER", user);
                        }
                        break;
                    // Special 7 needs no target: it reverses the bear's direction, sets its speed
                    // to 2 and keeps help enabled.
                    case 7:
                        user.setCoins(user.getCoins() - event.getPrice());
                        Hawk.put("USER", user);
                        bear.setAxis(bear.getAxis()*-1);
                        bear.setSpeed(2);
                        Sound.getInstance().playSound(football);
                        break;
                    case 8:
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
                                PlaceView placeView = tableView.getPlaceView(new Position(firedROW, Integer.valueOf(i)));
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

    /**
     * Written to Hawk under "ATTAINMENTS" on every pause.
     */
    List<Attainment> attainments;
}
