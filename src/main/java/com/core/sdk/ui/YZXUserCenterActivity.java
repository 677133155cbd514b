/*
 * Hosts the user center as a set of bottom tabs, each backed by a fragment. setUpContentView binds
 * the tab rows, their labels and underline views, and the close button. setUpData builds one
 * fragment per enabled tab in insertion order, registers each tab's label and underline, loads all
 * fragments into the delegate container and selects TAB_USER. switchTab is the single entry point
 * for tab changes, whether from clicks or from fragment callbacks. It shows the fragment,
 * refreshes a web tab on a quick repeat tap, and calls switchTabStated to restyle the tabs and
 * report a track event. Activity and permission results are forwarded to every fragment.
 */
package com.core.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.settings.SDKSetting;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.ui.fragment.FragmentMy;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.ui.fragmentation.ISupportFragment;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YZXUserCenterActivity extends CommonAllBaseActivity {

    private View yzx_top_center_user_bt;
    private View yzx_top_center_welfare_bt;
    private View yzx_top_center_discount_card_bt;
    private View yzx_top_center_open_server_bt;
    private View yzx_top_center_faq_bt;
    private LinearLayout yzx_top_center_user;
    private LinearLayout yzx_top_center_welfare;
    private LinearLayout yzx_top_center_discount_card;
    private LinearLayout yzx_top_center_open_server;
    private LinearLayout yzx_top_center_faq;
    private TextView yzx_top_center_user_tv;
    private TextView yzx_top_center_welfare_tv;
    private TextView yzx_top_center_discount_card_tv;
    private TextView yzx_top_center_faq_tv;
    private TextView yzx_top_center_open_server_tv;
    private ImageView yzx_top_center_close;

    /**
     * These keys are used in iSupportFragments, tabs and tabBottoms, and as cases in
     * switchTabStated, so all of these must use the same constants.
     */
    public static final String TAB_USER = "icon_yzx_top_user";
    public static final String TAB_WELFARE = "icon_yzx_top_welfare";
    public static final String TAB_DISCOUNT_CARD = "icon_yzx_top_discount_card";
    public static final String TAB_OPEN_SERVER = "icon_yzx_top_open_server";
    public static final String TAB_FAQ = "icon_yzx_top_faq";


    /**
     * Built in setUpData as a LinkedHashMap so the fragment array keeps insertion order, with
     * TAB_USER first.
     */
    private Map<String, CommonAllBaseFragment> iSupportFragments;
    /**
     * These hold only the enabled tabs; the discount card key is absent when that tab is hidden.
     */
    private final Map<String, TextView> tabs = new HashMap<>(0);
    private final Map<String, View> tabBottoms = new HashMap<>(0);

    @Override
    protected void setUpContentView() {
        int contentView = SDKRes.getResId(this, "yzx_top_center_base_ui", "layout");
        setContentView(contentView);

        yzx_top_center_user = findViewById(SDKRes.getId(this, "yzx_top_center_user"));
        yzx_top_center_welfare = findViewById(SDKRes.getId(this, "yzx_top_center_welfare"));
        yzx_top_center_discount_card = findViewById(SDKRes.getId(this, "yzx_top_center_discount_card"));
        yzx_top_center_open_server = findViewById(SDKRes.getId(this, "yzx_top_center_open_server"));
        yzx_top_center_faq = findViewById(SDKRes.getId(this, "yzx_top_center_faq"));

        yzx_top_center_user_tv = findViewById(SDKRes.getId(this, "yzx_top_center_user_tv"));
        yzx_top_center_welfare_tv = findViewById(SDKRes.getId(this, "yzx_top_center_welfare_tv"));
        yzx_top_center_open_server_tv = findViewById(SDKRes.getId(this, "yzx_top_center_open_server_tv"));
        yzx_top_center_discount_card_tv = findViewById(SDKRes.getId(this, "yzx_top_center_discount_card_tv"));
        yzx_top_center_faq_tv = findViewById(SDKRes.getId(this, "yzx_top_center_faq_tv"));

        yzx_top_center_user_bt = findViewById(SDKRes.getId(this, "yzx_top_center_user_bt"));
        yzx_top_center_welfare_bt = findViewById(SDKRes.getId(this, "yzx_top_center_welfare_bt"));
        yzx_top_center_discount_card_bt = findViewById(SDKRes.getId(this, "yzx_top_center_discount_card_bt"));
        yzx_top_center_open_server_bt = findViewById(SDKRes.getId(this, "yzx_top_center_open_server_bt"));
        yzx_top_center_faq_bt = findViewById(SDKRes.getId(this, "yzx_top_center_faq_bt"));

        yzx_top_center_close = findViewById(SDKRes.getId(this, "yzx_top_center_close"));

        // Closes the center through the overridden finish, which applies the exit animation.
        yzx_top_center_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yzx_top_center_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_USER);
            }
        });

        yzx_top_center_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_WELFARE);
            }
        });

        yzx_top_center_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_FAQ);
            }
        });

        yzx_top_center_discount_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_DISCOUNT_CARD);
            }
        });

        yzx_top_center_open_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_OPEN_SERVER);
            }
        });

        // Reports one open-center event each time the content view is set up.
        TopTrack.trackOpenCenter(getActivity());

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        iSupportFragments = new LinkedHashMap<>();

        // FragmentMy gets three card callbacks that jump to the welfare, discount card and FAQ
        // tabs. The first also passes its argument as the welfare sub-tab index. A value that
        // cannot be parsed is caught after the tab has already switched, so the welfare tab still
        // shows.
        iSupportFragments.put(TAB_USER, FragmentMy.newInstance(new FragmentMy.OnCardClickCallBack() {
            @Override
            public void onClick(String welfareTab) {
                Log.d("FragmentMy", "优惠券点击事件");
                switchTab(TAB_WELFARE);
                try {
                    ((FragmentWeb) iSupportFragments.get(TAB_WELFARE)).switchWelfareTab(Integer.parseInt(welfareTab));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new FragmentMy.OnCardClickCallBack() {
            @Override
            public void onClick(String id) {
                Log.d("FragmentMy", "省钱卡-点击事件");
                switchTab(TAB_DISCOUNT_CARD);
            }
        }, new FragmentMy.OnCardClickCallBack() {
            @Override
            public void onClick(String id) {
                Log.d("FragmentMy", "去联系客服-点击事件");
                switchTab(TAB_FAQ);
            }
        }));

        // Reads the settings that decide below whether the discount card tab exists.
        SDKSetting.MainSetting mainSetting = TopManager.getInstance().getSDKConfig().getData().getSdkSetting().getMainSetting();

        tabBottoms.put(TAB_USER, yzx_top_center_user_bt);
        tabs.put(TAB_USER, yzx_top_center_user_tv);

        tabBottoms.put(TAB_WELFARE, yzx_top_center_welfare_bt);
        tabs.put(TAB_WELFARE, yzx_top_center_welfare_tv);
        FragmentWeb welfareFragmentWeb = FragmentWeb.newInstance("1");
        // A web tab can ask for any tab by key. When the key is TAB_WELFARE, value must be an
        // integer string, which selects the welfare fragment's sub-tab.
        welfareFragmentWeb.setOnUserCenterSwitchTabListener(new OnTabClickCallBack() {
            @Override
            public void onClick(String key, String value) {
                switchTab(key);
                if (TAB_WELFARE.equals(key)) {
                    welfareFragmentWeb.switchWelfareTab(Integer.parseInt(value));
                }
            }
        });
        iSupportFragments.put(TAB_WELFARE, welfareFragmentWeb);

        // The discount card tab is added only when myZone and discountCard are set and
        // bottomMenuVisible is 1. Otherwise its row is hidden, and no fragment, label or underline
        // is registered for TAB_DISCOUNT_CARD.
        if (mainSetting.getMyZone() != null && mainSetting.getDiscountCard() != null && mainSetting.getDiscountCard().getBottomMenuVisible() == 1) {
            tabBottoms.put(TAB_DISCOUNT_CARD, yzx_top_center_discount_card_bt);
            tabs.put(TAB_DISCOUNT_CARD, yzx_top_center_discount_card_tv);
            FragmentWeb discountCardFragmentWeb = FragmentWeb.newInstance("2");
            // Like the other web tabs, this one forwards welfare requests to welfareFragmentWeb,
            // the instance stored under TAB_WELFARE.
            discountCardFragmentWeb.setOnUserCenterSwitchTabListener(new OnTabClickCallBack() {
                @Override
                public void onClick(String key, String value) {
                    switchTab(key);
                    if (TAB_WELFARE.equals(key)) {
                        welfareFragmentWeb.switchWelfareTab(Integer.parseInt(value));
                    }
                }
            });
            iSupportFragments.put(TAB_DISCOUNT_CARD, discountCardFragmentWeb);
        } else {
            this.yzx_top_center_discount_card.setVisibility(View.GONE);
        }

        tabBottoms.put(TAB_OPEN_SERVER, yzx_top_center_open_server_bt);
        tabs.put(TAB_OPEN_SERVER, yzx_top_center_open_server_tv);
        FragmentWeb openServerFragmentWeb = FragmentWeb.newInstance("3");
        openServerFragmentWeb.setOnUserCenterSwitchTabListener(new OnTabClickCallBack() {
            @Override
            public void onClick(String key, String value) {
                switchTab(key);
                if (TAB_WELFARE.equals(key)) {
                    welfareFragmentWeb.switchWelfareTab(Integer.parseInt(value));
                }
            }
        });
        iSupportFragments.put(TAB_OPEN_SERVER, openServerFragmentWeb);

        tabBottoms.put(TAB_FAQ, yzx_top_center_faq_bt);
        tabs.put(TAB_FAQ, yzx_top_center_faq_tv);
        FragmentWeb faqFragmentWeb = FragmentWeb.newInstance("4");
        faqFragmentWeb.setOnUserCenterSwitchTabListener(new OnTabClickCallBack() {
            @Override
            public void onClick(String key, String value) {
                switchTab(key);
                if (TAB_WELFARE.equals(key)) {
                    welfareFragmentWeb.switchWelfareTab(Integer.parseInt(value));
                }
            }
        });
        iSupportFragments.put(TAB_FAQ, faqFragmentWeb);

        // The array follows the map order, so index 0 in the call below makes FragmentMy the
        // fragment shown first.
        ISupportFragment[] supportFragments = iSupportFragments.values().toArray(new ISupportFragment[iSupportFragments.size()]);
        getSupportDelegate().loadMultipleRootFragment(SDKRes.getResId(this, "delegate_container", "id"), 0,
                supportFragments);
        // currentTabKey is still empty here, so this call applies the selected styling and reports
        // event 1.
        switchTab(TAB_USER);

    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();
            this.finish();
        }
    }

    @Override
    public void finish() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts empty so the first switchTab call always restyles the tabs.
     */
    String currentTabKey = "";

    /**
     * Shows the fragment for key and hides the others. Then handles refreshes, returns early if
     * key is already selected, and otherwise marks key as selected and clears every other
     * registered tab.
     */
    private void switchTab(String key) {
        CommonAllBaseFragment commonBaseSupportFragment = iSupportFragments.get(key);
        getSupportDelegate().showHideFragment(commonBaseSupportFragment);
        // The card info is refreshed only when coming from another tab, not when the user tab is
        // tapped again.
        if (commonBaseSupportFragment instanceof FragmentMy && !currentTabKey.equals(key)) {
            ((FragmentMy) commonBaseSupportFragment).refreshCardPropertyInfo();
        }
        if (commonBaseSupportFragment instanceof FragmentWeb) {
            long curr = System.currentTimeMillis();
            // Example: tapping a web tab at 1000 ms stores its key and time. A second tap at 1300
            // ms is within 500 ms, so the page is refreshed and lastClickTime is reset to 0. A
            // third tap at 1400 ms does not refresh again; it records the time instead.
            if (key.equals(lastTabKey) && (curr - lastClickTime < 500)) {
                ((FragmentWeb) commonBaseSupportFragment).refreshWeb();
                lastClickTime = 0;
            } else {
                lastTabKey = key;
                lastClickTime = curr;
            }
        }

        // Tapping the selected tab again skips restyling and tracking, after any refresh above.
        if (currentTabKey.equals(key)) {
            return;
        }
        if (tabs.get(key) != null) {
            switchTabStated(key, tabs.get(key), tabBottoms.get(key), true);
        }
        // Deselects every registered tab except key; the key array is rebuilt on each pass.
        for (int i = 0; i < tabs.keySet().toArray().length; i++) {
            String tabKey = (String) tabs.keySet().toArray()[i];
            if (!tabKey.equals(key)) {
                switchTabStated(tabKey, tabs.get(tabKey), tabBottoms.get(tabKey), false);
            }
        }
    }

    /**
     * 500ms 内再次点击同一个网页 tab 时刷新该网页
     */
    private long lastClickTime = 0;
    private String lastTabKey = "";

    /**
     * The selected call records currentTabKey and reports the tab's track event; the unselected
     * calls only restyle. View changes are posted through runOnUiThread, which runs them at once
     * when already on the UI thread.
     */
    private void switchTabStated(String key, TextView tabView, View tabBottom, boolean isPressed) {

        if (isPressed) {
            currentTabKey = key;
            // 上报的 tab 点击统计编号，0 表示不上报
            int event;
            switch (key) {
                case TAB_USER:
                    event = 1;
                    break;
                case TAB_WELFARE:
                    event = 2;
                    break;
                case TAB_DISCOUNT_CARD:
                    event = 3;
                    break;
                case TAB_OPEN_SERVER:
                    event = 4;
                    break;
                case TAB_FAQ:
                    event = 5;
                    break;
                default:
                    event = 0;
                    break;
            }
            if (event != 0) {
                TopManager.getInstance().reportStaticTrack(event);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabView.setSelected(isPressed);
                // tabBottom is null when no underline view was found for that id.
                if (tabBottom != null) {
                    tabBottom.setVisibility(isPressed ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    String welfareTabType = "1";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every fragment, hidden ones included, so each fragment must ignore request
        // codes it did not start.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        // 遍历全部Fragment，把结果转发给它们
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way, to every fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Lets web tabs request a tab change: key is one of the TAB_ constants, and value is the
     * welfare sub-tab index as a string when key is TAB_WELFARE.
     */
    public interface OnTabClickCallBack {
        public void onClick(String key, String value);
    }
}
