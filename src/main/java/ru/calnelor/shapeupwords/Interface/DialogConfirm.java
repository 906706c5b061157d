/*
 * Asks a yes/no question in a title-less, zoom-animated dialog and reports only a yes: that button
 * posts an EventConfirm(true) on the default EventBus before closing, while no just closes it. The
 * dialog is shown through a plain fragment commit whose IllegalStateException is logged instead of
 * thrown, and it keeps no arguments.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Events.EventConfirm;
import ru.calnelor.shapeupwords.R;

public class DialogConfirm extends DialogFragment implements View.OnClickListener {

    public static DialogConfirm newInstance() {
        DialogConfirm frag = new DialogConfirm();
        Bundle args = new Bundle();
        // The empty bundle goes to the overridden setArguments below, which drops it.
        frag.setArguments(args);
        return frag;
    }

    /**
     * Ignores the bundle and does not call super, so no arguments are stored on this fragment.
     */
    @Override
    public void setArguments(Bundle args) {
    }

    @Override
    public void show(@NonNull FragmentManager fm, @Nullable String tag) {
        // A commit after the host's state is saved throws IllegalStateException; it is logged and
        // the dialog is not shown.
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        }catch (IllegalStateException illegalStateException) {
            Log.d("ABSDIALOGFRAG", "Exception", illegalStateException);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_confirm, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView yes = v.findViewById(R.id.yes);
        TextView no = v.findViewById(R.id.no);

        // Pressing no posts nothing, so subscribers hear only of confirmations; a close without an
        // event means the user declined or dismissed the dialog.
        no.setOnClickListener(view -> dismiss());
        yes.setOnClickListener(view -> {
            // Posted before dismiss, so the answer is sent even though the dialog closes right
            // after.
            EventBus.getDefault().post(new EventConfirm(true));
            dismiss();
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();

        Objects.requireNonNull(d.getWindow()).setWindowAnimations(
                R.style.DialogAnimationZoom);

        // Sized to its content with a transparent background, so only the layout's own shapes
        // show.
        if (d.getWindow() != null) {
            d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
