package com.elravik.framework;

public class PushWrapper {

	public final static int ACTION_RET_RECEIVEMESSAGE = 0;

	/**
	 * Push extension return code
	 */

	public final static int ACTION_RET_PUSHEXTENSION = 60000;
	
	/**
	 * Passes a push plugin's result code on to the native layer.
	 */
	public static void onActionResult(InterfacePush plugin, int ret, String msg) {
	    // Returns before delivery, because NativeInvoker posts the result to the GL thread.
	    NativeInvoker.onPushResult(plugin, ret, msg);
	}

}
