/*
 * A callback pair: onResponse receives the body text, and onError receives a failure with no
 * detail.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String data);

	void onError();
}
