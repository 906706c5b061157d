/*
 * A singleton around a SoundPool for short effects. The constructor picks the builder-based pool
 * on API 21 and later (3 streams, game sonification attributes) or the older constructor (5
 * streams), then loads three asset files and stores their sample IDs in static fields.
 * SingletonHolder creates the instance the first time getInstance is called. playSound plays an ID
 * only when it is positive and the "IS_MUTE" flag is false.
 */
package ru.calnelor.shapeupwords.Services;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;

import ru.calnelor.shapeupwords.App;

public class Sound {


    /**
     * These IDs stay null until getInstance first runs, and are -1 if an asset failed to open;
     * playSound skips both cases.
     */
    public static Integer CLICK;
    public static Integer COINS;
    public static Integer ERROR;
    private SoundPool soundPool;
    /**
     * Field initialisation needs App.getContext() to be ready before the first getInstance call.
     */
    private AssetManager mAssetManager = App.getContext().getAssets();

    private Sound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        CLICK = loadSound("interface.mp3");
        COINS = loadSound("coins.mp3");
        ERROR = loadSound("error.mp3");
    }

    public static Sound getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    public int loadSound(String filePath) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks a missing asset, which the positive-ID check in playSound later ignores.
            return -1;
        }

        // SoundPool.load returns the ID at once while decoding continues in the background, so an
        // early play may be silent.
        return soundPool.load(afd, 1);
    }

    @TargetApi(21)
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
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
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public void playSound(Integer soundId) {
        if (soundId == null) return;
        if (soundPool == null) return;
        if (soundId <= 0) return;
        Boolean checkMute = Hawk.get("IS_MUTE", false);
        // The null check guards the unboxing of the value read from Hawk.
        if (checkMute != null && !checkMute) {
            // Plays at full left and right volume, priority 1, no loop and normal rate 1f.
            soundPool.play(soundId, 1, 1, 1, 0, 1f);
        }
    }

    public static class SingletonHolder {
        public static final Sound HOLDER_INSTANCE = new Sound();
    }
}
