package com.elravik.Util;

import android.content.Context;

final class ShowProgressTask implements Runnable {
	final SdkHttpTask task;
	final Context context;

	ShowProgressTask(SdkHttpTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	public final void run() {
		// a repeated request keeps the dialog that is already there
		if (SdkHttpTask.progressDialog == null) {
			SdkHttpTask.progressDialog = SdkHttpTask.showProgressDialog(context, "Please wait", "Loading...");
		}
	}
}
