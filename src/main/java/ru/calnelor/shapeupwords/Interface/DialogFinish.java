/*
 * Shows the end-of-level result dialog: the message, the coins earned, up to three stars, an
 * optional level-pack picture and the attainments earned, grouped by attainment id. Callers build
 * it through a newInstance factory, which packs the values into a Bundle; the overridden
 * setArguments copies them into fields that onCreateView reads. The buttons call into the hosting
 * GameActivity3 to go to the next level, restart or play a rewarded video, and a counter stored in
 * Hawk under "ADS_COUNTER" decides when a forced video plays instead of going on. The video's
 * outcome comes back through EventBus as EventCompleteRewardedVideo, which either goes to the next
 * level or doubles the coins. That subscription is active only between onStart and onStop.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;
import ru.calnelor.shapeupwords.Events.EventApplyAttainments;
import ru.calnelor.shapeupwords.Events.EventCompleteRewardedVideo;
import ru.calnelor.shapeupwords.Events.EventExit;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.LevelPackActivity;
import ru.calnelor.shapeupwords.R;

/**
 * The menu, next, restart and x2 handlers and the video result handler all cast getActivity() to
 * GameActivity3, so the dialog must be hosted by that activity.
 */
public class DialogFinish extends DialogFragment implements View.OnClickListener {

    String text;
    String word;
    String textDescription;
    /**
     * Coins earned for the level. When the bonus video completes, the same amount is credited
     * again, doubling the reward.
     */
    Integer countCoins;
    Animation animZoomNewStar1;
    Animation animZoomNewStar2;
    Animation animZoomNewStar3;
    /**
     * Number of level conditions met, from which the stars are filled. When count_condition is
     * zero, the level has no conditions, and the stats, stars, coins, x2 button, description and
     * next layout are hidden.
     */
    Integer done_condition;
    Integer count_condition;
    Integer levelPack;
    LinearLayout stars;
    List<AttainmentLevels> attainmentLevels;
    LinearLayout condition_statistic;
    LinearLayout layout_coins;
    LinearLayout x2Button;
    LinearLayout bottom_layout;
    LinearLayout layout_next;
    TextView view_done_condition;
    TextView view_count_condition;
    TextView messageView;
    TextView description;
    ImageView menu;
    ImageView restart;
    ImageView next;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    TextView count_coins;
    TextView title;
    /**
     * Stays -1 unless the factory that takes a level was used. -1 hides the level-pack picture.
     */
    private Integer level;

    FirebaseAnalytics mFirebaseAnalytics;

    private Boolean isLoaded = false;
    /**
     * True once the coin bonus can no longer be taken, either because no video was loaded when the
     * view was built or because the bonus was already credited. It keeps the bonus from being
     * credited twice and picks the branch taken in onStart.
     */
    boolean isRewarded = false;
    /**
     * timer2 holds the three-second countdown started in onStart that reveals bottom_layout.
     */
    private CountDownTimer timer, timer2;

    private Context context;

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    /**
     * Leaves out word and level, so setArguments reads a null word and the default level of -1.
     * Each Integer argument is unboxed by putInt, so passing null throws NullPointerException.
     * attainmentLevels must be an ArrayList or null because of the cast.
     */
    public static DialogFinish newInstance(String text,
                                           Integer done_condition,
                                           Integer count_condition,
                                           Integer countCoins,
                                           String textDescription,
                                           Integer levelPack,
                                           List<AttainmentLevels> attainmentLevels) {
        DialogFinish dialogFinish = new DialogFinish();

        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("textDescription", textDescription);
        args.putInt("levelPack", levelPack);
        args.putInt("done_condition", done_condition);
        args.putInt("count_condition", count_condition);
        args.putInt("countCoins", countCoins);
        args.putParcelableArrayList("attainments", (ArrayList<? extends Parcelable>) attainmentLevels);

        dialogFinish.setArguments(args);

        return dialogFinish;
    }

