/*
 * Language picker dialog with three options. The first stores "ru" under "LANG" in Hawk and
 * closes; the other two show a not-available toast and close without storing anything. setLocale
 * applies the stored language to the app's resources and announces the change through EventBus.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.hawk.Hawk;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Events.EventRestart;
import ru.calnelor.shapeupwords.R;

public class DialogChangeLanguage extends DialogFragment implements View.OnClickListener {

    public static DialogChangeLanguage newInstance() {
        DialogChangeLanguage fragment = new DialogChangeLanguage();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Overridden without calling super, so the empty bundle from newInstance is never kept.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_change_language, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogMenuSettings dialog = new DialogMenuSettings();
        LinearLayout rus = rootView.findViewById(R.id.layout1);
        LinearLayout eng = rootView.findViewById(R.id.layout2);
        LinearLayout es = rootView.findViewById(R.id.layout3);
        rus.setOnClickListener(view -> {
            // Only this option writes LANG, then the dialog closes.
            Hawk.put("LANG", "ru");
            dismiss();
        });
        eng.setOnClickListener(view -> {
            // Shown with the short duration; no preference changes.
            Toast.makeText(getContext(), getContext().getString(R.string.not_available), Toast.LENGTH_SHORT).show();

            dismiss();
        });
        es.setOnClickListener(view -> {
            Toast.makeText(getContext(), getContext().getString(R.string.not_available), Toast.LENGTH_SHORT).show();
            dismiss();
        });
        return rootView;
    }

    /**
     * Reads LANG with "ru" as the default, where + "" turns the stored value into a String. It
     * sets that as the resources' locale through updateConfiguration, then posts EventRestart for
     * subscribers to react to.
     */
    private void setLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(Hawk.get("LANG", "ru") +""));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        EventBus.getDefault().post(new EventRestart());
    }

    /**
     * Adds through a plain commit. If the manager's state is already saved, the
     * IllegalStateException is logged and nothing is shown.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    /**
     * Zoom animation, wrap-content size and a transparent window background make the layout's own
     * shape the visible dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(
                R.style.DialogAnimationZoom);
        if(dialog.getWindow() != null){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    /**
     * A view using this fragment as its click listener closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Both pass straight through to DialogFragment.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

}
