/*
 * Drives SDK initialisation against the StandInServer and checks the three ways it can end for the
 * game. Success delivers "init:1" and posts the configured game id to /comm/init. An unreachable
 * backend delivers "init:2". Removing the game-id meta-data entry stops init with a toast, before
 * any request or callback.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class InitJobTest extends SdkTestCase {

    @Test
    public void initReachesTheGameWithTheServersConfiguration() {
        initGame();
        assertEquals(List.of("init:1"), results);
        List<JsonObject> sent = server.received("/comm/init");
        // Reads the last /comm/init body, because earlier tests post to the same server and their
        // bodies are still in its list.
        assertEquals("1001", sent.get(sent.size() - 1).get("gameid").getAsString());
        assertTrue(TopManager.getInstance().isInit());
    }

    @Test
    public void initFailsWhenTheBackendCannotBeReached() {
        // Stopping the server makes every init request fail; the server field is replaced in
        // finally so later tests find one running on the default port even when the wait times
        // out.
        server.stop();
        try {
            startGame();
            waitFor(() -> results.contains("init:2"));
        } finally {
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void missingGameIdIsRefusedWithAToastAndNoCallback() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("mf.top.gameid");
        // Counts earlier /comm/init posts so the last check proves this start posted none.
        int sent = server.received("/comm/init").size();
        startGame();
        waitFor(() -> true);
        assertEquals("参数配置不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertEquals(sent, server.received("/comm/init").size());
    }
}
