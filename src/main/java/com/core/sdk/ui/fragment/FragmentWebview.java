/*
 * Shows one web page in a WebView whose content, title bar and close behaviour come from bundle
 * arguments: "TYPE", "URL", "TITLE", "SHOW_ACTION_BAR", "FULL_SCREEN" and optionally "MY_WEB".
 * setUpView configures the WebView settings, the close and back buttons, the
 * TopJavascriptInterface and the chrome client. setUpData then derives a Referer from the URL,
 * installs a TopWebViewClient with it, and loads a page. Type "1" first asks the server for the
 * user-center URL, types "2" and "3" load the given URL, and any other type loads a fixed address.
 * Closing either pops this fragment (type "2") or finishes the host activity with result
 * TopWebViewClient.RESULT_WEBVIEW.
 */
package com.core.sdk.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.UserCenterWebBean;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.ui.webview.TopWebChromeClient;
import com.core.sdk.ui.webview.TopWebViewClient;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

public class FragmentWebview extends CommonAllBaseFragment {
    String token;
    private ContentLoadingProgressBar yzx_top_server_get_loading;
    private WebView yzx_top_webview;
    private ProgressBar yzx_top_progressBar;
    private TopJavascriptInterface topJavascriptInterface;
    private TopWebChromeClient topWebChromeClient;
    /**
     * Starts as the "URL" argument; for type "1" it is replaced by the server-provided address in
     * the request callback.
     */
    private String url = null;
    private View close, yzx_web_actionBar, yzx_web_top_back;
    private TextView yzx_web_title;
    private RelativeLayout yzx_top_server_get_content;
    /**
     * Derived from url by refererOf and handed to the TopWebViewClient built in setUpData.
     */
    private String referer = null;

