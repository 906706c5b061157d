/*
 * Sells access to a level: the dialog shows the price it was created with. On a button press it
 * either deducts that price from the User stored under "USER" in Hawk and asks LevelsActivity to
 * open the level, or plays an error sound and reveals a not-enough-coins message. It also
 * registers on EventBus from onStart until it stops, is dismissed or is cancelled. On a
 * rewarded-video result it adjusts the stored coins and closes.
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

import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.LevelsActivity;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Services.Sound;

public class DialogBuyLevel extends DialogFragment {
    LinearLayout button;
    TextView text_button;
    TextView text_view_price;
    TextView no_coins;
    Integer price;
    Integer coins;
    Integer id;

    public static DialogBuyLevel newInstance(Integer id, Integer price) {
        DialogBuyLevel fragment = new DialogBuyLevel();
        Bundle args = new Bundle();
        args.putInt("id",id);
        args.putInt("price", price);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is kept by super, so a recreated dialog reads it again. Defaults apply to a
     * missing key: id 1, price 500.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            id = args.getInt("id", 1);
            price = args.getInt("price", 500);
        }
    }

    /**
     * Adds through a plain commit. An IllegalStateException from a manager whose state is already
     * saved is logged, leaving the dialog unshown.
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
        View rootView = inflater.inflate(R.layout.dialog_buy_level, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        button = rootView.findViewById(R.id.button);
        text_button = rootView.findViewById(R.id.text_button);
        text_view_price= rootView.findViewById(R.id.price);
        no_coins = rootView.findViewById(R.id.no_coins);
        // price is an Integer set from the arguments and is shown as its decimal text, for example
        // 500.
        text_view_price.setText(price.toString());

        button.setOnClickListener(v -> {
            User user = Hawk.get("USER");
            // With 620 coins and a price of 500, the coin sound plays, 120 coins are saved, and
            // openLevel(id) runs on the host before the dialog closes. The cast requires a
            // LevelsActivity host.
            if(user.getCoins()>=price){
                Sound.getInstance().playSound(Sound.COINS);
                user.setCoins(user.getCoins()-price);
                Hawk.put("USER", user);
                ((LevelsActivity) getActivity()).openLevel(id);
                dismiss();
            }
            else {
                // With 300 coins nothing is deducted. Once shown, the message stays visible for
                // later presses.
                Sound.getInstance().playSound(Sound.ERROR);
                no_coins.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    /**
     * Registration on every start means the subscriber below is active only while the dialog is
     * started. onStop, onDismiss and onCancel all unregister.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(
                R.style.DialogAnimationZoom);
        // Wrap-content size and a transparent window background let the layout's own shape show.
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
        // On a completed video, the stored CHANGECOINS value is set to 35 and the balance changes
        // by the coins field minus the HINT0 price. The dialog closes in either case.
        if(event.isComplete()){
            User user = Hawk.get("USER");
            Hawk.put("CHANGECOINS", 35);
            Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint + completed");
            user.setCoins(user.getCoins()+coins-HINTS.HINT0.getPrice());
            Hawk.put("USER", user);
        }
        dismiss();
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
