/*
 * Hosts GameActivity inside Robolectric while a StandInServer answers its network calls, and plays
 * the part of Android's activity manager. In each of 100 rounds the main looper runs 100 ms of
 * virtual time. Then whichever activity the SDK asked to start is built from its intent and set
 * up, and its class, its ACTION extra and its fragments are printed. The process exits 0 only if
 * the JUnit run succeeded.
 */
package com.core.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.core.sdk.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the example game on this machine: Robolectric is the Android host, and the stand-in backend
 * answers on the SDK's test address. Android's part is played here: each activity the SDK starts
 * is built from its intent, and the main looper runs for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The server is started before JUnit runs, so it is already listening when GameActivity
        // calls initSDK.
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        boolean ok = JUnitCore.runClasses(RunExample.class).wasSuccessful();
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            // idleFor advances the looper's clock and runs the tasks that fall due; the real sleep
            // below gives background threads wall time. So 100 rounds cover 10 s of looper time
            // and at least 2 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built once; at most one is taken per round.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                // Expects an explicit intent naming an Activity subclass; otherwise getComponent()
                // is null or asSubclass throws.
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("sdk: opened " + screen.getClass().getSimpleName() + " "
                        + intent.getStringExtra("ACTION") + " showing " + shown(screen));
            }
            Thread.sleep(20);
        }
    }

    private static String shown(Activity screen) {
        String names = "";
        // Returns an empty string for a plain Activity; otherwise the fragment names are separated
        // by single spaces.
        if (screen instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                names += fragment.getClass().getSimpleName() + " ";
            }
        }
        return names.trim();
    }
}
