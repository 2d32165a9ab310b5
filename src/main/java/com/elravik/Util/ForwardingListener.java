/*
 * Base class for request listeners: it passes the outcome on through the package-visible delegate
 * first, and only then empties HttpRequestUtil.currentTask, so the slot is still set while the
 * caller's callback runs.
 */
package com.elravik.Util;

/**
 * Hands the body or the error to the caller's listener, then clears the current task.
 */
class ForwardingListener implements SdkHttpListener {
	final SdkHttpListener delegate;

	ForwardingListener(SdkHttpListener delegate) {
		this.delegate = delegate;
	}

	public void onResponse(String data) {
		delegate.onResponse(data);
		HttpRequestUtil.currentTask = null;
	}

	public void onError() {
		delegate.onError();
		HttpRequestUtil.currentTask = null;
	}
}
