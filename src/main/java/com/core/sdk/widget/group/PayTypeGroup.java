/*
 * Builds a payment-method picker inside a RadioGroup. setUpView resolves the row, divider and
 * balance views by resource name once. upDataInfoView then removes every child and re-adds only
 * the rows whose key appears in the SDK's configured payment list and whose show flag in
 * PayTypeGroupInfo is set, in that list's order. The chosen code lives in currentType: it is
 * seeded from the info's default, changed by row clicks or setPayType, and each click is reported
 * through PayTypeGroupListener. The PAY_TYPE_TBPAY row also gets a balance line, a shortage tip
 * and a recharge button that opens the info's recharge URL in a web view.
 */
package com.core.sdk.widget.group;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.sdk.module.settings.SDKSetting;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.List;

public class PayTypeGroup {
    /**
     * Found once in setUpView and reused by every later upDataInfoView call; they stay null when
     * the constructor got a null root view or a null info.
     */
    private View yzx_top_pay_pro_tb, yzx_top_pay_pro_wx, yzx_top_pay_pro_zfb, yzx_top_pay_pro_tb_wallet_surplus_tip, yzx_top_pay_pro_tb_wallet_surplus_bt;
    private TextView yzx_top_pay_pro_tb_wallet_surplus_tv;
    private View yzx_top_pay_pro_tb_divider, yzx_top_pay_pro_zfb_divider, yzx_top_pay_pro_wx_divider;
    private RadioGroup yzx_top_pay_pro_radio_group;
    /**
     * Resolved by name but never looked up as views; they are only handed to RadioGroup.check.
     */
    private int tbRadioId, zfbRadioId, wxRadioId;
    /**
     * Returned by getPayType; upDataInfoView overwrites this starting value with the info's
     * default.
     */
    private int currentType=PAY_TYPE_WECHAT;
    /**
     * Codes matched against PayTypeItem.getKey() from the SDK payment settings; a configured key
     * equal to none of the three is skipped.
     */
    public static final int PAY_TYPE_TBPAY = 118; // T币支付
    public static final int PAY_TYPE_WECHAT = 103; // 微信支付
    public static final int PAY_TYPE_ALIPAY = 105; // 支付宝支付

    public Activity mActivity;
    private PayTypeGroupInfo mPayTypeGroupInfo;

    /**
     * With both arguments present the views are bound and filled at once. With a root view but no
     * info, an alert is shown, and confirming it finishes the activity. With a null root view
     * nothing is done, so a later upDataInfoView or setPayType throws NullPointerException.
     */
    public PayTypeGroup(Activity activity, View rootView, PayTypeGroupInfo info) {
        mActivity = activity;
        if (rootView != null && info != null) {
            setUpView(rootView);
            upDataInfoView(info);
        } else {
            if (rootView != null) {
                InfoAltManager.showDialog(activity, "温馨提示", "支付异常，请检查参数", "确定", new Runnable() {
                    @Override
                    public void run() {
                        PayTypeGroup.this.mActivity.finish();
                    }
                });
            }
        }
    }

    public PayTypeGroupInfo getPayTypeGroupInfo() {
        return mPayTypeGroupInfo;
    }

    private void setUpView(View rootView) {
        yzx_top_pay_pro_tb = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_tb"));
        yzx_top_pay_pro_wx = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_wx"));
        yzx_top_pay_pro_zfb = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_zfb"));
        yzx_top_pay_pro_tb_wallet_surplus_tip = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_tb_wallet_surplus_tip"));
        yzx_top_pay_pro_tb_wallet_surplus_bt = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_tb_wallet_surplus_bt"));
        yzx_top_pay_pro_tb_wallet_surplus_tv = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_tb_wallet_surplus_tv"));
        // The shortage tip starts hidden; only setTbInfo can show it.
        yzx_top_pay_pro_tb_wallet_surplus_tip.setVisibility(View.GONE);
        yzx_top_pay_pro_tb_divider = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_tb_divider"));
        yzx_top_pay_pro_zfb_divider = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_zfb_divider"));
        yzx_top_pay_pro_wx_divider = rootView.findViewById(SDKRes.getId(mActivity, "yzx_top_pay_pro_wx_divider"));
        // The root view itself must be the RadioGroup; any other view type throws
        // ClassCastException here.
        yzx_top_pay_pro_radio_group = (RadioGroup) rootView;
        tbRadioId = SDKRes.getId(mActivity, "yzx_top_pay_pro_tb_select");
        zfbRadioId = SDKRes.getId(mActivity, "yzx_top_pay_pro_zfb_select");
        wxRadioId = SDKRes.getId(mActivity, "yzx_top_pay_pro_wx_select");

    }

