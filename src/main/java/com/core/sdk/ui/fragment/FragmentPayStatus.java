/*
 * Tracks one payment order on screen. It opens the order's payment page in a WebView, passes
 * payment-app links to external apps, then polls the server and shows a paying, checking, success
 * or failure panel. setUpData parses PayStatusCheckInfo from the arguments and chooses how to load
 * the page by pay type, and the WebViewClient routes links through jumpPay. A query round starts
 * when the user returns from a payment app, taps the panel button or a TB-pay page starts;
 * requestCheckOrder sends the check and onRequestResult either retries about once a second, for up
 * to five queries, or moves to a final state. The paths share payState, count, isToPay,
 * callbackPay and closePayCheck, and once payState is 1 or 2, exit() reports to TopManager and
 * finishes the activity.
 */
package com.core.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.PayOrderStatusModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FragmentPayStatus extends CommonAllBaseFragment {

    /**
     * Container for the web123 pay page; setUpData swaps it in for the normal state panel only
     * when the order is a web123 payment.
     */
    private View yzx_top_pay_state_web_pay_main;
    private WebView mWebView;
    /**
     * Set just before an external payment app is launched; showPayingStateUI and
     * showStartPayingStateUI do nothing unless it is true, and every state change clears it.
     */
    private boolean isToPay = false;

    private View yzx_top_pay_state_main,yzx_top_pay_state_web_close;
    private TextView yzx_top_pay_state_user;
    private TextView yzx_top_pay_state_price;
    private TextView yzx_top_pay_state_order_id;
    private TextView yzx_top_pay_state_product_name;
    private TextView yzx_top_pay_state_time;
    private TextView yzx_top_pay_state;
    private TextView yzx_top_pay_state_tip;
    private ImageView yzx_top_pay_state_img;
    private View yzx_top_pay_state_close;
    private Button yzx_top_pay_state_bt;
    /**
     * Null until setUpData parses the arguments, and most methods below dereference it, so they
     * must not run before that.
     */
    private PayStatusCheckInfo payStatusCheckInfo;
    /**
     * On Android 4.4.3/4.4.4 the script redirect to the H5 pay URL is done only once; later visits
     * fall through to a normal WebView load.
     */
    boolean firstVisitWXH5PayUrl = true;


    /**
     * Stores the JSON string under SDKEntity.KEY_DATA, the key setUpData reads back; a null or
     * empty string makes setUpData report 11 and close.
     */
    public static FragmentPayStatus newInstance(String sdkData) {
        Bundle bundle = new Bundle();
        bundle.putString(SDKEntity.KEY_DATA,sdkData);

        FragmentPayStatus fragment = new FragmentPayStatus();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Number of order queries sent in the current round. showCheckPayStateUI increments it, and
     * onRequestResult gives up once it exceeds 4, so a round is at most five queries; every final
     * state resets it to 0.
     */
    int count = 0;
    /**
     * Set when the user confirms leaving from the close dialog; afterwards showCheckPayStateUI
     * sends nothing and a status-0 reply closes the screen.
     */
    boolean closePayCheck = false;
    /**
     * exit() finishes the activity only when this is 1 or 2, and showCheckPayStateUI resets it to
     * 0 while a query runs.
     */
    int payState = 0;
    // 0未定义,1成功,2失败
    final int PAY_REQUEST_CODE = 52013;
    @Override
    public boolean onBackPressedSupport() {
        if(!exit()){
            showCloseAlt();
        }
        return true;
    }


    @Override
    public Object setLayout() {
        // The layout and every view below are looked up by resource name at runtime, so the names
        // must match the SDK resources.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay_state");
    }

    @Override
    public void setUpView(View rootView) {
        // This is the default WebView; setUpData replaces the reference with the one inside the
        // web123 container for web123 orders.
        mWebView = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_webview"));

        yzx_top_pay_state_main = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_main"));
        yzx_top_pay_state_web_pay_main = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_web_pay_main"));
        yzx_top_pay_state_order_id = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_order_id"));
        yzx_top_pay_state_product_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_product_name"));
        yzx_top_pay_state = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state"));
        yzx_top_pay_state_tip = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_tip"));
        yzx_top_pay_state_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_close"));
        yzx_top_pay_state_user = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_user"));
        yzx_top_pay_state_price = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_price"));
        yzx_top_pay_state_time = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_time"));
        yzx_top_pay_state_img = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_img"));
        yzx_top_pay_state_web_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_web_close"));
        yzx_top_pay_state_bt = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_bt"));

        // Hidden until a state panel with isShowClose true makes it visible.
        yzx_top_pay_state_close.setVisibility(View.INVISIBLE);
        yzx_top_pay_state_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!exit()){
                    showCloseAlt();
                }
            }
        });

        yzx_top_pay_state_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!exit()){
                    showCloseAlt();
                }
            }
        });

        // In a final state exit() finishes the activity; in the pending state it returns false and
        // checkPayState starts a query round.
        yzx_top_pay_state_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                checkPayState();
            }
        });
        // isToPay is still false here, so this call returns without changing the panel.
        showStartPayingStateUI();
    }


    /**
     * Returns true after reporting 10 (success) or 11 (failure) to TopManager and finishing;
     * discount-card orders finish without reporting. Returns false while payState is 0, so callers
     * fall back to the dialog.
     */
    public boolean exit(){
        if(payState == 1){
            if (!payStatusCheckInfo.isDiscountCardOrder()) {
                TopManager.getInstance().onResult(10);
            }
            _mActivity.finish();
            return true;
        }else if(payState == 2){
            if (!payStatusCheckInfo.isDiscountCardOrder()) {
                TopManager.getInstance().onResult(11);
            }
            _mActivity.finish();
            return true;
        }
        return false;
    }
    /**
     * Shown only when count is 0, i.e. no query round is under way. The second callback marks the
     * screen as closing and sends one last query, whose status-0 reply finishes the activity.
     */
    private void showCloseAlt() {
        if(count != 0){
            return;
        }
        InfoAltManager.showAltDialog(
                _mActivity, "退出支付",
                "为了保证您的支付正常到账，请点击查询按钮查询下订单是否成功！"
                , "好的", "退出",
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        closePayCheck = true;
                        requestCheckOrder();
                    }
                });
    }
    /**
     * Blocks new rounds from checkPayState. Only the status-0 retry in onRequestResult clears it,
     * so taps while a query is pending start nothing.
     */
    private boolean isChecking = false;
    private Handler checkHandler = new Handler();
    /**
     * Entry point for button- and TB-pay-triggered checks; onActivityResult calls
     * showCheckPayStateUI directly and bypasses this guard.
     */
    private void checkPayState(){
        if(isChecking){
            return;
        }
        isChecking = true;
        showCheckPayStateUI();
    }
    @Override
    public void setUpData() {
        // payStatusCheckInfo is still null on this path, so the null test makes it report 11
        // before finishing.
        if(getArguments() == null || TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))){
            if (payStatusCheckInfo == null || !payStatusCheckInfo.isDiscountCardOrder()) {
                TopManager.getInstance().onResult(11);
            }
            _mActivity.finish();
            return;
        }
        // The payment page URL, pay-type flags and order fields all come from this JSON.
        payStatusCheckInfo = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayStatusCheckInfo.class);
        if(payStatusCheckInfo.isWeb123Pay()){
            yzx_top_pay_state_main.setVisibility(View.GONE);
            yzx_top_pay_state_web_pay_main.setVisibility(View.VISIBLE);

            // Only the reference changes here; the settings and WebViewClient below are applied to
            // whichever WebView is current at this point.
            mWebView = mRootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_state_web_pay_webview"));
        }
        yzx_top_pay_state_user.setText(TopManager.getInstance().getToken().getUserid());
        yzx_top_pay_state_price.setText(payStatusCheckInfo.getFinalPrice());
        yzx_top_pay_state_order_id.setText(payStatusCheckInfo.getOrderId());
        // A null product name shows a fixed placeholder; an empty one is shown as is.
        yzx_top_pay_state_product_name.setText(payStatusCheckInfo.getProductName() == null ?"游戏道具":payStatusCheckInfo.getProductName());
        yzx_top_pay_state_time.setText(payStatusCheckInfo.getTimestampStr());

        // Settings are applied before any load so the first page already runs scripts, DOM storage
        // and zoom.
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
        // An empty order id ends the screen with result 11; without it the status queries would
        // have no order to check.
        if(TextUtils.isEmpty(payStatusCheckInfo.getOrderId())){
            if (!payStatusCheckInfo.isDiscountCardOrder()) {
                TopManager.getInstance().onResult(11);
            }
            _mActivity.finish();
        }else if(payStatusCheckInfo.isFreePay()){
            //免费支付
            showPaySucStateUI("支付成功，请检查是否到账");
            // Returns before the WebViewClient is installed, since a free order has no page to
            // follow.
            return;
        }else if(payStatusCheckInfo.isAlipay()){
            String urlCode = payStatusCheckInfo.getUrl();
            String url = URLDecoder.decode(urlCode);
            // For Alipay orders the decoded url field holds page markup, not an address, so it is
            // rendered as HTML under about:blank.
            mWebView.loadDataWithBaseURL("about:blank",url,"text/html", "utf-8", null);
        }else{
            String urlCode = payStatusCheckInfo.getUrl();
            String url = URLDecoder.decode(urlCode);
            // URLDecoder.decode turns percent escapes back into characters and '+' into spaces
            // before loading.
            mWebView.loadUrl(url);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Alipay and web123 links go through jumpPay, which may hand them to an app; other
                // pay types load every link in the same WebView and always return true.
                if(payStatusCheckInfo.isAlipay() || payStatusCheckInfo.isWeb123Pay()){
                    return jumpPay(webView,url);
                }else {
                    webView.loadUrl(url);
                    return true;
                }
            }

            //证书有误时不继续加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Alternates per page start for WX and web123 orders: first start calls jumpPay and
            // sets it, the next only clears it, the third calls jumpPay again. So pages A, B, C
            // run jumpPay on A and C only.
            boolean isLoadUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (payStatusCheckInfo.isWxPay() || payStatusCheckInfo.isWeb123Pay()) {
                    if(!isLoadUrl) {
                        jumpPay(view,url);
                        isLoadUrl = true;
                    }else {
                        isLoadUrl = false;
                    }
                }else if(payStatusCheckInfo.isTbPay()){
                    //延迟发送查询
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentPayStatus.this.checkPayState();
                        }
                    } ,1000);
                }
            }
        });
    }
    /**
     * Returns true when the link was handled here (app launched, failure shown or unknown scheme
     * dropped) and false to let the WebView load it itself.
     */
    public boolean jumpPay(WebView view, String url) {
        Log.e("jumpPay","jumpPay: "+url);
        if (url.startsWith("weixin://")) {
            try {
                if (SDKTools.isWeixinAvilible(TopManager.getInstance().getActivity())) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivityForResult(intent,PAY_REQUEST_CODE);
                    // isToPay must be set before showPayingStateUI, which returns early otherwise.
                    isToPay = true;
                    showPayingStateUI();
                    return true;
                }else {
                    Toast.makeText(TopManager.getInstance().getActivity(), "未安装微信", Toast.LENGTH_LONG).show();
                    showPayFailStateUI("该手机没有安装微信");
                    return true;
                }
            } catch (Exception e) {
                showPayFailStateUI("该手机没有安装微信");
                return true;
            }
        } else if (url.startsWith("alipays://") || url.startsWith(("alipay"))) {
            try {
                if (SDKTools.checkAliPayInstalled(TopManager.getInstance().getActivity())) {
                    // After onActivityResult has fired once, further alipay links do not reopen
                    // the app but still show the paying state.
                    if(!callbackPay) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivityForResult(intent,PAY_REQUEST_CODE);
                    }
                    isToPay = true;
                    if(!payStatusCheckInfo.isWeb123Pay()){
                        showPayingStateUI();
                    }
                    return true;
                }else {
                    Toast.makeText(TopManager.getInstance().getActivity(), "未安装支付宝", Toast.LENGTH_LONG).show();
                    // For web123 a missing Alipay app returns false, which leaves the URL to the
                    // WebView and shows no failure screen.
                    if(!payStatusCheckInfo.isWeb123Pay()) {
                        showPayFailStateUI("该手机没有安装支付宝");
                        return true;
                    }else{
                        return false;
                    }
                }
            } catch (Exception e) {
                if(!payStatusCheckInfo.isWeb123Pay()) {
                    showPayFailStateUI("该手机没有安装支付宝");
                    return true;
                }else{
                    return false;
                }
            }
        }else if(url.startsWith("http") || url.startsWith("https")) {

            //h5跳转到微信支付
            if(url.contains("wx.tenpay.com")) {
                // When the order carries no referer, a fixed default is sent; the pay page
                // receives it either as the base URL or as a Referer header.
                String referer = TextUtils.isEmpty(payStatusCheckInfo.getReferer()) ? "https://h5.pay-sdk.example" : payStatusCheckInfo.getReferer();
                //4.4.3以及4.4.4上通过页面脚本跳转微信H5支付
                if(Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4")){
                    // On these two versions the page is opened from a script inside a document
                    // whose base URL is the referer, so the navigation carries that referer.
                    if(firstVisitWXH5PayUrl){
                        String html = "<script>window.location.href=\"" + escapeJsString(url) +"\";</script>";
                        view.loadDataWithBaseURL(referer,html,"text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                        return true;
                    }
                }else{
                    // On other versions the Referer header is added directly to the request.
                    Map<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }
        }else {
            // Schemes other than weixin, alipay and http are swallowed: returning true stops the
            // WebView from loading them.
            return true;
        }
        return false;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~:/?#[]@!$()*+,;=%".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    boolean callbackPay = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PAY_REQUEST_CODE == requestCode) {
            Log.d("YZX_1.2.1", "从支付软件回来啦");
           callbackPay = true;
            showCheckPayStateUI();
        }
    }

    @Override
    public void onRequestResult(String actionType, String result) {
        // onRequestResult is where the order-check action types are handled. A reply without data,
        // an unknown status or a failed request all show the failure panel with the given text.
        if(TextUtils.equals("RESULT_PAY_CHECK_ORDER", actionType)) {
            PayOrderStatusModule payOrderStatusModule = SDKGsonUtil.GsonToBean(result,PayOrderStatusModule.class);
            if (payOrderStatusModule.getData() != null) {
                Log.d("YZX_1.2.1", "自有SDK:支付成功");
                switch (payOrderStatusModule.getData().getStatus()) {
                    case 0:
                    // After the user chose to leave, a pending order reports 11 and closes instead
                    // of retrying.
                    if(closePayCheck){
                        if (!payStatusCheckInfo.isDiscountCardOrder()) {
                            TopManager.getInstance().onResult(11);
                        }
                        _mActivity.finish();
                        return;
                    }
                        // Each query raises count before its reply arrives, so after the fifth
                        // query count is 5 and a fifth status-0 reply ends the round as a failure.
                        // Counting down, the labels read 5, 4, 3, 2, 1 seconds.
                        if(count > 4){
                            showPayFailStateUI("订单状态异常，如您已支付完成，\n请关注是否到账，或联系客服处理");
                        }else {
                            boolean isTBPay = payStatusCheckInfo.isTbPay();
                            // Only orders that came back from a payment app or use TB pay are
                            // retried; others fail at the first status-0 reply.
                            if ((callbackPay || isTBPay) && payStatusCheckInfo.getOrderId() != null) {
                                checkHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared inside the delayed task so checkPayState accepts
                                        // the retry one second later.
                                        isChecking = false;
                                        checkPayState();
                                    }
                                }, 1000);
                            }else{
                                showPayFailStateUI("订单状态异常，如您已支付完成，\n请关注是否到账，或联系客服处理");
                            }
                        }
                        break;
                    case 1:
                        // Status 1 waits two seconds, runs the optional popup, then shows the
                        // success panel.
                        showPayingStateUI();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The popup request is sent only when the stored login info lists
                                // PAY among its popup places; it carries the role id and order id.
                                TopUserBean data = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                                if (!TextUtils.isEmpty(data.getData().getGamePopupPlace()) && data.getData().getGamePopupPlace().contains("PAY")) {
                                    Log.d("YZX_1.2.1", "自有SDK:玩家支付成功时要求获取弹窗信息");
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("roleID", payStatusCheckInfo.getRoleId());
                                    params.put("popupType", "PAY");
                                    params.put("popupData", payStatusCheckInfo.getOrderId());
                                    TopManager.getInstance().popupMsg(getActivity(), params);
                                }
                                showPaySucStateUI("祝您游玩愉快");
                            }
                        }, 2000);
                        break;
                    case 2:
                        // The channel label is chosen in order TB, Alipay, web123, and anything
                        // else is reported as WX.
                        YZXTopAnalytics.getInstance().paySuccessReYun(payStatusCheckInfo.getOrderId(),payStatusCheckInfo.getProductName(),payStatusCheckInfo.getPrice(),payStatusCheckInfo.isTbPay() ? "TfunB":payStatusCheckInfo.isAlipay()? "AliPay":payStatusCheckInfo.isWeb123Pay()?"WebPay-123":"WXPay");
                         // A payback type of 2 sends a second success event carrying the server's
                         // payback amount, not the order price.
                         if(payOrderStatusModule.getData().getMediumPaybackType() == 2){
                                 YZXTopAnalytics.getInstance().paySuccess(payStatusCheckInfo.getOrderId(),
                                         payStatusCheckInfo.getProductName(),
                                         payOrderStatusModule.getData().getMediumPaybackAmount(),
                                         payStatusCheckInfo.isTbPay() ? "TfunB":payStatusCheckInfo.isAlipay() ? "AliPay":payStatusCheckInfo.isWeb123Pay()?"WebPay-123":"WXPay");
                         }
                        // Discount-card orders get the same message with the word 游戏 removed.
                        showPaySucStateUI("订单已到账,请返回游戏查看".replace("游戏", payStatusCheckInfo.isDiscountCardOrder() ? "" : "游戏"));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TopUserBean data = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                                if (!TextUtils.isEmpty(data.getData().getGamePopupPlace()) && data.getData().getGamePopupPlace().contains("PAY")) {
                                    Log.d("YZX_1.2.1", "自有SDK:玩家支付成功时要求获取弹窗信息");
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("roleID", payStatusCheckInfo.getRoleId());
                                    params.put("popupType", "PAY");
                                    params.put("popupData", payStatusCheckInfo.getOrderId());
                                    TopManager.getInstance().popupMsg(getActivity(), params);
                                }
                            }
                        }, 2000);
                        break;
                    default:
                        showPayFailStateUI("订单状态异常，如您已支付完成，\n请关注是否到账，或联系客服处理");
                        break;
                }
            }else{
                showPayFailStateUI("订单状态异常，如您已支付完成，\n请关注是否到账，或联系客服处理");
            }
        }else if(TextUtils.equals("RESULT_PAY_CHECK_ORDER_FAIL", actionType)){
            //验单请求失败
            showPayFailStateUI(result);
        }
    }

    /**
     * Replies and delayed tasks can arrive after the fragment is detached or the activity is
     * finishing, so the panel is updated only while both are live. Icon and color are resource
     * names resolved at runtime.
     */
    public void showPayStateUI(String stateIcon,String stateText,String tipText,String color,boolean isShowClose,boolean isShowButton){
        if(isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            yzx_top_pay_state_main.setVisibility(View.VISIBLE);
            yzx_top_pay_state.setText(stateText);
            yzx_top_pay_state.setTextColor(ContextCompat.getColor(_mActivity, SDKRes.getResId(_mActivity, color, "color")));
            yzx_top_pay_state_tip.setText(tipText);
            yzx_top_pay_state_img.setImageResource(SDKRes.getResId(_mActivity, stateIcon, "drawable"));
            yzx_top_pay_state_close.setVisibility(isShowClose ? View.VISIBLE : View.INVISIBLE);
            yzx_top_pay_state_bt.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Works only right after a payment app launch with a known order id; it clears isToPay so the
     * panel appears once.
     */
    public void showStartPayingStateUI(){
        if(!isToPay || payStatusCheckInfo.getOrderId() == null){
            return;
        }
        isToPay = false;
        showPayStateUI("icon_yzx_pay_load", "支付拉起中", "充值处理中，可能因为网络延迟等原因延迟到账\n请关注您的余额变化", "yzx_top_main1", false,false);

    }
    /**
     * Starts or continues a query round: resets payState so exit() keeps the screen open, sends
     * one query and increments count.
     */
    public void showCheckPayStateUI(){
        isToPay = false;
        payState = 0;
        if(closePayCheck){
            return;
        }
        // Reaching here with count 5 ends the round silently and resets count for the next one.
        if(count > 4){
            count = 0;
            return;
        }
        Log.d("YZX_1.2.1", "自有SDK:验单查询复核，当前轮次:" + count);

        // Shows the remaining queries as seconds, 5 minus count.
        showPayStateUI("icon_yzx_pay_load", "查询订单状态中："+(5-count)+"秒", alt_msg.toString(), "yzx_top_main1", false,false);
        requestCheckOrder();
        count++;
    }

    /**
     * The two order kinds use different presenter calls and key spellings, orderNum with a token
     * for discount cards and ordernum otherwise, so the keys must stay as written.
     */
    private void requestCheckOrder() {
        Map<String, Object> map = new HashMap<>();
        if (payStatusCheckInfo.isDiscountCardOrder()) {//折扣卡验单
            map.put("orderNum", payStatusCheckInfo.getOrderId());
            map.put("token", SDKStatusManager.get().getToken());
            Log.d("YZX_1.2.1", "查询省钱卡订单状态");
            ((TopSDKPresenter)getPresenter()).topCheckDiscountCardOrder(map);
        } else {
            map.put("ordernum", payStatusCheckInfo.getOrderId());
            Log.d("YZX_1.2.1", "查询游戏订单状态");
            ((TopSDKPresenter)getPresenter()).topCheckOrder(map);
        }
    }

    /**
     * Resets count so a fresh five-query round follows, and shows both close and check buttons.
     */
    public void showPayingStateUI(){
        if(!isToPay || payStatusCheckInfo.getOrderId() == null){
            return;
        }
        payState = 0;
        count = 0;
        isToPay = false;
        showPayStateUI("icon_yzx_pay_load", "支付中", "如您已经完成支付，请点击下方检查按钮查询订单状态", "yzx_top_main1", true,true);
    }
    /**
     * payState 2 lets the next button tap or Back finish via exit(), and the button label changes
     * to close.
     */
    public void showPayFailStateUI(String pay_status){
        if(payStatusCheckInfo.getOrderId() == null){
            return;
        }
        payState = 2;
        count = 0;
        isToPay = false;
        yzx_top_pay_state_bt.setText("关闭");
        showPayStateUI("icon_yzx_pay_fail", "充值异常", pay_status, "yzx_top_red2", true,true);

        // The page is blanked and the WebView destroyed, so mWebView must not be used after this
        // call.
        mWebView.loadUrl("<html/>");
        mWebView.destroy();
    }

    /**
     * payState 1 makes the next button tap or Back report 10 through exit(); unlike failure, the
     * WebView is kept.
     */
    public void showPaySucStateUI(String pay_status){
        if(payStatusCheckInfo.getOrderId() == null){
            return;
        }
        payState = 1;
        count = 0;
        isToPay = false;
        yzx_top_pay_state_bt.setText("关闭");
        showPayStateUI("icon_yzx_pay_suc", "充值成功",pay_status, "yzx_top_main1",true,true);
    }

    /**
     * Order data passed in as JSON; setUpData reads it through SDKGsonUtil, and its pay-type flags
     * decide how the page loads and which links jumpPay handles.
     */
    public static class PayStatusCheckInfo implements Serializable {
        private String url;
        private String orderId;
        private int price;
        private String productName;
        private String timestampStr;
        private String referer;
        private String roleId;
        /**
         * The constructor never sets this, so it is true only through the setter or the parsed
         * JSON; when true, no result code is sent to TopManager.
         */
        private boolean isDiscountCardOrder = false;
        private boolean freePay = false;
        private boolean alipay = false;
        private boolean tbPay = false;
        private boolean wxPay = false;
        private boolean web123Pay = false;
        private String finalPrice;

        /**
         * payType 103, 105, 118 and 123 set wxPay, alipay, tbPay and web123Pay; since the values
         * differ, at most one flag is true, and any other value leaves all false, which setUpData
         * treats as a plain URL to load.
         */
        public PayStatusCheckInfo(int payType, String url, String orderId, int price, String finalPrice, String productName,String roleId, String referer, String timestampStr,boolean isFreePay){
            this.wxPay = payType == 103;
            this.alipay = payType == 105;
            this.tbPay = payType == 118;
            this.web123Pay = payType == 123;
            this.url = url;
            this.price = price;
            this.freePay = isFreePay;
            this.productName = productName;
            this.referer = referer;
            this.orderId = orderId;
            this.finalPrice = finalPrice;
            this.timestampStr = timestampStr;
            this.roleId = roleId;
        }


        public String getTimestampStr() {
            return timestampStr;
        }

        public void setTimestampStr(String timestampStr) {
            this.timestampStr = timestampStr;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getFinalPrice() {
            return finalPrice;
        }

        public void setFinalPrice(String finalPrice) {
            this.finalPrice = finalPrice;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public boolean isDiscountCardOrder() {
            return isDiscountCardOrder;
        }

        public void setDiscountCardOrder(boolean discountCardOrder) {
            isDiscountCardOrder = discountCardOrder;
        }

        public boolean isFreePay() {
            return freePay;
        }

        public void setFreePay(boolean freePay) {
            this.freePay = freePay;
        }

        public boolean isAlipay() {
            return alipay;
        }

        public void setAlipay(boolean alipay) {
            this.alipay = alipay;
        }

        public boolean isTbPay() {
            return tbPay;
        }

        public void setTbPay(boolean tbPay) {
            this.tbPay = tbPay;
        }

        public boolean isWxPay() {
            return wxPay;
        }

        public void setWxPay(boolean wxPay) {
            this.wxPay = wxPay;
        }

        public boolean isWeb123Pay() {
            return web123Pay;
        }

        public void setWeb123Pay(boolean web123Pay) {
            this.web123Pay = web123Pay;
        }
    }

    @Override
    public void showStatus(Object msgObj) {

    }

    /**
     * Tip text shown on the checking panel for each query.
     */
    StringBuffer alt_msg = new StringBuffer("稍等,正在检查支付状态.");
    @Override
    public boolean isShowBottom() {
        return true;
    }
}
