/*
 * Shows the start card for a level: its 1-based number, a pack picture and, for most levels, three
 * task conditions, each with a star or key. newInstance stores the task list, the level and the
 * picture index in the argument Bundle, and setArguments copies them into fields. onCreateView
 * reads those fields to fill the layout. Pressing the start button posts EventConfirm(true) on the
 * default EventBus and dismisses the dialog. onStart sets the zoom window animation, a
 * content-sized layout and a transparent background.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mpt.android.stv.Slice;
import com.mpt.android.stv.SpannableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Events.EventConfirm;
import ru.calnelor.shapeupwords.R;

public class DialogLevelStart extends DialogFragment implements View.OnClickListener {

    /**
     * tasks must be an ArrayList, since it is cast, and imageId must be non-null, since putInt
     * unboxes it; either mistake throws here.
     */
    public static DialogLevelStart newInstance(List<Task> tasks, Level level, Integer imageId) {
        final DialogLevelStart dialog = new DialogLevelStart();
        final Bundle args = new Bundle();
        args.putParcelableArrayList("tasks", (ArrayList<Task>) tasks);
        args.putParcelable("level", level);
        args.putInt("imageId", imageId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Filled from the Bundle by setArguments; onCreateView needs at least three entries unless the
     * conditions block is hidden.
     */
    List<Task> tasks = new ArrayList<>();
    Level level;
    Integer imageId;

    RoundedImageView picture;
    TextView number;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    SpannableTextView condition1;
    SpannableTextView condition2;
    SpannableTextView condition3;
    LinearLayout layout_conditions;
    TextView btnStart;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A commit after the host has saved its state throws IllegalStateException; it is only
        // logged, and the dialog does not appear.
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
        super.setArguments(args);
        if (args != null) {
            tasks = args.getParcelableArrayList("tasks");
            level = args.getParcelable("level");
            // getInt returns 0 when the key is absent, which getPicture maps to the first pack
            // picture.
            imageId = args.getInt("imageId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_level_start, null);

        // Must run before the view becomes the dialog content, because the title feature can't be
        // changed afterwards.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        star1 = view.findViewById(R.id.star1);
        star2 = view.findViewById(R.id.star2);
        star3 = view.findViewById(R.id.star3);
        layout_conditions = view.findViewById(R.id.layout_conditions);
        condition1 = view.findViewById(R.id.condition1);
        condition2 = view.findViewById(R.id.condition2);
        condition3 = view.findViewById(R.id.condition3);

        picture = view.findViewById(R.id.picture);
        number = view.findViewById(R.id.number);
        // Level ids start at 0, so id 0 is shown as "1".
        number.setText(String.valueOf(level.getId()+1));
        picture.setImageResource(getPicture(imageId));

        // Levels 0 and 1 of pack 0 show no conditions, so the task list is not read for them;
        // every other level reads tasks 0, 1 and 2.
        if (level.getPackId()==0 && (level.getId()==0||level.getId()==1)) {
            layout_conditions.setVisibility(View.GONE);
        } else {
            // "+" in a condition marks where the task's value is inserted in bold
            String condition = tasks.get(0).getCondition();
            // Only the first "+" splits the text, and any later one stays in the tail. The bold
            // middle uses the integer value if set, else the string value, else an empty string.
            // For example, the condition "Find + words" with integer value 5 becomes "Find ", a
            // bold "5", then " words".
            int id = condition.indexOf("+");
            // With no "+", the condition is shown as plain text without slices.
            if (id<0) condition1.setText(tasks.get(0).getCondition());
            else {
                condition1.addSlice(new Slice.Builder(condition.substring(0, id)).build());
                condition1.addSlice(new Slice.Builder(tasks.get(0).getIntegerValue()!=null ? tasks.get(0).getIntegerValue().toString() : tasks.get(0).getStringValue()!=null ? tasks.get(0).getStringValue() : "").style(Typeface.BOLD).build());
                condition1.addSlice(new Slice.Builder(condition.substring(id+1)).build());
                // display() renders the slices added just before it.
                condition1.display();
            }

            condition = tasks.get(1).getCondition();
            id = condition.indexOf("+");
            if (id<0) condition2.setText(tasks.get(1).getCondition());
            else {
                condition2.addSlice(new Slice.Builder(condition.substring(0, id)).build());
                condition2.addSlice(new Slice.Builder(tasks.get(1).getIntegerValue()!=null ? tasks.get(1).getIntegerValue().toString() : tasks.get(1).getStringValue()!=null ? tasks.get(1).getStringValue() : "").style(Typeface.BOLD).build());
                condition2.addSlice(new Slice.Builder(condition.substring(id+1)).build());
                condition2.display();
            }

            condition = tasks.get(2).getCondition();
            id = condition.indexOf("+");
            if (id<0) condition3.setText(tasks.get(2).getCondition());
            else {
                condition3.addSlice(new Slice.Builder(condition.substring(0, id)).build());
                condition3.addSlice(new Slice.Builder(tasks.get(2).getIntegerValue()!=null ? tasks.get(2).getIntegerValue().toString() : tasks.get(2).getStringValue()!=null ? tasks.get(2).getStringValue() : "").style(Typeface.BOLD).build());
                condition3.addSlice(new Slice.Builder(condition.substring(id+1)).build());
                condition3.display();
            }

            // A null isDone counts as not done and gives the empty star.
            star1.setImageResource(tasks.get(0).getIsDone()!=null && tasks.get(0).getIsDone() ? R.drawable.ic_star_full : R.drawable.ic_star_null);
            star2.setImageResource(tasks.get(1).getIsDone()!=null && tasks.get(1).getIsDone() ? R.drawable.ic_star_full : R.drawable.ic_star_null);

            // The third task can be a key task. A null isKey shows a star by the same rule as the
            // first two. True shows a filled or empty key depending on isDone, with a null isDone
            // giving the empty key. False sets no image, leaving star3 as the layout defines it.
            if (tasks.get(2).getIsKey() != null) {
                if (tasks.get(2).getIsKey()) {
                    if (tasks.get(2).getIsDone() != null) {
                        if (tasks.get(2).getIsDone())
                            star3.setImageResource(R.drawable.ic_key);
                        else star3.setImageResource(R.drawable.ic_key_null);
                    } else star3.setImageResource(R.drawable.ic_key_null);
                }
            } else {
                if (tasks.get(2).getIsDone() != null) {
                    if (tasks.get(2).getIsDone())
                        star3.setImageResource(R.drawable.ic_star_full);
                    else star3.setImageResource(R.drawable.ic_star_null);
                } else star3.setImageResource(R.drawable.ic_star_null);
            }
        }

        btnStart = view.findViewById(R.id.start);
        // The zoom animation is started and the dialog dismissed in the same call. The posted
        // event carries the confirmation to any subscriber of the default bus.
        btnStart.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));
            EventBus.getDefault().post(new EventConfirm(true));
            dismiss();
        });

        return view;
    }

    /**
     * Maps indexes 0 to 6 to the seven pack pictures; for example, 3 gives ic_level_pack4. Any
     * other value falls back to the first picture, and a null imageId throws when the switch
     * unboxes it.
     */
    private int getPicture(Integer imageId){
        switch (imageId){
            case 0: return R.drawable.ic_level_pack1;
            case 1: return R.drawable.ic_level_pack2;
            case 2: return R.drawable.ic_level_pack3;
            case 3: return R.drawable.ic_level_pack4;
            case 4: return R.drawable.ic_level_pack5;
            case 5: return R.drawable.ic_level_pack6;
            case 6: return R.drawable.ic_level_pack7;
            default: return R.drawable.ic_level_pack1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // requireNonNull throws NullPointerException if the dialog has no window, before any
        // layout change is made.
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);

        if (dialog.getWindow() != null) {
            // Both dimensions wrap the content, unlike DialogLetters, which fills the screen
            // height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // Убираем задний фон
        }
    }

    @Override
    public void onClick(View view) {
        // Closes without posting EventConfirm, unlike the start button.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
