/*
 * Plays a downloaded video whose local path arrives in the "video_Url" extra, set by FbWebview's
 * completion notification, in a VideoView with playback controls. A separate WebView loads a
 * one-line page whose only content is an ad script tag.
 */
package com.example.facebookvideodownloader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvavik.videooader.free.R;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

public class VideoPalyer extends Activity
{
	private VideoView videoView;
	private String video_Url;
	MediaController media_Controller;
	/**
	 * Only onModuleCached acts, loading the "inapp" module once it is cached.
	 */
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		AppTracker.setModuleListener(leadboltListener);
		AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt_ap_id));
		AppTracker.loadModuleToCache(getApplicationContext(), "inapp");

		Intent intent = getIntent();

		// One script tag built from the banner id; JavaScript is switched on next so it can run
		// after loadData.
		String text3 = "<script type=\"text/javascript\" src=\"http://ad.leadboltads.net/show_app_ad.js?section_id="
				+ getResources().getString(R.string.leadbolt_banner_ap_id) + "\"></script>";
		WebView w1 = (WebView) findViewById(R.id.webView);
		w1.getSettings().setJavaScriptEnabled(true);
		w1.loadData(text3, "text/html", "UTF-8");
		video_Url = intent.getStringExtra("video_Url");

		initilizeViews();
	}

	/**
	 * The controller is anchored to the video view so its controls appear over it; start() before
	 * preparation ends is kept, and playback begins once the file is prepared.
	 */
	private void initilizeViews()
	{
		Log.e("", "video url is : " + video_Url);
		videoView = (VideoView) findViewById(R.id.video_player);
		media_Controller = new MediaController(VideoPalyer.this);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(video_Url);
		videoView.requestFocus();
		videoView.start();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);

	}

	private void renewAd(){
	}
}
