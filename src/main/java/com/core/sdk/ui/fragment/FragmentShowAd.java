/*
 * Shows an interstitial ad image in its host activity and turns a tap on it into a download, a
 * browser or in-app page, or a clipboard action. newInstance stores the ad's JSON in the
 * arguments, and setUpView parses it. setUpView finishes the activity when there is no data, when
 * the daily snooze is still running, or when the image fails to load; otherwise it makes the root
 * view visible only once the image has loaded. setUpData then wires the close button, the snooze
 * checkbox and the image, and clickImage acts on the ad type. For the APK type an UpdateManager
 * runs the download, and the permission callbacks below resume its install through
 * installApkAgain.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 插屏弹窗广告
 */
public class FragmentShowAd extends CommonAllBaseFragment {
    String adId;
    /**
     * Snooze window of one day: once the checkbox stores a time for this ad's image URL, setUpView
     * suppresses the ad until 24 hours after that time.
     */
    long ignorePeriod = DateUtils.DAY_IN_MILLIS;
    /**
     * Created anew on each APK tap in clickImage and read by the permission callbacks to resume
     * the install, so it stays null until the first download starts.
     */
    private UpdateManager updateManager;
    /**
     * Replaced by every permission request, so onRequestPermissionsResult forwards results only to
     * the manager created most recently.
     */
    private PermissionManager permissionManager;
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen, checked in onActivityResult when the
     * user comes back.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    private View yzx_ad_close;
    private View yzx_ad_download_progress_view;
    private View yzx_ad_check_view;
    private CheckBox  yzx_ad_check;
    private ImageView yzx_ad_img;
    private TextView yzx_ad_tip;
    private TextView yzx_ad_download_progress_text;
    private ProgressBar yzx_ad_download_progress;
    /**
     * Set on the first progress report and cleared when progress reaches completion; while it is
     * set, the close button shows a toast pointing to the notification bar.
     */
    private boolean isDownLoad=false;

    /**
     * Parsed ad description, left null when there are no arguments, in which case setUpView
     * finishes the activity.
     */
    TopInitModule.DataBean.PopWindowContent adShowData;

