/*
 * Shows a static explanation of the discount card with no data of its own. The close view finishes
 * the host activity, and the back key first calls SDKTools.inGame on the activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

public class FragmentDiscountCardExplain extends CommonAllBaseFragment {

    private View yzx_top_discount_card_tip_close;

    public static FragmentDiscountCardExplain newInstance() {
        Bundle args = new Bundle();
        FragmentDiscountCardExplain fragment = new FragmentDiscountCardExplain();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void setUpView(View rootView) {
        yzx_top_discount_card_tip_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_discount_card_tip_close"));
        yzx_top_discount_card_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
    }

    @Override
    public void setUpData() {

    }

    @Override
    public Object setLayout() {
        // Resolved by name with the layout resource type; the name must exist as a layout or the
        // lookup fails.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_discount_card_explain", "layout");
    }

    @Override
    public void showStatus(Object object) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }
}
