/*
 * Waits until the SDK has started an activity, checks that intent's ACTION extra, and leaves
 * building the screen to SdkTestCase.next.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.core.sdk.ui.YZXCoreActivity;

import org.robolectric.RuntimeEnvironment;

/** Small steps shared by the board, update and box-download tests. */
final class ContentSteps {

    private ContentSteps() {
    }

    /** Waits for the SDK screen started next, checks its action and builds it. */
    static YZXCoreActivity nextScreen(String action) {
        SdkTestCase.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Peeking leaves the intent queued, so next() can still take it and build the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(action, intent.getStringExtra("ACTION"));
        return SdkTestCase.next(YZXCoreActivity.class);
    }
}
