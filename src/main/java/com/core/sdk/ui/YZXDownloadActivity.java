/*
 * Opens the download-box fragment, built with the argument "open", as the root of the center
 * container. Before that, it requests READ_PHONE_STATE if the manager's flag allows it. The back
 * key is swallowed, so the user leaves the page only through the fragment. Permission results go
 * only to the permission manager, not to fragments.
 */
package com.core.sdk.ui;

import android.Manifest;
import android.os.Bundle;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.SDKRes;

public class YZXDownloadActivity extends CommonAllBaseActivity {

    private String mAction;
    PermissionManager permissionManager;

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mAction = getIntent().getStringExtra("ACTION");
        // Both callbacks are empty, so the fragment loads whether or not the permission is
        // granted.
        PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {

            }

            @Override
            public void onPermissionDeny(String[] permission) {

            }
        };

        permissionManager = new PermissionManager(new String[]{Manifest.permission.READ_PHONE_STATE,});
        if (TopManager.getInstance().isRequestPermission()) {
            permissionManager.verifyPermissions(this, callback);
        }
        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                FragmentDownloadBox.newInstance("open"));
    }

    /**
     * The body is empty and does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void onRequestResult(String tag, String result) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
