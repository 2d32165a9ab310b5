/*
 * Each step idles the main looper, because results are posted before they are delivered. The
 * printed lines show where each result landed, and the asserts check that order-1 reached only the
 * native layer and order-2 only the bridge.
 */
package com.elravik.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.NativeInvoker;
import com.elravik.framework.PluginWrapper;
import com.elravik.stubs.ShadowNativeInvoker;
import com.elravik.stubs.StubCocosPlayBridge;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's example, run with `mvn test -Dtest=GameExample`: it does the host's part. The game
 * starts the framework with its Activity, a pay plugin reports a result to the native layer, then a
 * play runtime hands in its bridge and the plugin reports again.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /** A small pay plugin of the game's own. */
    static class DemoPay implements InterfaceIAP {
        void paid(String order) {
            // NativeInvoker decides at delivery time whether the native layer or the bridge
            // receives this result.
            NativeInvoker.onPayResult(this, 0, "paid " + order);
        }
    }

    @Test
    public void run() {
        // These are cleared first so that only this example's results are counted below.
        ShadowNativeInvoker.reset();
        PluginWrapper.setCocosPlayBridge(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(game);
        DemoPay pay = new DemoPay();

        pay.paid("order-1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("native layer received: " + ShadowNativeInvoker.results);

        StubCocosPlayBridge bridge = new StubCocosPlayBridge();
        PluginWrapper.setCocosPlayBridge(bridge);
        pay.paid("order-2");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("play bridge received: " + bridge.methods + " " + bridge.data);

        // Still 1, because order-2 went to the bridge instead of the native layer.
        assertEquals(1, ShadowNativeInvoker.results.size());
        assertEquals(List.of("nativeOnPayResult"), bridge.methods);
    }
}
