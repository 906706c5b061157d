/*
 * Shows a title-less pop-up at the top of the screen with three task conditions and a star or key
 * icon beside each, then closes it four seconds after it starts. newInstance packs the task list
 * into the argument bundle, and setArguments copies it back into the tasks field. onCreateView
 * turns the first three tasks into text and icons, and onStart styles the window and schedules the
 * dismissal. A '+' in a condition string marks where the task's value is inserted in bold. A
 * second path, hide, shrinks and fades the window before dismissing.
 */
package ru.calnelor.shapeupwords.Interface;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mpt.android.stv.Slice;
import com.mpt.android.stv.SpannableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.R;

public class DialogConditions extends DialogFragment {

    /**
     * Replaced by the list from the argument bundle in setArguments; onCreateView reads indexes 0
     * to 2, so the list must hold at least three tasks by then.
     */
    List<Task> tasks = new ArrayList<>();

    public static DialogConditions newInstance(List<Task> tasks) {
        DialogConditions frag = new DialogConditions();
        // With a null list no bundle is set at all, so tasks keeps its empty default list.
        Bundle args = null;
        if(tasks!=null) {
            args = new Bundle();
            // The cast requires the caller's list to be an ArrayList; any other List
            // implementation throws ClassCastException here.
            args.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) tasks);
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void setArguments(Bundle args) {
        // Stores the bundle on the fragment as usual and also copies the tasks out at once, so the
        // field is filled before any view is created.
        super.setArguments(args);
        if(args!=null) {
            tasks = args.getParcelableArrayList("tasks");
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Adds the fragment with a plain commit; a commit after the host's state is saved throws
        // IllegalStateException, which is logged, and the dialog is then not shown.
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        }catch (IllegalStateException illegalStateException) {
            Log.d("ABSDIALOGFRAG", "Exception", illegalStateException);
        }
    }

    ImageView star1, star2, star3;

    SpannableTextView condition1, condition2, condition3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_conditions, null);
        // Called before the inflated view becomes the dialog's content, because a window feature
        // can only be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        star1 = v.findViewById(R.id.star1);
        star2 = v.findViewById(R.id.star2);
        star3 = v.findViewById(R.id.star3);

        condition1 = v.findViewById(R.id.condition1);
        condition2 = v.findViewById(R.id.condition2);
        condition3 = v.findViewById(R.id.condition3);

        // Split at the first '+': for 'Collect + words' with integer value 5 the view gets
        // 'Collect ' plain, '5' bold and ' words' plain. Any later '+' stays in the tail text;
        // without a '+' the whole condition is plain text.
        String cond = tasks.get(0).getCondition();
        int idx = cond.indexOf("+");
        if(idx<0){
            condition1.setText(tasks.get(0).getCondition());
        } else {
            condition1.addSlice(new Slice.Builder(cond.substring(0, idx)).build());
            String strVal = "";
            // The integer value wins over the string value; if both are null the bold slice is an
            // empty string.
            if(tasks.get(0).getIntegerValue()!=null){
                strVal = tasks.get(0).getIntegerValue().toString();
            } else if(tasks.get(0).getStringValue()!=null){
                strVal = tasks.get(0).getStringValue();
            }
            condition1.addSlice(new Slice.Builder(strVal)
                    .style(Typeface.BOLD)
                    .build());
            condition1.addSlice(new Slice.Builder(cond.substring(idx+1)).build());
            // The added slices are rendered into the view only by this display call.
            condition1.display();
        }

        // The second and third tasks repeat the same steps with their own views.
        cond = tasks.get(1).getCondition();
        idx = cond.indexOf("+");
        if(idx<0){
            condition2.setText(tasks.get(1).getCondition());
        } else {
            condition2.addSlice(new Slice.Builder(cond.substring(0, idx)).build());
            String strVal = "";
            if(tasks.get(1).getIntegerValue()!=null){
                strVal = tasks.get(1).getIntegerValue().toString();
            } else if(tasks.get(1).getStringValue()!=null){
                strVal = tasks.get(1).getStringValue();
            }
            condition2.addSlice(new Slice.Builder(strVal)
                    .style(Typeface.BOLD)
                    .build());
            condition2.addSlice(new Slice.Builder(cond.substring(idx+1)).build());
            condition2.display();
        }

        cond = tasks.get(2).getCondition();
        idx = cond.indexOf("+");
        if(idx<0){
            condition3.setText(tasks.get(2).getCondition());
        } else {
            condition3.addSlice(new Slice.Builder(cond.substring(0, idx)).build());
            String strVal = "";
            if(tasks.get(2).getIntegerValue()!=null){
                strVal = tasks.get(2).getIntegerValue().toString();
            } else if(tasks.get(2).getStringValue()!=null){
                strVal = tasks.get(2).getStringValue();
            }
            condition3.addSlice(new Slice.Builder(strVal)
                    .style(Typeface.BOLD)
                    .build());
            condition3.addSlice(new Slice.Builder(cond.substring(idx + 1)).build());
            condition3.display();
        }

        // A star is full only when isDone is non-null and true; a null isDone counts as not done.
        star1.setImageResource((tasks.get(0).getIsDone()!=null && tasks.get(0).getIsDone())?R.drawable.ic_star_full:R.drawable.ic_star_null);
        star2.setImageResource((tasks.get(1).getIsDone()!=null && tasks.get(1).getIsDone())?R.drawable.ic_star_full:R.drawable.ic_star_null);
        // The third slot shows a key icon when isKey is true and a star when isKey is null; when
        // isKey is false no branch sets an image, so the view keeps the image from the layout.
        if(tasks.get(2).getIsKey()!=null) {
            if(tasks.get(2).getIsKey()) {
                if(tasks.get(2).getIsDone()!=null){
                    if(tasks.get(2).getIsDone()){
                        star3.setImageResource(R.drawable.ic_key);
                    } else {
                        star3.setImageResource(R.drawable.ic_key_null);
                    }
                } else {
                    star3.setImageResource(R.drawable.ic_key_null);
                }
            }
        } else {
            if(tasks.get(2).getIsDone()!=null){
                if(tasks.get(2).getIsDone()){
                    star3.setImageResource(R.drawable.ic_star_full);
                } else {
                    star3.setImageResource(R.drawable.ic_star_null);
                }
            } else {
                star3.setImageResource(R.drawable.ic_star_null);
            }
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();

        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(d.getWindow()).setWindowAnimations(
                R.style.DialogAnimation);

        if (d.getWindow() != null) {
            d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Pins the dialog to the top of the screen; the transparent background lets only the
            // inflated layout show.
            d.getWindow().setGravity(Gravity.TOP);
            d.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // closes the dialog automatically after a few seconds
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // A new single-thread executor is created on every onStart, so each restart schedules
        // another dismiss four seconds later; the Runnable runs on that executor's thread, not the
        // main thread.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 4, TimeUnit.SECONDS);
    }


    private void hide() {
        // Animates the decor view, the root of the whole dialog window, so frame and content
        // shrink together.
        final View view = Objects.requireNonNull(getDialog().getWindow()).getDecorView();
        Animation hide_anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_hide);
        // X scale, Y scale and alpha all run from 1 to 0 together, so the dialog shrinks toward
        // its centre while fading out.
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        scaleDownX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismisses only when the animation ends; onAnimationCancel does nothing, so a
                // cancelled animation leaves the dialog open.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 2000 ms, so the dialog is dismissed two seconds after hide starts the animation.
        scaleDownX.setDuration(2000);
        scaleDownX.start();
    }

}
