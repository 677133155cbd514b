/*
 * Shows a startup notice in a WebView and gives the notice page a JavaScript bridge named TopWeb
 * for asking the app to act. setUpView takes the notice from the arguments' JSON or from
 * SDKStatusManager, configures and loads the WebView, and registers MyJavascriptInterface. Its
 * postMessage forwards a JSON message to the InterfaceService callback only while the current page
 * matches the notice URL's origin. The callback switches on the message type to copy text, show
 * toasts, reply with login, device or app data through a base64 TopWebCallback call, open outside
 * pages or box pages, or download an APK. MyWebViewClient keeps pageUrl current and resizes images
 * after each load, while the install-permission flow moves between UpdateManager,
 * PermissionManager and onRequestPermissionsResult.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化公告
 */
public class FragmentInitBoard extends CommonAllBaseFragment {


    private WebView content;
    private ImageView close;
    private TextView title, in_game;
    /**
     * Set once in setUpView and then read by the back handler and the bridge; if no notice can be
     * found, the activity finishes instead.
     */
    private TopInitModule.DataBean.NoticeBean notice;
    /**
     * Created fresh for each DownloadAPK message, so the permission callbacks and
     * onRequestPermissionsResult act on whichever instance was made last.
     */
    private UpdateManager updateManager;
    //申请安装权限
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    //跳转到设置界面安装权限
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    /**
     * Replaced by whichever permission check ran last, storage for a download or install
     * permission, and onRequestPermissionsResult passes results to it.
     */
    private PermissionManager permissionManager;
    // The page now shown, set as each page starts: only the notice's own site gets the bridge.
    private volatile String pageUrl;

    /**
     * Builds the board with empty arguments, so setUpView falls back to the notice held by
     * SDKStatusManager.
     */
    public static FragmentInitBoard newInstance() {
        Bundle bundle = new Bundle();
        FragmentInitBoard fragmentNotice = new FragmentInitBoard();
        fragmentNotice.setArguments(bundle);
        return fragmentNotice;
    }

