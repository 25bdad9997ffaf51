/*
 * Checks where LauncherActivity goes depending on the ad config it fetches. Each launch writes one
 * properties line, key AppConfig.getConfigKey() plus "." plus the build's channel, and serves the
 * file from an AdConfigServer. A small proxy socket sits in front of the server and counts every
 * connection. The value 1.2 must lead straight to MainActivity over a single connection, and 1.0
 * must put one view in the splash container first. When nothing answers, three connections must be
 * tried before MainActivity starts anyway.
 */
package com.taltazo.giff.makee;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.FrameLayout;

import com.taltazo.giff.makee.activity.LauncherActivity;
import com.taltazo.giff.makee.activity.MainActivity;
import com.taltazo.giff.makee.ad.AppConfig;
import com.taltazo.giff.makee.stub.AdConfigServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.*;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdConfigServer server;
    private ServerSocket socket;
    private final AtomicInteger connections = new AtomicInteger();

    /**
     * AppConfig.adsDisabled is static and would otherwise carry over from one test to the next in
     * the same JVM.
     */
    @Before public void reset() { AppConfig.adsDisabled = false; }
    @After public void stop() throws IOException {
        // The unreachable-config test never starts a server, so server stays null there.
        if (server != null) server.stop();
        // Closing the proxy socket makes the blocked accept throw, which ends the accept thread
        // through its caught IOException.
        socket.close();
    }

    /** Points the app at a local port that counts its connections and hands each to target, or closes it (target 0). */
    private void listen(int target) throws IOException {
        socket = new ServerSocket(0);
        new Thread(() -> {
            try {
                while (true) {
                    Socket in = socket.accept();
                    // The counter rises before the target check, so connections that are closed at
                    // once still count. This is how the unreachable case reaches 3.
                    connections.incrementAndGet();
                    // With target 0 the client connects but gets the socket closed without any
                    // response.
                    if (target == 0) { in.close(); continue; }
                    Socket out = new Socket("127.0.0.1", target);
                    // Two pipe threads copy bytes in each direction, so the proxy forwards a
                    // request and its response without parsing either.
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException closed) { }
        }).start();
        // The base URL names the proxy's port, not the server's, so every request the app makes
        // passes through the counter.
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/");
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            // transferTo copies until the source reaches end of stream. shutdownOutput then passes
            // that end on while the reverse direction stays open. An IOException from a closed
            // socket just ends the thread.
            try { from.getInputStream().transferTo(to.getOutputStream()); to.shutdownOutput(); } catch (IOException closed) { }
        }).start();
    }

    private LauncherActivity launch(String channelValue) throws Exception {
        Path data = tmp.newFile().toPath();
        String channel = App.getContext().getString(R.string.channel);
        // For example, with channel c and value 1.2 the file holds the single line
        // "<configKey>.c=1.2".
        Files.write(data, (AppConfig.getConfigKey() + "." + channel + "=" + channelValue).getBytes());
        server = AdConfigServer.start(0, data);
        listen(server.port());
        return Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void assertMainStarts(LauncherActivity launcher) {
        Intent next = Screens.waitForStart(launcher, 20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity must survive its own setup without finishing itself.
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }

    @Test public void adsOffConfigGoesStraightToMain() throws Exception {
        LauncherActivity launcher = launch("1.2");
        assertMainStarts(launcher);
        // Exactly one connection means the config was fetched once, without retries.
        assertEquals(1, connections.get());
        assertEquals(0, ((FrameLayout) launcher.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test public void adsOnShowsSplashThenMain() throws Exception {
        LauncherActivity launcher = launch("1.0");
        FrameLayout splash = launcher.findViewById(R.id.splash_container);
        assertTrue(Screens.waitFor(() -> splash.getChildCount() == 1, 20000));
        // While the splash shows, no activity has been started yet.
        assertNull(org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity());
        assertMainStarts(launcher);
    }

    @Test public void unreachableConfigIsTriedThreeTimesThenMain() throws Exception {
        listen(0);
        assertMainStarts(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        // Three counted connections mean three attempts at the config before falling back to
        // MainActivity.
        assertEquals(3, connections.get());
    }
}