    /**
     * Can be called again to redraw with new info: it replaces the stored info and resets
     * currentType to that info's default, dropping any earlier click or setPayType choice.
     */
    public void upDataInfoView(PayTypeGroupInfo payTypeGroupInfo) {
        mPayTypeGroupInfo = payTypeGroupInfo;
        currentType = payTypeGroupInfo.getDefaultPayType();
        // Detaching every child lets rows be re-added in configured order; a row whose key is
        // absent from the list, or whose show flag is false, stays out of the group.
        yzx_top_pay_pro_radio_group.removeAllViews();
        SDKSetting.PaymentSetting.PayTypeItem payTypeItem;
        // This list's order fixes the on-screen row order. Each key should appear once, since
        // adding a row that already has a parent throws IllegalStateException.
        List<SDKSetting.PaymentSetting.PayTypeItem> payTypeItems = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getPaymentSetting().getPayType();
        for (int i = 0; i < payTypeItems.size(); i++) {
            payTypeItem = payTypeItems.get(i);
           //支持T币
            if (payTypeItem.getKey() == PAY_TYPE_TBPAY) {
                // The last argument shows the divider unless the entry is last in the list. With
                // three configured types, i=0 gives 1!=3, so a divider shows; i=2 gives 3!=3, so
                // it hides. It depends only on list position, not on whether later rows are shown.
                setRadioView(yzx_top_pay_pro_tb, yzx_top_pay_pro_tb_divider,
                        tbRadioId, PAY_TYPE_TBPAY, payTypeGroupInfo.isShowTb(), payTypeGroupInfo.getPayTypeGroupListener(),i+1!=payTypeItems.size());
                // Balance, tip and button are filled whenever PAY_TYPE_TBPAY is configured, even
                // when isShowTb is false and the row is hidden.
                setTbInfo(payTypeGroupInfo.getTbBalance(), payTypeGroupInfo.getTbGiftBalance(), payTypeGroupInfo.isShowTbInsufficientTip(),
                        payTypeGroupInfo.isShowTbRechargeBtn(), payTypeGroupInfo.isShowTbGiftBalance());

            }
            //支持微信
            if (payTypeItem.getKey() == PAY_TYPE_WECHAT) {
                Log.d("upDataInfoView", "upDataInfoView: "+payTypeGroupInfo.isShowWx());
                setRadioView(yzx_top_pay_pro_wx, yzx_top_pay_pro_wx_divider, wxRadioId, PAY_TYPE_WECHAT, payTypeGroupInfo.isShowWx(),
                        payTypeGroupInfo.getPayTypeGroupListener(),i+1!=payTypeItems.size());
            }
            //支持支付宝
            if (payTypeItem.getKey() == PAY_TYPE_ALIPAY) {
                setRadioView(yzx_top_pay_pro_zfb, yzx_top_pay_pro_zfb_divider, zfbRadioId, PAY_TYPE_ALIPAY, payTypeGroupInfo.isShowZfb(),
                        payTypeGroupInfo.getPayTypeGroupListener(),i+1!=payTypeItems.size());
            }



        }

    }

