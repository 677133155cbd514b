/*
 * Binds up to five shortcut slots from a KingKongInfo, each with a title, a Picasso-loaded icon,
 * an optional red-dot tip and a click action. For each item with a tip, it registers a listener
 * with the shared RedDotManager under a key built from the item's icon URL and title. It then sets
 * that key's state to true and records the listener in a map. Clicking an item sets the key's
 * state to false before running the item's action. release() unregisters every recorded listener
 * and empties the map.
 */
package com.core.sdk.widget.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.manager.RedDotManager;
import com.core.sdk.utils.SDKRes;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description：金刚区
 */
public class MyCardKingKongView {
    private List<View> itemViews;
    // 用于保存已注册的监听器
    Map<String, RedDotManager.RedDotStateListener> redDotStateListenerMap = new ConcurrentHashMap<>();

    public Context mContext;

    /**
     * With a null view or null info, nothing is bound and itemViews stays null, so setUpData has
     * no slots on this instance.
     */
    public MyCardKingKongView(Context mContext, View view, KingKongInfo kingKongInfo) {
        this.mContext = mContext;
        if (view == null || kingKongInfo == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        setUpView(view);
        setUpData(kingKongInfo);
    }

    /**
     * description：初始化View
     */
    private void setUpView(View view) {
        itemViews = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Slot ids are numbered from 1, so the five lookups are yzx_top_my_kg_1 to
            // yzx_top_my_kg_5.
            View itemView = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_kg_" + (i + 1)));
            itemViews.add(itemView);
        }
    }


    /**
     * 赋值数据
     */
    public void setUpData(KingKongInfo kingKongInfo) {
        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            // Items past the fifth are ignored; slots past the item count are hidden.
            if (i >= kingKongInfo.getKingKongItemList().size()) {
                itemView.setVisibility(View.GONE);
                continue;
            }

            KingKongItem kingKongItem = kingKongInfo.getKingKongItemList().get(i);
            // The key is the icon URL, an underscore, then the title; for example, a.png and Shop
            // give a.png_Shop. String concatenation turns a null part into the text null. Two
            // items with the same URL and title share one key, and the map below keeps only the
            // later listener for it.
            String redDotKey = kingKongItem.getIconUrl() + "_" + kingKongItem.getTitle();
            //icon
            ImageView img_icon = itemView.findViewById(SDKRes.getId(mContext, "yzx_top_kg_icon"));
            //文字
            TextView tv_title = itemView.findViewById(SDKRes.getId(mContext, "yzx_top_kg_title"));
            //红点
            TextView tv_tip = itemView.findViewById(SDKRes.getId(mContext, "yzx_top_kg_tip"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isDisappearOnClick is true, the tip is hidden here right away, before
                    // the manager is touched.
                    if (kingKongItem.isDisappearOnClick()) {
                        tv_tip.setVisibility(View.GONE);
                    }
                    // The state is written only when the manager reports it as shown, so repeated
                    // clicks do not write false again.
                    if (RedDotManager.getInstance().getRedDotState(redDotKey)) {
                        RedDotManager.getInstance().updateRedDotState(redDotKey, false);
                    }
                    // The item's own action runs last, after the red dot is cleared.
                    kingKongItem.getOnClickListener().onClick(v);
                }
            });

            tv_title.setText(kingKongItem.getTitle());
            // A null tip hides the badge and registers nothing, so release() has nothing to undo
            // for this item.
            if (kingKongItem.getRedTip() == null) {
                tv_tip.setVisibility(View.GONE);
            } else {
                tv_tip.setVisibility(View.VISIBLE);


                tv_tip.setText(kingKongItem.getRedTip());

                RedDotManager.RedDotStateListener redDotStateListener = new RedDotManager.RedDotStateListener() {
                    @Override
                    public void onRedDotStateChanged(String key, boolean isShow) {
                        if (isShow) {
                            tv_tip.setVisibility(View.VISIBLE);
                        } else {
                            tv_tip.setVisibility(View.GONE);
                        }
                    }
                };
                // The listener is registered and recorded in the map before the state is set to
                // true below; the map entry is what lets release() unregister it.
                RedDotManager.getInstance().registerListener(redDotKey, redDotStateListener);
                redDotStateListenerMap.put(redDotKey, redDotStateListener);

                //给红点管理器添加红点状态数据
                RedDotManager.getInstance().updateRedDotState(redDotKey, true);
            }

            Picasso.with(mContext)
                    .load(kingKongItem.iconUrl)
                    .into(img_icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("YZX_1.2.1", "金刚区图片加载成功");
                        }

                        @Override
                        public void onError() {
                            Log.d("YZX_1.2.1", "金刚区图片加载失败");
                            // On failure, the icon falls back to a bundled drawable and the slot
                            // stays visible.
                            img_icon.setImageResource(SDKRes.getResId(mContext, "yzx_top_identity_tip_logo", "drawable"));
                        }
                    });

        }

    }

    /**
     * description：释放控件
     */
    public void release() {
        // Each listener is unregistered under the key it was registered with, then the map is
        // emptied, so a second call does nothing.
        for (Map.Entry<String, RedDotManager.RedDotStateListener> entry : redDotStateListenerMap.entrySet()) {
            RedDotManager.getInstance().unregisterListener(entry.getKey(), entry.getValue());
        }
        redDotStateListenerMap.clear(); // 清空缓存
    }

    /**
     * description：金刚区实体数据类
     */
    public static class KingKongItem {
        public String title;
        public String iconUrl;
        public String redTip;
        public View.OnClickListener onClickListener;
        /**
         * When true, a click also hides the tip in this view, on top of clearing the manager
         * state.
         */
        public boolean isDisappearOnClick;

        public KingKongItem(String title, String iconUrl, String redTip, boolean isDisappearOnClick, View.OnClickListener onClickListener) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.redTip = redTip;
            this.isDisappearOnClick = isDisappearOnClick;
            this.onClickListener = onClickListener;
        }

        public boolean isDisappearOnClick() {
            return isDisappearOnClick;
        }

        public void setDisappearOnClick(boolean disappearOnClick) {
            isDisappearOnClick = disappearOnClick;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getRedTip() {
            return redTip;
        }

        public void setRedTip(String redTip) {
            this.redTip = redTip;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

    /**
     * description：金刚区数据集合
     */
    public static class KingKongInfo {
        List<KingKongItem> kingKongItemList;

        public KingKongInfo(List<KingKongItem> kingKongItemList) {
            this.kingKongItemList = kingKongItemList;
        }

        public List<KingKongItem> getKingKongItemList() {
            return kingKongItemList;
        }

        public void setKingKongItemList(List<KingKongItem> kingKongItemList) {
            this.kingKongItemList = kingKongItemList;
        }
    }
}
