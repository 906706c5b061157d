/*
 * Shows up to fourteen letters in a borderless, undimmed dialog that closes on its own three
 * seconds after its view is built. newInstance packs the letters into the argument Bundle, and the
 * overridden setArguments copies them into the letters field. onCreateView fills slots l1–l14 in
 * list order and starts the timer that dismisses the dialog. onStart applies the window look each
 * time the dialog starts. The timer field is created in onCreateView and stopped by the click,
 * dismiss and cancel callbacks, so it cannot fire after the dialog is gone.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.R;

public class DialogLetters extends DialogFragment implements View.OnClickListener{

    /**
     * The list must really be an ArrayList, because it is cast before going into the Bundle; any
     * other List type throws ClassCastException here. The letters reach the field through
     * setArguments below.
     */
    public static DialogLetters newInstance(List<String> letters) {
        final DialogLetters dialog = new DialogLetters();
        final Bundle args = new Bundle();
        args.putStringArrayList("letterViews", (ArrayList<String>) letters);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Null until onCreateView runs, which is why every callback checks it before calling cancel.
     */
    CountDownTimer timer;
    /**
     * Replaced by the Bundle's list whenever setArguments gets non-null args; the empty default is
     * kept only if no arguments are ever set.
     */
    List<String> letters = new ArrayList<>();

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Adds the fragment with a plain commit. If the host has already saved its state, commit
        // throws IllegalStateException, which is logged and swallowed, so the dialog is simply not
        // shown.
        try {
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Overridden so the field is filled as soon as newInstance sets the arguments, before any
        // view exists.
        super.setArguments(args);
        if (args != null) {
            letters = args.getStringArrayList("letterViews");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not applied against a
        // container; the window size is set in onStart instead.
        View view = inflater.inflate(R.layout.dialog_letters, null);

        // The title bar is removed here, before the fragment's view becomes the dialog content,
        // because window features can't be requested after content is added.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView l1 = view.findViewById(R.id.l1);
        TextView l2 = view.findViewById(R.id.l2);
        TextView l3 = view.findViewById(R.id.l3);
        TextView l4 = view.findViewById(R.id.l4);
        TextView l5 = view.findViewById(R.id.l5);
        TextView l6 = view.findViewById(R.id.l6);
        TextView l7 = view.findViewById(R.id.l7);
        TextView l8 = view.findViewById(R.id.l8);
        TextView l9 = view.findViewById(R.id.l9);
        TextView l10 = view.findViewById(R.id.l10);
        TextView l11 = view.findViewById(R.id.l11);
        TextView l12 = view.findViewById(R.id.l12);
        TextView l13 = view.findViewById(R.id.l13);
        TextView l14 = view.findViewById(R.id.l14);

        // Each deeper slot is reached only if the list is long enough, so n letters fill l1 to ln
        // and leave the rest as the layout sets them. With an empty list nothing is set, and
        // letters past the fourteenth are ignored. For example, three letters fill l1, l2 and l3
        // and stop at the size() > 3 test.
        if (letters.size() > 0) {
            l1.setText(letters.get(0));
            // Slots l1 to l9 are made visible, start the up-and-down animation and are set
            // INVISIBLE at once. Android keeps drawing a view while an animation is attached, so
            // the letter appears only while its animation runs. The second argument rises with
            // each slot: 0, 300, 500, 700, 850, 950, 1000, 1050, 1100.
            l1.setVisibility(View.VISIBLE);
            l1.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 0));
            l1.setVisibility(View.INVISIBLE);

            if (letters.size() > 1) {
                l2.setText(letters.get(1));
                l2.setVisibility(View.VISIBLE);
                l2.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 300));
                l2.setVisibility(View.INVISIBLE);

                if (letters.size() > 2) {
                    l3.setText(letters.get(2));
                    l3.setVisibility(View.VISIBLE);
                    l3.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 500));
                    l3.setVisibility(View.INVISIBLE);

                    if (letters.size() > 3) {
                        l4.setText(letters.get(3));
                        l4.setVisibility(View.VISIBLE);
                        l4.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 700));
                        l4.setVisibility(View.INVISIBLE);

                        if (letters.size() > 4) {
                            l5.setText(letters.get(4));
                            l5.setVisibility(View.VISIBLE);
                            l5.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 850));
                            l5.setVisibility(View.INVISIBLE);

                            if (letters.size() > 5) {
                                l6.setText(letters.get(5));
                                l6.setVisibility(View.VISIBLE);
                                l6.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 950));
                                l6.setVisibility(View.INVISIBLE);

                                if (letters.size() > 6) {
                                    l7.setText(letters.get(6));
                                    l7.setVisibility(View.VISIBLE);
                                    l7.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 1000));
                                    l7.setVisibility(View.INVISIBLE);

                                    if (letters.size() > 7) {
                                        l8.setText(letters.get(7));
                                        l8.setVisibility(View.VISIBLE);
                                        l8.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 1050));
                                        l8.setVisibility(View.INVISIBLE);

                                        if (letters.size() > 8) {
                                            l9.setText(letters.get(8));
                                            l9.setVisibility(View.VISIBLE);
                                            l9.startAnimation(AnimatorController.getAnimationLetterUpDown(getContext(), 1100));
                                            l9.setVisibility(View.INVISIBLE);

                                            if (letters.size() > 9) {
                                                // From the tenth letter on, slots are only made
                                                // visible, with no animation and no hiding
                                                // afterwards.
                                                l10.setText(letters.get(9));
                                                l10.setVisibility(View.VISIBLE);

                                                if (letters.size() > 10) {
                                                    l11.setText(letters.get(10));
                                                    l11.setVisibility(View.VISIBLE);

                                                    if (letters.size() > 11) {
                                                        l12.setText(letters.get(11));
                                                        l12.setVisibility(View.VISIBLE);

                                                        if (letters.size() > 12) {
                                                            l13.setText(letters.get(12));
                                                            l13.setVisibility(View.VISIBLE);

                                                            if (letters.size() > 13) {
                                                                l14.setText(letters.get(13));
                                                                l14.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The timer runs 3000 ms with a 2000 ms interval. onTick has no work, and onFinish closes
        // the dialog 3 seconds after the view is built, even when the screen has gone to the
        // background and saved its state meanwhile.
        timer = new CountDownTimer(3000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so these window settings are applied again when the dialog returns
        // from the background.
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.0f); // Убрать затемнение
            dialog.getWindow().setWindowAnimations(R.style.DialogLetters);
            // Width follows the content while height fills the screen; together with zero dim and
            // a transparent background, only the letters themselves show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // Убираем задний фон
        }
    }

    @Override
    public void onClick(View view) {
        // Stopping the timer first keeps onFinish from dismissing again after this dismiss.
        if (timer != null) timer.cancel();
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Dismissal by any route, including the timer's own, cancels the countdown so no later
        // onFinish reaches a finished dialog.
        if (timer != null) timer.cancel();
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling by back press or an outside touch also stops the countdown before the
        // framework closes the dialog.
        if (timer != null) timer.cancel();
        super.onCancel(dialog);
    }
}
