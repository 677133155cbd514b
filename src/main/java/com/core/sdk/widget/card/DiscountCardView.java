/*
 * Binds a discount card offer into an existing layout: the constructor looks up the child views,
 * draws the starting selection, then fills in the prices, coupon values and tips from the card
 * parameters. The selection is held in isSelected and can change from two places. A tap on the
 * whole card toggles it, and a tap on the check box takes the box's new checked state. Both taps
 * pass through the shared debounce in isClickable and then setSelected, which redraws the card and
 * tells the listener. selected() alone redraws without notifying, and this is how the initial
 * state is shown.
 */
package com.core.sdk.widget.card;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.module.PayConfig;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

/**
 * description：折扣卡控件
 */
public class DiscountCardView {

    /**
     * 防抖时间
     */
    private static final long CLICK_INTERVAL = 300;

    /**
     * Current selection. selected() writes it; the card tap reads it to compute the toggle, and
     * the switch tap reads it to undo a debounced click.
     */
    private boolean isSelected;

    public Activity mContext;


    private CheckBox yzx_top_discount_card_switch;

    private TextView tvType;//周卡，月卡
    private SpannableTextView tvTip;// 本单最多可省5元 mainTextSlice

    private SpannableTextView tvPrice;// ¥25 mainTextPriceFinal
    // 未打折 ¥40 deleteLineLabelOriginal
    private TextView tvDiscountTip;// 11.5折 discount_label

    private LinearLayout llMain;//整体

    private TextView tvNowCouponPrice;
    private TextView tvNowCouponType;
    private TextView tvNowCouponState;

    private TextView tvEveryDayCouponPrice;
    private TextView tvEveryDayCouponType;
    private TextView tvEveryDayCouponState;

    private TextView tvCouponCount;


    private TextView tvDiscountRepeatTip;//重购折扣说明

    private ImageView ivWhat;

    private OnSelectListener onSelectListener;//选中回调

    /**
     * Root view, kept so setUpData can hide the whole card when no parameters are given.
     */
    private View mView;
    /**
     * Time of the last accepted tap in ms. The card and switch listeners share it, so a tap on
     * either one blocks the other for CLICK_INTERVAL. It starts at 0, so the first tap always
     * passes.
     */
    private long lastClickTime = 0;


    /**
     * The selection flag is stored before the view checks. A null view leaves every view field
     * unset. A null listener hides the view and stops before binding, so the card is displayed
     * only when both are present. setUpView must run before setUpData, because setUpData writes
     * into the fields that setUpView looks up.
     */
    public DiscountCardView(Activity mContext, View view, PayConfig.DataBean.DiscountCardParams discountCardParams, boolean isSelected, OnSelectListener onSelectListener) {
        this.mContext = mContext;
        this.isSelected = isSelected;
        if (view == null) {
            Log.d("DiscountCardView", "view is null");
            return;
        } else {
            mView = view;
        }
        if (onSelectListener == null) {
            view.setVisibility(View.GONE);
            Log.d("DiscountCardView", "listener is null");
            return;
        } else {
            this.onSelectListener = onSelectListener;
        }
        setUpView(view);
        setUpData(discountCardParams);
    }

