/*
 * Hosts one WebView that shows one of four SDK pages, chosen by the "TYPE" argument given to
 * newInstance. Type "1" is a perk page, "2" a discount-card page, "3" a server-launch page, and
 * anything else the customer-service page. setUpView must run before setUpData, because it builds
 * the TopJavascriptInterface that setUpData uses to wrap every URL through ownPage. The same
 * interface object is registered on the page as "TopWeb" and handed to both the WebView client and
 * the chrome client, so page scripts and navigation share one instance. Back presses step through
 * the WebView history before leaving the fragment.
 */
package com.core.sdk.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.settings.SDKSetting;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.webview.TopJavascriptInterface;
import com.core.sdk.ui.webview.TopWebChromeClient;
import com.core.sdk.ui.webview.TopWebViewClient;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;

//四种页面：福利，我的折扣，我的开服，悬浮球客服中心
public class FragmentWeb extends CommonAllBaseFragment {

    private ContentLoadingProgressBar yzx_top_server_get_loading;
    String token;
    private WebView yzx_top_webview;
    private ProgressBar yzx_top_progressBar;
    private RelativeLayout yzx_top_server_get_content;
    private TopWebChromeClient topWebChromeClient;
    private TopJavascriptInterface topJavascriptInterface;
    /**
     * Read only once, in setUpView, when it is handed to the JavaScript interface, so it must be
     * set before the view is built; a later setter call does not reach the interface already
     * created.
     */
    private YZXUserCenterActivity.OnTabClickCallBack onUserCenterSwitchTabListener;
    private ImageView close;
    /**
     * Filled from the "ui_style" string resource in setUpView and sent as the style query
     * parameter of the customer-service URL.
     */
    private String uiStyle;

    public FragmentWeb() {
    }

