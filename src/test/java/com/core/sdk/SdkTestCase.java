package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.net.core.PendingRequests;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.standin.StandInServer;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.utils.SDKRes;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's and Android's parts around the SDK: the stand-in backend on the test address,
 * a game activity that initialises the SDK, and the activities the SDK starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * Shared by every test in a class, so its received lists grow across tests and tests read them
     * from a count taken first.
     */
    protected static StandInServer server;

    /** What the game received, in order: "init:1", "login:<openid>", "result:8", ... */
    protected final List<String> results = new ArrayList<>();
    protected Activity game;

    /**
     * Each answer becomes "kind:value" in results, in arrival order, so tests can compare the
     * whole list with List.of.
     */
    protected final TopSDKCallback callback = new TopSDKCallback() {
        @Override
        public void onInitResult(int code, String msg) {
            results.add("init:" + code);
        }

        @Override
        public void onLoginResult(TopToken token) {
            results.add("login:" + token.getOpenid());
        }

        @Override
        public void onResult(int code, String msg) {
            results.add("result:" + code);
        }
    };

    /** Each test is a fresh start of the game: the SDK's singletons carry no earlier test's login. */
    @Before
    public void nobodyLoggedIn() {
        TopManager.getInstance().setTopToken(null);
    }

    /**
     * The game closes once every request sent has been answered here (a late answer would act in
     * the next test): logout stops the heart-beat and takes the floating ball out of the game's window.
     */
    @After
    public void closeGame() {
        waitFor(SdkTestCase::answered);
        // Logout comes before onDestroy, so the heart-beat and floating ball are handled while the
        // SDK is still set up.
        YZXTopSDK.getInstance().logout();
        YZXTopSDK.getInstance().onDestroy();
    }

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected Activity startGame() {
        // A bare Activity acts as the game; setup takes it through create, start and resume before
        // the SDK is given it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YZXTopSDK.getInstance().initSDK(game, callback, true);
        return game;
    }

    protected Activity initGame() {
        startGame();
        // Code 1 is the init success these tests expect. Tests where init is held back, such as a
        // forced update, call startGame instead.
        waitFor(() -> results.contains("init:1"));
        return game;
    }

    /** Logs in with an account the stand-in knows, through the SDK's own login screen. */
    protected YZXCoreActivity login(String name, String password) {
        server.addAccount(name, password, 30, true);
        // Cleared so that next() below picks up the login screen and not an older started
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        YZXTopSDK.getInstance().login(game);
        YZXCoreActivity screen = next(YZXCoreActivity.class);
        submitAccount(screen, name, password);
        waitFor(() -> YZXTopSDK.getInstance().isLogin());
        return screen;
    }

    protected static void submitAccount(YZXCoreActivity screen, String name, String password) {
        submitAccount(page(screen, FragmentLoginAccount.class), name, password);
    }

    /** Fills in and submits this account tab of a login page. */
    protected static void submitAccount(View tab, String name, String password) {
        type(tab, "yzx_top_account_to_name", name);
        type(tab, "yzx_top_account_to_pw", password);
        ((CheckBox) view(tab, "yzx_check_info")).setChecked(true);
        click(tab, "yzx_top_account_to_submit");
    }

    /**
     * Runs the main looper until the condition holds: server answers arrive from another thread,
     * and the looper's clock moves on so that timers fire. A view the condition can't find yet
     * counts as not yet.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time before the wait gives up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the looper's clock on by 50 ms, which runs posted work and any timer that
            // falls due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AssertionError notYet;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
                notYet = new AssertionError("timed out");
            } catch (AssertionError | NullPointerException e) {
                notYet = new AssertionError("timed out", e);
            }
            // The deadline is checked only after one try, so a condition is always evaluated at
            // least once before a timeout.
            if (System.currentTimeMillis() > end) {
                throw notYet;
            }
            try {
                // A short real sleep gives the network thread time to post its answer to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every request the SDK sent has been answered, and the answers have been handled. */
    protected static boolean answered() {
        // Both parts are needed: a response already received but still queued on the looper does
        // not count as answered until the looper has run it.
        return PendingRequests.none() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Waits until the latest toast says this. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the stand-in has sent a code to this phone and the SDK has had its answer (its toast). */
    protected static void waitForSmsCode(String phone) {
        waitFor(() -> server.lastSmsCode(phone) != null && answered());
    }

    /** Builds the activity that the SDK started last, as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one started
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of a fragment of that class anywhere in the activity, child fragments included. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = find(activity.getSupportFragmentManager(), type);
        // The message includes the intent's extras, so a failure shows which screen action the
        // activity was opened with.
        assertNotNull(type.getSimpleName() + " in " + activity.getIntent().getExtras(), fragment);
        return fragment.getView();
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth first in the order the manager lists its fragments, descending into child
            // managers, so the first match found is returned.
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last dialog still showing that holds this view: an SDK dialog, not the request spinner. */
    protected static Dialog dialogWith(String id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, skipping dismissed ones, so the most recent SDK
        // dialog with that view wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(SDKRes.getId(dialog.getContext(), id)) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for an SDK dialog with this button and clicks it. */
    protected static void clickInDialog(String id) {
        waitFor(() -> dialogWith(id) != null);
        // Looked up again after the wait, since the lambda's dialog is not kept; the click goes
        // through the dialog's decor view.
        click(dialogWith(id).getWindow().getDecorView(), id);
    }

    protected static <T extends View> T view(View root, String id) {
        // Ids are resolved by resource name at runtime through SDKRes. A missing view fails with
        // the id as its message.
        T view = root.findViewById(SDKRes.getId(root.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The last request the stand-in received on that path. */
    protected static JsonObject lastSent(String path) {
        List<JsonObject> sent = server.received(path);
        assertFalse(path, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    /** What a stand-in SDK recorded from this index on. */
    protected static List<String> since(List<String> events, int from) {
        // subList is only a view, so the entries are copied while holding the list's lock, and the
        // result does not change after it is returned.
        synchronized (events) {
            return new ArrayList<>(events.subList(from, events.size()));
        }
    }

    protected static Fragment top(YZXCoreActivity activity) {
        return (Fragment) activity.getSupportDelegate().getTopFragment();
    }

    protected static void type(View root, String id, String text) {
        TextView field = view(root, id);
        field.setText(text);
    }

    protected static void click(View root, String id) {
        View button = view(root, id);
        button.performClick();
        // Idles the looper after the click, so the work the click posts has run before the test
        // looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's part when the player taps a link in a page: the WebView asks its client, then the new page starts. */
    protected static void followLink(WebView web, String url) {
        // The client is asked first and then told the page started, in the order a real WebView
        // calls them.
        web.getWebViewClient().shouldOverrideUrlLoading(web, url);
        web.getWebViewClient().onPageStarted(web, url, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
