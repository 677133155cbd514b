package com.core.sdk.net.downloads.listener;

/**
 * UpdateManager's callbacks, all delivered on the main thread.
 */
public interface OnStatusListener {

    /** Asks the host for storage permission; the host answers with UpdateManager.updateDownLoad(). */
    void requestPermission();

    /** A complete APK for this update is already on the device. */
    void localUpdate(boolean isLocal);

    /** The download ended and the package installer was started. */
    void dismissDialog();

    /** API 26+ and installing unknown apps is not allowed yet; the host answers with installApkAgain(). */
    void requestInstallPermission();

    /** The download failed. */
    void showFail();

    /** percent 0..100; text is "done/total". */
    void onProgressChange(int percent, String text);
}
