/*
 * Checks how SDKDataFilter hands a server reply to an IResultCallback. The recorder logs every
 * callback as a tagged string in calls, in order, and each test compares that list. This shows
 * which callbacks fire and in what sequence.
 */
package com.core.sdk.base.mvp;

import static org.junit.Assert.assertEquals;

import com.core.sdk.itf.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKDataFilterTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each method appends its tag and arguments, so both the order and the onError overload used
     * are visible.
     */
    private final IResultCallback<String> recorder = new IResultCallback<String>() {
        @Override
        public void onSuccess(String result) {
            calls.add("success:" + result);
        }

        @Override
        public void onError(String msg) {
            calls.add("error:" + msg);
        }

        @Override
        public void onError(String code, String msg) {
            calls.add("error:" + code + ":" + msg);
        }

        @Override
        public void onBackResult(String json) {
            calls.add("back:" + json);
        }

        @Override
        public void onFail(String msg) {
            calls.add("fail:" + msg);
        }
    };

    @Test
    public void code200HandsTheWholeReplyToSuccess() {
        String json = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"a\":1}}";
        SDKDataFilter.create().filter(json, recorder);
        // onBackResult comes first with the raw reply; code 200 then passes the whole JSON, not
        // only data, to onSuccess.
        assertEquals(List.of("back:" + json, "success:" + json), calls);
    }

    @Test
    public void otherCodeReportsBothErrorForms() {
        String json = "{\"code\":\"10005\",\"msg\":\"taken\"}";
        SDKDataFilter.create().filter(json, recorder);
        // Any other code reports through both onError overloads: the message alone first, then
        // code and message.
        assertEquals(List.of("back:" + json, "error:taken", "error:10005:taken"), calls);
    }

    @Test
    public void unreadableOrMissingReplyFails() {
        SDKDataFilter.create().filter("<html>", recorder);
        assertEquals("back:<html>", calls.get(0));
        // Text that is not JSON still reaches onBackResult first, then fails with the parse
        // exception's text.
        assertEquals(true, calls.get(1).startsWith("fail:org.json.JSONException"));
        calls.clear();
        SDKDataFilter.create().filter(null, recorder);
        // A null reply skips onBackResult and fails with an empty message.
        assertEquals(List.of("fail:"), calls);
    }
}
