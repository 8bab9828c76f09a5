/*
 * Drives the first launch of FbDownloader against a local PushServer. The activity asks for an
 * account, the test answers the chooser and then runs the main looper until the success alert
 * appears. The test then checks that the GCM shared preferences record the registration, that the
 * server holds the same registration id for that email, and that confirming the alert opens
 * PreferenceActivity. Each test gets a fresh server in startServer and loses it in stopServer, and
 * Host.startPushServer sets push.base_url to that server's port.
 */
package com.example.facebookvideodownloader;

import static com.obvavik.videooader.free.Host.idleUntil;
import static com.obvavik.videooader.free.Host.latestAlertTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;

import com.app.appliconic.pushnotifications.PreferenceActivity;
import com.obvavik.videooader.free.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private PushServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startPushServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void firstRunRegistersChosenAccountWithPushServer() throws Exception {
		FbDownloader activity = Robolectric.buildActivity(FbDownloader.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(11, chooser.requestCode);
		// Clears the started-activity queue, which still holds the chooser intent, so the
		// getNextStartedActivity call at the end returns the activity the alert button starts.
		shadow.clearNextStartedActivities();

		shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
		// Read before idleUntil runs the looper, so this is the dialog shown in direct response to
		// the chosen account.
		assertEquals("Initilizing", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		// Pumps the main looper so posted work reaches the activity, until the success alert is
		// the latest one, failing after thirty seconds.
		idleUntil(() -> "Congratulation!!!".equals(latestAlertTitle()));
		SharedPreferences gcm = activity.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		assertTrue(gcm.getBoolean("is_registered", false));
		assertEquals("user@example.com", gcm.getString("user_email", ""));
		// The server keeps {gcm_id, app_type} per email, so element 0 must equal the token the app
		// stored locally.
		assertEquals(gcm.getString("registration_id", ""), server.getRegistration("user@example.com")[0]);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click posted to the main looper before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PreferenceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
