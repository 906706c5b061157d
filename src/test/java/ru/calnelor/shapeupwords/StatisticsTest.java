/*
 * Robolectric tests of the statistics screen: the values it shows for a stored user, claiming a
 * reached target bonus, sending a problem report by mail, and the console opened by five taps on
 * the name, whose codes return their result as a toast. Each test opens the screen from the menu
 * for a user with 520 coins and 3 keys. Report mail goes to the host and port set in the mail.smtp
 * system properties: a GreenMail server on a dynamic port, or a port with nothing listening. After
 * a send the tests poll, sleeping in real time and idling the main looper between checks. The
 * properties are cleared in tearDown or in a finally block so later tests start without them.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMessage;

import ru.calnelor.shapeupwords.Data.Attainment;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Set only by the SMTP test; tearDown stops it and clears the mail properties only when it is
     * non-null.
     */
    private GreenMail smtp;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // The three-argument user; coins and keys are set separately below.
        User user = new User(123456, "Вера", 30);
        user.setCoins(520);
        user.setKeys(3);
        Hawk.put("USER", user);
    }

    @After
    public void tearDown() {
        if (smtp != null) {
            smtp.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    /** Menu -> statistics, as the user taps it. */
    private StatisticActivity openStatistics() throws Exception {
        MenuActivity menu = TestHost.launch(MenuActivity.class, null).get();
        // Lets the menu settle before its stats item is tapped.
        TestHost.idle(1);
        menu.findViewById(R.id.stats).performClick();
        StatisticActivity stats = TestHost.next(StatisticActivity.class);
        TestHost.idle(1);
        return stats;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowsTheUserAndPaysAReachedTarget() throws Exception {
        // Today's word is stored under the current date formatted dd-MM-yyyy in the ROOT locale.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        Hawk.put(today, new Word(today, "ЛУНА", false));
        Hawk.put("MAX_LENGTH_WORD", "ГОРОД");
        Hawk.put("COUNT_USED_HINTS", 4);

        StatisticActivity stats = openStatistics();

        assertEquals("Вера", text(stats, R.id.name));
        assertEquals("520", text(stats, R.id.coins));
        assertEquals("3", text(stats, R.id.keys));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.word1).getVisibility());
        assertEquals("ЛУНА", text(stats, R.id.word));
        assertEquals("ГОРОД", text(stats, R.id.a4));
        // With "ГОРОД" as the longest word and 4 hints used, the screen is expected to show
        // targets of 6 letters and 10 hints.
        assertEquals("6", text(stats, R.id.max_length_word_count_a));
        assertEquals("4", text(stats, R.id.a6));
        assertEquals("10", text(stats, R.id.count_used_hints_a));
        // The hints target is not reached, so its bonus button stays hidden.
        assertEquals(View.GONE, stats.findViewById(R.id.get_bonus5).getVisibility());

        // 520 coins earned reach the 500 target: its button offers 35 coins.
        assertEquals("520", text(stats, R.id.a1));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.get_bonus0).getVisibility());
        assertEquals("35", text(stats, R.id.bonus0));
        assertEquals("500", text(stats, R.id.count_coins_a));

        stats.findViewById(R.id.get_bonus0).performClick();
        TestHost.idle(1);

        // Worked: 520 + 35 = 555 coins, saved in Hawk and shown; the button hides and the next
        // coin target becomes 800.
        assertEquals(555, (int) ((User) Hawk.get("USER")).getCoins());
        assertEquals("555", text(stats, R.id.coins));
        assertEquals(View.GONE, stats.findViewById(R.id.get_bonus0).getVisibility());
        assertEquals("800", text(stats, R.id.count_coins_a));
        ShadowAssetSoundPool pool = Shadow.extract(stats.soundPool);
        // The sound id stored in the field "good" must have been played on this screen's pool,
        // which the shadow can tell because each load gets its own id.
        assertTrue(pool.playedHere.contains((Integer) ReflectionHelpers.getField(stats, "good")));
        List<Attainment> attainments = Hawk.get("ATTAINMENTS");
        // Claiming raises the first attainment to level 1.
        assertEquals(1, (int) attainments.get(0).getCurrentAttainmentLevel());

        // a console code after the claim saves the user with the bonus
        for (int i = 0; i < 5; i++) stats.findViewById(R.id.name).performClick();
        // If the console saved an older copy of the user, the 35 coins would be lost; they must
        // stay at 555.
        code(stats, "RSR");
        assertEquals(555, (int) ((User) Hawk.get("USER")).getCoins());
    }

    @Test
    public void withoutTodaysWordItsCardIsHidden() throws Exception {
        StatisticActivity stats = openStatistics();
        assertEquals(View.GONE, stats.findViewById(R.id.word1).getVisibility());
        // Without today's word, the longest-word value shows "-".
        assertEquals("-", text(stats, R.id.a4));
    }

    /** Opens the report dialog, fills its fields, sends and waits for the dialog to close. */
    private void sendReport(StatisticActivity stats, String problem, String mail, int expectedMails) throws Exception {
        // The report dialog is looked up by the tag "1".
        stats.findViewById(R.id.send_report).performClick();
        TestHost.idle(1);
        DialogFragment dialog = (DialogFragment) stats.getSupportFragmentManager().findFragmentByTag("1");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_problem)).setText(problem);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_mail)).setText(mail);
        dialog.getDialog().findViewById(R.id.confirm_send).performClick();
        // The count is cumulative across sends, so the second report waits for 2 mails; the wait
        // is up to 10 s.
        assertTrue(smtp.waitForIncomingEmail(10000, expectedMails));
        // Polls up to 100 times at 50 ms, about 5 s, for the dialog to close.
        for (int i = 0; i < 100 && stats.getSupportFragmentManager().findFragmentByTag("1") != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(stats.getSupportFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void reportReachesTheSmtpServer() throws Exception {
        // A dynamic port avoids clashes, and disabled authentication lets the app send without
        // credentials.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

        StatisticActivity stats = openStatistics();

        // Empty fields are sent as they are, with the progress summary.
        sendReport(stats, "", "", 1);
        // A filled report, after the levels were built once (the summary then lists them).
        Hawk.put("LEVEL_PACK0", new LevelPack(0, 4, "Первый", new java.util.ArrayList<>(), 0, false, true));
        sendReport(stats, "Не открывается уровень", "vera@mail.example", 2);

        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals("Вера(123456) REPORT", mails[0].getSubject());
        assertEquals("support@mail.example", mails[0].getAllRecipients()[0].toString());
        // Carriage returns are stripped so the body compares with plain "\n" line ends.
        assertEquals("\n\n\n\nНовый пользователь!", mails[0].getContent().toString().replace("\r", ""));
        String body = mails[1].getContent().toString().replace("\r", "");
        assertTrue(body, body.startsWith("Не открывается уровень\n\nvera@mail.example\n\nCoins: 520\nKeys: 3\n"));
        assertTrue(body, body.contains("LEVEL_PACK0 (Первый)"));
    }

    @Test
    public void aReportTheServerRefusesSaysSoAndStaysOpen() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the send
        // is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(closedPort));
        try {
            StatisticActivity stats = openStatistics();
            stats.findViewById(R.id.send_report).performClick();
            TestHost.idle(1);
            DialogFragment dialog = (DialogFragment) stats.getSupportFragmentManager().findFragmentByTag("1");
            int toasts = ShadowToast.shownToastCount();
            dialog.getDialog().findViewById(R.id.confirm_send).performClick();
            // Stops at the first new toast or when the dialog is removed, after at most about 5 s.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && dialog.isAdded(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(stats.getString(R.string.not_send), ShadowToast.getTextOfLatestToast());
            // A failed send must keep the dialog open with its text.
            assertTrue(dialog.isAdded());
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    @Test
    public void fiveTapsOpenTheConsoleAndItsCodesActOnce() throws Exception {
        StatisticActivity stats = openStatistics();
        // Four taps are not enough; the console appears on the fifth.
        for (int i = 0; i < 4; i++) {
            stats.findViewById(R.id.name).performClick();
        }
        assertEquals(View.GONE, stats.findViewById(R.id.console).getVisibility());
        stats.findViewById(R.id.name).performClick();
        assertEquals(View.VISIBLE, stats.findViewById(R.id.console).getVisibility());

        assertEquals("code is null", code(stats, ""));
        // Lower-case "bc500" is accepted: 520 + 500 = 1020 coins, saved and shown.
        assertEquals("operation confirmed", code(stats, "bc500"));
        assertEquals(1020, (int) ((User) Hawk.get("USER")).getCoins());
        assertEquals("1020", text(stats, R.id.coins));
        // One grant closes every bonus code until RESBON.
        assertEquals("denied operation", code(stats, "BC500"));
        assertEquals("denied operation", code(stats, "BK3"));
        assertEquals("operation confirmed", code(stats, "RESBON"));
        // After RESBON, "BK3" adds keys: 3 + 3 = 6.
        assertEquals("operation confirmed", code(stats, "BK3"));
        assertEquals(6, (int) ((User) Hawk.get("USER")).getKeys());
        // "BC1" is not a known amount.
        assertEquals("invalid code", code(stats, "BC1"));
        // Codes on level packs need the packs built.
        assertEquals("LevelPacks is not initialized", code(stats, "OPALLE"));
    }

    @Test
    public void levelCodesOpenLevelsOnceBudgeted() throws Exception {
        MenuActivity menu = TestHost.launch(MenuActivity.class, null).get();
        TestHost.idle(1);
        // Opening the pack list builds the packs; the stats screen is then opened from the same
        // menu.
        menu.findViewById(R.id.levels).performClick();
        assertNotNull(TestHost.next(LevelPackActivity.class));
        menu.findViewById(R.id.stats).performClick();
        StatisticActivity stats = TestHost.next(StatisticActivity.class);
        TestHost.idle(1);
        for (int i = 0; i < 5; i++) {
            stats.findViewById(R.id.name).performClick();
        }

        // Level 1 of pack 0 is refused because the level before it is not solved.
        assertEquals("previous level0 is not right", code(stats, "101SR"));
        assertEquals("operation confirmed", code(stats, "OPALLP"));
        // After OPALLP, pack 3 needs 0 stars to open.
        assertEquals(0, (int) ((LevelPack) Hawk.get("LEVEL_PACK3")).getOpenStar());
        assertEquals("operation confirmed", code(stats, "OPALLE"));
        assertTrue(Hawk.get("OPENED", false));
        // OPALLE also sets the OPENED flag and marks levels solved, e.g. level 5 of pack 2.
        assertTrue(((LevelPack) Hawk.get("LEVEL_PACK2")).getLevels().get(5).getIsRight());

        assertEquals("first level is very easy)", code(stats, "000SR"));
        // Level 9 of pack 0 has a key task: its tasks are done and the key is paid.
        assertEquals("operation confirmed", code(stats, "009SR"));
        LevelPack pack = Hawk.get("LEVEL_PACK0");
        assertTrue(pack.getLevels().get(9).getTasks().get(2).getIsDone());
        // The key task pays one key: 3 + 1 = 4, saved and shown.
        assertEquals(4, (int) ((User) Hawk.get("USER")).getKeys());
        assertEquals("4", text(stats, R.id.keys));
        // One level code per RSR.
        assertEquals("denied operation", code(stats, "005SR"));
        assertEquals("invalid code", code(stats, "RSR"));
        // Pack 0 has no level 99, and that reply comes even after 005SR was denied.
        assertEquals("Level99 on LevelPack0 is null", code(stats, "099SR"));
    }

    private static String code(StatisticActivity stats, String code) {
        ((EditText) stats.findViewById(R.id.edit_code)).setText(code);
        stats.findViewById(R.id.confirm_code).performClick();
        // Each console reply is shown as a toast, so the latest toast's text is the result.
        return ShadowToast.getTextOfLatestToast();
    }
}
