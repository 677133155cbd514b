package com.core.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.net.URLDecoder;
import java.util.HashMap;

public class YZXTBWebViewActivity extends CommonAllBaseActivity {
    private WebView mWebView;
    /**
     * Flipped on every onPageStarted call, so jumpPay only runs on every other page start.
     */
    private boolean isLoadUrl;
    /**
     * Set once an external payment app has been started from jumpPay.
     */
    private boolean isToPay = false;
    /**
     * On Android 4.4.3/4.4.4, only the first wx.tenpay.com URL goes through the script redirect;
     * later ones are loaded by the WebView itself.
     */
    boolean firstVisitWXH5PayUrl = true;
    private View yzx_top_pay_close;
    private String url = null;
    /**
     * Derived in setUpData from the decoded start URL and sent as the source page for
     * wx.tenpay.com loads.
     */
    private String referer = null;

    @Override
    protected void setUpContentView() {
        // Layout and view ids are looked up by name at runtime through SDKRes, so these names must
        // match the resources.
        this.setContentView(SDKRes.getResId(this, "yzx_top_activity_tb_web", "layout"));
        this.mWebView = findViewById(SDKRes.getId(this, "yzx_top_webview"));
        this.yzx_top_pay_close = findViewById(SDKRes.getId(this, "yzx_top_pay_close"));
        this.yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YZXTBWebViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

        // Without the extra nothing is loaded and the activity finishes right away.
        if (this.getIntent() != null && this.getIntent().getStringExtra(SDKEntity.KEY_DATA) != null) {
            url = this.getIntent().getStringExtra(SDKEntity.KEY_DATA);
            Uri page = Uri.parse(URLDecoder.decode(url));
            referer = page.getScheme() + "://" + page.getAuthority() + "/";
            Log.e("pay referer", referer);

            WebSettings settings = mWebView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The first start runs jumpPay and sets the flag; the next start only clears
                    // it. The return value of jumpPay is ignored here, so it cannot stop the load
                    // from this callback.
                    if (!isLoadUrl) {
                        jumpPay(view, url);
                        isLoadUrl = true;
                    } else {
                        isLoadUrl = false;
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {// 识别去微信或支付宝支付
                    // Returning true keeps the WebView from loading the URL itself.
                    return jumpPay(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

            });
            // The field keeps the encoded form, so the URL is decoded again here before loading.
            mWebView.loadUrl(URLDecoder.decode(url));
        } else {
            finish();
        }
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();
            this.finish();
        }

    }

    @Override
    public void finish() {
        // Every close path goes through here, including the close button, the logout check in
        // onResume and the weixin failure in jumpPay, so all of them use the same transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean jumpPay(final WebView view, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        if (url.startsWith("weixin://")) {// 微信是否安装
            if (!SDKTools.isWeixinAvilible(this)) {
                InfoAltManager.showToast("该手机没有安装微信");
                return true;
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装微信");
                    // Only the weixin failure path closes the activity; the alipay failure path
                    // below keeps it open.
                    finish();
                    return true;
                }
            }
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            if (!SDKTools.checkAliPayInstalled(this)) {
                Toast.makeText(this, "未安装支付宝", Toast.LENGTH_LONG).show();
                InfoAltManager.showToast("该手机没有安装支付宝");
                return true;
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装支付宝");
                    return true;
                }
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            if (url.contains("wx.tenpay.com")) {
                // The first wx.tenpay.com URL is wrapped in a script page whose base URL is the
                // referer. When the script navigates, this branch runs again with the flag cleared
                // and returns false, so the WebView loads it.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        // 4.4.3/4.4.4 上通过脚本跳转，以带上 referer 作为来源页
                        view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                        return true;
                    }
                    return false;
                } else {
                    // On other versions the page is reloaded with an explicit Referer header, and
                    // the original navigation is cancelled by returning true.
                    HashMap<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }
            return false;
        }
        // Reached for any scheme other than http, weixin or alipay, so those navigations are
        // blocked.
        return true;
    }
}
