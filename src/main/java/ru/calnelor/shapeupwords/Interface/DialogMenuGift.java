/*
 * Shows a small menu dialog with two rows: a gift row whose availability depends on an absolute
 * end time stored in Hawk under GIFT_TIME, and a row that opens the promo-code dialog. onStart
 * compares that end time with the clock. When it has passed, the gift row opens DialogGift, pushes
 * the end time two hours ahead and starts the countdown; otherwise the countdown resumes straight
 * away. startTimer drives a CountDownTimer that writes hh:mm:ss into the gift label and, when it
 * finishes, restores the label and re-arms the row.
 */
package ru.calnelor.shapeupwords.Interface;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.hawk.Hawk;

import java.util.Objects;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Services.Sound;

public class DialogMenuGift extends DialogFragment implements View.OnClickListener{
    
    private TextViewStyle gift_text;
    private LinearLayout layout_gift;
    /**
     * At most one countdown is live at a time: startTimer cancels the previous one before
     * replacing it, and onDestroyView cancels it as well.
     */
    private CountDownTimer timer;
    
    public static DialogMenuGift newInstance() {
        DialogMenuGift fragment = new DialogMenuGift();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        
        return fragment;
    }
    
    // Аргументы не сохраняются
    @Override
    public void setArguments(@Nullable Bundle args) {
    }
    
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.dialog_menu_gift, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        gift_text = v.findViewById(R.id.gift);
        
        layout_gift = v.findViewById(R.id.layout_gift);
        
        LinearLayout layout_promo = v.findViewById(R.id.layout_promo);
        
        // Opens DialogPromo through the activity's fragment manager, and this menu stays shown
        // beneath it.
        layout_promo.setOnClickListener(v1 -> DialogPromo.newInstance()
                .show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "199"));
        
        return v;
    }
    
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Adds and commits the dialog itself. If the manager has already saved its state, the
        // commit throws IllegalStateException, which is only logged, and the dialog is then not
        // shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog.getWindow() != null) {
            // Wrap-content size and a transparent window background leave only the layout's own
            // drawable visible, with the zoom animation set just above.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    
        // A missing GIFT_TIME defaults to the current time, so the difference is at most zero and
        // a first-time user can claim the gift at once.
        if(Hawk.get("GIFT_TIME", System.currentTimeMillis()) - System.currentTimeMillis() <= 0) {
            layout_gift.setOnClickListener(v -> {
                DialogGift.newInstance().show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "9");
                // 7200000 ms is two hours. The end time is stored as an absolute clock value, so
                // the wait still holds after the dialog closes.
                Hawk.put("GIFT_TIME", System.currentTimeMillis() + 7200000L);
                startTimer();
                // Once the gift is claimed, taps on the row only play the error sound until
                // onFinish installs a new claim listener.
                v.setOnClickListener(v12 -> Sound.getInstance().playSound(Sound.ERROR));
                // This finds the view with id gift in the activity's own layout, not the dialog's
                // label, and stops its animation.
                getActivity().findViewById(R.id.gift).clearAnimation();
            });
            
        } else {
            // The gift is still locked here, and no click listener is set on the row, so taps do
            // nothing until the countdown finishes.
            startTimer();
        }
    }
    
    private void startTimer() {
        final long endTime = Hawk.get("GIFT_TIME", System.currentTimeMillis());
        
        if (timer != null) {
            timer.cancel();
        }
        
        // The duration is the time left when the timer starts. If the end time has already passed,
        // the duration is zero or negative and the timer finishes at once.
        timer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                
                // Remaining seconds are recomputed from the stored end time rather than taken from
                // millisUntilFinished. For example, 3725 s gives minutes 62 and hours 1, shown as
                // 01:02:05, and each part below 10 gets a leading zero.
                final long time = (endTime - System.currentTimeMillis()) / 1000;
                
                final long minutes = time / 60;
                final long hours = minutes / 60;
                final String timerCount = (hours < 10 ? "0" + hours : hours) + ":" +
                        (minutes - hours * 60 < 10 ? "0" + (minutes - hours * 60) : (minutes - hours * 60)) + ":" +
                        (time - minutes * 60 < 10 ? "0" + (time - minutes * 60) : time - minutes * 60);
                
                gift_text.setText(timerCount);
            }
            
            @Override
            public void onFinish() {
                /*
                 * При окончании отсчета таймера возвращается
                 * надпись подарка и кнопка снова
                 * становится активной
                 * */
                gift_text.setText(R.string.gift);
                layout_gift.setOnClickListener(v -> {
                    DialogGift.newInstance().show(getActivity().getSupportFragmentManager(), "9");
                    Hawk.put("GIFT_TIME", System.currentTimeMillis() + 7200000L);
            
                    startTimer();
                    v.setOnClickListener(v1 -> Sound.getInstance().playSound(Sound.ERROR));
                    getActivity().findViewById(R.id.gift).clearAnimation();
                    // Unlike the claim set up in onStart, this one also restarts the looping gift
                    // animation on the activity's view.
                    getActivity().findViewById(R.id.gift).startAnimation(AnimatorController.getAnimationLoopGift(getContext()));
                });
            }
        };
        timer.start();
    }
    
    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    public void onClickDismiss() {
        dismiss();
    }
    
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        // The countdown writes into this view, so it ends with it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
