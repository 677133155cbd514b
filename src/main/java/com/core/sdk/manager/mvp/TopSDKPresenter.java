/*
 * Presenter that turns each account, login, payment and card request into one call on a shared
 * TopSDKModule and routes the asynchronous reply to the attached TopSDKView as a tagged string, or
 * to toast and dialog UI. Each public method builds an anonymous IResultCallback. onSuccess
 * forwards the raw result under a fixed result key, onError mostly shows a toast, and onFail
 * mostly shows a fixed network-error dialog. Payment, card and property requests instead forward
 * failures to the view under their own failure keys. Every forward checks getView() for null,
 * because a reply can arrive after the view has detached, and several login paths fire TopTrack
 * events only inside that check.
 */
package com.core.sdk.manager.mvp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.CheckCodeModule;
import com.core.sdk.module.GuestBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * getView() is inherited from SDKBasePresenter and returns the TopSDKView this presenter is bound
 * to, or null when none is attached.
 */
public class TopSDKPresenter extends SDKBasePresenter<TopSDKView> {
	/**
	 * Created once in the constructor; every request method below goes through this single
	 * instance.
	 */
	private TopSDKModule module;
    /**
     * Held for the presenter's lifetime and passed to module calls, dialogs and tracking. The
     * order-check and discount-card methods are the exceptions: they give the module null but
     * still use this field for their dialogs.
     */
    private Context mContext;

    public TopSDKPresenter(Context context) {
        this.mContext = context;
        this.module = TopSDKModule.create();
    }

