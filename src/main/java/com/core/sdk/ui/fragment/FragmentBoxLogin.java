/*
 * Shows the box-app login screen, with the box icon and name from TFunBoxManager and a privacy
 * agreement checkbox. Its buttons either log in through SDKBoxManager or pop this page and open
 * the phone or account login activity. The checkbox is kept in two-way step with TopManager's
 * shared agreement flag: clicks write to the flag, and a listener registered in setUpView and
 * removed in onDestroy writes back. When the arguments carry user data with a 32-character openid,
 * the buttons are swapped for a spinner. If that data's token is empty, the stored token is
 * cleared and result 5 is reported to TopManager. A random-account result from the presenter opens
 * the register page.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.TFunBoxManager;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FragmentBoxLogin extends CommonAllBaseFragment {

    /**
     * Raw JSON from the KEY_DATA argument, or null when none was passed.
     */
    String loginData;
    private LinearLayout bottom;
    private Button boxLogin;
    private TextView phoneLogin, accountLogin;
    private SpannableTextView yzx_register_info;
    private CheckBox yzx_check_info;

    private ImageView yzx_top_login_box_icon;
    private TextView yzx_top_login_box_name;
    private RotateLoading yzx_top_login_box_loading;

    /**
     * Mirrors changes of the shared agreement flag into the checkbox. setChecked does not fire the
     * box's OnClickListener, so this path does not write back to TopManager.
     */
    private TopManager.PrivacyAgreementListener privacyAgreementListener = new TopManager.PrivacyAgreementListener() {
        @Override
        public void onPrivacyAgreementChanged(boolean isAgree) {
            if (yzx_check_info.isChecked() != isAgree) {
                yzx_check_info.setChecked(isAgree);
            }
        }
    };

    public static FragmentBoxLogin newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentBoxLogin fragment = new FragmentBoxLogin();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // SDKTools.chekAuth runs on every resume while a user is logged in, not only on first
        // display.
        if (TopManager.getInstance().isLogin()) {
            SDKTools.chekAuth(_mActivity, getSupportDelegate());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener added in setUpView, so TopManager no longer holds a reference
        // to this fragment's checkbox.
        TopManager.getInstance().removePrivacyAgreementListener(privacyAgreementListener);
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login_box");
    }

    @Override
    public void showStatus(Object scene) {

    }

    @Override
    public void setUpView(View rootView) {
        yzx_check_info = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        yzx_check_info.setChecked(TopManager.getInstance().isAgreePrivacy());
        yzx_check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes to TopManager only when the box and the flag differ, so a click that
                // leaves them equal changes nothing.
                if (yzx_check_info.isChecked() != TopManager.getInstance().isAgreePrivacy()) {
                    TopManager.getInstance().setAgreePrivacy(yzx_check_info.isChecked());
                }
            }
        });
        TopManager.getInstance().addPrivacyAgreementListener(privacyAgreementListener);
        yzx_register_info = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));

        // With client_show_protocol_every at 0, the agreement text and checkbox are hidden. The
        // box login button still reads the hidden box, so a user who has not agreed still gets the
        // agreement popup.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }
        yzx_top_login_box_icon = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_icon"));
        yzx_top_login_box_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_name"));


        boxLogin = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_submit"));
        phoneLogin = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_phone"));
        accountLogin = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_account"));
        bottom = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_bottom"));

        yzx_top_login_box_loading = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_loading"));
        // Arguments must have been set through newInstance; getArguments() is null otherwise.
        loginData = getArguments().getString(SDKEntity.KEY_DATA);

        yzx_top_login_box_loading.setLoadingColor(_mActivity.getResources().getColor(android.R.color.holo_blue_dark));
        if (loginData != null) {
            TopUserBean.DataBean data = SDKGsonUtil.GsonToBean(loginData, TopUserBean.DataBean.class);
            // Only a non-empty openid of exactly 32 characters enters the waiting state. A
            // 31-character openid or a null parse result leaves the normal buttons showing.
            if (data != null && !TextUtils.isEmpty(data.getOpenid()) && data.getOpenid().length() == 32) {
                boxLogin.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                yzx_top_login_box_loading.setVisibility(View.VISIBLE);
                yzx_top_login_box_loading.start();
                // With an openid but no token, the spinner stops, the stored KEY_TOKEN is cleared
                // and TopManager gets result code 5. With a token present the spinner keeps
                // running, and nothing in this class stops it.
                if (TextUtils.isEmpty(data.getToken())) {
                    yzx_top_login_box_loading.stop();
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }
            }
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        //接收传来的Bundle:
        super.onNewBundle(args);
    }

    @Override
    public void setUpData() {
        // Icon and name are filled before the agreement text is built; each only reads
        // TFunBoxManager and hides its view when it gets nothing.
        initBoxIcon();
        initBoxName();

        // Slices are added in display order, plain text and then the two blue underlined links,
        // and display() renders them once all three are in place. Each link opens a web dialog
        // with a URL from TopManager and an empty completion callback.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("《用户协议》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }).build());
        yzx_register_info.addSlice(new Slice.Builder("《隐私政策》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }).build());
        yzx_register_info.display();

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is popped before the phone login activity opens with "0" as its extra
                // value; the account button does the same with "1".
                FragmentBoxLogin.this.pop();
                SDKTools.openActivity(getActivity(), "ACTION_RN", "0");
            }
        });
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentBoxLogin.this.pop();
                SDKTools.openActivity(getActivity(), "ACTION_LOGIN", "1");
            }
        });
        boxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unchecked box shows the agreement popup, whose confirm callback sets the
                // shared flag to true before calling boxLogin; a checked box logs in at once.
                if (!yzx_check_info.isChecked()) {
                    InfoAltManager.showAgreementPopUpWindow(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            TopManager.getInstance().setAgreePrivacy(true);
                            boxLogin();
                        }
                    });
                } else {
                    boxLogin();

                }
            }
        });
    }


    /*获取BoxIcon*/
    private void initBoxIcon() {
        // Falls back in three steps: a local drawable, then a URL starting with "http" loaded
        // through Picasso, and otherwise the icon view is hidden.
        if (TFunBoxManager.getInstance().getIconDrawable() != null) {
            Log.d("YZX_1.2.1", "TFUN盒子Icon-获取本地icon成功");
            yzx_top_login_box_icon.setImageDrawable(TFunBoxManager.getInstance().getIconDrawable());
        } else if (TFunBoxManager.getInstance().getIconUrl() != null) {
            String iconUrl = TFunBoxManager.getInstance().getIconUrl();
            if (iconUrl != null && iconUrl.startsWith("http")) {
                Log.d("YZX_1.2.1", "TFUN盒子Icon-获取iconUrl成功");
                Picasso.with(_mActivity).load(iconUrl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Log.d("YZX_1.2.1", "TFUN盒子Icon-图片加载成功");
                        yzx_top_login_box_icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed() {
                        // A failed download is only logged; the icon view stays visible with
                        // whatever the layout gave it.
                        Log.d("YZX_1.2.1", "TFUN盒子Icon-图片加载失败");
                    }
                });
            } else {
                // A URL not starting with "http" also hides the icon and gives the name 20sp of
                // top and bottom padding, converted to pixels.
                Log.d("YZX_1.2.1", "TFUN盒子Icon-获取iconUrl失败");
                yzx_top_login_box_icon.setVisibility(View.GONE);
                yzx_top_login_box_name.setPadding(0, SizeUtils.sp2px(_mActivity, 20.0F), 0, SizeUtils.sp2px(_mActivity, 20.0F));
            }
        } else {
            Log.d("YZX_1.2.1", "TFUN盒子Icon-获取icon失败");
            yzx_top_login_box_icon.setVisibility(View.GONE);
        }
    }

    /*获取BoxName*/
    private void initBoxName() {
        // Only a null app name hides the name view; an empty but non-null name is still set as
        // text.
        if (TFunBoxManager.getInstance().getAppName() != null) {
            Log.d("YZX_1.2.1", "TFUN盒子Name-获取本地name成功");
            yzx_top_login_box_name.setText(TFunBoxManager.getInstance().getAppName());
        } else {
            Log.d("YZX_1.2.1", "TFUN盒子Name-获取本地name失败");
            yzx_top_login_box_name.setVisibility(View.GONE);
        }
    }

    private void boxLogin() {
        // The listener handed to SDKBoxManager tracks the box-login event and opens the download
        // screen with "login"; when it is called is decided inside SDKBoxManager.
        SDKBoxManager.boxLogin(_mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopTrack.trackLoginBox(getActivity());
                SDKTools.openActivity(getActivity(), "ACTION_DOWNLOAD_BOX", "login");
            }
        });
    }

    @Override
    public void onRequestResult(String tag, String result) {
        // Only the random-account tag is handled here. The guest username and password open the
        // register page with null as the third argument. Any parse failure or missing data is
        // caught and printed, leaving this page as it was.
        if (tag.equals("RESULT_RANDOMACCOUNT")) {
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
