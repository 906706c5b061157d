/*
 * Shows a bottom-anchored character dialog that types out a queue of messages one by one as the
 * user taps. The factory packs messages, a mood flag and an optional action code into a Bundle,
 * and setArguments reads them back into fields. onCreateView starts typing the first message, and
 * taps on the device label or the frame call checkMessages. That method first stops a running
 * animation, and on a later tap moves to the next message or dismisses. Each dismissal posts an
 * EventCloseDialogLogo with actionId.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Events.EventCloseDialogLogo;
import ru.calnelor.shapeupwords.R;

public class DialogLogoNPC extends DialogFragment {
    //text/ / / / / / / / / / / /
    ArrayList<String> strings;
    //view/ / / / / / / / / / /
    TypeWriter typeWriterView;
    /**
     * Portrait image; it gets a looping animation in onStart.
     */
    ImageView logo;
    //codes/ / / / / / / / / / / / / /
    private Integer actionId;
    //bools/ / / / / / / / / / /
    private boolean isPositive;

    //Static methods
    public static DialogLogoNPC newInstance(ArrayList<String> strings, boolean isPositive, Integer actionId) {
        // A null actionId leaves the key out, so the field stays null and the close event carries
        // null.
        DialogLogoNPC dialogLogoNPC = new DialogLogoNPC();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("strings", strings);
        arguments.putBoolean("isPositive", isPositive);
        if (actionId != null) {
            arguments.putInt("actionId", actionId);
        }
        dialogLogoNPC.setArguments(arguments);
        return dialogLogoNPC;
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Missing keys leave actionId null, and isPositive reads as false.
        if (arguments != null) {
            strings = arguments.getStringArrayList("strings");
            isPositive = arguments.getBoolean("isPositive");
            if (arguments.containsKey("actionId")) {
                actionId = arguments.getInt("actionId");
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // A commit after the host saved its state throws IllegalStateException; it is logged and
        // the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_logo_npc, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        typeWriterView = root.findViewById(com.tubitv.ui.R.id.text);
        logo = root.findViewById(R.id.image);
        TextView textView = root.findViewById(R.id.device);
        FrameLayout dialog = root.findViewById(R.id.dialog);
        // Uses a character delay of 30, where the main logo dialog passes 0.
        typeWriterView.setCharacterDelay(30);

        // Index 0 of strings is the message being typed; a null or empty list stays blank, and the
        // first tap dismisses.
        if (strings != null) {
            if (strings.size() > 0) {
                typeWriterView.setText("");
                typeWriterView.animateText(strings.get(0));
            }
        }
        typeWriterView.startAnimation(AnimatorController.getAnimationTextIn(getContext()));
        typeWriterView.setVisibility(View.VISIBLE);

        // Both moods use the same bear image.
        if (isPositive) {
            logo.setImageResource(R.drawable.bear);
        } else {
            logo.setImageResource(R.drawable.bear);
        }
        // Only the device label and the frame advance the queue; the typewriter view itself gets
        // no click handler here.
        textView.setOnClickListener(v -> checkMessages());
        dialog.setOnClickListener(v -> checkMessages());
        return root;
    }

    //mechanic text animation
    public void checkMessages() {
        // A tap during typing only stops the animation and returns, so moving to the next message
        // takes another tap.
        if (typeWriterView.isAnimate()) {
            typeWriterView.stopAnimation();
            return;
        }
        if (strings != null) {
            if (strings.size() > 0) {
                // Drops the message just read: with ["A", "B"], a tap after A is done starts
                // typing B, and a tap after B empties the list and dismisses.
                strings.remove(0);
                if (strings.size() > 0) {
                    typeWriterView.setText("");
                    typeWriterView.animateText(strings.get(0));
                } else {
                    // Queue exhausted: plays the out animation, hides the text and closes.
                    typeWriterView.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
                    typeWriterView.setVisibility(View.INVISIBLE);
                    dismiss();
                }
            } else {
                typeWriterView.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
                typeWriterView.setVisibility(View.INVISIBLE);
                dismiss();
            }
        } else {
            typeWriterView.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
            typeWriterView.setVisibility(View.INVISIBLE);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogMessageNPC);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            // Full width but only as tall as its content, pinned to the bottom-start edge on a
            // transparent background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Starts the logo loop again every time the fragment starts.
        logo.startAnimation(AnimatorController.getAnimationLoopLogo(getContext()));
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the close with the action code, which is null when none was passed.
        EventBus.getDefault().post(new EventCloseDialogLogo(actionId));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press and outside touch follow the same path as a tap.
        checkMessages();
    }
}