    /**
     * json is a serialized NoticeBean, and it takes priority over the notice stored in
     * SDKStatusManager.
     */
    public static FragmentInitBoard newInstancePopup(String json) {
        Bundle bundle = new Bundle();
        FragmentInitBoard fragmentNotice = new FragmentInitBoard();
        bundle.putString(SDKEntity.KEY_DATA, json);
        fragmentNotice.setArguments(bundle);
        return fragmentNotice;
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity,"yzx_top_fragment_board");
    }

    @Override
    public boolean onBackPressedSupport() {
        // A canclose of 0 marks a notice that cannot be dismissed: the press is consumed and the
        // activity stays. Any other value, e.g. 1, finishes the hosting activity.
        if (notice.getCanclose() != 0) {
            _mActivity.finish();
        }
        return true;
    }

    @Override
    public void showStatus(Object result) {

    }

    @Override
    public void setUpData() {

    }

    @Override
    public void setUpView(View view) {
        if (getArguments() != null && getArguments().getString(SDKEntity.KEY_DATA) != null) {
            notice = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), TopInitModule.DataBean.NoticeBean.class);
        } else {
            notice = SDKStatusManager.get().getNotice();
        }

        // With no notice from either source there is nothing to show, so the activity closes
        // before any view is touched.
        if (notice == null) {
            _mActivity.finish();
            return;
        }
        content = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_content", "id"));
        title = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_title", "id"));
        close = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_close", "id"));
        in_game = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_in_game", "id"));
        title.setText(notice.getTitle());
        // The close icon is hidden in every case, and for a notice with canclose 0 the block below
        // also hides the enter-game text, leaving no visible way out.
        close.setVisibility(View.GONE);
        content.setWebViewClient(new FragmentInitBoard.MyWebViewClient());

        if (notice.getCanclose() == 0) {
            close.setVisibility(View.GONE);
            in_game.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings settings = content.getSettings();
        int densityDpi = metrics.densityDpi;
        // Maps screen density to a default zoom: high, extra-high and TV densities use FAR, low
        // uses CLOSE, and medium or any other density, e.g. 480 dpi, uses MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Compatibility mode lets an https notice page load some http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        // The suffix is appended with no separator, so a page can spot TopSDKAndroid at the end of
        // the user agent.
        settings.setUserAgentString(content.getSettings().getUserAgentString() + "TopSDKAndroid");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        // Together with the disabled app cache, each opening fetches the notice afresh from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The stored URL is URL-decoded here and again in postMessage, so both sides of the origin
        // comparison use the same form. pageUrl is set before loading so the bridge has a value
        // even before the first onPageStarted fires.
        pageUrl = URLDecoder.decode(notice.getHtmlUrl());
        content.loadUrl(pageUrl);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These margins, in pixels, apply only to a notice with canclose 0, which leaves a 130 px
        // strip above the page.
        layoutParams.setMargins(10, 130, 10, 10);
        if (notice.getCanclose() == 0) {
            content.setLayoutParams(layoutParams);
        }
        in_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes either way, and when no user is logged in, login is started
                // right after finishing.
                if (!TopManager.getInstance().isLogin()) {
                    _mActivity.finish();
                    TopManager.getInstance().login();
                } else {
                    _mActivity.finish();
                }

            }
        });
        // Page scripts see this object as window.TopWeb. Each TopWeb.postMessage(json) call
        // arrives on a WebView background thread, which is why every reply below is posted back to
        // the WebView.
        content.addJavascriptInterface(new MyJavascriptInterface(new FragmentInitBoard.InterfaceService() {
            @Override
            public void callback(String data) {

                Log.d("addJavascriptInterface", "callback: " + data);
                // data must be JSON with a type field and an optional data object, and a type that
                // matches no case is ignored.
                JSWebviewModule jsData = SDKGsonUtil.GsonToBean(data, JSWebviewModule.class);
                switch (jsData.getType()) {
                    case "CopyText":
                        ClipboardManager cm = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", jsData.getData().getText());
                        cm.setPrimaryClip(mClipData);
                        InfoAltManager.showToast("复制成功");
                        break;
                    case "Toast":
                        InfoAltManager.showToast(jsData.getData().getText());
                        break;
                    case "Login":
                        // Replies with the stored login info, parsed as a TopUserBean and marked
                        // with type Login and msg success.
                        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                        topUserBean.setType("Login");
                        topUserBean.setMsg("success");
                        // evaluateJavascript has to run on the UI thread, so the reply is posted
                        // to the WebView rather than run on the bridge thread.
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                // Replies are JSON encoded as base64 and passed as one quoted
                                // string to the page's global TopWebCallback. Base64 keeps quotes
                                // inside the JSON from ending the script string.
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(topUserBean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        });
                        break;
                    case "GetDeviceInfo":
                        // If gathering the identifiers throws, the stack trace is printed and no
                        // reply is posted, so the page gets no answer to this request.
                        try {
                            JSCallbackModule jsDeviceInfo = new JSCallbackModule();
                            jsDeviceInfo.setType("GetDeviceInfo");
                            JSCallbackModule.DataBean deviceData = new JSCallbackModule.DataBean();
                            deviceData.setBrand(PhoneUtil.getBrand());
                            deviceData.setMac(PhoneUtil.getMacAddress());
                            deviceData.setModel(PhoneUtil.getModel());
                            deviceData.setManufacturer(Build.MANUFACTURER);
                            deviceData.setImei(PhoneUtil.getIMEI(_mActivity));
                            deviceData.setUuid(SDKInstallations.id(_mActivity));
                            jsDeviceInfo.setData(deviceData);
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsDeviceInfo).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case "GetInstalledAppList":
                        JSCallbackModule jsAppList = new JSCallbackModule();
                        jsAppList.setCode(200);
                        jsAppList.setMsg("成功");
                        jsAppList.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean appList = new JSCallbackModule.DataBean();
                        // Replies with code 200 and the package names returned by
                        // SDKTools.allPackage.
                        List<String> packageNames = SDKTools.allPackage(_mActivity);
                        appList.setPackages(packageNames);
                        jsAppList.setData(appList);
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsAppList).getBytes()) + "\")", null);
                            }
                        });
                        break;
                    case "GetAppInfo":
                        try {
                            JSCallbackModule jsAppInfo = new JSCallbackModule();
                            jsAppInfo.setCode(200);
                            jsAppInfo.setMsg("成功");
                            jsAppInfo.setType("GetAppInfo");
                            JSCallbackModule.DataBean deviceApp = new JSCallbackModule.DataBean();
                            // App info combines the channel read from TopManager's activity, the
                            // SDK version constants and this app's package name.
                            deviceApp.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                            deviceApp.setAppver(SDKEntity.SDKVER);
                            deviceApp.setAppverid(SDKEntity.SDKVERID);
                            deviceApp.setApppacketname(_mActivity.getPackageName());
                            jsAppInfo.setData(deviceApp);
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsAppInfo).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case "OpenBrowser":
                        // The URL goes to whatever app handles ACTION_VIEW for it, outside this
                        // WebView.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsData.getData().getUrl()));
                        startActivity(intent);
                        break;
                    case "OpenWx":
                        // Copies the given text, then shows a dialog whose button launches the app
                        // whose package name is written in the code below.
                        ClipboardManager copyWx = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData copyText = ClipData.newPlainText("text", jsData.getData().getText());
                        copyWx.setPrimaryClip(copyText);
                        InfoAltManager.showDialog(_mActivity, "温馨提示", "微信号复制成功,请到微信中添加好友,获取你的专属福利", "前往微信", new Runnable() {
                            @Override
                            public void run() {
                                Intent wxIntent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                // WeChat is not installed
                                if (wxIntent == null) {
                                    return;
                                }
                                // Builds a fresh launcher intent for the same component in a new
                                // task instead of starting the returned launch intent itself.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = wxIntent.getComponent();
                                intent.setComponent(cn);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "WebView":
                        try {
                            // Opens a box page of kind WebView with the title, url and direction
                            // from the message, and fullScreen is always false.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", jsData.getData().getTitle());
                            jsonObject.put("url", jsData.getData().getUrl());
                            jsonObject.put("fullScreen", false);
                            jsonObject.put("direction", jsData.getData().getDirection());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            Log.d("addJavascriptInterface", "callback: "+jsonObject.toString());
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "DownloadAPK":
                        Log.d("DownloadAPK", "DownloadAPK: " + jsData.getData().getUrl());
                        // Downloads in non-silent mode to a file named from the message's
                        // linkText, with an empty md5.
                        AppUpdate appUpdate = (new AppUpdate.Builder())
                                .newVersionUrl(jsData.getData().getUrl())
                                .isSilentMode(false)
                                .savePath(UpdateManager.apkFile(_mActivity, jsData.getData().getLinkText()).getPath())
                                .md5("")
                                .updateTitle("downloadapk")
                                .build();
                        // A new manager replaces any earlier one, so later permission callbacks
                        // and results act on this download.
                        updateManager = new UpdateManager();
                        updateManager.addOnStatusListener(new OnStatusListener() {
                            @Override
                            public void requestPermission() {
                                // When UpdateManager asks for storage access, write permission is
                                // requested: a grant resumes through updateDownLoad, and a denial
                                // does nothing.
                                permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
                                    @Override
                                    public void onPermissionAllGranted() { //允许
                                        if (updateManager != null) {
                                            updateManager.updateDownLoad();
                                        }
                                    }

                                    @Override
                                    public void onPermissionDeny(String[] permissions) { //拒绝

                                    }
                                });
                            }

                            @Override
                            public void localUpdate(boolean local) {

                            }

                            @Override
                            public void dismissDialog() {

                            }

                            @Override
                            public void requestInstallPermission() {
                                Log.d("TAG", "requestInstallPermission: ");
                                toRequestInstallPermission();
                            }

                            @Override
                            public void showFail() {

                            }

                            @Override
                            public void onProgressChange(int percent, String text) {

                            }
                        });
                        updateManager.startUpdate(getActivity(), appUpdate);
                        break;
                    case "ToGameList": {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The title is URL-encoded and then base64-encoded, so the box page
                            // receives the base64 of the escaped text rather than the raw title.
                            jsonObject.put("title",Base64Utils.encode(URLEncoder.encode(jsData.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid", jsData.getData().getTagid());
                            // Game and gift pages receive the SDK token from SDKStatusManager
                            // along with this app's package name.
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "ToGameDetail": {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid", jsData.getData().getGid());
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "ToGiftList": {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String gid;
                            // Unlike the other cases, a missing data object or gid is accepted
                            // here and sent as an empty gid.
                            if (jsData.getData()!=null&&jsData.getData().getGid()!=null){
                                gid=jsData.getData().getGid();
                            }else {
                                gid="";
                            }
                            jsonObject.put("gid", gid);
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "ToGiftDetail": {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("giftid", jsData.getData().getGiftid());
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case "ToVoucherList":{
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The voucher list takes nothing from the message: only the package
                            // name and action are sent.
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }), "TopWeb");

    }

    /**
     * Run after each page finishes: every img is capped at the page width, and its height is set
     * to auto to keep its aspect ratio.
     */
    private void imgReset() {
        content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                //拒绝后跳转到设置界面
                if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }

            }
        }
        // The screen's own phone-state request also ends here, before any download made a manager.
        if (permissionManager != null) {
            // Every result is passed on here, whatever its request code.
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 检查是否授予安装的权限
     */
    public void toRequestInstallPermission() {
        // Reached from UpdateManager's requestInstallPermission callback. A grant calls
        // installApkAgain. A denial on Android 8.0 (API 26) or later opens the system screen for
        // installing unknown apps for this package, using GET_UNKNOWN_APP_SOURCES as the request
        // code.
        final String[] perm = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        permissionManager = new PermissionManager(perm);
        permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0.0
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        });
    }

    public class MyJavascriptInterface {
        FragmentInitBoard.InterfaceService interfaceService;

        public MyJavascriptInterface(FragmentInitBoard.InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String data) {
            // Messages are forwarded only when TopJavascriptInterface.sameOrigin accepts the
            // current pageUrl against the decoded notice URL. Because pageUrl changes on every
            // navigation, the check follows the page actually shown.
            if (TopJavascriptInterface.sameOrigin(pageUrl, URLDecoder.decode(notice.getHtmlUrl()))) {
                interfaceService.callback(data);
            }
        }

    }

    /**
     * Receives the raw JSON string from postMessage, and the implementation in setUpView does the
     * dispatch.
     */
    public interface InterfaceService {
        public void callback(String data);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded as the load begins, so a message from a newly started page is checked
            // against its own URL rather than the previous page's.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView instead of an outside app, and each such load
            // updates pageUrl through onPageStarted.
            view.loadUrl(url);
            return true;
        }
    }
}
