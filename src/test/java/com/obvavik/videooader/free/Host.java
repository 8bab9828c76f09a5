package com.obvavik.videooader.free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import pushserver.PushServer;

/** What the tests do in the host's place: run the main looper, start the push server. */
public final class Host {

	/** Runs the main looper until the condition holds, for thirty seconds at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Waits for the next message as a device's main thread does.
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(50);
		}
	}

	/** Starts the push server on a free port and points the app at it. */
	public static PushServer startPushServer() throws Exception {
		PushServer server = new PushServer(0, Paths.get("stubs/pushserver/categories.txt"));
		System.setProperty("push.base_url", "http://127.0.0.1:" + server.getPort() + "/");
		return server;
	}

	public static String latestAlertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}
}
