/*
 * Stand-in for the game's native (C++) layer: a Robolectric shadow of NativeInvoker's native
 * methods, on for every Robolectric run through robolectric.properties. It prints the logs, records
 * and prints each result, and answers the queries from the values that the host sets on it.
 */
package com.elravik.stubs;

import com.elravik.framework.NativeInvoker;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInvoker.class)
public class ShadowNativeInvoker {
    /** Each result as "method name ret msg", each log as "type tag: msg". */
    public static final List<String> results = new CopyOnWriteArrayList<String>();
    public static final List<String> logs = new CopyOnWriteArrayList<String>();
    public static final Map<String, Hashtable<String, String>> information = new ConcurrentHashMap<>();
    public static final Map<String, Hashtable<String, String>> adsInformation = new ConcurrentHashMap<>();
    public static volatile String loginServerIP;
    public static volatile String loginServerID;
    public static volatile String frameworkVersion;
    public static volatile boolean statisticsStatus;

    public static void reset() {
        results.clear();
        logs.clear();
        information.clear();
        adsInformation.clear();
        loginServerIP = null;
        loginServerID = null;
        frameworkVersion = null;
        statisticsStatus = false;
    }

    private static void record(String method, String name, int ret, String msg) {
        String line = method + " " + name + " " + ret + " " + msg;
        results.add(line);
        System.out.println("[native] " + line);
    }

    @Implementation
    protected static void nativeOnAdsResult(String name, int ret, String msg) {
        record("nativeOnAdsResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnCustomResult(String name, int ret, String msg) {
        record("nativeOnCustomResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnPayResult(String name, int ret, String msg) {
        record("nativeOnPayResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnPushResult(String name, int ret, String msg) {
        record("nativeOnPushResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnRECResult(String name, int ret, String msg) {
        record("nativeOnRECResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnShareResult(String name, int ret, String msg) {
        record("nativeOnShareResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnSocialResult(String name, int ret, String msg) {
        record("nativeOnSocialResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOnUserResult(String name, int ret, String msg) {
        record("nativeOnUserResult", name, ret, msg);
    }

    @Implementation
    protected static void nativeOutputLog(int type, String tag, String msg) {
        String line = type + " " + tag + ": " + msg;
        logs.add(line);
        System.out.println("[native log] " + line);
    }

    @Implementation
    protected static String getLoginServerIP() {
        return loginServerIP;
    }

    @Implementation
    protected static String getLoginServerID() {
        return loginServerID;
    }

    @Implementation
    protected static String nativeGetFrameworkVersion() {
        return frameworkVersion;
    }

    @Implementation
    protected static boolean nativeGetStatisticsStatus() {
        return statisticsStatus;
    }

    @Implementation
    protected static Hashtable<String, String> nativeGetInformation(String pluginName) {
        return information.get(pluginName);
    }

    @Implementation
    protected static Hashtable<String, String> nativeGetAdsInformation(String pluginName) {
        return adsInformation.get(pluginName);
    }
}
