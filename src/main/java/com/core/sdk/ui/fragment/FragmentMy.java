/*
 * Builds an account page that shows the user's name, id and avatar, plus several card sections:
 * property, quick-entry (king kong), banner, game zone and discount card. Each init method checks
 * the myZone settings in TopManager's SDK config. It hides its section, then either stops there
 * (when the flag is 0) or asks the presenter for data. Replies come back through onRequestResult,
 * keyed by a typeTag string, and are parsed into CardListModule or UserPropertyInfoModule. The
 * matching section is filled and shown only when valid data arrives. Taps from banner, king-kong
 * and game-zone items all go to onCardClick, which dispatches on card type to the host callbacks
 * given to newInstance, to in-SDK web views, or to box pages opened through SDKBoxManager.
 */
package com.core.sdk.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.CardListModule;
import com.core.sdk.module.UserPropertyInfoModule;
import com.core.sdk.module.settings.SDKSetting;
import com.core.sdk.notchfit.utils.SizeUtils;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CircleImageView;
import com.core.sdk.widget.card.MyCardGameZoneView;
import com.core.sdk.widget.card.MyCardKingKongView;
import com.core.sdk.widget.card.MyCardPropertyView;
import com.core.sdk.widget.card.MyDiscountCardView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so initBanner can register this fragment as the
 * banner's page listener.
 */
