/*
 * Forwards plugin results (pay, push, share, social, user, ads, REC and custom) to the bridge
 * returned by PluginWrapper.getCocosPlayBridge(). Each public notify method passes a fixed bridge
 * method name to dispatchResult. dispatchResult packs the callback, code and message into a map
 * and makes one synchronous bridge call. No state is kept between calls.
 */
package com.cocos.play;

import com.elravik.framework.PluginWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Every notify method differs only in the bridge method that it names; callback, code and msg go
 * through unchanged.
 */
public final class ResultDispatcher {
    /**
     * Builds a new map on every call, so values never carry over from an earlier result. The
     * callback string is stored under the key className and the code under ret, not under their
     * parameter names.
     */
    private static void dispatchResult(String method, String callback, int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("className", callback);
        params.put("ret", code);
        params.put("msg", msg);

        // Whatever invokeMethodSync returns is discarded, so a notify method gives its caller
        // nothing back.
        PluginWrapper.getCocosPlayBridge().invokeMethodSync(method, params);
    }

    public static void notifyPayResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnPayResult", callback, code, msg);
    }

    public static void notifyPushResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnPushResult", callback, code, msg);
    }

    public static void notifyShareResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnShareResult", callback, code, msg);
    }

    public static void notifySocialResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnSocialResult", callback, code, msg);
    }

    public static void notifyUserResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnUserResult", callback, code, msg);
    }

    public static void notifyAdsResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnAdsResult", callback, code, msg);
    }

    public static void notifyRECResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnRECResult", callback, code, msg);
    }

    public static void notifyCustomResult(final String callback, final int code, final String msg) {
        dispatchResult("nativeOnCustomResult", callback, code, msg);
    }
}
