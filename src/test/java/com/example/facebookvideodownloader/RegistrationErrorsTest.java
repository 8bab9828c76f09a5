/*
 * Covers the ways first-run registration in FbDownloader can fail: the server refusing the
 * request, no server at the address, no network after the account is chosen, no network at launch,
 * and a cancelled chooser. Most tests go through chooseAccount, which answers the chooser and
 * pumps the main looper until an alert titled "Error!!!" is the latest. It also keeps the dialog
 * shown right after the result in the progress field so a test can check it afterwards.
 */
package com.example.facebookvideodownloader;

import static com.obvavik.videooader.free.Host.idleUntil;
import static com.obvavik.videooader.free.Host.latestAlertTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obvavik.videooader.free.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationErrorsTest {

	private Dialog progress;

	/**
	 * Returns its argument so calls chain as isRegistered(chooseAccount(launch(), name)); it needs
	 * launch to have already queued the chooser.
	 */
	private FbDownloader chooseAccount(FbDownloader activity, String accountName) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
		// Taken before the looper runs, so it is the dialog shown for the result and not the later
		// error alert.
		progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> "Error!!!".equals(latestAlertTitle()));
		return activity;
	}

	private static FbDownloader launch() {
		return Robolectric.buildActivity(FbDownloader.class).setup().get();
	}

	private static boolean isRegistered(Context context) {
		// Defaults to false when the key was never written, so a run that stores nothing reads as
		// unregistered.
		return context.getSharedPreferences("GCM", Context.MODE_PRIVATE).getBoolean("is_registered", false);
	}

	@Test
	public void serverRefusalShowsErrorAndStoresNothing() throws Exception {
		PushServer server = Host.startPushServer();
		try {
			// An empty account name is a missing parameter to the server.
			assertFalse(isRegistered(chooseAccount(launch(), "")));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running into the
			// next test.
			server.stop();
		}
	}

	@Test
	public void unreachableServerShowsError() throws Exception {
		// Starting and then stopping leaves push.base_url pointing at the stopped server's port,
		// so the app's request finds nothing there.
		Host.startPushServer().stop();
		assertFalse(isRegistered(chooseAccount(launch(), "user@example.com")));
	}

	@Test
	public void pushServiceUnreachableAfterChoosingShowsErrorAndClosesProgress() throws Exception {
		FbDownloader activity = launch();
		// The network is cut only after launch, so the chooser still opens and the failure comes
		// after the account is chosen.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chooseAccount(activity, "user@example.com");
		// The progress dialog taken in chooseAccount must have been closed once the error is
		// shown.
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineShowsOopsAndNoChooser() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is removed before the activity is built, so its start-up check already sees
		// no network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FbDownloader activity = Robolectric.buildActivity(FbDownloader.class).setup().get();
		assertEquals("Oops!!!", latestAlertTitle());
		// No chooser was queued, so the offline path stops before asking for an account.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancelledChooserClosesScreen() {
		FbDownloader activity = Robolectric.buildActivity(FbDownloader.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// A cancelled result carries no data intent; the activity must finish rather than look for
		// an account name.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
