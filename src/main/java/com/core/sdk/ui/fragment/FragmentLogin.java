/*
 * Hosts the login screen's three tab pages (phone login, account login, register) in a ViewPager
 * and keeps the tab labels, their indicators and the pager height in step with the page shown. Tab
 * clicks, swipes, the "index" argument and later bundles all end in updateTabSelection. That
 * method bolds the chosen label, shows its indicator and resizes the pager and its container to
 * the page's measured height, animating when a height is already known. A status value from
 * SDKStatusManager decides whether the guest and register entries appear.
 */
package com.core.sdk.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.manager.TFunBoxManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.viewpager.AutoHeightViewPager;
import com.core.sdk.widget.viewpager.adapter.PagerAdapter;

public class FragmentLogin extends CommonAllBaseFragment {

    private TextView tvPhone, tvAccount, tvRegister;//手机号 账号 快速注册
    private View login_base_content;//登录容器 切换时motify height
    private View vPhoneSelect, vAccountSelect, vRegisterSelect;//手机号 账号 快速注册下面的指示器
    private View yzx_top_account_register, yzx_top_account_to_guest;//注册,游客登录
    /**
     * getCurrentView on this pager supplies the page that updateTabSelection measures.
     */
    private AutoHeightViewPager viewPager;

    /**
     * The array order fixes the tab indices (0 phone, 1 account, 2 register) that the click
     * handlers, the switch in updateTabSelection and the "index" argument all rely on; each
     * FragmentLogin builds its own three pages when it is constructed.
     */
    private final Fragment[] mFragments = new Fragment[]{
            FragmentLoginPhone.newInstance(), FragmentLoginAccount.newInstance(), FragmentRegisterTop.newInstance()
    };

    /**
     * Stops a repeated setUpData from forcing the pager back to the argument's index after the
     * user has moved on.
     */
    private boolean isInited = false; //是否初始化完成

    /**
     * @Description 创建这个fragment 默认根据index显示tabl标签页面
     */
    public static FragmentLogin newInstance(int index) {
        // The index is read back in setUpData under the same "index" key; a value outside 0 to 2
        // matches no case in updateTabSelection, so all labels stay normal and all indicators stay
        // hidden.
        Bundle args = new Bundle();
        FragmentLogin fragment = new FragmentLogin();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_login", "layout");
    }

