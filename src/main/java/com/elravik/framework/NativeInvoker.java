/*
 * Routes plugin results and framework queries between Java plugins and one of two back ends: a
 * native library through JNI, or the Cocos Play bridge when PluginWrapper returns one. Each
 * on...Result method posts a Runnable to the GL thread. That Runnable builds a slash-separated
 * name from the plugin's class name plus a fixed integer, then either hands the result to
 * ResultDispatcher or records it with Statistics and calls the matching native callback. The query
 * and logging methods make the same bridge-or-native choice synchronously on the caller's thread.
 * The bridge is looked up again on every call, so the path always follows what PluginWrapper
 * returns at that moment.
 */
package com.elravik.framework;

import com.cocos.play.ResultDispatcher;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class NativeInvoker {
    /**
     * Package-private native receivers taking (slash-form name, result code, message); with no
     * bridge present, each on...Result method below calls exactly one of them.
     */
    static native void nativeOnAdsResult(String name, int ret, String str); 
    static native void nativeOnCustomResult(String name, int ret, String str);
    static native void nativeOnPayResult(String name, int ret, String str);
    static native void nativeOnPushResult(String name, int ret, String str);
    static native void nativeOnRECResult(String name, int ret, String str);
    static native void nativeOnShareResult(String name, int ret, String str);
    static native void nativeOnSocialResult(String name, int ret, String str);
    
    /**
     * Private native queries; most are reached through public wrappers that check for the bridge
     * first, but getInformation and getAdsInformation call theirs directly.
     */
    private static native String getLoginServerID();
    private static native String getLoginServerIP();
    private static native void nativeOutputLog(int type, String tag, String msg);
    private static native boolean nativeGetStatisticsStatus();
    private static native String nativeGetFrameworkVersion();
    private static native Hashtable<String,String> nativeGetInformation(String pluginName);
    private static native Hashtable<String,String> nativeGetAdsInformation(String pluginName);
    /**
     * Native receiver used only by onUserResult, declared apart from the other result callbacks.
     */
    static native void nativeOnUserResult(String name, int ret, String str);

    /**
     * The work is deferred to the GL thread, so the result is delivered after this method returns;
     * obj, ret and msg are captured as finals by the Runnable.
     */
    public static void onAdsResult(final InterfaceAds obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	// class name followed by the plugin type id, in slash form
        	String name = obj.getClass().getName() + 16;
        	// Example: a plugin class com.example.AdsDemo gives "com.example.AdsDemo16", which
        	// becomes "com/example/AdsDemo16" before it is passed on.
        	name = name.replace('.', '/');
        	// With a bridge, Statistics is not called and only ResultDispatcher sees the result;
        	// without one, both Statistics and the native callback get it.
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyAdsResult(name, ret, msg);
        	} else {
                    // Statistics receives the plain simple class name, without package or numeric
                    // suffix, unlike the native side.
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnAdsResult(name, ret, msg);
        	}
                
            }
        });
    }
    
    /**
     * Same flow as onAdsResult with suffix 256, e.g. "com/example/CustomDemo256".
     */
    public static void onCustomResult(final InterfaceCustom obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 256;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyCustomResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnCustomResult(name, ret, msg);
        	}
            }
        });
    }
    
    /**
     * Same flow with suffix 8, e.g. "com/example/PayDemo8"; PushWrapper-style callers depend on
     * this GL-thread deferral too.
     */
    public static void onPayResult(final InterfaceIAP obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 8;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyPayResult(name, ret, msg);
        	} else {
            	    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnPayResult(name, ret, msg);
        	}
            }
        });
    }
    
    /**
     * Same flow with suffix 64; PushWrapper.onActionResult forwards push results here.
     */
    public static void onPushResult(final InterfacePush obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 64;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyPushResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnPushResult(name, ret, msg);
        	}
            }
        });
    }
    
    /**
     * Same flow with suffix 512, e.g. "com/example/RecDemo512".
     */
    public static void onRECResult(final InterfaceREC obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 512;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyRECResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnRECResult(name, ret, msg);
        	}
            }
        });
    }
    
    /**
     * Same flow with suffix 2, e.g. "com/example/ShareDemo2".
     */
    public static void onShareResult(final InterfaceShare obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 2;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyShareResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnShareResult(name, ret, msg);
        	}
            }
        });
    }
    
    /**
     * Same flow with suffix 4, e.g. "com/example/SocialDemo4".
     */
    public static void onSocialResult(final InterfaceSocial obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 4;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifySocialResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnSocialResult(name, ret, msg);
        	}
            }
        });
    }

    /**
     * Unlike the result callbacks, this runs on the caller's thread and blocks on invokeMethodSync
     * when a bridge is present.
     */
    public static String getFrameworkVersion(){
	String version = "";
	if (PluginWrapper.getCocosPlayBridge() == null) {
	    version = nativeGetFrameworkVersion();
	} else {
	    // The bridge returns an Object, which is cast to String; its result replaces the initial
	    // value in every case.
	    version = (String)PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetFrameworkVersion", null);
	}
    	
    	return version;
    }
    
    public static boolean getStatisticsStatus(){
	boolean status = false;
	if (PluginWrapper.getCocosPlayBridge() == null) {
	    status = nativeGetStatisticsStatus();
	} else {
	    // The bridge's Object is cast to Boolean and unboxed into the primitive result.
	    status = (Boolean)PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetStatisticsStatus", null);
	}
    	
    	return status;
    }
    
    
    /**
     * Same flow as the other result callbacks with suffix 32, e.g. "com/example/UserDemo32".
     */
    public static void onUserResult(final InterfaceUser obj, final int ret, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	String name = obj.getClass().getName() + 32;
        	name = name.replace('.', '/');
        	if (null != PluginWrapper.getCocosPlayBridge()) {
                    ResultDispatcher.notifyUserResult(name, ret, msg);
        	} else {
                    Statistics.onActionResult(obj.getClass().getSimpleName(), ret, msg);
            	    nativeOnUserResult(name, ret, msg);
    	        }
            }
        });
    }
    
    /**
     * Picks bridge or native like the queries above, but with no fallback value, unlike
     * getNativeLoginServerIP.
     */
    public static String getNativeLoginServerID(){
    	if (null != PluginWrapper.getCocosPlayBridge()) {
    	    return (String)PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetLoginServerID", null);
    	} else {
    	    return getLoginServerID();
        }
    }
    
    public static String getNativeLoginServerIP(){
	// Channel info is read before either branch, so it is fetched even when the first lookup
	// yields an address.
	Hashtable<String,String> channelInfo = Wrapper.getChannelInfo();
	String serverIP = null;
	if (null != PluginWrapper.getCocosPlayBridge()) {
	    serverIP = (String)PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeGetLoginServerIP", null);
	} else {
	    serverIP = getLoginServerIP();
	}
	
    	// fall back to the channel's configured login server
    	if (null == serverIP || serverIP.isEmpty()) {
    	    serverIP = channelInfo.get("oauthLoginServer");
    	}
    	// The final value, which may still be null if the channel has no oauthLoginServer, is
    	// logged at debug level through outputLog below.
    	PluginHelper.logD("getLoginServerIP", serverIP);
    	return serverIP;
    }
    
    /**
     * Always native, with no bridge check, so it needs the native library loaded.
     */
    public static Hashtable<String, String> getInformation(String pluginName) {
    	return nativeGetInformation(pluginName);
    }
    
    public static Hashtable<String, String> getAdsInformation(String pluginName) {
    	return nativeGetAdsInformation(pluginName);
    }
    
    /**
     * Every PluginHelper log method ends here, so logging follows the same bridge-or-native
     * choice.
     */
    public static void outputLog(int type, String tag, String msg) {
      	if (PluginWrapper.getCocosPlayBridge() == null) {
      	    nativeOutputLog(type, tag, msg);
      	} else {
      	    // The bridge takes named arguments, so the three parameters are packed under the keys
      	    // type, tag and msg, with type boxed to Integer.
      	    Map<String, Object> map = new HashMap<String, Object>();
      	    map.put("type", type);
      	    map.put("tag", tag);
      	    map.put("msg", msg);
      	    PluginWrapper.getCocosPlayBridge().invokeMethodSync("nativeOutputLog", map);
      	}
    } 

}
