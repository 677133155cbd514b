/*
 * Parses a JSON response and routes it to a result callback by its "code" field. Code 200 means
 * success, any other code means an error, and a null or unparsable body means a failure.
 */
package com.core.sdk.base.mvp;

import com.core.sdk.itf.IResultCallback;

import org.json.JSONObject;

/*
    数据过滤器
 */
public class SDKDataFilter {

    public void filter(String json, IResultCallback<String> iResultCallback){
        if (iResultCallback == null){
            return;
        }
        if (json == null){
            iResultCallback.onFail("");
        }else{
            // The raw text goes out before parsing, so it is delivered even when parsing later
            // fails.
            iResultCallback.onBackResult(json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = Integer.valueOf(jsonObject.getString("code"));
                String content = jsonObject.getString("msg");

                // Example: {"code":"404","msg":"x"} calls onError("x") and then
                // onError("404","x").
                if (code != 200 ){
                    iResultCallback.onError(content);
                    iResultCallback.onError(code+"",content);
                }else {
                    iResultCallback.onSuccess(json);
                }
            }catch (Exception e){
                // Any exception, including one thrown by onSuccess or onError, ends in onFail.
                e.printStackTrace();
                iResultCallback.onFail(e.toString());
            }
        }
    }

    public static SDKDataFilter create(){
        return new SDKDataFilter();
    }
}
