package com.core.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.utils.ServiceApkInstaller;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The String constants are values for the t query parameter of openBoxPage, and each is sent
 * exactly as written.
 */
public class SDKBoxManager {
    //打开活动列表
    public static final String ToActivityList = "ToActivityList";
    //打开礼包详情
    public static final String ToGiftDetail = "ToGiftDetail";
    //打开礼包列表
    public static final String ToGiftList = "ToGiftList";
    //游戏详情
    public static final String ToGameDetail = "ToGameDetail";
    //游戏列表
    public static final String ToGameList = "ToGameList";
    //礼劵列表
    public static final String ToVoucherList = "ToVoucherList";
    //TFunBox webView
    public static final String WebView = "WebView";
    //积分盲盒
    public static final String OpenCardWithTypeID = "openCardWithTypeID";
    //签到
    public static final String ToSignIn = "ToSignIn";
    /**
     * When the app is missing, this opens the download activity directly, without the confirm
     * dialog that downloadBox shows.
     */
    public static void boxLogin(Activity activity, View.OnClickListener listener) {
        if (SDKTools.checkTFunBoxExist(activity)) {
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("packageName", activity.getPackageName());
                // Here actionPath carries a class name, while boxOpen and openVoucher send "open".
                jsObject.put("actionPath", "com.core.sdk.ui.BoxLoginActivity");
                // The JSON is URL-encoded first and the result is then Base64-encoded; openVoucher
                // uses the reverse order.
                String param = URLEncoder.encode(jsObject.toString(), "UTF-8");
                String base64Str = Base64Utils.encode(param.getBytes());
                String url = "tfunbox://box/outside?t=SdkLogin&d=" + base64Str;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SDKTools.openActivity(activity, "ACTION_DOWNLOAD_BOX", "open");
        }
    }

    public static void boxOpen(Activity activity) {
        if (SDKTools.checkTFunBoxExist(activity)) {
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("packageName", activity.getPackageName());
                jsObject.put("actionPath", "open");
                String param = URLEncoder.encode(jsObject.toString(), "UTF-8");
                String base64Str = Base64Utils.encode(param.getBytes());
                String url = "tfunbox://box/outside?t=SDKOpenApp&d=" + base64Str;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadBox(activity,null);
        }
    }

    /**
     * 打开礼券
     *
     * @param activity
     * @param sdkToken
     */
    public static void openVoucher(Activity activity, String sdkToken) {
        if (SDKTools.checkTFunBoxExist(activity)) {
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("packageName", activity.getPackageName());
                jsObject.put("actionPath", "open");
                // Adds the game id from TopManager and the caller's token, giving a four-field
                // payload.
                jsObject.put("gameid", TopManager.getInstance().getGameId());
                jsObject.put("sdktoken", sdkToken);
                String param = jsObject.toString();
                String encode = Base64Utils.encode(param.getBytes());
                // Order is JSON, then Base64, then URL encoding of the Base64 text, the reverse of
                // the other methods.
                String url = "tfunbox://box/outside?t=SdkVoucher&d=" + URLEncoder.encode(encode, "UTF-8");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
           downloadBox(activity,null);
        }
    }

    /**
     * 打开盲盒的各种功能页
     * @param activity
     * @param path 打开类型
     * @param params 需要参数
     */
    public static void openBoxPage(Activity activity,String path,String params) {
        if (SDKTools.checkTFunBoxExist(activity)) {
            try {
                // params must not be null: a null makes params.toString() throw, the catch below
                // prints it, and nothing opens.
                String url = "tfunbox://box/outside?t=" + path + "&d=" + Base64Utils.encode(URLEncoder.encode(params.toString(), "UTF-8").getBytes());
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
          downloadBox(activity,null);
        }
    }

    /**
     * Shows a confirm dialog. Only the confirm Runnable acts; the cancel Runnable is empty.
     */
    private static void downloadBox(Activity context, View.OnClickListener onClickListener) {
        InfoAltManager.showAltDialog(context,
                "温馨提示",
                "此功能需要下载" +TFunBoxManager.getInstance().getAppName()+"使用。\n是否前往下载?",
                "立即下载",
                new Runnable() {
                    @Override
                    public void run() {
                        if (onClickListener != null){
                            // The optional listener runs first, with a null View, before any
                            // download route starts.
                            onClickListener.onClick(null);
                        }
                        // Type 2 opens the SDK's download activity, and type 1 views downloadUrl
                        // in whatever app handles it. Type 3 copies an APK out of the assets and
                        // then opens the download activity. Any other value does nothing further.
                        if (SDKStatusManager.get().downloadBoxType() == 2) {
                            SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                        }else if(SDKStatusManager.get().downloadBoxType() == 1){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKStatusManager.get().downloadUrl()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else if (SDKStatusManager.get().downloadBoxType() == 3){
                            try {if (context != null){
                                    // Uses the configured APK asset name and falls back to a fixed
                                    // default when none is set. The download activity is opened
                                    // only from the Runnable handed to the copier.
                                    new ServiceApkInstaller().copyApkFromAssets(context, SDKStatusManager.get().getBoxApkName() != null ? SDKStatusManager.get().getBoxApkName() : "box_v108_10015.apk", new Runnable() {
                                        @Override
                                        public void run() {
                                            SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                                        }
                                    });
                                }else {
                                    Log.d("TAGS", "getActivity()==null: ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

}
