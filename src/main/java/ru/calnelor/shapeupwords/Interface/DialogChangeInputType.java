/*
 * Lets the player choose between two ways of moving letters, shown side by side as looping
 * demonstration videos. The choice is kept in Hawk under "INPUT_TYPE" as 1 or 2; it is read once
 * to highlight the current option and rewritten whenever an option is tapped. Dismissal, from the
 * close button or otherwise, is passed on to an optional listener set by the caller.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.hawk.Hawk;

import java.util.Objects;

import ru.calnelor.shapeupwords.R;

// Dialog window with the demonstration how we can choose and place the letters
// method of moving the letter to the field
public class DialogChangeInputType extends DialogFragment implements View.OnClickListener {
    private VideoView drag;
    private VideoView tap;
    private DialogInterface.OnDismissListener listener;

    public static DialogChangeInputType newInstance() {
        DialogChangeInputType fragment = new DialogChangeInputType();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Neither stores nor reads the bundle, since super is not called, so newInstance's empty
     * bundle is dropped.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_change_input, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        drag = rootView.findViewById(R.id.videoViewDrag);
        tap = rootView.findViewById(R.id.videoViewTap);
        // VideoView draws on a SurfaceView that sits behind the window by default. Placing both on
        // top keeps the videos visible over the dialog's background.
        drag.setZOrderOnTop(true);
        tap.setZOrderOnTop(true);

        drag.setVideoURI(Uri.parse("android.resource://" + this.getActivity().getPackageName() + "/" + R.raw.drag));
        tap.setVideoURI(Uri.parse("android.resource://" + this.getActivity().getPackageName() + "/" + R.raw.tap));

        // Playback starts only once the video is prepared, and the completion listener restarts
        // the same MediaPlayer, so each video loops until the view is gone.
        drag.setOnPreparedListener(mp -> {
            drag.start();
            drag.setOnCompletionListener(MediaPlayer::start);
        });

        tap.setOnPreparedListener(mp -> {
            tap.start();
            tap.setOnCompletionListener(MediaPlayer::start);
        });

        rootView.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        LinearLayout type1 = rootView.findViewById(R.id.type_1);
        LinearLayout type2 = rootView.findViewById(R.id.type_2);
        // A missing key counts as 1. Any stored value other than 1 highlights type2, and the
        // unhighlighted option keeps its layout background.
        if(Hawk.get("INPUT_TYPE", 1) == 1){
            type1.setBackgroundResource(R.drawable.background_orange_radius_small);
        }
        else{
            type2.setBackgroundResource(R.drawable.background_orange_radius_small);
        }
        // Each tap saves its type and swaps the colours, so after any tap one option is orange and
        // the other grey.
        type1.setOnClickListener(v -> {
            Hawk.put("INPUT_TYPE",1);
            type1.setBackgroundResource(R.drawable.background_orange_radius_small);
            type2.setBackgroundResource(R.drawable.background_grey_radius_small);
        });
        type2.setOnClickListener(v -> {
            Hawk.put("INPUT_TYPE",2);
            type2.setBackgroundResource(R.drawable.background_orange_radius_small);
            type1.setBackgroundResource(R.drawable.background_grey_radius_small);
        });

        return rootView;
    }

    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window settings are applied only when the dialog has a window.
        if (dialog.getWindow() != null) {
            Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A view using this fragment as its click listener closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * The caller's listener, if one is set, runs after the fragment's own dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener!=null)listener.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }
}
