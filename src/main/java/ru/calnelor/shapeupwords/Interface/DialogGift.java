/*
 * Shows a scratch-card gift that draws a random coin prize when its view is built, logs it to
 * Firebase Analytics, and adds it to the stored user once the card is fully scratched. The prize
 * is drawn in onCreateView and read later by the scratch listener. The complete flag limits the
 * payout to one per showing until onDismiss clears it. Sounds live in a SoundPool that onStart
 * builds and fills from assets and onStop releases, so playSound only has a live pool between
 * those two calls. Coin changes are written to Hawk storage and announced on EventBus with
 * EventRefreshCoins.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.hawk.Hawk;

import cz.ursiny.countertextview.library.CounterTextView;

import in.codeshuffle.scratchcardlayout.listener.ScratchListener;
import in.codeshuffle.scratchcardlayout.ui.ScratchCardLayout;

import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.R;

public class DialogGift extends DialogFragment {
    TextView get;
    CounterTextView counter;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Coin amount drawn in onCreateView; it is both the counter's target and the amount added to
     * the user's coins on completion.
     */
    private int prize;
    /**
     * Set once the prize has been credited, so a repeated scratch-complete callback adds nothing
     * more; onDismiss resets it.
     */
    private boolean complete = false;
    CountDownTimer timer;

    SoundPool soundPool;
    private int avaciiSoundId;
    private int goodSoundId;
    private Integer coins;
    private Integer keys;
    private AssetManager mAssetManager;

    public static DialogGift newInstance() {
        return new DialogGift();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with a plain commit; if the host has already saved its state, commit
        // throws IllegalStateException, which is logged, and the dialog is then not shown instead
        // of crashing the app.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    /**
     * Opens an asset and queues it in the current pool, returning its sound ID, or -1 if the file
     * cannot be opened. playSound skips any ID that is not positive, so a missing asset stays
     * silent. soundPool and mAssetManager must already be set, as onStart does before calling
     * this.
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

    // С api 21 и выше
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most three sounds play at once, tagged as game sound effects.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(attributes)
                .build();
    }

    // До api 20
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        // The older constructor allows five streams on the music stream; the final 0 is the
        // sample-rate quality argument.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    // Проигрываем звук, если он загружен и звук не выключен
    private void playSound(Integer sound) {
        if (sound != null && soundPool != null && sound > 0 && !Hawk.get("IS_MUTE", false) ) {
            // Plays at full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(sound, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the window's size is set in onStart instead.
        final View view = inflater.inflate(R.layout.dialog_gift, null);
        // The title bar has to be removed before the dialog's content is shown, so this is done
        // while the view is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext());

        counter = view.findViewById(R.id.counter);
        get = view.findViewById(R.id.button_get);
        Random random = new Random();
        // r runs 0..99: 0–2 (3 in 100) gives 1000–1999 coins, 3–19 (17 in 100) gives 200–499,
        // 20–99 gives 100–299. For example, r = 10 takes the middle branch, and nextInt(300) = 50
        // makes the prize 250.
        int r = random.nextInt(100);
        String type = "small";
        if (r<3) {                              // супер приз
            prize = new Random().nextInt(1000) + 1000;
            type = "big";
        } else if (r<20) {                      // средний
            prize = new Random().nextInt(300) + 200;
            type = "medium";
        } else {                                // обычный приз
            prize = new Random().nextInt(200) + 100;
        }

        // Analytics
        Bundle bundleGift = new Bundle();
        // The event is sent as soon as the view is built, whether or not the card is ever
        // scratched.
        bundleGift.putString("TYPE", type);
        bundleGift.putInt("PRIZE", prize);
        bundleGift.putParcelable("USER", Hawk.get("USER"));
        mFirebaseAnalytics.logEvent("USE_GIFT", bundleGift);


        counter.setTarget(prize);

        ScratchCardLayout scCard = view.findViewById(R.id.scratchCard);
        scCard.setScratchListener(new ScratchListener() {
            @Override
            public void onScratchComplete() {
                if (!complete) {
                    // Reads the stored user, adds the prize and writes the user back.
                    // EventRefreshCoins then lets other listeners redraw the balance.
                    User user = Hawk.get("USER");
                    user.setCoins(user.getCoins()+prize);
                    Hawk.put("USER", user);

                    EventBus.getDefault().post(new EventRefreshCoins(true));

                    view.findViewById(R.id.image_coin).startAnimation(AnimatorController.getAnimationLoopGift(getContext()));

                    if (timer!=null) timer.cancel();
                    playSound(goodSoundId); // good

                    complete = true;
                }
            }

            @Override
            public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {

            }

            @Override
            public void onScratchStarted() {

            }
        });

        return view;
    }



    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Clears the guard so a later showing of this same instance can pay a new prize.
        complete = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);

        // Создание пула для звуков
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SoundPool.Builder and AudioAttributes need API 21, so older devices take the
            // deprecated constructor.
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }


        // The asset manager must be set before the loads below. A new pool is built on every
        // start and released at stop.
        mAssetManager = Objects.requireNonNull(getContext()).getAssets();
        avaciiSoundId = loadSound("avacii.mp3");
        // goodSoundId is what the scratch listener plays when the prize is paid. Both IDs belong
        // to the pool just built, since onStop released the previous one.
        goodSoundId = loadSound("good.mp3");


        if (dialog.getWindow() != null)
        {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Wrap-content size, centred, on a transparent background, so only the inflated
            // layout's own shape is visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the pool and all its loaded sounds; the next onStart builds a fresh pool and
        // overwrites the stored IDs.
        soundPool.release();
    }
}
