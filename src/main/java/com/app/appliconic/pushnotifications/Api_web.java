package com.app.appliconic.pushnotifications;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Api_web {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// The system property push.base_url, when set, replaces GCM_Config.BASE_URL.
	public static void get(String page, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(System.getProperty("push.base_url", GCM_Config.BASE_URL) + page, params, responseHandler);
	}
}
