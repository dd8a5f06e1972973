/*
 * Starts the whole app under Robolectric from its manifest launcher. start() resolves the launcher
 * by intent, serves the agreement pages locally and builds the activity, and with start.device it
 * also sets up a device connection. run() then advances the main looper in small steps for
 * start.seconds (3 by default), building every activity the program starts and tracking the newest
 * as the top screen. The top window is drawn into a PNG, and printTexts walks it for visible
 * texts.
 */
package com.draratro.songpal.dj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.bluetooth.BluetoothUuids;
import eulapp.EulaPpServer;
import hostapp.StandInHostApp;
import speaker.SpeakerBluetoothAdapter;
import speaker.StandInSpeaker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start: runs the program under Robolectric from the manifest's launcher, with the application created from
 * the manifest, keeps the main looper running while the program works, then writes a screenshot of the screen it
 * shows (target/start/screen.png) and prints the texts on it. Run it with the command in README.md.
 * With -Dstart.device=true the stand-in host app answers the connect request and opens the device screen, and the
 * stand-in speaker connects to the app's listening service, so that the start goes on to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SpeakerBluetoothAdapter.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Takes the first activity matching the launcher intent and loads it by name, so the start
        // follows the manifest rather than a fixed class.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher: " + name + (Boolean.getBoolean("start.device") ? " (then the device screen)" : ""));

        // The agreement screens' pages come from the EULA and privacy-policy stand-in server on this machine.
        EulaPpServer eulaServer = new EulaPpServer(RuntimeEnvironment.getApplication().getString(R.string.EULA_PP_BASE_URL),
                new File("stubs/eulapp/www"));
        // Started before the launcher activity is built, so the pages are reachable from the first
        // screen onward.
        eulaServer.start();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(launcher, launch.setClassName(launch.getPackage(), name)).setup();
        if (Boolean.getBoolean("start.device")) {
            // Runs after setup, so the launcher activity already exists when the device screen is
            // opened.
            connectDevice();
        }
        // The result is the activity started last, or the launcher itself if nothing else was
        // started.
        Activity shown = run(controller.get(), Long.getLong("start.seconds", 3));

        View screen = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With native graphics mode, draw renders
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        // Creates target/start on the first run; the result is ignored because mkdirs also returns
        // false when the folder already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + shown.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(screen);
        eulaServer.stop();
    }

    /** The host app opens the device screen, and the speaker connects to the service the app then listens on. */
    private static void connectDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the device screen opens, so permission checks made from it pass.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        StandInHostApp.install(app).openDeviceScreen(app);
        // The speaker runs on its own daemon thread, so a connect that blocks neither holds up the
        // loop nor keeps the JVM alive afterwards. A failure is printed, not thrown, and the start
        // goes on without the device.
        Thread speaker = new Thread(() -> {
            try {
                new StandInSpeaker().connectToApp(BluetoothUuids.SPP_PROFILE.getName(), "00:11:22:33:44:55");
            } catch (Exception e) {
                System.out.println("speaker: " + e);
            }
        }, "Stand-in speaker");
        speaker.setDaemon(true);
        speaker.start();
    }

    /** Lets the main looper and the program's threads work for the given time; returns the activity on top. */
    private static Activity run(Activity first, long seconds) throws InterruptedException {
        Activity top = first;
        // Loops until wall-clock time runs out. Each pass advances the main looper's clock by 100
        // ms, running what falls due, then sleeps 20 ms so other threads get real time; 3 seconds
        // allows at most about 150 passes.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // At most one started intent is taken per pass. An intent without a component, such as
            // an implicit view, is consumed and dropped because it names no class to build.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The newly built activity becomes the screen reported at the end; earlier ones
                // stay built but are no longer tracked.
                top = startStarted(next);
            }
        }
        return top;
    }

    /**
     * Builds the activity named by the intent's component through to resume, passing the intent
     * along. An unknown class name stops the start with IllegalStateException.
     */
    private static Activity startStarted(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("started: " + type.getName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only texts a
        // user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
