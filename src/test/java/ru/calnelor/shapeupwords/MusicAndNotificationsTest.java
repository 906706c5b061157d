/*
 * Robolectric tests of the app's background music, pack tracks, mute flag, task-removal reminders
 * and push notifications. PlayService is built directly and driven through onStartCommand, either
 * with hand-made extras ("lpId", "lpIdPause") or with the intents the app itself sent, which
 * handStartedIntents drains from the shadow application and replays. Every MediaPlayer created
 * during a test is recorded in players by the create listener set in setUp, so player(track) can
 * find the newest one for a raw resource. setUp calls TestHost.reset and stores a user in Hawk
 * before each test.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.GiftNotification;
import ru.calnelor.shapeupwords.Events.TimeNotification;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.PushService;

@RunWith(RobolectricTestRunner.class)
public class MusicAndNotificationsTest {
    /**
     * Filled in creation order by the ShadowMediaPlayer listener, so a track that was played twice
     * has two entries and player() picks the later one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Set before any service is built; players created before this call would not be recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = RuntimeEnvironment.getApplication();
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
    }

    @Test
    public void musicPlaysWhileTheMenuIsShownAndPausesWhenItGoes() {
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        ActivityController<MenuActivity> menu = TestHost.launch(MenuActivity.class, null);
        // Launching the menu only queues its intent in the shadow application; the service sees it
        // only once it is replayed here.
        handStartedIntents(service);
        TestHost.idle(3);
        assertTrue(player(R.raw.background).isPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Pausing the menu queues another intent, which must be replayed too before the player's
        // state changes.
        menu.pause();
        handStartedIntents(service);
        assertFalse(player(R.raw.background).isPlaying());
    }

    /** GameActivity3 asks for its pack's track on resume ("lpId") and pauses it on pause. */
    @Test
    public void aLevelPlaysItsPacksTrack() {
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Each call passes a different start id; per the asserts, "lpId" 0 selects R.raw.l1 and 2
        // selects R.raw.l3.
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("lpId", 0), 0, 1);
        assertTrue(player(R.raw.l1).isPlaying());
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("lpIdPause", true), 0, 2);
        assertFalse(player(R.raw.l1).isPlaying());

        // Switching packs must leave the old player released (state END), not just paused, and
        // start the new one at left volume 0.5.
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("lpId", 2), 0, 3);
        assertTrue(player(R.raw.l3).isPlaying());
        assertEquals(0.5f, shadowOf(player(R.raw.l3)).getLeftVolume(), 0f);
        assertFalse(player(R.raw.l1).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(R.raw.l1)).getState());
    }

    @Test
    public void nothingPlaysWhileMuted() {
        // The mute flag is stored before the service is created and before the menu sends its
        // intent.
        Hawk.put("IS_MUTE", true);
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        TestHost.launch(MenuActivity.class, null);
        handStartedIntents(service);
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("lpId", 1), 0, 9);

        assertFalse(player(R.raw.background).isPlaying());
        MediaPlayer level = player(R.raw.l2);
        // While muted the level player may never be created, so a null player counts as silent.
        assertTrue(level == null || !level.isPlaying());
    }

    @Test
    public void removingTheTaskSetsTwoRemindersThatOpenTheMenu() throws Exception {
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Taken before onTaskRemoved, so each alarm time is checked against it with a 60_000 ms
        // (one minute) tolerance.
        long now = System.currentTimeMillis();
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Worked: a GiftNotification alarm must fire at now + 2 * 3600_000 = now + 7,200,000
            // ms; any other receiver must be TimeNotification at 20 h, now + 72,000,000 ms.
            long hours = receiver.equals(GiftNotification.class.getName()) ? 2 : 20;
            if (hours == 20) {
                assertEquals(TimeNotification.class.getName(), receiver);
            }
            assertEquals(now + hours * 3600_000, alarm.triggerAtTime, 60_000);
            // Firing broadcasts the alarm's saved intent to its receiver, which is expected to
            // post a notification.
            alarms.fireAlarm(alarm);
        }
        TestHost.idle(1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        // The two reminders are expected under ids 1 and 2; each needs a registered channel, and
        // sending its content intent must start MenuActivity.
        for (int id = 1; id <= 2; id++) {
            Notification notification = shadowOf(manager).getNotification(id);
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            notification.contentIntent.send();
            assertNotNull(TestHost.next(MenuActivity.class));
        }
    }

    @Test
    public void aPushMessageIsShown() {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("Title", "Новые слова");
        data.put("Body", "Загляни в игру");
        // The first message carries its text in the data map, under the keys "Title" and "Body".
        service.onMessageReceived(new RemoteMessage(data, null));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Новые слова", shadowOf(notification).getContentTitle());
        assertEquals("Загляни в игру", shadowOf(notification).getContentText());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // The second message has an empty data map and its text as JSON in the second argument; it
        // must be read from there and replace notification 0.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(),
                "{\"Title\":\"Слово дня\",\"Body\":\"Уже ждёт\"}"));
        assertEquals("Слово дня", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
    }

    /** The last player made for the track. */
    private MediaPlayer player(int track) {
        // The scan runs to the end so the last matching player wins; null when no player was made
        // for the track.
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == track) {
                found = player;
            }
        }
        return found;
    }

    /** Hands the intents the app sent to PlayService to the one running service, in turn. */
    private void handStartedIntents(PlayService service) {
        Intent intent;
        // getNextStartedService removes each intent as it is returned, so the loop ends once the
        // queue is empty; intents for other services are dropped.
        while ((intent = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PlayService.class.getName())) {
                // Every replayed intent is given start id 1.
                service.onStartCommand(intent, 0, 1);
            }
        }
    }
}
