/*
 * Performs one HTTP attempt for an SdkHttpTask off the main thread and reports the outcome to the
 * task's listener. A non-200 status leads to a single retry through startRequest, guarded by the
 * task's retried flag. A 200 body is read into a string and passed to onResponse, while a null
 * response or any exception goes to onError. Each finished attempt then asks for the shared
 * progress dialog to be dismissed.
 */
package com.elravik.Util;

import android.content.Context;

import com.elravik.framework.PluginHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class RequestThread extends Thread {
	final Context context;
	final String url;
	final SdkHttpTask task;

	RequestThread(SdkHttpTask task, Context context, String url) {
		this.task = task;
		this.context = context;
		this.url = url;
	}
	
    public final void run() {
        try {
           HttpResponse response;
            // execute always sets usePost to true before starting, so requests started through it
            // are posts.
            if(task.usePost) {
               response = HttpSender.post(this.context, this.url, task.params, task.timeoutMs);
            } else {
               response = HttpSender.get(this.context, this.url, task.timeoutMs);
            }

            if(null != response) {
               int statusCode = response.getStatusLine().getStatusCode();
               if(HttpStatus.SC_OK != statusCode) {
                  PluginHelper.logD("SdkHttpTask", " http status" + statusCode);
                  // retry once before reporting an error
                  if(!task.retried) {
                	  task.retried = true;
                     // The return also skips the dismissal at the end; the retry thread requests
                     // it when it finishes.
                     task.startRequest(this.context, this.url);
                     return;
                  }

                  // Second non-200 status: retried is already set, so the error is reported
                  // instead of retrying again.
                  task.listener.onError();
               } else {
                  HttpEntity entity = response.getEntity();
                  // A 200 response with no entity or content calls neither onResponse nor onError.
                  if(null != entity) {
                     InputStream content = entity.getContent();
                     if(null != content) {
                        String body = SdkHttpTask.readStream(content);
                        PluginHelper.logD("SdkHttpTask", "response:" + body);
                        task.listener.onResponse(body);
                     }
                  }
               }
            } else {
                task.listener.onError();
            }
         } catch (Exception e) {
        	 task.listener.onError();
            PluginHelper.logE("SdkHttpTask", "", e);
         }

         SdkHttpTask.dismissProgressDialog();
      }
}
