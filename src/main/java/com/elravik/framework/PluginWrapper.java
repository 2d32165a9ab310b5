/*
 * Process-wide statics hold the host's Context, a main-thread Handler, an optional GL view and an
 * optional play bridge. init must run before runOnMainThread, and before runOnGLThread while no GL
 * view is set, because the Handler is only created there. Passing null to setGLSurfaceView sends
 * GL tasks back to the main thread. Callers read the bridge when they need it, so setting or
 * clearing it changes where the next delivery goes.
 */
package com.elravik.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.cocos.play.bridge.ICocosPlayBridge;

/**
 * The start: the game hands in its context, and a play runtime its bridge. The bridge stays null
 * while the game runs natively.
 */
public class PluginWrapper {
    private static Context sContext = null;
    private static Handler sMainHandler = null;
    private static GLSurfaceView sGLSurfaceView = null;
    private static ICocosPlayBridge sCocosPlayBridge = null;

    public static void init(Context context) {
        sContext = context;
        // The Handler is tied to the main looper whichever thread calls init, so posted work
        // always runs on the UI thread.
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setCocosPlayBridge(ICocosPlayBridge bridge) {
        sCocosPlayBridge = bridge;
    }

    public static ICocosPlayBridge getCocosPlayBridge() {
        return sCocosPlayBridge;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    /**
     * Queues on the game's GL view, or posts to the main thread while none is handed in.
     */
    public static void runOnGLThread(Runnable r) {
        if (null != sGLSurfaceView) {
            sGLSurfaceView.queueEvent(r);
        } else {
            runOnMainThread(r);
        }
    }
}
