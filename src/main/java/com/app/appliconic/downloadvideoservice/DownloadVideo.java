/*
 * Downloads a video from a URL to an mp4 file under /sdcard/FBVideos while showing progress in a
 * notification. onHandleIntent copies the URL, name and notification id from the intent into
 * fields and starts a ProgressBack task, which copies those fields when it is created. The task
 * posts a notification, streams the response into the file, updates the progress bar, then asks
 * the media scanner to index the file. On success it sets is_video_Downloaded and either
 * broadcasts VIDEO_dOWNLOAD when FbDownloader or FbWebview is showing, or posts a notification
 * that opens FbDownloader.
 */
package com.app.appliconic.downloadvideoservice;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obvavik.videooader.free.R;
import com.example.facebookvideodownloader.FbDownloader;
import com.example.facebookvideodownloader.FbWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVideo extends IntentService {
	/**
	 * Notification id from the intent's "id" extra, 0 if absent; it also numbers the notification
	 * title.
	 */
	private int id;
	private NotificationManager mNotificationManager;

	/**
	 * Intent Constants
	 */
	public static final String VIDEO_dOWNLOAD = "com.app.appliconic.downloadvideoservice.DownloadVideo";
	public static final String VIDEO_URL = "video_Url";
	public static final String VIDEO_NAME = "Video_name";

	/**
	 * Static, so it is shared process-wide; this class sets it true after a successful download
	 * and never clears it.
	 */
	public static boolean is_video_Downloaded = false;
	public String video_Url, video_Name;
	int con = 0;

	public DownloadVideo() {
		// The name given to super names the worker thread.
		super("SimpleIntentService");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onHandleIntent(Intent intent) {
		video_Url = intent.getStringExtra(VIDEO_URL);
		video_Name = intent.getStringExtra(VIDEO_NAME);
		id = intent.getIntExtra("id", 0);
		Log.i("video url", "video url : " + video_Url);
		Log.i("video name", "video name : " + video_Name);
		ProgressBack PB = new ProgressBack();
		// The task runs on the shared thread pool, so onHandleIntent returns at once and several
		// downloads can run side by side.
		PB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void download_Video_InThread() {
		Thread dd = new Thread(new Runnable() {

			@Override
			public void run() {

			}
		});
		dd.start();
	}

	class ProgressBack extends AsyncTask<String, Integer, String> {

		File outputFile;
		// Each download keeps its own values, since the next intent overwrites the service's fields,
		// and its own size and notification.
		String video_Url = DownloadVideo.this.video_Url, video_Name = DownloadVideo.this.video_Name;
		/**
		 * FILE_SIZE starts at 10000 and is replaced by the server's Content-Length, which is -1
		 * when unknown.
		 */
		int id = DownloadVideo.this.id, FILE_SIZE = 10000;
		NotificationCompat.Builder mBuilder;

		@Override
		protected void onPreExecute() {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(DownloadVideo.this);
			mBuilder.setContentTitle("Download-" + id)
					.setContentText("Download in Progress")
					.setSmallIcon(R.drawable.ic_launcher);
			// Max 100 with determinate progress, since progress values are percentages.
			mBuilder.setProgress(100, 0, false);
			// Issues the notification
			mNotificationManager.notify(id, mBuilder.build());

			dst_uri = Uri.parse(video_Url);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(video_Url);

				try {

					HttpURLConnection huc = (HttpURLConnection) url
							.openConnection();
					is = huc.getInputStream();
					FILE_SIZE = huc.getContentLength();
					if (huc != null) {
						File vidDirectory = new File("/sdcard/FBVideos/");
						vidDirectory.mkdirs();
						outputFile = new File(vidDirectory, video_Name + ".mp4");
						// Comparing canonical paths refuses names that escape the folder: a name
						// of "../x" resolves to /sdcard/x.mp4, which lacks the folder prefix, so
						// the IOException is thrown and returned as the error.
						if (!outputFile.getCanonicalPath().startsWith(
								vidDirectory.getCanonicalPath() + File.separator)) {
							throw new IOException("Invalid file name: " + video_Name);
						}
						fos = new FileOutputStream(outputFile);

						// 1 KB buffer; read returns how many bytes it filled, and -1 at end of
						// stream.
						byte data[] = new byte[1024];
						long total = 0;
						if (is != null) {
							count = 0;
							while ((count = is.read(data)) != -1) {
								fos.write(data, 0, count);
								total += count;
								// publishing the progress....
								if (FILE_SIZE > 0) {
									// Percentage, e.g. 512000 bytes of 1024000 gives
									// 512000*100/1024000 = 50; total is a long, so the product
									// does not overflow for large files. Skipped when the length
									// is unknown or 0.
									publishProgress((int) (total * 100 / FILE_SIZE));
								}
							}
						}
						if (fos != null) {
							fos.close();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// The error text becomes the result, which onPostExecute treats as failure.
					return e.toString();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException ioe) {
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Catches a malformed URL from the URL constructor, reported the same way.
				return e.toString();
			}
			// "" tells onPostExecute that the file was written; an error returns its description.
			return "";
		}

		protected void onProgressUpdate(Integer... progress) {
			// Each update rebuilds the notification and reposts it under the same id, replacing
			// the previous one.
			mBuilder.setProgress(100, progress[0], false);
			mNotificationManager.notify(id, mBuilder.build());
			super.onProgressUpdate(progress);
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(String error) {
			// error is never null, since doInBackground returns either "" or an exception's text.
			if (!error.equals("")) {
				// Nothing was saved, so the notification says so and nothing else is told.
				mBuilder.setContentText("Download failed").setProgress(0, 0, false);
				mNotificationManager.notify(id, mBuilder.build());
				return;
			}
			mBuilder.setContentText("Download complete");
			// The media scanner adds the new file, so it can be listed.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(outputFile)));
			// Removes the progress bar
			mBuilder.setProgress(0, 0, false);
			mNotificationManager.notify(id, mBuilder.build());
			video_Url = "";
			is_video_Downloaded = true;
			// An open screen is told by broadcast; otherwise the user gets a notification that
			// opens FbDownloader.
			if (FbDownloader.IS_ACTIVITY_VISIBLE) {
				sendBroadCastToFbDownloaderClass();
			} else if (FbWebview.IS_WEBVIEW_OPEN) {
				sendBroadCastToFbDownloaderClass();
			} else {
				open_Facebook_Downloader_activity();
			}
		}

		private void open_Facebook_Downloader_activity() {

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "Video Downloaded";
			long when = System.currentTimeMillis();
			// Posted below under the same id, so it replaces the progress notification.
			Notification notification = new Notification(icon, tickerText, when);
			Context context = getApplicationContext();
			CharSequence contentTitle = "Video Downloaded";
			CharSequence contentText = "Click to see the downloaded video";
			Intent notificationIntent = new Intent(DownloadVideo.this,
					FbDownloader.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					DownloadVideo.this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			mNotificationManager.notify(id, notification);

		}
	}

	@SuppressLint("NewApi")
	private void sendBroadCastToFbDownloaderClass() {

		// Carries action VIDEO_dOWNLOAD, the default category and videoDownloaded true, for a
		// receiver filtering on that action.
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(VIDEO_dOWNLOAD);
		broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadCastIntent.putExtra("videoDownloaded", true);
		sendBroadcast(broadCastIntent);
	}

	/**
	 * Set in onPreExecute from the most recently started download's URL.
	 */
	public Uri dst_uri;
}
