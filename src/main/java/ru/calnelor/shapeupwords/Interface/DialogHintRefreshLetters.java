/*
 * Offers a hint that swaps the letters on the game panel, either for free or for the HINT3 price.
 * While open, it cycles three sample letters of the current language through a CountDownTimer. The
 * timer is cancelled on click, dismissal, cancellation and stop. The button pays from the stored
 * User, or not at all when isFree, and calls GameActivity3.refreshLettersOnPanel. When coins fall
 * short and a rewarded video is loaded, it stores the shortfall in coins and opens
 * DialogConfirmHint, and a completed video delivered through EventBus finishes the same purchase.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.hawk.Hawk;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.EN_LETTER;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.RU_LETTER;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogHintRefreshLetters extends DialogFragment {


    LinearLayout button;
    /**
     * Set only from the arguments; when true the price is never charged and the video path cannot
     * be reached, since the first branch of the click handler always runs.
     */
    boolean isFree;
    TextView price;
    ImageView image_coin;
    /**
     * Shortfall stored when the video is offered and added back when it completes.
     */
    Integer coins;

    TextView letter1;
    TextView letter2;
    TextView letter3;

    /**
     * Kept in a field so the click handler and the closing callbacks can stop the rotation.
     */
    CountDownTimer timer;


    public static DialogHintRefreshLetters newInstance(boolean isFree) {
        DialogHintRefreshLetters f = new DialogHintRefreshLetters();
        Bundle args = new Bundle();
        args.putBoolean("isFree", isFree);

        f.setArguments(args);

        return f;
    }

    /**
     * Copies isFree from the bundle as soon as newInstance sets it.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            isFree = args.getBoolean("isFree");
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // An IllegalStateException from the commit is only logged, leaving the dialog unshown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        }
        catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_hint_refresh_letters, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        button = v.findViewById(R.id.button);
        price = v.findViewById(R.id.price);
        image_coin = v.findViewById(R.id.image_coin);
        letter1 = v.findViewById(R.id.letter1);
        letter2 = v.findViewById(R.id.letter2);
        letter3 = v.findViewById(R.id.letter3);

        // French shows the English sample letters; any other language keeps the labels' text from
        // the layout.
        switch (Hawk.get("LANG", "ru")) {
            case "en" :
                letter1.setText(EN_LETTER.LETTER1.getLetter().toUpperCase());
                letter2.setText(EN_LETTER.LETTER2.getLetter().toUpperCase());
                letter3.setText(EN_LETTER.LETTER3.getLetter().toUpperCase());
                break;
            case "fr" :
                letter1.setText(EN_LETTER.LETTER1.getLetter().toUpperCase());
                letter2.setText(EN_LETTER.LETTER2.getLetter().toUpperCase());
                letter3.setText(EN_LETTER.LETTER3.getLetter().toUpperCase());
                break;
            case "ru" :
                letter1.setText(RU_LETTER.LETTER1.getLetter().toUpperCase());
                letter2.setText(RU_LETTER.LETTER2.getLetter().toUpperCase());
                letter3.setText(RU_LETTER.LETTER3.getLetter().toUpperCase());
                break;
        }

        // rotate the three sample letters every two seconds
         timer = new CountDownTimer(100000, 2000) {

            // Example: A, B, C becomes B, C, A; a 100-second limit with a 2-second interval allows
            // about 50 rotations before onFinish, which does nothing.
            public void onTick(long millisUntilFinished) {
                String first = letter1.getText().toString();
                letter1.setText(letter2.getText().toString());
                letter2.setText(letter3.getText().toString());
                letter3.setText(first);
                letter1.startAnimation(AnimatorController.getAnimationRotate(getContext()));
                letter2.startAnimation(AnimatorController.getAnimationRotate(getContext()));
                letter3.startAnimation(AnimatorController.getAnimationRotate(getContext()));
            }

            public void onFinish() {
            }
        }.start();

        price.setText(HINTS.HINT3.getPrice().toString());
        button.setOnClickListener((view1) -> {
            // The rotation stops on every click, including one where neither branch below runs.
            if(timer != null)
                timer.cancel();

            User user = Hawk.get("USER");
            if(isFree || user.getCoins() >= HINTS.HINT3.getPrice()) {
                // The user is saved before the panel refresh, so the refresh sees the reduced
                // balance. A free offer takes no coins.
                if(!isFree)
                    user.setCoins(user.getCoins() - HINTS.HINT3.getPrice());
                Hawk.put("USER", user);
                EventBus.getDefault().post(new EventSound(true));
                ((GameActivity3) Objects.requireNonNull(getActivity())).refreshLettersOnPanel();
                dismiss();
            }
            else if(((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()) {
                EventBus.getDefault().post(new EventSound(false));
                // Example: price 100 with 40 coins stores 60.
                coins = HINTS.HINT3.getPrice() - user.getCoins();
                Log.d("mRewardedVideoAd", "DialogConfirmHint - opened");
                DialogConfirmHint.newInstance(coins).show(getFragmentManager(), "345");
            }
        });

        // A free offer hides the price and coin icon; its click takes no coins.
        if(isFree) {
            image_coin.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        // Wrap-content size and a transparent window background leave only the layout's own shape
        // visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Paired with the unregister calls in onStop, onDismiss and onCancel, so completion events
        // arrive only while the dialog is started.
        EventBus.getDefault().register(this);
        Log.d("mRewardedVideoAd", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mRewardedVideoAd", "onResume");
    }

    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event) {
        Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint");
        if (event.isComplete()) {
            Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint + completed");
            User user = Hawk.get("USER");
            // Adds the shortfall, then subtracts the price: 40 + 60 - 100 = 0 when the balance has
            // not changed since the offer.
            user.setCoins(user.getCoins() + coins);
            user.setCoins(user.getCoins() - HINTS.HINT3.getPrice());
            Hawk.put("USER", user);
            // refreshLettersOnPanel counts the used hint.
            ((GameActivity3) Objects.requireNonNull(getActivity())).refreshLettersOnPanel();
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cancelling here, as well as in onStop and onCancel, keeps onTick from touching the
        // labels once the dialog is closing.
        if(timer != null)
            timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if(timer != null)
            timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onCancel(dialog);
    }


    @Override
    public void onStop() {
        if(timer != null)
            timer.cancel();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
