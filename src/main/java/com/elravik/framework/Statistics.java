/*
 * The statistics flag is checked on every call, so switching it in the native layer takes effect
 * from the next result onward.
 */
package com.elravik.framework;

/**
 * Logs each plugin result on the native path while the native layer has statistics on.
 */
public class Statistics {
    public static void onActionResult(String pluginName, int ret, String msg) {
        if (NativeInvoker.getStatisticsStatus()) {
            PluginHelper.logD("Statistics", pluginName + " ret:" + ret + " msg:" + msg);
        }
    }
}
