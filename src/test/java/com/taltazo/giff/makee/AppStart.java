/*
 * Drives one real launch of the app and saves a screen at each stage. It starts a local
 * AdConfigServer, points rxhttp.baseUrl at it and grants storage. It then builds LauncherActivity
 * and waits until the launcher either fills its splash container or starts another activity. That
 * next activity is built from the launcher's own intent and captured after a short pause. Screens
 * supplies the waiting and the capturing, and the server is stopped whatever happens.
 */
package com.taltazo.giff.makee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.taltazo.giff.makee.activity.LauncherActivity;
import com.taltazo.giff.makee.stub.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Paths;

/**
 * The README's start (not part of the test run): the app under Robolectric from LauncherActivity,
 * with the ad-config server stand-in answering from stubs/ad-config.properties (or -DadConfig=FILE).
 * Storage is granted, as a user would. Prints each activity shown and writes its screen to
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, which port() reports on the next line. The
        // properties file comes from -DadConfig when that is set.
        AdConfigServer server = AdConfigServer.start(0, Paths.get(System.getProperty("adConfig", "stubs/ad-config.properties")));
        // This is set before the launcher is built, so the app's first requests already go to the
        // local server.
        System.setProperty("rxhttp.baseUrl", "http://localhost:" + server.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File screens = new File("target/screens");
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            show(launcher, screens, "1-LauncherActivity");
            ViewGroup splash = launcher.findViewById(R.id.splash_container);
            // Whichever comes first ends the 15 s wait. The second check takes the splash shot
            // only when a splash view really appeared, so a launcher that skips straight on
            // produces only the first and last shots.
            if (Screens.waitFor(() -> splash.getChildCount() > 0 || shadowOf(launcher).peekNextStartedActivity() != null, 15000)
                    && splash.getChildCount() > 0) {
                show(launcher, screens, "2-LauncherActivity-splash");
            }
            Intent next = Screens.waitForStart(launcher, 15000);
            if (next == null) {
                throw new AssertionError("LauncherActivity never moved on");
            }
            // The class is read from the intent rather than fixed, so the run follows wherever the
            // launcher goes. asSubclass throws ClassCastException for a non-Activity.
            Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, next).setup().get();
            // A condition that never holds turns this into a plain one-second pause before the
            // shot.
            Screens.waitFor(() -> false, 1000);
            show(activity, screens, "3-" + main.getSimpleName());
        } finally {
            // Stopping in finally frees the port even when a wait or assertion fails.
            server.stop();
        }
    }

    private static void show(Activity activity, File dir, String name) throws Exception {
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + Screens.shot(activity, dir, name) + ")");
    }
}