    /**
     * Builds the balance line. For example, balance "50", gift "10" and isShowGiftBalance true
     * give "余额 50(含赠币 10)". An empty gift or a false flag drops the bracket, and a null or empty
     * balance leaves the previous text untouched.
     */
    public void setTbInfo(String balance, String giftBalance, boolean isShowTip, boolean isShowBt,
                          boolean isShowGiftBalance) {
        if (!TextUtils.isEmpty(balance)) {
            yzx_top_pay_pro_tb_wallet_surplus_tv.setText(String.format("余额 %s%s", balance,
                    (TextUtils.isEmpty(giftBalance) || !isShowGiftBalance) ? "" : String.format("(含赠币 %s)", giftBalance)));
        }
        yzx_top_pay_pro_tb_wallet_surplus_tip.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
        yzx_top_pay_pro_tb_wallet_surplus_bt.setVisibility(isShowBt ? View.VISIBLE : View.GONE);
        // The click handler reads mPayTypeGroupInfo at click time, so a URL set later through
        // setTbRechargeURL is used without a redraw. With isShowBt false, an earlier listener
        // stays attached but the button is hidden.
        if (isShowBt) {
            yzx_top_pay_pro_tb_wallet_surplus_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(mPayTypeGroupInfo.getTbRechargeURL())) {
                        SDKTools.openWebView(mActivity, mPayTypeGroupInfo.getTbRechargeURL(), "平台币充值", false, true);
                    }else{
                        InfoAltManager.showToast("T币入口链接异常，请退出重登试试");
                    }
                }
            });
        }
    }

    /**
     * 修改page 支付类型
     */
    public void setPayType(int payType) {
        // Also writes the info's default, so a later upDataInfoView with the same info keeps this
        // choice. The listener is not called, and mPayTypeGroupInfo must already be set.
        mPayTypeGroupInfo.defaultPayType = payType;
        currentType = payType;
        yzx_top_pay_pro_radio_group.check(payType);
    }

    /**
     * 获取page 支付类型
     */
    public int getPayType() {
      // Returns the tracked code, not the RadioGroup's checked id.
      return currentType;
    }

    /**
     * Adds one row and its divider to the group, or hides both and leaves them out of the group
     * when isShow is false.
     */
    private void setRadioView(View rootView, View dividerView, final int radioId, final int payType, boolean isShow,
                              final PayTypeGroupListener payTypeGroupListener, boolean isShowDivider) {
        if (!isShow) {
            rootView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            return;
        }
        // Row first, then divider, so each visible row is followed by its own divider in the
        // group's child order.
        yzx_top_pay_pro_radio_group.addView(rootView);
        yzx_top_pay_pro_radio_group.addView(dividerView);
        rootView.setVisibility(View.VISIBLE);
        //设置默认支付方式
        if(currentType==payType) {
            // This runs after addView because RadioGroup.check only changes the checked state of a
            // child already in the group. currentType holds a PAY_TYPE code, while radioId is the
            // radio button's view id.
            yzx_top_pay_pro_radio_group.check(radioId);
        }
        dividerView.setVisibility(isShowDivider? View.VISIBLE:View.GONE);
        // The listener runs before currentType changes, so getPayType called inside
        // onPayTypeChange still returns the previous type. A null listener makes the click throw
        // NullPointerException.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yzx_top_pay_pro_radio_group.check(radioId);
                payTypeGroupListener.onPayTypeChange(payType);
                currentType = payType;
            }
        });
    }

    public interface PayTypeGroupListener {
        void onPayTypeChange(int payType);
    }

    /**
     * Holds the inputs read by upDataInfoView. Changes made through its setters reach the screen
     * only on the next upDataInfoView call, except the recharge URL, which is read at click time.
     * Defaults hide the PAY_TYPE_TBPAY row and the shortage tip, show the other two rows, the
     * recharge button and the gift balance, and pick PAY_TYPE_WECHAT.
     */
    public static class PayTypeGroupInfo {
        private boolean showTb;
        private boolean showZfb = true;
        private boolean showWx = true;
        private boolean showTbInsufficientTip = false, showTbRechargeBtn = true, showTbGiftBalance = true;
        private String tbBalance;
        private String tbGiftBalance;
        private String tbRechargeURL;
        private int defaultPayType = PAY_TYPE_WECHAT;
        private PayTypeGroupListener payTypeGroupListener;

        /**
         * Keeps every default. Balances and URL stay null, so setTbInfo leaves the balance text
         * unchanged and the recharge button shows the error toast.
         */
        public PayTypeGroupInfo(PayTypeGroupListener payTypeGroupListener) {
            showTb = false;
            showZfb = true;
            showWx = true;
            showTbInsufficientTip = false;
            showTbRechargeBtn = true;
            showTbGiftBalance = true;
            this.payTypeGroupListener = payTypeGroupListener;
        }

        /**
         * Parameters run balance, gift balance, then URL; the full constructor below takes
         * balance, URL, then gift balance.
         */
        public PayTypeGroupInfo(int defaultPayType, boolean showTb, String tbBalance, String tbGiftBalance,String tbRechargeURL, PayTypeGroupListener payTypeGroupListener) {
            showZfb = true;
            showWx = true;
            showTbInsufficientTip = false;
            showTbRechargeBtn = true;
            showTbGiftBalance = true;
            this.defaultPayType = defaultPayType;
            this.showTb = showTb;
            this.tbBalance = tbBalance;
            this.tbGiftBalance = tbGiftBalance;
            this.tbRechargeURL = tbRechargeURL;
            this.payTypeGroupListener = payTypeGroupListener;
        }
        /**
         * Sets every field from its arguments, so the field initializer defaults have no effect on
         * this path.
         */
        public PayTypeGroupInfo(int defaultPayType,boolean showTb,boolean showZfb,boolean showWx,boolean showTbInsufficientTip, boolean showTbRechargeBtn, boolean showTbGiftBalance,
                                String tbBalance,String tbRechargeURL, String tbGiftBalance, PayTypeGroupListener payTypeGroupListener) {
            this.defaultPayType = defaultPayType;
            this.showTbGiftBalance = showTbGiftBalance;
            this.showTb = showTb;
            this.showZfb = showZfb;
            this.showWx = showWx;
            this.tbRechargeURL = tbRechargeURL;
            this.showTbInsufficientTip = showTbInsufficientTip;
            this.showTbRechargeBtn = showTbRechargeBtn;
            this.tbBalance = tbBalance;
            this.tbGiftBalance = tbGiftBalance;
            this.payTypeGroupListener = payTypeGroupListener;
        }

        public boolean isShowTb() {
            return showTb;
        }

        public void setShowTb(boolean showTb) {
            this.showTb = showTb;
        }

        public boolean isShowZfb() {
            return showZfb;
        }

        public void setShowZfb(boolean showZfb) {
            this.showZfb = showZfb;
        }

        public boolean isShowWx() {
            return showWx;
        }

        public void setShowWx(boolean showWx) {
            this.showWx = showWx;
        }

        public boolean isShowTbInsufficientTip() {
            return showTbInsufficientTip;
        }

        public void setShowTbInsufficientTip(boolean showTbInsufficientTip) {
            this.showTbInsufficientTip = showTbInsufficientTip;
        }

        public boolean isShowTbRechargeBtn() {
            return showTbRechargeBtn;
        }

        public void setShowTbRechargeBtn(boolean showTbRechargeBtn) {
            this.showTbRechargeBtn = showTbRechargeBtn;
        }

        public String getTbBalance() {
            return tbBalance;
        }

        public void setTbBalance(String tbBalance) {
            this.tbBalance = tbBalance;
        }

        public String getTbGiftBalance() {
            return tbGiftBalance;
        }

        public void setTbGiftBalance(String tbGiftBalance) {
            this.tbGiftBalance = tbGiftBalance;
        }

        public PayTypeGroupListener getPayTypeGroupListener() {
            return payTypeGroupListener;
        }

        public void setPayTypeGroupListener(PayTypeGroupListener payTypeGroupListener) {
            this.payTypeGroupListener = payTypeGroupListener;
        }

        public String getTbRechargeURL() {
            return tbRechargeURL;
        }

        public void setTbRechargeURL(String tbRechargeURL) {
            this.tbRechargeURL = tbRechargeURL;
        }

        public int getDefaultPayType() {
            return defaultPayType;
        }

        public void setDefaultPayType(int defaultPayType) {
            this.defaultPayType = defaultPayType;
        }
        public boolean isShowTbGiftBalance() {
            return showTbGiftBalance;
        }
        public void setShowTbGiftBalance(boolean isShowTbGiftBalance) {
            this.showTbGiftBalance = isShowTbGiftBalance;
        }
    }
}
