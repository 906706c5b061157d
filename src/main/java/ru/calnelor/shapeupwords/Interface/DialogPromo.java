/*
 * Lets the user redeem a promo code against the Firebase Realtime Database and credits the stored
 * user with coins and keys. The typed code is forced to upper case, and a code already marked in
 * Hawk is skipped without any lookup. Otherwise a value listener on promo/<code> reads the node.
 * When the node exists, its coins and keys are added to the User kept in Hawk, the prize panel
 * replaces the input panel, an analytics event is logged and the code is marked as used. onDismiss
 * detaches the listener and posts EventRefreshCoins.
 */
package ru.calnelor.shapeupwords.Interface;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Admin.AdminActivity;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventRefreshCoins;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Services.Sound;

public class DialogPromo extends DialogFragment {
    
    EditText promo;
    TextView activate, coins_promo, keys_promo, get;
    LinearLayout layout_promo, layout_prise, layout_coins, layout_keys;
    
    ProgressBar progressBar;
    
    /**
     * Prize counts from the latest database answer; either is 0 when the node lacks that field.
     */
    Integer coins, keys;
    
    FirebaseAnalytics mFirebaseAnalytics;
    
    SoundPool soundPool;
    private AssetManager mAssetManager;
    /**
     * Sample ids returned by loadSound in onStart, or -1 when the asset could not be opened.
     */
    int avacii, good;
    
    /**
     * Held together with reference so that onDismiss can detach the listener; until then it stays
     * attached.
     */
    ValueEventListener listener;
    
    DatabaseReference reference;

    /**
     * Unlike the menu dialogs, this one sets no arguments bundle.
     */
    public static DialogPromo newInstance() {
        
        return new DialogPromo();
    }
    
