/*
 * Shows the vouchers that can be applied to a purchase whose price arrives as an intent extra,
 * lets the user pick one usable voucher and optionally a bundled discount card, and hands the
 * choice back to the calling screen. setUpContentView runs initView, initConfig and getVoucher in
 * that order, because initConfig needs the views and getVoucher needs the price. Requests go out
 * through the presenter, and answers come back through onRequestResult, which either builds the
 * list in initVoucherConfig or fills in the discounted price. The selection state in mPosition and
 * isSelectedDiscountCard is shared by the click listeners, both request builders and the result
 * intent.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.TFunBoxManager;
import com.core.sdk.module.DiscountModule;
import com.core.sdk.module.PayConfig;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.card.DiscountCardView;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YZXVoucherActivity extends CommonAllBaseActivity {
    private ImageView back;
    private View bottomView;
    private View discountCard;
    private TextView discountPrice;
    private View empty;
    private View listContent;
    RotateLoading loading;
    String price;
    private TextView sure;
    private String token;
    private SpannableTextView voucherEmptyGet;
    private SpannableTextView voucherGet;
    ListView vouchers;
    /**
     * Index into the usable voucher list of the chosen voucher, where 10000 means no voucher is
     * chosen; it starts at 0 or at the caller's "position" extra.
     */
    private int mPosition = 0;
    /**
     * Whether the discount card is bought with this purchase; it is sent as 1 or 0 with each
     * request and returned to the caller.
     */
    private boolean isSelectedDiscountCard = false;
    private boolean showDiscountCard = false;
    private PayConfig.DataBean.DiscountCardParams discountCardParams;
    private DiscountCardView discountCardView;

    protected void setUpContentView() {
        setContentView(SDKRes.getLayoutId(this, "yzx_top_activity_voucher"));
        initView();
        initConfig();
        getVoucher();
    }

    protected void setUpData(Bundle savedInstanceState) {
    }

    public boolean isContainsBaseLayout() {
        return false;
    }

    /**
     * Requests the voucher list for the current price, token and card flag, and the answer arrives
     * as RESULT_PAY_VOUCHER. The token is read again on each call and kept in a field so the link
     * listeners and the price request can use it.
     */
    private void getVoucher() {
        this.token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        Map<String, Object> map = new HashMap<>();
        map.put("money", this.price);
        map.put("token", this.token);
        map.put("isBundlePurchaseDiscountCard", this.isSelectedDiscountCard ? 1 : 0);
        getPresenter().getVoucher(map);
    }

    private void initConfig() {
        // Without a price the screen closes, so the caller must always pass "price". The other
        // extras fall back to defaults: no card, first voucher.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("price"))) {
            this.price = getIntent().getStringExtra("price");
            this.showDiscountCard = getIntent().getBooleanExtra("showDiscountCard", false);
            this.isSelectedDiscountCard = getIntent().getBooleanExtra("isSelectedDiscountCard", false);
            this.mPosition = getIntent().getIntExtra("position", 0);
            this.discountCardParams = (PayConfig.DataBean.DiscountCardParams) getIntent().getSerializableExtra("discountCardParams");
            // The card row is shown only when the caller asks for it and also supplies its
            // parameters.
            if (!this.showDiscountCard || this.discountCardParams == null) {
                this.discountCard.setVisibility(View.GONE);
            } else {
                this.discountCard.setVisibility(View.VISIBLE);
                this.discountCardView = new DiscountCardView(this, this.discountCard, this.discountCardParams, this.isSelectedDiscountCard, new DiscountCardView.OnSelectListener() {
                    // Toggling the card resets the choice to the first voucher and requests the
                    // list again with the new flag, so initVoucherConfig builds a fresh adapter
                    // and a new price request.
                    public void onSelect(boolean isSelected) {
                        YZXVoucherActivity.this.isSelectedDiscountCard = isSelected;
                        YZXVoucherActivity.this.mPosition = 0;
                        YZXVoucherActivity.this.getVoucher();
                    }
                });
            }
        } else {
            finish();
        }
    }

    private void initView() {
        this.discountCard = findViewById(SDKRes.getId(this, "yzx_top_discount_card"));
        // Stays hidden until initConfig decides whether the card applies.
        this.discountCard.setVisibility(View.GONE);
        this.vouchers = findViewById(SDKRes.getId(this, "yzx_top_voucher_list"));
        this.discountPrice = findViewById(SDKRes.getId(this, "yzx_top_voucher_price"));
        this.loading = findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_loading"));
        this.listContent = findViewById(SDKRes.getId(this, "yzx_top_voucher_list_content"));
        this.voucherGet = findViewById(SDKRes.getId(this, "yzx_top_voucher_get"));
        this.empty = findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_empty"));
        this.bottomView = findViewById(SDKRes.getId(this, "yzx_top_voucher_bottom"));
        this.bottomView.setVisibility(View.VISIBLE);
        this.sure = findViewById(SDKRes.getId(this, "yzx_top_voucher_sure"));
        this.back = findViewById(SDKRes.getId(this, "yzx_top_voucher_back"));
        this.voucherEmptyGet = findViewById(SDKRes.getId(this, "yzx_top_pay_voucher_empty_get"));
        this.empty.setVisibility(View.GONE);
        // The hint is built from three colored slices, with the app name in the middle, at 13sp
        // each.
        this.voucherGet.addSlice(new Slice.Builder("更多代金券请到 ").textColor(Color.parseColor("#626262")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherGet.addSlice(new Slice.Builder(TFunBoxManager.getInstance().getAppName()).textColor(Color.parseColor("#50E3C2")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherGet.addSlice(new Slice.Builder(" 进行领取").textColor(Color.parseColor("#626262")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherGet.display();
        // The list stays hidden and the spinner runs until the voucher answer arrives.
        this.listContent.setVisibility(View.GONE);
        this.loading.setLoadingColor(ContextCompat.getColor(getActivity(), SDKRes.getResId(getActivity(), "yzx_top_main1", "color")));
        this.loading.start();
        this.loading.setVisibility(View.VISIBLE);
        // The links to get more vouchers appear only when the app config flag equals 1; any other
        // value hides both.
        if (SDKStatusManager.get().getTopappconfig().getIsopenjump() == 1) {
            this.voucherGet.setVisibility(View.VISIBLE);
            this.voucherEmptyGet.setVisibility(View.VISIBLE);
        } else {
            this.voucherGet.setVisibility(View.GONE);
            this.voucherEmptyGet.setVisibility(View.GONE);
        }
        this.voucherGet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SDKBoxManager.openVoucher(YZXVoucherActivity.this.getActivity(), YZXVoucherActivity.this.token);
            }
        });
        this.voucherEmptyGet.addSlice(new Slice.Builder("更多代金券请到 ").textColor(Color.parseColor("#626262")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherEmptyGet.addSlice(new Slice.Builder(TFunBoxManager.getInstance().getAppName()).textColor(Color.parseColor("#50E3C2")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherEmptyGet.addSlice(new Slice.Builder(" 进行领取").textColor(Color.parseColor("#626262")).textSize(SizeUtils.sp2px(this, 13.0f)).build());
        this.voucherEmptyGet.display();
        this.voucherEmptyGet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SDKBoxManager.openVoucher(YZXVoucherActivity.this.getActivity(), YZXVoucherActivity.this.token);
            }
        });
        // Confirming returns the chosen position, which may be 10000 for none, together with the
        // card flag as RESULT_OK, then closes.
        this.sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("position", YZXVoucherActivity.this.mPosition);
                intent.putExtra("isSelectedDiscountCard", YZXVoucherActivity.this.isSelectedDiscountCard);
                YZXVoucherActivity.this.setResult(Activity.RESULT_OK, intent);
                YZXVoucherActivity.this.finish();
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YZXVoucherActivity.this.finish();
            }
        });
    }

    /**
     * Builds the list from the voucher answer and stops the spinner whatever the answer is. An
     * unparsable answer, missing data or both lists missing shows the empty view and hides the
     * confirm bar.
     */
    public void initVoucherConfig(String resultStr) {
        this.loading.stop();
        this.loading.setVisibility(View.GONE);
        final VoucherModule voucherModule = SDKGsonUtil.GsonToBean(resultStr, VoucherModule.class);
        if (voucherModule == null || voucherModule.getData() == null || !(voucherModule.getData().getIsusevouchers() != null || voucherModule.getData().getDisablevouchers() != null)) {
            this.empty.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.GONE);
            return;
        }
        // A list left out of the answer counts as empty.
        if (voucherModule.getData().getIsusevouchers() == null) {
            voucherModule.getData().setIsusevouchers(new ArrayList<VoucherModule.DataBean.VouchersBean>());
        }
        if (voucherModule.getData().getDisablevouchers() == null) {
            voucherModule.getData().setDisablevouchers(new ArrayList<VoucherModule.DataBean.VouchersBean>());
        }
        // With both lists present but empty, the empty view is shown instead and no adapter is
        // set.
        if (!voucherModule.getData().getIsusevouchers().isEmpty() || !voucherModule.getData().getDisablevouchers().isEmpty()) {
            this.empty.setVisibility(View.GONE);
            this.listContent.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
        } else {
            this.empty.setVisibility(View.VISIBLE);
            this.listContent.setVisibility(View.GONE);
            this.bottomView.setVisibility(View.GONE);
            return;
        }
        final YZXVoucherAdapter adapter = new YZXVoucherAdapter(this, voucherModule, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The saved choice is marked only when there is a usable voucher it could point to.
        if (!(voucherModule.getData().getIsusevouchers() == null || voucherModule.getData().getIsusevouchers().isEmpty())) {
            adapter.setSelectPosition(this.mPosition);
        }
        // Asks for the price with the initial choice, so the total is shown before any tap.
        payMoneyCalculation(voucherModule);
        this.vouchers.setAdapter(adapter);
        this.vouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d("onItemClick", "Isusevouchers-size" + voucherModule.getData().getIsusevouchers().size());
                Log.d("onItemClick", "Disablevouchers-size" + voucherModule.getData().getDisablevouchers().size());
                Log.d("onItemClick", "" + ((voucherModule.getData().getIsusevouchers().size() - voucherModule.getData().getDisablevouchers().size()) - 1));
                // Rows after the usable vouchers are disabled ones and ignore taps: with 3 usable
                // and 2 disabled, positions 3 and 4 fall through here.
                if (position > voucherModule.getData().getIsusevouchers().size() - 1) {
                    Log.d("onItemClick", "点击了不可用" + YZXVoucherActivity.this.mPosition);
                    return;
                }
                // Tapping the chosen row again clears the choice by setting 10000, and tapping
                // another row moves the choice there. Either way the price is requested again and
                // the check marks are redrawn.
                if (YZXVoucherActivity.this.mPosition == position) {
                    YZXVoucherActivity.this.mPosition = 10000;
                } else {
                    Log.d("onItemClick", "mPosition = position: " + YZXVoucherActivity.this.mPosition);
                    YZXVoucherActivity.this.mPosition = position;
                }
                YZXVoucherActivity.this.payMoneyCalculation(voucherModule);
                adapter.setSelectPosition(YZXVoucherActivity.this.mPosition);
            }
        });
    }

    /**
     * Shows a placeholder price, then asks the server for the total after the chosen voucher and
     * card. The answer arrives as RESULT_PAY_MONEY_CALCULATION.
     */
    private void payMoneyCalculation(VoucherModule voucherModule) {
        this.discountPrice.setText("¥ ? 元");
        Map<String, Object> map = new HashMap<>();
        // The voucher id "0" is sent when nothing is chosen or no usable voucher exists. Otherwise
        // mPosition indexes the usable list.
        map.put("uservoucherid", (this.mPosition == 10000 || voucherModule.getData().getIsusevouchers().isEmpty()) ? "0" : voucherModule.getData().getIsusevouchers().get(this.mPosition).getUservoucherid());
        map.put("money", this.price);
        map.put("token", this.token);
        map.put("isBundlePurchaseDiscountCard", this.isSelectedDiscountCard ? 1 : 0);
        getPresenter().payMoneyCalculation(map);
    }

    /**
     * Routes each presenter answer by its interface name, and any other name is ignored. A price
     * answer replaces the placeholder with the server's discounted amount.
     */
    public void onRequestResult(String interfaceStr, String resultStr) {
        if (interfaceStr.equals("RESULT_PAY_VOUCHER")) {
            initVoucherConfig(resultStr);
        } else if (interfaceStr.equals("RESULT_PAY_MONEY_CALCULATION")) {
            this.discountPrice.setText(String.format("¥ %s 元", SDKGsonUtil.GsonToBean(resultStr, DiscountModule.class).getData().getVoucherdiscount().getDiscountmoney()));
        }
    }
}
