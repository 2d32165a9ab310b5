/*
 * Robolectric tests that check the channel settings read from the shipped channel.json asset, plus
 * the network, application name and version queries made through PluginHelper.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Channel settings from the shipped asset; device and app queries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Activity activity;

    @Before
    public void start() {
        PluginWrapper.setCocosPlayBridge(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
    }

    @Test
    public void channelSettingsComeFromTheAsset() {
        // The shipped asset gives no params, log level info, debug mode off and orientation auto.
        assertTrue(PluginHelper.getParamsInfo().isEmpty());
        assertEquals("info", PluginHelper.getLogLevel());
        assertFalse(PluginHelper.getDebugModeStatus());
        assertEquals("auto", PluginHelper.getApplicationOrientation());

        Hashtable<String, String> channel = Wrapper.getChannelInfo();
        try {
            // Debug mode is on only for lowercase true; TRUE counts as off.
            channel.put("isDebugMode", "TRUE");
            assertFalse(PluginHelper.getDebugModeStatus());
            channel.put("isDebugMode", "true");
            assertTrue(PluginHelper.getDebugModeStatus());
            channel.put("Orientation", "landscape");
            assertEquals("landscape", PluginHelper.getApplicationOrientation());
        } finally {
            // The shipped values asserted above are written back, because Wrapper's table lives on
            // across tests.
            channel.put("isDebugMode", "false");
            channel.put("Orientation", "auto");
        }
    }

    @Test
    public void deviceAndAppQueries() {
        // Reachability follows the active network: Robolectric provides one by default, and
        // clearing it gives false.
        assertTrue(PluginHelper.networkReachable(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(PluginHelper.networkReachable(activity));
        assertEquals("Back end", PluginHelper.getApplicationName());
        assertEquals("1.0", PluginHelper.getApplicationVersion());
    }
}
