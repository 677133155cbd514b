/*
 * Shows a dialog that offers to get and install the box app whose name comes from TFunBoxManager.
 * setUpData creates an UpdateManager whose status listener drives the progress bar, the install
 * button text and the isToInstall flag. The install button picks one of three paths from
 * SDKStatusManager.downloadBoxType(): hand a URL to a view intent, download through UpdateManager,
 * or copy a bundled APK from assets and then run the same download. Permission and settings
 * results call back into UpdateManager, with updateDownLoad after storage access and
 * installApkAgain after install access. onResume closes or pops the screen once the box app is
 * present or an install has been handed off.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.TFunBoxManager;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.utils.ServiceApkInstaller;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Objects;

/**
 *  desc : 盒子下载弹窗对话框
 */

public class FragmentDownloadBox extends CommonAllBaseFragment {
    /**
     * Created in setUpData, so downloadApk and the permission callbacks only work after setUpData
     * has run; they depend on the listener registered there.
     */
    private UpdateManager updateManager;
    private ImageView close;
    private ProgressBar progressBar;
    private Button installButton;
    private TextView yzx_top_box_app_name;
    private TextView yzx_top_login_box_tip;
    private ImageView yzx_top_login_box_icon;
    // Picasso keeps only a weak reference to a target, so the icon's target is held here.
    private Target boxIconTarget;
    /**
     * Set only by the listener's dismissDialog callback; onResume reads it to decide whether to
     * finish the host activity.
     */
    private boolean isToInstall;
    /**
     * 以下为安装权限相关参数
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;// 安装应用的权限申请码
    /**
     * Request code for the unknown-sources settings screen opened from onRequestPermissionsResult
     * and checked in onActivityResult; it differs from 1112 and from the 1 used for storage
     * permission.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;// 安装应用需要打开未知来源权限，请去设置中开启权限

    public FragmentDownloadBox() {
    }

    /**
     * The type is stored under "type" and onResume compares it with "open", so only callers
     * passing exactly "open" get the activity finished after an install hand-off.
     */
    public static FragmentDownloadBox newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type",type);
        FragmentDownloadBox fragment = new FragmentDownloadBox();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_download_box");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_box_app_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_box_app_name"));
        yzx_top_login_box_tip = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_tip"));
        progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_progress"));
        installButton = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_install"));
        yzx_top_login_box_icon = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_icon"));
        close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 downloads through UpdateManager, type 1 opens downloadUrl() with a
                // new-task view intent, type 3 copies an APK from assets and downloads in its
                // callback; any other value makes the tap do nothing.
                if (SDKStatusManager.get().downloadBoxType()==2){
                    downloadApk();
                }else if (SDKStatusManager.get().downloadBoxType()==1){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            SDKStatusManager.get().downloadUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getActivity()!=null){
                        getActivity().startActivity(intent);
                    }else {
                        Log.d("TAGS", "getActivity()==null: ");
                    }
                }else if (SDKStatusManager.get().downloadBoxType()==3){
                    if (getActivity()!=null){
                        TopTrack.trackDownloadBoxLocal(getActivity());
                        ServiceApkInstaller serviceApkInstaller = new ServiceApkInstaller();
                        // When getBoxApkName() is null the fixed asset name below is used, and
                        // downloadApk runs only from the copy's Runnable.
                        serviceApkInstaller.copyApkFromAssets(getActivity(),
                                SDKStatusManager.get().getBoxApkName()!=null?SDKStatusManager.get().getBoxApkName():"box_v108_10015.apk",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                       downloadApk();
                                    }
                                });
                    }else {
                        Log.d("TAGS", "getActivity()==null: ");
                    }

                }
            }
        });
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }



    @Override
    public void setUpData() {
        // Tracking runs first, then the icon and texts are filled, then UpdateManager is built;
        // its listener must exist before the install button can call startUpdate.
        TopTrack.trackDownloadBox(getActivity());
        initBoxInfo();
        updateManager = new UpdateManager();
        updateManager.addOnStatusListener(new OnStatusListener() {
            @Override
            public void onProgressChange(int progress, String text) {
                // Progress text containing "-" leaves the bar unchanged but is still shown on the
                // button; when progress reaches 100 the bar is forced full and the button switches
                // to the install label.
                if (text != null &&!text.contains("-")) {
                    progressBar.setProgress(progress);
                }
                installButton.setText("游戏下载中: "+text);
                if (progress == 100) {
                    progressBar.setProgress(100);
                    installButton.setText("立即安装");
                }

            }

            @Override
            public void showFail() {

                installButton.setText("下载失败");
            }

            @Override
            public void dismissDialog() {
                // Marks that the install step was handed off, so the next onResume can finish the
                // activity for the "open" type.
                isToInstall = true;
            }

            @Override
            public void requestInstallPermission() {
                requestInstallPermissions();
            }

            @Override
            public void requestPermission() {
                requestPermissions();
            }

            @Override
            public void localUpdate(boolean isLocal) {
                // When UpdateManager reports a local file, the install button's listener is
                // replaced, so later taps request storage permission and no longer take the
                // type-based paths.
                if (isLocal){
                    progressBar.setProgress(100);
                    installButton.setText("立即安装");
                    installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions();
                        }
                    });
                }
            }
        });
    }

    private void initBoxInfo() {
        String boxAppIcon = SDKStatusManager.get().getBoxAppIcon();
        // Only values starting with "http" are loaded; otherwise the icon is hidden and the name
        // gets 20sp padding above and below.
        if (boxAppIcon!=null && boxAppIcon.startsWith("http")){
            Picasso.with(_mActivity).load(boxAppIcon).into(boxIconTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.d("YZX_1.2.1", "TFUN盒子Icon-图片加载成功");
                    yzx_top_login_box_icon.setImageBitmap(bitmap);
                }
                @Override
                public void onBitmapFailed() {
                    Log.d("YZX_1.2.1", "TFUN盒子Icon-图片加载失败");
                }

            });
        }else {
            Log.d("YZX_1.2.1", "TFUN盒子Icon-获取icon失败");
            yzx_top_login_box_icon.setVisibility(View.GONE);
            yzx_top_box_app_name.setPadding(0, SizeUtils.sp2px(_mActivity,20),0,SizeUtils.sp2px(_mActivity,20));
        }
        yzx_top_box_app_name.setText(TFunBoxManager.getInstance().getAppName());
        // The app name fills the %s slot of the tip text.
        yzx_top_login_box_tip.setText(String.format("为了您更好的体验，该操作需要在%s内进行，是否进行下载安装？",
                TFunBoxManager.getInstance().getAppName()));
    }

    private void downloadApk() {

        installButton.setText("下载中...");
        // The URL here comes from getTopappconfig().getDownloadurl(), not the downloadUrl() used
        // by type 1; the update is non-silent, not forced, titled "TFunBox" and has an empty md5.
        AppUpdate appUpdate = new AppUpdate.Builder().
                newVersionUrl(SDKStatusManager.get().getTopappconfig().getDownloadurl()).
                isSilentMode(false).
                forceUpdate(0).
                updateTitle("TFunBox").
                md5("").
                build();
        updateManager.startUpdate(getActivity(), appUpdate);
    }


    private void requestPermissions() {

        // Returns quietly when the fragment is detached.
        if (getActivity() == null) return;
        if (ActivityCompat.checkSelfPermission(
                getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the system asks for it, but the request with
            // code 1 is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，更新后更流畅哦", Toast.LENGTH_LONG).show();
            }
            this.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Storage access already granted, so the download continues directly.
            if (updateManager != null) {
                updateManager.updateDownLoad();
            }

        }
    }

    public void requestInstallPermissions() {
        // The answer comes back to onRequestPermissionsResult under INSTALL_PACKAGES_REQUESTCODE.
        requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 26 and up, canRequestPackageInstalls is checked again after the settings screen
        // closes; below 26 this result is ignored, and requireNonNull throws if the fragment is
        // detached.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = Objects.requireNonNull(getContext()).getPackageManager().canRequestPackageInstalls();
                if (hasInstallPermission) {
                    if (updateManager!=null){
                        updateManager.installApkAgain();
                    }
                } else {
                    Toast.makeText(getContext(), "您拒绝了安装未知来源应用，应用暂时无法更新！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Both branches call updateDownLoad, so the download continues whether or not storage
            // access was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager!=null){
                    updateManager.updateDownLoad();
                }
            } else {
                //用户拒绝权限申请
                if (updateManager!=null){
                    updateManager.updateDownLoad();
                }
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // If install permission is refused on API 26 and up, this app's unknown-sources
            // settings page opens and its result returns through onActivityResult; below 26 a
            // refusal does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext() == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        }
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // With the box app installed, the activity finishes if an install was handed off for type
        // "open", otherwise this fragment is popped; without it the activity finishes under the
        // same condition and otherwise stays open.
        if (SDKTools.checkTFunBoxExist(_mActivity)){
            if (isToInstall && getArguments()!=null && getArguments().getString("type").equals("open")){
                _mActivity.finish();
            }else {
                pop();
            }
        }else {
            if (isToInstall && getArguments()!=null && getArguments().getString("type").equals("open")){
                _mActivity.finish();
            }
        }
    }
}
