/*
 * Fills up to three fixed slots of a game zone layout from a GameZoneInfo, giving each slot a
 * title, a click listener and an icon loaded by Picasso. When the view or the data is missing, the
 * constructor hides the view if it exists and binds nothing. Otherwise it looks up the three slots
 * once and binds them through setUpData, which reads the stored root view and slot list. Slots
 * past the number of items are hidden, and so are slots whose icon fails to load. setUpData never
 * sets a slot back to visible, so a slot hidden on one call stays hidden on later calls.
 */
package com.core.sdk.widget.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * description：金刚区
 */
public class MyCardGameZoneView {
    private List<View> itemViews;

    public Context mContext;

    /**
     * Root view, kept so setUpData can find the count badge.
     */
    private View view;

    /**
     * With a null view or null info, view and itemViews stay null, so this instance has no slots
     * for a later setUpData call.
     */
    public MyCardGameZoneView(Context mContext, View view, GameZoneInfo gameZoneInfo) {
        this.mContext = mContext;
        if (view == null || gameZoneInfo == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        this.view = view;
        setUpView(view);
        setUpData(gameZoneInfo);

    }

    /**
     * description：初始化View
     */
    private void setUpView(View view) {
        itemViews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Slot ids are numbered from 1, so i = 0..2 looks up yzx_top_my_card_gz_1 to
            // yzx_top_my_card_gz_3.
            View itemView = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_gz_" + (i + 1)));
            itemViews.add(itemView);
        }
    }


    /**
     * 赋值数据
     */
    public void setUpData(GameZoneInfo gameZoneInfo) {
        TextView gameZoneCount = view.findViewById(SDKRes.getId(mContext, "yzx_top_my_card_game_zone_count"));
        // The count text is set and the badge is then hidden, so this method never leaves the
        // count on screen.
        gameZoneCount.setText(gameZoneInfo.getNewGameCount());
        gameZoneCount.setVisibility(View.GONE);


        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            // With two items the third slot is hidden; with an empty list all three are hidden.
            if (i >= gameZoneInfo.getGameZoneItemList().size()) {
                itemView.setVisibility(View.GONE);
                continue;
            }

            GameZoneItem gameZoneItem = gameZoneInfo.getGameZoneItemList().get(i);
            ImageView gz_icon = itemView.findViewById(SDKRes.getId(mContext, "yzx_top_gz_icon"));
            TextView gz_title = itemView.findViewById(SDKRes.getId(mContext, "yzx_top_gz_title"));

            // A null listener removes any click action from the slot.
            itemView.setOnClickListener(gameZoneItem.getOnClickListener());

            // Only a null title hides the label; an empty string still leaves it visible.
            if (gameZoneItem.getTitle() == null) {
                gz_title.setVisibility(View.GONE);
            } else {
                gz_title.setVisibility(View.VISIBLE);
                gz_title.setText(gameZoneItem.getTitle());
            }

            Picasso.with(mContext)
                    .load(gameZoneItem.iconUrl)
                    .into(gz_icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("YZX_1.2.1", "金刚区图片加载成功");
                        }

                        @Override
                        public void onError() {
                            Log.d("YZX_1.2.1", "金刚区图片加载失败");
                            // A failed icon hides the whole slot, not just the image.
                            itemView.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * description：金刚区实体数据类
     */
    public static class GameZoneItem {
        public String title;
        public String iconUrl;
        public View.OnClickListener onClickListener;

        public GameZoneItem(String title, String iconUrl, View.OnClickListener onClickListener) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.onClickListener = onClickListener;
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
    public static class GameZoneInfo {
        String newGameCount;
        List<GameZoneItem> gameZoneItemList;

        /**
         * A null count falls back to the text 99+.
         */
        public GameZoneInfo(List<GameZoneItem> gameZoneItemList, String newGameCount) {
            this.gameZoneItemList = gameZoneItemList;
            if (newGameCount == null) {
                newGameCount = "99+";
            }
            this.newGameCount = newGameCount;
        }

        public String getNewGameCount() {
            return newGameCount;
        }

        public void setNewGameCount(String newGameCount) {
            this.newGameCount = newGameCount;
        }

        public List<GameZoneItem> getGameZoneItemList() {
            return gameZoneItemList;
        }

        public void setGameZoneItemList(List<GameZoneItem> gameZoneItemList) {
            this.gameZoneItemList = gameZoneItemList;
        }
    }
}
