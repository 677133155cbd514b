/*
 * Shared helpers for the user-centre and web-bridge tests, built on SdkTestCase.
 * openCenterFromTheBall taps the floating ball and returns the centre activity. nextScreen builds
 * the SDK screen that the last step started and keeps its controller. webTab finds a centre tab's
 * WebView by its TYPE argument, and answer decodes what the SDK sends back to a page. The
 * started-activity helpers take intents from Robolectric's queue for the application, so each
 * intent can be consumed only once.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.core.sdk.SdkTestCase;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** The game's session around the user-centre tests: nobody is logged in at the start, the game closes at the end. */
public abstract class UserCentreTestCase extends SdkTestCase {

    /** Waits for the ball in the game's window and taps it; a ball dimmed after 3 s needs a second tap. */
    protected static YZXUserCenterActivity openCenterFromTheBall() {
        // A tap is tried only once the ball's view is attached to a window.
        waitFor(() -> FloatWindow.get() != null && FloatWindow.get().getView().getParent() != null);
        // Emptied so that the check below sees only activities started by this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        FloatWindow.get().getView().performClick();
        // peek leaves the intent queued for next to take.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            FloatWindow.get().getView().performClick();
        }
        return next(YZXUserCenterActivity.class);
    }

    /** Builds the SDK screen started last and keeps its controller, to pause and resume it. */
    protected static ActivityController<YZXCoreActivity> nextScreen() {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(YZXCoreActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume; the returned controller lets
        // tests pause, stop and restart it later.
        return Robolectric.buildActivity(YZXCoreActivity.class, intent).setup();
    }

    protected static WebView webTab(YZXUserCenterActivity center, String type) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            // Tabs are matched on the TYPE string in each FragmentWeb's arguments; only fragments
            // that the manager currently holds are searched.
            if (f instanceof FragmentWeb && type.equals(f.getArguments().getString("TYPE"))) {
                return ((FragmentWeb) f).getWebview();
            }
        }
        throw new AssertionError("no web tab " + type);
    }

    /** The JSON that a TopWebCallback("<Base64>") call hands to the page. */
    protected static JsonObject answer(String js) {
        assertNotNull("no answer", js);
        // The payload is the text between the first and last double quote, e.g.
        // TopWebCallback("<b64>") gives <b64>.
        String b64 = js.substring(js.indexOf('"') + 1, js.lastIndexOf('"'));
        // The decoded bytes are read as UTF-8 and must form a JSON object.
        return JsonParser.parseString(new String(Base64Utils.decode(b64), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
