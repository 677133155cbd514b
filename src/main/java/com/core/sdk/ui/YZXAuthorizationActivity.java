package com.core.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YZXAuthorizationActivity extends Activity {
    private static final String TAG = "YZX_AUTH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "YZXAuthorizationActivity 1");

        // Try each authorization method in sequence
        if (checkCachedAuthorization()) return;
        if (checkLoginInfo()) return;
        if (checkExternalStorage()) return;
        if (performFallback()) return;

        Log.d(TAG, "YZXAuthorizationActivity 6");
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private boolean checkCachedAuthorization() {
        Log.d(TAG, "YZXAuthorizationActivity 2");
        String token = (String) SDKSharedPreferenceUtils.getParam(this, SDKEntity.KEY_TOKEN, "");
        String username = (String) SDKSharedPreferenceUtils.getParam(this, SDKEntity.KEY_NAMES, "");

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(username)) {
            Intent resultData = new Intent();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("yt", token);
            } catch (JSONException e) {
                return false;
            }

            String base64Str = Base64Utils.encode(jsonObject.toString().getBytes());
            resultData.putExtra("authorizeResultBundle", base64Str);
            setResult(Activity.RESULT_OK, resultData);
            finish();
            return true;
        }
        return false;
    }

    private boolean checkLoginInfo() {
        Log.d(TAG, "YZXAuthorizationActivity 3");
        LinkedHashMap<String, String> loginData = SDKSharedPreferenceUtils.getHashMapData(this, SDKEntity.KEY_NAME_PW);

        if (!loginData.isEmpty()) {
            for (Map.Entry<String, String> entry : loginData.entrySet()) {
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("yu", entry.getKey());
                    jsonObject.put("yp", entry.getValue());
                } catch (JSONException e) {
                    return false;
                }

                String base64Str = Base64Utils.encode(jsonObject.toString().getBytes());
                intent.putExtra("authorizeResultBundle", base64Str);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
            return true;
        }
        return false;
    }

    private boolean checkExternalStorage() {
        Log.d(TAG, "YZXAuthorizationActivity 4");
        // Vérifier la permission d'accès en lecture au stockage externe
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission non accordée, ne rien faire
            return false;
        }

        // Spécifier le répertoire et le chemin du fichier
        File dir = new File(getFilesDir(), "yzx");

        if (dir.exists() && dir.isDirectory()) {
            try {
                StringBuilder content = new StringBuilder();
                File file = new File(dir, SDKEntity.SDK_ACCOUNT_FILE);
                if (!file.exists()) {
                    return false;
                }

                try (FileInputStream fis = new FileInputStream(file);
                     BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        content.append(line).append("\n");
                    }
                }

                // Si on arrive ici, cela signifie que le contenu a été correctement lu
                if (TextUtils.isEmpty(content.toString())) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("authorizeResultBundle", content.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Error reading JSON from file", e);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean performFallback() {
        Log.d(TAG, "YZXAuthorizationActivity 5");
        return false;
    }
}
