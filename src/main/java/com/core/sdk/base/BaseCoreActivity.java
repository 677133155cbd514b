/*
 * Base activity for the SDK's screens. onCreate stores the saved state, finds the window's content
 * root, starts the MVP delegate, and then calls the setup hooks in a fixed order. Each later
 * lifecycle callback runs the framework method first and then forwards to the same delegate, which
 * getDelegateImpl creates lazily. When isContainsBaseLayout is true, setContentView nests the
 * subclass layout inside an SDK layout looked up by name. The presenter and view are plain fields
 * filled by the setters; createPresenter and createView return those fields rather than building
 * new objects. The overridden start methods and finish call the empty
 * overridePendingTransition(int) hook, which subclasses can fill in.
 */
package com.core.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.core.sdk.base.mvp.BaseActivityDelegateImplent;
import com.core.sdk.base.mvp.BaseCallback;
import com.core.sdk.base.mvp.BasePresenter;
import com.core.sdk.base.mvp.BaseView;
import com.core.sdk.utils.SDKRes;

public abstract class BaseCoreActivity<V extends BaseView, P extends BasePresenter<V>> extends FragmentActivity implements BaseCallback<V, P> {
    public static final int FLAG_START = 2;//进入
    public static final int FLAG_FINISH = 3;//退出

    private BaseActivityDelegateImplent<V, P> delegateImpl;
    private V view;
    private P presenter;
    public final static int MODE_BACK = 0;
    public final static int MODE_NONE = 1;
    protected Bundle mSavedInstanceState;
    protected Activity mActivity;
    protected View mParentView;
    protected FrameLayout content;

    public int getFrameLayout() {
        // The id is looked up by name through SDKRes; setContentView uses the same name to find
        // the container it fills.
        return SDKRes.getResId(this, "delegate_container", "id");//R.id.delegate_container;
    }

    /**
     * 获得当前视图对应的mvp代理类
     *
     * @return mvp代理类
     */
    public BaseActivityDelegateImplent<V, P> getDelegateImpl() {
        // Every lifecycle forward goes through this getter, so one delegate is created per
        // activity and shared by all callbacks.
        if (delegateImpl == null) {
            delegateImpl = new BaseActivityDelegateImplent<V, P>(this);
        }
        return delegateImpl;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The hook runs after super, because Android applies a pending transition only once the
        // new activity has been started.
        overridePendingTransition(FLAG_START);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before any hook runs, so subclasses can read it during setup as well as from
        // setUpData's argument.
        mSavedInstanceState = savedInstanceState;

        super.onCreate(savedInstanceState);

        mActivity = this;
        //获取android.R.id.content对应的视图
        mParentView = this.findViewById(android.R.id.content);
        //初始化mvp
        getDelegateImpl().onCreate(isContainsMvp(), savedInstanceState);

        registerApp();
        // The order matters: setUpView runs after setUpContentView so that views in the inflated
        // layout can be found.
        setUpContentView();  // 加载layout文件
        setUpExtras();// 处理从前一个activity传递过来的Intent对象等
        setUpView(); // 初始化控件
        setUpData(savedInstanceState);// 加载控件数据

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * This is null only before onCreate has set mActivity.
     */
    public Activity getActivity() {
        if (mActivity != null)
            return mActivity;
        return null;
    }

    private void registerApp() {
        mActivity = this;
    }

    public boolean isContainsLoad() {
        return true;
    }

    public boolean isContainsBaseLayout() {
        return true;
    }

    public boolean isContainsToolbar() {
        return true;
    }

    /*实现重新加载*/
    public void onDataReload(View v) {
        // Reloading only calls requestData, which does nothing unless a subclass overrides it.
        requestData();
    }

    /**
     * 请求数据
     */
    public void requestData() {

    }

    /**
     * 用于拓展处理
     */
    public void setUpExtras() {

    }

    /**
     * 加载数据
     */
    protected abstract void setUpData(Bundle mSavedInstanceState);

    /**
     * 用于拓展处理
     */
    protected void setUpView() {

    }



    /**
     * 设置具体的view界面layout
     */
    protected abstract void setUpContentView();

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(FLAG_START);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(FLAG_START);
    }

    /**
     * This hook receives FLAG_START after each start call and FLAG_FINISH after finish; it is
     * empty here.
     */
    public void overridePendingTransition(int mode) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // With the base layout, the SDK layout becomes the window content and the subclass layout
        // goes inside its delegate_container; otherwise content stays null.
        if (isContainsBaseLayout()) {
            super.setContentView(SDKRes.getResId(this, "yzx_top_base_ui", "layout"));
            content = findViewById(SDKRes.getResId(this, "delegate_container", "id"));
            // Inflated with a null parent, so the XML root's layout_ attributes are dropped and
            // addView gives it the container's default parameters.
            content.addView(LayoutInflater.from(this).inflate(layoutResID, null));
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * 公共的事件处理方法，返回
     */
    protected void onNavigationBtnClicked() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegateImpl().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getDelegateImpl().onRestart();
    }

    @Override
    public void onResume() {
        try {
            // An exception from super.onResume is caught, and the delegate's onResume below still
            // runs once directly.
            super.onResume();
        } catch (Exception e) {
            handleResumeException(e);
        }
        getDelegateImpl().onResume();
    }

    /**
     * Only on Android 9 and later does this queue a second delegate onResume on the decor view; on
     * older versions the exception is only swallowed.
     */
    private void handleResumeException(final Exception e) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    //重新调用代理的onResume
                    getDelegateImpl().onResume();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getDelegateImpl().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegateImpl().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy, matching the super-first order of the other callbacks.
        getDelegateImpl().onDestroy();
    }

    @Override
    public P createPresenter() {
        // This returns the stored presenter, which is null until setPresenter has been called.
        return presenter;
    }

    @Override
    public V createView() {
        return view;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setMvpView(V view) {
        this.view = view;
    }

    @Override
    public V getMvpView() {
        return view;
    }

    /**
     * 是否需要创建mvp
     *
     * @return true 需要
     */
    public boolean isContainsMvp() {
        return true;
    }

    /**
     * 关闭动画*
     */
    @Override
    public void finish() {
        super.finish();
        // The hook runs after super.finish with FLAG_FINISH, so an exit animation applies to this
        // closing activity.
        overridePendingTransition(FLAG_FINISH);
    }

    /**
     * requestFeature must come before setContentView, or Android throws, so this belongs before
     * the layout is set.
     */
    public void initFullScreen(){
        //去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The immersive sticky flags hide the status and navigation bars, and the layout flags let
        // content draw beneath them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets content extend into the display cutout on the short edges; the field only
            // exists from Android 9.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

}
