/*
 * A Runnable that opens the loading dialog and stores it in the static SdkHttpTask.progressDialog,
 * so every task sees the same one; HttpTest expects a single dialog even when a request is
 * repeated.
 */
package com.elravik.Util;

import android.content.Context;

final class ShowProgressTask implements Runnable {
	final Context context;

	// the task is handed in by SdkHttpTask.startRequest; the dialog is shared by all tasks
	ShowProgressTask(SdkHttpTask task, Context context) {
		this.context = context;
	}

	public final void run() {
		// a repeated request keeps the dialog that is already there
		if (SdkHttpTask.progressDialog == null) {
			SdkHttpTask.progressDialog = SdkHttpTask.showProgressDialog(context, "Please wait", "Loading...");
		}
	}
}
