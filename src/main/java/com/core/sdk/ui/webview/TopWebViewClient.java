package com.core.sdk.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView client that hands payment-scheme URLs to external apps and reloads wx.tenpay.com pages
 * with a Referer; it tells the page's JS bridge which page started.
 */
public class TopWebViewClient extends WebViewClient {

    /**
     * Limits the 4.4.3/4.4.4 path in jumpPay to one loadDataWithBaseURL redirect for the life of
     * this client.
     */
    boolean firstVisitWXH5PayUrl = true;
    private WebView yzx_top_webview;
    private Activity _mActivity;
    public static final int RESULT_WEBVIEW = 10086;
    private String referer = null;
    /**
     * Alternates across onPageStarted calls: after a pay URL is handled, the next page start is
     * let through and the flag resets.
     */
    private boolean isLoadUrl = false;
    private TopJavascriptInterface topJavascriptInterface;

    public TopWebViewClient(Activity activity, WebView webView, String referUrl, TopJavascriptInterface javascriptInterface) {
        this.yzx_top_webview = webView;
        this._mActivity = activity;
        this.topJavascriptInterface = javascriptInterface;
        this.referer = referUrl == null ? "pay.app.example://" : referUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        topJavascriptInterface.onPageStarted(url);
        // Example: a wx.tenpay.com URL starts, jumpPay reloads it with the Referer and the flag
        // becomes true; that reload's own start then skips interception and sets the flag back to
        // false.
        if (!isLoadUrl && interceptPayUrl(view, url)) {
            jumpPay(view, url);
            isLoadUrl = true;
        } else {
            isLoadUrl = false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for non-pay URLs after loadUrl keeps the navigation in this WebView
        // rather than passing it to another app.
        if (interceptPayUrl(view, url)) {
            return jumpPay(view, url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * Injects a script that caps every img at the view width with auto height.
     */
    private void imgReset() {
        yzx_top_webview.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];       "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }

    public boolean interceptPayUrl(WebView view, String url) {
        // The scheme tests are prefix matches, while the tenpay host is matched anywhere in the
        // URL text, path and query included.
        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay") || url.contains("wx.tenpay.com")) {
            Log.e("interceptPayUrl", "interceptPayUrl: " + url);
            return true;
        } else {
            return false;
        }
    }

    public boolean jumpPay(WebView view, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        // The install check runs before the intent; if startActivity still throws, the Activity
        // finishes with RESULT_WEBVIEW so its caller sees the page closed.
        if (url.startsWith("weixin://")) {
            if (!SDKTools.isWeixinAvilible(_mActivity)) {
                InfoAltManager.showToast("该手机没有安装微信");
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                _mActivity.startActivity(intent);
            } catch (Exception e) {
                InfoAltManager.showToast("该手机没有安装微信");
                Intent intent = new Intent();
                _mActivity.setResult(RESULT_WEBVIEW, intent);
                _mActivity.finish();
            }
            return true;
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            if (!SDKTools.checkAliPayInstalled(_mActivity)) {
                Toast.makeText(_mActivity, "未安装支付宝", Toast.LENGTH_LONG).show();
                InfoAltManager.showToast("该手机没有安装支付宝");
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                _mActivity.startActivity(intent);
            } catch (Exception e) {
                InfoAltManager.showToast("该手机没有安装支付宝");
            }
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            if (url.contains("wx.tenpay.com")) {
                // On releases 4.4.3 and 4.4.4 the Referer comes from a small redirect page whose
                // base URL is the referer, loaded only on the first visit; from
                // shouldOverrideUrlLoading, the false return lets WebView continue the load
                // itself.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    return false;
                }
                // Other releases reload the URL with the Referer set as an explicit header.
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
            return true;
        }
        return true;
    }
}
