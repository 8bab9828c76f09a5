package com.app.appliconic.pushnotifications;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Api_web {

	private static AsyncHttpClient client = new AsyncHttpClient();
	// The library holds a handler only weakly while its answer waits for the handler's thread, so
	// the latest handler of each page is kept here until the next request to that page.
	private static Map<String, AsyncHttpResponseHandler> handlers = new ConcurrentHashMap<String, AsyncHttpResponseHandler>();

	// The system property push.base_url, when set, replaces GCM_Config.BASE_URL.
	public static void get(String page, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		handlers.put(page, responseHandler);
		client.get(System.getProperty("push.base_url", GCM_Config.BASE_URL) + page, params, responseHandler);
	}
}
