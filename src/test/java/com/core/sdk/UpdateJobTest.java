package com.core.sdk;

import static com.core.sdk.ContentSteps.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentUpdateAlt;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Issue 11: the version check of the init answer, the update dialog and the APK download. */
public class UpdateJobTest extends SdkTestCase {

    /**
     * Fixed so the queued download's URI can be compared with exactly what the init answer
     * offered.
     */
    private static final String APK_URL = "https://standin.example/apk/game-1.1.0.apk";

    @After
    public void noUpdate() {
        // Status 0 is written after every test, because the game config is shared by all tests in
        // the class.
        version(0);
    }

    /**
     * Replaces the whole version object of the init answer, so only the status differs between
     * tests.
     */
    private static void version(int status) {
        server.gameConfig("1001").getAsJsonObject("init").add("version", JsonParser.parseString(
                "{\"status\":" + status + ",\"title\":\"发现新版本 1.1.0\",\"content\":\"修复了一些问题\",\"url\":\"" + APK_URL + "\"}"));
    }

    @Test
    public void optionalUpdateCanBeLeftForLaterAndThenTheNoticeShows() {
        version(1);
        initGame();
        YZXCoreActivity update = nextScreen("ACTION_UPDATA");
        View page = page(update, FragmentUpdateAlt.class);
        assertEquals("发现新版本 1.1.0", text(page, "yzx_top_update_title"));
        assertEquals("修复了一些问题", text(page, "yzx_top_update_content"));
        assertEquals("稍后更新", text(page, "yzx_top_update_later"));

        click(page, "yzx_top_update_later");
        assertTrue(update.isFinishing());
        // Leaving the update for later closes that screen and the init board screen comes next.
        page(nextScreen("ACTION_INIT_BOARD"), FragmentInitBoard.class);
    }

    @Test
    public void forcedUpdateHoldsBackInitAndDownloadsWithProgressThenInstalls() throws Exception {
        version(2);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // startGame rather than initGame, since a forced update must keep the init callback from
        // arriving.
        startGame();
        View page = page(nextScreen("ACTION_UPDATA"), FragmentUpdateAlt.class);
        assertEquals(List.of(), results);
        assertEquals("退出游戏", text(page, "yzx_top_update_later"));

        click(page, "yzx_top_update_now");
        // Exactly one download is queued by the click, and its request is the one driven below.
        ShadowDownloadManager.ShadowRequest download = onlyDownload(app);
        assertEquals(APK_URL, download.getUri().toString());
        download.setStatus(DownloadManager.STATUS_RUNNING);
        downloadChanged(app, download);
        waitFor(() -> view(page, "yzx_top_update_content_tv").getVisibility() == View.VISIBLE);
        assertTrue(text(page, "yzx_top_update_content_tv").startsWith("游戏下载中: "));

        File apk = new File(download.getDestination().getPath());
        // 3 × 1024 × 1024 = 3,145,728 bytes of zeros at the destination; the page shows this as
        // 3.00MB of 3.00MB, read from the file.
        Files.write(apk.toPath(), new byte[3 * 1024 * 1024]);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloadChanged(app, download);
        waitFor(() -> ((ProgressBar) view(page, "yzx_top_update_progress")).getProgress() == 100);
        assertEquals("游戏下载中: 3.00MB/3.00MB", text(page, "yzx_top_update_content_tv"));
        assertEquals(View.VISIBLE, view(page, "yzx_top_update_install").getVisibility());
        // On success the SDK also starts the installer with the APK type, without waiting for the
        // install button.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Even after the download and the installer, the game still has no init callback.
        assertEquals(List.of(), results);
    }

    @Test
    public void failedDownloadSaysSo() {
        version(3);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startGame();
        View page = page(nextScreen("ACTION_UPDATA"), FragmentUpdateAlt.class);
        click(page, "yzx_top_update_now");
        ShadowDownloadManager.ShadowRequest download = onlyDownload(app);
        download.setStatus(DownloadManager.STATUS_FAILED);
        downloadChanged(app, download);
        waitFor(() -> "下载失败".equals(text(page, "yzx_top_update_install")));
        assertEquals("下载失败，请退出游戏后重试", ShadowToast.getTextOfLatestToast());
    }

    private static ShadowDownloadManager.ShadowRequest onlyDownload(Application app) {
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The count check above means the first row is the only download; its id column finds the
        // matching shadow request.
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            cursor.moveToFirst();
            return shadowOf(shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
        }
    }

    /** What the download provider does when a download moves on. */
    private static void downloadChanged(Application app, ShadowDownloadManager.ShadowRequest download) {
        // Notifies this download's row under the provider's my_downloads URI, the change the SDK
        // watches for.
        app.getContentResolver().notifyChange(
                ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), download.getId()), null);
    }
}