    /**
     * The caller supplies all keys itself; this is the only factory that can carry "MY_WEB", which
     * the other overload never sets.
     */
    public static FragmentWebview newInstance(Bundle bundle) {
        FragmentWebview fragment = new FragmentWebview();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * "MY_WEB" is not stored here, so the JavaScript interface is built with false.
     */
    public static FragmentWebview newInstance(String type, String url, String title, boolean isShowBar, boolean isFullScreen) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putString("URL", url);
        args.putString("TITLE", title);
        args.putBoolean("SHOW_ACTION_BAR", isShowBar);
        args.putBoolean("FULL_SCREEN", isFullScreen);
        FragmentWebview fragment = new FragmentWebview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        topJavascriptInterface.onResume();
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_web2");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_webview = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzx_top_server_get_loading = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_loading"));
        yzx_top_server_get_content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_content"));
        yzx_top_progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_progressBar"));
        yzx_web_title = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_title"));
        yzx_web_actionBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_actionBar"));
        close = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_close"));
        yzx_web_top_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_top_back"));
        yzx_top_server_get_loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFE201"), PorterDuff.Mode.MULTIPLY);
        DisplayMetrics dm = new DisplayMetrics();
        final WebSettings settings = yzx_top_webview.getSettings();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        token = TopManager.getInstance().getToken().getToken();
        // Type "2" only pops this fragment off the stack. Every other type returns RESULT_WEBVIEW
        // with an empty intent and finishes the whole activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getArguments().getString("TYPE").equals("2")) {
                    pop();
                } else {
                    Intent intent = new Intent();
                    _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, intent);
                    _mActivity.finish();
                }
            }
        });
        // The top back button behaves exactly like the close button.
        yzx_web_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments().getString("TYPE").equals("2")) {
                    pop();
                } else {
                    Intent intent = new Intent();
                    _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, intent);
                    _mActivity.finish();
                }
            }
        });
        // Uses the same density-to-zoom mapping as FragmentWeb: high, xhigh and TV map to FAR, low
        // maps to CLOSE, and everything else maps to MEDIUM.
        final int density = dm.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(yzx_top_webview.getSettings().getUserAgentString() + "TopSDKAndroid");
        settings.setJavaScriptEnabled(true);
        //setLoadWithOverviewMode ：自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //setJavaScriptCanOpenWindowsAutomatically ：支持js打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pinch zoom is enabled through the built-in controls while the on-screen zoom buttons
        // stay hidden.
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // "MY_WEB" defaults to false when the bundle lacks it.
        topJavascriptInterface = new TopJavascriptInterface(_mActivity, yzx_top_webview, getArguments().getBoolean("MY_WEB", false));
        yzx_top_webview.addJavascriptInterface(topJavascriptInterface, "TopWeb");
        topWebChromeClient = new TopWebChromeClient(_mActivity, topJavascriptInterface, yzx_top_progressBar);
        yzx_top_webview.setWebChromeClient(topWebChromeClient);
    }

    @Override
    public boolean isShowBottom() {
        return true;
    }

    /**
     * Injects a script that caps every img element at 100% width with auto height, so wide images
     * fit the WebView.
     */
    private void imgReset() {
        yzx_top_webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /** The page's scheme://authority/, without a "test." host prefix: the Referer the pay pages are sent. */
    private static String refererOf(String url) {
        // Keeps only the scheme and authority and adds a trailing slash; every "test." in that
        // string is then removed. For scheme https and authority test.pay.host, the result is
        // https, "://", pay.host and "/".
        Uri page = Uri.parse(url);
        return (page.getScheme() + "://" + page.getAuthority() + "/").replace("test.", "");
    }

    @Override
    public void setUpData() {
        String type = getArguments().getString("TYPE");
        url = getArguments().getString("URL");
        // A referer exists only when a URL argument was given; type "1" opened without one builds
        // its client with a null referer.
        if (url != null) {
            referer = refererOf(url);
            Log.e("pay referer", referer);
        }
        String title = getArguments().getString("TITLE");
        boolean isShowActionBar = getArguments().getBoolean("SHOW_ACTION_BAR");
        boolean isFullScreen = getArguments().getBoolean("FULL_SCREEN");
        // Without a type, the activity is finished with RESULT_WEBVIEW before any client is
        // installed or page loaded.
        if (type == null) {
            Intent intent = new Intent();
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, intent);
            _mActivity.finish();
            return;
        }
        //WebViewClient对于前端页面,点击监听方法最好只在WebViewClient里面进行监听
        yzx_top_webview.setWebViewClient(new TopWebViewClient(_mActivity, yzx_top_webview, referer, topJavascriptInterface));
        // The back button shows only when the page is not full screen and the screen is not in
        // landscape.
        int orientation = _mActivity.getResources().getConfiguration().orientation;
        yzx_web_top_back.setVisibility(isFullScreen ? View.GONE : orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        // Without an action bar, the WebView itself gets the orientation-dependent rounded outline
        // (15 dp portrait, square landscape) and is clipped to it.
        if (isShowActionBar) {
            yzx_web_actionBar.setVisibility(View.VISIBLE);
        } else {
            yzx_web_actionBar.setVisibility(View.GONE);
            yzx_top_webview.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int orientation = _mActivity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dp2px(_mActivity, 0));
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dp2px(_mActivity, 15));
                    }
                }
            });
            yzx_top_webview.setClipToOutline(true);
        }
        // Type "1" sends the token to the server and waits for the page address. On success the
        // action bar is hidden whatever SHOW_ACTION_BAR said, and the URL becomes the returned
        // address plus "?uid=" and the user id plus "&style=2". For address A and id 42 that is
        // A?uid=42&style=2. onError shows a toast, and onFail does nothing, so in both cases the
        // loading spinner stays visible.
        if (type.equals("1")) {
            TopSDKModule topSDKModule = TopSDKModule.create();
            Map<String, Object> map = new HashMap<>();
            map.put("token", TopManager.getInstance().getToken().getToken());
            topSDKModule.topUserCenterWeb(_mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    UserCenterWebBean userCenterWebBean = SDKGsonUtil.GsonToBean(s, UserCenterWebBean.class);
                    yzx_web_actionBar.setVisibility(View.GONE);
                    yzx_top_server_get_loading.setVisibility(View.GONE);
                    yzx_top_server_get_content.setVisibility(View.VISIBLE);
                    url = userCenterWebBean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId() + "&style=2";
                    referer = refererOf(url);
                    yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(url));
                }

                @Override
                public void onError(String s) {
                    InfoAltManager.showToast(s);
                }

                @Override
                public void onFail(String s) {

                }
            }, map);
        } else if (type.equals("2") || type.equals("3")) {
            // The title is applied only when the action bar is shown.
            if (isShowActionBar) {
                yzx_web_actionBar.setVisibility(View.VISIBLE);
                yzx_web_title.setText(title);
            } else {
                yzx_web_actionBar.setVisibility(View.GONE);
            }
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(url));
        } else {
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            yzx_top_webview.loadUrl(topJavascriptInterface.ownPage("http://testact.sdk-host.example/apitest/"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        topJavascriptInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the chrome client only after the base class has handled them.
        topWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Steps back in the page history and consumes the press while possible. At the first page
        // it returns RESULT_WEBVIEW, finishes the activity, and still reports the base class's
        // answer.
        if (yzx_top_webview.canGoBack()) {
            yzx_top_webview.goBack();
        } else {
            Intent intent = new Intent();
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, intent);
            _mActivity.finish();
            return super.onBackPressedSupport();
        }
        return true;
    }

    @Override
    public boolean isContainsMvp() {
        return true;
    }
}
