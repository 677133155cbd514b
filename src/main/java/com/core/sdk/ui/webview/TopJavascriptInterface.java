/*
 * Connects JavaScript in the SDK's WebView to native actions. A page posts a JSON message to
 * postMessage, which parses it into a JSWebviewModule and acts on its type: showing a toast,
 * copying text, downloading an APK, opening a browser or SDK pages, or sending device, app and
 * login data back to the page. Replies reach the page through topWebCallback, which calls the
 * page's TopWebCallback function with Base64-encoded JSON on the WebView's thread. The owning
 * activity must call ownPage before loading and pass onPageStarted from its WebView client, so
 * messages from pages of another origin are dropped. It must also pass onResume and
 * onRequestPermissionsResult, so pending bind-phone, real-name and reload answers and the
 * permission flows can finish.
 */
package com.core.sdk.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.module.settings.SDKSetting;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.fragment.FragmentDiscountCardPay;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKTools;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TopJavascriptInterface {
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the per-app unknown-sources settings screen, which is started for a result
     * in both install-permission deny paths.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    /**
     * Every reply is posted to this view, and the view is final, so one bridge serves one WebView.
     * Only onResume checks it for null.
     */
    private final WebView yzx_top_webview;
    /**
     * Used for system services, starting activities and permission requests. It is finished when
     * the bridge cannot work or the page sends CloseWebView.
     */
    private Activity _mActivity;

    /**
     * Holds the update from the most recent DownloadAPK, so the storage and install permission
     * callbacks can resume it. Each new DownloadAPK replaces it.
     */
    private UpdateManager updateManager;
    /**
     * Replaced on every permission request, so onRequestPermissionsResult passes results only to
     * the most recent request's callback.
     */
    private PermissionManager permissionManager;
    /**
     * Set when BindPhone opens the bind screen. onResume reads it to choose between -200 and 200,
     * then clears it.
     */
    private boolean bindPhone = false;
    /**
     * Set when RealNameAuth opens the identity screen. onResume reads it the same way as bindPhone
     * and clears it.
     */
    private boolean realNameAuth = false;
    /**
     * Chooses SDKTools.openMyWebView over SDKTools.openWebView for the OpenWebView message.
     */
    private boolean isMyWeb = false;
    /**
     * Set after PurchaseVipCard starts the payment screen, so the next onResume sends RefreshData
     * instead of the bind and auth answers.
     */
    private boolean isReload = false;
    // The page the SDK loaded into this WebView and the page shown now: only pages of the SDK's
    // page's origin get an answer from the bridge, not a page that a link led to elsewhere.
    private volatile String ownUrl;
    private volatile String pageUrl;

    /**
     * Read once at construction and sent as sdktoken to the game list, game detail, gift list and
     * gift detail pages. ToActivityList reads its token from SDKStatusManager instead.
     */
    String token;

    /**
     * When set, the bridge is inside the user center. Tab-related messages then switch tabs
     * through this callback instead of opening new pages.
     */
    private YZXUserCenterActivity.OnTabClickCallBack onUserCenterSwitchTabListener;


    public YZXUserCenterActivity.OnTabClickCallBack getOnUserCenterSwitchTabListener() {
        return onUserCenterSwitchTabListener;
    }

    public void setOnUserCenterSwitchTabListener(YZXUserCenterActivity.OnTabClickCallBack onUserCenterSwitchTabListener) {
        this.onUserCenterSwitchTabListener = onUserCenterSwitchTabListener;
    }

    /**
     * With a null WebView, or a token that cannot be read, the activity is finished with
     * RESULT_WEBVIEW and an empty intent.
     */
    public TopJavascriptInterface(Activity activity, WebView yzx_top_webview) {
        _mActivity = activity;
        this.yzx_top_webview = yzx_top_webview;
        if (yzx_top_webview == null) {
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, new Intent());
            _mActivity.finish();
        }
        try {
            // Any exception in the TopManager token chain, such as a missing token, ends the
            // activity in the same way as a null WebView.
            token = TopManager.getInstance().getToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, new Intent());
            _mActivity.finish();
        }
    }

    /**
     * Same as the two-argument constructor, and also records isMyWeb for OpenWebView.
     */
    public TopJavascriptInterface(Activity activity, WebView yzx_top_webview, boolean isMyWeb) {
        this.isMyWeb = isMyWeb;
        _mActivity = activity;
        this.yzx_top_webview = yzx_top_webview;
        if (yzx_top_webview == null) {
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, new Intent());
            _mActivity.finish();
        }
        try {
            token = TopManager.getInstance().getToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
            _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, new Intent());
            _mActivity.finish();
        }
    }

    /** Marks the page that the SDK loads into this WebView as its own and returns its address. */
    public String ownPage(String url) {
        ownUrl = url;
        pageUrl = url;
        return url;
    }

    /** Called by the WebView client, on the UI thread, as each page starts. */
    public void onPageStarted(String url) {
        // Each started navigation replaces pageUrl, so postMessage always checks the origin of the
        // page shown now.
        pageUrl = url;
    }

    /** Both addresses have the same scheme, host and port. */
    public static boolean sameOrigin(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(other);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost()) && a.getPort() == b.getPort();
    }

    /**
     * JS获取数据的自定义方法
     *
     * @param data
     */

    @JavascriptInterface
    public void postMessage(final String data) {
        // The message is logged before the origin check, so messages from any page show up in the
        // log.
        Log.d("addJavascriptInterface", "callback: " + data);
        // If ownPage was never called, ownUrl is null and every message is dropped.
        if (!sameOrigin(pageUrl, ownUrl)) {
            return;
        }

        // The configuration is read again on every message. Only OpenDiscountCard and
        // ToRebateActivity use setting and sdkSetting.
        final SDKSetting sdkSetting = TopManager.getInstance().getSDKConfig().getData().getSdkSetting();
        final SDKSetting.MainSetting setting = sdkSetting.getMainSetting();
        // The message's type chooses the branch below. Types that no branch handles are ignored.
        JSWebviewModule module = SDKGsonUtil.GsonToBean(data, JSWebviewModule.class);

        switch (module.getType()) {
            case "Toast":
                InfoAltManager.showToast(module.getData().getText());
                break;
            case "CopyText":
                // The text goes to the clipboard as plain text under the label "text".
                ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setPrimaryClip(ClipData.newPlainText("text", module.getData().getText()));

                break;
            case "DownloadAPK":
                Log.d("DownloadAPK", "DownloadAPK: " + module.getData().getUrl());
                // The download URL comes from the page. The save path comes from
                // UpdateManager.apkFile applied to the message's link text. Silent mode is off and
                // the md5 is empty.
                AppUpdate appUpdate = new AppUpdate.Builder()
                        .newVersionUrl(module.getData().getUrl())
                        .isSilentMode(false)
                        .savePath(UpdateManager.apkFile(_mActivity, module.getData().getLinkText()).getPath())
                        .md5("")
                        .updateTitle("downloadapk")
                        .build();
                // A new manager is made for each download and stored in the field, so the listener
                // below and toRequestInstallPermission act on this download.
                updateManager = new UpdateManager();
                updateManager.addOnStatusListener(new OnStatusListener() {
                    @Override
                    public void requestInstallPermission() {
                        Log.d("TAG", "requestInstallPermission: ");
                        // Below Android M the install-permission request does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            toRequestInstallPermission();
                        }
                    }

                    @Override
                    public void requestPermission() {
                        // When storage permission is granted, updateDownLoad resumes the download.
                        // When it is denied, nothing happens and the download stays stopped.
                        permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        permissionManager.verifyPermissions(_mActivity, new PermissionManager.VerifyPermissionsCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                if (updateManager != null) {
                                    updateManager.updateDownLoad();
                                }
                            }

                            @Override
                            public void onPermissionDeny(String[] permissions) {

                            }
                        });
                    }

                    // The bridge shows no progress or failure UI, so these status callbacks are
                    // empty.
                    @Override
                    public void onProgressChange(int percent, String text) {
                    }

                    @Override
                    public void showFail() {
                    }

                    @Override
                    public void dismissDialog() {
                    }

                    @Override
                    public void localUpdate(boolean isLocal) {
                    }
                });
                // From here the status listener's callbacks drive the permission flow for this
                // download.
                updateManager.startUpdate(_mActivity, appUpdate);
                break;
            case "OpenBrowser":
                // ACTION_VIEW lets the system choose an app for the page-supplied URI.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(module.getData().getUrl()));
                _mActivity.startActivity(intent);

                break;
            case "GetInstalledAppList":
                // Replies with code 200 and the package list from SDKTools.allPackage.
                JSCallbackModule packagesModule = new JSCallbackModule();
                packagesModule.setCode(200);
                packagesModule.setMsg("成功");
                packagesModule.setType("GetInstalledAppList");
                JSCallbackModule.DataBean packagesDataBean = new JSCallbackModule.DataBean();
                packagesDataBean.setPackages(SDKTools.allPackage(_mActivity));
                packagesModule.setData(packagesDataBean);
                topWebCallback(packagesModule);
                break;
            case "GetDeviceInfo":
                // This reply sets only the type and data, with no code or message. Any exception
                // is printed and the page gets no reply.
                try {
                    JSCallbackModule deviceModule = new JSCallbackModule();
                    deviceModule.setType(module.getType());
                    JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                    dataBean.setBrand(PhoneUtil.getBrand());
                    dataBean.setMac(PhoneUtil.getMacAddress());
                    dataBean.setModel(PhoneUtil.getModel());
                    dataBean.setManufacturer(android.os.Build.MANUFACTURER);
                    dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                    dataBean.setUuid(SDKInstallations.id(_mActivity));
                    deviceModule.setData(dataBean);
                    topWebCallback(deviceModule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The channel is read through TopManager's activity rather than _mActivity.
            case "GetAppInfo":
                try {
                    JSCallbackModule infoModule = new JSCallbackModule();
                    infoModule.setCode(200);
                    infoModule.setMsg("成功");
                    infoModule.setType(module.getType());
                    JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                    dataBean.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                    dataBean.setAppver(SDKEntity.SDKVER);
                    dataBean.setAppverid(SDKEntity.SDKVERID);
                    dataBean.setApppacketname(_mActivity.getPackageName());
                    infoModule.setData(dataBean);
                    topWebCallback(infoModule);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens the SDKBoxManager page "WebView", passing the title, URL, full-screen flag,
            // direction and package name as a JSON string. It uses TopManager's activity when
            // _mActivity is null.
            case "WebView":
                try {
                    JSONObject js = new JSONObject();
                    js.put("title", module.getData().getTitle());
                    js.put("url", module.getData().getUrl());
                    js.put("fullScreen", module.getData().getFullScreen());
                    js.put("direction", module.getData().getDirection());
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "WebView", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "OpenWebView":
                try {
                    JSONObject js = new JSONObject();
                    js.put("title", module.getData().getTitle());
                    js.put("url", module.getData().getUrl());
                    js.put("fullScreen", module.getData().getFullScreen());
                    js.put("direction", module.getData().getDirection());
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");
                    js.put("actionPath", "open");
                    // Both helpers open the URL from TopManager's activity and show a title bar
                    // only when the title is not empty.
                    if (isMyWeb) {
                        SDKTools.openMyWebView(TopManager.getInstance().getActivity(), module.getData().getUrl()
                                , module.getData().getTitle(), !TextUtils.isEmpty(module.getData().getTitle()), module.getData().getFullScreen());
                    } else {
                        SDKTools.openWebView(TopManager.getInstance().getActivity(), module.getData().getUrl()
                                , module.getData().getTitle(), !TextUtils.isEmpty(module.getData().getTitle()), module.getData().getFullScreen());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Inside the user center, this switches to the discount-card tab only when MyZone and
            // the discount card exist, its bottom menu visibility is 1 and it has a URL. Outside
            // the user center, it opens the card URL when there is one. In every other case
            // control falls through to SDKBoxManager.boxOpen.
            case "OpenDiscountCard":
                if (getOnUserCenterSwitchTabListener() != null) {

                    if (setting.getMyZone() != null && setting.getDiscountCard() != null
                            && setting.getDiscountCard().getBottomMenuVisible() == 1
                            && setting.getDiscountCard().getUrl() != null) {
                        getOnUserCenterSwitchTabListener().onClick(YZXUserCenterActivity.TAB_DISCOUNT_CARD, null);
                        return;
                    }
                } else {
                    if (setting.getDiscountCard() != null && setting.getDiscountCard().getUrl() != null) {
                        SDKTools.openWebView(_mActivity, sdkSetting.getMainSetting().getDiscountCard().getUrl(), "省钱卡", false, false);
                        return;
                    }
                }
                SDKBoxManager.boxOpen(_mActivity);
                break;

            // A missing data object or card ID is sent as an empty typeID instead of failing.
            case "OpenCardWithTypeID":
                try {
                    JSONObject js = new JSONObject();
                    js.put("typeID", module.getData() != null && module.getData().getCardId() != null
                            ? module.getData().getCardId() : "");
                    js.put("title", module.getData().getTitle());
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "openCardWithTypeID", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "openCardWithTypeID", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToActivityList":
                try {
                    JSONObject js = new JSONObject();
                    // Unlike the other box pages, this one reads its token from SDKStatusManager
                    // at the time of the call.
                    js.put("sdktoken", SDKStatusManager.get().getToken());
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToActivityList", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToActivityList", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToVoucherList":
                // Inside the user center, the voucher, gift and rebate messages all open the
                // welfare tab, with "1", "2" and "3" telling them apart.
                if (getOnUserCenterSwitchTabListener() != null) {
                    getOnUserCenterSwitchTabListener().onClick(YZXUserCenterActivity.TAB_WELFARE, "1");
                    return;
                }
                try {
                    JSONObject js = new JSONObject();
                    js.put("gid", module.getData() != null && module.getData().getGid() != null
                            ? module.getData().getGid() : "");
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToVoucherList", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToGameList":
                try {
                    JSONObject js = new JSONObject();
                    // The title is URL-encoded before Base64, so "A B" becomes "A+B" and those
                    // bytes are encoded.
                    js.put("title", Base64Utils.encode(URLEncoder.encode(module.getData().getTitle()).getBytes()));
                    js.put("tagid", module.getData().getTagid());
                    js.put("sdktoken", token);
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToGameList", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToGameDetail":
                try {
                    JSONObject js = new JSONObject();
                    js.put("gid", module.getData().getGid());
                    js.put("sdktoken", token);
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToGameDetail", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToGiftList":
                if (getOnUserCenterSwitchTabListener() != null) {
                    getOnUserCenterSwitchTabListener().onClick(YZXUserCenterActivity.TAB_WELFARE, "2");
                    return;
                }
                try {
                    JSONObject js = new JSONObject();
                    js.put("gid", module.getData() != null && module.getData().getGid() != null
                            ? module.getData().getGid() : "");
                    js.put("sdktoken", token);
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToGiftList", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ToGiftDetail":
                try {
                    JSONObject js = new JSONObject();
                    js.put("giftid", module.getData().getGiftid());
                    js.put("sdktoken", token);
                    js.put("packageName", _mActivity.getPackageName());
                    js.put("actionPath", "open");

                    if (_mActivity == null) {
                        SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", js.toString());
                    } else {
                        SDKBoxManager.openBoxPage(_mActivity, "ToGiftDetail", js.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "CloseWebView":
                // Closes the page with the same result code and empty intent as the constructor's
                // failure path.
                if (_mActivity == null) return;
                _mActivity.setResult(TopWebViewClient.RESULT_WEBVIEW, new Intent());
                _mActivity.finish();
                break;
            case "OpenQA":

                if (getOnUserCenterSwitchTabListener() != null) {
                    getOnUserCenterSwitchTabListener().onClick(YZXUserCenterActivity.TAB_FAQ, null);
                } else {
                    // Adds token, brand, model, OS version and game ID to the customer-service URL
                    // as query parameters, in that order, without encoding their values.
                    String url = TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl() + "?token=" + TopManager.getInstance().getToken().getToken() +
                            "&brand=" + PhoneUtil.getBrand() +
                            "&model=" + PhoneUtil.getModel() +
                            "&osver=" + PhoneUtil.getVersion() +
                            "&gameid=" + SDKManager.getGameId();
                    SDKTools.openWebView(_mActivity, url, "联系客服", true, false);
                }
                break;
            case "ToRebateActivity":
                if (getOnUserCenterSwitchTabListener() != null) {
                    getOnUserCenterSwitchTabListener().onClick(YZXUserCenterActivity.TAB_WELFARE, "3");
                    return;
                }
                // Without MyZone or a perk URL there is no rebate page, so nothing opens.
                if (setting.getMyZone() == null || setting.getPerk().getUrl() == null) {
                    return;
                }

                // Builds a path from the perk URL, packet ID, token, sign and current time in
                // milliseconds, separated by "/". The timestamp makes each URL distinct.
                String url = setting.getPerk().getUrl() + "/"
                        + SDKManager.getPacketid() + "/"
                        + TopManager.getInstance().getToken().getToken() + "/"
                        + TopManager.getInstance().getToken().getSign() + "/"
                        + System.currentTimeMillis();
                SDKTools.openWebView(_mActivity, url, "福利中心", true, false);
                break;
            case "Login":
                // The stored login JSON is parsed again on each request, and the type and message
                // are overwritten before it is sent.
                TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                topUserBean.setType(module.getType());
                topUserBean.setMsg("success");
                TopUserBean.DataBean dataBean = topUserBean.getData();
                // The nickname is URL-encoded, so a space becomes "+" before the Base64 step in
                // topWebCallback.
                dataBean.setNickname(URLEncoder.encode(dataBean.getNickname()));
                topUserBean.setData(dataBean);
                topWebCallback(topUserBean);
                break;
            case "BindPhone":
                // When the phone type is "0", this opens the bind screen and leaves the answer to
                // onResume. Otherwise it replies 200 at once.
                if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                    bindPhone = true;
                    SDKTools.openActivity(_mActivity, "ACTION_BIND");
                } else {
                    JSCallbackModule bindPhoneJSCallbackModule = new JSCallbackModule();
                    bindPhoneJSCallbackModule.setCode(200);
                    bindPhoneJSCallbackModule.setType("BindPhone");
                    bindPhoneJSCallbackModule.setMsg("成功");
                    topWebCallback(bindPhoneJSCallbackModule);
                }
                break;
            case "RealNameAuth":
                // Follows the same pattern with isauth "0". The identity screen is opened with the
                // extra argument "4".
                if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
                    realNameAuth = true;
                    SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
                } else {
                    JSCallbackModule realNameAuthJSCallbackModule = new JSCallbackModule();
                    realNameAuthJSCallbackModule.setCode(200);
                    realNameAuthJSCallbackModule.setMsg("成功");
                    realNameAuthJSCallbackModule.setType("RealNameAuth");
                    topWebCallback(realNameAuthJSCallbackModule);
                }
                break;
            case "PurchaseVipCard":
                try {
                    // The card type defaults to "1" when absent. A non-numeric type throws
                    // NumberFormatException, which the catch swallows, so nothing opens and
                    // isReload stays unchanged.
                    FragmentDiscountCardPay.DiscountCardPayBean cardPayBean = new FragmentDiscountCardPay.DiscountCardPayBean(module.getData().getCardId(),
                            module.getData().getPaybill(), Integer.parseInt(module.getData().getCardType() == null ? "1" : module.getData().getCardType())
                            , module.getData().getRedirectUrl(), module.getData().getSource());
                    SDKTools.openActivity(_mActivity, "ACTION_DISCOUNT_CARD_PAY", SDKGsonUtil.GsonString(cardPayBean));
                    isReload = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Passes the object to the page's TopWebCallback as Base64-encoded JSON.
     *
     * @param bean
     */
    private void topWebCallback(final Object bean) {
        // Posting moves evaluateJavascript onto the WebView's thread, since postMessage runs on
        // the bridge thread. The bean is serialised only when the runnable runs. The page must
        // define a global TopWebCallback that decodes Base64 and then the JSON.
        yzx_top_webview.post(new Runnable() {
            @Override
            public void run() {
                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(bean).getBytes()) + "\")", null);
            }
        });
    }

    /**
     * A pending reload takes priority and returns early, so that resume sends only RefreshData.
     * bindPhone and realNameAuth then stay set until a later resume.
     */
    public void onResume() {
        if (isReload && yzx_top_webview != null) {
            refreshData();
            isReload = false;
            return;
        }


        if (yzx_top_webview == null) return;

        // When the open ID is present and differs from the fixed string it is compared with, both
        // BindPhone and RealNameAuth answers are sent on every resume, even if no request was
        // made.
        if (YZXTopSDK.getInstance().getOpenId() != null && !YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
            JSCallbackModule answerJSCallbackModule = new JSCallbackModule();

            // For example, BindPhone opens the bind screen and sets bindPhone. If the user returns
            // with phone type still "0", the answer is -200. If binding succeeded, the phone type
            // has changed and the answer is 200.
            if (TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getPhoneType() != null
                    && TopManager.getInstance().getToken().getPhoneType().equals("0") && bindPhone) {
                bindPhone = false;
                answerJSCallbackModule.setType("BindPhone");
                answerJSCallbackModule.setCode(-200);
                answerJSCallbackModule.setMsg("失败");
                topWebCallback(answerJSCallbackModule);
            } else {
                bindPhone = false;
                answerJSCallbackModule.setType("BindPhone");
                answerJSCallbackModule.setCode(200);
                answerJSCallbackModule.setMsg("成功");
                topWebCallback(answerJSCallbackModule);
            }

            // A new module: the posted BindPhone answer is serialised only when it runs.
            answerJSCallbackModule = new JSCallbackModule();
            answerJSCallbackModule.setType("RealNameAuth");
            // Uses the same rule as BindPhone: -200 only if the identity screen was opened and
            // isauth is still "0".
            if (TopManager.getInstance().getToken().getIsauth() != null && TopManager.getInstance().getToken().getIsauth().equals("0") && realNameAuth) {
                realNameAuth = false;
                answerJSCallbackModule.setCode(-200);
                answerJSCallbackModule.setMsg("失败");
                topWebCallback(answerJSCallbackModule);
            } else {
                realNameAuth = false;
                answerJSCallbackModule.setCode(200);
                answerJSCallbackModule.setMsg("成功");
                topWebCallback(answerJSCallbackModule);
            }
        }
    }


    /**
     * Started by the update's status listener. A grant retries the install through
     * installApkAgain. A denial on Android O and later opens this app's unknown-sources settings
     * screen for a result; below O it does nothing.
     */
    public void toRequestInstallPermission() {
        permissionManager = new PermissionManager(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
        permissionManager.verifyPermissions(_mActivity, new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                if (_mActivity == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageURI = Uri.parse("package:" + _mActivity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    _mActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        });
    }


    /**
     * Requests storage permission with the caller's callback, replacing the stored
     * permissionManager so results reach that callback.
     */
    public void toRequestReadStoragePermission(PermissionManager.VerifyPermissionsCallback verifyPermissionsCallback) {
        permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissionManager.verifyPermissions(_mActivity, verifyPermissionsCallback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            switch (requestCode) {
                case INSTALL_PACKAGES_REQUESTCODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //同意授予安装未知来源应用权限
                        if (updateManager != null) {
                            updateManager.installApkAgain();
                        }
                    } else {
                        //拒绝授予安装未知来源应用权限
                        if (_mActivity == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Uri packageURI = Uri.parse("package:" + _mActivity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            _mActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        }
                    }
                    break;
            }
        }

        // Every result goes to the most recent PermissionManager, which calls back whoever last
        // called verifyPermissions.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Sends a RefreshData message that has only its type set, by the same posted path as
     * topWebCallback. Callers must make sure the WebView is not null, as onResume does.
     */
    public void refreshData() {
        JSCallbackModule refreshJSCallbackModule = new JSCallbackModule();
        refreshJSCallbackModule.setType("RefreshData");
        yzx_top_webview.post(new Runnable() {
            @Override
            public void run() {
                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(refreshJSCallbackModule).getBytes()) + "\")", null);
            }
        });
    }

}
