/*
 * Keeps one shown/hidden flag per red-dot type and remembers which types have been hidden once
 * (read). From both, it decides whether the floating buoy's dot should show. updateRedDotState is
 * the write path: it stores the flag, informs the all-hide listener, marks the type read when
 * hidden, then posts the flag to that type's listeners on the main thread. getFloatRedPoint
 * derives the buoy status from the same read rules.
 */
package com.core.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.core.sdk.module.settings.SDKSetting;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RedDotManager {
    // 红点状态表
    private final Map<String, Boolean> redDotStates = new ConcurrentHashMap<>();
    // 红点已读状态表
    private final Set<String> redDotReadStates = new HashSet<>();
    // 状态变化监听器
    private final Map<String, Set<RedDotStateListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Single global listener for buoy show/hide; setting a new one replaces the old one.
     */
    private RedDotAllHideListener redDotAllHideListener;
    // 主线程Handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile RedDotManager instance;
    private SDKSetting.RedPointSetting redPointSetting;

    private boolean isFloatRedPointInit = false;

    public void setRedPointSetting(SDKSetting.RedPointSetting redPointSetting) {
        this.redPointSetting = redPointSetting;
    }

    public SDKSetting.RedPointSetting.Buoy getFloatRedPoint(boolean isNeedUpdateStatus) {
        if (redPointSetting == null) return null;
        SDKSetting.RedPointSetting.Buoy buoy = redPointSetting.getBuoy();
        if (buoy != null && buoy.getDisappearOn() != null){
            // A click-dismissed buoy already at status 0 is returned untouched, so it stays hidden
            // even if new dots appear.
            if ("click".equals(buoy.getDisappearOn()) && buoy.getStatus() == 0){
                return buoy;
            }
        }
        if (isNeedUpdateStatus){
            if (buoy != null){
                // Status 0 means every dot is hidden or read, and 1 means at least one is shown
                // and unread. Example: one shown, unread type gives 1.
                buoy.setStatus(checkIsAllRedPointHide() ? 0 : 1);
            }
            return buoy;
        }else {
            return redPointSetting.getBuoy();
        }
    }

    public SDKSetting.RedPointSetting.Buoy getFloatRedPoint() {
        return  getFloatRedPoint(true);
    }
    public void hideFloatRedPoint(){
        // Requires setRedPointSetting to have been given a setting with a buoy; neither is
        // null-checked here.
        SDKSetting.RedPointSetting.Buoy buoy = redPointSetting.getBuoy();
        buoy.setStatus(0);
        redPointSetting.setBuoy(buoy);
    }
    /**
     * True when no type is both shown and unread. Example: states {a:true, b:false} with read {b}
     * gives false. If a is hidden once and later shown again, it is still read, so it counts as
     * hidden. On true this also sets the buoy status to 0, when a setting with a buoy is set.
     */
    private boolean checkIsAllRedPointHide(){
        for (Map.Entry<String, Boolean> entry : redDotStates.entrySet()){
            if (entry.getValue() && !redDotReadStates.contains(entry.getKey())){
                return false;
            }
        }
        if (redPointSetting != null && redPointSetting.getBuoy() != null) {
            redPointSetting.getBuoy().setStatus(0);
        }
        return true;
    }
    // 私有构造函数
    private RedDotManager() {
    }

    // 获取单例实例
    public static RedDotManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册状态变化监听器
     * @param type 红点类型标识
     * @param listener 监听器实例
     */
    public void registerListener(String type, RedDotStateListener listener) {
        if (listener == null || type == null) return;
        // The lock makes get-or-create of the set atomic, so two first registrations for a type
        // cannot each create a set and lose one.
        synchronized (listeners) {
            Set<RedDotStateListener> set = listeners.get(type);
            if (set == null) {
                // A concurrent set lets notification loops iterate while listeners are added or
                // removed.
                set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                listeners.put(type, set);
            }
            set.add(listener);
        }
        // 立即通知当前状态
        Boolean state = redDotStates.get(type);
        if (state != null) {
            // Replays the stored flag to the new listener. A type that was never updated has no
            // flag and gets no replay.
            notifyListener(listener, type, state);
        }
        // 检查是否全部隐藏
        checkAllRedPointHide(true);

    }

    /**
     * 注销状态变化监听器
     * @param type 红点类型标识
     * @param listener 监听器实例
     */
    public void unregisterListener(String type, RedDotStateListener listener) {
        if (type == null || listener == null) return;
        synchronized (listeners) {
            Set<RedDotStateListener> set = listeners.get(type);
            if (set != null) {
                set.remove(listener);
                if (set.isEmpty()) {
                    // Empty sets are dropped, and the next registerListener creates a fresh one.
                    listeners.remove(type);
                }
            }
        }
    }

    /**
     * 更新红点状态
     * @param type 红点类型标识
     * @param isShow 是否显示红点
     */
    public void updateRedDotState(String type, boolean isShow) {
        if (type == null || type.trim().isEmpty()) {
            Log.e("RedDotManager", "Invalid red dot type: " + type);
            return;
        }

        // 更新状态
        redDotStates.put(type, isShow);

        // 校验红点状态（ 如果一项红点被点击过不再显示，那么其他红点点击之后就不显示出来了，即浮标也不显示）
        checkAllRedPointHide(!checkIsRedPointRead(type));
        if (!isShow){
            Log.d("RedDotManager", type + "已读！");
            redDotReadStates.add(type);
        }
        // 通知监听器（主线程执行）
        synchronized (listeners) {
            Set<RedDotStateListener> set = listeners.get(type);
            if (set != null) {
                for (RedDotStateListener listener : set) {
                    notifyListener(listener, type, isShow);
                }
            }
        }
    }

    //是否已读
    private boolean checkIsRedPointRead(String type){
        return redDotReadStates.contains(type);
    }

    // 校验红点是否全部隐藏
    private void checkAllRedPointHide(boolean isShouldShow){
        // 检查是否全部隐藏
        Log.d("RedDotManager", "是否已经点击过了: " + (!isShouldShow));
        if (checkIsAllRedPointHide()){
            if (redDotAllHideListener != null){
                redDotAllHideListener.onRedDotAllHide();
            }
        }else if (isShouldShow){
            if (redDotAllHideListener != null){
                redDotAllHideListener.onRedDotShow();
            }
        }
    }

    /**
     * 获取当前红点状态
     * @param type 红点类型标识
     * @return 是否显示
     */
    public boolean getRedDotState(String type) {
        if (type == null) return false;
        // Unknown types read as false.
        return Boolean.TRUE.equals(redDotStates.get(type));
    }

    // 通知监听器（主线程执行）
    private void notifyListener(RedDotStateListener listener, String type, boolean isShow) {
        // Always posted, even from the main thread, so listeners run after the calling method
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRedDotStateChanged(type, isShow);
            }
        });
    }

    // 状态变化监听接口
    public interface RedDotStateListener {
        void onRedDotStateChanged(String type, boolean isShow);
    }

    public void setRedDotAllHideListener(RedDotAllHideListener redDotAllHideListener) {
        this.redDotAllHideListener = redDotAllHideListener;
    }

    public interface RedDotAllHideListener {
        // 处理全部隐藏的逻辑
        void onRedDotAllHide();
        // 处理部分显示或全部显示的逻辑
        void onRedDotShow();
    }
}
