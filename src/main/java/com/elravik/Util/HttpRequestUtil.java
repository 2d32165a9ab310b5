/*
 * Builds form parameters for SDK server calls and starts each on a new SdkHttpTask, wrapping the
 * caller's listener in a forwarding, order, switch or server-url listener. sendRequest adds
 * channel credentials and versions, requestOrder packs the fields as Base64 JSON signed with an
 * MD5 token, and postToServerUrl posts the fields as given. A switch value kept in the "switch"
 * preferences decides whether the order URL's host is replaced by the channel's standby domain.
 * currentTask holds the latest task, and pendingParams holds the last order fields, which
 * SwitchListener resends when the fetched switch is on.
 */
package com.elravik.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elravik.framework.NativeInvoker;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.Wrapper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class HttpRequestUtil {
	/**
	 * Most recently started task; every request overwrites it, and SwitchListener and a failed
	 * fetchSwitchStatus reset it to null.
	 */
	static SdkHttpTask currentTask = null;
	/**
	 * Fields of the last requestOrder call, kept by reference so SwitchListener can pass them to
	 * requestOrder again once the switch reads "on".
	 */
	static Hashtable<String, String> pendingParams = null;

	public static void sendRequest(Context context, Hashtable<String, String> jsonObject,
			SdkHttpListener listener) {
		try {
			Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
			// The target URL always comes from the native layer; a "server_url" entry is removed
			// and never used here.
			String url = NativeInvoker.getNativeLoginServerIP();
			if (jsonObject.containsKey("server_url"))
			{
        	  	    jsonObject.remove("server_url");
			}
			jsonObject.put("framework_version", NativeInvoker.getFrameworkVersion());
			if (jsonObject.containsKey("plugin_id"))
			{
				// getPluginVersion yields an empty string when no registered plugin has this id.
				jsonObject.put("plugin_version", getPluginVersion(jsonObject.get("plugin_id")));
			}else{
             			jsonObject.put("plugin_version", "2.1.2");         
        		}
			jsonObject.put("server_id", NativeInvoker.getNativeLoginServerID());
			jsonObject.put("private_key", channelInfo.get("private_key"));
			jsonObject.put("uapi_key", channelInfo.get("uApiKey"));
			jsonObject.put("uapi_secret", channelInfo.get("uApiSecret"));

			// keep the private key and secret out of the log
			Hashtable<String, String> logged = new Hashtable<String, String>(jsonObject);
			logged.remove("private_key");
			logged.remove("uapi_secret");
			PluginHelper.logD("Util", "send:" + logged.toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : jsonObject.keySet()) {
				params.add(new BasicNameValuePair(key, jsonObject.get(key)));
			}

			// Errors while building the request reach listener.onError here; network outcomes
			// arrive later on the request thread.
			currentTask = new SdkHttpTask(context);
			currentTask.execute(new ForwardingListener(listener), params, url);
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
			listener.onError();
		}
	}

	public static void requestOrder(Context context, Hashtable<String, String> jsonObject,
			SdkHttpListener listener) {
		// The caller's table is stored and then changed in place, so the version and key fields
		// added below are also present on a later resend.
		pendingParams = jsonObject;
		try {
			jsonObject.put("framework_version", NativeInvoker.getFrameworkVersion());
			if (jsonObject.containsKey("plugin_id"))
			{
				jsonObject.put("plugin_version", getPluginVersion(jsonObject.get("plugin_id")));
			}else{
                		jsonObject.put("plugin_version", "2.1.2");
			}
			Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
			// "uapi_secret" is removed before serializing, so it is part of neither the JSON nor
			// the token.
			if (jsonObject.containsKey("uapi_secret"))
			{
                	    jsonObject.remove("uapi_secret");
			}
			
			PluginHelper.logD("Util", "send:" + jsonObject.toString());
			// Added after the log line, so the key appears in the JSON and the token but not in
			// the log.
			jsonObject.put("uapi_key", channelInfo.get("uApiKey"));
			String json = new JSONObject(jsonObject).toString();
			// NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
			String encodeString = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
			// token: MD5 of the values in sorted key order followed by the private key
			String[] keys = jsonObject.keySet().toArray(new String[0]);
			Arrays.sort(keys);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < keys.length; i++) {
				sb.append(jsonObject.get(keys[i]));
			}
			String privateKey = channelInfo.get("private_key");
			String hashToken = sb.toString() + privateKey;
			String token = md5Hex(hashToken);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("json_data", encodeString));
			params.add(new BasicNameValuePair("flag", "custom"));
			currentTask = new SdkHttpTask(context);
			// A non-empty "order_url" overwrites the static ORDER_URL, which then stays in effect
			// for later calls.
			if (channelInfo.containsKey("order_url") && !channelInfo.get("order_url").isEmpty()) {
				UrlConfig.ORDER_URL = channelInfo.get("order_url");
			}		
			// Because ORDER_URL is reassigned, the standby host stays in place for every later
			// order, even after the switch turns off.
			if (getSwitchStatus().equals("on")) {
				params.add(new BasicNameValuePair("server_switch", "on"));
				UrlConfig.ORDER_URL = replaceStandbyDomain(UrlConfig.ORDER_URL);
			}	
			PluginHelper.logD("SERVER_URL_GET_ORDER", UrlConfig.ORDER_URL);
			currentTask.execute(new OrderListener(context, listener), params, UrlConfig.ORDER_URL);
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
			listener.onError();
		}
	}

	public static void postToServerUrl(Context context, Hashtable<String, String> jsonObject,
			SdkHttpListener listener) {
		try {
			// The "server_url" entry is removed from the caller's table, so only the remaining
			// fields are posted to it.
			String serverUrl = jsonObject.get("server_url");
			jsonObject.remove("server_url");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : jsonObject.keySet()) {
				params.add(new BasicNameValuePair(key, jsonObject.get(key)));
			}

			currentTask = new SdkHttpTask(context);
			PluginHelper.logD("Util", "send:" + params.toString());
			currentTask.execute(new ServerUrlListener(listener), params,
					serverUrl);
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
			listener.onError();
		}
	}

	/**
	 * Returns lowercase hex of the MD5 of the UTF-8 bytes, two digits per byte, so 32 characters
	 * in all.
	 */
	private static String md5Hex(String message) {

		byte[] b = null;
		try {
			b = MessageDigest.getInstance("MD5").digest(
					message.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			PluginHelper.logE("Util", "", e);
		} catch (UnsupportedEncodingException e) {
			PluginHelper.logE("Util", "", e);
		}
		// the input itself is returned when hashing fails
		if (b == null) {
			return message;
		}

		StringBuffer hs = new StringBuffer();
		String stmp = "";
		int len = b.length;
		for (int n = 0; n < len; n++) {
		// Masking with 0xFF maps negative bytes to 128..255, so -1 becomes "ff"; single digits get
		// a leading "0", so 0x0a gives "0a".
		stmp = Integer.toHexString(b[n] & 0xFF);
		if (stmp.length() == 1) {
			hs.append("0");
		}
			hs.append(stmp);
		}
		
		return hs.toString();
	}

	/**
	 * Ends the process only when the channel id is not "999999", channel info has "privateKey",
	 * and that value differs from requestKey; without the key nothing is checked.
	 */
	public static void checkPrivateKey(String requestKey) {
		Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
		if (!Wrapper.getChannelId().equals("999999")) {
			if (channelInfo.containsKey("privateKey")) {
				if (!requestKey.equals(channelInfo.get("privateKey"))) {
					PluginHelper.logE("check", " the params(appKey、appSecret、privateKey) are wrong ");
					System.exit(0);
				}
			}
		}
	}
	
	/**
	 * Stores the value under "status" in the private "switch" preferences; commit writes
	 * synchronously, and failures are only logged.
	 */
	public static void saveSwitchStatus(String switchStatus) {
		try {
			PluginHelper.logD("SharedPreferences", switchStatus);
			SharedPreferences switchPreference;
			switchPreference = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = switchPreference.edit();
			editor.putString("status", switchStatus);
			editor.commit();
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
		}
	}
	
	/**
	 * Returns "off" when nothing is stored and "" when reading the preferences throws, which
	 * callers comparing with "on" treat as off.
	 */
	public static String getSwitchStatus() {
		String switchStatus = "";
		try {
			SharedPreferences switchPreference;
			switchPreference = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
			switchStatus = switchPreference.getString("status", "off");
			PluginHelper.logD("SharedPreferences", switchStatus);
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
		}
		return switchStatus;
	}

	public static void fetchSwitchStatus(Context context, SdkHttpListener listener) {
		try {
			Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
			// The switch URL is always rewritten to the standby domain, whatever the stored switch
			// says; SwitchListener then saves the answer and may resend pendingParams as an order.
			String switchUrl = UrlConfig.SWITCH_URL;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uapi_key", channelInfo.get("uApiKey")));
			currentTask = new SdkHttpTask(context);
			switchUrl = replaceStandbyDomain(switchUrl);
			currentTask.execute(new SwitchListener(listener, context), params, switchUrl);
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
			listener.onError();
			currentTask = null;
		}
	}

	public static String replaceStandbyDomain(String url) {
		try {
			Hashtable<String, String> channelInfo = Wrapper.getChannelInfo();
			String replaced = url;
			Pattern p = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");
			Matcher m = p.matcher(url);
			
			while (m.find()) {
				// Without a standby domain the URL is returned unchanged; on any exception the
				// original URL is returned too.
				if (channelInfo.get("standby_domain_name") != null){
					replaced = m.group(1) + channelInfo.get("standby_domain_name") + m.group(3);
				}
			}
			PluginHelper.logD("replaceStandbyDomain", replaced);
			url = replaced;
		} catch (Exception e) {
			PluginHelper.logE("Util", "", e);
		}
		return url;
	}
	
	/**
	 * Scans every plugin; the last entry whose "idPlugin" equals pluginId wins, and "" is returned
	 * when none matches or the lookup throws.
	 */
	private static String getPluginVersion(String pluginId) {
		String pluginVersion = "";
		try{
			Hashtable<String, Hashtable<String, String>> allPluginInfo = Wrapper.getPluginInfo();
			Iterator<String> iter = allPluginInfo.keySet().iterator();  
         		while (iter.hasNext()) {  
            			String key = iter.next();
				Hashtable<String, String> pluginInfo = allPluginInfo.get(key);
				if (pluginInfo.get("idPlugin").equals(pluginId)) {
					pluginVersion = pluginInfo.get("version");
				}
        		}   
		}catch (Exception e) {
			PluginHelper.logE("Util", "", e);
		}
		return pluginVersion;
	}
}
