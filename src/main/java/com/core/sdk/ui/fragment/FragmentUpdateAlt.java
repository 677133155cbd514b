/*
 * Shows an in-game update prompt whose buttons and behaviour depend on the status code of the
 * version record in the SDK config held by TopManager. Tapping "update now" swaps the description
 * for a progress area and sets that status to 2. It then builds an AppUpdate and starts an
 * UpdateManager whose OnStatusListener drives the progress bar, status text and install button.
 * Storage and install-package permission requests go through onRequestPermissionsResult and, on
 * Android O and above, through the unknown-sources settings screen and onActivityResult. Each
 * granted path ends in updateManager.updateDownLoad or installApkAgain.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopManagerHelp;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.alt.ToastUtil;

import java.util.Objects;

public class FragmentUpdateAlt extends CommonAllBaseFragment {
    private ProgressBar yzx_top_update_progress;
    private TextView yzx_top_update_title;
    private TextView yzx_top_update_content;
    private TextView yzx_top_update_later;
    private TextView yzx_top_update_now;
    private TextView yzx_top_update_content_tv;
    private LinearLayout yzx_top_update_content_ll;
    private LinearLayout yzx_top_update_later_ll;
    private NestedScrollView yzx_top_update_content_sc;
    /**
     * Stays null until the "update now" button is tapped; the permission and activity-result paths
     * check for null before using it.
     */
    private UpdateManager updateManager;
    private AppUpdate appUpdate;
    private Button install;
    /**
     * Request code for the runtime REQUEST_INSTALL_PACKAGES request; the storage request uses the
     * literal 1, so these codes must stay distinct.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen; its result arrives in
     * onActivityResult, not onRequestPermissionsResult.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;

    public static FragmentUpdateAlt newInstance() {

        Bundle args = new Bundle();

        FragmentUpdateAlt fragment = new FragmentUpdateAlt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity,"yzx_top_fragment_update");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed (returns true); only status 1 lets it close the screen. Because
        // "update now" sets the status to 2, back does nothing once a download has started.
        if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus()==1){
            _mActivity.finish();
            // versionRunnable is shared static state that another class may set; it runs after
            // finish so the caller's flow continues past the prompt.
            if (TopManagerHelp.versionRunnable!=null){
                TopManagerHelp.versionRunnable.run();
            }
        }
        return true;
    }

    @Override
    public void setUpView(View view) {
        yzx_top_update_progress=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_progress"));
        yzx_top_update_title=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_title"));
        yzx_top_update_content=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_content"));
        yzx_top_update_later=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_later"));
        yzx_top_update_now=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_now"));
        yzx_top_update_content_tv=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_content_tv"));
        yzx_top_update_content_ll=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_content_ll"));
        yzx_top_update_later_ll=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_later_ll"));
        yzx_top_update_content_sc=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_content_sc"));
        install=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_update_install"));
        yzx_top_update_content.setText(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent());
        yzx_top_update_title.setText(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle());
        yzx_top_update_title.setText(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle());
        // Starts in the prompt state: the description is shown and the progress container is
        // hidden until "update now" swaps them.
        yzx_top_update_content_ll.setVisibility(View.GONE);
        yzx_top_update_content.setVisibility(View.VISIBLE);
        // The secondary button depends on the status: 1 closes the prompt and continues, 4 opens
        // the URL in a browser, and any other value exits the game.
        if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus()==1){
            yzx_top_update_later.setText("稍后更新");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mActivity.finish();
                    if (TopManagerHelp.versionRunnable!=null){
                        TopManagerHelp.versionRunnable.run();
                    }
                }
            });
        }else if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus()==4){
            yzx_top_update_later.setText("浏览器更新");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The browser path builds its own AppUpdate from the same version fields and
                    // never touches the updateManager or appUpdate fields.
                    AppUpdate browserUpdate = new AppUpdate.Builder()
                            .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getVersion().getUrl())
                            .updateTitle(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle())
                            .updateInfo(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent())
                            .isSilentMode(false) .forceUpdate(0)
                            .md5("")
                            .build();
                    new UpdateManager().downloadFromBrowse(getActivity(), browserUpdate);
                }
            });
        }else {
            yzx_top_update_later.setText("退出游戏");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopManager.getInstance().toExit();
                }
            });
        }
        yzx_top_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the description, the secondary button row and the scroll area so only the
                // progress container stays visible during the download.
                yzx_top_update_content_ll.setVisibility(View.VISIBLE);
                yzx_top_update_content.setVisibility(View.GONE);
                yzx_top_update_later_ll.setVisibility(View.GONE);
                yzx_top_update_content_sc.setVisibility(View.GONE);
                // Writing status 2 back into the shared config also changes onBackPressedSupport,
                // which only dismisses the prompt for status 1.
                TopManager.getInstance().getSDKConfig().getData().getVersion().setStatus(2);
                appUpdate = new AppUpdate.Builder()
                        .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getVersion().getUrl())
                        .updateTitle(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle())
                        .updateInfo(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent())
                        .isSilentMode(false) .forceUpdate(0)
                        .md5("")
                        .build();
                updateManager = new UpdateManager();
                // The listener is added before startUpdate so that callbacks raised while the
                // update starts reach this screen.
                updateManager.addOnStatusListener(new OnStatusListener() {
                    @Override
                    public void onProgressChange(int percent, String text) {
                        // At 100 percent the install button is shown and its handler is replaced.
                        // It now goes through the storage-permission check instead of calling
                        // updateDownLoad directly.
                        if (percent==100){
                            install.setVisibility(View.VISIBLE);
                            install.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestPermissions();
                                }
                            });
                        }
                        yzx_top_update_progress.setProgress(percent);
                        // A null text hides the label, so the manager can clear the message by
                        // passing null while still updating the bar.
                        if (text!=null){
                            yzx_top_update_content_tv.setVisibility(View.VISIBLE);
                            yzx_top_update_content_tv.setText("游戏下载中: "+text);
                        }else {
                            yzx_top_update_content_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void showFail() {
                        ToastUtil.showAtCenter("下载失败，请退出游戏后重试");
                        // On failure the install button is shown with a failure label, but its
                        // handler is not replaced.
                        install.setVisibility(View.VISIBLE);
                        install.setText("下载失败");
                        yzx_top_update_content_tv.setText("下载失败");
                    }

                    @Override
                    public void requestInstallPermission() {
                        // The qualified call is needed because the listener's own
                        // requestInstallPermission method would otherwise call itself.
                        FragmentUpdateAlt.this.requestInstallPermission();
                    }
                    @Override
                    public void requestPermission() {
                        requestPermissions();
                    }
                    @Override
                    public void localUpdate(boolean isLocal) {
                        // isLocal true jumps straight to the finished state (progress 100,
                        // "install now"), matching the 100 percent branch without waiting for
                        // progress events.
                        if (isLocal){
                            install.setVisibility(View.VISIBLE);
                            yzx_top_update_content_tv.setText("下载完成");
                            install.setText("立即安装");
                            yzx_top_update_progress.setProgress(100);
                            install.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestPermissions();
                                }
                            });
                        }
                    }
                    @Override
                    public void dismissDialog() {

                    }
                });
                updateManager.startUpdate(getActivity(), appUpdate);
            }
        });
        // This is the default install handler, set at view creation. The progress and local-file
        // callbacks later replace it with one that checks storage permission first.
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateManager.updateDownLoad();
            }
        });
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public void showStatus(Object state) {

    }
    /**
     * Silently returns when the fragment is detached. With storage granted it downloads or
     * installs at once; otherwise the request result continues the flow in
     * onRequestPermissionsResult under code 1.
     */
    private void requestPermissions() {
        if (getActivity()==null){
            return;
        }
        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(),"请授权访问存储空间权限，更新后更流畅哦",Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            if (updateManager!=null){
                updateManager.updateDownLoad();
            }
        }
    }
    public void requestInstallPermission() {
        requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // INSTALL_PACKAGES_REQUESTCODE is only used for runtime permission requests, so that case
        // does nothing here; only GET_UNKNOWN_APP_SOURCES leads to work.
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE: {
                break;
            }
            case GET_UNKNOWN_APP_SOURCES: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // canRequestPackageInstalls only exists from Android O, which is why this
                    // check sits inside the version guard. Returning from the settings screen
                    // retries the install only if the user enabled the permission.
                    boolean haveInstallPermission = Objects.requireNonNull(getContext()).getPackageManager().canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        if (updateManager!=null){
                            updateManager.installApkAgain();
                        }
                    } else {
                        Toast.makeText(getContext(), "您拒绝了安装未知来源应用，应用暂时无法更新！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, updateDownLoad is called whether storage was granted or denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.updateDownLoad();
                }
            } else {
                updateManager.updateDownLoad();
            }
        }else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext()!=null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Uri selfPackageUri = Uri.parse("package:" + this.getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }

            }
    }

}
}
