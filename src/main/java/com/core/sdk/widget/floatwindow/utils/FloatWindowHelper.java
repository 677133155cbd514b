/*
 * Runs an in-app floating button with a red badge, built through FloatWindow. initFloatWindow must
 * run first: it picks a start position (loadAlignment, then TopLocation), inflates the views and
 * wires the click, red-dot and window listeners. showFloatWindow shows the button only while
 * TopManager holds a token, then starts a 3-second Timer whose task messages handler, and
 * updateFloatWindow then switches the button to an inactive look and tucks it toward its nearer
 * side. mViewStateListener tracks drags in mx/my, cancels that timer, restores the active look
 * when a move animation starts and restarts the timer when it ends. hideFloatWindow and
 * destoryFloatWindow save mx/my under FloatX/FloatY, and loadAlignment reads them on the next
 * init.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.manager.RedDotManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.settings.SDKSetting.RedPointSetting.Buoy;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.core.sdk.widget.floatwindow.PermissionListener;
import com.core.sdk.widget.floatwindow.ViewStateListener;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowHelper {
  
  private static final String TAG = "TAG";
  
  
  public static FloatWindowHelper getInstance() {
    return instance;
  }
  
  /**
   * Created eagerly at class load, so getInstance always returns this one object and all state
   * below is shared by every caller.
   */
  private static FloatWindowHelper instance = new FloatWindowHelper();
  private ImageView imageView;
  private Alignment mAlignment;


  /**
   * Undoes updateFloatWindow's inactive styling: full alpha, the dot or pill background chosen by
   * the buoy style, white text and resized text. updateRedTip(true) then re-applies the badge
   * margins for the side the button is on.
   */
  private void restoreActiveLook(ImageView imageView, Buoy buoyInfo) {
    mRedTip.setAlpha(1.0f);
    mRedTip.setBackgroundResource(SDKRes.getResId(mContext, isShowRedTipPoint(buoyInfo) ? "yzx_round_red_dot_point" : "yzx_round_red_tip_float_bg", "drawable"));
    mRedTip.setTextColor(ContextCompat.getColor(mContext,SDKRes.getResId(mContext, "yzx_top_white", "color")));
    updateRedTipTextSize(mRedTip.getText().toString());
    updateRedTip(true);
    if (TopManager.getInstance().isNoSpecial()) {
      imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_win", "drawable"));
    } else {
      imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_win2", "drawable"));
    }
  }

  /**
   * Sets mAlignment by priority: a saved user position, then a configured coordinate (custom),
   * then a named location, otherwise centerLeft. An unrecognised location string leaves mAlignment
   * at its previous value, which is null on the first call.
   */
  public void loadAlignment() {
    int x = (int) SDKSharedPreferenceUtils.getParam("FloatX", 0);
    int y = (int) SDKSharedPreferenceUtils.getParam("FloatY", 0);
    // A saved position counts when either value is non-zero, so (0, 250) still selects user; only
    // (0, 0) is treated as nothing saved.
    if (x != 0 || y != 0) {
      mAlignment = Alignment.user;
    } else {
      if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate() != null) {
        mAlignment = Alignment.custom;
      } else if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation() != null) {
        // Maps in two steps, string to index 0–5 and then index to Alignment; for example
        // "leftMid" gives 4 and then centerLeft.
        int locationIndex = -1;
        switch (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation()) {
          case "rightTop":
            locationIndex = 0;
            break;
          case "rightMid":
            locationIndex = 1;
            break;
          case "rightBottom":
            locationIndex = 2;
            break;
          case "leftTop":
            locationIndex = 3;
            break;
          case "leftMid":
            locationIndex = 4;
            break;
          case "leftBottom":
            locationIndex = 5;
            break;
          default:
            break;
        }
        switch (locationIndex) {
          case 0:
            mAlignment = Alignment.topRight;
            break;
          case 1:
            mAlignment = Alignment.centerRight;
            break;
          case 2:
            mAlignment = Alignment.bottomRight;
            break;
          case 3:
            mAlignment = Alignment.topLeft;
            break;
          case 4:
            mAlignment = Alignment.centerLeft;
            break;
          case 5:
            mAlignment = Alignment.bottomLeft;
            break;
          default:
            break;
        }
      } else {
        mAlignment = Alignment.centerLeft;
      }
    }
  }

  
  /**
   * True only when a buoy exists and its status is 1; a null buoy hides the badge.
   */
  private boolean isShowRedTip() {
    Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint(false);
    if (buoyInfo == null) {
      return false;
    }
    return buoyInfo.getStatus() == 1;
  }
  
  /**
   * The "point" style shows a bare dot with no text; a null buoy counts as not a point.
   */
  private boolean isShowRedTipPoint(Buoy redPointInfo) {
    if (redPointInfo == null) {
      return false;
    }
    return "point".equals(redPointInfo.getStyle());
  }
  
  /**
   * Button position in pixels. TopLocation replaces these defaults in initFloatWindow, and
   * onPositionUpdate replaces them during drags; comparing mx with width / 2 decides which side
   * the button is on.
   */
  private int mx = 10;
  private int my = 30;
  /**
   * Set by updateFloatWindow once the button has gone inactive; while true, a tap only restores
   * the active look instead of opening the center activity.
   */
  private boolean isHide = false;
  private Activity mContext;
  /**
   * Screen size read from the default display in initFloatWindow; both stay 0 until then.
   */
  private int width = 0;
  private int height = 0;
  /**
   * Holds at most one pending collapse task; handlerSendMsg replaces it and a drag cancels it.
   */
  private Timer mTimer = null;
  private View mView = null;
  private View mFloatWin = null;
  private TextView mRedTip = null;
  
  /**
   * 初始化浮点窗口
   *
   * @param context 上下文
   */
  public void initFloatWindow(Activity context) {
    // Alignment and context are refreshed even when the window already exists; views and listeners
    // from the first build are kept as they are.
    loadAlignment();
    mContext = context;
    if (FloatWindow.get() != null) {
      return;
    }
    mFloatWin = View.inflate(mContext, SDKRes.getLayoutId(mContext, "yzx_top_float_win"), null);
    imageView = mFloatWin.findViewById(SDKRes.getId(mContext, "yzx_top_float_win_image"));
    mRedTip = mFloatWin.findViewById(SDKRes.getId(mContext, "yzx_top_float_win_red_tip"));
    WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    width = manager.getDefaultDisplay().getWidth();
    height = manager.getDefaultDisplay().getHeight();
    Log.d("TopLocation", "getX: " + new TopLocation(context, mAlignment).getX());
    Log.d("TopLocation", "getX: " + new TopLocation(context, mAlignment).getY());
    // The start position comes from the alignment chosen above, for example centerLeft when
    // nothing is saved or configured.
    mx = new TopLocation(context, mAlignment).getX();
    my = new TopLocation(context, mAlignment).getY();
    Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint(false);
    // Applied before the window is built so the first show already uses the active look.
    restoreActiveLook(imageView,buoyInfo);
    FloatWindow.with(context)
               .setView(mFloatWin)
               .setWidth(SDKDensityUtil.dp2px(context, 80.0F))

               .setHeight(SDKDensityUtil.dp2px(context, 45.0F))
               .setX(mx)
               .setY(my)
               .setMoveType(3, 0, 0)
               .setMoveStyle(500L, new BounceInterpolator())
               .setFilter(false)
               .setViewStateListener(mViewStateListener)
               .setPermissionListener(mPermissionListener)
               .setDesktopShow(false)
               .build();
    // A badge whose disappearOn is "click" is hidden and reported to RedDotManager on any tap. A
    // tap on an inactive button only wakes it; otherwise the tap time is stored under
    // KEY_FLOAT_WIN_RED_TIP and the center activity opens.
    mFloatWin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint();
        if (buoyInfo != null && !(buoyInfo.getDisappearOn() == null)) {
          if ("click".equals(buoyInfo.getDisappearOn())) {
            mRedTip.setVisibility(View.GONE);
            RedDotManager.getInstance().hideFloatRedPoint();
          }
        }
        if (isHide) {
          isHide = false;
          restoreActiveLook(imageView,buoyInfo);
        } else {
          SDKSharedPreferenceUtils
            .setParam(context, SDKEntity.KEY_FLOAT_WIN_RED_TIP, System.currentTimeMillis() + "");
          SDKTools.openCenterActivity(context, "ACTION");
          mRedTip.setVisibility(View.GONE);
        }
      }
    });
    // Keeps the badge in sync when RedDotManager hides all dots or shows a new one.
    RedDotManager.getInstance().setRedDotAllHideListener(new RedDotManager.RedDotAllHideListener() {
      @Override
      public void onRedDotAllHide() {
        
        if (mRedTip != null) {
          mRedTip.setVisibility(View.GONE);
        }
      }
      
      @Override
      public void onRedDotShow() {
        Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint();
        if (buoyInfo != null && !(buoyInfo.getDisappearOn() == null)) {
          if ("click".equals(buoyInfo.getDisappearOn())) {
            
            // A badge that disappears on click is not shown again by this callback.
            return;
          }
        }
        if (mRedTip != null && buoyInfo != null) {
          mRedTip.setText(buoyInfo.getTitle());
          updateRedTipTextSize(buoyInfo.getTitle());
          mRedTip.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * Does nothing until showFloatWindow has stored mView.
   */
  private void setAlphaView(int alpha) {
    if (mView != null) {
      mView.setAlpha(alpha);
      imageView.setImageAlpha(alpha);
    }
  }
  
  /**
   * 显示浮点窗口
   */
  public void showFloatWindow() {
    // Returns silently when initFloatWindow has not run or the window does not exist.
    if (mContext == null) {
      return;
    }
    if (FloatWindow.get() == null) {
      return;
    }
    
    if (TopManager.getInstance().getToken() != null) {
      // The show call is posted through handler, so it runs on that handler's looper thread rather
      // than the caller's.
      handler.post(new Runnable() {
        
        @Override
        public void run() {
          if (!FloatWindow.get().isShowing()) {
            FloatWindow.get().show();
          }
        }
      });
      
      mView = FloatWindow.get().getView();
      Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint(false);
      if (buoyInfo != null) {
        // Point style clears the text, so updateRedTipTextSize sets size 0 and only the dot shows.
        // A titled buoy gets its text, background and a forced badge layout.
        if (isShowRedTipPoint(buoyInfo)) {
          mRedTip.setText("");
          updateRedTipTextSize("");
        } else if (buoyInfo.getTitle() != null) {
          mRedTip.setText(buoyInfo.getTitle());
          mRedTip.setBackgroundResource(SDKRes.getResId(mContext, isShowRedTipPoint(buoyInfo) ? "yzx_round_red_dot_point" : "yzx_round_red_tip_float_bg", "drawable"));
          updateRedTipTextSize(buoyInfo.getTitle());
          updateRedTip(true);
        }

        // Visibility depends on status == 1, separately from the styling above.
        boolean isShowFloatRedTip = isShowRedTip();
        mRedTip.setVisibility(isShowFloatRedTip ? View.VISIBLE : View.GONE);
      }
      // Each show restarts the 3-second countdown to the inactive look.
      handlerSendMsg();
    }
    // Without a token the window is hidden, which also saves its position.
    if (TopManager.getInstance().getToken() == null) {
      hideFloatWindow();
    }
    
  }
  
  /**
   * Every message, which here comes only from MyTimerTask, triggers the collapse to the inactive
   * look.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      updateFloatWindow();
    }
  };
  
  /**
   * Runs on the Timer's own thread, so it only messages handler and never touches views directly.
   */
  private class MyTimerTask extends TimerTask {
    
    @Override
    public void run() {
      handler.sendEmptyMessage(0);
    }
    
  }
  
  /**
   * A cancelled java.util.Timer cannot schedule again, so each call cancels the old timer and
   * creates a new one; only the latest 3-second schedule can fire.
   */
  private void handlerSendMsg() {
    if (mTimer != null) {
      mTimer.cancel();
    }
    mTimer = new Timer();
    TimerTask timerTask = new MyTimerTask();
    mTimer.schedule(timerTask, 3000);
  }
  
  /**
   * 隐藏上下文屏幕窗口内容。
   */
  private void updateFloatWindow() {
    if (FloatWindow.get() == null || FloatWindow.get().getView() == null) {
      return;
    }
    
    if (!FloatWindow.get().isShowing()) return;
    // Set first so that the next tap restores the look instead of opening the center activity.
    isHide = true;
    Buoy buoy = RedDotManager.getInstance().getFloatRedPoint();
    updateRedTipTextSize(mRedTip.getText().toString());
    mRedTip.setBackgroundResource(SDKRes.getResId(mContext, isShowRedTipPoint(buoy) ? "yzx_round_red_dot_point_inactive" : "yzx_round_red_tip_float_inactive_bg", "drawable"));
    mRedTip.setTextColor(ContextCompat.getColor(mContext,SDKRes.getResId(mContext, "yzx_top_white2", "color")));
    mRedTip.setAlpha(0.5f);

    // Example: width 1080 and mx 200 takes this left-half branch. An mx of exactly 540 matches
    // neither branch, leaving the icon and badge as they were.
    if (mx < width / 2 && FloatWindow.get() != null) {
      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      if (layoutParams instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.START;
          imageView.setLayoutParams(layoutParams);
      }
      
      imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_float_right", "drawable"));
      setRedTipMargin(10, 0);
    }
    if (mx > width / 2 && FloatWindow.get() != null) {
      ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
      if (layoutParams instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.END;
        imageView.setLayoutParams(layoutParams);
      }

      imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_float_left", "drawable"));
      setRedTipMargin(0, 10);
    }
  }
  
  /**
   * 隐藏浮点窗口
   */
  public void hideFloatWindow() {
    Log.d(TAG, "hideFloatWindow: ");
    if (FloatWindow.get() != null) {
      // Saves mx/my only when the window's current X and Y are both non-zero; loadAlignment then
      // picks Alignment.user next time.
      if (FloatWindow.get().getX() != 0 && FloatWindow.get().getY() != 0) {
        SDKSharedPreferenceUtils.setParam("FloatX", mx);
        SDKSharedPreferenceUtils.setParam("FloatY", my);
      }
      FloatWindow.get().hide();
    }
  }
  
  /**
   * 销毁浮点窗口
   */
  public void destoryFloatWindow() {
    Log.d(TAG, "destoryFloatWindow: " + my);
    Log.d(TAG, "destoryFloatWindow: " + mx);

    if (FloatWindow.get() != null) {
      if (FloatWindow.get().getX() != 0 && FloatWindow.get().getY() != 0) {
        SDKSharedPreferenceUtils.setParam("FloatX", mx);
        SDKSharedPreferenceUtils.setParam("FloatY", my);
      }
      FloatWindow.destroy();
    }
    // Cancelling here stops a pending collapse from firing after the window is destroyed.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }
  
  /**
   * Record which side the badge was last laid out for; updateRedTip compares them with its force
   * flag.
   */
  boolean isShowLeft = false;
  boolean isShowRight = false;
  
  private PermissionListener mPermissionListener = new PermissionListener() {
    @Override
    public void onSuccess() {
      Log.e(TAG, "PermissionListener------onSuccess");
    }
    
    @Override
    public void onFail() {
      Log.e(TAG, "PermissionListener--------onFail");
    }
  };
  
  private ViewStateListener mViewStateListener = new ViewStateListener() {
    @Override
    public void onPositionUpdate(int x, int y) {
      Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
      Log.d(TAG, "onPositionUpdate: isShowLeft=" + isShowLeft + " isShowRight=" + isShowRight);
      // A drag moves the stored position and cancels any pending collapse. updateRedTip(false)
      // relays the badge only when the button has crossed to the other half.
      mx = x;
      my = y;
      updateRedTip(false);
      
      if (mTimer != null) {
        mTimer.cancel();
        mTimer = null;
      }
    }
    
    @Override
    public void onShow() {
      Log.d(TAG, "onShow");
      // Re-applies the badge layout on show and hides the window again when no token exists.
      updateRedTip(false);
      if (TopManager.getInstance().getToken() == null) {
        hideFloatWindow();
      }
    }
    
    @Override
    public void onHide() {
      Log.d(TAG, "onHide");
    }
    
    @Override
    public void onDismiss() {
      Log.d(TAG, "onDismiss");
    }
    
    @Override
    public void onMoveAnimStart() {
      Log.d(TAG, "onMoveAnimStart");
      Buoy buoyInfo = RedDotManager.getInstance().getFloatRedPoint();

      // A dimmed icon on the left half wakes when a drag animation starts more than 5 px from the
      // left edge; the check below does the same for the right half and its edge.
      if ((mx > 5 || mx < -5) && mx < (width / 2)) {
        if (isHide) {
          isHide = false;
          restoreActiveLook(imageView, buoyInfo);
        }
      }
      if (mx > width / 2 && mx < width - 5 - imageView.getWidth() / 2) {
        if (isHide) {
          isHide = false;
          restoreActiveLook(imageView, buoyInfo);
        }
      }
    }

    @Override
    public void onMoveAnimEnd() {
      // Pulls the button back inside the vertical edges. Example: height 1920, view height 120, my
      // 1850 exceeds 1800, so updateY(1680); my 80 is below 120, so updateY(60). The countdown to
      // the inactive look then restarts.
      if (my < FloatWindow.get().getView().getHeight()) {
        if (FloatWindow.get() != null) {
          FloatWindow.get().updateY(FloatWindow.get().getView().getHeight() / 2);
        }
      }
      if (my > (height - FloatWindow.get().getView().getHeight())) {
        if (FloatWindow.get() != null) {
          FloatWindow.get().updateY(height - FloatWindow.get().getView().getHeight() * 2);
        }
      }
      handlerSendMsg();
    }
    
    @Override
    public void onBackToDesktop() {
      Log.d(TAG, "onBackToDesktop");
    }
  };
  
  /**
   * Arguments are in dp; the top margin is always 2 dp. The badge aligns to the start when its
   * left margin is larger and to the end otherwise, which includes equal margins.
   */
  private void setRedTipMargin(int toLeftMarginDp, int toRightMarginDp) {
    ViewGroup.MarginLayoutParams redTipLayoutParams = (ViewGroup.MarginLayoutParams) mRedTip.getLayoutParams();
    redTipLayoutParams.topMargin = dpToPx(2);
    redTipLayoutParams.leftMargin = dpToPx(toLeftMarginDp);
    redTipLayoutParams.rightMargin = dpToPx(toRightMarginDp);
    if (redTipLayoutParams instanceof FrameLayout.LayoutParams) {
      if (toLeftMarginDp > toRightMarginDp) {
        ((FrameLayout.LayoutParams) redTipLayoutParams).gravity = Gravity.START | Gravity.TOP;
      } else {
        ((FrameLayout.LayoutParams) redTipLayoutParams).gravity = Gravity.END | Gravity.TOP;
      }
    }
    mRedTip.setLayoutParams(redTipLayoutParams);

  }
  
  private int dpToPx(int dp) {
    // Example: density 2.75 and 10 dp gives 27.5, which rounds to 28 px.
    return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
  }
  
  /**
   * force == flag means that with force false a side is applied only when it was not already
   * current, such as on crossing the middle. With force true the current side is re-applied, and
   * nothing happens while both flags are still false.
   */
  private void updateRedTip(boolean force) {
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

    if (mx < width / 2 && force == isShowLeft) {
      isShowLeft = true;
      isShowRight = false;
      if (FloatWindow.get() != null) {
        if (layoutParams instanceof FrameLayout.LayoutParams) {
          ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.START;
        }
        setRedTipMargin(0, getRedTipActiveMargin());
      }
    }
    if (mx > width / 2 && force == isShowRight) {
      isShowRight = true;
      isShowLeft = false;
      if (FloatWindow.get() != null) {
        if (layoutParams instanceof FrameLayout.LayoutParams) {
          ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.END;
        }
        setRedTipMargin(getRedTipActiveMargin(), 0);
      }
    }

    // Written back every time so any gravity change made above takes effect.
    imageView.setLayoutParams(layoutParams);
  }
  
  /**
   * Returns a margin in dp. The one-character check comes first, so it wins over point style; two
   * to four characters, and empty text without point style, fall through to 20.
   */
  private int getRedTipActiveMargin() {
    if (mRedTip.getText().length() == 1) {
      return 35;
    }
    if (isShowRedTipPoint(RedDotManager.getInstance().getFloatRedPoint(false))) {
      return 40;
    }
    if (mRedTip.getText().length() >= 5) {
      return 10;
    }
    return 20;
  }
  
  /**
   * Example: "99" gives 11 sp, "999" gives 10 sp and "99+" plus any longer text 8 sp; null or
   * empty text gives 0 sp, so only the background shows.
   */
  private void updateRedTipTextSize(String text) {
    if (mRedTip == null) return;
    int textLength = text != null ? text.length() : 0;
    float textSize;
    if (textLength == 0) {
      textSize = 0;
    } else if (textLength <= 2) {
      textSize = 11.f;
    } else if (textLength == 3) {
      textSize = 10.f;
    } else {
      textSize = 8.f;
    }
    mRedTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

  }
}
