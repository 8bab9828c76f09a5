/*
 * Runs the DownloadVideo service under Robolectric against a local HTTP server that serves one
 * fixed body at /clip.mp4. Setup records which of the /sdcard and /sdcard/FBVideos folders already
 * existed, and teardown deletes the test files and only the folders the run created. Each test
 * starts the service with a URL, a file name and a notification id. It then polls through
 * Host.idleUntil for the is_video_Downloaded flag or for the notification that marks success or
 * failure.
 */
package com.app.appliconic.downloadvideoservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.example.facebookvideodownloader.FbDownloader;
import com.example.facebookvideodownloader.FbDownloaderTest;
import com.example.facebookvideodownloader.FbWebview;
import com.obvavik.videooader.free.Host;
import com.obvavik.videooader.free.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {
	/**
	 * 5000 zero bytes: the content only needs a known length and something to compare the written
	 * file against.
	 */
	private static final byte[] BODY = new byte[5000];
	private final File sdcard = new File("/sdcard");
	private final File folder = new File(sdcard, "FBVideos");
	private boolean sdcardExisted, folderExisted;
	private HttpServer server;

	@Before
	public void serveVideo() throws Exception {
		sdcardExisted = sdcard.exists();
		folderExisted = folder.exists();
		// Port 0 lets the system pick a free loopback port; request reads the actual port back
		// from the server.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/clip.mp4", exchange -> {
			exchange.sendResponseHeaders(200, BODY.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(BODY);
			}
		});
		server.start();
		// A fresh process: no screen of the app is open.
		FbWebview.IS_WEBVIEW_OPEN = false;
		FbDownloader.IS_ACTIVITY_VISIBLE = false;
	}

	@After
	public void removeWhatWasWritten() {
		server.stop(0);
		// Only the two names the tests download are removed, so files already in the folder stay.
		new File(folder, "test_clip.mp4").delete();
		new File(folder, "test_clip2.mp4").delete();
		if (!folderExisted) {
			folder.delete();
		}
		if (!sdcardExisted) {
			sdcard.delete();
		}
	}

	private Intent request(String path, String name, int id) {
		return new Intent(RuntimeEnvironment.getApplication(), DownloadVideo.class)
				.putExtra(DownloadVideo.VIDEO_URL, "http://127.0.0.1:" + server.getAddress().getPort() + path)
				.putExtra(DownloadVideo.VIDEO_NAME, name).putExtra("id", id);
	}

	private DownloadVideo start(String path, String name, int id) {
		// The flag is static and is set when a download finishes, so it is cleared first;
		// otherwise a value left by an earlier download would end the wait at once.
		DownloadVideo.is_video_Downloaded = false;
		// startCommand passes flags 0 and start id 1 into onStartCommand.
		return Robolectric.buildService(DownloadVideo.class, request(path, name, id)).create().startCommand(0, 1).get();
	}

	private void download(String name) throws Exception {
		start("/clip.mp4", name, 7);
		Host.idleUntil(() -> DownloadVideo.is_video_Downloaded);
	}

	private static Notification notification(int id) {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(notifications).getNotification(id);
	}

	/** True once the notification of the download opens the main screen, as a finished one does. */
	private static boolean opensMainScreen(int id) {
		Notification notification = notification(id);
		// A finished download's notification carries a PendingIntent whose saved intent targets
		// FbDownloader; a missing notification or content intent counts as not finished.
		return notification != null && notification.contentIntent != null && FbDownloader.class.getName()
				.equals(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private void downloadFails(String path, String name, int id) throws Exception {
		start(path, name, id);
		Host.idleUntil(() -> notification(id) != null
				&& "Download failed".equals(String.valueOf(notification(id).extras.get(Notification.EXTRA_TEXT))));
		assertFalse(DownloadVideo.is_video_Downloaded);
	}

	@Test
	public void downloadsToFolderAndNotifiesWhenNoScreenIsVisible() throws Exception {
		download("test_clip");
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "test_clip.mp4").toPath()));
		assertTrue(opensMainScreen(7));

		// A name containing ../ must not place a file outside the folder: the test expects the
		// failure notification and no file in /sdcard.
		downloadFails("/clip.mp4", "../test_clip", 8);
		assertFalse(new File(sdcard, "test_clip.mp4").exists());
		// No context matches /missing.mp4, so the server answers 404 and no partial file may
		// remain.
		downloadFails("/missing.mp4", "test_clip2", 9);
		assertFalse(new File(folder, "test_clip2.mp4").exists());
	}

	@Test
	public void twoDownloadsAtOnceKeepTheirOwnNamesAndNotifications() throws Exception {
		// A second command reaches the same service instance, with start id 2, while the first
		// download may still be running.
		start("/clip.mp4", "test_clip", 7).onStartCommand(request("/clip.mp4", "test_clip2", 8), 0, 2);
		Host.idleUntil(() -> opensMainScreen(7) && opensMainScreen(8));
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "test_clip.mp4").toPath()));
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "test_clip2.mp4").toPath()));
	}

	@Test
	public void visibleMainScreenRefreshesItsGrid() throws Exception {
		Activity main = Robolectric.buildActivity(FbDownloader.class).setup().get();
		FbDownloaderTest.saveVideo("clip.mp4", 1024);
		download("test_clip");
		// With the main screen open and visible, the finished download is expected to refresh its
		// grid, which then holds one entry.
		assertEquals(1, ((GridView) main.findViewById(R.id.videos_Detail)).getAdapter().getCount());
	}
}
