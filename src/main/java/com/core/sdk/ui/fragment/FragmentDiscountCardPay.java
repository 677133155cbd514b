/*
 * Sells a week or month discount card. The card data arrives as JSON through newInstance, and
 * setUpData fills the name, icon and price, then asks the presenter for the user's property info.
 * When that info arrives under RESULT_USER_PROPERTY_INFO, the TB balance option is switched on, a
 * default pay type is chosen against the price, and the title is set for buying or renewing. The
 * pay button sends the card, the price and the chosen pay type. The RESULT_PAY_DISCOUNT_CARD
 * answer is turned into a PayStatusCheckInfo and passed as JSON to the activity opened for
 * ACTION_TO_PAY_WEB.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.UserPropertyInfoModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.group.PayTypeGroup;

import java.util.HashMap;
import java.util.Map;

public class FragmentDiscountCardPay extends CommonAllBaseFragment {

    /**
     * The card being bought, set by newInstance or re-parsed in setUpData; every handler below
     * reads it.
     */
    private DiscountCardPayBean discountCardPayBean;

    private int mType;
    /**
     * Built at the end of setUpData and updated in place when property info arrives; the pay
     * button reads its current pay type at click time.
     */
    private PayTypeGroup payTypeGroup;

    /**
     * 卡标题信息
     */
    private TextView yzx_top_card_pay_title;

    /**
     * 卡名
     */
    private TextView yzx_top_card_pay_name;

    /**
     * 卡图标
     */
    private ImageView yzx_top_card_pay_icon;

    /**
     * 关闭
     */
    private ImageView yzx_top_card_pay_close;

    /**
     * 展示价格
     */
    private TextView yzx_top_card_pay_price;

    /**
     * 支付按钮
     */
    private Button yzx_top_card_pay_to_pay;

    /**
     * 支付方式的视图容器
     */
    private View yzx_top_card_pay_type_card;

    public void setDiscountCardPayBean(DiscountCardPayBean discountCardPayBean) {
        this.discountCardPayBean = discountCardPayBean;
    }

    /**
     * cardPayBean is JSON for DiscountCardPayBean. The parsed bean is kept in a field, and the JSON
     * in the arguments Bundle so that a fragment rebuilt by the system can parse it again.
     */
    public static FragmentDiscountCardPay newInstance(String cardPayBean) {
        Bundle bundle = new Bundle();
        bundle.putString(SDKEntity.KEY_DATA, cardPayBean);
        FragmentDiscountCardPay fragment = new FragmentDiscountCardPay();
        fragment.setArguments(bundle);
        fragment.setDiscountCardPayBean(SDKGsonUtil.GsonToBean(cardPayBean,DiscountCardPayBean.class));
        return fragment;
    }

    @Override
    public void setUpView(View rootView) {
        yzx_top_card_pay_title = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_title"));
        yzx_top_card_pay_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_name"));
        yzx_top_card_pay_icon = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_icon"));
        yzx_top_card_pay_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_close"));
        yzx_top_card_pay_price = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_price"));
        yzx_top_card_pay_to_pay = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_to_pay"));
        yzx_top_card_pay_type_card = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_card_pay_type_card"));
        yzx_top_card_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
    }

    @Override
    public void setUpData() {
        if (discountCardPayBean == null) {
            discountCardPayBean = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), DiscountCardPayBean.class);
        }
        Map<String, Object> map = new HashMap<>();
        // This request's answer comes back in onRequestResult as RESULT_USER_PROPERTY_INFO and
        // switches the pay options.
        map.put("token", TopManager.getInstance().getToken().getToken());
        getPresenter().getUserPropertyInfo(map);
        // cardType 1 means the 7-day week card; any other value shows the 30-day month text and
        // icon.
        yzx_top_card_pay_name.setText(discountCardPayBean.getCardType() == 1 ? "周卡(7天)" : "月卡(30天)");
        if (discountCardPayBean.getCardType() == 1) {
            yzx_top_card_pay_icon.setImageResource(SDKRes.getResId(_mActivity, "icon_yzx_discount_card_week", "drawable"));
        } else {
            yzx_top_card_pay_icon.setImageResource(SDKRes.getResId(_mActivity, "icon_yzx_discount_card_month", "drawable"));
        }
        // The payBill string is divided by 100 for display, so "1800" becomes 18.0 and shows as "¥
        // 18.0".
        yzx_top_card_pay_price.setText(String.format("¥ %s", Double.parseDouble(discountCardPayBean.getPayBill()) / 100));
        yzx_top_card_pay_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("token", TopManager.getInstance().getToken().getToken());
                map.put("cardID", discountCardPayBean.getCardId());
                // Sends the raw payBill string, not the divided display value.
                map.put("price", discountCardPayBean.getPayBill());
                map.put("payType", payTypeGroup.getPayType());
                map.put("redirectUrl", discountCardPayBean.getRedirectUrl());
                getPresenter().topDiscountCardPay(map);
            }
        });

        PayTypeGroup.PayTypeGroupInfo info = new PayTypeGroup.PayTypeGroupInfo(new PayTypeGroup.PayTypeGroupListener() {
            @Override
            public void onPayTypeChange(int payType) {
                // Keeps the last pay type chosen in the group.
                mType = payType;
            }
        });
        // TB payment starts hidden and is switched on only after a successful property-info
        // response.
        info.setShowTb(false);
        info.setShowTbGiftBalance(false);
        payTypeGroup = new PayTypeGroup(_mActivity, yzx_top_card_pay_type_card, info);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Same as the explanation screen: SDKTools.inGame runs, then false leaves the back press
        // to the default handling.
        SDKTools.inGame(_mActivity);
        return false;
    }

    /**
     * 是否需要底部沉浸式
     */
    @Override
    public boolean isShowBottom() {
        return true;
    }


    @Override
    public void showStatus(Object object) {

    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_discount_card_pay", "layout");
    }

    @Override
    public void onRequestResult(String type, String result) {
        // Results are told apart by their type string; any other type is ignored.
        if (TextUtils.equals(type, "RESULT_USER_PROPERTY_INFO")) {
            UserPropertyInfoModule module = SDKGsonUtil.GsonToBean(result, UserPropertyInfoModule.class);
            // Needs code 200 and non-null data; otherwise the pay options and the title stay as
            // first set.
            if (module.getCode() == 200 && module.getData() != null) {
                PayTypeGroup.PayTypeGroupInfo info = payTypeGroup.getPayTypeGroupInfo();
                info.setTbBalance(module.getData().getTCoinRemainQuantity() + "");
                info.setShowTb(true);
                info.setTbRechargeURL(module.getData().getTCoinPurchaseUrl());

                // The comparison is strictly greater than. With payBill "1800" (18.0), a balance
                // of 20 picks TB payment, while a balance of exactly 18 falls back to Alipay.
                if (module.getData().getTCoinRemainQuantity() > Double.parseDouble(discountCardPayBean.getPayBill()) / 100) {
                    info.setDefaultPayType(PayTypeGroup.PAY_TYPE_TBPAY);
                    payTypeGroup.setPayType(PayTypeGroup.PAY_TYPE_TBPAY);
                } else {
                    info.setDefaultPayType(PayTypeGroup.PAY_TYPE_ALIPAY);
                    payTypeGroup.setPayType(PayTypeGroup.PAY_TYPE_ALIPAY);
                }
                // Both the default in info and the group's current selection are set before the
                // view is redrawn from info.
                payTypeGroup.upDataInfoView(info);

                // isMember 1 selects the renewal title; any other value selects the purchase
                // title.
                yzx_top_card_pay_title.setText(module.getData().getIsMember() == 1 ? "省钱卡续费" : "省钱卡购买");
            }
        } else if (TextUtils.equals(type, "RESULT_PAY_DISCOUNT_CARD")) {
            PayOrderModule module = SDKGsonUtil.GsonToBean(result, PayOrderModule.class);

            // No id goes with a discount-card order, so an empty string is passed to the status
            // check.
            String idString = "";
            String tradeTime = module.getData().getTradeTime();

            // The amount is the integer payBill, e.g. 1800, while the display price and the card
            // name are copied from the views as shown.
            FragmentPayStatus.PayStatusCheckInfo payStatusCheckInfo =
                    new FragmentPayStatus.PayStatusCheckInfo(
                            module.getData().getPaytype(),
                            module.getData().getParams(),
                            module.getData().getOrdernum(),
                            Integer.parseInt(discountCardPayBean.getPayBill()),
                            yzx_top_card_pay_price.getText().toString(),
                            yzx_top_card_pay_name.getText().toString(),
                            idString,
                            module.getData().getPayHost(), tradeTime,
                            module.getData().getIsplatformpay() == 1);
            // Marks the order as a discount-card purchase for the pay-status flow.
            payStatusCheckInfo.setDiscountCardOrder(true);
            // The check info is serialized to JSON and handed to the activity opened for
            // ACTION_TO_PAY_WEB.
            SDKTools.openActivity(_mActivity, "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payStatusCheckInfo));

        }
    }


    /**
     * Data holder parsed from JSON by SDKGsonUtil. payBill is read with both Double.parseDouble
     * and Integer.parseInt, so it must be a whole-number string or those calls throw.
     */
    public static class DiscountCardPayBean {

        private String cardId;
        private String payBill;
        /**
         * Read as 1 for the week card; any other value is treated as the month card.
         */
        private int cardType;
        private String redirectUrl;
        private String source;

        public DiscountCardPayBean(String cardId, String payBill, int cardType, String redirectUrl, String source) {
            this.cardId = cardId;
            this.payBill = payBill;
            this.cardType = cardType;
            this.redirectUrl = redirectUrl;
            this.source = source;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getPayBill() {
            return payBill;
        }

        public void setPayBill(String payBill) {
            this.payBill = payBill;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

}
