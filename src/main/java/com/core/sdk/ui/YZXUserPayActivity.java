/*
 * Runs the SDK's own checkout screen. It reads the order passed in the launching Intent, asks the
 * presenter for the pay configuration, then for the user's vouchers and a final-price calculation,
 * and shows the result with a choice of payment channel. Server replies arrive as tagged strings
 * in onRequestResult, which routes them to payConfig, payVoucher and moneyCalculation; each
 * normally starts the next, so the order is config, then the voucher list (or straight to
 * calculation), then updateView. The chosen voucher index, discount-card choice and pay channel
 * live in fields that are re-sent on every recalculation, and the voucher picker and web views
 * start a fresh run through getVoucher when they return. A placed order hands off to the
 * pay-status page; cancelling, a failed pay request or absent order data report 11 to TopManager
 * before closing.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.DiscountModule;
import com.core.sdk.module.PayConfig;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.ui.fragment.FragmentPayStatus;
import com.core.sdk.ui.webview.TopWebViewClient;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTimeUtil;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.card.DiscountCardView;
import com.core.sdk.widget.group.PayTypeGroup;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.HashMap;
import java.util.Map;

/**
 * setUpData reads payModule and the views bound in setUpContentView, so it depends on that method
 * having run first; presenter replies come back through onRequestResult.
 */
public class YZXUserPayActivity extends CommonAllBaseActivity {

    public static final String TAG = "YZXUserPayActivity";
    /**
     * Pay channel sent as the order's type; it starts as WeChat and is replaced by the first
     * calculation's default and by each selection in the pay-type card.
     */
    private int mType = PayTypeGroup.PAY_TYPE_WECHAT;

    private TextView discountMoney;
    private DiscountModule discount;
    private PayModule payModule;

    private TextView yzx_top_pay_pro_price;
    private TextView yzx_top_pay_pro_original_price;
    private TextView yzx_top_pay_pro_name;
    private Button yzx_top_pay_pro_to_pay;
    private TextView discountVoucherMoney;
    private TextView discountSize;
    private String token;
    private RotateLoading loading;
    private View loadingMain;
    private View payContent;
    private PayConfig payConfig;
    private TextView yzx_top_pay_discount_des;
    private View yzx_top_pay_discount_content;
    private View yzx_top_pay_pay_type_card;
    private VoucherModule voucherModule;
    private PayTypeGroup payTypeGroup;
    private View yzx_top_pay_what;
    private View yzx_top_pay_discount_what;
    /**
     * Request code for the voucher picker; onActivityResult reads the position and discount-card
     * extras only when the returned code matches.
     */
    public static int REQUEST_CODE = 1000;
    private View yzx_top_pay_close;
    private View yzx_top_pay_voucher;

    /**
     * 选中的代金券下标
     * 10000-不使用代金券
     */
    private int mCurrentIndex = 0;

    //是否选择折扣卡
    private boolean isSelectedDiscountCard = false;

    private View yzx_top_pay_best_deals_tip;

    /**
     * Set by payConfig and cleared by the first updateView after it, so the default channel and
     * wallet card are set up once rather than on every recalculation.
     */
    boolean isFirstPayConfig;
    /**
     * Guards the wallet confirmation so its confirm action places the order at most once; the pay
     * button resets it before showing each dialog.
     */
    boolean isPaying = false;
    //余额大于等于充值金额
    boolean isHaveBalance;
    private DiscountCardView discountCardView;
    private View yzx_top_pay_discount_card;
    private View yzx_top_pay_pro_price_discount_card_tip;

