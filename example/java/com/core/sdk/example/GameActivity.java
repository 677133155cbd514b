/*
 * Starts the SDK when the activity is created, and asks for login only after the init callback
 * reports success. Resume, pause and destroy are forwarded to the same YZXTopSDK singleton. Every
 * callback the SDK makes into the game is printed on standard output, which is what RunExample
 * watches.
 */
package com.core.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopToken;

/**
 * The game's part: initialise the SDK, log in once it is ready, forward the lifecycle, and print
 * every result the SDK hands back.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YZXTopSDK.getInstance().initSDK(this, new TopSDKCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                System.out.println("game: init result " + code + " " + msg);
                // Code 1 is the init-success value in TopSDKCallback, so a failed init (2) never
                // reaches login.
                if (code == 1) {
                    YZXTopSDK.getInstance().login(GameActivity.this);
                }
            }

            @Override
            public void onLoginResult(TopToken token) {
                System.out.println("game: logged in, openid " + token.getOpenid());
            }

            @Override
            public void onResult(int code, String msg) {
                // 5 login cancelled, 8 logout, 10/11 pay ok/failed, 37/38/39 role report
                System.out.println("game: result " + code + " " + msg);
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle hook calls super first, then passes the same event on to the SDK.
        YZXTopSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YZXTopSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YZXTopSDK.getInstance().onDestroy();
    }
}
