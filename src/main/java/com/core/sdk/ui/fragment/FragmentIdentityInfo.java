/*
 * Shows the logged-in user's real name and ID card number by filling them into the format text the
 * layout already holds in two text views. Back returns to the game, and the close view pops the
 * page and finishes the host activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

public class FragmentIdentityInfo extends CommonAllBaseFragment {


    private TextView yzx_top_fragment_identity_id_name;
    private TextView yzx_top_fragment_identity_id_number;
    private View yzx_top_fragment_identity_info_close;

    public static FragmentIdentityInfo newInstance() {

        Bundle args = new Bundle();

        FragmentIdentityInfo fragment = new FragmentIdentityInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUpData() {
        // A name that is null or only one character long is replaced by "未知名" (unknown name). An
        // ID that is not exactly 18 characters, for example a 15-digit number, is replaced by a
        // not-obtained notice.
        String name = TopManager.getInstance().getToken().getRealName();
        if(name==null|| name.length()<=1){
            name = "未知名";
        }

        String cardId = TopManager.getInstance().getToken().getCardId();
        if(cardId==null || cardId.length()!=18){
            cardId = "未获取到身份证信息";
        }

        // The view's current layout text serves as the format string, so it must contain a %s for
        // the value to appear. Running this again would format the already filled text.
        yzx_top_fragment_identity_id_name.setText(String.format(yzx_top_fragment_identity_id_name.getText().toString(),name));
        yzx_top_fragment_identity_id_number.setText(String.format(yzx_top_fragment_identity_id_number.getText().toString(),cardId));
    }

    @Override
    public boolean isShowBottom() {
        return true;
    }

    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void onRequestResult(String key, String data) {

    }

    @Override
    public void showStatus(Object content) {

    }

    @Override
    public void setUpView(View view) {
        yzx_top_fragment_identity_id_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_fragment_identity_id_name"));
        yzx_top_fragment_identity_id_number = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_fragment_identity_id_number"));
        yzx_top_fragment_identity_info_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_fragment_identity_info_close"));
        yzx_top_fragment_identity_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping alone would leave the activity open, so it is also finished.
                pop();
                _mActivity.finish();
            }
        });
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_info", "layout");
    }
}
