/*
 * Shows the settings menu dialog. It has a flag for the language stored under LANG, a mute toggle
 * backed by IS_MUTE, and rows that open the language, input-type and confirm dialogs. onCreateView
 * reads both stored values to set the starting icons and wires every row. The mute row writes the
 * new state back to Hawk and tells PlayService to play or pause. setLocale applies the stored
 * language to the resources and posts EventRestart, and onStart only styles the dialog window.
 */
package ru.calnelor.shapeupwords.Interface;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Events.EventRestart;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Services.PlayService;

public class DialogMenuSettings extends DialogFragment implements
        View.OnClickListener {
    
    /**
     * Language code read once from Hawk in onCreateView, defaulting to ru, and used only to choose
     * the flag image.
     */
    String currentLocale;
    
    RoundedImageView rImage;
    
    ImageView volume;
    
    public static DialogMenuSettings newInstance() {
        DialogMenuSettings fragment = new DialogMenuSettings();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    // Аргументы не сохраняются
    @Override
    public void setArguments(@Nullable final Bundle args) {
    }
    
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.dialog_menu_settings, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        currentLocale = Hawk.get("LANG", "ru");
        
        LinearLayout layout_language = v.findViewById(R.id.layout_gift);
        LinearLayout layout_volume = v.findViewById(R.id.layout_promo);
        LinearLayout layout_input = v.findViewById(R.id.layout_input);
        LinearLayout remove_progress = v.findViewById(R.id.remove_progress);
        
        rImage = v.findViewById(R.id.settings_lang);
        volume = v.findViewById(R.id.volume);
    
        // Only en, ru and fr have a flag here; any other stored code leaves whatever image the
        // layout defines.
        switch (currentLocale) {
            case "en":
                rImage.setImageResource(R.drawable.ic_en);
                break;
        
            case "ru":
                rImage.setImageResource(R.drawable.ic_ru);
                break;
        
            case "fr":
                rImage.setImageResource(R.drawable.ic_fr);
                break;
        }
        
        // Each row opens its own dialog on the activity's fragment manager, under a fixed tag, and
        // leaves this menu open beneath it.
        layout_language.setOnClickListener(vView -> DialogChangeLanguage.newInstance()
                .show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "200"));
        
        layout_input.setOnClickListener(vView -> DialogChangeInputType.newInstance()
                .show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "210"));
        
        remove_progress.setOnClickListener(vView -> DialogConfirm.newInstance()
                .show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "1"));
        
        
        // This saved flag only sets the starting icon. The click handler below reads Hawk again,
        // so each tap flips the state actually stored rather than this snapshot.
        final boolean isMute = Hawk.get("IS_MUTE", false);
        
        if (isMute) {
            volume.setImageResource(R.drawable.ic_mute);
        } else {
            volume.setImageResource(R.drawable.ic_mute_off);
        }
        
        layout_volume.setOnClickListener(vView -> {
            
            if (Hawk.get("IS_MUTE", false)) {
                Hawk.put("IS_MUTE", false);
                volume.setImageResource(R.drawable.ic_mute_off);
                // Unmuting stores false, shows the sound-on icon and sends PlayService an intent
                // with the play extra. The muting branch below mirrors this with the pause extra.
                v.getContext().startService(new Intent(v.getContext(), PlayService.class).putExtra("play", true));
            } else {
                Hawk.put("IS_MUTE", true);
                volume.setImageResource(R.drawable.ic_mute);
                v.getContext().startService(new Intent(v.getContext(), PlayService.class).putExtra("pause", true));
            }
        });
        
        return v;
    }
    
    /**
     * Applies the language stored under LANG, defaulting to ru, to this fragment's resources
     * configuration. It then posts EventRestart on the default bus so that subscribers can react
     * to the new locale.
     */
    private void setLocale() {
        final Resources res = getResources();
        final Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(Hawk.get("LANG", "ru")));
        res.updateConfiguration(conf, res.getDisplayMetrics());
        EventBus.getDefault().post(new EventRestart());
    }
    
    @Override
    public void show(@NonNull final FragmentManager manager, @Nullable final String tag) {
        
        // Adds and commits itself. An IllegalStateException from committing after state was saved
        // is logged, and in that case the dialog is not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog.getWindow() != null) {
            // Wrap-content size and a transparent background, so only the layout's own drawable is
            // visible, with the zoom animation set just above.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }
    
    @Override
    public void onClick(final View v) {
        dismiss();
    }
    
    public void onClickDismiss() {
        dismiss();
    }
    
    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
