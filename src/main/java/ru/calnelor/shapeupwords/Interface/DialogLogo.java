/*
 * Shows a borderless full-screen dialog with a logo and either a list of words or a queue of
 * messages that the user steps through by tapping. The factory methods pack messages, logo mood,
 * an optional action code, video, position and title into a Bundle, and setArguments reads them
 * into fields before any view exists. onCreateView builds one of two modes: a word list when words
 * was given, or a typewriter that shows the first message and plays the video once the message
 * picked by position is current. Taps, back press and outside touch call checkMessages, which
 * drops the head of the queue and shows the next message or dismisses. Every dismissal posts an
 * EventCloseDialogLogo carrying actionId.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Events.EventCloseDialogLogo;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Recycler.WordsAdapter;

public class DialogLogo extends DialogFragment {
    // recycler/ / / / / / / / / / / / / /
    ArrayList<String> words;
    //text/ / / / / / / / / / / /
    ArrayList<String> strings;
    /**
     * Heading text; when null, onCreateView falls back to the learning string resource.
     */
    String title;
    /**
     * Text of the message chosen by the position argument; whenever the current message equals it,
     * the video is revealed. Matching is by text, so an identical earlier message also reveals it.
     */
    String positionString;
    /**
     * Spinner shown from the moment the video is revealed until playback is prepared.
     */
    ProgressBar progressBar;
    ImageView logo;
    VideoView videoView;
    /**
     * Container for the video, made visible only when the current message matches positionString.
     */
    ViewGroup video;
    //codes/ / / / / / / / / / /
    private Integer actionId;
    //view/ / / / / / / / / /
    TypeWriter typeWriterView;
    //bools/ / / / / / / / / / / /
    private boolean isPositive;  // if bool "true" = Logo positive else Logo negative
    /**
     * Raw resource id of the video, turned into an android.resource URI in onCreateView; null
     * means no video at all.
     */
    Integer videoId;

    //Static methods
    public static DialogLogo newInstance(ArrayList<String> strings, boolean isPositive, Integer actionId) {
        // A null actionId leaves the key out of the Bundle, so the field stays null and the close
        // event carries null.
        DialogLogo dialogLogo = new DialogLogo();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("strings", strings);
        arguments.putBoolean("isPositive", isPositive);
        if (actionId != null) {
            arguments.putInt("actionId", actionId);
        }
        dialogLogo.setArguments(arguments);
        return dialogLogo;
    }

    /**
     * Adds an optional video id and a position index into strings naming the message that reveals
     * the video; each null argument leaves its key out.
     */
    public static DialogLogo newInstance(ArrayList<String> strings, boolean isPositive, Integer actionId, Integer videoId, Integer position) {
        DialogLogo dialogLogo = new DialogLogo();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("strings", strings);
        arguments.putBoolean("isPositive", isPositive);
        if (actionId != null) {
            arguments.putInt("actionId", actionId);
        }
        if (videoId != null) {
            arguments.putInt("videoId", videoId);
        }
        if (position != null) {
            arguments.putInt("position", position);
        }
        dialogLogo.setArguments(arguments);
        return dialogLogo;
    }

    /**
     * Same as the five-argument factory plus an optional title that replaces the default heading.
     */
    public static DialogLogo newInstance(ArrayList<String> strings, boolean isPositive, Integer actionId, Integer videoId, Integer position, String title) {
        DialogLogo dialogLogo = new DialogLogo();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("strings", strings);
        arguments.putBoolean("isPositive", isPositive);
        if (actionId != null) {
            arguments.putInt("actionId", actionId);
        }
        if (videoId != null) {
            arguments.putInt("videoId", videoId);
        }
        if (position != null) {
            arguments.putInt("position", position);
        }
        if (title != null) {
            arguments.putString("title", title);
        }
        dialogLogo.setArguments(arguments);
        return dialogLogo;
    }

    /**
     * List mode: no strings key is written, so strings stays null and the words list drives the
     * view instead.
     */
    public static DialogLogo newInstanceNotFoundWord(String title, boolean isPositive, ArrayList<String> words) {
        DialogLogo dialogLogo = new DialogLogo();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putBoolean("isPositive", isPositive);
        arguments.putStringArrayList("words", words);
        dialogLogo.setArguments(arguments);
        return dialogLogo;
    }

    /**
     * Fields are filled here as soon as a factory attaches the Bundle, so they are ready before
     * onCreateView runs.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Absent keys leave fields untouched: actionId, videoId and title stay null, and
        // getBoolean returns false for a missing isPositive.
        if (arguments != null) {
            strings = arguments.getStringArrayList("strings");
            isPositive = arguments.getBoolean("isPositive");
            if (arguments.containsKey("actionId")) {
                actionId = arguments.getInt("actionId");
            }
            if (arguments.containsKey("words")) {
                words = arguments.getStringArrayList("words");
            }
            if (arguments.containsKey("videoId")) {
                videoId = arguments.getInt("videoId");
            }
            if (arguments.containsKey("position")) {
                int position = arguments.getInt("position");
                // The index is resolved to its text right away, e.g. position 1 with strings
                // ["Hi", "Watch", "Bye"] stores "Watch"; an index outside the list stores an empty
                // string.
                if (position >= 0 && position < strings.size()) {
                    positionString = strings.get(position);
                } else {
                    positionString = "";
                }
            }
            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the dialog's window takes this root as its content.
        final View root = inflater.inflate(R.layout.dialog_logo, null);
        // The title feature has to be dropped before the dialog receives its content view, so it
        // is requested while the view is built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        typeWriterView = root.findViewById(com.tubitv.ui.R.id.text);
        progressBar = root.findViewById(R.id.progressBar);
        ViewGroup dialog = root.findViewById(R.id.dialog);
        logo = root.findViewById(R.id.image);
        if (isPositive) {
            logo.setImageResource(R.drawable.logo_positive);
        } else {
            logo.setImageResource(R.drawable.logo_negative);
            // The negative logo is drawn at 80 percent of its size in both directions.
            logo.setScaleX(0.8f);
            logo.setScaleY(0.8f);
        }
        TextViewStyle title = root.findViewById(com.tubitv.ui.R.id.title);
        if (this.title != null) {
            title.setText(this.title);
        } else {
            title.setText(getResources().getString(R.string.learning));
        }

        // List mode: the words replace the typewriter, and the early return skips the message
        // queue, click handlers and video setup below.
        if (words != null) {
            WordsAdapter wordsAdapter = new WordsAdapter(words);
            RecyclerView recyclerView = root.findViewById(R.id.words);
            recyclerView.setAdapter(wordsAdapter);
            // The adapter's finish callback and a tap on the frame both close the dialog directly,
            // without going through checkMessages.
            wordsAdapter.setFinishListener(v -> {
                dismiss();
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setVisibility(View.VISIBLE);
            wordsAdapter.notifyDataSetChanged();
            dialog.setOnClickListener(view -> dismiss());
            typeWriterView.setVisibility(View.GONE);
            return root;
        }

        video = root.findViewById(R.id.video);

        typeWriterView.setCharacterDelay(0);
        videoView = root.findViewById(R.id.videoView);

        // Index 0 of strings is always the message on screen; a null or empty list leaves the text
        // blank, and the first tap then dismisses.
        if (strings != null) {
            if (strings.size() > 0) {
                typeWriterView.setText("");
                typeWriterView.animateText(strings.get(0));
                if (videoId != null) {
                    // Only the first message is checked here. Later messages are checked in
                    // checkMessages as the queue advances.
                    if (strings.get(0).equals(positionString)) {
                        progressBar.setVisibility(View.VISIBLE);
                        video.setVisibility(View.VISIBLE);
                        // Once playback is prepared the spinner hides and the video starts; the
                        // completion listener starts it again, so it loops until the dialog
                        // closes.
                        MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
                            videoView.setOnCompletionListener(mediaPlayer -> mediaPlayer.start());
                            progressBar.setVisibility(View.INVISIBLE);
                            videoView.start();
                        };
                        videoView.setOnPreparedListener(onPreparedListener);
                    }
                }
            }
        }
        typeWriterView.startAnimation(AnimatorController.getAnimationTextIn(getContext()));
        typeWriterView.setVisibility(View.VISIBLE);
        // Taps on the frame and on the text both advance the queue.
        dialog.setOnClickListener(view -> checkMessages());
        typeWriterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMessages();
            }
        });
        // The URI is set after the prepared listener above, so a match on the first message
        // already has its listener attached when preparation begins.
        if (videoId != null) {
            Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + videoId);
            // Returning true marks any playback error as handled, so VideoView shows no error
            // alert and the dialog carries on with text only.
            MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> true;
            videoView.setOnErrorListener(errorListener);
            videoView.setVideoURI(videoUri);
        }
        return root;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // The add transaction is committed directly; a commit after the host has saved its state
        // throws IllegalStateException, which is logged, and the dialog is not shown.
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
        // A running text animation is stopped, and the same call still goes on to the next
        // message.
        if (typeWriterView.isAnimate()) {
            typeWriterView.stopAnimation();
        }
        if (strings != null) {
            if (strings.size() > 0) {
                // Removing the head advances the queue in place: with ["A", "B"], the first call
                // shows "B" and the second empties the list and dismisses.
                strings.remove(0);
                if (strings.size() > 0) {
                    typeWriterView.setText("");
                    // Same video check as in onCreateView, for a message that becomes current
                    // later.
                    if (strings.get(0).equals(positionString)) {
                        progressBar.setVisibility(View.VISIBLE);
                        video.setVisibility(View.VISIBLE);
                        MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
                            videoView.setOnCompletionListener(mediaPlayer -> mediaPlayer.start());
                            progressBar.setVisibility(View.INVISIBLE);
                            videoView.start();
                        };
                        videoView.setOnPreparedListener(onPreparedListener);
                    }
                    typeWriterView.animateText(strings.get(0));
                } else {
                    // Queue exhausted: the out animation starts, the text is hidden and the dialog
                    // closes.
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
        //Size dialog
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogMessage);
        if (dialog.getWindow() != null) {
            // A transparent background, full-screen size and zero dim leave only the layout's own
            // drawing visible, anchored to the bottom-start corner.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0;
            dialog.getWindow().setAttributes(params);
        }

        // The looping logo animation starts here, so it starts again each time the fragment is
        // restarted.
        logo.startAnimation(AnimatorController.getAnimationLoopLogo(getContext()));
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal path, the list mode and the end of the queue included, so
        // listeners learn which action finished; actionId is null when none was given.
        EventBus.getDefault().post(new EventCloseDialogLogo(actionId));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press or outside touch goes through checkMessages, the same as a tap.
        checkMessages();
    }
}
