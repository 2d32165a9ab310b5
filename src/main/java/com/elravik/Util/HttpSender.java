/*
 * Runs one blocking Apache HttpClient request. post sends the params as a UTF-8 form body and get
 * sends a plain GET, and each call builds its own client whose connect and read timeouts both
 * equal timeoutMs.
 */
package com.elravik.Util;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class HttpSender {
	static HttpResponse post(Context context, String url, List<NameValuePair> params, int timeoutMs)
			throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// A non-2xx status comes back as a response rather than an exception; IOException covers
		// failures to connect, timeouts and I/O errors.
		return client(timeoutMs).execute(post);
	}

	static HttpResponse get(Context context, String url, int timeoutMs) throws IOException {
		return client(timeoutMs).execute(new HttpGet(url));
	}

	/**
	 * A new client is built on every call, so nothing carries over between requests; a timeoutMs
	 * of 5000 allows 5 s to connect and 5 s of silence while reading.
	 */
	private static HttpClient client(int timeoutMs) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);
		return new DefaultHttpClient(params);
	}
}
