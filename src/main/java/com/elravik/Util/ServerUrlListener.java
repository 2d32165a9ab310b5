/*
 * Adds nothing to ForwardingListener: the body or the error passes straight through, and the
 * current task is cleared.
 */
package com.elravik.Util;

final class ServerUrlListener extends ForwardingListener {
	ServerUrlListener(SdkHttpListener delegate) {
		super(delegate);
	}
}
