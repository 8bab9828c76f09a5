// Stand-in for the ad SDK's tracker: keeps the listener, reports a module asked for caching as
// cached, and shows no ad.
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {
	private static AppModuleListener listener;

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void startSession(Context context, String appId) {
	}

	public static void loadModuleToCache(Context context, String placement) {
		if (listener != null) {
			listener.onModuleCached(placement);
		}
	}

	public static void loadModule(Context context, String placement) {
	}
}
