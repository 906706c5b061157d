/*
 * Starts the app under Robolectric the way a launcher tap would, then reports what is left on
 * screen. main runs the Host test through JUnitCore. Host.start resolves the launch intent and
 * builds that activity, then advances the main looper one second at a time for SECONDS seconds,
 * after each second handling the activities and services the app asked to start. Activities in the
 * app's own package replace top, the one reported at the end. Services are kept per class name.
 * After the loop it prints the visible texts of top's window and of any showing dialog, and draws
 * the window into target/screen.png.
 */
package ru.calnelor.shapeupwords.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: Robolectric is this app's host. It does what Android does when the launcher icon is
 * tapped: the Application named in the manifest is created, the activity with the MAIN/LAUNCHER
 * intent filter is found and started, and the main looper runs; activities and services the app
 * starts are started in turn, and media files play as clips of a second. Then it prints the texts on screen and writes a PNG of the window to
 * target/screen.png. Run it with: mvn -B -q test-compile exec:exec
 */
public class Start {

    /** Seconds of the main looper's time that the start lets pass. */
    static final long SECONDS = 10;

    public static void main(String[] args) {
        // The exit status is 0 only when every test passed, so a calling script can check it.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes View.draw render real pixels, which the PNG written at the end
     * needs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // Every media source reports a 1000 ms duration and a preparation delay of 0, so
            // players the app starts can prepare and finish within the looper time given.
            ShadowMediaPlayer.setMediaInfoProvider(
                    (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Keyed by class name, so a second start of the same service class reaches the
            // instance already created, as with a running service on a device.
            Map<String, Service> services = new HashMap<>();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() runs create, start, postCreate, resume and visible, so the activity is
            // resumed with a laid-out window before any time passes.
            Activity top = Robolectric.buildActivity(activityClass(launch.getComponent()), launch)
                    .setup().get();
            // Stepping one second at a time, rather than idling all SECONDS at once, builds
            // activities and services started during a step before later time passes, so their own
            // delayed work still runs in the remaining seconds.
            for (long s = 0; s < SECONDS; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next;
                // getNextStartedActivity removes each intent it returns, so the loop ends once the
                // queue is empty; activities started during another one's setup are picked up in
                // the same loop.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    // Implicit intents and intents for other packages are only printed, because no
                    // class of theirs can be built here.
                    if (next.getComponent() == null
                            || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                        System.out.println("[intent to another app] " + next);
                        continue;
                    }
                    top = Robolectric.buildActivity(activityClass(next.getComponent()), next)
                            .setup().get();
                }
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    String name = next.getComponent().getClassName();
                    Service service = services.get(name);
                    if (service == null) {
                        // create() runs onCreate only, so onStartCommand is called by hand for
                        // every start request, each time with flags 0 and startId 1.
                        service = Robolectric.buildService(serviceClass(name), next).create().get();
                        services.put(name, service);
                    }
                    service.onStartCommand(next, 0, 1);
                }
            }
            System.out.println("== " + top.getClass().getSimpleName());
            print(top.getWindow().getDecorView());
            // getLatestDialog gives the last dialog created in this run, whichever activity made
            // it; it is printed only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            View root = top.getWindow().getDecorView();
            // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero
            // width or height, which a window that was never laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                    Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist there.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window written to " + png.getPath());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(ComponentName component)
                throws ClassNotFoundException {
            // The cast is unchecked, so a named class that is not an Activity only fails when
            // Robolectric builds it.
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Service> serviceClass(String name)
                throws ClassNotFoundException {
            return (Class<? extends Service>) Class.forName(name);
        }

        /**
         * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped
         * together with its whole subtree. Buttons and EditTexts print too, since they are
         * TextViews.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println(text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
