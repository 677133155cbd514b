/*
 * Hosts a WebView's chrome callbacks: a page's file-choose request opens the system image picker,
 * JS alerts become native dialogs, and load progress drives a progress bar. onShowFileChooser
 * keeps the page's ValueCallback in a field. The owning Activity must forward its onActivityResult
 * here so the chosen image Uri, or null, reaches the page and the field is cleared. When
 * read-storage permission is missing, the request first goes through the JS interface's permission
 * helper, and a denial answers the callback with null at once.
 */
package com.core.sdk.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.core.sdk.base.PermissionManager;
import com.core.sdk.platfrom.InfoAltManager;

public class TopWebChromeClient extends WebChromeClient {

    private TopJavascriptInterface topJavascriptInterface;
    private ProgressBar yzx_top_progressBar;
    private Activity _mActivity;
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores any other code.
     */
    public static final int CHOOSE_PHOTO = 10002;
    /**
     * Pending file-chooser callback, set per request and nulled once answered so the page gets at
     * most one reply per request.
     */
    private ValueCallback<Uri[]> callback;

    public TopWebChromeClient(final Activity activity, TopJavascriptInterface javascriptInterface, ProgressBar progressBar) {
        this._mActivity = activity;
        this.topJavascriptInterface = javascriptInterface;
        this.yzx_top_progressBar = progressBar;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the permission check so the picker result and the denial path both reply
        // to the same callback.
        this.callback = filePathCallback;
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(_mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            _mActivity.startActivityForResult(intent, CHOOSE_PHOTO);
        } else {
            topJavascriptInterface.toRequestReadStoragePermission(new PermissionManager.VerifyPermissionsCallback() {
                @Override
                public void onPermissionAllGranted() {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    _mActivity.startActivityForResult(intent, CHOOSE_PHOTO);
                }

                @Override
                public void onPermissionDeny(String[] permissions) {
                    InfoAltManager.showToast("请先授予存储读取权限！");
                    callback.onReceiveValue(null);
                    callback = null;
                }
            });
        }
        // Returning true tells WebView the request is taken and the callback will be answered
        // later.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        InfoAltManager.showAltDialog(_mActivity, "温馨提示", message, new Runnable() {
            @Override
            public void run() {
                result.confirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                result.cancel();
            }
        });
        // Returning true stops WebView from showing its own alert; the page waits until one of the
        // dialog's two actions confirms or cancels the result.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; any lower value shows it and sets its progress, so 40 shows
        // the bar at 40.
        if (newProgress == 100) {
            yzx_top_progressBar.setVisibility(View.GONE);
        } else {
            yzx_top_progressBar.setVisibility(View.VISIBLE);
            yzx_top_progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Must be called from the host Activity's onActivityResult; a result other than RESULT_OK,
     * such as backing out of the picker, sends null so the page's file input resets.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The null check drops a result that arrives with no pending request or after
                    // the callback was already answered.
                    if (callback != null) {
                        Uri uri = data.getData();
                        callback.onReceiveValue(new Uri[]{uri});
                        callback = null;
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(null);
                        callback = null;
                    }
                }
                break;
        }
    }
}