    /**
     * description：初始化View
     */
    private void setUpView(View view) {
        tvType = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_type")); // 周卡
        tvTip = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_tip")); // 本单最多可省
        tvPrice = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_price")); // ¥
        yzx_top_discount_card_switch = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_switch")); // 选中状态
        tvDiscountTip = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_discount_tip")); // 折扣
        tvNowCouponPrice = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_now_coupon_card_price")); // 本单代金券
        tvNowCouponType = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_now_coupon_card_type"));
        tvNowCouponState = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_now_coupon_card_state"));
        tvEveryDayCouponPrice = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_everyDay_coupon_card_price")); // 代金券
        tvEveryDayCouponType = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_everyDay_coupon_card_type")); // 周卡可领取
        tvEveryDayCouponState = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_everyDay_coupon_card_state")); // 立即领取
        tvCouponCount = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_coupon_card_count")); // x3
        tvDiscountRepeatTip = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_repeat_activate_tip")); // 重购折扣说明
        ivWhat = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_what")); // ？
        llMain = view.findViewById(SDKRes.getId(mContext, "yzx_top_discount_card_main"));

        // Calls selected() rather than setSelected(), so the starting state is drawn without
        // calling the listener.
        selected(isSelected);

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable()) {
                    isSelected = !isSelected;
                    setSelected(isSelected);
                }
            }
        });

        yzx_top_discount_card_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable()) {
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // isChecked() gives the state the user asked for.
                    setSelected(yzx_top_discount_card_switch.isChecked());
                } else {
                    // A tap that comes too soon is undone, so the box keeps showing the state.
                    yzx_top_discount_card_switch.setChecked(isSelected);
                }
            }
        });

        ivWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.openActivity(mContext, "ACTION_DISCOUNT_CARD_EXPLAIN");
            }
        });
    }

    /**
     * description：防抖处理
     */
    public boolean isClickable() {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater than, so a tap exactly 300 ms later is still rejected.
        // Example: taps at 1000, 1200 and 1301 ms give true, false, true. The rejected tap at 1200
        // does not move lastClickTime, so the tap at 1301 is measured from 1000.
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }


    /**
     * description：设置选中状态
     *
     * @param isSelected true 选中，false 未选中
     */
    public void setSelected(boolean isSelected) {
        // Redraws first, so the listener sees this.isSelected already holding the new value.
        selected(isSelected);
        if (onSelectListener != null) {
            onSelectListener.onSelect(this.isSelected);
        }
    }

    /**
     * description：选中
     *
     * @param isSelected true 选中，false 未选中
     */
    public void selected(boolean isSelected) {
        this.isSelected = isSelected;
        // setChecked does not fire the switch's OnClickListener, so this redraw does not loop back
        // into setSelected.
        yzx_top_discount_card_switch.setChecked(isSelected);
        llMain.setSelected(this.isSelected);
        // The background drawable is looked up by name on every call: the selected name when true,
        // the plain one when false.
        int bgRes = SDKRes.getResId(mContext,
                isSelected ? "yzx_round_discount_card_sel_bg" : "yzx_round_discount_card_bg",
                "drawable"
        );
        llMain.setBackgroundResource(bgRes);
    }


    /**
     * description：设置显示数据
     *
     * @param discountCardParams 数据
     */
    private void setUpData(PayConfig.DataBean.DiscountCardParams discountCardParams) {
        if (discountCardParams == null) {
            mView.setVisibility(View.GONE);
            return;
        }
        // Only cardType 1 shows the weekly label; every other value, including 0, shows the
        // monthly label.
        tvType.setText(discountCardParams.getCardType() == 1 ? "周卡" : "月卡");

        tvTip.removeAllSlice();
        tvTip.addSlice(new Slice.Builder("本单最多可省")
                .textSize(SizeUtils.sp2px(mContext, 12))
                .textColor(Color.parseColor("#1B1B1B"))
                .build());

        // The cast drops any fractional part, so a saving of 5.8 shows as 5. It is drawn at 13 sp
        // in orange, between two 12 sp plain pieces.
        tvTip.addSlice(new Slice.Builder((int) discountCardParams.getSaveMoney() + "")
                .textSize(SizeUtils.sp2px(mContext, 13))
                .textColor(Color.parseColor("#FF6E4F"))
                .build());

        tvTip.addSlice(new Slice.Builder("元")
                .textSize(SizeUtils.sp2px(mContext, 12))
                .textColor(Color.parseColor("#1B1B1B"))
                .build());
        tvTip.display();


        tvPrice.removeAllSlice();

        // Only the value 1 takes the sale branch. Any other value hides the discount label and
        // draws the final price alone at 16 sp instead of 14.
        if (discountCardParams.getSaleOnDiscount() == 1) {
            // 打折时显示折后价和划线原价
            tvPrice.addSlice(new Slice.Builder("¥" + (int) discountCardParams.getFinalPrice())
                    .textSize(SizeUtils.sp2px(mContext, 14))
                    .textColor(Color.parseColor("#FF6E4F"))
                    .build());
            // The leading space separates the struck original price from the final price; for
            // example, final 25 and original 40 read as ¥25 ¥40.
            tvPrice.addSlice(new Slice.Builder(" ¥" + (int) discountCardParams.getOriginalPrice())
                    .textSize(SizeUtils.sp2px(mContext, 12))
                    .strike()
                    .textColor(Color.parseColor("#7D7D7D"))
                    .build());

            tvDiscountTip.setVisibility(View.VISIBLE);
            tvDiscountTip.setText(discountCardParams.getDiscountText());
        } else {
            tvDiscountTip.setVisibility(View.GONE);

            tvPrice.addSlice(new Slice.Builder("¥" + (int) discountCardParams.getFinalPrice())
                    .textSize(SizeUtils.sp2px(mContext, 16))
                    .textColor(Color.parseColor("#FF6E4F"))
                    .build());
        }
        tvPrice.display();


        // Coupon values are cast to int like the prices, so fractions are dropped.
        tvNowCouponPrice.setText("¥" + (int) discountCardParams.getValueOfVoucherToThisOrder());//本单卷
        tvEveryDayCouponPrice.setText("¥" + (int) discountCardParams.getValueOfVoucherClaimableDaily());//周卡可领取
        // Puts the count after an x and a space; for example, 3 becomes x 3.
        tvCouponCount.setText("x " + discountCardParams.getCountOfVoucherClaimableDaily());//数量 X
        // The repeat-purchase note is shown only when isMember is 1.
        tvDiscountRepeatTip.setVisibility(discountCardParams.getIsMember() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * setSelected calls this with the new selection after each accepted tap; it is not called for
     * the initial state.
     */
    public interface OnSelectListener {
        void onSelect(boolean isSelect);
    }

}
