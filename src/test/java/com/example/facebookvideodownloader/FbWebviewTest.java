/*
 * Tests the in-app browser FbWebview and the screens it leads to, under Robolectric. A page's HTML
 * reaches the activity through the HTMLOUT JavaScript interface; readPage calls that interface
 * directly and waits until the getVideo task has finished. After that, the download button shows
 * if a video URL was found. Download then asks for a name through YesNoDialogActivity and enqueues
 * the file to the movies folder with the system DownloadManager. A completion broadcast for that
 * id posts a notification that opens VideoPalyer.
 */
package com.example.facebookvideodownloader;

import static com.obvavik.videooader.free.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.app.appliconic.dialog.YesNoDialogActivity;
import com.app.appliconic.pushnotifications.PreferenceActivity;
import com.obvavik.videooader.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FbWebviewTest {
	/**
	 * The first tag has preload="none" and is expected to be skipped; the second tag's &amp; must
	 * be decoded, giving VIDEO.
	 */
	private static final String PAGE = "<html><body><video preload=\"none\" src=\"https://cdn.example/old.mp4\"></video>"
			+ "<video src=\"https://cdn.example/clip.mp4?a=1&amp;b=2\" class=\"v\"></video></body></html>";
	private static final String VIDEO = "https://cdn.example/clip.mp4?a=1&b=2";

	/**
	 * A null intent opens the default page.
	 */
	private static FbWebview open(Intent intent) {
		return Robolectric.buildActivity(FbWebview.class, intent).setup().get();
	}

	private static ShadowWebView webView(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	/** Hands the page to the HTMLOUT interface, as the page script does, and waits until it is read. */
	private static void readPage(FbWebview activity, String html) throws Exception {
		((FbWebview.LoadListener) webView(activity).getJavascriptInterface("HTMLOUT")).processHTML(html);
		// getVideo is the activity's current task; its FINISHED status marks that the page has
		// been read.
		idleUntil(() -> activity.getVideo.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static FbWebview openWithFoundVideo() throws Exception {
		FbWebview activity = open(null);
		readPage(activity, PAGE);
		return activity;
	}

	@Test
	public void openTextsStartBrowserOnlyWhenConnected() {
		FbDownloader main = Robolectric.buildActivity(FbDownloader.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		// With a network, the login view opens FbWebview.
		main.findViewById(R.id.login).performClick();
		assertEquals(FbWebview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With no active network, the other entry view must start nothing and show a toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.open_FaceBook).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsLinkOrDefaultPageFollowsProgressWalksBackAndOpensSettings() {
		// A web link in the launch intent is loaded as is, while a file link is replaced by the
		// default page.
		assertEquals("https://m.facebook.com/watch/1",
				webView(open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/watch/1")))).getLastLoadedUrl());
		assertEquals("https://m.facebook.com",
				webView(open(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.html")))).getLastLoadedUrl());

		FbWebview activity = open(null);
		ShadowWebView web = webView(activity);
		assertEquals("https://m.facebook.com", web.getLastLoadedUrl());
		WebView view = (WebView) activity.findViewById(R.id.webView1);
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar_WebView);
		// Progress from the chrome client drives the bar, and a finished page hides it.
		web.getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, progress.getProgress());
		web.getWebViewClient().onPageFinished(view, "https://m.facebook.com");
		assertEquals(View.GONE, progress.getVisibility());

		// Back goes back in the WebView history while it can, and finishes the activity once it
		// can't.
		web.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		web.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		activity.findViewById(R.id.settings).performClick();
		assertEquals(PreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapReadsPageAndFoundVideoShowsDownloadButtonOnce() throws Exception {
		FbWebview activity = open(null);
		WebView view = (WebView) activity.findViewById(R.id.webView1);
		// An UNKNOWN_TYPE hit result makes the touch a tap on no link; within 500 ms, the activity
		// is expected to load a javascript: URL that hands the page to HTMLOUT.processHTML.
		webView(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(webView(activity).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

		View download = activity.findViewById(R.id.download);
		// A page without a video leaves the download button hidden.
		readPage(activity, "<html><p>text</p></html>");
		assertEquals(View.GONE, download.getVisibility());

		readPage(activity, PAGE);
		assertEquals("Video Found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, download.getVisibility());
		// The button's background is an animation, expected to run while the button shows.
		assertTrue(((AnimationDrawable) download.getBackground()).isRunning());

		ShadowToast.reset();
		// Reading the same page again finds the same URL and must show no second toast.
		readPage(activity, PAGE);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void videoTagRules() {
		FbWebview activity = open(null);
		// Each case pairs tag text with the expected URL: a tag with a non-empty preload is
		// skipped, an empty src is ignored, the last usable tag wins, &amp; is decoded, and no
		// video gives the empty string.
		String[][] cases = {
				{ "<video src=\"a.mp4\">", "a.mp4" },
				{ "<video src=\"a.mp4\"><video preload=\"auto\" src=\"b.mp4\">", "a.mp4" },
				{ "<video preload=\"\" src=\"c.mp4\">", "c.mp4" },
				{ "<video src=\"a.mp4\"><video src=\"\">", "a.mp4" },
				{ "<video src=\"a.mp4\"><video src=\"d.mp4\">", "d.mp4" },
				{ "<video src=\"e.mp4?x=1&amp;y=2\">", "e.mp4?x=1&y=2" },
				{ "<img src=\"f.jpg\">", "" } };
		for (String[] c : cases) {
			// doInBackground is called directly, so it runs on the test thread with no executor.
			assertEquals(c[0], c[1], activity.new GetVideo("FB", "FB.txt", c[0]).doInBackground());
		}
	}

	@Test
	public void downloadAsksNameAndEnqueuesToMoviesFolder() throws Exception {
		FbWebview empty = open(null);
		// Without a found video, Download only shows a toast.
		empty.findViewById(R.id.download).performClick();
		assertEquals("No Video Url Found", ShadowToast.getTextOfLatestToast());

		FbWebview activity = openWithFoundVideo();
		activity.findViewById(R.id.download).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(YesNoDialogActivity.class.getName(), ask.intent.getComponent().getClassName());

		YesNoDialogActivity cancelled = Robolectric.buildActivity(YesNoDialogActivity.class, ask.intent).setup().get();
		cancelled.findViewById(R.id.btnCancel).performClick();
		// Cancel returns RESULT_CANCELED, and handing that result back must enqueue nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(manager).getRequestCount());

		YesNoDialogActivity dialog = Robolectric.buildActivity(YesNoDialogActivity.class, ask.intent).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.etvalue);
		// The suggested name is all digits; an emptied field is sent back as "0".
		assertTrue(name.getText().toString().matches("\\d+"));
		name.setText("");
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("0", shadowOf(dialog).getResultIntent().getStringExtra("value"));

		// An OK result with the name clip enqueues VIDEO as clip.mp4 into the movies folder and
		// hides the button.
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("value", "clip"));
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(enqueuedId(manager)));
		assertEquals(VIDEO, request.getUri().toString());
		assertEquals("clip.mp4", request.getTitle());
		assertEquals(Uri.fromFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4")),
				request.getDestination());
		assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void completedDownloadNotifiesAndOpensPlayer() throws Exception {
		FbWebview activity = openWithFoundVideo();
		activity.findViewById(R.id.download).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("value", "clip"));
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = enqueuedId(manager);
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		// A failed download, and a completion for an id that was never enqueued, must both post no
		// notification.
		request.setStatus(DownloadManager.STATUS_FAILED);
		complete(activity, id);
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		complete(activity, id + 1);
		assertEquals(0, shadowOf(notifications).size());

		// Once the request reports success, its completion posts notification 1, whose intent
		// gives VideoPalyer the local file that the manager reports.
		complete(activity, id);
		Notification notification = shadowOf(notifications).getNotification(1);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(VideoPalyer.class.getName(), open.getComponent().getClassName());
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		cursor.moveToFirst();
		assertEquals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)),
				open.getStringExtra("video_Url"));

		// The player gets the path from the video_Url extra and is expected to start playback at
		// once.
		VideoPalyer player = Robolectric.buildActivity(VideoPalyer.class, open).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player));
		assertEquals(open.getStringExtra("video_Url"), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// A download that the user cancels is gone from the manager when its completion comes.
		manager.remove(id);
		// complete must return without throwing for an id the manager no longer knows.
		complete(activity, id);
	}

	private static long enqueuedId(DownloadManager manager) {
		// Expects exactly one request in the manager and returns its id.
		Cursor cursor = manager.query(new DownloadManager.Query());
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
	}

	private static void complete(Activity activity, long id) {
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling the main looper delivers the broadcast to the activity's receiver before the test
		// checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
