/*
 * Shows a mobile Facebook page, or the http/https address the activity was started with, in a
 * WebView and looks for an .mp4 video in the page's HTML. A tap on plain page space, a click or a
 * long press makes the page hand its whole HTML to the HTMLOUT bridge; LoadListener then starts a
 * GetVideo task that picks a video tag, pulls its src and, if it differs from the last one found,
 * shows an animated download button. Pressing that button opens a name dialog, and
 * onActivityResult queues the file with DownloadManager and registers the two download receivers
 * once. When the download succeeds, a notification opens VideoPalyer with the saved file path.
 */
package com.example.facebookvideodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.appliconic.dialog.YesNoDialogActivity;
import com.app.appliconic.pushnotifications.PreferenceActivity;
import com.obvavik.videooader.free.R;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({  "JavascriptInterface", "ClickableViewAccessibility" })
public class FbWebview extends Activity implements View.OnClickListener, View.OnTouchListener, Handler.Callback
{

	// Set to true in onCreate; no code here sets it back.
	public static boolean IS_WEBVIEW_OPEN = false;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	Bundle bundle;
	@SuppressLint("ClickableViewAccessibility")
	private WebView webview;

	// While true, a tap on the page starts no HTML capture in handleMessage.
	boolean is_busy = false;

	private ProgressBar web_Progress;

	// Request code for the name dialog, matched in onActivityResult.
	private static final int VIDEO_NAME = 1;

	// Written by GetVideo on a background thread and read on the main thread in onPostExecute;
	// cleared before each tap-started capture and after a download is queued.
	private String url_OF_File_To_BeDownloaded = "";

	int UNIQUE_INT_PER_CALL = 0;

	// Name typed in the dialog; ".mp4" is appended to form the download title and file name.
	private String video_Name = "";

	@SuppressLint("NewApi")
	private DownloadManager _manegar;

	private InterstitialAd mInterstitialAd;

	// Hidden until GetVideo finds a new URL, then shown with an animated background; hidden again
	// once a download is queued.
	ImageView download;

	@Override
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Marks the activity as open for other code that reads this static flag.
		IS_WEBVIEW_OPEN = true;
		url_OF_File_To_BeDownloaded = "";
		setContentView(R.layout.fb_webview);