    @Override
    public void setUpView(View view) {
        tvPhone = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_phone", "id"));
        tvAccount = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_account", "id"));
        tvRegister = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_quick_register", "id"));
        login_base_content = view.findViewById(SDKRes.getResId(_mActivity, "login_base_content", "id"));
        vPhoneSelect = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_phone_select", "id"));
        vAccountSelect = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_account_select", "id"));
        vRegisterSelect = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_quick_register_select", "id"));
        yzx_top_account_register = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_account_register", "id"));
        yzx_top_account_to_guest = view.findViewById(SDKRes.getResId(_mActivity, "yzx_top_account_to_guest", "id"));

        viewPager = view.findViewById(SDKRes.getResId(_mActivity, "view_pager", "id"));
        // The child fragment manager nests the three pages inside this fragment rather than in the
        // activity.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), mFragments));

        //按授权显示状态决定游客登录与注册入口是否显示
        if (SDKStatusManager.get().authorizeShowStatus() == 2 || SDKStatusManager.get().authorizeShowStatus() == 3) {//显示
            yzx_top_account_to_guest.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_to_guest.setVisibility(View.GONE);
        }

        if (SDKStatusManager.get().authorizeShowStatus() == 4  || SDKStatusManager.get().authorizeShowStatus() == 2) {//显示
            yzx_top_account_register.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_register.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUpData() {
        // Keeps the tabs in step with swipes; a tab click also fires this listener when the page
        // really changes, so updateTabSelection may run twice for one click.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position, false);
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                updateTabSelection(0, false);

            }
        });
        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                updateTabSelection(1, false);
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                updateTabSelection(2, false);
            }
        });
        //注册
        yzx_top_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account register page with all three arguments null.
                start(FragmentAccountRegister.newInstance(null, null, null));
            }
        });
        //快捷登录
        yzx_top_account_to_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String iconUrl = TFunBoxManager.getInstance().getIconUrl();
                String downloadUrl = TFunBoxManager.getInstance().getDownloadUrl();
                String appName = TFunBoxManager.getInstance().getAppName();

                //如果不存在直接提示Toast没有标题，没有icon 没有downlad_url
                if((appName != null && !appName.isEmpty() && iconUrl != null && iconUrl.startsWith("http")) || (downloadUrl != null && downloadUrl.startsWith("http"))){

                    start(FragmentBoxLogin.newInstance(null));
                }else {
                    InfoAltManager.showToast("快捷登录功能暂不可用！");
                }
            }
        });

        if (!isInited) {
            if (getArguments() != null) {
                // A missing "index" key falls back to tab 0.
                int index = getArguments().getInt("index", 0);
                viewPager.setCurrentItem(index);
                updateTabSelection(index, false);
            } else {
                viewPager.setCurrentItem(0);
                updateTabSelection(0, false);
            }
            isInited = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public void onNewBundle(Bundle args) {
        // KEY_DATA carries the tab index as a string. The same index as the current one, or a
        // non-numeric string that throws from parseInt, returns early without calling super; super
        // runs only after a real switch, or when there is no such string.
        if (args != null && null != args.getString(SDKEntity.KEY_DATA)) {
            int current = viewPager.getCurrentItem();//获取当前索引
            try {
                int index = Integer.parseInt(args.getString(SDKEntity.KEY_DATA));
                if (current == index) {
                    return;
                }
                viewPager.setCurrentItem(index);
                updateTabSelection(index, false);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        super.onNewBundle(args);
    }


    /**
     * @param index
     * @Description 更改tabl样式
     */
    private void updateTabSelection(final int index, boolean isPost) {
        // A limit of length - 1 (2 here) keeps all three pages alive, so whichever page is current
        // can be measured and keeps its state.
        viewPager.setOffscreenPageLimit(mFragments.length - 1);
        View current = viewPager.getCurrentView();
        if (null != current) {
            final int currentHeight = login_base_content.getHeight();
            // Width is capped at the pager's width and height is left unspecified, so the page
            // reports its natural height.
            current.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));//宽
            final int newChildHeight = current.getMeasuredHeight();
            // Shifts the container height by the change in pager height; for example a container
            // of 800, a pager of 500 and a page needing 600 give 900.
            final int newMeasureHeight = newChildHeight - viewPager.getHeight() + currentHeight;
            final ViewGroup parent = (ViewGroup) login_base_content.getParent();
            // A container height of 0 means no layout has happened yet, so there is nothing to
            // animate from.
            if (currentHeight == 0 || isPost) {
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = newChildHeight;
                viewPager.setLayoutParams(params);
            } else {
                // Over 200 ms the pager is set straight to the page height on each frame, while
                // the height of login_base_content's parent runs from the old container height to
                // the new one.
                ValueAnimator animator = ValueAnimator.ofInt(currentHeight, newMeasureHeight);
                animator.setDuration(200);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());//加速减速插值器
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = newChildHeight;
                        viewPager.setLayoutParams(params);
                        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
                        parentParams.height = (int) animation.getAnimatedValue();
                        parent.setLayoutParams(parentParams);
                    }
                });
                animator.start();
            }
        } else {
            // With no current page yet, the work is retried once after layout; if the page still
            // has no height then, nothing is done and there is no further retry.
            post(new Runnable() {
                @Override
                public void run() {
                    View current = viewPager.getCurrentView();
                    if (null != current && current.getHeight() > 0) {
                        updateTabSelection(index, true);
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
        // Clears every tab before the switch marks one, so an index not matched by any case leaves
        // no tab selected.
        resetTabs();
        switch (index) {
            case 2:
                tvRegister.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tvPhone.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tvAccount.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                vRegisterSelect.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvAccount.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tvPhone.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tvRegister.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                vAccountSelect.setVisibility(View.VISIBLE);
                break;
            case 0:
                tvPhone.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tvAccount.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tvRegister.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                vPhoneSelect.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetTabs() {
        tvPhone.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tvAccount.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tvRegister.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        vPhoneSelect.setVisibility(View.GONE);
        vAccountSelect.setVisibility(View.GONE);
        vRegisterSelect.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(Object obj) {

    }

    /**
     * Always returns true for every back press; under the support-fragment contract that marks the
     * press as handled here.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }
}