    /**
     * Keeps the raw JSON in the fragment arguments, which Android keeps when it re-creates the
     * fragment, so setUpView can parse it there.
     */
    public static FragmentShowAd newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentShowAd fragment = new FragmentShowAd();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_activity_ad_dialog");
    }


    @Override
    public void setUpView(View view) {
        // Every view is looked up by resource name through SDKRes, so the layout must define each
        // of these ids for the listeners in setUpData to attach.
        yzx_ad_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_close"));
        yzx_ad_check_view = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_check_view"));
        yzx_ad_download_progress_view = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress_view"));
        yzx_ad_check = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_check"));
        yzx_ad_download_progress_text = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress_text"));
        yzx_ad_download_progress = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress"));
        yzx_ad_tip = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_tip"));
        yzx_ad_img = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_img"));


        if (getArguments() != null) {
            Log.d("YZX_1.2.1", "开始设置弹窗图片:" + getArguments().getString(SDKEntity.KEY_DATA));
            adShowData = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), TopInitModule.DataBean.PopWindowContent.class);
        }
        // The whole dialog stays hidden until Picasso reports the image loaded, so a slow or
        // failed load never shows an empty frame.
        view.setVisibility(View.GONE);
        // The progress strip stays hidden until the first download progress callback shows it.
        yzx_ad_download_progress_view.setVisibility(View.GONE);
        if (adShowData != null) {
            Log.d("YZX_1.2.1", "开始设置弹窗图片:" + adShowData);
            // A closeType of 0 hides the snooze row and skips the snooze check, so the ad shows
            // every time.
            if (adShowData.getCloseType()==0) {
                yzx_ad_check_view.setVisibility(View.GONE);
            }else{
                // The snooze time is keyed by the image URL from getData, the same key the
                // checkbox listener writes.
                long adIgnoreTime = TopManager.getInstance().getAdIgnoreTime(adShowData.getData());
                // A stored 0 means not snoozed. Example: checked at 09:00, opened again at 20:00
                // the same day, the difference is 11 hours, less than one day, so the activity
                // finishes; at 09:01 the next day it shows again.
                if (adIgnoreTime != 0 && (System.currentTimeMillis() - adIgnoreTime) < ignorePeriod) {
                    Log.d("YZX_1.2.1", "自有SDK:弹窗广告未到时间，不予显示");
                    _mActivity.finish();
                    // Returning here skips the image load, so the root view is never made visible.
                    return;
                }
                yzx_ad_check_view.setVisibility(View.VISIBLE);
            }


            // The image URL is getData; the callbacks decide between showing the dialog and
            // closing the activity.
            Picasso.with(getActivity()).load(adShowData.getData()).into(yzx_ad_img, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("YZX_1.2.1", "弹窗图片加载成功");
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    // A load failure closes the host activity instead of leaving it running with
                    // nothing visible.
                    view.setVisibility(View.GONE);
                    Log.d("YZX_1.2.1", "弹窗图片加载失败");
                    _mActivity.finish();
                }
            });
        } else {
            // Without ad data there is nothing to show, so the host activity closes.
            _mActivity.finish();
        }

    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);


    }

    @Override
    public void setUpData() {
        // Closing during a download only adds the toast; the activity finishes either way.
        yzx_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDownLoad) {
                    InfoAltManager.showToast("正在为您下载中，请到通知栏查看进度");
                }
                _mActivity.finish();
            }
        });
        yzx_ad_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row flips the checkbox, which fires the change listener
                // below.
                yzx_ad_check.setChecked(!yzx_ad_check.isChecked());
            }
        });
        yzx_ad_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking stores the current time as the snooze start for this image URL;
                    // unchecking stores 0, which setUpView treats as not snoozed.
                    TopManager.getInstance().setIgnoreTime(adShowData.getData(), System.currentTimeMillis());
                } else {
                    TopManager.getInstance().setIgnoreTime(adShowData.getData(), 0);
                }
            }
        });

        /**
         * 点击图片
         */
        yzx_ad_img.setOnClickListener(new View.OnClickListener() {
            // Each tap passes the ad's type string and params object to clickImage; a type it does
            // not handle does nothing.
            @Override
            public void onClick(View view) {
                //OpenBrowser	打开浏览器（系统）
                //WebView	自有WebView
                //ToGiftList	礼包列表
                //ToGiftDetail	福利详情
                //ToGameList	游戏分类列表
                //ToGameDetail	游戏详情
                //ToVoucherList	代金券
                //DownloadAPK 直接下载APK

                clickImage(adShowData.getType(),adShowData.getParams());

            }
        });
    }


    /**
     * Performs the action for one ad type. Every branch except DownloadAPK and the default
     * finishes the host activity right after starting its action, so the ad closes; DownloadAPK
     * keeps the ad open so its progress strip can be seen.
     */
    private void clickImage(String type,JSWebviewModule.DataBean params) {

        switch (type) {
            case "DownloadAPK":
                Log.d("DownloadAPK", "DownloadAPK: " + params.getUrl());
                // The save path joins the downloads directory name with params.getLinkText(), and
                // the md5 is left empty.
                AppUpdate update = new AppUpdate.Builder()
                        .newVersionUrl(params.getUrl())
                        .isSilentMode(false)
                        .savePath(Environment.DIRECTORY_DOWNLOADS + params.getLinkText())
                        .md5("")
                        .updateTitle("downloadapk")
                        .build();
                // A new manager on every tap replaces the field, so later permission results act
                // on the latest download.
                updateManager = new UpdateManager();
                updateManager.addOnStatusListener(new OnStatusListener() {
                    @Override
                    public void dismissDialog() {

                    }

                    @Override
                    public void showFail() {

                    }

                    @Override
                    public void localUpdate(boolean isLocal) {

                    }

                    @Override
                    public void onProgressChange(int percent, String text) {
                        // Any progress report shows the strip and marks a download as running.
                        isDownLoad=true;
                        yzx_ad_download_progress_view.setVisibility(View.VISIBLE);
                        yzx_ad_download_progress.setProgress(percent);
                        if (text != null) {
                            yzx_ad_download_progress_text.setText(text);
                        }
                        // Done either at 100 percent or when the text splits on "/" into two equal
                        // halves. Example: "5.2M/5.2M" gives two equal parts, so the text becomes
                        // the install prompt and isDownLoad is cleared; "3.1M/5.2M" does not
                        // match.
                        if (percent == 100 || (text != null && text.split("/").length == 2 && text.split("/")[0].equals(text.split("/")[1]))) {
                            yzx_ad_download_progress_text.setText("下载完成，点击安装！");
                            isDownLoad=false;
                        }
                    }

                    // 请求app安装权限
                    @Override
                    public void requestInstallPermission() {
                        Log.d("TAG", "requestInstallPermission: ");
                        // 6.0及以上版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Asks for install permission; when it is granted, installApkAgain
                            // retries the install. Below API 23 this callback only logs.
                            toRequestInstallPermission();
                        }
                    }

                    @Override
                    public void requestPermission() {
                        // Asks for storage permission to write the APK; once it is granted,
                        // updateDownLoad restarts the download through the current manager.
                        permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        permissionManager.verifyPermissions(_mActivity, new PermissionManager.VerifyPermissionsCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                // 存储卡读写权限申请成功
                                if (updateManager != null) {
                                    updateManager.updateDownLoad();
                                }
                            }

                            @Override
                            public void onPermissionDeny(String[] permissions) {

                            }
                        });
                    }
                });
                // Starts the download; the manager reports progress and permission needs through
                // the listener above.
                updateManager.startUpdate(getActivity(), update);
                break;
            case "OpenBrowser":
                // Hands the URL to whatever app handles ACTION_VIEW, then closes the ad.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.getUrl())));
                    _mActivity.finish();
                break;
            case "WebView":
                try {
                    // The box page receives its settings as a JSON string, with fullScreen false
                    // and the orientation taken from params.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", "");
                    jsonObject.put("url", params.getUrl());
                    jsonObject.put("fullScreen", false);
                    jsonObject.put("direction", params.getDirection());
                    // The package name comes from the TopManager activity here, while the other
                    // branches use the host activity.
                    jsonObject.put("packageName", TopManager.getInstance().getActivity().getPackageName());
                    jsonObject.put("actionPath", "open");
                    Log.d("addJavascriptInterface1", "callback: " + jsonObject.toString());
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGiftList":
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only this branch allows missing params or gid, sending an empty gid instead.
                    jsonObject.put("gid", params != null && params.getGid() != null ? params.getGid() : "");
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGiftDetail":
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("giftid", params.getGiftid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGameList":
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The title is URL-encoded and then Base64-encoded, so the receiving page must
                    // decode Base64 first and then URL-decode.
                    jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(params.getTitle()).getBytes()));
                    jsonObject.put("tagid", params.getTagid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGameDetail":
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gid", params.getGid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToVoucherList":
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The voucher list needs only the package name and the action path.
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "OpenWx"://微信号
                // Copies the params text to the clipboard, then shows a dialog whose button
                // launches the messaging app named below.
                ClipboardManager cm = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", params.getText()));
                InfoAltManager.showDialog(TopManager.getInstance().getActivity(), "温馨提示", "微信号复制成功,请到微信中添加好友,获取你的专属福利", "前往微信", new Runnable() {
                    @Override
                    public void run() {
                        PackageManager packageManager = _mActivity.getPackageManager();
                        // The launch intent is used only to find the app's main component; if the
                        // app is not installed, the button does nothing.
                        Intent wxIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                        // 未安装微信
                        if (wxIntent == null) {
                            return;
                        }
                        // A fresh MAIN/LAUNCHER intent with NEW_TASK is built so the app starts in
                        // its own task.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = wxIntent.getComponent();
                        intent.setComponent(cn);
                        _mActivity.startActivity(intent);
                    }
                });
                _mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for REQUEST_INSTALL_PACKAGES through PermissionManager. A grant resumes the pending
     * install. A denial on API 26 or later opens this app's unknown-sources settings screen, and
     * onActivityResult handles the return from it.
     */
    public void toRequestInstallPermission() {
        permissionManager = new PermissionManager(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
        permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                // app安装权限申请成功
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                // The fragment may be detached by the time the result arrives, and the settings
                // intent needs a context for the package URI.
                if (getContext() == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the unknown-sources setting: the pending install goes on once it is allowed.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getContext().getPackageManager().canRequestPackageInstalls() && updateManager != null) {
            updateManager.installApkAgain();
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            switch (requestCode) {
                // 安装权限申请回调处理
                case INSTALL_PACKAGES_REQUESTCODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (updateManager != null) {
                            updateManager.installApkAgain();
                        }
                    } else {
                        if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The screen's own phone-state request also ends here, before any download made a manager.
        if (permissionManager != null) {
            // Forwarding lets the latest PermissionManager run its grant or deny callback; the
            // field is null until some request has created one.
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String tag, String result) {

    }
}