    //游客登录方法
    public void topGuestLogin() {

        // Sends an empty mutable map, so the module receives no caller parameters. The reply
        // reaches the view under RESULT_GUEST, and no tracking event is fired.
        module.topGuestLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GUEST", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                // The exception text is discarded: the user always sees the same fixed
                // network-error dialog, with null as the button action.
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, new HashMap<String, Object>());

    }
    
    
    //随机创建账户
    public void randomAccount() {
        module.randomAccount(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT", result);
                    // Tracking sits inside the view check, so a reply that arrives after the view
                    // detaches is neither shown nor counted as a guest registration.
                    TopTrack.trackGuestRegister(mContext);
                }
            }
            @Override
            public void onBackResult(String json) {
                // onBackResult gets the raw JSON and parses it as a GuestBean. Only code 10005 is
                // forwarded, as RESULT_RANDOMACCOUNT_AGAIN carrying the whole JSON; any other code
                // is ignored here.
                GuestBean bean = SDKGsonUtil.GsonToBean(json,GuestBean.class);
                if(getView() != null && bean.getCode() == 10005){
                	 getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", json);
                }
            }
            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, new HashMap<String, Object>());

    }
    
    /**
     * Params pass through unchanged. Both server errors and network failures reach the view under
     * RESULT_PAY_FIL, carrying either the error code or the exception text.
     */
    public void payConfig(Map<String, Object> params){
        module.payConfig(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
               if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CONFIG", result);
                }
            }


            @Override
            public void onError(String code) {
                if (getView() != null) {
                    // RESULT_PAY_FIL is shared by payConfig, payMoneyCalculation and getVoucher,
                    // so the view cannot tell from the key alone which of the three requests
                    // failed.
                    getView().onRequestResult("RESULT_PAY_FIL", code);
                }
            }

            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", exception);                }
            }
        },params);
    }
    
    /**
     * Same routing as payConfig: success under RESULT_PAY_MONEY_CALCULATION, and every failure
     * under RESULT_PAY_FIL with no toast or dialog.
     */
    public void payMoneyCalculation(Map<String, Object> params){
        module.payMoneyCalculation(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
               if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_MONEY_CALCULATION", result);
                }
            }
            @Override
            public void onError(String code) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", code);
                }
            }
            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", exception);                }
            }
        },params);
    }
    
    /**
     * Same routing again, with success under RESULT_PAY_VOUCHER. Failures are left entirely to the
     * view.
     */
    public void getVoucher(Map<String, Object> params){
        module.getVoucher(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
               if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_VOUCHER", result);
                }
            }
            @Override
            public void onError(String code) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", code);
                }
            }
            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", exception);                }
            }
        },params);
    }

    //账号登录
    public void topAccountLogin(Map<String, Object> params, IResultCallback<String> callback) {
        // With a caller-supplied callback, the presenter adds nothing: no view forwarding, no
        // tracking and no dialogs. The caller handles every outcome itself.
        module.topAccountLogin(mContext, callback, params);
    }
    
    //账号登录
    public void topAccountLogin(Map<String, Object> params){
        // This overload routes the outcome itself: success goes to the view as RESULT_ACCOUNT and
        // is then tracked as an account login.
        module.topAccountLogin(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
               if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                    TopTrack.trackLoginAccount(mContext);
                }
            }
            @Override
            public void onError(final String msg) {
            	// A message containing this regulator phrase gets a dialog whose only button exits
            	// the game; any other message is a plain toast. msg must be non-null, since
            	// contains is called on it directly.
            	if(msg.contains("根据国家新闻出版署")){
            		InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏",new Runnable() {
						@Override
						public void run() {
							 // Runs only when the exit button is pressed, and ends the app by
							 // killing its own process id.
							 int pid = Process.myPid();
							 Process.killProcess(pid) ;     
							 System.exit(0);
							 ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
							 activityManager.killBackgroundProcesses(mContext.getPackageName()); 
						}
					});
                }else{
                	 InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        },params);
    }

    //忘记密码或者重置密码校验
    public void topCheckCode(Map<String, Object> params) {
        // Sends the verification params and decides from the parsed reply body, not from the
        // callback branch alone, whether the check passed.
        module.topCheckCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            	// Only status 1 is forwarded to the view, while it is attached. Every other status
            	// ends in the "verification failed" dialog.
            	CheckCodeModule module = SDKGsonUtil.GsonToBean(result,CheckCodeModule.class);
            	// The reply must parse into a CheckCodeModule whose getData() is non-null, because
            	// getStatus() is read from it directly.
            	if(module.getData().getStatus() == 1){
            		if(getView() != null){
                        getView().onRequestResult("RESULT_ACCOUNT_FORGET_CHCK", result);
            		}
            	}else{
            		InfoAltManager.showDialog(mContext, "温馨提示", "校验失败", "我知道了", null); 
            	}
                
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //手机快速登录方法
    public void topPhoneLogin(Map<String, Object> params) {
        // Phone quick login: success is forwarded as RESULT_ACCOUNT_PHONE and tracked as a phone
        // login, both only while a view is attached.
        module.topPhoneLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_PHONE", result);
                    TopTrack.trackLoginPhone(mContext);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //注册接口
    public void topAccountRegister(Map<String, Object> params) {
        // Registration shares randomAccount's onBackResult handling: a parsed code of 10005 is
        // forwarded as RESULT_RANDOMACCOUNT_AGAIN, so the view handles both flows' retry the same
        // way.
        module.topAccountRegister(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_REGISTER", result);
                	TopTrack.trackAccountRegister(mContext);
                }
            }
            
            @Override
            public void onBackResult(String json) {
                GuestBean bean = SDKGsonUtil.GsonToBean(json,GuestBean.class);
                // Here the code is read before the view check, so the JSON is parsed and inspected
                // even when no view is attached.
                if(bean.getCode() == 10005 && getView() != null){
                	 getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", json);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //账号登录修改密码接口调用
    public void topAccountChangePw(Map<String, Object> params) {
        // Password change only forwards success as RESULT_ACCOUNT_CHANGE_PW. Errors never reach
        // the view: they become a toast or the network dialog.
        module.topAccountChangePw(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_CHANGE_PW", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //在此处获取订单数据
    public void topGetOrder(final Map<String, Object> params) {
        // params is final because onSuccess reads "openid" from it after the request returns. It
        // must hold a non-null openid, or toString() throws when a success arrives while the view
        // is attached.
        module.topGetOrder(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER", result);
                    // The view gets the order data first, then the pay-open event is tracked
                    // against that openid.
                    TopTrack.trackOpenPay(mContext,params.get("openid").toString());
                }
            }

            @Override
            public void onError(String code) {

            }

            @Override
            public void onError(String code, String msg) {
                // For this request the single-argument onError does nothing, so server errors
                // surface only through this overload. Code "10009" hands the message to the view
                // as an authorization step; any other code, or a detached view, shows the message
                // as a toast.
                if (code.equals("10009") && getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER_AUTH", msg);
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    // A network failure on order creation is forwarded to the view under
                    // RESULT_PAY_FIL, the same key the pay-config family uses, and shows no
                    // dialog.
                    getView().onRequestResult("RESULT_PAY_FIL", exception);
                }
            }
        }, params);
    }

    //查询订单接口
    public void topCheckOrder(Map<String, Object> params) {
        // The module receives null instead of mContext. Success goes to the view as
        // RESULT_PAY_CHECK_ORDER.
        module.topCheckOrder(null, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER", result);
                }

            }

            @Override
            public void onError(String code) {
                // The error string is both shown as a toast and forwarded under
                // RESULT_PAY_CHECK_ORDER_FAIL, so the user sees it even with no view attached.
                InfoAltManager.showToast(code);
                if (getView() != null) {
                getView().onRequestResult("RESULT_PAY_CHECK_ORDER_FAIL", code);
                }

            }

            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    // On network failure the view gets a fixed recharge-failed message, not the
                    // exception text, and only then is the network dialog shown.
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER_FAIL", "充值失败！");
                }
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);

            }
        }, params);
    }

   
    public void topCheckDiscountCardOrder(Map<String, Object> params) {
        // Uses the same result keys as topCheckOrder, so the view handles both order checks
        // identically. The difference is in onFail, which forwards the raw exception text after
        // showing the dialog.
        module.topCheckDiscountCardOrder(null, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER", result);
                }

            }

            @Override
            public void onError(String code) {
                InfoAltManager.showToast(code);
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER_FAIL", code);
                }

            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER_FAIL", exception);
                }
            }
        }, params);
    }

    
    public void topDiscountCardPay(Map<String, Object> params) {
        // Discount-card payment forwards only success, as RESULT_PAY_DISCOUNT_CARD. Errors are a
        // toast of the error string and failures the network dialog; neither reaches the view.
        module.topDiscountCardPay(null, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_DISCOUNT_CARD", result);
                }

            }

            @Override
            public void onError(String code) {
                InfoAltManager.showToast(code);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }
    
    //绑定账号请求
    public void topBindAccount(Map<String, Object> params) {
        // Account binding follows the common pattern: success to the view as RESULT_ACCOUNT_BIND,
        // error as a toast, failure as the network dialog.
        module.topBindAccount(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_BIND", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //用户中心
    public void topUserCenterWeb(Map<String, Object> params) {
        // The user-center request forwards its success result as RESULT_USERCENTER_WEB; error
        // handling is the common toast and dialog pair.
        module.topUserCenterWeb(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USERCENTER_WEB", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //重置密码请求
    public void topResetPassword(Map<String, Object> params) {
        // Password reset forwards success as RESULT_ACCOUNT_RESET_PASSWORD, with the common toast
        // and dialog handling.
        module.topResetPassword(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_RESET_PASSWORD", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //获取短信验证码
    public void topGetCode(Map<String, Object> params) {
        // The token is added only when both the TopManager token object and its string are
        // non-null; otherwise the request goes without one. The caller's map is modified in place,
        // so it must be mutable and still holds the token afterwards.
        if (TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getToken() != null)
            params.put("token", TopManager.getInstance().getToken().getToken());
        module.topGetCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GET_PHONE_CODE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //重新绑定新的手机号
    public void topBindNewPhone(Map<String, Object> params) {
        // Success is forwarded under RESULT_BIND_NEW_PHONE, the same key topBindPhoneAgain uses.
        module.topBindNewPhone(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    //再次绑定手机号
    public void topBindPhoneAgain(Map<String, Object> params) {
        // Shares the RESULT_BIND_NEW_PHONE key with topBindNewPhone, so the view cannot tell the
        // two binding calls apart by key.
        module.topBindPhoneAgain(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * 获取卡信息，结果标识以 position 结尾
     *
     * @param type 请求的 position
     */
    public void topCardInfo(final int type) {
        // Reads the token from shared preferences, with an empty-string default, rather than from
        // TopManager. The method also builds its own params map, so callers pass only the
        // position.
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", type);
        params.put("token", token);
        module.topCardInfo(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    // The position is appended to the key: for type 3, success arrives as
                    // RESULT_CARD_INFO_3 and any failure as RESULT_CARD_INFO_FAL_3. This lets
                    // several card requests be in flight at once and still be told apart.
                    getView().onRequestResult("RESULT_CARD_INFO_" + type, result);
                }

            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    // Server errors and network failures share one failure key and reach only the
                    // view; no toast or dialog is shown.
                    getView().onRequestResult("RESULT_CARD_INFO_FAL_" + type, msg);
                }

            }

            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_CARD_INFO_FAL_" + type, exception);
                }

            }
        }, params);
    }

    //实名认证接口
    public void topAuthentication(Map<String, Object> params) {
        module.topAuthentication(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_AUTHENTICATION", result);
                    // The openid for tracking is read from TopManager's token at reply time, so
                    // that token must be non-null when a success arrives with a view attached.
                    TopTrack.trackAuth(mContext,TopManager.getInstance().getToken().getOpenid());
                }
            }

            @Override
            public void onError(final String msg) {
                // Same regulator-message check as account login: matching messages get the
                // exit-game dialog, and the rest a toast.
                if(msg.contains("根据国家新闻出版署")){
            		InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏",new Runnable() {
						@Override
						public void run() {
							 int pid = Process.myPid();
							 Process.killProcess(pid) ;     
							 System.exit(0);
							 ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
							 activityManager.killBackgroundProcesses(mContext.getPackageName()); 
						}
					});
                }else{
                	 InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        }, params);
    }

    /**
     * Success is forwarded under RESULT_ACCOUNT, the same key as account login, but without the
     * login tracking event.
     */
    public void getUserInfo(Map<String, Object> params){
        module.getUserInfo(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                }

            }
            @Override
            public void onError(final String msg) {
            	// User-info errors get the same exit-game dialog for regulator messages, and a
            	// toast otherwise.
            	if(msg.contains("根据国家新闻出版署")){
            		InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏",new Runnable() {
						@Override
						public void run() {
							 int pid = Process.myPid();
							 Process.killProcess(pid) ;     
							 System.exit(0);
							 ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
							 activityManager.killBackgroundProcesses(mContext.getPackageName()); 
						}
					});
                }else{
                	 InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String exception) {
            	 InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试", "我知道了", null);
            }
        },params);
    }

    /**
     * Property info sends all outcomes to the view: success as RESULT_USER_PROPERTY_INFO, and both
     * error and failure as RESULT_USER_PROPERTY_INFO_FAIL, with no toast or dialog.
     */
    public void getUserPropertyInfo(Map<String, Object> params){
        module.getUserPropertyInfo(mContext,new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USER_PROPERTY_INFO", result);
                }

            }
            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USER_PROPERTY_INFO_FAIL", msg);
                }
            }
            @Override
            public void onFail(String exception) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USER_PROPERTY_INFO_FAIL", exception);
                }
            }
        },params);
    }



}
