/*
 * Robolectric tests for LoadActivity, the first screen: it registers a new user, sends a stored
 * user straight to the menu, opens the policy page, keeps the word of the day and gives up with an
 * error when no data comes. Each test launches the screen through TestHost and lets its loading
 * run with TestHost.idle before checking Hawk, the data TestHost.server reports and the activity
 * that TestHost.next finds started.
 */
package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Data.Word;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void newUserRegistersAndReachesTheMenu() throws Exception {
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        // Once loading has finished, the sign-up form is visible and the dictionary and the
        // popular word list have been saved to Hawk.
        TestHost.idle(5);
        assertEquals(View.VISIBLE, load.findViewById(R.id.enter).getVisibility());
        assertNotNull(Hawk.get("RU_DICTIONARY"));
        assertNotNull(Hawk.get("RU_POPULAR_WORDS"));

        ((EditText) load.findViewById(R.id.text)).setText("Вера");
        ((EditText) load.findViewById(R.id.age)).setText("30");
        // Registration needs a name and an age; after it, the user is stored with a token, and
        // that same name and token are also written under users/<id> on the server.
        load.findViewById(R.id.play).performClick();
        TestHost.idle(1);

        User user = Hawk.get("USER");
        assertEquals("Вера", user.getUsername());
        assertNotNull(user.getToken());
        assertEquals("Вера", TestHost.server("users/" + user.getId() + "/username"));
        assertEquals(user.getToken(), TestHost.server("users/" + user.getId() + "/token"));
        assertNotNull(TestHost.next(MenuActivity.class));
    }

    @Test
    public void aShortNameOrAnEmptyAgePulsesAndSavesNothing() throws Exception {
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        TestHost.idle(5);
        EditText name = load.findViewById(R.id.text);
        EditText age = load.findViewById(R.id.age);

        // A two-letter name is refused, so only the name field gets the pulse animation.
        name.setText("Ве");
        age.setText("30");
        load.findViewById(R.id.play).performClick();
        assertNotNull(name.getAnimation());
        assertNull(age.getAnimation());
        TestHost.idle(1);

        // The name's animation is cleared first so that the next check sees only what the second
        // click starts.
        name.clearAnimation();
        name.setText("Вера");
        age.setText("");
        load.findViewById(R.id.play).performClick();
        assertNull(name.getAnimation());
        assertNotNull(age.getAnimation());
        TestHost.idle(1);

        // Neither rejected attempt stores a user, writes anything under users or opens the menu.
        assertNull(Hawk.get("USER"));
        assertNull(TestHost.server("users"));
        assertNull(TestHost.next(MenuActivity.class));
    }

    @Test
    public void aStoredUserGoesStraightToTheMenu() throws Exception {
        Hawk.put("USER", new User(123456, "Вера", 30, 0, 0, 0));
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        TestHost.idle(5);

        // With a user already in Hawk, the form stays hidden and the screen goes straight on to
        // the menu.
        assertEquals(View.GONE, load.findViewById(R.id.enter).getVisibility());
        assertNotNull(TestHost.next(MenuActivity.class));
    }

    @Test
    public void thePolicyLinkOpensItsPage() {
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        TestHost.idle(5);
        load.findViewById(R.id.policy).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The check on the scheme accepts both http and https.
        assertTrue(intent.getData().getScheme().startsWith("http"));
    }

    @Test
    public void todaysWordOfTheDayIsKeptUnderItsDate() throws Exception {
        // The date key is built in the same day-month-year form the screen is expected to use,
        // with the root locale, so that its digits do not depend on the default locale.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        // The word is put on the database before the launch, so the screen can read it while it
        // loads.
        FirebaseDatabase.getInstance().getReference("attainments/ru/" + today).setValue("ЛЕТО");
        TestHost.launch(LoadActivity.class, null);
        TestHost.idle(5);

        // The word is stored in Hawk under the date string itself and is not yet marked as built.
        Word word = Hawk.get(today);
        assertEquals("ЛЕТО", word.getWord());
        assertFalse(word.getBuilt());
    }

    /**
     * The server answers nothing: as the logo animation ends, the screen's listeners are taken off
     * again before their answers come.
     */
    @Test
    public void withNoDataAndNoAnswerTheDownloadErrorComesAfterTheTimeOut() {
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).create();
        LoadActivity load = controller.get();
        ((TextView) load.findViewById(R.id.progress_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // posting at the front of the queue makes cancel run ahead of any callbacks
                // already waiting, so no answer can arrive after the progress text first changes.
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(load::cancel);
            }
        });
        controller.start().postCreate(null).resume().visible();
        // The screen must not give up early: it is still open after idle(13) and closes by the end
        // of the following idle(3).
        TestHost.idle(13);
        assertFalse(load.isFinishing());
        TestHost.idle(3);

        assertTrue(load.isFinishing());
        // The timeout shows the download error toast and never shows the sign-up form.
        assertEquals(load.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, load.findViewById(R.id.enter).getVisibility());
    }
}