    @Override
    public void show(@NonNull final FragmentManager manager, @Nullable final String tag) {
        
        try {
            
            // Adds and commits itself. An IllegalStateException from committing after state was
            // saved is only logged, and the dialog is then not shown.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
            
        } catch (final IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
    
    /**
     * Opens an asset by file name and loads it into soundPool with priority 1, returning the
     * sample id. An IOException is printed and returns -1. soundPool and mAssetManager must
     * already be set, as onStart does before calling this.
     */
    private int loadSound(final String fileName) {
        AssetFileDescriptor afd;
        
        try {
            
            afd = mAssetManager.openFd(fileName);
            
        } catch (final IOException e) {
            e.printStackTrace();
            return -1;
        }
        
        return soundPool.load(afd, 1);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    private void createNewSoundPool() {
        
        // Game usage with sonification content, and at most three sounds can play at once in this
        // pool.
        final AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(attributes)
                .build();
    }
    
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        // Used before Lollipop: five streams on the music stream, with quality 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }
    
    /**
     * Plays at full volume on both channels, priority 1, no loop and normal rate. A null or
     * non-positive id, a missing pool or a set IS_MUTE flag each make it return without playing.
     */
    private void playSound(final Integer sound) {
        if (sound != null) {
            if (soundPool != null && sound > 0) {
                
                if (Hawk.get("IS_MUTE", false)) return;
                soundPool.play(sound, 1, 1, 1, 0, 1);
            }
        }
    }
    
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_promocode, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        promo = v.findViewById(R.id.promo);
        activate = v.findViewById(R.id.activate);
        progressBar = v.findViewById(R.id.progressBar);
        layout_promo = v.findViewById(R.id.layout_promo);
        layout_prise = v.findViewById(R.id.layout_prise);
        coins_promo = v.findViewById(R.id.coins_promo);
        keys_promo = v.findViewById(R.id.keys_promo);
        layout_coins = v.findViewById(R.id.layout_coins);
        layout_keys = v.findViewById(R.id.layout_keys);
        get = v.findViewById(R.id.get);
    
        // AllCaps turns typed and pasted letters into upper case as they enter the field.
        promo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    
    
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()).getApplicationContext());
    
        activate.setOnClickListener(view -> {
    
            // Any non-empty text is submitted; an empty field falls through to the toast branch at
            // the end.
            if (promo.getText().toString().length() >= 1) {
        
                // Upper-casing again keeps the database child name and the Hawk key identical for
                // the same code.
                final String promoCode = promo.getText().toString().toUpperCase();
        
                // This fixed code opens AdminActivity instead of doing a database lookup, then
                // closes the dialog.
                if (promoCode.equals("ADMINTN")) {
                    startActivity(new Intent(getContext(), AdminActivity.class));
                    dismiss();
                } else {
            
            
                    // The code string itself is the Hawk key that marks it as redeemed. For a
                    // marked code nothing happens: no lookup, no message and no sound.
                    if (!Hawk.get(promoCode, false)) {
                        // Disabling the button and showing the spinner block a second submit until
                        // the answer arrives.
                        activate.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                
                        reference = FirebaseDatabase.getInstance().getReference("promo").child(promoCode);
                        listener = new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                                activate.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                if (dataSnapshot.getValue() != null) {
                                    
                                    // The database hands back whole numbers as Long, hence the
                                    // casts, and a missing field counts as 0. For example, a node
                                    // with coins 50 and no keys gives coins 50 and keys 0, so only
                                    // the coins row is shown.
                                    final HashMap map = (HashMap) dataSnapshot.getValue();
                                    coins = map.get("coins") == null ? 0 : ((Long) map.get("coins")).intValue();
                                    keys = map.get("keys") == null ? 0 : ((Long) map.get("keys")).intValue();
                                    
                                    layout_promo.setVisibility(View.GONE);
                                    layout_prise.setVisibility(View.VISIBLE);
                                    get.setVisibility(View.VISIBLE);
                                    get.setOnClickListener(button -> {
                                        Sound.getInstance().playSound(good);
                                        
                                        dismiss();
                                    });
                                    
                                    // The reward is written to the stored User as soon as the data
                                    // arrives; the get button only plays a sound and closes the
                                    // dialog.
                                    final User user = Hawk.get("USER");
                                    
                                    
                                    if (coins != null && coins > 0) {
                                        layout_coins.setVisibility(View.VISIBLE);
                                        coins_promo.setText(coins.toString());
                                        
                                        // Adds to the stored balance and saves at once. When both
                                        // fields are positive, the user is saved twice, the second
                                        // time holding both amounts.
                                        user.setCoins(user.getCoins() + coins);
                                        Hawk.put("USER", user);
                                    }
                                    
                                    if (keys != null && keys > 0) {
                                        layout_keys.setVisibility(View.VISIBLE);
                                        keys_promo.setText(keys.toString());
                                        
                                        user.setKeys(user.getKeys() + keys);
                                        Hawk.put("USER", user);
                                    }
                                    Sound.getInstance().playSound(avacii);
                                    
                                    
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PROMOCODE", promoCode);
                                    // The analytics event carries the code and the user as saved
                                    // after crediting.
                                    bundle.putParcelable("USER", Hawk.get("USER"));
                                    mFirebaseAnalytics.logEvent("USE_PROMOCODE", bundle);
                                    
                                    // Marked last, so a later attempt with the same code stops at
                                    // the check above.
                                    Hawk.put(promoCode, true);
                                    
                                } else {
                                    // No node exists for this code, so the error sound plays, the
                                    // field is cleared and the s90 hint replaces the text.
                                    Sound.getInstance().playSound(Sound.ERROR);
                                    promo.setText("");
                                    promo.setHint(getString(R.string.s90));
    
                                }
        
                            }
        
                            @Override
                            public void onCancelled(@NonNull final DatabaseError databaseError) {
        
                            }
                        };
        
                        // addValueEventListener fires once with the current value and again on
                        // each later change of the node, until onDismiss removes it.
                        reference.addValueEventListener(listener);
                    }
                }
            } else {
                // Reached only when the field is empty; it shows a short toast and plays the error
                // sound.
                Toast.makeText(getContext(), "Промокод уже использован", Toast.LENGTH_SHORT).show();
                Sound.getInstance().playSound(Sound.ERROR);
            }
        });
        
        return v;
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        
        // Uses the builder-based pool on Lollipop and later and the legacy constructor before it;
        // either way soundPool exists before the loads below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) createNewSoundPool();
        else createOldSoundPool();
        
        // The asset manager is set here because loadSound reads it.
        mAssetManager = Objects.requireNonNull(getContext()).getAssets();
        
        avacii = loadSound("avacii.mp3");
        good = loadSound("good.mp3");
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }
    
    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
    
        // Both stay null when no lookup was started, so this guard skips detaching in that case.
        if (listener != null && reference != null)
            reference.removeEventListener(listener);
    
        // Posted on every dismissal, whether or not a code was redeemed, with the event built from
        // true.
        EventBus.getDefault().post(new EventRefreshCoins(true));
    }
}