    //Top隐藏代金券,即使平台代金券开关开启
    boolean isHideVoucher;

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_activity_pay", "layout"));
        // Without order data there is nothing to charge, so result 11 is reported and the screen
        // closes; getView is skipped, so no views are bound.
        if (getIntent() == null || getIntent().getStringExtra(SDKEntity.KEY_DATA) == null) {
            TopManager.getInstance().onResult(11);
            getActivity().finish();
        } else {
            // The order arrives as JSON under KEY_DATA and is parsed into payModule; getView
            // parses the same extra again.
            payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
            getView();
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The saved login token, read once here, goes into every presenter request and into the
        // order.
        token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        // initClick must run before initPayTypeCard: setOnClickListener makes the pay button
        // clickable, and initPayTypeCard then disables it when the SDK config lists no pay
        // channels.
        initClick();
        initPayTypeCard();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // paybill is handled as hundredths of a yuan throughout (it is divided by 100 for
        // display); a non-numeric value makes parseInt throw NumberFormatException.
        map.put("money", Integer.parseInt(payModule.getPaybill()));
        // The reply comes back to onRequestResult as RESULT_PAY_CONFIG and starts the price chain.
        getPresenter().payConfig(map);
    }

    @Override
    public void onRequestResult(String tag, String result) {
        // Each tag names the presenter request that replied; tags not listed here are ignored.
        switch (tag) {
            case "RESULT_ACCOUNT_GET_ORDER"://Top下订单返回
                Log.d("YZX_1.2.1","自有SDK:支付下单成功");
                PayOrderModule payOrderModule = SDKGsonUtil.GsonToBean(result, PayOrderModule.class);
                // The order reply is kept on payModule because openStatusCheckActivity reads pay
                // type, params, order number and host from it; with no calculation yet, a paybill
                // of 648 gives a final price of "￥ 6.48".
                payModule.setPayOrderModule(payOrderModule);
                // The final price from the last calculation, or the bill in yuan when none ran, is
                // stored with its "￥ " prefix and handed to the status page.
                payModule.setFinalprice("￥ "+(discount == null ? Integer.parseInt(payModule.getPaybill()) / 100.0 : discount.getData().getFinalprice()));
                // Analytics records a pay request only when the medium payback type is 2; the
                // channel label comes from mType, and every channel other than the wallet and
                // Alipay is labelled as WeChat.
                if(payOrderModule.getData().getMediumPaybackType()==2){
                    YZXTopAnalytics.getInstance().payRequest(payOrderModule.getData().getOrdernum(),
                            payModule.getWarename(),
                            payOrderModule.getData().getMediumPaybackAmount(),
                            mType == PayTypeGroup.PAY_TYPE_TBPAY ? "TfunB" : mType == PayTypeGroup.PAY_TYPE_ALIPAY ? "AliPay" : "WXPay");
                }

                // Hands off to the status page, which also closes this screen.
                openStatusCheckActivity(payModule);
                break;
            // A failed order closes the screen and reports 11, the same code a user cancel
            // reports.
            case "RESULT_PAY_FIL":
                Log.d("YZX_1.2.1","自有SDK:支付失败");
                ToastUtil.showAtCenter("支付失败,请稍后再试");
                YZXUserPayActivity.this.finish();
                TopManager.getInstance().onResult(11);
                break;
            // The server wants identity verification first: the verification screen opens and this
            // one closes without reporting any result to TopManager.
            case "RESULT_ACCOUNT_GET_ORDER_AUTH":
                //需要认证，跳转认证页面
                SDKTools.openActivity(this, "ACTION_IDEN", "4");
                this.finish();
                break;
            // The config is the first reply after setUpData; it decides whether vouchers, game
            // discount and the discount card apply.
            case "RESULT_PAY_CONFIG":
                payConfig(result);
                break;
            //优惠券信息
            case "RESULT_PAY_VOUCHER":
                payVoucher(result);
                break;
            //最终金额计算
            case "RESULT_PAY_MONEY_CALCULATION":
                moneyCalculation(result);
                break;
        }
    }

    /**
     * 最终金额计算
     */
    private void moneyCalculation(String result) {
        // Kept so updateView and a later order reply (for its final price) can read it; each
        // recalculation replaces it.
        discount = SDKGsonUtil.GsonToBean(result, DiscountModule.class);
        updateView();
    }

