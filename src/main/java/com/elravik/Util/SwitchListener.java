/*
 * Handles the switch endpoint's reply: it saves "on" or "off", resends
 * HttpRequestUtil.pendingParams as an order when on, and reports an error to the delegate when off
 * or on failure. Any other reply is neither saved nor reported, and currentTask is cleared after
 * every outcome.
 */
package com.elravik.Util;

import android.content.Context;

import com.elravik.framework.PluginHelper;

final class SwitchListener  implements SdkHttpListener
{	
	final SdkHttpListener delegate;
	final Context context;
	SwitchListener(SdkHttpListener delegate, Context context)
	{
		this.delegate = delegate;
		this.context = context;
	}

	public void onResponse(String data) {				
		PluginHelper.logD("onResponse", data);
		if (data.equals("off"))
		{
			HttpRequestUtil.saveSwitchStatus("off");
			delegate.onError();	
        	}
		else if (data.equals("on"))
		{
			HttpRequestUtil.saveSwitchStatus("on");
			HttpRequestUtil.requestOrder(context, HttpRequestUtil.pendingParams, delegate);
		}		
		HttpRequestUtil.currentTask = null;
	}

	public void onError()
	{
		delegate.onError();	
		HttpRequestUtil.currentTask = null;
	}
}
