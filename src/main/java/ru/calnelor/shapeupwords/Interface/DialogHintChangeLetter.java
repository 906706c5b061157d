/*
 * Shows a six-column grid of the current language's letters and lets the player buy a replacement
 * for the letter at a given board position. Tapping a cell records it in position_clicked and
 * reveals the buy button. The button either pays hint_price from the stored User and posts
 * EventChangeLetter, or, when coins fall short and a rewarded video is loaded, stores the
 * shortfall in coins and opens DialogConfirmHint. A completed video then arrives through EventBus
 * in onEventCompleteRewardedVideo, which finishes the purchase with the same coins and
 * position_clicked. The dialog listens on EventBus from onStart until it stops, is dismissed or is
 * cancelled.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.EN_LETTER;
import ru.calnelor.shapeupwords.Data.LETTER;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.RU_LETTER;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventChangeLetter;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Recycler.ListHint0Adapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;

public class DialogHintChangeLetter extends DialogFragment {

    /**
     * Distinct upper-case letters shown in the grid; the adapter is built from this same list, so
     * a grid position is an index into it.
     */
    private List<String> letters = new ArrayList<>();
    RecyclerView lvMain;
    ListHint0Adapter listHint0Adapter;
    /**
     * Board position sent with EventChangeLetter; it comes from the arguments and is separate from
     * the grid position.
     */
    Position position;
    TextView price;
    /**
     * Grid position that cannot be picked; -1 leaves every cell pickable.
     */
    Integer index;
    LinearLayout button;
    TextView text_button;
    /**
     * Last tapped grid position; it is set before the button becomes visible and is read by both
     * purchase paths.
     */
    Integer position_clicked;
    Integer hint_price;
    /**
     * Shortfall between hint_price and the balance when the video was offered; it is read back
     * when the video completes.
     */
    Integer coins;

    /**
     * Stores all three values in the arguments bundle; the overridden setArguments copies them
     * into the fields at once.
     */
    public static DialogHintChangeLetter newInstance(Position position, Integer index, Integer hintPrice) {
        DialogHintChangeLetter f = new DialogHintChangeLetter();
        Bundle args = new Bundle();
        args.putParcelable("position", position);
        args.putInt("index", index);
        args.putInt("price_text", hintPrice);

        f.setArguments(args);

        return f;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            position = args.getParcelable("position");
            index = args.getInt("index");
            hint_price = args.getInt("price_text");
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A failed commit, such as one made after the activity has saved its state, only logs the
        // exception, so the dialog is simply not shown.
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
        View v = inflater.inflate(R.layout.dialog_hint0, null);
        // Drops the dialog's title area so only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        button = v.findViewById(R.id.button);
        text_button = v.findViewById(R.id.text_button);
        // Hidden until a cell is tapped, which guarantees position_clicked is set before the click
        // handler reads it.
        button.setVisibility(View.GONE);

        price = v.findViewById(R.id.price);
        price.setText(hint_price.toString());
        button.setOnClickListener((view1) -> {

            User user = Hawk.get("USER");
            // Example: 70 coins and price 50 leave 20 coins, and 50 is added to COUNT_COINS_SPENT,
            // counting from 0 if it was never stored.
            if(user.getCoins() >= hint_price) {
                user.setCoins(user.getCoins() - hint_price);
                Hawk.put("COUNT_COINS_SPENT", Hawk.get("COUNT_COINS_SPENT", 0) + hint_price);
                Hawk.put("USER", user);
                EventBus.getDefault().post(new EventChangeLetter(letters.get(position_clicked), position));
                EventBus.getDefault().post(new EventSound(true));
                dismiss();
            }
            else if(((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()) {
                EventBus.getDefault().post(new EventSound(false));
                // Example: price 50 with 30 coins stores a shortfall of 20.
                coins = hint_price - user.getCoins();
                Log.d("mRewardedVideoAd", "DialogConfirmHint - opened");
                DialogConfirmHint.newInstance(coins).show(getFragmentManager(), "345");
            }

        });

        List<LETTER> data = new ArrayList<>();
        // French uses the English letter set; any other language leaves data, and so the grid,
        // empty.
        switch (Hawk.get("LANG", "ru")) {
            case "en" :
                for(EN_LETTER e : EN_LETTER.values())
                    data.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                break;
            case "fr" :
                for(EN_LETTER e : EN_LETTER.values())
                    data.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                break;
            case "ru" :
                for(RU_LETTER e : RU_LETTER.values())
                    data.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                break;
        }

        // keep each letter only once, in upper case
        for(LETTER l: data) {
            // Keeps the enum order of each letter's first appearance; for example, 'a' followed
            // later by 'A' yields a single entry 'A'.
            boolean isListed = false;
            for(String s : letters)
                if (s.toUpperCase().equals(l.getLetter().toUpperCase()))
                    isListed = true;
            if(!isListed)
                letters.add(l.getLetter().toUpperCase());
        }


        lvMain = v.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6,
                RecyclerView.VERTICAL,false);

        lvMain.addOnItemTouchListener(new RecyclerClickListener(getContext()) {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Taps on the cell at index are ignored unless index is -1; each accepted tap
                // replaces the earlier choice and shows the chosen letter on the button.
                if(index != position || index == -1) {

                    view.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));
                    position_clicked = position;
                    text_button.setText(letters.get(position));
                    button.setVisibility(View.VISIBLE);
                    button.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));

                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        lvMain.setLayoutManager(layoutManager);
        listHint0Adapter = new ListHint0Adapter(letters, index);
        lvMain.setAdapter(listHint0Adapter);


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
        // Registered here and unregistered in onStop, onDismiss and onCancel, so video results are
        // received only while the dialog is started.
        EventBus.getDefault().register(this);
        Log.d("mRewardedVideoAd", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mRewardedVideoAd", "onResume");
    }

    /**
     * A completed video covers the shortfall, so the price is paid and the letter changed, as the
     * button does; the dialog closes either way.
     */
    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event) {
        Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint");
        if (event.isComplete()) {
            Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint + completed");
            User user = Hawk.get("USER");
            // Example: 30 coins, price 50 and a stored shortfall of 20 give 30 + 20 - 50 = 0 coins
            // when the balance has not changed since the offer.
            user.setCoins(user.getCoins() + coins - hint_price);
            Hawk.put("USER", user);
            EventBus.getDefault().post(new EventChangeLetter(letters.get(position_clicked), position));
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