		// The listener is set before the session starts, so its onModuleCached callback is in
		// place when "inapp" finishes caching.
		AppTracker.setModuleListener(leadboltListener);
		AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt_ap_id));
		AppTracker.loadModuleToCache(getApplicationContext(), "inapp");

		bundle = savedInstanceState;

		download = (ImageView) findViewById(R.id.download);

		ImageView action_settings = (ImageView) findViewById(R.id.settings);

		webview = (WebView) findViewById(R.id.webView1);

		// onTouch stores the hit-test result and queues a delayed message that handleMessage turns
		// into a page capture.
		webview.setOnTouchListener(this);

		webview.setWebChromeClient(new MyWebChromeClient());
		@SuppressWarnings("deprecation") WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);

		// Pages loaded from file URLs may not read other files or other origins.
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowContentAccess(true);

		// loading page zoomed out
		webview.setInitialScale(1);
		// Together with an initial scale of 1, the wide viewport fits the whole page width on
		// screen.
		webview.getSettings().setUseWideViewPort(true);

		// to disable pop up ads
		settings.setJavaScriptCanOpenWindowsAutomatically(false);

		//For zooming with gesture
		settings.setBuiltInZoomControls(true);

		//Use DOM storage for local storage
		settings.setDomStorageEnabled(true);

		// Page JavaScript reaches LoadListener as window.HTMLOUT; each javascript: URL below calls
		// its processHTML with the page HTML.
		webview.addJavascriptInterface(new LoadListener(), "HTMLOUT");

		// Every link navigation posts CLICK_ON_URL, which cancels a pending CLICK_ON_WEBVIEW so
		// tapping a link starts no capture; returning false lets the WebView load the link itself.
		client = new ChildBrowserClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				handler.sendEmptyMessage(CLICK_ON_URL);
				return false;
			}
		};

		webview.setWebViewClient(client);

		webview.setVerticalScrollBarEnabled(false);

		page_Url = getIntent().getDataString();

		if (page_Url == null || !isWebUrl(page_Url))
		{
			page_Url = "";
		}

		if (page_Url.equals(""))
		{
			page_Url = "https://m.facebook.com";
			webview.loadUrl(page_Url);
		}
		else
		{
			webview.loadUrl(page_Url);

		}

		_manegar = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		web_Progress = (ProgressBar) findViewById(R.id.progressBar_WebView);

		// Matches the 0 to 100 range that MyWebChromeClient passes to setValue.
		web_Progress.setMax(100);
		web_Progress.setProgress(0);

		webview.setClickable(true);

		// Same checks as onClick(View) further down; a change to one needs the same change in the
		// other.
		download.setOnClickListener(new View.OnClickListener()
		{

			@Override public void onClick(View v)
			{
				// Only a URL containing ".mp4" can be downloaded; the dialog's result arrives in
				// onActivityResult under VIDEO_NAME.
				if (!last_Video_Url.equals("") && last_Video_Url.contains(".mp4"))
				{
					// A URL holding the literal text "yes it contains SDSE" is refused with a "Try
					// again" toast and the pending URL is cleared.
					if (!last_Video_Url.contains("yes it contains SDSE"))
					{
						id++;
						Intent getValue = new Intent(FbWebview.this, YesNoDialogActivity.class);
						// The dialog starts with an empty value and returns the chosen name in the
						// same "value" extra.
						getValue.putExtra("value", "");
						startActivityForResult(getValue, VIDEO_NAME); // for result
					}
					else
					{
						Toast.makeText(FbWebview.this, "Try again", Toast.LENGTH_SHORT).show();
						url_OF_File_To_BeDownloaded = "";
					}
				}
				else
				{
					Toast.makeText(FbWebview.this, "No Video Url Found", Toast.LENGTH_SHORT).show();
				}

			}
		});

		webview.setLongClickable(true);

		webview.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override public boolean onLongClick(View v)
			{
				Toast.makeText(getApplicationContext(), "Long Clicked", Toast.LENGTH_SHORT).show();
				// Wraps the inner HTML of the html element back in an html tag and sends it to
				// processHTML; returning true consumes the long press.
				webview.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

				return true;
			}
		});

		webview.setClickable(true);

		webview.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				Toast.makeText(getApplicationContext(), "Clicked", Toast.LENGTH_SHORT).show();
				// Same capture as the long press, started by a click.
				webview.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
				Log.i("ACTION", "webview clicked");
			}
		});

		action_settings.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Intent mainIntent = new Intent(getApplicationContext(), PreferenceActivity.class);
				FbWebview.this.startActivity(mainIntent);
			}
		});
		// Shows the "Tap To Download Video" hint at the bottom of the screen.
		custome_Toast();
		loadAdd();
	}

	Timer timer;
	TimerTask timerTask;
	// Created with the activity on the main thread, so runnables posted from the Timer thread run
	// on the main thread.
	Handler Adhandler = new Handler();
	// Only onModuleCached acts: once "inapp" is cached it is loaded for display.
	private AppModuleListener leadboltListener = new AppModuleListener()
	{

		@Override public void onModuleLoaded(String arg0)
		{
		}

		@Override public void onModuleFailed(String arg0, String arg1, boolean arg2)
		{
		}

		@Override public void onModuleClosed(String arg0)
		{
		}

		@Override public void onModuleClicked(String arg0)
		{
		}

		@Override public void onModuleCached(String arg0)
		{

			AppTracker.loadModule(getApplicationContext(), "inapp");
		}

		@Override public void onMediaFinished(boolean arg0)
		{
		}
	};

	// onPause cancels this timer and onResume does not schedule it again.
	private void loadAdd()
	{
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override public void run()
			{
				Adhandler.post(new Runnable()
				{
					@Override public void run()
					{
					}
				});
			}
		};
		// first run after 10 seconds, then repeat every 5 minutes
		timer.schedule(timerTask, 10000, 300000);

	}
	private void initAd(){}

	private static boolean isWebUrl(String url)
	{
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	public void custome_Toast()
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custome_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.custome_Toast_Text);
		text.setText("Tap To Download Video");
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		for (int i = 0; i < 6; i++)
		{
			toast.show();
		}
	}

	// Last progress reported by the page; onPageStarted starts the bar from this value.
	private int start_Progress;

	public void setValue(int progress)
	{
		this.start_Progress = progress;
		web_Progress.setProgress(this.start_Progress);
	}

	// Started from LoadListener; doInBackground parses the HTML off the main thread, and
	// onPostExecute updates the download button on the main thread.
	public class GetVideo extends AsyncTask<Void, Void, String> {
		String file_Name;
		String folder_Name;
		String java_Script;

		public GetVideo(String foder_Name, String file_Name, String java_Script)
		{
			this.file_Name = file_Name;
			this.folder_Name = foder_Name;
			this.java_Script = java_Script;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override protected String doInBackground(Void... params)
		{
			try
			{
				String start, end;
				start = "<video";
				end = ">";
				if (java_Script.contains("mp4"))
				{
					Log.i("mp4", "contain mp4 video in whole jave code");
				}
				// writeToFile appends ".txt", so each capture overwrites FB/FB.txt.txt on external
				// storage.
				writeToFile("FB.txt", java_Script);
				// Non-greedy match from "<video" to the first ">" captures the tag's attributes;
				// "." does not match line breaks, so a tag split across lines is not found.
				Pattern p = Pattern.compile(Pattern.quote(start) + "(.*?)" + Pattern.quote(end));
				Matcher m = p.matcher(java_Script);
				String url = "";
				boolean does_Contain_Preload;
				// The last qualifying tag wins: tags with src="" are skipped, tags with a preload
				// attribute count only when it is preload="", tags without preload always count;
				// for example src="a.mp4" preload="none" is skipped while src="b.mp4" is taken.
				while (m.find())
				{
					does_Contain_Preload = false;
					String temporary_url = m.group(1);
					if (!temporary_url.contains("src=\"\""))
					{
						if (temporary_url.contains("preload="))
						{
							if (temporary_url.contains("preload=\"\""))
							{
								url = m.group(1);
							}
							does_Contain_Preload = true;
						}
						if (!does_Contain_Preload)
						{
							url = m.group(1);
						}

					}
				}

				String start_Src, end_Src;
				start_Src = "src=\"";
				end_Src = "\"";
				if (url.contains("mp4"))
				{
					Log.i("url mp4", "contain mp4 video in src");
				}
				Pattern p1 = Pattern.compile(Pattern.quote(start_Src) + "(.*?)" + Pattern.quote(end_Src));
				Matcher m1 = p1.matcher(url);
				String url1 = "";

				while (m1.find())
				{
					url1 = m1.group(1);
				}

				// Turns HTML-escaped ampersands back into plain ones, e.g. "a.mp4?x=1&amp;y=2"
				// becomes "a.mp4?x=1&y=2".
				if (url1.contains("amp;"))
				{
					url1 = url1.replace("amp;", "");
				}

				// When no tag matched, url1 stays "" and the shared field becomes "".
				url_OF_File_To_BeDownloaded = url1;
				Log.i("final url-1", "final url is : " + url_OF_File_To_BeDownloaded);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return url_OF_File_To_BeDownloaded;
		}

		/**
		 * Reads the shared field rather than result. A URL equal to the last one found shows
		 * nothing and clears the field, so the second of two captures of one page stays quiet.
		 */
		@Override protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!url_OF_File_To_BeDownloaded.equals(""))
			{
				if (!last_Video_Url.equals(url_OF_File_To_BeDownloaded))
				{
					Toast.makeText(getApplicationContext(), "Video Found", Toast.LENGTH_LONG).show();

					last_Video_Url = url_OF_File_To_BeDownloaded;
					Log.i("final url-2", "final url is : " + last_Video_Url);
					download.setVisibility(View.VISIBLE);
					download.setBackgroundResource(R.drawable.dwn_title_animation);
					animate = (AnimationDrawable) download.getBackground();
					animate.start();
				}
				else
				{
					url_OF_File_To_BeDownloaded = "";
				}
			}
		}
	}

	// URL the download button and onActivityResult use; while it is "" the button reports that no
	// video URL was found.
	private String last_Video_Url = "";

	// Writes the body under a "FB" folder at the external storage root. File.delete removes only
	// an empty folder, so a folder holding an earlier dump stays and the file inside is
	// overwritten; any IOException is printed and dropped.
	public void writeToFile(String _fileName, String _body)
	{
		try
		{
			File foder_Name = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FB/");
			boolean exists = foder_Name.exists();

			if (exists)
			{
				foder_Name.delete();
			}

			if (!foder_Name.exists())
				foder_Name.mkdirs();

			File myFile = new File(foder_Name, _fileName + ".txt");
			if (!myFile.exists())
				myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			try
			{
				fOut.write(_body.getBytes());
			}
			finally
			{
				fOut.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// Holds the latest task only; earlier tasks are not cancelled and still write
	// url_OF_File_To_BeDownloaded when they finish.
	GetVideo getVideo;

	// Passes each page load progress value (0 to 100) to setValue.
	private class MyWebChromeClient extends WebChromeClient
	{
		@Override public void onProgressChanged(WebView view, int newProgress)
		{
			setValue(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	// Counts processHTML calls for the log.
	int con1 = 0;

	// processHTML is called by page JavaScript on a WebView thread, not the main thread; each call
	// runs a new GetVideo on the thread pool, so several captures can run at once.
	public class LoadListener
	{
		@SuppressLint("NewApi")
		@JavascriptInterface public void processHTML(String html)
		{
			con1++;
			Log.i("con1", Integer.toString(con1));
			getVideo = new GetVideo("FB", "FB.txt", html);
			getVideo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@SuppressLint("DefaultLocale") public class ChildBrowserClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Hides the bar once the page has loaded.
		 */
		@Override
		public void onPageFinished(WebView view, String pageurl)
		{
			web_Progress.setVisibility(View.GONE);
			web_Progress.setProgress(100);
			super.onPageFinished(view, pageurl);
		}

		/**
		 * Shows the bar again for each new page, starting from the last reported progress.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap facivon)
		{
			web_Progress.setVisibility(View.VISIBLE);
			web_Progress.setProgress(start_Progress);
			super.onPageStarted(view, url, facivon);
		}
	}

	@Override
	@SuppressLint({ "ServiceCast", "NewApi" }) protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled dialog, queues nothing.
		if (RESULT_OK == resultCode)
		{
			if (requestCode == VIDEO_NAME)
			{
				video_Name = data.getStringExtra("value");

				download.setVisibility(View.GONE);
				url_OF_File_To_BeDownloaded = "";
				// Downloads last_Video_Url; the download button is hidden until GetVideo finds a
				// new URL.
				Uri uri = Uri.parse(last_Video_Url);

				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setTitle(video_Name + ".mp4");
				request.setDescription(video_Name + ".mp4");
				// For the name "clip" the file goes to clip.mp4 in the Movies folder of this app's
				// external files directory.
				request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_MOVIES, video_Name + ".mp4");
				request.setVisibleInDownloadsUi(true);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

				// Each enqueue replaces the stored id, so only the latest queued download brings
				// up the completion notification.
				myDownloadRefrence = _manegar.enqueue(request);

				// The receivers read the id when a broadcast comes, so the first download's pair
				// serves every later one.
				if (reciverDownloadComplete == null)
				{
					clickReciver();
					downloadCompleteRec();
				}
			}
		}
	}

	private long myDownloadRefrence;
	private BroadcastReceiver recieverDownloadClicked;
	private BroadcastReceiver reciverDownloadComplete;
	// What values of Message.what for handleMessage.
	private static final int CLICK_ON_WEBVIEW = 1;
	private static final int CLICK_ON_URL = 2;
	// Built on the main thread with this activity as its callback, so handleMessage runs on the
	// main thread.
	private final Handler handler = new Handler(this);
	private String page_Url = "";
	WebViewClient client;
	// Set on ACTION_DOWN, read 500 ms later by handleMessage, and cleared once a tap on plain page
	// space is handled.
	WebView.HitTestResult hr;
	int con;
	// Counts name dialogs opened from the download button and onClick.
	int id = 0;
	AnimationDrawable animate;

	/* For Cheacking Touch on WebView */
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		// Returns false in every case so the WebView still scrolls and clicks as usual; the 500 ms
		// delay gives a link navigation time to cancel the capture with CLICK_ON_URL.
		if (v.getId() == R.id.webView1)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				hr = ((WebView) v).getHitTestResult();
				/* Send Onclick message to Activity */
				handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
			}
		}

		return false;
	}

	/*
	 * ---------------------------------------------------------------- Handle Message
	 * ----------------------------------------------------------------
	 */
	@Override public boolean handleMessage(Message msg)
	{
		// Returns true for its two message codes and false for any other, leaving that message
		// unhandled.
		boolean ret = true;

		if (msg.what == CLICK_ON_URL)
		{
			handler.removeMessages(CLICK_ON_WEBVIEW);
		}
		else if (msg.what == CLICK_ON_WEBVIEW)
		{
			// UNKNOWN_TYPE means the tap was not on a link, image or other
			// recognized target.
			if (hr != null && hr.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
			{
				if (!is_busy)
				{
					Log.i("ACTION", "ACTION_DOWN");
					// Cleared before capturing so onPostExecute sees only what this capture finds.
					url_OF_File_To_BeDownloaded = "";
					webview
							.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
					// read the page again after 12 seconds
					final Handler urlhandler = new Handler();

					// The second capture runs 12 seconds later whatever page the WebView is
					// showing then.
					urlhandler.postDelayed(new Runnable()
					{
						public void run()
						{
							webview
									.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
						}
					}, 12000);
				}

				hr = null;
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	/* --------------------- If click on downloaded file than this event call -------------------- */
	private void clickReciver()
	{
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		recieverDownloadClicked = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{

				String extraId = DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS;
				// Lists the ids of every download whose notification was clicked; each is compared
				// with the latest queued id.
				long[] refrences = intent.getLongArrayExtra(extraId);
				for (long ref : refrences)
				{
					if (ref == myDownloadRefrence)
					{

					}
				}
			}
		};
		registerReceiver(recieverDownloadClicked, filter);
	}

	/* ------- Check Download is complete and notify with the saved file ------- */
	private void downloadCompleteRec()
	{
		IntentFilter _dFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		reciverDownloadComplete = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				String savedFilePath;
				// -1 is returned when the broadcast has no id, and matches no queued download.
				long refrence = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (myDownloadRefrence == refrence)
				{
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(refrence);
					Cursor cursor = _manegar.query(query);

					// A download that the user cancelled is gone, and its cursor is empty.
					if (!cursor.moveToFirst())
					{
						cursor.close();
						return;
					}

					int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = cursor.getInt(columnIndex);
					int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					savedFilePath = cursor.getString(filenameIndex);
					int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
					cursor.getInt(columnReason);
					cursor.close();
					switch (status)
					{
						case DownloadManager.STATUS_SUCCESSFUL:
							open_Video_Player_activity(savedFilePath);
							break;
						default:
					}
				}
			}
		};

		registerReceiver(reciverDownloadComplete, _dFilter);
	}

	@Override protected void onDestroy()
	{
		// When no download was ever queued both receivers are null, and the exception thrown by
		// unregisterReceiver is caught and ignored.
		super.onDestroy();
		try
		{
			unregisterReceiver(recieverDownloadClicked);
			unregisterReceiver(reciverDownloadComplete);

		} catch (Exception e)
		{

		}
	}

	// Always posts under id 1, so a newer completion replaces the older notification; request code
	// 0 with FLAG_UPDATE_CURRENT makes the shared PendingIntent carry the newest file path in
	// "video_Url".
	private void open_Video_Player_activity(String URL)
	{
		/******* --------------- Open app after Complete ------------ *********/

		int nitifyID = 1;
		UNIQUE_INT_PER_CALL = 1;

		NotificationManager mnotify;
		mnotify = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle("Download")
				.setContentText("Download in Progress")
				.setSmallIcon(R.drawable.ic_launcher);
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Video Downloaded";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		Intent notificationIntent = new Intent(this, VideoPalyer.class);
		notificationIntent.putExtra("video_Url", URL);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Context context = getApplicationContext();
		CharSequence contentTitle = "Video Downloaded";
		CharSequence contentText = "Click to see the downloaded video";

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// Auto-cancel removes the notification once it is tapped.
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		mnotify.notify(nitifyID, notification);
	}

	// Same checks as the download button's listener in onCreate.
	@Override
	public void onClick(View v)
	{
		if (!last_Video_Url.equals("") && last_Video_Url.contains(".mp4"))
		{
			if (!last_Video_Url.contains("yes it contains SDSE"))
			{
				id++;
				Intent getValue = new Intent(FbWebview.this, YesNoDialogActivity.class);
				getValue.putExtra("value", "");
				startActivityForResult(getValue, VIDEO_NAME); // for result
			}
			else
			{
				Toast.makeText(FbWebview.this, "Try again", Toast.LENGTH_SHORT).show();
				url_OF_File_To_BeDownloaded = "";
			}
		}
		else
		{
			Toast.makeText(FbWebview.this, "No Video Url Found", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Back steps through the WebView's history and closes the activity only when
					// no earlier page is left; the key is consumed either way.
					if (webview.canGoBack() == true)
					{
						webview.goBack();
					}
					else
					{
						finish();
					}
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Pauses the WebView's page processing while the activity is in the background.
		webview.onPause();
		try
		{
			if (timer != null)
			{
				timer.cancel();
			}
		}catch (Exception e){}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		webview.onResume();
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the WebView's page history; onRestoreInstanceState reloads it into the WebView.
		webview.saveState(outState);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		webview.restoreState(savedInstanceState);
	}

}
