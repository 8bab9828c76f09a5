/*
 * Tests the main screen FbDownloader under Robolectric: its grid of saved videos, the play, share
 * and delete actions of a row, the first-run dialog, the launch counter that opens
 * PaidAppDialogActivity, and the rate dialog opened by Back. saveVideo is shared with
 * DownloadVideoTest. It writes a file of a given size into the app's external movies folder and
 * registers the duration and frame that Robolectric's media shadows then return. Each test starts
 * fresh activities through launch, and the button helper finds dialog buttons by their visible
 * text.
 */
package com.example.facebookvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.app.appliconic.dialog.PaidAppDialogActivity;
import com.app.appliconic.model.FileData;
import com.app.appliconic.progressbar.ProgressHUD;
import com.obvavik.videooader.free.Host;
import com.obvavik.videooader.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbDownloaderTest {

	/** Saves a video of the given size, and registers its duration and frame as the media framework would. */
	public static File saveVideo(String name, long bytes) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The app's external movies folder, the same one the grid is expected to list.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), name);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength sizes the file without writing any content, which is all the size column
			// needs.
			out.setLength(bytes);
		}
		// 65000 ms of playback for MediaPlayer, and the same duration for the retriever below, so
		// the value is the same whichever of the two shadows is read.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		String path = file.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "9");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		// The thumbnail is the frame in the middle of the video.
		ShadowMediaMetadataRetriever.addFrame(path, 32500000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		return file;
	}

	private static FbDownloader launch() {
		// setup runs create, start and resume, and makes the activity visible.
		return Robolectric.buildActivity(FbDownloader.class).setup().get();
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.videos_Detail);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search of the view tree for the first Button whose trimmed text equals text;
	 * returns null when none matches.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().trim().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void savedVideosFillGrid() throws Exception {
		assertEquals(0, grid(launch()).getAdapter().getCount());

		// 1572864 bytes is 1.5 × 1048576, expected as "1.5 MB"; 512 bytes is 512 / 1024, expected
		// as "0.5 KB".
		saveVideo("clip.mp4", 1572864);
		saveVideo("short.mp4", 512);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every MediaPlayer the screen creates, so the test can check below
		// that each one was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		GridView grid = grid(launch());
		assertEquals(2, grid.getAdapter().getCount());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
		for (int i = 0; i < 2; i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			FileData data = (FileData) grid.getAdapter().getItem(i);
			assertEquals(data.getFile_Name(), text(row, R.id.video_name));
			assertEquals(data.getFile_Name().equals("clip.mp4") ? "1.5 MB" : "0.5 KB", text(row, R.id.file_Size));
			// 65000 ms is 1 minute 5 seconds, shown without zero padding as "1:5".
			assertEquals("1:5", text(row, R.id.file_duration));
			assertNotNull(((BitmapDrawable) data.getVideo_Thumbnail()).getBitmap());
		}

		// A file that doesn't play is listed too, and hides none of the videos.
		new File(grid.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "notes.txt").createNewFile();
		// The extra text file adds a third entry, and both videos still count.
		assertEquals(3, grid(launch()).getAdapter().getCount());
	}

	@Test
	public void rowActionsPlayShareAndDelete() throws Exception {
		File file = saveVideo("clip.mp4", 1024);
		FbDownloader activity = launch();
		// Drops the activities that launch itself started, so the next one read is the player.
		shadowOf(activity).clearNextStartedActivities();
		grid(activity).performItemClick(null, 0, 0);
		// Item 0 of the row's dialog plays the video, item 1 shares it and item 2 deletes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPalyer.class.getName(), play.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), play.getStringExtra("video_Url"));

		activity.onItemLongClick(grid(activity), null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("video/mp4", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Cancel first, which must keep the file, then confirm.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			grid(activity).performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once deletion is confirmed, the latest dialog is expected to be a ProgressHUD.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
		Host.idleUntil(() -> "File Deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(file.exists());
		assertEquals(0, grid(activity).getAdapter().getCount());
	}

	@Test
	public void firstRunDialogUntilRated() throws Exception {
		// The first launch shows the first-run dialog, whose Arabic text must use a non-default
		// typeface.
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView arabic = (TextView) dialog.findViewById(R.id.textView5);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.arabic_text), arabic.getText().toString());
		assertTrue(arabic.getTypeface() != Typeface.DEFAULT);
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		// Closing is not enough: the second launch shows the dialog again, and its rate button
		// opens the app's store page and dismisses it; after that, the third launch shows none.
		ShadowDialog.reset();
		FbDownloader second = launch();
		dialog = ShadowDialog.getLatestDialog();
		shadowOf(second).clearNextStartedActivities();
		dialog.findViewById(R.id.button).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.obvavik.videooader.free",
				shadowOf(second).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void launchCounterOpensPaidAppDialogAfterFiveLaunches() {
		// The launch count carries over between launches, and only the sixth, the first with i >
		// 5, must start PaidAppDialogActivity.
		for (int i = 1; i <= 6; i++) {
			Activity activity = launch();
			Intent next;
			boolean paid = false;
			// Drains every activity the launch started, since a launch may start more than one.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				paid |= next.getComponent().getClassName().equals(PaidAppDialogActivity.class.getName());
			}
			assertEquals("launch " + i, i > 5, paid);
		}

		PaidAppDialogActivity paid = Robolectric.buildActivity(PaidAppDialogActivity.class).setup().get();
		paid.findViewById(R.id.btnOk).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(paid).getNextStartedActivity().getAction());
		assertTrue(paid.isFinishing());
		PaidAppDialogActivity notNow = Robolectric.buildActivity(PaidAppDialogActivity.class).setup().get();
		notNow.findViewById(R.id.btnCancel).performClick();
		assertNull(shadowOf(notNow).getNextStartedActivity());
		assertTrue(notNow.isFinishing());
	}

	@Test
	public void backKeyOpensRateDialog() {
		FbDownloader activity = launch();
		shadowOf(activity).clearNextStartedActivities();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View rate = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		button(rate, "Share").performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		button(rate, "Rate").performClick();
		assertEquals("market://details?id=com.obvavik.videooader.free", shadowOf(activity).getNextStartedActivity().getDataString());

		// No app store on the device: the dialog closes and the app goes on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With no active network, Rate must start nothing and show the toast instead.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No Network Access Available!", ShadowToast.getTextOfLatestToast());
	}
}
