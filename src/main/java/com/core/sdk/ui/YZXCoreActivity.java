/*
 * Hosts the SDK's pages in one activity. The string extra "ACTION" on each launching or new intent
 * picks which fragment becomes the root, in either the center container or the full-size
 * container, and shows or hides a center placeholder view that closes the activity when touched.
 * For the code-login action it first tries a stored account file, then an external authorization
 * activity whose Base64 JSON result is handled in onActivityResult, and otherwise falls back to
 * the login fragment. A token or account login that succeeds ends in authLogin, which records the
 * auth, shows the auto-login dialog on the manager's activity and finishes. Permission results go
 * to the permission manager and to every attached fragment.
 */
package com.core.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.ui.common.YZXAutoLoginDialog;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.ui.fragment.FragmentChangePassWord;
import com.core.sdk.ui.fragment.FragmentDiscountCardExplain;
import com.core.sdk.ui.fragment.FragmentDiscountCardPay;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentIdentityInfo;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.ui.fragment.FragmentPayStatus;
import com.core.sdk.ui.fragment.FragmentShowAd;
import com.core.sdk.ui.fragment.FragmentUpdateAlt;
import com.core.sdk.ui.fragment.FragmentUserSetting;
import com.core.sdk.ui.fragment.FragmentWebview;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.laoding.TopLoading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YZXCoreActivity extends CommonAllBaseActivity {

    /**
     * Action read from the most recent intent; each call of intentLoadFragment overwrites it.
     */
    private String mAction;
    PermissionManager permissionManager;
    /**
     * Area around the center container. While visible, a touch-down on it finishes the activity.
     * It is null if the layout lacks the id.
     */
    private View mCenterPlaceholder;
    private View yzx_top_close;
    /**
     * Tags the authorization activity request, so onActivityResult reacts only to that result.
     */
    private final int REQUEST_CODE_AUTH = 6688;



    @Override
    protected void setUpContentView() {
        // The layout and view ids are resolved by name at runtime. The layout must define
        // yzx_top_center_placeholder and yzx_top_close for tap-outside-to-close to be wired.
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));

        mCenterPlaceholder = findViewById(SDKRes.getResId(getActivity(), "yzx_top_center_placeholder", "id"));
        yzx_top_close = findViewById(SDKRes.getResId(getActivity(), "yzx_top_close", "id"));
        // If either view is missing, no touch listener is set and tapping outside the page does
        // nothing.
        if (mCenterPlaceholder != null && yzx_top_close != null) {
            mCenterPlaceholder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Finishes on the first touch-down. Returning false leaves the event
                    // unconsumed, so the view still handles the gesture itself.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        finish();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Both callbacks are empty, so the permission outcome never gates the page: the fragment
        // is loaded right below whether or not permission is granted.
        PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {

            }

            @Override
            public void onPermissionDeny(String[] permission) {

            }
        };

        // Only READ_PHONE_STATE is requested, and only when the manager's isRequestPermission flag
        // is set.
        permissionManager = new PermissionManager(new String[]{Manifest.permission.READ_PHONE_STATE,});
        if (TopManager.getInstance().isRequestPermission()) {
            permissionManager.verifyPermissions(this, callback);
        }
        // Handles the launching intent; later intents reach the same routing through onNewIntent.
        intentLoadFragment(getIntent());
    }

    /**
     * 统一跳转fragment
     */

    private void intentLoadFragment(Intent intent) {
        mAction = intent.getStringExtra("ACTION");
        if (!TextUtils.isEmpty(mAction)) {
            // Some cases read KEY_DATA from this bundle and others through intent.getStringExtra;
            // both read the same extra.
            Bundle extras = intent.getExtras();
            switch (mAction) {
                case "ACTION_LOGIN":
                    // If a login fragment is already on top, it receives the new extras instead of
                    // being rebuilt. Otherwise a fresh login fragment built with argument 1
                    // becomes the root.
                    if (getSupportDelegate().getTopFragment() instanceof FragmentLogin) {
                        ((FragmentLogin) getSupportDelegate().getTopFragment()).onNewBundle(intent.getExtras());
                    } else {
                        hideCenterPlaceholder();
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                                FragmentLogin.newInstance(1),
                                true, true);
                    }
                    break;
                case "ACTION_LOGIN_CODE":
                    // Attempts run in order: the stored account file first, then device
                    // authorization when the config's shared-login status equals 2, and only then
                    // the login fragment with argument 0.
                    if (TopManager.getInstance().readAccountFileToRoot()) {
                        Log.d("YZX_AUTH", "本地存储的Token自动登录");
                        authLogin();
                        break;
                    }
                    // The chained null checks let a missing config or config data skip straight to
                    // the login page.
                    if (TopManager.getInstance().getSDKConfig() != null
                            && TopManager.getInstance().getSDKConfig().getData() != null
                            && TopManager.getInstance().getSDKConfig().getData().getUseSharedLoginStatus() == 2) {
                        // A null intent from the manager also falls through to the login page.
                        Intent deviceLoginInfoIntent = TopManager.getInstance().getDeviceLoginInfoIntent();
                        if (deviceLoginInfoIntent != null) {
                            // The loading indicator stays up until onActivityResult stops it for
                            // this request code.
                            TopLoading.showLoading(this);
                            startActivityForResult(deviceLoginInfoIntent, REQUEST_CODE_AUTH);
                            // Leaving the switch here means the login fragment is not loaded yet.
                            // onActivityResult loads it if authorization yields nothing usable.
                            break;
                        }
                    }
                    if (getSupportDelegate().getTopFragment() instanceof FragmentLogin) {
                        ((FragmentLogin) getSupportDelegate().getTopFragment()).onNewBundle(intent.getExtras());
                    } else {
                        hideCenterPlaceholder();
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                                FragmentLogin.newInstance(0),
                                true, true);
                    }
                    break;
                case "ACTION_BOXLOGIN":
                    // 盒子进来登录
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentBoxLogin.newInstance(extras.getString(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_IDEN_INFO":
                    // Every page placed in center_delegate_container hides the placeholder. Most
                    // pages placed in delegate_container show it, so touching outside them closes
                    // the activity.
                    showCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentIdentityInfo.newInstance());
                    break;
                case "ACTION_IDEN":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentIdentityVerificationAlt.newInstance(intent.
                                    getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_DISCOUNT_CARD_EXPLAIN":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentDiscountCardExplain.newInstance());
                    break;
                case "ACTION_DISCOUNT_CARD_PAY":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentDiscountCardPay.newInstance(extras.getString(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_TO_PAY_WEB":
                    hideCenterPlaceholder();
                    // This if governs only the next statement. Without a non-empty KEY_DATA, no
                    // pay page is loaded: the manager receives result 11 and the activity closes.
                    if (intent!=null &&!TextUtils.isEmpty(intent.getStringExtra(SDKEntity.KEY_DATA)))
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentPayStatus.newInstance(intent.getStringExtra(SDKEntity.KEY_DATA)));
                    else{
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                    break;
                case "ACTION_UNBIND":
                    showCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestUnBindPhone.newInstance());
                    break;
                case "ACTION_BIND":
                    showCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindPhone.newInstance());
                    break;
                case "ACTION_GUEST_BIND_ALT":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentGuestBindPhoneAlt.newInstance());
                    break;
                case "ACTION_SETTING":
                    showCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentUserSetting.newInstance());
                    break;
                // The braces only scope this case; it falls through to nothing and stops at the
                // break below.
                case "ACTION_CHANGE_PW": {
                    showCenterPlaceholder();
                    //修改密码
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentChangePassWord.newInstance());
                }
                break;
                case "ACTION_RN":
                    // Same routing as the fallback of ACTION_LOGIN_CODE, but without the
                    // auto-login attempts.
                    if (getSupportDelegate().getTopFragment() instanceof FragmentLogin) {
                        //如果是登录页面,就只更新intent
                        ((FragmentLogin) getSupportDelegate().getTopFragment()).onNewBundle(intent.getExtras());
                    } else {
                        hideCenterPlaceholder();
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                                FragmentLogin.newInstance(0), true, true);
                    }
                    break;
                // This popup variant of the board receives the KEY_DATA string; ACTION_INIT_BOARD
                // below builds the board without data.
                case "ACTION_POPUP_BOARD":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentInitBoard.newInstancePopup(intent.getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_FORGET":
                    hideCenterPlaceholder();
                    // 忘记密码
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentForgetTop.newInstance(intent.getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                // Same fragment as ACTION_FORGET, but placed in the full-size container with the
                // placeholder shown.
                case "ACTION_NEW_PW":
                    showCenterPlaceholder();
                    // 独立页面输入新密码
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentForgetTop.newInstance(intent.getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_WEB":
                    // MY_WEB set to true shows the placeholder; a missing or false MY_WEB hides
                    // it. The whole extras bundle is passed on to the web fragment.
                    if (extras != null && extras.containsKey("MY_WEB") && extras.getBoolean("MY_WEB")) {
                        showCenterPlaceholder();
                    } else {
                        hideCenterPlaceholder();
                    }
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentWebview.newInstance(intent.getExtras()));
                    break;
                case "ACTION_INIT_BOARD":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentInitBoard.newInstance());
                    break;
                case "ACTION_POPUP_AD_BOARD":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentShowAd.newInstance(intent.getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_UPDATA":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentUpdateAlt.newInstance());
                    break;
                case "ACTION_DOWNLOAD_BOX":
                    hideCenterPlaceholder();
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                            FragmentDownloadBox.newInstance(extras.getString(SDKEntity.KEY_DATA)));
                    break;
                default:
                    // Unknown actions close the activity without reporting any result to the
                    // manager.
                    finish();
            }
        } else {
            // A missing or empty action reports result 5 with an empty message, then closes the
            // activity.
            TopManager.getInstance().onResult(5, "");
            finish();
        }
    }



    /**
     * 显示中间占位的View
     */
    private void showCenterPlaceholder() {
        // Needs both views. The close button's click listener is set each time a placeholder page
        // is shown; hiding the placeholder leaves that listener in place.
        if (mCenterPlaceholder != null && yzx_top_close != null) {
            mCenterPlaceholder.setVisibility(View.VISIBLE);
            yzx_top_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 隐藏中间占位的View
     */
    private void hideCenterPlaceholder() {
        // Only visibility changes. The touch listener from setUpContentView stays attached, but a
        // view that is GONE receives no touches.
        if (mCenterPlaceholder != null) {
            mCenterPlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void onRequestResult(String action, String data) {
    }

    /**
     * Receives the outcome of the account-and-password login started in onActivityResult. Every
     * branch stops the loading indicator. Any outcome other than a parsed response with a token
     * falls back to the login fragment with argument 0.
     */
    private final IResultCallback<String> loginResult = new IResultCallback<String>() {
        @Override
        public void onSuccess(String data) {
            TopLoading.stopLoading();
            // 保存用户token
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
            // A response that parses but lacks data or a token is treated like a failure.
            if (topUserBean != null && topUserBean.getData() != null && topUserBean.getData().getToken() != null) {
                // The token is saved before authLogin runs, so the following auto-login step can
                // read it from preferences.
                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, topUserBean.getData().getToken());
                Log.d("YZX_AUTH", "账密自动登录成功");
                authLogin();
            } else {
                Log.d("YZX_AUTH", "账密自动登录失败，使用默认登录");
                getSupportDelegate().loadRootFragment(SDKRes.getResId(getActivity(), "center_delegate_container", "id"),
                        FragmentLogin.newInstance(0), true, true);
            }
        }

        @Override
        public void onError(String data) {
            TopLoading.stopLoading();
            getSupportDelegate().loadRootFragment(SDKRes.getResId(getActivity(), "center_delegate_container", "id"),
                    FragmentLogin.newInstance(0), true, true);
        }

        @Override
        public void onFail(String msg) {
            TopLoading.stopLoading();
            getSupportDelegate().loadRootFragment(SDKRes.getResId(getActivity(), "center_delegate_container", "id"),
                    FragmentLogin.newInstance(0), true, true);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the authorization request is handled here; the indicator shown when it started is
        // stopped first.
        if (requestCode == REQUEST_CODE_AUTH) {
            TopLoading.stopLoading();
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The result is a Base64 string holding JSON. The keys yt, yu and yp are read with
                // empty-string defaults, so missing keys never throw.
                String bundleBase64 = data.getStringExtra("authorizeResultBundle");
                if (!TextUtils.isEmpty(bundleBase64)) {
                    try {
                        // new String(byte[]) decodes the bytes with the platform default charset.
                        String bundleJson = new String(Base64Utils.decode(bundleBase64));
                        JSONObject json = new JSONObject(bundleJson);
                        String yu = json.optString("yu", "");
                        String yt = json.optString("yt", "");
                        String yp = json.optString("yp", "");

                        // A non-empty yt takes priority: it is stored as the token and authLogin
                        // runs. Otherwise yu and yp must both be non-empty; they are sent as
                        // account and password, and the outcome arrives in loginResult.
                        if (!yt.isEmpty()) {
                            // 优先使用Token登录
                            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, yt);
                            Log.d("YZX_AUTH", "Token自动登录");
                            authLogin();
                            return;
                        } else if (!TextUtils.isEmpty(yu) && !TextUtils.isEmpty(yp)) {
                            // 账密自动登录
                            Map<String, Object> map = new HashMap<>();
                            map.put("account", yu);
                            map.put("password", yp);
                            getPresenter().topAccountLogin(map, loginResult);
                            Log.d("YZX_AUTH", "账密自动登录");
                            return;
                        }
                    } catch (JSONException e) {
                        Log.e("YZX_AUTH", "本机返回的Token信息异常", e);
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                                FragmentLogin.newInstance(0), true, true);
                        return;
                    }
                }
            }
            // Reached when the result is not OK, carries no data, holds an empty string, or has
            // neither a token nor both account fields.
            Log.d("YZX_AUTH", "本机无可自动登录的信息，使用默认登录");
            getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "center_delegate_container", "id"),
                    FragmentLogin.newInstance(0), true, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The routing then runs again on
        // the existing activity instance.
        setIntent(intent);
        intentLoadFragment(intent);
    }

    /**
     * 登录成功回调
     */
    private void authLogin() {
        // Tracking and the auto-login dialog use the manager's activity rather than this one,
        // which finishes right after.
        TopTrack.trackOpenLoginAutoToken(TopManager.getInstance().getActivity());
        TopManager.getInstance().setFirstAuthed();
        YZXAutoLoginDialog autoLoginDialog = new YZXAutoLoginDialog();
        autoLoginDialog.initData(TopManager.getInstance().getActivity(), true);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also passed to each non-null attached fragment, so a fragment that asked for
        // a permission gets its answer.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
