/*
 * Robolectric tests of PluginWrapper, result delivery through NativeInvoker, PushWrapper and
 * ResultDispatcher, Statistics, native queries and PluginHelper logging. The native layer is
 * answered by ShadowNativeInvoker, and a play runtime by StubCocosPlayBridge. start() resets the
 * shadow, the bridge and the GL view and runs init with a new Activity, because these are statics
 * that outlive each test. Results are posted rather than delivered at once, so tests call idle()
 * before they check.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.cocos.play.ResultDispatcher;
import com.elravik.stubs.ShadowNativeInvoker;
import com.elravik.stubs.StubCocosPlayBridge;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, result delivery, the dispatcher, queries and logging. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * One class implements every plugin interface, so a single instance can report every kind of
     * result.
     */
    static class Plugin implements InterfaceAds, InterfaceCustom, InterfaceIAP, InterfacePush,
            InterfaceREC, InterfaceShare, InterfaceSocial, InterfaceUser {
    }

    /**
     * This is the class name in slash form with $ for the nested class; each kind of result
     * appends its own type number after it.
     */
    private static final String NAME = "com/elravik/framework/FrameworkTest$Plugin";
    private final Plugin plugin = new Plugin();
    private Activity activity;
    private final StubCocosPlayBridge bridge = new StubCocosPlayBridge();

    @Before
    public void start() {
        ShadowNativeInvoker.reset();
        PluginWrapper.setCocosPlayBridge(null);
        PluginWrapper.setGLSurfaceView(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRunsTasksOnMainAndGLThreads() {
        assertSame(activity, PluginWrapper.getContext());
        List<String> ran = new ArrayList<>();
        // Both calls go through the main Handler, so nothing runs until the looper idles, and the
        // tasks then run in the order they were posted.
        PluginWrapper.runOnMainThread(() -> ran.add("main"));
        // With no GL view set, this falls back to the main thread.
        PluginWrapper.runOnGLThread(() -> ran.add("gl on main"));
        assertTrue(ran.isEmpty());
        idle();
        assertEquals(List.of("main", "gl on main"), ran);

        List<Runnable> queued = new ArrayList<>();
        // Overriding queueEvent captures the task, so the test needs no real GL thread.
        PluginWrapper.setGLSurfaceView(new GLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable r) {
                queued.add(r);
            }
        });
        PluginWrapper.runOnGLThread(() -> ran.add("gl"));
        idle();
        // Still 2, because with a GL view set the task went to queueEvent and not to the main
        // looper.
        assertEquals(2, ran.size());
        queued.get(0).run();
        assertEquals("gl", ran.get(2));
    }

    @Test
    public void resultReachesNativeLayerOnGLThreadAndStatistics() {
        // With statistics on, each result is also logged, under the plugin's simple name.
        ShadowNativeInvoker.statisticsStatus = true;
        NativeInvoker.onPayResult(plugin, 0, "paid");
        // Nothing yet before idle, because delivery is posted rather than run directly.
        assertTrue(ShadowNativeInvoker.results.isEmpty());
        idle();
        // A pay result reaches the native layer with 8 after the class name.
        assertEquals(List.of("nativeOnPayResult " + NAME + "8 0 paid"), ShadowNativeInvoker.results);
        assertEquals(List.of("3 Statistics: Plugin ret:0 msg:paid"), ShadowNativeInvoker.logs);
    }

    @Test
    public void eachKindAppendsItsTypeNumber() {
        NativeInvoker.onAdsResult(plugin, 1, "a");
        NativeInvoker.onCustomResult(plugin, 2, "c");
        NativeInvoker.onPayResult(plugin, 3, "p");
        // Push results go through PushWrapper, and ACTION_RET_PUSHEXTENSION arrives as 60000.
        PushWrapper.onActionResult(plugin, PushWrapper.ACTION_RET_PUSHEXTENSION, "push");
        NativeInvoker.onRECResult(plugin, 5, "r");
        NativeInvoker.onShareResult(plugin, 6, "s");
        NativeInvoker.onSocialResult(plugin, 7, "so");
        NativeInvoker.onUserResult(plugin, 8, "u");
        idle();
        // The numbers expected per kind are ads 16, custom 256, pay 8, push 64, REC 512, share 2,
        // social 4 and user 32.
        assertEquals(List.of("nativeOnAdsResult " + NAME + "16 1 a",
                "nativeOnCustomResult " + NAME + "256 2 c",
                "nativeOnPayResult " + NAME + "8 3 p",
                "nativeOnPushResult " + NAME + "64 60000 push",
                "nativeOnRECResult " + NAME + "512 5 r",
                "nativeOnShareResult " + NAME + "2 6 s",
                "nativeOnSocialResult " + NAME + "4 7 so",
                "nativeOnUserResult " + NAME + "32 8 u"), ShadowNativeInvoker.results);
        // statistics are off: nothing is logged
        assertTrue(ShadowNativeInvoker.logs.isEmpty());
    }

    @Test
    public void bridgeIsReadAtDeliveryNotAtPosting() {
        // The result is posted while no bridge is set, but the bridge set before idle receives it.
        NativeInvoker.onUserResult(plugin, 2, "logged in");
        PluginWrapper.setCocosPlayBridge(bridge);
        idle();
        assertTrue(ShadowNativeInvoker.results.isEmpty());
        // Statistics is not asked on the bridge path
        assertEquals(List.of("nativeOnUserResult"), bridge.methods);
        // On the bridge path, the call becomes a method name plus a map of className, ret and msg,
        // and className keeps the type number.
        assertEquals(Map.of("className", NAME + "32", "ret", 2, "msg", "logged in"), bridge.data.get(0));

        // The reverse case: the result is posted while the bridge is set, the bridge is cleared
        // before idle, and the native layer receives the result.
        NativeInvoker.onShareResult(plugin, 3, "shared");
        PluginWrapper.setCocosPlayBridge(null);
        idle();
        assertEquals(List.of("nativeOnShareResult " + NAME + "2 3 shared"), ShadowNativeInvoker.results);
    }

    @Test
    public void dispatcherHandsEachResultToBridge() {
        PluginWrapper.setCocosPlayBridge(bridge);
        // The dispatcher calls the bridge at once, without waiting for idle, and passes the class
        // name through unchanged.
        ResultDispatcher.notifyPayResult("p", 1, "m");
        ResultDispatcher.notifyPushResult("p", 1, "m");
        ResultDispatcher.notifyShareResult("p", 1, "m");
        ResultDispatcher.notifySocialResult("p", 1, "m");
        ResultDispatcher.notifyUserResult("p", 1, "m");
        ResultDispatcher.notifyAdsResult("p", 1, "m");
        ResultDispatcher.notifyRECResult("p", 1, "m");
        // Because the dispatcher appends nothing, the caller's name must already include the type
        // number, as Custom256 does here.
        ResultDispatcher.notifyCustomResult("com/x/Custom256", 9, "done");
        assertEquals(List.of("nativeOnPayResult", "nativeOnPushResult", "nativeOnShareResult",
                "nativeOnSocialResult", "nativeOnUserResult", "nativeOnAdsResult", "nativeOnRECResult",
                "nativeOnCustomResult"), bridge.methods);
        assertEquals(Map.of("className", "com/x/Custom256", "ret", 9, "msg", "done"), bridge.data.get(7));
    }

    @Test
    public void queriesAskNativeLayerOrBridge() {
        Hashtable<String, String> info = new Hashtable<>(Map.of("appId", "1"));
        Hashtable<String, String> adsInfo = new Hashtable<>(Map.of("adId", "2"));
        ShadowNativeInvoker.information.put("PayFoo", info);
        ShadowNativeInvoker.adsInformation.put("AdsFoo", adsInfo);
        ShadowNativeInvoker.frameworkVersion = "2.0.1";
        ShadowNativeInvoker.statisticsStatus = true;
        ShadowNativeInvoker.loginServerID = "12";
        // With no bridge set, these queries read the shadow's fields.
        assertEquals("2.0.1", NativeInvoker.getFrameworkVersion());
        assertTrue(NativeInvoker.getStatisticsStatus());
        assertEquals("12", NativeInvoker.getNativeLoginServerID());

        PluginWrapper.setCocosPlayBridge(bridge);
        // setOption fixes the bridge's answer for each method name; once a bridge is set, these
        // three queries ask it instead of the native layer.
        bridge.setOption("nativeGetFrameworkVersion", "3.0");
        bridge.setOption("nativeGetStatisticsStatus", false);
        bridge.setOption("nativeGetLoginServerID", "34");
        assertEquals("3.0", NativeInvoker.getFrameworkVersion());
        assertEquals(false, NativeInvoker.getStatisticsStatus());
        assertEquals("34", NativeInvoker.getNativeLoginServerID());
        // the information tables always come from the native layer
        assertSame(info, NativeInvoker.getInformation("PayFoo"));
        assertSame(adsInfo, NativeInvoker.getAdsInformation("AdsFoo"));
    }

    @Test
    public void loginServerIPFallsBackToChannelOauthServer() {
        Hashtable<String, String> channel = Wrapper.getChannelInfo();
        // The shipped value is put back in finally, because the channel table is shared by every
        // test.
        String shipped = channel.get("oauthLoginServer");
        try {
            channel.put("oauthLoginServer", "oauth-server");
            ShadowNativeInvoker.loginServerIP = "native-server";
            // A non-empty native address wins, and an empty one falls back to the channel's
            // oauthLoginServer.
            assertEquals("native-server", NativeInvoker.getNativeLoginServerIP());
            ShadowNativeInvoker.loginServerIP = "";
            assertEquals("oauth-server", NativeInvoker.getNativeLoginServerIP());

            PluginWrapper.setCocosPlayBridge(bridge);
            // A bridge with no option set for this method also falls back to oauthLoginServer.
            assertEquals("oauth-server", NativeInvoker.getNativeLoginServerIP());
            bridge.setOption("nativeGetLoginServerIP", "bridge-server");
            assertEquals("bridge-server", NativeInvoker.getNativeLoginServerIP());

            channel.remove("oauthLoginServer");
            bridge.setOption("nativeGetLoginServerIP", "");
            // When both are missing or empty, the result is null, not an empty string.
            assertNull(NativeInvoker.getNativeLoginServerIP());
        } finally {
            channel.put("oauthLoginServer", shipped);
        }
    }

    @Test
    public void logsReachNativeLayerOrBridge() {
        // Each lower-case and capitalised pair logs the same line.
        PluginHelper.logV("t", "v");
        PluginHelper.LogV("t", "V");
        PluginHelper.logD("t", "d");
        PluginHelper.LogD("t", "D");
        PluginHelper.logI("t", "i");
        PluginHelper.LogI("t", "I");
        PluginHelper.logE("t", "e");
        PluginHelper.LogE("t", "E");
        PluginHelper.logE("t", "failed", new IllegalStateException("boom"));
        PluginHelper.LogE("t", "Failed", new IllegalStateException("Boom"));
        // Lines start with 2, 3, 4 or 6 for v, d, i and e; logE with an exception adds a newline
        // and the exception's toString.
        assertEquals(List.of("2 t: v", "2 t: V", "3 t: d", "3 t: D", "4 t: i", "4 t: I", "6 t: e",
                "6 t: E", "6 t: failed\njava.lang.IllegalStateException: boom",
                "6 t: Failed\njava.lang.IllegalStateException: Boom"), ShadowNativeInvoker.logs);

        PluginWrapper.setCocosPlayBridge(bridge);
        PluginHelper.logI("tag", "msg");
        // With a bridge set, logs go only to nativeOutputLog on the bridge, so the shadow's count
        // stays at 10.
        assertEquals(List.of("nativeOutputLog"), bridge.methods);
        assertEquals(Map.of("type", 4, "tag", "tag", "msg", "msg"), bridge.data.get(0));
        assertEquals(10, ShadowNativeInvoker.logs.size());
    }
}
