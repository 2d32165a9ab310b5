/*
 * Static helpers for plugins that read developer and channel settings from Wrapper, query Android
 * package and connectivity state, and post HTTP requests through HttpRequestUtil. Log methods pass
 * Android log levels to NativeInvoker.outputLog, so log lines take the bridge or native path
 * chosen there. Nothing is cached: each call reads Wrapper or PluginWrapper.getContext() afresh.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.HttpRequestUtil;
import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class PluginHelper {
    public static Hashtable<String,String> getParamsInfo() {
      return Wrapper.getDeveloperInfo();
    }

    public static String getLogLevel(){
      return Wrapper.logLevel();
    }

    /**
     * Only the exact, case-sensitive string "true" enables debug mode; a missing key, "TRUE", or
     * an exception from Wrapper all yield false.
     */
    public static boolean getDebugModeStatus(){
      boolean status = false;
      try {
        Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
        String mode = channelInfo.get("isDebugMode");
        if ((mode != null) && (mode.equals("true"))) {
          status = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return status;
    }

    /**
     * The "auto" default is returned only when an exception is thrown; if the Orientation key is
     * absent, the lookup's null is returned.
     */
    public static String getApplicationOrientation(){
      String orientation = "auto";
      try {
        Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
        orientation = channelInfo.get("Orientation");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return orientation;
    }

    /**
     * No active network returns false; otherwise the result is the network's availability flag,
     * and any exception falls through to the initial false.
     */
    public static boolean networkReachable(Context context) {
      boolean status = false;
      try {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo == null) {
          return false;
        } else {
          return netInfo.isAvailable();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return status;
    }

    public static void pluginHttp(Context context, Hashtable<String, String>info,
        SdkHttpListener listener) {
      HttpRequestUtil.postToServerUrl(context, info, listener);
    }

    /**
     * Private route used by the three-argument LogE and logE overloads; it reaches the same
     * NativeInvoker method as the public log helpers.
     */
    private static void outputLog(int type, String tag, String msg) {
      NativeInvoker.outputLog(type, tag, msg);
    }

    /**
     * Each capitalized name and its lower-case twin send the same level. LogV and logV both use Log.VERBOSE.
     */
    public static void LogV(String tag, String msg) {
      NativeInvoker.outputLog(Log.VERBOSE, tag, msg);
    }
    
    public static void logV(String tag, String msg) {
        NativeInvoker.outputLog(Log.VERBOSE, tag, msg);
    }

    public static void LogE(String tag, String msg) {
      NativeInvoker.outputLog(Log.ERROR, tag, msg);
    }
    
    public static void logE(String tag, String msg) {
        NativeInvoker.outputLog(Log.ERROR, tag, msg);
    }

    /**
     * The exception's toString is appended after a newline to the logged message, and the full
     * stack trace goes separately to standard error.
     */
    public static void LogE(String tag, String msg, Exception e) {
      PluginHelper.outputLog(Log.ERROR, tag, msg + "\n" + e.toString());
      e.printStackTrace();
    }
    
    public static void logE(String tag, String msg, Exception e) {
        PluginHelper.outputLog(Log.ERROR, tag, msg + "\n" + e.toString());
        e.printStackTrace();
    }

    public static void LogD(String tag, String msg) {
      NativeInvoker.outputLog(Log.DEBUG, tag, msg);
    }
    
    public static void logD(String tag, String msg) {
        NativeInvoker.outputLog(Log.DEBUG, tag, msg);
    }

    public static void LogI(String tag, String msg) {
      NativeInvoker.outputLog(Log.INFO, tag, msg);
    }
    
    public static void logI(String tag, String msg) {
        NativeInvoker.outputLog(Log.INFO, tag, msg);
    }

    /**
     * The label comes from the application context's PackageManager for this package, and the
     * CharSequence it returns is cast to String.
     */
    public static String getApplicationName() {
      PackageManager packageManager = null;
      ApplicationInfo applicationInfo = null;
      try {
        packageManager = PluginWrapper.getContext().getApplicationContext().getPackageManager();
        applicationInfo = packageManager.getApplicationInfo(
            PluginWrapper.getContext().getPackageName(), 0);
      } catch (final NameNotFoundException e) {
        applicationInfo = null;
      }
      return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * This reads versionName for the application's own package; any exception along the way
     * returns an empty string instead of propagating.
     */
    public static String getApplicationVersion() {
      try {
        PackageInfo info = PluginWrapper.getContext().getApplicationContext().getPackageManager()
            .getPackageInfo(PluginWrapper.getContext().getApplicationContext().getPackageName(), 0);
        return info.versionName;
      } catch (Exception e) {
      }

      return "";
    }
}