    /**
     * 优惠券信息
     */
    private void payVoucher(String result) {
        // The latest voucher reply; the voucher row click and the pay button read it again, so it
        // must match what is on screen.
        voucherModule = SDKGsonUtil.GsonToBean(result, VoucherModule.class);
        // With no usable list the calculation request is skipped: the loader is dismissed and the
        // screen shows no voucher and 0.00 deducted, while the prices already shown stay as they
        // were.
        if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null) {
            payContent.setVisibility(View.VISIBLE);
            loading.stop();
            loadingMain.setVisibility(View.GONE);
            setDiscountVoucherMoney(false, 0);
            discountMoney.setText(String.format("已抵扣：¥ %s", "0.00"));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        //mCurrentIndex 10000 不使用代金卷则不传uservoucherid
        if (mCurrentIndex != 10000) {
            // Clamps a stale index to the first voucher when the list has shrunk, e.g. index 3
            // with a two-item list becomes 0; the 10000 "no voucher" sentinel is left alone.
            if (voucherModule.getData().getIsusevouchers().size() < mCurrentIndex + 1) {
                mCurrentIndex = 0;
            }
        }
        if (mCurrentIndex != 10000) {
            // An empty list sends id "0"; with the sentinel no id is sent at all, so the server
            // prices without a voucher.
            map.put("uservoucherid", (voucherModule.getData().getIsusevouchers().isEmpty()) ? "0" : voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getUservoucherid());
        }
        map.put("money", Integer.parseInt(payModule.getPaybill()));
        map.put("token", token);
        //是否选择折扣卡
        map.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);
        // The reply arrives as RESULT_PAY_MONEY_CALCULATION.
        getPresenter().payMoneyCalculation(map);
    }

    /**
     * 设置代金券显示
     *
     * @param isOk  是否使用了代金券
     * @param money 代金券抵扣金额
     */
    private void setDiscountVoucherMoney(boolean isOk, double money) {
        // The claim prompt shows only for a card member whose usable voucher list is empty or
        // missing and whose self-claim status is 0. initClick's voucher click uses the same
        // condition to open the claim page, so change both together.
        if (!isOk) {
            //显示领取代金券
            //是折扣卡用户
            //有可领取代金券标志
            if (payConfig != null && voucherModule != null && payConfig.getData().getDiscountCardParams() != null && payConfig.getData().getDiscountCardParams().getIsMember() == 1 && (voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null || voucherModule.getData().getIsusevouchers().isEmpty()) && payConfig.getData().getDiscountCardParams().getSelfClaimVoucherStatus() == 0) {
                discountVoucherMoney.setText("领取省钱卡代金券");
                discountVoucherMoney.setTextColor(Color.parseColor("#FFF94D2A"));
            } else {
                discountVoucherMoney.setText("未使用代金券");
                discountVoucherMoney.setTextColor(Color.parseColor("#1B1B1B"));
            }
        } else {
            // money is concatenated as a double, so a 5-yuan deduction shows as "-¥5.0".
            discountVoucherMoney.setText("-" + '\u00a5' + money);
            discountVoucherMoney.setTextColor(Color.parseColor("#FFF94D2A"));
        }
    }

    /**
     * 更新界面
     */
    private void updateView() {
        //设置代金券金额
        if (voucherModule != null) {
            // A non-empty list always shows the calculated voucher deduction here, even for the
            // sentinel; the check at the end of this method replaces it with the unused text when
            // the sentinel is chosen.
            if (voucherModule.getData() != null && voucherModule.getData().getIsusevouchers() != null) {
                if (voucherModule.getData().getIsusevouchers().size() == 0) {
                    setDiscountVoucherMoney(false, 0);
                } else {
                    setDiscountVoucherMoney(true, discount.getData().getVoucherdiscount().getDiscountmoney());
                }
            } else {
                setDiscountVoucherMoney(false, 0);
            }
        } else {
            setDiscountVoucherMoney(false, 0);
        }

        //设置折扣金额
        discountSize.setText(String.format("-¥%s", discount.getData().getGamediscount().getDiscountmoney()));
        // A strength of 0 leaves the existing discount label untouched; any other value is shown
        // followed by 折.
        if (payConfig.getData() != null && payConfig.getData().getGamediscountstrength() != 0) {
            yzx_top_pay_discount_des.setText(payConfig.getData().getGamediscountstrength() + "折");
        }

        // Runs only on the first calculation after a config reply. The wallet balance is in
        // hundredths and the final price in yuan, hence the ×100: a balance of 1000 covers a final
        // price of 6.0 (600) but not 12.5 (1250). Later voucher or card changes do not re-check
        // the balance, so isHaveBalance keeps this first result.
        if (isFirstPayConfig) {
            //T币余额是否足够支付
            isHaveBalance = payConfig.getData().getWalletsurplus() > 0 && (payConfig.getData().getWalletsurplus() >= (discount.getData().getFinalprice() * 100));
            //设置支付通道
            PayTypeGroup.PayTypeGroupInfo payTypeGroupInfo = payTypeGroup.getPayTypeGroupInfo();
            isFirstPayConfig = false;
            // Enough balance makes the wallet the default and selects it in the card; otherwise
            // WeChat is the default and the wallet row still shows unless the balance is -1.
            if (isHaveBalance) {
                //T币余额足够，默认T币支付
                mType = PayTypeGroup.PAY_TYPE_TBPAY;
                payTypeGroupInfo.setDefaultPayType(PayTypeGroup.PAY_TYPE_TBPAY);
                payTypeGroupInfo.setShowTb(true);
                payTypeGroup.setPayType(PayTypeGroup.PAY_TYPE_TBPAY);
                yzx_top_pay_voucher.setVisibility((isAllowVoucher()&&!isHideVoucher)?View.VISIBLE:View.GONE);
                discountMoney.setVisibility((isAllowVoucher() || isHasGameDiscount())?View.VISIBLE:View.GONE);
            } else {
                payTypeGroupInfo.setShowTb(payConfig.getData().getWalletsurplus() != -1);
                //T币余额不足
                mType = PayTypeGroup.PAY_TYPE_WECHAT;
                payTypeGroupInfo.setDefaultPayType(PayTypeGroup.PAY_TYPE_WECHAT);
                yzx_top_pay_voucher.setVisibility((isAllowVoucher()&&!isHideVoucher)?View.VISIBLE:View.GONE);
                discountMoney.setVisibility((isAllowVoucher() || isHasGameDiscount())?View.VISIBLE:View.GONE);
            }
            // The wallet figures are turned from hundredths into yuan strings, e.g. 2050 becomes
            // "20.5元".
            payTypeGroupInfo.setShowTbInsufficientTip(!isHaveBalance);
            payTypeGroupInfo.setShowTbRechargeBtn(true);
            payTypeGroupInfo.setTbBalance(payConfig.getData().getWalletsurplus()/100.0 + "元");
            payTypeGroupInfo.setTbRechargeURL(payConfig.getData().getTbRechargeUrl());
            payTypeGroupInfo.setTbGiftBalance(payConfig.getData().getWalletDonatedSurplus() / 100.0 + "元");
            //刷新支付通道
            payTypeGroup.upDataInfoView(payTypeGroupInfo);
        }

        // The calculated prices replace the whole-yuan placeholders written by getView.
        yzx_top_pay_pro_price.setText("￥ " + discount.getData().getFinalprice());
        yzx_top_pay_pro_original_price.setText("￥ " + discount.getData().getOriginalprice());
        // Showing the content and stopping the loader here ends every run started by getVoucher
        // that reaches a calculation.
        payContent.setVisibility(View.VISIBLE);
        loading.stop();
        loadingMain.setVisibility(View.GONE);
        discountMoney.setText(String.format("已抵扣：¥ %s", discount.getData().getDiscountmoney()));
        if (mCurrentIndex == 10000) {
            setDiscountVoucherMoney(false, 0);
        }
    }

    /**
     * 配置折扣卡优惠券等等
     */
    private void payConfig(String result) {
        // isHasGameDiscount and isAllowVoucher return false until this field is set, so everything
        // shown before this reply treats both as off.
        payConfig = SDKGsonUtil.GsonToBean(result, PayConfig.class);
        // The voucher row is hidden only when the app's manifest meta-data mf.top.voucher is the
        // string "false", even if the config allows vouchers.
        isHideVoucher = "false".equals(SDKTools.getMetaData(this,"mf.top.voucher"));
        // Re-arms the one-time pay-channel setup in updateView.
        isFirstPayConfig = true;
        // The discount-card row is shown only when the config offers bundling a card with this
        // purchase, and only then is discountCardView created.
        if(payConfig.getData() != null && payConfig.getData().getIsBundlePurchaseDiscountCard() ==1) {
            yzx_top_pay_discount_card.setVisibility(View.VISIBLE);
            discountCardView = new DiscountCardView(this, yzx_top_pay_discount_card, payConfig.getData().getDiscountCardParams(), false, new DiscountCardView.OnSelectListener() {
                @Override
                public void onSelect(boolean isSelect) {
                    isSelectedDiscountCard = isSelect;
                    yzx_top_pay_pro_price_discount_card_tip.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                    // Toggling the card turns the sentinel back into the first voucher, then
                    // reruns the voucher and price requests with the new card flag.
                    if (mCurrentIndex == 10000) {
                        mCurrentIndex = 0;
                    }
                    getVoucher();
                }
            });
        }else{
            yzx_top_pay_discount_card.setVisibility(View.GONE);
        }
        // Starts the first price run whether or not the card row was shown.
        getVoucher();
    }


    /**
     * 金额计算流程
     */
    private void getVoucher() {
        // The loader shown here is stopped either by updateView or by payVoucher's empty-list
        // path.
        loadingMain.setVisibility(View.VISIBLE);
        loading.start();
        //游戏折扣和代金券请求动作
        if (isHasGameDiscount()) {
            yzx_top_pay_discount_content.setVisibility(View.VISIBLE);
            if (isAllowVoucher()) {
                Map<String, Object> map = new HashMap<>();
                map.put("token", token);
                // money goes out as the raw paybill string in voucher requests, while calculation
                // requests send it as an int.
                map.put("money", payModule.getPaybill());
                //是否选择折扣卡
                map.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);
                getPresenter().getVoucher(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("money", Integer.parseInt(payModule.getPaybill()));
                map.put("token", token);
                //是否选择折扣卡
                map.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);
                getPresenter().payMoneyCalculation(map);
            }
        } else {
            yzx_top_pay_discount_content.setVisibility(View.GONE);
            if (isAllowVoucher()) {
                Map<String, Object> map = new HashMap<>();
                map.put("token", token);
                map.put("money", payModule.getPaybill());
                //是否选择折扣卡
                map.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);
                getPresenter().getVoucher(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("token", token);
                map.put("money", payModule.getPaybill());
                //是否选择折扣卡
                map.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);
                getPresenter().getVoucher(map);
            }
        }
    }

    /**
     * Both flags read 1 as enabled and return false while no config has arrived, which is why
     * initPayTypeCard, run before the reply, hides the voucher row.
     */
    private boolean isHasGameDiscount() {
        if (payConfig != null && payConfig.getData() != null && payConfig.getData().getIshasgamediscount() == 1) {
            Log.d(TAG, "有游戏折扣");
            return true;
        }
        Log.d(TAG, "没有游戏折扣");
        return false;
    }

    private boolean isAllowVoucher() {
        if (payConfig != null && payConfig.getData() != null && payConfig.getData().getIsallowusevoucher() == 1) {
            Log.d(TAG, "有游戏优惠券");
            return true;
        }
        Log.d(TAG, "无游戏优惠券或不支持");
        return false;
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void finish() {
        // Every close of this screen that goes through finish plays this transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the voucher picker.
        if (REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //优惠券界面返回结果
                    if (mCurrentIndex != data.getIntExtra("position", 0)) {
                        yzx_top_pay_best_deals_tip.setVisibility(View.GONE);
                    }
                    mCurrentIndex = data.getIntExtra("position", 0);
                    if (mCurrentIndex == 0) {
                        yzx_top_pay_best_deals_tip.setVisibility(View.VISIBLE);
                    }
                    // When the extra is absent the current card choice is kept; a changed choice
                    // is mirrored to the card view and the price tip before repricing.
                    boolean discountCardSelected = data.getBooleanExtra("isSelectedDiscountCard", isSelectedDiscountCard);
                    if (discountCardSelected != isSelectedDiscountCard) {
                        isSelectedDiscountCard = discountCardSelected;
                        discountCardView.selected(discountCardSelected);
                        yzx_top_pay_pro_price_discount_card_tip.setVisibility(!discountCardSelected ? View.GONE : View.VISIBLE);
                    }
                    //刷新金额
                    getVoucher();
                    Log.d(TAG, "onActivityResult: " + mCurrentIndex);
                }
            }
        }
        // Any result carrying the web view code reprices, whatever the request code, so the
        // voucher list is fetched again.
        if (resultCode == TopWebViewClient.RESULT_WEBVIEW) {
            getVoucher();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing; confirming reports 11 and closes, the
        // other action does nothing and keeps the screen open.
        InfoAltManager.showAltDialog(this, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                YZXUserPayActivity.this.finish();
            }
        }, new Runnable() {
          @Override
          public void run() {

          }
        });
    }

    public void getView() {
        // Binds every view the later steps use; payModule is parsed again from the same Intent
        // extra.
        payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
        discountMoney = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_count"));
        yzx_top_pay_voucher = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_voucher"));
        discountVoucherMoney = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_voucher"));
        discountSize = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content_text"));
        yzx_top_pay_discount_card = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_card"));
        // The card row and the card price tip start hidden until payConfig and the card selection
        // decide to show them.
        yzx_top_pay_discount_card.setVisibility(View.GONE);
        yzx_top_pay_pay_type_card = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pay_type_card"));
        yzx_top_pay_pro_price_discount_card_tip = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_price_discount_card_tip"));
        yzx_top_pay_best_deals_tip = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_best_deals_tip"));
        yzx_top_pay_pro_price_discount_card_tip.setVisibility(View.GONE);
        yzx_top_pay_what = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_what"));
        yzx_top_pay_discount_what = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_what"));
        yzx_top_pay_pro_price = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_price"));
        yzx_top_pay_pro_original_price = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_original_price"));
        yzx_top_pay_pro_name = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_name"));
        yzx_top_pay_pro_to_pay = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_to_pay"));
        payContent = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_content"));
        loading = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_loading"));
        loadingMain = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_loading_main"));
        yzx_top_pay_discount_content = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content"));
        yzx_top_pay_discount_des = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_des"));
        yzx_top_pay_close = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_close"));
        yzx_top_pay_pro_name.setText(payModule.getWarename());
        // The loader stays up until the first price run ends.
        loadingMain.setVisibility(View.VISIBLE);
        loading.setLoadingColor(ContextCompat.getColor(getActivity(), SDKRes.getResId(getActivity(), "yzx_top_main1", "color")));
        loading.start();
        // Placeholders use integer division, so a bill of 650 shows as "￥ 6" until updateView
        // writes the calculated prices.
        yzx_top_pay_pro_price.setText("￥ " + Integer.parseInt(payModule.getPaybill()) / 100);
        yzx_top_pay_pro_original_price.setText("￥ " + Integer.parseInt(payModule.getPaybill()) / 100);
    }

    public void initClick() {
        // The voucher row opens the discount-card claim page under the same condition as the claim
        // prompt; otherwise it opens the voucher picker with the bill, current index and card
        // state, whose answer arrives in onActivityResult.
        yzx_top_pay_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //领取代金券
                if (payConfig != null && voucherModule != null && payConfig.getData().getDiscountCardParams() != null && payConfig.getData().getDiscountCardParams().getIsMember() == 1 && (voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null || voucherModule.getData().getIsusevouchers().isEmpty()) && payConfig.getData().getDiscountCardParams().getSelfClaimVoucherStatus() == 0) {
                    SDKTools.openWebView(getActivity(), TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getDiscountCard().getUrl(), "", false, false);
                } else {
                    //使用代金券
                    Intent intent = new Intent(YZXUserPayActivity.this, YZXVoucherActivity.class);
                    intent.putExtra("price", payModule.getPaybill());
                    intent.putExtra("position", mCurrentIndex);
                    intent.putExtra("showDiscountCard", (payConfig.getData() != null && payConfig.getData().getIsBundlePurchaseDiscountCard() == 1)?true:false);
                    intent.putExtra("isSelectedDiscountCard", isSelectedDiscountCard);
                    intent.putExtra("discountCardParams",payConfig.getData().getDiscountCardParams());
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // Close asks the same cancel confirmation as onBackPressed and reports 11 when confirmed.
        yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoAltManager.showAltDialog(getActivity(), "温馨提示", "是否取消本次支付", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        YZXUserPayActivity.this.finish();
                    }
                }, new Runnable() {
                  @Override
                  public void run() {

                  }
                });
            }
        });
        /** 支付常见问题 */
        yzx_top_pay_what.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKTools.openWebView(getActivity(), TopManager.getInstance().getSDKConfig().getData().getPurchaseQaUrl(), "支付常见问题", true, false);
            }
        });
        yzx_top_pay_discount_what.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoAltManager.showDialog(getActivity(), "折扣说明", "折扣优惠金额=（订单金额-代金券金额）*（1-折扣/10）", "我知道了", null);
            }
        });

        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order combines the incoming order fields with the current channel, card flag
                // and voucher choice.
                Map<String, Object> orderParams = new HashMap<>();
                orderParams.put("openid", TopManager.getInstance().getToken().getOpenid());

                orderParams.put("warename", payModule.getWarename());
                orderParams.put("count", payModule.getCount());
                orderParams.put("paybill", payModule.getPaybill());
                orderParams.put("serverid", payModule.getServerid());
                orderParams.put("servername", payModule.getServername());
                orderParams.put("roleid", payModule.getRoleid());
                orderParams.put("rolename", payModule.getRolename());
                orderParams.put("rolelevel", payModule.getRolelevel());
                orderParams.put("extstr", payModule.getExtstr());
                orderParams.put("timestamp", payModule.getTimestamp());
                orderParams.put("signature", payModule.getSignature());

                orderParams.put("type", mType);

                // isusevoucher first takes the config flag but is overwritten below in both
                // branches with "1" or "0" as a string.
                orderParams.put("isusevoucher", payConfig.getData().getIsallowusevoucher());
                //是否购买折扣卡开关
                orderParams.put("isBundlePurchaseDiscountCard", isSelectedDiscountCard ? 1 : 0);

                //用户是否选择了 代金券
                if (payConfig.getData().getIsallowusevoucher() == 1 && voucherModule.getData() != null && voucherModule.getData().getIsusevouchers() != null && voucherModule.getData().getIsusevouchers().size() > 0 && mCurrentIndex != 10000) {
                    // The code comes from the list entry at mCurrentIndex, the same entry
                    // payVoucher sent for pricing.
                    orderParams.put("vouchercode", voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getVouchercode());
                    orderParams.put("isusevoucher", "1");
                } else {
                    //否则传值“0”
                    orderParams.put("vouchercode", "0");
                    orderParams.put("isusevoucher", "0");

                }
                //set token
                orderParams.put("token", token);
                // Alipay orders get an empty redirect; every other channel gets the fixed scheme.
                orderParams.put("redirecturl", mType == PayTypeGroup.PAY_TYPE_ALIPAY?"":"rd.pay.example://");
                // The branch below needs enough wallet balance and an explicit confirmation;
                // because isPaying is reset on every press, it only keeps one dialog's confirm
                // from sending twice.
                isPaying = false;
                if(mType == 118){
                    if(!isHaveBalance){
                        InfoAltManager.showToast("T币余额不足，请充值或选择其他支付方式");
                        return ;
                    }
                    YZXAltManagerDialog.showDialog(getActivity(), true, "支付确认", "确定使用T币账户支付吗？", "确定", "取消", new Runnable() {
                        @Override
                        public void run() {
                            if(!isPaying) {
                                isPaying = true;
                                getPresenter().topGetOrder(orderParams);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else {
                    // Other channels place the order at once; the reply arrives as
                    // RESULT_ACCOUNT_GET_ORDER, RESULT_PAY_FIL or the verification tag.
                    getPresenter().topGetOrder(orderParams);
                }
            }
        });
    }

    /**
     * 初始化支付卡片展示
     */
    private void initPayTypeCard() {
        // Channel changes update mType and refresh voucher and deduction visibility from the
        // loaded config.
        PayTypeGroup.PayTypeGroupInfo payTypeGroupInfo = new PayTypeGroup.PayTypeGroupInfo(new PayTypeGroup.PayTypeGroupListener() {
            @Override
            public void onPayTypeChange(int payType) {

                mType = payType;
                yzx_top_pay_voucher.setVisibility((isAllowVoucher()&&!isHideVoucher)?View.VISIBLE:View.GONE);
                discountMoney.setVisibility((isAllowVoucher() || isHasGameDiscount())?View.VISIBLE:View.GONE);
            }
        });
        // An absent or empty pay list disables the pay button with a notice; nothing in this class
        // enables it again.
        if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            yzx_top_pay_pro_to_pay.setClickable(false);
        } else {
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setClickable(true);
            // This runs before the config reply, so the voucher check is false here and both rows
            // start hidden.
            yzx_top_pay_voucher.setVisibility(isAllowVoucher()?View.VISIBLE:View.GONE);
            discountMoney.setVisibility((isAllowVoucher() || isHasGameDiscount())?View.VISIBLE:View.GONE);
        }

        // The card view is built once; updateView later edits its info object and refreshes it.
        payTypeGroup = new PayTypeGroup(this, yzx_top_pay_pay_type_card, payTypeGroupInfo);
    }

    private void openStatusCheckActivity(PayModule payModule){
        String timeStr;
        // The order timestamp is read as epoch milliseconds; a value that fails to parse falls
        // back to the current time.
        try{
            timeStr = SDKTimeUtil.millis2String(Long.parseLong(payModule.getTimestamp()),"yyyy-MM-dd HH:mm:ss");
        }catch (Exception e){
            timeStr = SDKTimeUtil.millis2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        }
        // The status info carries the order reply, the bill as an int, the stored final price
        // string and whether the platform handles the payment, and is sent on as JSON.
        FragmentPayStatus.PayStatusCheckInfo payStatusCheckInfo = new FragmentPayStatus.PayStatusCheckInfo(
                payModule.getPayOrderModule().getData().getPaytype(),
                payModule.getPayOrderModule().getData().getParams(),
                payModule.getPayOrderModule().getData().getOrdernum(),
                Integer.parseInt(payModule.getPaybill()),
                payModule.getFinalprice(),
                payModule.getWarename(),
                payModule.getRoleid(),
                payModule.getPayOrderModule().getData().getPayHost(),
                timeStr,
                payModule.getPayOrderModule().getData().getIsplatformpay() == 1
        );
        SDKTools.openActivity(this,"ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payStatusCheckInfo));
        // This screen closes right after, so the status page handles the rest of the payment.
        this.finish();
    }
}
