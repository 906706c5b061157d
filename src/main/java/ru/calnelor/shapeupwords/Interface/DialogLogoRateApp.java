/*
 * Shows a bottom-anchored dialog asking the user to rate the app, with a message, a logo and two
 * buttons. The factory packs messages, mood and an optional action code into a Bundle that
 * setArguments reads back into fields. Tapping either button, the text or the logo opens the app's
 * store page and closes the dialog, while a tap on the frame calls checkMessages instead. onStart
 * closes the dialog at once when the stored RATED flag is true. Every dismissal posts an
 * EventCloseDialogLogo with actionId.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Events.EventCloseDialogLogo;
import ru.calnelor.shapeupwords.R;

public class DialogLogoRateApp extends DialogFragment {
    //text/ / / / / / / / / / /
    ArrayList<String> strings;
    //code/ / / / / / / / / / / / /
    private Integer actionId;
    //bools/ / / / / / / / / / /
    private boolean isPositive; // if true show logo positive else show logo negative
    //view/ / / / / / / / / /
    ImageView logo;
    /**
     * Row holding both buttons, made visible together with the text.
     */
    LinearLayout buttons;
    TextView text;
    TextView button1, button2;

    //Static methods
    public static DialogLogoRateApp newInstance(ArrayList<String> strings, boolean isPositive, Integer actionId) {
        // A null actionId leaves the key out, so the close event carries null.
        DialogLogoRateApp dialogLogoRateApp = new DialogLogoRateApp();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("strings", strings);
        arguments.putBoolean("isPositive", isPositive);
        if (actionId != null) {
            arguments.putInt("actionId", actionId);
        }
        dialogLogoRateApp.setArguments(arguments);
        return dialogLogoRateApp;
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Absent keys leave actionId null, and isPositive reads as false.
        if (arguments != null) {
            strings = arguments.getStringArrayList("strings");
            isPositive = arguments.getBoolean("isPositive");
            if (arguments.containsKey("actionId")) {
                actionId = arguments.getInt("actionId");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_logo_rate_app, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = root.findViewById(com.tubitv.ui.R.id.text);
        logo = root.findViewById(R.id.image);
        button1 = root.findViewById(R.id.button1);
        button2 = root.findViewById(R.id.button2);
        buttons = root.findViewById(R.id.l1);
        logo = root.findViewById(R.id.image);
        FrameLayout dialog = root.findViewById(R.id.dialog);

        if (strings != null) {
            if (strings.size() > 0) {
                // Index 0 of strings is the message shown, set at once rather than typed; a null
                // or empty list leaves the text blank.
                text.setText(strings.get(0));
            }
        }
        text.startAnimation(AnimatorController.getAnimationTextIn(getContext()));
        text.setVisibility(View.VISIBLE);
        buttons.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
        buttons.setVisibility(View.VISIBLE);

        if (isPositive) {
            logo.setImageResource(R.drawable.logo_positive);
        } else {
            logo.setImageResource(R.drawable.logo_negative);
        }
        // Only the frame steps through messages; every other tappable view leads to the store.
        dialog.setOnClickListener(v -> checkMessages());
        button1.setOnClickListener(v -> openPlayStore());
        button2.setOnClickListener(v -> openPlayStore());
        text.setOnClickListener(v -> openPlayStore());
        logo.setOnClickListener(v -> openPlayStore());
        return root;
    }

    //open PlayStore to rate
    private void openPlayStore() {
        // Tries the store app's market scheme first; when no activity can handle it,
        // ActivityNotFoundException switches to the store's web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.calnelor.shapeupwords")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.calnelor.shapeupwords")));
        }
        // Closes after either attempt, which also posts the close event.
        dismiss();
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

    //mechanic text animation
    public void checkMessages() {
        // With messages left, a call removes the shown one and displays the next if there is one;
        // the dialog closes only when a call finds the list null or already empty. With ["A",
        // "B"], the first tap shows B, the second empties the list and leaves B on screen, and the
        // third dismisses.
        if (strings != null) {
            if (strings.size() > 0) {
                strings.remove(0);
                if (strings.size() > 0) {
                    text.setText(strings.get(0));
                }
            } else {
                text.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
                text.setVisibility(View.INVISIBLE);
                dismiss();
            }
        } else {
            text.startAnimation(AnimatorController.getAnimationTextOut(getContext()));
            text.setVisibility(View.INVISIBLE);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogMessage);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            // Full width, content height, pinned to the bottom-start edge on a transparent
            // background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Starts the logo loop again each time the fragment starts.
        logo.startAnimation(AnimatorController.getAnimationLoopLogo(getContext()));

        //if already rated on Google Play dismiss dialog
        boolean rated = Hawk.get("RATED", false);
        // The flag is read from Hawk storage with false as the default, so a missing flag keeps
        // the dialog open; the check runs after the window setup, on every start.
        if (rated) {
            dismiss();
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, including the early one for an already rated app and the one
        // after opening the store.
        EventBus.getDefault().post(new EventCloseDialogLogo(actionId));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press and outside touch step through messages like a frame tap.
        checkMessages();
    }
}
