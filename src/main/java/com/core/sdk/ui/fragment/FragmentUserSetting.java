/*
 * Shows the signed-in user's account centre and fills every label from the token held by
 * TopManager. It offers the avatar, id and name, identity-verification status, phone binding,
 * password change, copying the account details, logout and the two agreement dialogs. setUpView
 * only binds views and sets the password-row label. setUpData loads the avatar, fills the texts
 * and sets the click handlers, choosing targets by the token's isauth and phoneType flags.
 * onResume calls setUpData again when an open id is present, so the labels are re-read from the
 * token each time the screen returns.
 */
package com.core.sdk.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FragmentUserSetting extends CommonAllBaseFragment {
    private CircleImageView yzxTopUserCenterPic;
    private TextView yzx_top_center_id;
    private TextView yzx_top_center_name;
    private TextView yzx_top_center_ver_status;
    private TextView yzx_top_center_bind_status;
    private TextView yzx_top_center_change_status;
    private View yzx_top_center_logout;
    private View yzx_top_center_info_close;
    private View yzx_top_center_ver;
    private View yzx_top_center_bind;
    private View yzx_top_center_change;
    private View yzx_top_center_copy;
    private View yzx_top_privacy_agreement;
    private View yzx_top_user_agreement;

    public static FragmentUserSetting newInstance() {

        Bundle args = new Bundle();

        FragmentUserSetting fragment = new FragmentUserSetting();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is found by name at run time through SDKRes, so a layout with this name must
        // exist in the host package.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_user_setting", "layout");
    }

    @Override
    public void setUpView(View view) {
        yzxTopUserCenterPic = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_user_center_pic"));
        yzx_top_center_id = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_id"));
        yzx_top_center_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_name"));
        yzx_top_center_ver_status = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver_status"));
        yzx_top_center_bind_status = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind_status"));
        yzx_top_center_logout = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_logout"));
        yzx_top_center_info_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_info_close"));
        yzx_top_center_ver = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver"));
        yzx_top_center_bind = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind"));
        yzx_top_center_change = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_change"));
        yzx_top_center_change_status = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_change_status"));
        yzx_top_center_copy = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_copy"));
        yzx_top_privacy_agreement = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_privacy_agreement"));
        yzx_top_user_agreement = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_user_agreement"));
        // Both branches make both agreement links visible, so the config flag has no effect on
        // what is shown.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        } else {
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        }

        // phoneType "0" marks an account without a bound phone. Here it only picks the
        // password-row label; the click target is chosen again in setUpData.
        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
            yzx_top_center_change_status.setText("未设置");
        } else {
            yzx_top_center_change_status.setText("修改");
        }

    }

    /**
     * A null avatar URL falls back to the bundled default head drawable. The same drawable is used
     * when Picasso reports a load failure.
     */
    private void initUserIcon() {
        if (TopManager.getInstance().getToken().getHeadImgUrl() != null) {
            // The Target callbacks run later, after the load completes, so the image view must
            // still be bound when they arrive.
            Picasso.with(_mActivity).load(TopManager.getInstance().getToken().getHeadImgUrl()).into(new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.d("YZX_1.2.1", "用户头像-图片加载成功");
                    yzxTopUserCenterPic.setVisibility(View.VISIBLE);
                    yzxTopUserCenterPic.setImageBitmap(bitmap);

                }

                @Override
                public void onBitmapFailed() {
                    yzxTopUserCenterPic.setImageResource(SDKRes.getResId(_mActivity, "icon_yzx_top_head", "drawable"));
                    Log.d("YZX_1.2.1", "用户头像-图片加载失败");
                }

            });
        } else {
            yzxTopUserCenterPic.setImageResource(SDKRes.getResId(_mActivity, "icon_yzx_top_head", "drawable"));
        }
    }

    @Override
    public void setUpData() {
        initUserIcon();
        yzx_top_center_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
        yzx_top_center_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first Runnable is the confirm action: it closes the screen and then calls
                // logout. The second, the cancel action, does nothing.
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "退出当前账户,您需要重新登录", new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().logout();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        yzx_top_center_id.setText(TopManager.getInstance().getToken().getId());
        yzx_top_center_name.setText(TopManager.getInstance().getToken().getUsername());
        // isauth "0" means not verified: the row opens the verification flow with argument "3".
        // Otherwise it shows the masked id number and opens the verification-info screen.
        if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
            yzx_top_center_ver_status.setText("前往认证");
            yzx_top_center_ver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_IDEN", "3");
                }
            });
        } else {
            String cardId = TopManager.getInstance().getToken().getCardId();
            String result = "未获取到身份证信息";
            // Only an 18-character id is masked. It keeps the first 6 and last 4 characters, so
            // "ABCDEFGHIJKLMNOPQR" becomes "ABCDEF**********OPQR". Null or any other length shows
            // the fallback text.
            if (cardId != null && cardId.length() == 18) {
                result = cardId.substring(0, 6) + "**********" + cardId.substring(14, 18);
            }
            yzx_top_center_ver_status.setText(result);
            yzx_top_center_ver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_IDEN_INFO");
                }
            });
        }
        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
            yzx_top_center_bind_status.setText("前往绑定");
            yzx_top_center_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_BIND");
                }
            });
        } else {
            String phone = TopManager.getInstance().getToken().getPhone();
            // Keeps the first 3 and last 4 of an 11-character phone, so "abcdefghijk" becomes
            // "abc****hijk". Any other length makes the substring calls throw.
            yzx_top_center_bind_status.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
            yzx_top_center_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_UNBIND");
                }
            });
        }
        yzx_top_center_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneType is read again on each tap, so the target follows the current token:
                // "0" opens the change-password screen, and any other value opens the new-password
                // screen with argument "2".
                if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                    SDKTools.openActivity(getActivity(), "ACTION_CHANGE_PW");
                } else {
                    SDKTools.openActivity(getActivity(), "ACTION_NEW_PW", "2");
                }
            }
        });
        yzx_top_center_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = TopManager.getInstance().getToken().getUsername();
                String userid = TopManager.getInstance().getToken().getUserid();
                // Copies "username,userid" as plain text, only when the username is non-empty. The
                // userid may still be null and then appears as "null".
                if (!TextUtils.isEmpty(username)) {
                    ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", username + "," + userid);
                    clipboard.setPrimaryClip(clipData);
                    InfoAltManager.showToast("复制成功");
                }

            }
        });
        yzx_top_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close callback is empty, so dismissing the web dialog leaves this screen as
                // it was.
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        yzx_top_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public void showStatus(Object state) {

    }

    @Override
    public boolean isShowBottom() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only when an open id exists and is not the literal "00000000". setUpData
        // re-reads the token, rebinds every handler and reloads the avatar on each qualifying
        // resume.
        if (YZXTopSDK.getInstance().getOpenId() != null) {
            if (!YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
                setUpData();
            }
        }

    }
}
