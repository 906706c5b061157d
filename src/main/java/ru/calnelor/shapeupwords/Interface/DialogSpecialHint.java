/*
 * Dialog that shows one hint: a looping video, its name and price, and a button to buy it. The
 * hint id arrives through the bundle; onStart picks the video, looks the id up in HINTS for name
 * and price, and registers with EventBus. Buying with enough coins posts EventApplyHint and
 * closes. When coins are short and a rewarded ad is loaded, it opens DialogConfirmHint for the
 * shortfall, and a completed ad reported through EventCompleteRewardedVideo applies the hint. The
 * registration made in onStart is removed in onStop, onDismiss and onCancel.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventApplyHint;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventSound;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogSpecialHint extends DialogFragment {

    Integer hintId;
    LinearLayout button;
    VideoView video_view;

    /**
     * Starts as the user's coins in onStart, then holds the shortfall handed to DialogConfirmHint.
     */
    Integer coins;
    Integer price;

    TextView nameView;
    TextView priceView;


    /**
     * The argument is stored under imageId and read back in setArguments as the hint id.
     */
    public static DialogSpecialHint newInstance(Integer imageId) {
        DialogSpecialHint f = new DialogSpecialHint();
        Bundle args = new Bundle();

        args.putInt("imageId", imageId);
        f.setArguments(args);
        return f;
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            hintId = args.getInt("imageId");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hints, null);

        // Every time the view is built, CHANGECOINS is stored as 50.
        Hawk.put("CHANGECOINS", 50);


        button = view.findViewById(R.id.layoutChangeCoins);
        video_view=view.findViewById(R.id.videoView);
        nameView = view.findViewById(R.id.name);
        priceView = view.findViewById(R.id.price);



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();


        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Registered here so that a rewarded-ad result can reach onEventCompleteRewardedVideo
        // while the dialog is showing.
        EventBus.getDefault().register(this);
        Log.d("mRewardedVideoAd","onStart");
        //specify the location of media file
        String start="android.resource://"+getActivity().getPackageName()+"/";
        String uripath=start;
        // Only ids 11 and 13 to 18 have a video; any other id leaves the uri as the bare package
        // path.
        switch (hintId) {
            case 11:
                uripath=start+R.raw.hint11;
                break;
            case 13:
                uripath=start+R.raw.hint13;
                break;
            case 14:
                uripath=start+R.raw.hint14;
                break;
            case 15:
                uripath=start+R.raw.hint15;
                break;
            case 16:
                uripath=start+R.raw.hint16;
                break;
            case 17:
                uripath=start+R.raw.hint17;
                break;
            case 18:
                uripath=start+R.raw.hint18;
                break;
        }

        Uri uri=Uri.parse(uripath);



        //set the uri of the video to be played
        video_view.setVideoURI(uri);

        // Places the video surface above the window so the dialog does not cover it.
        video_view.setZOrderOnTop(true);

        video_view.start();

        // loop the video
        video_view.setOnCompletionListener(mp-> mp.start());


        // The first HINTS entry with a matching id sets the name, the price text and the price;
        // with no match all three stay unset.
        for (HINTS hint : HINTS.values()) {
            if (hintId.equals(hint.getId())) {
                nameView.setText(getString(hint.getNameRes()));
                priceView.setText(hint.getPrice().toString());
                price = hint.getPrice();
                break;
            }
        }
        coins = ((User) Hawk.get("USER")).getCoins();


        button.setOnClickListener(v -> {
            // The check reads coins from storage at tap time, not from the coins field.
            if (((User) Hawk.get("USER")).getCoins() >= price) {

                Level level = Objects.requireNonNull(getActivity()).getIntent().getParcelableExtra("level");
                EventBus.getDefault().post(new EventApplyHint(5,price));
                EventBus.getDefault().post(new EventSound(true));
                dismiss();
            } else if (((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()){
                EventBus.getDefault().post(new EventSound(false));
                // The shortfall is passed to DialogConfirmHint, so a price of 30 with 12 coins
                // gives 18. When coins are short and no ad is loaded, the tap does nothing.
                coins = price - ((User) Hawk.get("USER")).getCoins() ;
                Log.d("mRewardedVideoAd","DialogConfirmHint - opened" );
                    DialogConfirmHint dialogConfirmHint = DialogConfirmHint.newInstance(coins);
                dialogConfirmHint.show(getFragmentManager(), "345");


            }



        });


    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mRewardedVideoAd","onResume");
    }

    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event) {
        Log.d("mRewardedVideoAd","onEventCompleteRewardedVideo - hint");
        // A finished ad applies the hint at the same price as a purchase; the dialog closes either
        // way.
        if (event.isComplete()) {
            Log.d("mRewardedVideoAd","onEventCompleteRewardedVideo - hint + completed");
            EventBus.getDefault().post(new EventApplyHint(5,price));
        }
        dismiss();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregistering happens in three callbacks, so every close path drops the subscription.
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onCancel(dialog);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