public class FragmentMy extends CommonAllBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * View fields are bound once in setUpView by resource name. The plain View containers are
     * passed to card widgets, and the typed widget fields are assigned only when response data
     * builds them.
     */
    private CircleImageView yzxTopUserCenterPic;
    private ImageView yzxTopMyCardWxImg;
    private View yzxTopMyCardWxImgShow;
    private TextView yzxTopCenterName, yzxTopCenterId;
    private ImageView yzxTopMyNotice, yzxTopMySwitchUser, yzxTopMySetting;
    /**
     * Container for the property card. setCardPropertyView builds yzxTopMyCardProperty on top of
     * it each time property data arrives.
     */
    private View yzxTopMyCardPropertyView;
    private MyCardPropertyView yzxTopMyCardProperty;
    private View yzxTopMyCardKingKongView, yzxTopMyCardGameZoneView;
    private MyCardKingKongView yzxTopMyCardKingKong;
    private MyCardGameZoneView yzxTopMyCardGameZone;
    private View yzxTopMyCardDiscount;
    private Banner yzxTopMyCardBanner;
    /**
     * Host callbacks. The click handlers call onClick on the getter result directly, so these must
     * be set, normally through newInstance, before any card is tapped.
     */
    private OnCardClickCallBack onCustomerServiceClickListener;
    private OnCardClickCallBack onVoucherClickListener;

    /**
     * Last successful banner response. OnBannerClick indexes its data by page position, which
     * lines up because imageUrls is built from this same list in the same order.
     */
    private CardListModule bannerCardListModule;

    public OnCardClickCallBack getOnDiscountCardClickListener() {
        return onDiscountCardClickListener;
    }

    /**
     * Called for the "discountCard" card type and for taps on the discount card container wired in
     * setDiscountCardInfo.
     */
    private OnCardClickCallBack onDiscountCardClickListener;

    public OnCardClickCallBack getOnCustomerServiceClickListener() {
        return onCustomerServiceClickListener;
    }

    public void setOnCustomerServiceClickListener(OnCardClickCallBack onCustomerServiceClickListener) {
        this.onCustomerServiceClickListener = onCustomerServiceClickListener;
    }

    public OnCardClickCallBack getOnVoucherClickListener() {
        return onVoucherClickListener;
    }

    public void setOnVoucherClickListener(OnCardClickCallBack onVoucherClickListener) {
        this.onVoucherClickListener = onVoucherClickListener;
    }

    /**
     * The arguments bundle stays empty. The three callbacks are stored in fields on this instance
     * rather than in the arguments.
     */
    public static FragmentMy newInstance(OnCardClickCallBack onVoucherClick, OnCardClickCallBack onDiscountCardClick, OnCardClickCallBack onCustomerServiceClick) {

        Bundle args = new Bundle();
        FragmentMy fragment = new FragmentMy();
        fragment.setArguments(args);
        fragment.setOnDiscountCardClickListener(onDiscountCardClick);
        fragment.setOnVoucherClickListener(onVoucherClick);
        fragment.setOnCustomerServiceClickListener(onCustomerServiceClick);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout and every view id are looked up by name through SDKRes at runtime, so
        // renaming a resource means updating these strings.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_my");
    }

    @Override
    public void setUpView(View view) {
        yzxTopUserCenterPic = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_user_ceter_pic"));
        yzxTopMyCardWxImg = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_wx_img"));
        yzxTopMyCardWxImgShow = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_wx_img_show"));
        yzxTopCenterName = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_name"));
        yzxTopCenterId = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_id"));
        yzxTopMyNotice = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_notice"));
        yzxTopMySwitchUser = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_switch_user"));
        yzxTopMySetting = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_setting"));
        yzxTopMyCardDiscount = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_discount"));
        yzxTopMyCardPropertyView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_property"));
        yzxTopMyCardKingKongView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_king_kong"));
        yzxTopMyCardBanner = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_banner"));
        yzxTopMyCardGameZoneView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_my_card_game_zone"));
        // The code-image overlay starts hidden. Only showWxImg makes it visible, after its image
        // has loaded.
        yzxTopMyCardWxImgShow.setVisibility(View.GONE);
        // A setting of 1 shows the discount card and any other value hides it; a null myZone
        // leaves the layout default. initMyCardDiscount later sets GONE in both of its branches,
        // and only updateDiscountCard shows it again.
        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null) {
            boolean showDiscountCard = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowDiscountCardEntry() == 1;
            if (showDiscountCard) {
                yzxTopMyCardDiscount.setVisibility(View.VISIBLE);
            } else {
                yzxTopMyCardDiscount.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public TopSDKPresenter createPresenter() {
        // Uses the base class presenter unchanged. getPresenter() below relies on it for every
        // data request.
        return super.createPresenter();
    }

    @Override
    public void setUpData() {
        // Each init hides its section and, where enabled, sends a request: type 5 discount, 1 king
        // kong, 3 game zone, 2 banner, plus the property request. Replies can arrive in any order,
        // and each one fills only its own section.
        initMyCardDiscount(yzxTopMyCardDiscount);
        initCardPropertyView(yzxTopMyCardPropertyView);
        initCardKingKongView(yzxTopMyCardKingKongView);
        initCardGameZoneView(yzxTopMyCardGameZoneView);
        initBanner();
        initUserIcon();
        initUserInfo();
        initIconClick();
    }


    /**
     * Sets up the WeChat QR overlay. It becomes visible only after the image loads, and tapping it
     * hides it again. This is reached only from onCardClick after the WeChat-installed check.
     */
    private void showWxImg(final String imageUrl) {

        // Reset to hidden on every call, so a new code image is never shown until it has loaded.
        // The listeners set below replace any from an earlier call.
        yzxTopMyCardWxImgShow.setVisibility(View.GONE);
        yzxTopMyCardWxImgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzxTopMyCardWxImgShow.getVisibility() == View.VISIBLE) {
                    yzxTopMyCardWxImgShow.setVisibility(View.GONE);
                }
            }
        });

        yzxTopMyCardWxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package has no launch intent.
                // The installed check in onCardClick is what keeps this from being null.
                Intent launchIntent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // Starts a fresh MAIN/LAUNCHER intent in a new task that copies only the component
                // from the package's launch intent.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = launchIntent.getComponent();
                intent.setComponent(cn);
                startActivity(intent);
            }
        });

        // On success the bitmap goes into the image and the overlay is shown. On failure the
        // overlay stays hidden and a toast is shown.
        Picasso.with(_mActivity)
                .load(imageUrl)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Log.d("YZX_1.2.1", "微信二维码-图片加载成功");
                        yzxTopMyCardWxImg.setImageBitmap(bitmap);
                        yzxTopMyCardWxImgShow.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onBitmapFailed() {
                        Log.d("YZX_1.2.1", "微信二维码-图片加载失败");
                        yzxTopMyCardWxImgShow.setVisibility(View.GONE);
                        InfoAltManager.showToast("图片加载失败，请稍后重试！");
                    }
                });
    }

    /**
     * Switch-user opens a confirmation dialog. The first runnable runs on confirm; the second is
     * empty, so cancelling only closes the dialog.
     */
    private void initIconClick() {
        yzxTopMySwitchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "退出当前账户,您需要重新登录", new Runnable() {
                    @Override
                    public void run() {
                        // The hosting activity is finished first, and then TopManager is told to
                        // log out.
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
        yzxTopMySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen by the action name "ACTION_SETTING" through SDKTools.
                SDKTools.openActivity(_mActivity, "ACTION_SETTING");
            }
        });
    }

    private void initUserInfo() {
        // Name and id come straight from the current TopManager token, with no refresh after login
        // changes.
        yzxTopCenterName.setText(TopManager.getInstance().getToken().getUsername());
        yzxTopCenterId.setText(TopManager.getInstance().getToken().getId());

    }

    private void initUserIcon() {
        // An empty or null avatar URL, or a failed load, falls back to the drawable named
        // "icon_yzx_top_head". Only a successful load sets the view to VISIBLE.
        if (!TextUtils.isEmpty(TopManager.getInstance().getToken().getHeadImgUrl())) {
            Picasso.with(_mActivity)
                    .load(TopManager.getInstance().getToken().getHeadImgUrl())
                    .into(new Target() {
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

    private void initBanner() {

        // A showBanner value of 0 hides the banner and skips the request. A null myZone counts as
        // enabled. Otherwise the banner stays GONE until setBannerCardInfo or initBannerImageView
        // shows it.
        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowBanner() == 0) {
            yzxTopMyCardBanner.setVisibility(View.GONE);
            return;
        }
        yzxTopMyCardBanner.setVisibility(View.GONE);
        yzxTopMyCardBanner.setIndicatorGravity(7);
        yzxTopMyCardBanner.setOnPageChangeListener(this);
        // Request type 2 comes back as "RESULT_CARD_INFO_2" and is handled by setBannerCardInfo.
        getPresenter().topCardInfo(2);
    }

    /**
     * Reached from imageLoader the first time a URL loads. It loads the URL again as a bitmap to
     * size the banner to the image's aspect ratio and round its corners.
     */
    private void initBannerImageView(Context context, String url, ImageView imageView) {
        Picasso.with(context)
                .load(url)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // 计算目标高度
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        // Scales the image height by banner width over image width. Example: a
                        // 1000px-wide banner and a 750x300 image give a ratio of about 1.333 and a
                        // banner height of 400px.
                        float scaleRatio = (float) yzxTopMyCardBanner.getWidth() / imageWidth;
                        int targetHeight = (int) (imageHeight * scaleRatio);
                        // 设置Banner的高度
                        ViewGroup.LayoutParams layoutParams = yzxTopMyCardBanner.getLayoutParams();
                        layoutParams.height = targetHeight;
                        yzxTopMyCardBanner.setLayoutParams(layoutParams);
                        // The outline rounds the banner's own corners to 15dp, and
                        // setClipToOutline makes the children clip to it.
                        yzxTopMyCardBanner.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SizeUtils.dp2px(_mActivity, 15));
                            }
                        });
                        yzxTopMyCardBanner.setClipToOutline(true);
                        // Skips the update when the banner has no image view or the activity is
                        // already destroyed. In that case the banner is hidden.
                        if (imageView != null && !_mActivity.isDestroyed()) {
                            imageView.setImageBitmap(bitmap);
                            try {
                                RoundedBitmapDrawable roundedDrawable =
                                        RoundedBitmapDrawableFactory.create(_mActivity.getResources(), bitmap);
                                roundedDrawable.setCornerRadius(SizeUtils.dp2px(_mActivity, 15));
                                imageView.setImageDrawable(roundedDrawable);
                                Log.d("FragmentMy", "Banner图片加载2-" + url + "成功");
                                // Marks the URL as sized, so when the banner binds this image
                                // again, imageLoader's success path does not load and resize it
                                // again.
                                imageLoadStatus.put(url, true);
                                yzxTopMyCardBanner.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                yzxTopMyCardBanner.setVisibility(View.GONE);
                            }
                        } else {
                            yzxTopMyCardBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onBitmapFailed() {
                        // A failed load only logs. The banner keeps whatever visibility it already
                        // has.
                        Log.d("FragmentMy", "Banner图片加载3-" + url + "失败");
                    }
                });

    }

    /**
     * A showGameRecommendation value of 0 hides the section with no request. Otherwise type 3 is
     * requested and the section appears in setGameZoneCardInfo.
     */
    private void initCardGameZoneView(View view) {
        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowGameRecommendation() == 0) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.GONE);
        getPresenter().topCardInfo(3);
    }

    private void initMyCardDiscount(View discountCardView) {

        // A null container skips the config check and the request entirely.
        if (discountCardView == null) {
            return;
        }

        // Hidden with no request when showDiscountCardEntry is 0. Type 5 only wires the click in
        // setDiscountCardInfo; visibility is decided in updateDiscountCard.
        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowDiscountCardEntry() == 0) {
            discountCardView.setVisibility(View.GONE);
            return;
        }
        discountCardView.setVisibility(View.GONE);
        getPresenter().topCardInfo(5);
    }

    private void initCardKingKongView(View view) {
        if (view == null) {
            return;
        }

        // A showUnchangingArea value of 0 hides the quick-entry section. Otherwise type 1 is
        // requested and setKingKongViewCardInfo shows it.
        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowUnchangingArea() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.GONE);
        getPresenter().topCardInfo(1);
    }

    private void initCardPropertyView(View view) {
        if (view == null) {
            return;
        }
        // The notice icon and property card both wait for the property reply. setCardPropertyView
        // shows them only on a valid response.
        yzxTopMyNotice.setVisibility(View.GONE);
        yzxTopMyCardPropertyView.setVisibility(View.GONE);
        Map<String, Object> objectMap = new HashMap<>();
        // The request carries only the current session token, under the key "token".
        objectMap.put("token", TopManager.getInstance().getToken().getToken());
        getPresenter().getUserPropertyInfo(objectMap);
    }

    /**
     * Public re-request of property info. Unlike initCardPropertyView, it does not hide anything
     * first, so the current values stay on screen until the reply rebuilds the property widget and
     * the discount card.
     */
    public void refreshCardPropertyInfo() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("token", TopManager.getInstance().getToken().getToken());
        getPresenter().getUserPropertyInfo(objectMap);
    }

    @Override
    public void onRequestResult(String typeTag, String response) {
        // Any card tag with the "RESULT_CARD_INFO_" prefix counts unless it holds
        // "RESULT_CARD_INFO_FAL_". Example: "RESULT_CARD_INFO_3" goes to the game zone, and
        // "RESULT_CARD_INFO_FAL_3" is ignored, leaving that section hidden.
        if (typeTag.contains("RESULT_CARD_INFO_") && !typeTag.contains("RESULT_CARD_INFO_FAL_")) {
            //获取到了信息
            Log.d("FragmentMy", "onRequestResult: " + typeTag + ",response:" + response);
            CardListModule cardInfoList = SDKGsonUtil.GsonToBean(response, CardListModule.class);
            // A null parse, a code other than 200, or empty data returns early. The section stays
            // hidden as its init method left it.
            if (cardInfoList == null || cardInfoList.getCode() != 200 || cardInfoList.getData() == null || cardInfoList.getData().isEmpty()) {
                //没有数据
                return;
            }

            // Only types 1, 2, 3 and 5 have handlers. Any other suffix falls through and does
            // nothing.
            switch (typeTag) {
                case "RESULT_CARD_INFO_1":
                    setKingKongViewCardInfo(cardInfoList);
                    break;
                case "RESULT_CARD_INFO_2":
                    setBannerCardInfo(cardInfoList);
                    break;
                case "RESULT_CARD_INFO_3":
                    setGameZoneCardInfo(cardInfoList);
                    break;
                case "RESULT_CARD_INFO_5":
                    setDiscountCardInfo(cardInfoList);
                    break;
            }
        } else if (typeTag.equals("RESULT_USER_PROPERTY_INFO")) {//用户属性

            Log.d("FragmentMy", "onRequestResult: " + typeTag + ",response:" + response);
            setCardPropertyView(response);

        } else if (typeTag.equals("RESULT_USER_PROPERTY_INFO_FAIL")) {
            // A failed property request only hides the property card. The notice icon and discount
            // card keep their earlier state.
            yzxTopMyCardPropertyView.setVisibility(View.GONE);
        }

    }

    private void setCardPropertyView(String response) {
        // 用户属性
        UserPropertyInfoModule userPropertyInfoModule = SDKGsonUtil.GsonToBean(response, UserPropertyInfoModule.class);
        if (userPropertyInfoModule == null || userPropertyInfoModule.getCode() != 200 || userPropertyInfoModule.getData() == null) {
            yzxTopMyCardPropertyView.setVisibility(View.GONE);
            return;
        }
        yzxTopMyCardPropertyView.setVisibility(View.VISIBLE);
        // Unlike the other flags, a null myZone here means hidden: the sign-in entry shows only
        // when myZone exists and its value is 1.
        boolean showSignInEntry = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowSignInEntry() == 1;

        UserPropertyInfoModule.DataBean data = userPropertyInfoModule.getData();
        // Numeric counts are turned into strings by concatenation. The three listeners handle the
        // balance tap, the voucher tap and the sign-in tap, in that order.
        MyCardPropertyView.PropertyInfo propertyInfo = new MyCardPropertyView.PropertyInfo(
                "" + data.getTCoinRemainQuantity(),
                "" + data.getTCoinDonatedQuantity(),
                "" + data.getVoucherRemainingQuantity(),
                showSignInEntry,
                data.getIsSignIn() == 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FragmentMy", "余额点击事件");
                // The balance tap opens the T-coin purchase URL from this same response in the SDK
                // web view.
                SDKTools.openMyWebView(_mActivity, data.getTCoinPurchaseUrl(), "T币充值", false, true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voucher view with code "1", the same code onCardClick uses for
                // gameVouchers.
                getOnVoucherClickListener().onClick("1");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FragmentMy", "盒子签到事件");
                // JSON building and the box call sit in one try. Any exception is printed and the
                // tap has no visible effect.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(_mActivity, "ToSignIn", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //消息中心
        if (data.getMsgEntryUrl() != null) {
            yzxTopMyNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openMyWebView(_mActivity, data.getMsgEntryUrl() + "/" + SDKManager.getPacketid() + "/" + TopManager.getInstance().getToken().getToken() + "/" + SDKManager.getGameId(), "消息中心", true, false);
                }
            });
            yzxTopMyNotice.setVisibility(View.VISIBLE);
        } else {
            yzxTopMyNotice.setVisibility(View.GONE);
        }

        //属性部分- 创建数据

        yzxTopMyCardProperty = new MyCardPropertyView(_mActivity, yzxTopMyCardPropertyView, propertyInfo);

        //优惠券初始化
        updateDiscountCard(data.getIsMember() == 1);
    }

    /**
     * The showDiscountCardEntry flag is checked again, since this runs again on every property
     * refresh.
     */
    private void updateDiscountCard(boolean isMember) {

        if (TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone() != null && TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting().getMyZone().getShowDiscountCardEntry() == 0) {
            yzxTopMyCardDiscount.setVisibility(View.GONE);
            return;
        }
        // The card widget gets two flags: whether the config's voucherBoostedStatus is 1, and
        // whether the user is a member.
        new MyDiscountCardView(_mActivity, yzxTopMyCardDiscount,
                TopManager.getInstance().getSDKConfig().getData().getVoucherBoostedStatus() == 1, isMember);
        yzxTopMyCardDiscount.setVisibility(View.VISIBLE);

    }

    /**
     * The URL list is rebuilt in response order, and each icon is marked unsized. Duplicate icon
     * URLs share one status entry, so sizing the first also marks the rest.
     */
    private void setBannerCardInfo(CardListModule bannerCardInfList) {
        this.bannerCardListModule = bannerCardInfList;
        imageUrls = new ArrayList<>();
        for (int i = 0; i < bannerCardInfList.getData().size(); i++) {

            imageUrls.add(bannerCardInfList.getData().get(i).getIcon());
            imageLoadStatus.put(bannerCardInfList.getData().get(i).getIcon(), false);
        }
        // Banner pages rotate every 3000 ms, with images bound through imageLoader and taps sent
        // to onBannerListener.
        yzxTopMyCardBanner.setImageLoader(imageLoader)
                .setImages(imageUrls)
                .setDelayTime(3000)
                .setOnBannerListener(this.onBannerListener)
                .start()
                .startAutoPlay();

        yzxTopMyCardBanner.toRealPosition(0);
        yzxTopMyCardBanner.setVisibility(View.VISIBLE);


    }


    /**
     * The position indexes the stored banner list. Dispatch happens first, then the tap is
     * reported with "1" and the card's collection key.
     */
    private final OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            Log.d("FragmentMy", "Banner点击事件-" + position);
            CardListModule.CardInfo cardInfo = bannerCardListModule.getData().get(position);
            onCardClick(cardInfo);
            TopManager.getInstance().reportColl("1", cardInfo.getCollKey());
        }
    };

    /**
     * Dispatches on the card's type string, and unknown types are ignored. The voucher callback
     * gets tab "1" for vouchers, "2" for gifts and "3" for rebates, and the service and discount
     * callbacks get null.
     */
    private void onCardClick(CardListModule.CardInfo cardInfo) {
        switch (cardInfo.getCardType()) {
            case "officialWechat": {
                // Every jump type for this card needs the app checked by isWeixinAvilible. Without
                // it, only a toast is shown.
                if (!SDKTools.isWeixinAvilible(_mActivity)) {
                    InfoAltManager.showToast("未安装微信,请先安装微信");
                    break;
                }


                // Jump type 3 opens the data as a URI, 4 shows the data as a code image, and 5
                // copies it to the clipboard and offers to launch the app. Other values do
                // nothing.
                if (cardInfo.getJumpType() == 3) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cardInfo.getData())));

                } else if (cardInfo.getJumpType() == 4) {
                    //二维码
                    showWxImg(cardInfo.getData());
                } else if (cardInfo.getJumpType() == 5) {
                    SDKTools.copyToClipBoard(_mActivity, cardInfo.getData());
                    InfoAltManager.showDialog(_mActivity, "温馨提示", "微信号复制成功,请到微信中添加好友,获取你的专属福利", "前往微信", new Runnable() {
                        @Override
                        public void run() {
                            // Same launch sequence as the code-image tap in showWxImg, run when
                            // the dialog's button is pressed.
                            Intent launchIntent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName cn = launchIntent.getComponent();
                            intent.setComponent(cn);
                            startActivity(intent);
                        }
                    });
                }
                break;
            }
            case "gameGifts": {
                //礼包
                getOnVoucherClickListener().onClick("2");
                break;
            }
            case "gameVouchers": {
                // 代金券部分
                getOnVoucherClickListener().onClick("1");
                break;
            }
            case "rebateActivity": {
                getOnVoucherClickListener().onClick("3");
                break;
            }
            case "customService": {
                //客服
                getOnCustomerServiceClickListener().onClick(null);
                break;
            }
            // These three types share openWebView, which picks the in-SDK web view or a box page
            // from the jump type.
            case "url":
            case "activityDetail":
            case "articleDetail": {
                openWebView(cardInfo);
                break;
            }
            case "gameList":
                // Opens the box game list. The card title and its data as "tagid" are sent along
                // with the SDK token and this package name.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", cardInfo.getTitle());
                    jsonObject.put("tagid", cardInfo.getData());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(_mActivity, "ToGameList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "activityList":
                // A jump type of 1 uses the card's own URL in the SDK web view. Any other value
                // opens the box activity list.
                if (cardInfo.getJumpType() == 1) {
                    openSDKWebView(cardInfo);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                        jsonObject.put("packageName", _mActivity.getPackageName());
                        jsonObject.put("actionPath", "open");
                        SDKBoxManager.openBoxPage(_mActivity, "ToActivityList", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "game":
                // The card data is sent to the box game detail page as "gid".
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gid", cardInfo.getData());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(_mActivity, "ToGameDetail", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "discountCard": {
                //优惠券点击
                getOnDiscountCardClickListener().onClick(null);
                break;
            }
        }
    }

    /**
     * Each item captures its own cardInfo. A tap reports the collection key and then dispatches,
     * the reverse of the banner's order.
     */
    private void setGameZoneCardInfo(CardListModule cardInfoList) {
        List<MyCardGameZoneView.GameZoneItem> gameZoneItemList = new ArrayList<>();
        for (int i = 0; i < cardInfoList.getData().size(); i++) {
            CardListModule.CardInfo cardInfo = cardInfoList.getData().get(i);
            MyCardGameZoneView.GameZoneItem gameZoneItem = new MyCardGameZoneView.GameZoneItem(cardInfo.getTitle(), cardInfo.getIcon(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopManager.getInstance().reportColl("1", cardInfo.getCollKey());
                    onCardClick(cardInfo);
                }
            });
            gameZoneItemList.add(gameZoneItem);
        }
        // The item list is wrapped with the fixed string "99+", and a new widget replaces the old
        // one on each reply.
        MyCardGameZoneView.GameZoneInfo info = new MyCardGameZoneView.GameZoneInfo(gameZoneItemList, "99+");
        yzxTopMyCardGameZone = new MyCardGameZoneView(_mActivity, yzxTopMyCardGameZoneView, info);
        yzxTopMyCardGameZoneView.setVisibility(View.VISIBLE);
    }


    /**
     * The quick-entry widget is rebuilt from the full list with each reply and then shown.
     */
    private void setKingKongViewCardInfo(CardListModule cardInfoList) {
        List<MyCardKingKongView.KingKongItem> kingKongItemList = new ArrayList<>();
        for (int i = 0; i < cardInfoList.getData().size(); i++) {
            MyCardKingKongView.KingKongItem kingKongItem = getKingKongItem(cardInfoList, i);
            kingKongItemList.add(kingKongItem);
        }
        MyCardKingKongView.KingKongInfo info = new MyCardKingKongView.KingKongInfo(kingKongItemList);
        yzxTopMyCardKingKong = new MyCardKingKongView(_mActivity, this.yzxTopMyCardKingKongView, info);
        this.yzxTopMyCardKingKongView.setVisibility(View.VISIBLE);
    }

    /**
     * A redPoint of 0 passes null instead of the badge title. A disappearOnClick value of 1
     * becomes true.
     */
    private MyCardKingKongView.KingKongItem getKingKongItem(CardListModule cardInfoList, int i) {
        CardListModule.CardInfo cardInfo = cardInfoList.getData().get(i);
        return new MyCardKingKongView.KingKongItem(cardInfo.getTitle(), cardInfo.getIcon(),
                cardInfo.getRedPoint() == 0 ? null : cardInfo.getRedPointTitle(),
                cardInfo.getDisappearOnClick() == 1
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopManager.getInstance().reportColl("1", cardInfo.getCollKey());
                onCardClick(cardInfo);
            }
        });
    }

    private void openSDKWebView(CardListModule.CardInfo cardInfo) {
        // The showBar and fullScreen flags are true only when the card's value is exactly 1.
        SDKTools.openMyWebView(_mActivity, cardInfo.getData(), cardInfo.getTitle(), cardInfo.getShowBar() == 1, cardInfo.getFullScreen() == 1);
    }

    private void openWebView(CardListModule.CardInfo cardInfo) {
        // A jump type of 1 stays inside the SDK web view. Otherwise the URL, title and full-screen
        // flag are sent to the box "WebView" page.
        if (cardInfo.getJumpType() == 1) {
            openSDKWebView(cardInfo);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", cardInfo.getTitle());
                jsonObject.put("url", cardInfo.getData());
                jsonObject.put("fullScreen", cardInfo.getFullScreen() == 1);
                jsonObject.put("packageName", _mActivity.getPackageName());
                jsonObject.put("actionPath", "open");
                SDKBoxManager.openBoxPage(_mActivity, "WebView", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only wires the click; visibility comes from updateDiscountCard. get(0) relies on
     * onRequestResult having already rejected empty data.
     */
    private void setDiscountCardInfo(CardListModule cardInfoList) {
        yzxTopMyCardDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardListModule.CardInfo cardInfo = cardInfoList.getData().get(0);
                TopManager.getInstance().reportColl("1", cardInfo.getCollKey());
                getOnDiscountCardClickListener().onClick(null);
            }
        });
    }

    /**
     * Status updates from the presenter are ignored by this page.
     */
    @Override
    public void showStatus(Object status) {

    }

    public void setOnDiscountCardClickListener(OnCardClickCallBack onDiscountCardClickListener) {
        this.onDiscountCardClickListener = onDiscountCardClickListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the current page's URL from imageUrls, which must match the banner's pages.
        String url = imageUrls.get(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay follows the fragment's start and stop, so the banner only rotates while the
        // fragment is started.
        yzxTopMyCardBanner.startAutoPlay();

    }

    @Override
    public void onStop() {
        super.onStop();
        yzxTopMyCardBanner.stopAutoPlay();
    }

    // 接口回调
    public interface OnCardClickCallBack {
        /**
         * The tab is "1", "2" or "3" on the voucher paths, and null for customer service and
         * discount card taps.
         */
        void onClick(String tab);
    }

    /**
     * Banner state shared with imageLoader. The URLs are in page order, the last ImageView is
     * recorded per URL, and each URL's sized flag stays false until initBannerImageView succeeds.
     */
    List<String> imageUrls = new ArrayList<>();
    Map<String, ImageView> imageViews = new HashMap<>();
    Map<String, Boolean> imageLoadStatus = new HashMap<>();

    /**
     * The banner calls displayImage for each page. The first successful load of a URL that is
     * still unsized starts initBannerImageView to resize the banner.
     */
    private final ImageLoader imageLoader = new ImageLoader() {
        private int targetHeight;

        @Override
        public void displayImage(Context context, Object url, ImageView imageView) {
            Picasso.with(context).load((String) url).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("FragmentMy", "Banner图片加载1-" + url + "成功");
                    Boolean hasLoaded = imageLoadStatus.get(url);
                    // A URL missing from imageLoadStatus gives null and is never resized. Only
                    // URLs added by setBannerCardInfo qualify.
                    if (url != null && hasLoaded != null && !hasLoaded) {
                        initBannerImageView(FragmentMy.this.getContext(), (String) url, imageView);
                        Log.d("FragmentMy", "Banner图片加载,调整大小" + url);
                    }

                }

                @Override
                public void onError() {
                    Log.d("FragmentMy", "Banner图片加载1-" + url + "失败");
                }
            });
            imageViews.put((String) url, imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each page image fills the banner's width, with its height wrapping the content and
            // its aspect kept by adjustViewBounds.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 允许调整视图边界
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            return imageView;
        }
    };
}
