/*
 * Runs on the main thread to close the progress dialog shared by all SdkHttpTask instances and
 * clear it, logging any failure.
 */
package com.elravik.Util;

import com.elravik.framework.PluginHelper;

final class DismissDialogTask implements Runnable {
	   public final void run() {
	      try {
	         if(SdkHttpTask.progressDialog != null) {
	            SdkHttpTask.progressDialog.dismiss();
	            SdkHttpTask.progressDialog = null;
	         }
	      } catch (Exception e) {
	         PluginHelper.logE("SdkHttpTask", "", e);
	      }

	   }
	}
