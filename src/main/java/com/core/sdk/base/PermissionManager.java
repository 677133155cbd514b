/*
 * Requests missing permissions from a list for an activity or a fragment and reports the outcome
 * through VerifyPermissionsCallback. The list holds phone state and storage by default, or a list
 * given to the constructor. verifyPermissions collects the ungranted entries, asks the system for
 * them with request code 100 and keeps the callback. The host must pass its
 * onRequestPermissionsResult to this object, which then calls onPermissionAllGranted, or saves the
 * current time in shared preferences and calls onPermissionDeny. A saved denial younger than 48
 * hours empties the list, so later calls ask for nothing and report all granted.
 */
package com.core.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限管理对象
 * 当RequiredPermissions长度为0时，即不会去请求创建时的权限
 */

public class PermissionManager {
    private final int REQUEST_MULTIPLE_PERMISSION = 100;
    /**
     * This list is replaced by the one-argument constructor and set to an empty array during the
     * denial window; nothing restores it.
     */
    private String[] RequiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private VerifyPermissionsCallback callbackMultiple;

    private String [] initPermissions = RequiredPermissions;

    /**
     * This is the preference key for the last denial time; the default 0 means no denial was ever
     * recorded.
     */
    private static final String SP_KEY = "PermissionDeniedTime";

    //拒绝两天后再次申请
    private static final long TIME_LIMIT = 48 * 60 * 60 * 1000;

    /**
     * An empty array makes every verifyPermissions call report all granted without prompting.
     */
    public PermissionManager(String [] permissions) {
        this.RequiredPermissions = permissions;
    }

    public PermissionManager() {
    }

    /**
     * 请求权限
     * @param activity
     * @param callback
     */
    public void verifyPermissions(Activity activity, VerifyPermissionsCallback callback) {
        // Android 6.0 以前的手机在安装时已成功授权，默认已有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionAllGranted();
            return;
        }

        // Example: a denial saved at time T and a call at T plus 10 hours give elapsed 36,000,000,
        // which is below 172,800,000, so the list is emptied; at T plus 50 hours, elapsed
        // 180,000,000 keeps the list.
        long denyTime = SDKSharedPreferenceUtils.getLong(SP_KEY, 0);
        long elapsed = System.currentTimeMillis() - denyTime;
        Log.d("TAG", "verifyPermissions: "+elapsed);
        // Within 48 hours of a denial the list is emptied. Nothing is then requested, and
        // onPermissionAllGranted is called even if permissions are missing. elapsed > 0 skips a stored
        // time that lies in the future. The emptied list stays on this instance after the window
        // ends.
        if (denyTime != 0) {
            if (elapsed > 0 && elapsed < TIME_LIMIT) {
                RequiredPermissions = new String[0];
            }
        }
        String[] denyPermissions = getDenyPermissions(activity);
        Log.d("TAG", "verifyPermissions: "+Arrays.toString(denyPermissions));
        if (denyPermissions.length > 0) {
            // The result arrives later through onRequestPermissionsResult. Only one callback is
            // kept, so a second call before the result replaces the first.
            ActivityCompat.requestPermissions(activity, denyPermissions, REQUEST_MULTIPLE_PERMISSION);
            this.callbackMultiple = callback;
        } else {
            // A null callback is accepted on this path and simply gets no report.
            if(callback != null)
                callback.onPermissionAllGranted();
        }
    }

    /**
     * 请求权限
     * @param fragment
     * @param callback
     */
    public void verifyPermissions(Fragment fragment, VerifyPermissionsCallback callback) {
        // Android 6.0 以前的手机在安装时已成功授权，默认已有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionAllGranted();
            return;
        }
        long denyTime = SDKSharedPreferenceUtils.getLong(SP_KEY, 0);
        long elapsed = System.currentTimeMillis() - denyTime;
        Log.d("TAG", "verifyPermissions: "+elapsed);
        if (denyTime != 0) {
            // The same 48-hour window logic as the activity version, affecting the same shared
            // list.
            if (elapsed > 0 && elapsed < TIME_LIMIT) {
                RequiredPermissions = new String[0];
            }
        }
        String[] denyPermissions = getDenyPermissions(fragment.getContext());
        Log.d("TAG", "verifyPermissions: "+Arrays.toString(denyPermissions));
        if (denyPermissions.length > 0) {
            // The fragment receives the result in its own onRequestPermissionsResult, which must
            // forward it here for the callback to run.
            fragment.requestPermissions(denyPermissions, REQUEST_MULTIPLE_PERMISSION);
            this.callbackMultiple = callback;
        } else {
            if(callback != null)
                callback.onPermissionAllGranted();
        }
    }

    /**
     * Builds the ungranted entries in list order, checking each one against the given context.
     */
    private String[] getDenyPermissions(Context context) {
        List<String> denyList = new ArrayList<>();
        for (String permission : RequiredPermissions) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denyList.add(permission);
            }
        }
        return denyList.toArray(new String[0]);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and so are empty arrays, which Android delivers when
        // the request is interrupted.
        if (requestCode == REQUEST_MULTIPLE_PERMISSION && permissions.length > 0) {
            if (callbackMultiple != null) {
                List<String> denyPermissions = new ArrayList<>();
                int index = 0;
                for (String permission : permissions) {
                    // grantResults is read in step with permissions, position by position.
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        denyPermissions.add(permission);
                    }
                    index++;
                }
                if (denyPermissions.size() == 0) {
                    callbackMultiple.onPermissionAllGranted();
                } else {
                    //存储拒绝权限的时间
                    SDKSharedPreferenceUtils.putLong(SP_KEY, System.currentTimeMillis());
                    callbackMultiple.onPermissionDeny(denyPermissions.toArray(new String[0]));
                }
            }
        }
    }

    /**
     * Exactly one of the two methods is called for each completed check.
     */
    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();

        void onPermissionDeny(String[] permissions);
    }

}
