/*
 * Fills a discount card layout once, from the constructor: it looks up price views and a button by
 * resource name through SDKRes, then writes fixed prices picked by the premium flag and a label
 * picked by the renew flag.
 */
package com.core.sdk.widget.card;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;

public class MyDiscountCardView {
   private TextView tvNowCouponPrice;
   private TextView tvEveryDayCouponPrice;
   private TextView tvSavePrice;
   private TextView button;
   public Activity mContext;
   public MyDiscountCardView(Activity mContext,View view,boolean isPremium,boolean isRenew) {
       this.mContext = mContext;
       // With a null view the constructor returns early, and every view field stays null.
       if (view == null){
           Log.d("MyDiscountCardView","view is null");
           return;
       }
       setUpView(view,isPremium,isRenew);
   }
    private void setUpView(View view,boolean isPremium,boolean isRenew) {
       tvNowCouponPrice = view.findViewById(SDKRes.getId(mContext,"yzx_top_discount_card_now_coupon_card_price"));
       tvEveryDayCouponPrice = view.findViewById(SDKRes.getId(mContext,"yzx_top_discount_card_everyDay_coupon_card_price"));

       // Premium shows ¥5000 now and ¥600 daily; otherwise ¥50 and ¥6.
       final String price = isPremium ? "5000" : "50";
       final String everyDayPrice = isPremium ? "600" : "6";

       tvNowCouponPrice.setText(String.format("¥%s",price));
       tvEveryDayCouponPrice.setText(String.format("¥%s",everyDayPrice));
       button = view.findViewById(SDKRes.getId(mContext,"yzx_top_discount_card_button"));
       // The label depends only on isRenew, not on the premium tier.
       button.setText(isRenew ? "立即续费" : "立即开通");
   }
}