    /**
     * The type must not be null, since setUpData calls equals on the stored "TYPE" value.
     */
    public static FragmentWeb newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        FragmentWeb fragment = new FragmentWeb();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // topJavascriptInterface exists only after setUpView, so this relies on the view having
        // been set up before the fragment resumes.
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
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_web");
    }

    @Override
    public void setUpView(View view) {
        uiStyle = getString(SDKRes.getResId(_mActivity,"ui_style","string"));
        yzx_top_webview = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzx_top_server_get_loading = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_loading"));
        yzx_top_server_get_content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_content"));
        yzx_top_progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_progressBar"));
        close = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_only_close"));
        yzx_top_server_get_loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFE201"), PorterDuff.Mode.MULTIPLY);
        yzx_top_webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Landscape gets square corners (0 dp) and portrait gets 15 dp rounded corners; any other
        // orientation leaves the outline unset. The clipping enabled below is what makes this
        // shape visible on the WebView.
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
        view.invalidateOutline();
        DisplayMetrics dm = new DisplayMetrics();
        final WebSettings settings = yzx_top_webview.getSettings();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // If the token cannot be read, the host activity is finished, but the rest of the WebView
        // setup still runs.
        try {
            token = TopManager.getInstance().getToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
        // High, xhigh and TV densities map to FAR, low maps to CLOSE, and medium or any other
        // value, such as 480 dpi, maps to MEDIUM.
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
        // The marker is appended directly to the default agent with no separator, so pages can
        // tell they are running inside the SDK.
        settings.setUserAgentString(yzx_top_webview.getSettings().getUserAgentString() + "TopSDKAndroid");
        settings.setJavaScriptEnabled(true);
        // The third argument is fixed to true here, whereas FragmentWebview passes the "MY_WEB"
        // argument in that position.
        topJavascriptInterface = new TopJavascriptInterface(_mActivity, yzx_top_webview, true);
        topJavascriptInterface.setOnUserCenterSwitchTabListener(onUserCenterSwitchTabListener);
        yzx_top_webview.addJavascriptInterface(topJavascriptInterface, "TopWeb");
        // No referer is given here; FragmentWebview passes one derived from its page URL.
        yzx_top_webview.setWebViewClient(new TopWebViewClient(_mActivity, yzx_top_webview, null, topJavascriptInterface));
        topWebChromeClient = new TopWebChromeClient(_mActivity, topJavascriptInterface, yzx_top_progressBar);
        yzx_top_webview.setWebChromeClient(topWebChromeClient);
    }

    public YZXUserCenterActivity.OnTabClickCallBack getOnUserCenterSwitchTabListener() {
        return onUserCenterSwitchTabListener;
    }

    public void setOnUserCenterSwitchTabListener(YZXUserCenterActivity.OnTabClickCallBack onUserCenterSwitchTabListener) {
        this.onUserCenterSwitchTabListener = onUserCenterSwitchTabListener;
    }

    @Override
    public boolean onBackPressedSupport() {
        if (yzx_top_webview.canGoBack()) {
            yzx_top_webview.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void setUpData() {
        // The perk URL is the configured base followed by packet id, token, sign and the current
        // time in milliseconds, joined with "/". For example, base B, packet 7, token t, sign s
        // and time 1000 give B/7/t/s/1000, so each load has a different last segment.
        if (getArguments().getString("TYPE").equals("1")) {
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            String perkUrl = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getPerk().getUrl() +
                    "/" + SDKManager.getPacketid() + "/" + TopManager.getInstance().getToken().getToken() + "/"
                    + TopManager.getInstance().getToken().getSign() + "/" + System.currentTimeMillis();
            yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(perkUrl));
        } else if (getArguments().getString("TYPE").equals("2")) {
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            SDKSetting.MainSetting mainSetting = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting();
            // The spinner stays and the content stays hidden unless a discount card exists, its
            // bottom-menu flag is exactly 1 and it has a URL; only then is the page loaded.
            if (mainSetting.getDiscountCard() == null) {
                yzx_top_server_get_loading.setVisibility(View.VISIBLE);
                yzx_top_server_get_content.setVisibility(View.GONE);
            } else if (mainSetting.getDiscountCard().getBottomMenuVisible() == 1 && mainSetting.getDiscountCard().getUrl() != null) {
                yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(mainSetting.getDiscountCard().getUrl()));
            } else {
                yzx_top_server_get_loading.setVisibility(View.VISIBLE);
                yzx_top_server_get_content.setVisibility(View.GONE);
            }
        } else if (getArguments().getString("TYPE").equals("3")) {
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            // The server-launch URL is the configured base followed by packet id, token and game
            // id, joined with "/", with no timestamp.
            String openServerUrl = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getGameServerLaunch().getUrl() +
                    "/" + SDKManager.getPacketid() + "/" + TopManager.getInstance().getToken().getToken() + "/"
                    + SDKManager.getGameId();
            yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(openServerUrl));
        } else {
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            // The customer-service page gets token, brand, model, OS version, game id and the
            // resource style as query parameters appended after "?".
            yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl()
                    + "?token=" + TopManager.getInstance().getToken().getToken()
                    + "&brand=" + PhoneUtil.getBrand()
                    + "&model=" + PhoneUtil.getModel()
                    + "&osver=" + PhoneUtil.getVersion()
                    + "&gameid=" + SDKManager.getGameId()
                    + "&style=" + uiStyle));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client receives activity results after the base class has seen them.
        topWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isContainsMvp() {
        return true;
    }

    /**
     * Reloads whatever page the WebView currently shows, from inside the page, rather than
     * reloading the URL chosen in setUpData.
     */
    public void refreshWeb() {
        yzx_top_webview.evaluateJavascript("location.reload();", null);
    }

    /**
     * Routes external loads through ownPage, the same way setUpData does.
     */
    public void loadUrl(String url) {
        yzx_top_webview.loadUrl(topJavascriptInterface.ownPage(url));
    }

    /**
     * 切换到福利tab
     */
    public void switchWelfareTab(int source) {
        // Builds a message of type "WelfareTab" carrying the caller's source as its code. It is
        // serialized to JSON, Base64-encoded and passed as a quoted string to the page's global
        // TopWebCallback function.
        JSCallbackModule jsCallbackModule = new JSCallbackModule();
        jsCallbackModule.setType("WelfareTab");
        jsCallbackModule.setCode(source);
        // Posting queues the script on the view's UI thread, so this method can be called from any
        // thread.
        yzx_top_webview.post(new Runnable() {
            @Override
            public void run() {
                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
            }
        });
    }

    public WebView getWebview() {
        return yzx_top_webview;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the JavaScript interface after the base class has handled
        // them.
        topJavascriptInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
