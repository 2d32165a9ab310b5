/*
 * Only onError differs from the base class, so a successful order still clears the current task.
 */
package com.elravik.Util;

import android.content.Context;

/**
 * Hands an order's body on. On an error, while the switch is not on, asks the switch server,
 * whose answer repeats the order on the standby domain or reports the error.
 */
final class OrderListener extends ForwardingListener {
	final Context context;

	OrderListener(Context context, SdkHttpListener delegate) {
		super(delegate);
		this.context = context;
	}

	public void onError() {
		if (HttpRequestUtil.getSwitchStatus().equals("on")) {
			super.onError();
		} else {
			// The base onError is not called on this branch, so currentTask is not cleared here;
			// the caller's listener, not this one, goes on to the switch request.
			HttpRequestUtil.fetchSwitchStatus(context, delegate);
		}
	}
}