    /**
     * Like the first factory, but also passes word, which onCreateView uses as the title.
     */
    public static DialogFinish newInstance(String text,
                                           Integer done_condition,
                                           Integer count_condition,
                                           Integer countCoins,
                                           String word,
                                           String textDescription,
                                           Integer levelPack,
                                           List<AttainmentLevels> attainmentLevels) {
        DialogFinish dialogFinish = new DialogFinish();

        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("word", word);
        args.putString("textDescription", textDescription);
        args.putInt("levelPack", levelPack);
        args.putInt("done_condition", done_condition);
        args.putInt("count_condition", count_condition);
        args.putInt("countCoins", countCoins);
        args.putParcelableArrayList("attainments", (ArrayList<? extends Parcelable>) attainmentLevels);

        dialogFinish.setArguments(args);

        return dialogFinish;
    }

    /**
     * Also passes level, which makes onCreateView show the level-pack picture and link to
     * LevelPackActivity.
     */
    public static DialogFinish newInstance(String text,
                                           Integer done_condition,
                                           Integer count_condition,
                                           Integer countCoins,
                                           String word,
                                           String textDescription,
                                           Integer levelPack,
                                           Integer level,
                                           List<AttainmentLevels> attainmentLevels) {
        DialogFinish dialogFinish = new DialogFinish();

        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("word", word);
        args.putString("textDescription", textDescription);
        args.putInt("levelPack", levelPack);
        args.putInt("done_condition", done_condition);
        args.putInt("count_condition", count_condition);
        args.putInt("countCoins", countCoins);
        args.putInt("level", level);
        args.putParcelableArrayList("attainments", (ArrayList<? extends Parcelable>) attainmentLevels);

        dialogFinish.setArguments(args);

        return dialogFinish;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            this.text = args.getString("text");
            this.word = args.getString("word");
            this.textDescription = args.getString("textDescription");
            this.levelPack = args.getInt("levelPack");
            this.done_condition = args.getInt("done_condition");
            this.count_condition = args.getInt("count_condition");
            this.countCoins = args.getInt("countCoins");
            this.level = args.getInt("level", -1);
            this.attainmentLevels = args.getParcelableArrayList("attainments");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_finish, null);
        // Removes the dialog's title bar, which must be requested before the dialog's content is
        // shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext());

        // Builds three separate Animation objects so each star runs its own animation. The second
        // and third are built with 500 and 1000 passed to AnimatorController.
        animZoomNewStar1 = AnimatorController.getAnimationZoomStar(getContext());
        animZoomNewStar2 = AnimatorController.getAnimationZoomStar(getContext(), 500);
        animZoomNewStar3 = AnimatorController.getAnimationZoomStar(getContext(), 1000);

        layout_coins = rootView.findViewById(R.id.layout_coins);
        bottom_layout = rootView.findViewById(R.id.bottom_layout);
        count_coins = rootView.findViewById(R.id.count_coins);
        description = rootView.findViewById(R.id.description);
        title = rootView.findViewById(R.id.title);
        messageView = rootView.findViewById(R.id.text);
        condition_statistic = rootView.findViewById(R.id.condition_statistic);
        stars = rootView.findViewById(R.id.stars);
        star1 = rootView.findViewById(R.id.star1);
        star2 = rootView.findViewById(R.id.star2);
        star3 = rootView.findViewById(R.id.star3);
        view_count_condition = rootView.findViewById(R.id.count_condition);
        view_done_condition = rootView.findViewById(R.id.count_done_condition);
        layout_next = rootView.findViewById(R.id.layout_next);
        menu = rootView.findViewById(R.id.menu);
        next = rootView.findViewById(R.id.next);
        restart = rootView.findViewById(R.id.restart);

