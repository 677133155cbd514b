/*
 * Shows the user's asset summary (balance, gifted balance and voucher count) and wires the sign-in
 * button, the voucher area and the top-up area to click listeners supplied in a PropertyInfo. The
 * constructor looks up the child views and binds the data only when both the view and the info are
 * non-null; otherwise every view field stays null. setUpData can be called again later to refresh
 * the texts, the sign-in visibility and the listeners, and it returns at once for null info.
 */
package com.core.sdk.widget.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;

/**
 * description：我的卡片-个人资产区域
 */
public class MyCardPropertyView {
    public Context mContext;

    private TextView tvBalance;//可用余额
    private TextView tvGiftBalance;//赠送
    private TextView tvVoucherAmount;//代金券数量

    private View viewSignIn;//签到
    private View viewSignInBt;//签到


    private View viewVoucher;//代金券
    private View viewTb;//充值

    /**
     * Unlike the other card views, a missing view or missing info leaves the layout as it is
     * instead of hiding it.
     */
    public MyCardPropertyView(Context mContext, View view, PropertyInfo propertyInfo) {
        this.mContext = mContext;
        if (view != null && propertyInfo != null) {
            setUpView(view);
            setUpData(propertyInfo);
        }
    }

    /**
     * description：初始化View
     */
    private void setUpView(View view) {
        tvBalance = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_tb_balance"));//可用余额
        tvGiftBalance = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_tb_gift_balance"));//赠送
        tvVoucherAmount = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_voucher_amount"));//代金券数量

        viewSignIn = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_signIn")); //签到
        viewSignInBt = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_signIn_bt")); //签到

        viewVoucher = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_voucher"));//代金券
        viewTb = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_property_info_tb"));//充值


    }

    /**
     * description：赋值数据
     *
     * @param propertyInfo 个人资产实体类
     */
    public void setUpData(PropertyInfo propertyInfo) {
        if (propertyInfo == null) {
            return;
        }
        // Balances are shown as the given strings, with no formatting; a null string shows empty
        // text.
        tvBalance.setText(propertyInfo.getTbBalance());//可用余额

        tvGiftBalance.setText(propertyInfo.getTbGiftBalance());//赠送

        // Appends 张 to the count, so 3 becomes 3张; a null count is formatted as the text null.
        tvVoucherAmount.setText(String.format("%s张", propertyInfo.getTotalVoucherCount()));//代金劵数量

        // Only the container's visibility follows isShowSignIn; isSignIn is stored in PropertyInfo
        // but not read here.
        if (propertyInfo.isShowSignIn()) {
            viewSignIn.setVisibility(View.VISIBLE);
        } else {
            viewSignIn.setVisibility(View.GONE);
        }


        // The click goes on the inner button view, not on the container shown or hidden above. A
        // null listener removes the click action.
        viewSignInBt.setOnClickListener(propertyInfo.getOnSignClickListener());
        viewVoucher.setOnClickListener(propertyInfo.getOnVoucherClickListener());
        viewTb.setOnClickListener(propertyInfo.getOnBalanceClickListener());
    }

    /**
     * description：个人资产实体类
     */
    public static class PropertyInfo {
        public String tbBalance;//余额
        public String tbGiftBalance;//赠送
        public String totalVoucherCount;//代金劵
        /**
         * Defaults to false, but the constructor always overwrites it.
         */
        public boolean isSignIn = false;
        public boolean isShowSignIn;//签到区域是否显示

        public View.OnClickListener onVoucherClickListener;
        public View.OnClickListener onBalanceClickListener;
        public View.OnClickListener onSignClickListener;

        /**
         * The listener arguments come in the order balance, voucher, sign-in. They feed the top-up
         * area, the voucher area and the sign-in button.
         */
        public PropertyInfo(String tbBalance, String tbGiftBalance, String totalVoucherCount, boolean isShowSignIn, boolean isSignIn, View.OnClickListener onBalanceClickListener, View.OnClickListener onVoucherClickListener, View.OnClickListener onSignClickListener) {
            this.tbBalance = tbBalance;
            this.tbGiftBalance = tbGiftBalance;
            this.totalVoucherCount = totalVoucherCount;
            this.isSignIn = isSignIn;
            this.isShowSignIn = isShowSignIn;
            this.onBalanceClickListener = onBalanceClickListener;
            this.onVoucherClickListener = onVoucherClickListener;
            this.onSignClickListener = onSignClickListener;
        }

        public boolean isShowSignIn() {
            return isShowSignIn;
        }

        public void setShowSignIn(boolean showSignIn) {
            isShowSignIn = showSignIn;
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

        public String getTotalVoucherCount() {
            return totalVoucherCount;
        }

        public void setTotalVoucherCount(String totalVoucherCount) {
            this.totalVoucherCount = totalVoucherCount;
        }

        public boolean isSignIn() {
            return isSignIn;
        }

        public void setSignIn(boolean signIn) {
            isSignIn = signIn;
        }

        public View.OnClickListener getOnBalanceClickListener() {
            return onBalanceClickListener;
        }

        public void setOnBalanceClickListener(View.OnClickListener onBalanceClickListener) {
            this.onBalanceClickListener = onBalanceClickListener;
        }

        public View.OnClickListener getOnVoucherClickListener() {
            return onVoucherClickListener;
        }

        public void setOnVoucherClickListener(View.OnClickListener onVoucherClickListener) {
            this.onVoucherClickListener = onVoucherClickListener;
        }

        public View.OnClickListener getOnSignClickListener() {
            return onSignClickListener;
        }

        public void setOnSignClickListener(View.OnClickListener onSignClickListener) {
            this.onSignClickListener = onSignClickListener;
        }
    }
}
