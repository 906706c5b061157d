/*
 * Sells the player a word for coins: the dialog shows up to five letters of the word it was
 * created with and charges 25 coins per letter of the full word. A purchase takes coins from the
 * User stored under "USER" in Hawk and posts EventSound and EventWord on EventBus. When coins fall
 * short and GameActivity3's rewarded ad is loaded, it opens DialogConfirmHint for the shortfall
 * instead. From onStart until it stops, is dismissed or is cancelled, the dialog is registered on
 * EventBus and closes on a rewarded-video result or an exit event.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventExit;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogBuyBonusWord extends DialogFragment {
    TextView letter1;
    TextView letter2;
    TextView letter3;
    TextView letter4;
    TextView letter5;
    LinearLayout button;
    TextView text_button;
    TextView price_text;
    /**
     * Set from the "word" argument in setArguments; both the shown letters and the price derive
     * from it.
     */
    String word;
    private Integer price;
    /**
     * Coins still missing when the player cannot pay, handed to DialogConfirmHint.
     */
    Integer coins;

    public static DialogBuyBonusWord newInstance(String word) {
        DialogBuyBonusWord fragment = new DialogBuyBonusWord();
        Bundle args = new Bundle();
        args.putString("word",word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is kept by super, so a recreated dialog reads the word again.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            word = args.getString("word" );
        }
    }

    /**
     * Commits the add directly. If the fragment manager has already saved its state, commit throws
     * IllegalStateException, which is logged, and the dialog is simply not shown.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_hint_by_word, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        letter1 = rootView.findViewById(R.id.letter1);
        letter2 = rootView.findViewById(R.id.letter2);
        letter3 = rootView.findViewById(R.id.letter3);
        letter4 = rootView.findViewById(R.id.letter4);
        letter5 = rootView.findViewById(R.id.letter5);
        if(word != null){
            // The price counts every letter, even past the fifth shown: "CAT" costs 75 and leaves
            // letter4 and letter5 gone, while a six-letter word costs 150 but shows only five
            // letters.
            price = word.length()*25;
            if(word.length()>0) letter1.setText(String.valueOf(word.charAt(0)));
            else letter1.setVisibility(View.GONE);
            if(word.length()>1) letter2.setText(String.valueOf(word.charAt(1)));
            else letter2.setVisibility(View.GONE);
            if(word.length()>2) letter3.setText(String.valueOf(word.charAt(2)));
            else letter3.setVisibility(View.GONE);
            if(word.length()>3) letter4.setText(String.valueOf(word.charAt(3)));
            else letter4.setVisibility(View.GONE);
            if(word.length()>4) letter5.setText(String.valueOf(word.charAt(4)));
            else letter5.setVisibility(View.GONE);
        }
        button = rootView.findViewById(R.id.button);
        text_button = rootView.findViewById(R.id.text_button);
        price_text= rootView.findViewById(R.id.price);
        price_text.setText(price.toString());
        button.setOnClickListener(v -> {
            User user = Hawk.get("USER");
            // Enough coins: with 100 coins and a price of 75, 25 coins are saved back into the
            // stored User, then the sound and word events are posted before the dialog closes.
            if(user.getCoins()>=price){
                user.setCoins(user.getCoins()-price);
                Hawk.put("USER", user);
                EventBus.getDefault().post(new EventSound(true));
                EventBus.getDefault().post(new EventWord());
                dismiss();
            }
            else{
                // Short of coins: with a price of 75 and 50 coins, coins becomes 25 and
                // DialogConfirmHint opens. If no rewarded ad is loaded, the click does nothing.
                if(((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()){
                    coins = price - user.getCoins();
                    EventBus.getDefault().post(new EventSound(false));
                    Log.d("mRewardedVideoAd", "DialogConfirmHint - opened");
                    DialogConfirmHint.newInstance(coins).show(getFragmentManager(),"345");
                }
            }
        });
        return rootView;
    }

    /**
     * Registration happens on every start, so the subscribers below only fire while the dialog is
     * started. onStop, onDismiss and onCancel each unregister.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(
                R.style.DialogAnimationZoom);
        // The transparent background and wrap-content size let the layout's own shape be the
        // visible dialog.
        if(dialog.getWindow() != null){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // EventBus
        EventBus.getDefault().register(this);
        Log.d("mRewardedVideoAd", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mRewardedVideoAd", "onResume");
    }

    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event){
        Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint");
        // A completed video sets the balance to 0 instead of subtracting the price, and still
        // posts EventWord. Whether or not the video completed, the dialog closes.
        if(event.isComplete()){
            Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint + completed");
            User user = Hawk.get("USER");
            user.setCoins(0);
            Hawk.put("USER", user);
            EventBus.getDefault().post(new EventWord());
        }
        dismiss();
    }

    @Subscribe
    public void onEventExit(EventExit event){
        // Only an exit event carrying false closes this dialog.
        if(!event.getBoolean()){
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onCancel(dialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