        // A forced ad is shown only after a number of finished levels that depends on the level pack
        menu.setOnClickListener(view -> {
            // The limit is 1 when levelPack is above 0 and 2 otherwise. With levelPack 0, the
            // counter goes 0→1→2 on successive finishes, and at 2 a video plays, provided NOADS is
            // not set and a video is loaded. Only a completed forced video sets the counter back
            // to 0.
            if(Hawk.get("ADS_COUNTER", 0) < (levelPack > 0 ? 1 : 2)){
                Hawk.put("ADS_COUNTER", Hawk.get("ADS_COUNTER", 0) + 1);
            } else if (!Hawk.get("NOADS", false) && ((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()) {
                // Counts forced video shows on the stored User, starting at 1 when no count is
                // stored yet.
                User user = Hawk.get("USER");
                user.setShowForcedAds(user.getShowForcedAds() == null ? 1 : user.getShowForcedAds() + 1);
                Hawk.put("USER", user);

                ((GameActivity3) Objects.requireNonNull(getActivity())).ShowRewardedVideo();
            }

            // Whatever branch ran above, the menu button always posts EventExit and closes the
            // dialog.
            EventBus.getDefault().post(new EventExit(true));
            dismiss();
        });

        next.setOnClickListener(view -> {
            // Below the limit, the level advances at once. When a video plays, the dialog stays
            // open, and onEventCompleteRewardedVideo later goes to the next level. With ads turned
            // off or no video loaded, it advances without touching the counter.
            if(Hawk.get("ADS_COUNTER", 0) < (levelPack > 0 ? 1 : 2)){
                Hawk.put("ADS_COUNTER", Hawk.get("ADS_COUNTER", 0) + 1);
                ((GameActivity3) Objects.requireNonNull(getActivity())).nextLevel();
                dismiss();
            } else if (!Hawk.get("NOADS", false) && ((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()){
                User user = Hawk.get("USER");
                user.setShowForcedAds(user.getShowForcedAds() != null ? user.getShowForcedAds() + 1 : 1);
                Hawk.put("USER", user);

                ((GameActivity3) Objects.requireNonNull(getActivity())).ShowRewardedVideo();
            } else {
                ((GameActivity3) Objects.requireNonNull(getActivity())).nextLevel();
                dismiss();
            }
        });

        restart.setOnClickListener(view -> {
            ((GameActivity3) Objects.requireNonNull(getActivity())).restartLevel();
            dismiss();
        });

        messageView.setText(text);

        x2Button = rootView.findViewById(R.id.x2_button);
        // Zero conditions means a plain message: only the text and the bottom buttons are shown.
        if (count_condition == 0){
            rootView.findViewById(R.id.description_layout).setVisibility(View.GONE);
            layout_next.setVisibility(View.GONE);
            condition_statistic.setVisibility(View.GONE);
            stars.setVisibility(View.GONE);
            layout_coins.setVisibility(View.GONE);
            x2Button.setVisibility(View.GONE);
            x2Button.clearAnimation();
        } else {
            count_coins.setText(String.valueOf(countCoins));
            title.setText(word);

            // The description is shown only when it is longer than one character, so empty or
            // one-character text hides its layout. textDescription must not be null here.
            if(textDescription.length() > 1){
                description.setText(textDescription);
            } else {
                rootView.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            // With a video ready, the x2 button is wired up. Otherwise the button is greyed out,
            // the buttons are shown at once and isRewarded is set, so no bonus can be credited.
            if (((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.isLoaded()){
                onRewardedVideoAdLoaded();
            } else {
                x2Button.clearAnimation();
                x2Button.setBackgroundResource(R.drawable.background_grey_radius);

                bottom_layout.setVisibility(View.VISIBLE);
                isRewarded = true;
            }

            view_done_condition.setText(done_condition.toString());
            view_count_condition.setText(count_condition.toString());

            // Each star is filled when done_condition reaches its position. For example, 2 gives
            // two full stars and one empty one. All three animate either way.
            if (done_condition >= 1){
                star1.setBackgroundResource(R.drawable.ic_star_full);
                star1.startAnimation(animZoomNewStar1);
            } else {
                star1.setBackgroundResource(R.drawable.ic_star_null);
                star1.startAnimation(animZoomNewStar1);
            }
            if (done_condition >= 2){
                star2.setBackgroundResource(R.drawable.ic_star_full);
                star2.startAnimation(animZoomNewStar2);
            } else {
                star2.setBackgroundResource(R.drawable.ic_star_null);
                star2.startAnimation(animZoomNewStar2);
            }
            if (done_condition >= 3){
                star3.setBackgroundResource(R.drawable.ic_star_full);
                star3.startAnimation(animZoomNewStar3);
            } else {
                star3.setBackgroundResource(R.drawable.ic_star_null);
                star3.startAnimation(animZoomNewStar3);
            }
        }

        LinearLayout level_layout = rootView.findViewById(R.id.level_layout);
        // The picture resource is found by name. For example, level 3 looks up ic_level_pack3. If
        // that name does not exist, getResId returns -1, and -1 is passed to setImageResource.
        if(this.level != -1){
            level_layout.setVisibility(View.VISIBLE);
            int id = getResId("ic_level_pack" + this.level.toString(), R.drawable.class);
            ((ImageView) rootView.findViewById(R.id.picture)).setImageResource(id);
            level_layout.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), LevelPackActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LevelPackActivity in the task and
                // closes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });
        } else {
            level_layout.setVisibility(View.GONE);
        }

        if (this.attainmentLevels != null && this.attainmentLevels.size() > 0){
            LinearLayout attainments_layout = rootView.findViewById(R.id.attainments_layout);
                attainments_layout.setVisibility(View.VISIBLE);

            // Groups the attainment levels by attainment id and keeps their input order within
            // each group. Because this is a HashMap, the order in which the groups are shown is
            // not fixed.
            Map<Integer, List<AttainmentLevels>> collect = new HashMap<>();
            for (AttainmentLevels attainmentLevel: this.attainmentLevels) {
                if(!collect.containsKey(attainmentLevel.getAttainmentId())){
                    List<AttainmentLevels> levelsList = new ArrayList<>();
                    levelsList.add(attainmentLevel);
                    collect.put(attainmentLevel.getAttainmentId(), levelsList);
                } else {
                    collect.get(attainmentLevel.getAttainmentId()).add(attainmentLevel);
                }
            }

            for (Map.Entry<Integer, List<AttainmentLevels>> group : collect.entrySet()) {
                View attainment = getLayoutInflater().inflate(R.layout.attainments_item, attainments_layout, false);
                TextViewStyle name = attainment.findViewById(R.id.name);
                TextViewStyle bonus = attainment.findViewById(R.id.bonus);
                TextViewStyle value = attainment.findViewById(R.id.value);

                // The bonuses in a group are added up. For example, levels with bonuses 10 and 20
                // show 30.
                Integer bonusAcc = 0;
                for (AttainmentLevels levels: group.getValue()) {
                    bonusAcc = bonusAcc + levels.getBonus();
                }

                // The count shown is taken from the last level in the group, in input order.
                Integer count = group.getValue().get(group.getValue().size() - 1).getCount();

                switch (group.getKey()){
                    case 0:
                        name.setText(getResources().getString(R.string.achievements1));
                        bonus.setText(bonusAcc.toString());
                        value.setText(count.toString());
                        break;
                    case 3:
                        name.setText(getResources().getString(R.string.achievements4));
                        bonus.setText(bonusAcc.toString());
                        value.setText(count.toString());
                        break;
                    case 4:
                        name.setText(getResources().getString(R.string.achievements5));
                        bonus.setText(bonusAcc.toString());
                        value.setText(count.toString());
                        break;
                    case 5:
                        name.setText(getResources().getString(R.string.achievements6));
                        bonus.setText(bonusAcc.toString());
                        value.setText(count.toString());
                        break;
                    case 6:
                        name.setText(getResources().getString(R.string.achievements31));
                        bonus.setText(bonusAcc.toString());
                        value.setText(count.toString());
                        break;
                    case 7:
                        name.setText(getResources().getString(R.string.word_of_day));
                        // The word of the day is read from Hawk under today's date formatted as
                        // day-month-year. An entry for today must exist, or getWord is called on
                        // null.
                        Word word = Hawk.get(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
                        value.setText(word.getWord());
                        bonus.setText(bonusAcc.toString());
                        break;
                    default:
                        // Unknown attainments are not shown
                        continue;
                }

                attainments_layout.addView(attainment);
            }

            // Once the views are built, the whole list is posted so another part of the app can
            // apply the attainments. It is posted each time onCreateView runs.
            EventBus.getDefault().post(new EventApplyAttainments(this.attainmentLevels));
        }

        return rootView;
    }

    // Looks up a resource id by its field name via reflection, -1 if not found
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // The field is static, so the object passed to getInt is ignored.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means EventCompleteRewardedVideo reaches
        // this dialog only while it is started.
        EventBus.getDefault().register(this);

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // The dialog fills the screen width and sizes its height to its content, over a
            // transparent background.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }

        // With no conditions, the buttons appear at once. When a bonus is still possible, the x2
        // button pulses and the buttons appear after three seconds. When no bonus is possible, the
        // buttons appear at once next to a grey x2 button.
        if (count_condition == 0){
            bottom_layout.setVisibility(View.VISIBLE);
        } else if (!isRewarded) {
            timer2 = new CountDownTimer(3000, 1000) {
                @Override
                public void onFinish() {
                    bottom_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTick(long l) {
                }
            }.start();

            x2Button.startAnimation(AnimatorController.getAnimationLoopButton(getContext()));
        } else {
            layout_coins.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            x2Button.clearAnimation();
            x2Button.setBackgroundResource(R.drawable.background_grey_radius);

            bottom_layout.setVisibility(View.VISIBLE);
        }

        // With zero coins there is nothing to double, so the x2 button is shown greyed out and
        // without animation.
        if (countCoins == 0){
            x2Button.clearAnimation();
            x2Button.setBackgroundResource(R.drawable.background_grey_radius);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new EventExit(true));
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling with back or a tap outside also posts EventExit, so the host reacts the same
        // way as to the menu button.
        EventBus.getDefault().post(new EventExit(true));
        super.onCancel(dialog);
    }

    /**
     * Called from onCreateView when a video is ready. Pressing the x2 button sets ADS_COUNTER to
     * -1, which sends the video result down the bonus branch. It also delays the next forced
     * video: with levelPack 0, the counter needs -1→0→1→2, three finishes.
     */
    public void onRewardedVideoAdLoaded() {
        isLoaded = true;
        count_coins.setText(String.valueOf(countCoins));

        x2Button.setOnClickListener(view -> {
            if (timer != null) timer.cancel();
            Hawk.put("ADS_COUNTER", -1);
            ((GameActivity3) Objects.requireNonNull(getActivity())).ShowRewardedVideo();

            User user = Hawk.get("USER");
            // Counts bonus video shows on the stored User, starting at 1 when none are stored.
            user.setShowBonusAds(user.getShowBonusAds() != null ? user.getShowBonusAds() + 1 : 1);
            Hawk.put("USER", user);

            x2Button.clearAnimation();
            x2Button.setBackgroundResource(R.drawable.background_grey_radius);

            // The buttons are revealed right after the video is requested, without waiting for the
            // three-second countdown.
            bottom_layout.setVisibility(View.VISIBLE);
        });
    }

    @Subscribe
    public void onEventCompleteRewardedVideo(EventCompleteRewardedVideo event){
        Log.d("mRewardedVideoAd", "onEventCompleteRewardedVideo - FINISH");

        // A counter above the limit (0 when levelPack is above 0, 1 otherwise) means a forced
        // video just played: a completed video sets the counter to 0, and the game moves to the
        // next level either way. A counter of -1 from the x2 button means the bonus path.
        if(Hawk.get("ADS_COUNTER", 0) > (levelPack > 0 ? 0 : 1)){
            if(event.isComplete()){
                Hawk.put("ADS_COUNTER", 0);
            }
            ((GameActivity3) Objects.requireNonNull(getActivity())).nextLevel();
            dismiss();
        }else {
            // Credits countCoins one more time, only once and only for a completed video. For
            // example, 15 coins earned shows 30 and adds another 15 to the user. The counter is
            // then set to -1 again.
            if (event.isComplete() && !isRewarded){
                User user = Hawk.get("USER");
                user.setCoins(user.getCoins() + this.countCoins);
                Hawk.put("USER", user);

                count_coins.setText(String.valueOf(this.countCoins * 2));
                EventBus.getDefault().post(new EventRefreshCoins(true));
                isRewarded = true;
                Hawk.put("ADS_COUNTER", -1);
            }

            x2Button.clearAnimation();
            x2Button.setBackgroundResource(R.drawable.background_grey_radius);

            bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
