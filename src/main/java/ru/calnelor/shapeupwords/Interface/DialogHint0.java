/*
 * Lets the player pick one letter from a grid and buy it as a hint, paying from stored coins or,
 * if short, through a rewarded video offered by DialogConfirmHint. onCreateView builds a
 * deduplicated uppercase letter list for the language in Hawk's LANG key and shows it in a
 * six-column grid. The buy button appears only after a cell is tapped, and its index is recorded.
 * A purchase posts EventBuyLetter with that letter on EventBus and dismisses. While started, the
 * dialog is registered on EventBus, so the video result reaches onEventCompleteRewardedVideo,
 * which finishes the purchase using the shortfall saved in coins.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.EN_LETTER;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.LETTER;
import ru.calnelor.shapeupwords.Data.RU_LETTER;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventBuyLetter;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Recycler.ListHint0Adapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;

public class DialogHint0 extends DialogFragment {
    LinearLayout button;
    TextView text_button;
    /**
     * Shortfall between the hint price and the user's coins; it is saved when the video offer
     * opens and added back when the video completes.
     */
    Integer coins;
    TextView price;
    /**
     * Index into letters of the last tapped cell; it stays null until the first tap.
     */
    Integer position_clicked;
    public static DialogHint0 newInstance() {
        DialogHint0 newFragment = new DialogHint0();
        // This Bundle is empty, and the overridden setArguments below drops it, so the fragment
        // carries no arguments.
        Bundle args = new Bundle();


        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    /**
     * Unique uppercase letters in grid order. The adapter, the tap handler and both purchase paths
     * index into this same list, so their positions always agree.
     */
    private List<String> letters = new ArrayList<String>();

    RecyclerView lvMain;
    ListHint0Adapter listHint0Adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_hint0, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        button = view.findViewById(R.id.button);
        text_button = view.findViewById(R.id.text_button);
        // Kept hidden until a letter is chosen, so the buy handler never reads position_clicked
        // while it is still null.
        button.setVisibility(View.GONE);

        price = view.findViewById(R.id.price);
        price.setText(HINTS.HINT0.getPrice().toString());

        button.setOnClickListener((View v) -> {
                    // Покупка подсказки
                    User user = Hawk.get("USER");
                    // With enough coins, the price is taken and the running total under
                    // COUNT_COINS_SPENT grows by the same amount. EventSound(true) is posted, then
                    // the letter is sent for the game to apply.
                    if (user.getCoins()  >= HINTS.HINT0.getPrice() ) { // если хватает денег
                        user.setCoins(user.getCoins()-HINTS.HINT0.getPrice());
                        Hawk.put("USER", user);

                        // до-сохраняем и общее число потраченных денег
                        Hawk.put("COUNT_COINS_SPENT", Hawk.get("COUNT_COINS_SPENT",0) + HINTS.HINT0.getPrice());

                        EventBus.getDefault().post(new EventSound(true));


                        EventBus.getDefault().post(new EventBuyLetter(letters.get(position_clicked)));

                        // закрываем диалог
                        dismiss();
                    } else {
                        // Casts the host to GameActivity3, so this dialog must be shown from that
                        // activity. With too few coins and no video loaded, the tap does nothing.
                        if (((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()) {
                            // For example, with 30 coins and a price of 50 the shortfall is 20,
                            // and DialogConfirmHint is opened with that 20.
                            coins = HINTS.HINT0.getPrice() - user.getCoins();
                            // отключаем звук
                            EventBus.getDefault().post(new EventSound(false));
                            Log.d("mRewardedVideoAd", "DialogConfirmHint - opened");
                            DialogConfirmHint.newInstance(coins).show(getFragmentManager(), "345");
                        }

                    }
                }
        );

        List<LETTER> languageLetters = new ArrayList<>();
        // "en" and "fr" both read EN_LETTER. Any other LANG value leaves the list empty, and the
        // grid shows no letters.
        switch (Hawk.get("LANG", "ru")) {
            case "ru":
                for (RU_LETTER e : RU_LETTER.values()) {
                    languageLetters.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                }
                break;
            case "en":
                for (EN_LETTER e : EN_LETTER.values()) {
                    languageLetters.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                }
                break;
            case "fr":
                for (EN_LETTER e : EN_LETTER.values()) {
                    languageLetters.add(new LETTER(e.getPosition(), e.getType(), e.getLetter(), e.getCountUsed(), e.getPopular()));
                }
                break;
        }

        // Case-insensitive check against letters already collected, so repeated entries for one
        // letter appear once. It also stops a second onCreateView on this instance from appending
        // the letters again.
        for (LETTER letter : languageLetters) {
            boolean isListed = false;
            for (String str : letters) {
                if (str.toUpperCase().equals(letter.getLetter().toUpperCase())) {isListed = true; }
            }
            if (!isListed) // добавляем букву, если её ещё нет в списке
            { letters.add(letter.getLetter().toUpperCase()); }
        }


        lvMain = view.findViewById(R.id.list);
        // Six columns, filled row by row from the top.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6, LinearLayoutManager.VERTICAL, false);
        lvMain.addOnItemTouchListener(new RecyclerClickListener(getContext()){
            @Override
            public void onItemClick(RecyclerView rv, View clickedView, int position) {
                clickedView.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));
                // A tap only records the choice and shows the button labelled with that letter;
                // the purchase happens when the button is pressed.
                position_clicked = position;

                button.setVisibility(View.VISIBLE);
                button.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));

                text_button.setText(letters.get(position));
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
            }

        });

        lvMain.setLayoutManager(gridLayoutManager);
        listHint0Adapter = new ListHint0Adapter(letters, -1);
        lvMain.setAdapter(listHint0Adapter);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog.getWindow() != null)
        {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        }

        // Registered on each start so the rewarded-video result reaches this dialog; onStop,
        // onDismiss and onCancel each unregister it.
        EventBus.getDefault().register(this);
        Log.d("mRewardedVideoAd", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mRewardedVideoAd", "onResume");
    }

    // Событие завершения просмотра рекламного видео
    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event) {
        Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint");

        // The credit cancels the shortfall. With 30 coins, a price of 50 and a saved shortfall of
        // 20, the balance goes 30 + 20 − 50 = 0, and the letter is still sent.
        if (event.isComplete()) {
            User user = Hawk.get("USER");

            Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - hint + completed");
            user.setCoins(user.getCoins()+coins);

            // Покупка подсказки
            EventBus.getDefault().post(new EventBuyLetter(letters.get(position_clicked)));


            user.setCoins(user.getCoins()-HINTS.HINT0.getPrice());
            Hawk.put("USER", user);
        }
        // Closes whether or not the video was watched to the end.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(this);
        super.onCancel(dialogInterface);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Аргументы не сохраняются
    @Override
    public void setArguments(Bundle args) {
    }
}
