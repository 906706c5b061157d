/*
 * A started, unbound service that plays a looping main track and a per-level track, controlled by
 * boolean and int extras on start intents and by the Hawk flag "IS_MUTE". onCreate prepares the
 * main player and cancels any pending time and gift alarms. When the app's task is removed, the
 * service reschedules both alarms and stops itself, and onDestroy stops and releases both players.
 */
package ru.calnelor.shapeupwords.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import ru.calnelor.shapeupwords.Events.GiftNotification;
import ru.calnelor.shapeupwords.Events.TimeNotification;
import ru.calnelor.shapeupwords.R;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mPlayer;
    private MediaPlayer mPlayerBackground;
    AlarmManager am;
    private PendingIntent timeNotificationIntent;
    private PendingIntent giftNotificationIntent;
    private boolean isMute = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // The main player is created once here and reused by every start command until onDestroy.
        mPlayer = MediaPlayer.create(this, R.raw.background);
        mPlayer.setLooping(true);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setVolume(100, 100);
        mPlayer.setOnCompletionListener(this);

        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TimeNotification.class);
        // Request code 0 and an intent for the same receiver match the alarm set by
        // restartNotifyTime, so this cancel clears an alarm left from an earlier run.
        timeNotificationIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        am.cancel(timeNotificationIntent);

        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent giftIntent = new Intent(this, GiftNotification.class);
        giftNotificationIntent = PendingIntent.getBroadcast(this, 0, giftIntent, 0);
        am.cancel(giftNotificationIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent (as on a sticky restart) or the mute flag pauses both players instead of
        // reading extras.
        if (intent != null && (!Hawk.get("IS_MUTE", false))) {

            // The extras are independent and are checked in this order, so one intent can pause
            // one player and start another.
            if (intent.getBooleanExtra("pause", false)) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
            if (intent.getBooleanExtra("play", false)) {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
            if (intent.getBooleanExtra("lpIdPause", false)) {
                if (mPlayerBackground != null) {
                    mPlayerBackground.pause();
                }
            }

            // 8 is the default meaning no level; values 0 to 6 pick tracks l1 to l7 with their own
            // volume, so lpId 2 plays l3 at 0.5.
            if (intent.getIntExtra("lpId", 8) != 8) {
                switch (intent.getIntExtra("lpId", 8)) {
                    case 0:
                        playBackgroundLevel(R.raw.l1, 1f);
                        break;
                    case 1:
                        playBackgroundLevel(R.raw.l2, 0.7f);
                        break;
                    case 2:
                        playBackgroundLevel(R.raw.l3, 0.5f);
                        break;
                    case 3:
                        playBackgroundLevel(R.raw.l4, 1f);
                        break;
                    case 4:
                        playBackgroundLevel(R.raw.l5, 1f);
                        break;
                    case 5:
                        playBackgroundLevel(R.raw.l6, 1f);
                        break;
                    case 6:
                        playBackgroundLevel(R.raw.l7, 0.8f);
                        break;
                }

                // These settings apply to the player just created by playBackgroundLevel.
                mPlayerBackground.setLooping(true);
                mPlayerBackground.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayerBackground.setOnCompletionListener(this);
                mPlayerBackground.start();
            }

        } else {
            if (mPlayer != null) {
                mPlayer.pause();
            }
            if (mPlayerBackground != null) {
                mPlayerBackground.pause();
            }
        }

        // START_STICKY asks the system to recreate the service after killing it; the restart
        // delivers a null intent, which takes the pausing branch above.
        return START_STICKY;
    }

    /**
     * Releases the previous level player and creates a new one in the field; volume runs from 0
     * to 1, so 0.5f plays at half level.
     */
    private void playBackgroundLevel(int resId, float volume) {
        // Releasing first frees the old track's player before the field is overwritten.
        if (mPlayerBackground != null) mPlayerBackground.release();
        mPlayerBackground = MediaPlayer.create(this, resId);
        mPlayerBackground.setVolume(volume, volume);
    }

    @Override
    public void onLowMemory() {
        Log.d("SDASDA", "onLowMemory() returned: _______________ERROR MUTHERFACKER");
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // The level player is stopped only when the main player is playing, but both are released
        // in every case.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            if (mPlayerBackground != null) {
                mPlayerBackground.stop();
            }
        }
        mPlayer.release();
        if (mPlayerBackground != null) {
            mPlayerBackground.release();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Both alarms are scheduled before stopSelf so reminders still fire after the app is
        // swiped away.
        restartNotifyTime();
        restartNotifyGift();
        stopSelf();
    }

    private void restartNotifyTime() { // 20 * 60 * 60 * 1000 20ч   72000000
        // AlarmManager.RTC uses wall-clock time and does not wake the device, so delivery can wait
        // until the device is awake.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 72000000, timeNotificationIntent);
    }

    private void restartNotifyGift() { // 2 * 60 * 60 * 1000   2ч    7200000
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 7200000, giftNotificationIntent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion of either player stops the whole service; with looping on, playback does not
        // reach completion in normal use.
        stopSelf();
    }
}
