package ru.calnelor.shapeupwords;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's SoundPool loads no asset files (every id is 0, so the app's sounds never play):
 * here each load gets its own id and the ids played are kept. Registered for every test in
 * robolectric.properties, since the app's Sound keeps its ids in statics for the whole run.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    static final List<Integer> played = new ArrayList<>();
    private static int lastId;
    boolean released;
    final List<Integer> playedHere = new ArrayList<>();

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        return ++lastId;
    }

    @Implementation
    protected int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        played.add(soundId);
        playedHere.add(soundId);
        return 1;
    }

    @Implementation
    protected void release() {
        released = true;
    }
}
