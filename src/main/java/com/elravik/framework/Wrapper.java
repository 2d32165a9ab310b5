/*
 * Channel settings are parsed lazily and only once into a channel table, a developer table, a
 * table per plugin and two strings. Every getter first calls the synchronized load, which returns
 * at once after the first call because sChannelInfo is then non-null. load needs
 * PluginWrapper.init to have run, because it opens the asset through the stored Context. The
 * getters hand out the live tables, so a caller's put or clear is seen by every later caller, and
 * the tests rely on this when they set and restore keys.
 */
package com.elravik.framework;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The channel's settings, read once, on first use, from the asset channel.json that the game's
 * packager fills in. A missing or unreadable asset leaves the tables and strings empty.
 */
public class Wrapper {
    private static Hashtable<String, String> sChannelInfo = null;
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static Hashtable<String, Hashtable<String, String>> sPluginInfo =
        new Hashtable<String, Hashtable<String, String>>();
    private static String sChannelId = "";
    private static String sLogLevel = "";

    private static synchronized void load() {
        if (null != sChannelInfo) {
            return;
        }
        // This is set before parsing, so a failed read still counts as loaded: load is never
        // retried, and the tables keep whatever they held when the error hit.
        sChannelInfo = new Hashtable<String, String>();
        // A null Context (init not called yet) throws here, and the catch below handles it like
        // any other read failure.
        try (InputStream in = PluginWrapper.getContext().getAssets().open("channel.json")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty asset
            // throws NoSuchElementException, which the catch below also takes.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // optString gives an empty string for a key that is missing, so both strings are never
            // null.
            sChannelId = json.optString("channelId");
            sLogLevel = json.optString("logLevel");
            fill(json.optJSONObject("channel"), sChannelInfo);
            fill(json.optJSONObject("developer"), sDeveloperInfo);
            JSONObject plugins = json.optJSONObject("plugins");
            Iterator<String> keys = null == plugins ? null : plugins.keys();
            while (null != keys && keys.hasNext()) {
                String name = keys.next();
                Hashtable<String, String> plugin = new Hashtable<String, String>();
                fill(plugins.optJSONObject(name), plugin);
                sPluginInfo.put(name, plugin);
            }
        } catch (Exception e) {
            PluginHelper.logE("Wrapper", "channel.json", e);
        }
    }

    private static void fill(JSONObject json, Hashtable<String, String> table) {
        Iterator<String> keys = null == json ? null : json.keys();
        while (null != keys && keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into their text, so a number 100 in the JSON is
            // stored as "100".
            table.put(key, json.optString(key));
        }
    }

    public static Hashtable<String, String> getChannelInfo() {
        load();
        return sChannelInfo;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        load();
        return sDeveloperInfo;
    }

    public static Hashtable<String, Hashtable<String, String>> getPluginInfo() {
        load();
        return sPluginInfo;
    }

    public static String getChannelId() {
        load();
        return sChannelId;
    }

    public static String logLevel() {
        load();
        return sLogLevel;
    }
}
