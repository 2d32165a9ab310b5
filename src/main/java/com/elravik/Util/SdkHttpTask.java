/*
 * Holds the listener, parameters, method, timeout and retry flag for one request and starts a
 * RequestThread for each attempt. execute resets this state and starts the first attempt;
 * RequestThread calls startRequest again for its single retry. The static progressDialog is shared
 * by every task and cleared on the main thread by DismissDialogTask, which dismissProgressDialog
 * schedules.
 */
package com.elravik.Util;

import android.app.ProgressDialog;
import android.content.Context;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public final class SdkHttpTask {
	Context context;
	SdkHttpListener listener;
	List<NameValuePair> params;
	boolean usePost;
	int timeoutMs;
	boolean retried = false;
	static ProgressDialog progressDialog = null;

	public SdkHttpTask(Context context) {
		this.context = context;
	}

	public final void execute(SdkHttpListener listener,
			List<NameValuePair> params, String url) {
		this.listener = listener;
		this.usePost = true;
		this.params = params;
		// Timeout of 60000 ms, that is 60 seconds, read by RequestThread for every attempt.
		this.timeoutMs = 60000;
		// Reset so each execute allows one retry, even when the same task object is reused.
		this.retried = false;
		startRequest(context, url);
	}

	final void startRequest(Context context, String url) {
		// The dialog is shown on the main thread only when no cocos play bridge is present; the
		// request thread starts in either case.
		if (PluginWrapper.getCocosPlayBridge() == null) {
			PluginWrapper
					.runOnMainThread(new ShowProgressTask(this, context));
		}

		(new RequestThread(this, context, url)).start();
	}

	/**
	 * Lines are joined with their line breaks dropped, so "a\nb" becomes "ab". The stream is
	 * closed in every case, and a read error is logged and rethrown.
	 */
	static String readStream(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			PluginHelper.logE("SdkHttpTask", "", e);
			throw e;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				PluginHelper.logE("SdkHttpTask", "", e);
			}

		}

		return builder.toString();
	}

	/**
	 * Returns null when creating or showing the dialog throws; the dialog is not cancelable, so
	 * the user cannot close it.
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
		ProgressDialog dialog = null;
		try {
			dialog = new ProgressDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			PluginHelper.logE("SdkHttpTask", "", e);
		}

		return dialog;
	}

	public static void dismissProgressDialog() {
		PluginWrapper.runOnMainThread(new DismissDialogTask());
	}
}
