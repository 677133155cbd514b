/*
 * Starts an OAID query through the DeviceID library and forwards the result to a single
 * AppIdsUpdater, recording in YZXTopApplication whether OAID is supported. getDeviceIds must run
 * first: it stores the Application, registers DeviceIdentifier and requests the OAID with this
 * object as the callback.
 */
package com.core.sdk.utils;

import android.app.Application;

import com.core.sdk.base.YZXTopApplication;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class MiitHelper implements IGetter {
    private Application application;

    /**
     * Receiver for the OAID string; DevicesUtil also uses it to report errOaid.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String OAID);
    }

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Application application) {
        this.application = application;
        DeviceIdentifier.register(application);
        DeviceID.getOAID(application, this);
    }

    @Override
    public void onOAIDGetComplete(String result) {
        // Support is marked true on every completion, before the listener is checked.
        YZXTopApplication.setIsSupportOaid(true);
        if (_listener != null) {
            // Once getDeviceIds has run, the identifier is read from DeviceIdentifier rather than
            // parsed from result; the JSON branch runs only for a completion with no stored
            // application.
            if (application != null) {
                _listener.OnIdsAvalid(DeviceIdentifier.getOAID(application));
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    String id = object.getString("id");
                    _listener.OnIdsAvalid(id);
                } catch (JSONException e) {
                    if (application != null) {
                        _listener.OnIdsAvalid(DeviceIdentifier.getOAID(application));
                    }
                    // A result that is not JSON with an id marks OAID unsupported.
                    YZXTopApplication.setIsSupportOaid(false);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onOAIDGetError(Exception e) {
        // On error, support is marked false and the listener is not called.
        YZXTopApplication.setIsSupportOaid(false);

    }
}
