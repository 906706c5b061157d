package ru.calnelor.shapeupwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.calnelor.shapeupwords.Data.User;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void newUserRegistersAndReachesTheMenu() throws Exception {
        LoadActivity load = TestHost.launch(LoadActivity.class, null).get();
        TestHost.idle(5);
        assertEquals(View.VISIBLE, load.findViewById(R.id.enter).getVisibility());

        ((EditText) load.findViewById(R.id.text)).setText("Вера");
        ((EditText) load.findViewById(R.id.age)).setText("30");
        load.findViewById(R.id.play).performClick();
        TestHost.idle(1);

        User user = Hawk.get("USER");
        assertEquals("Вера", user.getUsername());
        assertNotNull(TestHost.next(MenuActivity.class));
    }
}
