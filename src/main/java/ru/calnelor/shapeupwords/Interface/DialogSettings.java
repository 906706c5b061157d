/*
 * In-game settings dialog with three image buttons: one opens an exit confirmation, one toggles
 * sound and one restarts the current level. The mute state comes in through the bundle from
 * newInstance, is picked up in setArguments and decides the starting icon in onCreateView. Each
 * toggle updates the field, the icon, the stored IS_MUTE value and an EventMute post together, so
 * listeners and later launches see the same state.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Events.EventMute;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogSettings extends DialogFragment implements View.OnClickListener {

    ImageView menu;
    ImageView mute;
    ImageView restart;
    Boolean isMute;
    Boolean countButton;




    /**
     * isMute must not be null, because it is unboxed into the bundle as a primitive.
     */
    public static DialogSettings newInstance(Boolean isMute) {
        DialogSettings f = new DialogSettings();
        Bundle args = new Bundle();
        args.putBoolean("isMute", isMute);
        f.setArguments(args);
        return f;
    }

    /**
     * The bundle is kept by super, so a recreated dialog reads the mute state again. With no
     * bundle it stays null, and the check in onCreateView then throws.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            isMute = args.getBoolean("isMute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_settings, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        menu = view.findViewById(R.id.menu);
        mute = view.findViewById(R.id.mute);
        restart = view.findViewById(R.id.restart);

        // The exit confirmation is shown on the activity's fragment manager while this dialog
        // stays open underneath.
        menu.setOnClickListener(v -> {
            DialogConfirmExit dialogConfirmExit = DialogConfirmExit.newInstance();
            dialogConfirmExit.show(getActivity().getSupportFragmentManager(), " DialogConfirmExit");


        });

        if (isMute) {
            mute.setImageResource(R.drawable.ic_mute);
        } else {
            mute.setImageResource(R.drawable.ic_mute_off);
        }

        mute.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext(), 200L, 200L, 200L));
            // Each tap flips the state: muted becomes unmuted, the icon switches to ic_mute_off,
            // IS_MUTE is saved as false and EventMute(false) is posted.
            if (isMute) {
                isMute = false;
                mute.setImageResource(R.drawable.ic_mute_off);
                Hawk.put("IS_MUTE", false);
                EventBus.getDefault().post(new EventMute(isMute));
            } else {
                isMute = true;
                mute.setImageResource(R.drawable.ic_mute);
                Hawk.put("IS_MUTE", true);
                EventBus.getDefault().post(new EventMute(isMute));
            }

        });

        // The host activity must be a GameActivity3; the level restarts before the dialog closes.
        restart.setOnClickListener(v -> {
            //restart
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext(), 200L, 200L, 200L));
            ((GameActivity3) Objects.requireNonNull(getActivity())).restartLevel();
            countButton = false;
            dismiss();
        });


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The zoom animation is set on the window each time the dialog starts.
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog != null && dialog.getWindow() != null) {
            // Wrap-content size and a transparent window background let the layout's own shape
            // show without the default dialog frame.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
