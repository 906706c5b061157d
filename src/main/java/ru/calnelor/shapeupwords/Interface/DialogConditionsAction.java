/*
 * Shows a title-less dialog listing three task conditions, each with a progress status and a star
 * or key icon, and once it closes may ask the game screen to show a tutorial message. newInstance
 * packs the tasks and the level into the arguments, and setArguments copies both into fields.
 * onCreateView builds the texts, status labels and icons from the first three tasks, and onStart
 * applies a zoom window animation. The level field is read only in onDismiss, which also needs the
 * host activity to be a GameActivity3.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mpt.android.stv.Slice;
import com.mpt.android.stv.SpannableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogConditionsAction extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the arguments; onCreateView reads indexes 0 to 2, so the list needs at least
     * three tasks.
     */
    List<Task> tasks = new ArrayList<>();

    /**
     * Read only in onDismiss, where its pack id and level id decide whether the tutorial hint is
     * shown.
     */
    Level level;

    public static DialogConditionsAction newInstance(List<Task> tasks, Level level) {
        DialogConditionsAction frag = new DialogConditionsAction();
        // A bundle is always created here; a null task list is stored as null and then replaces
        // the default list in setArguments.
        Bundle args = new Bundle();
        // The cast requires the caller's list to be an ArrayList; any other List implementation
        // throws ClassCastException.
        args.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) tasks);
        args.putParcelable("level", level);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void setArguments(Bundle args) {
        // Copies both values out at once, so the fields are ready before onCreateView runs.
        super.setArguments(args);
        if(args!=null) {
            tasks = args.getParcelableArrayList("tasks");
            level = args.getParcelable("level");
        }
    }

    ImageView star1, star2, star3;

    SpannableTextView condition1, condition2, condition3;

    /**
     * Each condition has a status label and a value label; which of them are visible depends on
     * the task's statusInValue.
     */
    TextView condition1_status, condition2_status, condition3_status, condition1_status_value, condition2_status_value, condition3_status_value;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_conditions_action, null);
        // Requested before the view is set as the dialog content, since window features cannot be
        // requested afterwards.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        star1 = v.findViewById(R.id.star1);
        star2 = v.findViewById(R.id.star2);
        star3 = v.findViewById(R.id.star3);

        condition1 = v.findViewById(R.id.condition1);
        condition2 = v.findViewById(R.id.condition2);
        condition3 = v.findViewById(R.id.condition3);

        condition1_status = v.findViewById(R.id.condition1_status);
        condition2_status = v.findViewById(R.id.condition2_status);
        condition3_status = v.findViewById(R.id.condition3_status);
        condition1_status_value = v.findViewById(R.id.condition1_status_value);
        condition2_status_value = v.findViewById(R.id.condition2_status_value);
        condition3_status_value = v.findViewById(R.id.condition3_status_value);

        // Split at the first '+': the text before and after it stays plain, and the task's integer
        // value, else its string value, else an empty string, goes between them in bold. A
        // condition without '+' is shown as plain text.
        String cond = tasks.get(0).getCondition();
        int idx = cond.indexOf("+");
        if(idx<0){
            condition1.setText(tasks.get(0).getCondition());
        } else {
            condition1.addSlice(new Slice.Builder(cond.substring(0, idx)).build());
            String strVal = "";
            if(tasks.get(0).getIntegerValue()!=null){
                strVal = tasks.get(0).getIntegerValue().toString();
            } else if(tasks.get(0).getStringValue()!=null){
                strVal = tasks.get(0).getStringValue();
            }
            condition1.addSlice(new Slice.Builder(strVal)
                    .style(Typeface.BOLD)
                    .build());
            condition1.addSlice(new Slice.Builder(cond.substring(idx+1)).build());
            condition1.display();
        }
        // A null or -1 statusInValue hides both status views. Codes 1 and 2 show the used or left
        // label with the value beside it, -3 and 3 show the fail or done label without a value.
        // Any other code keeps the label visible but leaves its text and the value's visibility as
        // the layout has them.
        if(tasks.get(0).getStatusInValue()!=null && tasks.get(0).getStatusInValue()!=-1) {
            condition1_status.setVisibility(View.VISIBLE);
            switch (tasks.get(0).getStatusInValue()){
                case 1: condition1_status.setText(getString(R.string.used)); condition1_status_value.setVisibility(View.VISIBLE); break;
                case 2: condition1_status.setText(getString(R.string.left)); condition1_status_value.setVisibility(View.VISIBLE); break;
                case -3: condition1_status.setText(getString(R.string.fail)); condition1_status_value.setVisibility(View.GONE); break;
                case 3: condition1_status.setText(getString(R.string.done_condition)); condition1_status_value.setVisibility(View.GONE); break;
                default: break;
            }
            // The value text is set whenever ifStatus is non-null, even if the value view was
            // hidden above; with code 1 and ifStatus 4 the row reads the used label followed by 4.
            if(tasks.get(0).getIfStatus()!=null) condition1_status_value.setText(tasks.get(0).getIfStatus().toString());
        } else {
            condition1_status_value.setVisibility(View.GONE);
            condition1_status.setVisibility(View.GONE);
        }

        // The second and third tasks repeat the same text and status steps with their own views.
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
        if(tasks.get(1).getStatusInValue()!=null && tasks.get(1).getStatusInValue()!=-1) {
            condition2_status.setVisibility(View.VISIBLE);
            switch (tasks.get(1).getStatusInValue()){
                case 1: condition2_status.setText(getString(R.string.used)); condition2_status_value.setVisibility(View.VISIBLE); break;
                case 2: condition2_status.setText(getString(R.string.left)); condition2_status_value.setVisibility(View.VISIBLE); break;
                case -3: condition2_status.setText(getString(R.string.fail)); condition2_status_value.setVisibility(View.GONE); break;
                case 3: condition2_status.setText(getString(R.string.done_condition)); condition2_status_value.setVisibility(View.GONE); break;
                default: break;
            }
            if(tasks.get(1).getIfStatus()!=null) condition2_status_value.setText(tasks.get(1).getIfStatus().toString());
        } else {
            condition2_status_value.setVisibility(View.GONE);
            condition2_status.setVisibility(View.GONE);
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

        if(tasks.get(2).getStatusInValue()!=null && tasks.get(2).getStatusInValue()!=-1) {
            condition3_status.setVisibility(View.VISIBLE);
            switch (tasks.get(2).getStatusInValue()){
                case 1: condition3_status.setText(getString(R.string.used)); condition3_status_value.setVisibility(View.VISIBLE); break;
                case 2: condition3_status.setText(getString(R.string.left)); condition3_status_value.setVisibility(View.VISIBLE); break;
                case -3: condition3_status.setText(getString(R.string.fail)); condition3_status_value.setVisibility(View.GONE); break;
                case 3: condition3_status.setText(getString(R.string.done_condition)); condition3_status_value.setVisibility(View.GONE); break;
                default: break;
            }
            if(tasks.get(2).getIfStatus()!=null) condition3_status_value.setText(tasks.get(2).getIfStatus().toString());
        } else {
            condition3_status_value.setVisibility(View.GONE);
            condition3_status.setVisibility(View.GONE);
        }

        // A star is full only when isDone is non-null and true; a null isDone counts as not done.
        star1.setImageResource((tasks.get(0).getIsDone()!=null && tasks.get(0).getIsDone())?R.drawable.ic_star_full:R.drawable.ic_star_null);
        star2.setImageResource((tasks.get(1).getIsDone()!=null && tasks.get(1).getIsDone())?R.drawable.ic_star_full:R.drawable.ic_star_null);
        // A true isKey shows a key icon that is filled only when isDone is true, and a null isKey
        // falls back to the star rule. A false isKey sets no image, so the layout's image stays.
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

        // Uses the zoom animation style; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(d.getWindow()).setWindowAnimations(
                R.style.DialogAnimationZoom);

        if (d.getWindow() != null) {
            // No gravity is set, so unlike DialogConditions the window keeps the dialog's default
            // placement.
            d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog for any click routed to this listener.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after each dismissal, including one caused by cancelling. The hint appears only for
        // level id 2 of pack 0 while the activity's countWord is 0 and its lettersOnPlace is null
        // or empty. The host must be a GameActivity3, or the cast throws.
        super.onDismiss(dialog);
        // tutorial hint on the first pack's level 2 while nothing has been placed yet
        if(level.getPackId()==0 && level.getId()==2 && ((GameActivity3) Objects.requireNonNull(getActivity())).countWord == 0 && (((GameActivity3) Objects.requireNonNull(getActivity())).lettersOnPlace==null || ((GameActivity3) Objects.requireNonNull(getActivity())).lettersOnPlace.size()==0)){
            ((GameActivity3) Objects.requireNonNull(getActivity())).showMessage(new ArrayList<String>() {{add(getString(R.string.s83));}}, true, 7, R.raw.farm3, 0);
        }
    }

}
