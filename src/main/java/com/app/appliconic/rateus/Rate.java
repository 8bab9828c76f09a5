/*
 * Shows a rate-us dialog built in code with Rate, Share and Exit buttons. showRateDialog stores
 * its context in the static _context, which the static helpers read for the package name, app
 * label and network state, so it must be called before any of them. Rate opens the store page when
 * a network is connected, Share opens a text share chooser, and Exit closes the activity and ends
 * the process.
 */
package com.app.appliconic.rateus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvavik.videooader.free.R;
import com.example.facebookvideodownloader.ExitActivity;

public class Rate
{
	/**
	 * Always null, so _context starts null until showRateDialog assigns it.
	 */
	private static final Context MainActivity = null;
	private static String APP_TITLE = "";
	private static String APP_PNAME = "";
	static Context _context = MainActivity;

	public static void showRateDialog(final Context mContext)
	{
		final Dialog dialog = new Dialog(mContext);
		// Assigned before getApplicationName and getPackgeName, which both read _context.
		_context = mContext;
		APP_TITLE = getApplicationName();
		APP_PNAME = getPackgeName();
		Log.d("app package name is", APP_PNAME);
		dialog.setTitle("Rate " + APP_TITLE);

		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
		tv.setPadding(10, 10, 10, 10);
		ll.addView(tv);

		LinearLayout llInner = new LinearLayout(mContext);
		llInner.setOrientation(LinearLayout.HORIZONTAL);
		llInner.setGravity(Gravity.CENTER_HORIZONTAL);
		llInner.setPadding(0, 0, 0, 12);

		Button b1 = new Button(mContext);
		b1.setText("   Rate  ");
		b1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isNetworkAvailable())
				{
					try
					{
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
					}
					catch (ActivityNotFoundException e)
					{
						// No app store is installed to open the link.
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(_context, "No Network Access Available!", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		llInner.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText("Share");
		// Share does not dismiss the dialog, so it stays open behind the chooser.
		b2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getResources().getString(R.string.share_title));
				shareIntent.putExtra(Intent.EXTRA_TEXT, _context.getResources().getString(R.string.share_text));

				_context.startActivity(Intent.createChooser(shareIntent, "Send via:"));
			}
		});

		llInner.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText("   Exit  ");
		b3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mContext must be an Activity here or the cast fails; finish, the ExitActivity
				// call and System.exit(0) run in that order, the last ending the process.
				dialog.dismiss();
				((Activity) mContext).finish();
				ExitActivity.exitApplication(mContext);
				System.exit(0);
			}
		});

		llInner.addView(b3);

		ll.addView(llInner);

		rl.addView(ll);
		dialog.setContentView(rl);
		dialog.show();
	}

	public static String getPackgeName()
	{
		final String currentHomePackage = _context.getPackageName();
		return currentHomePackage;
	}

	public static String getApplicationName()
	{
		PackageManager pm = _context.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try
		{
			ai = pm.getApplicationInfo(_context.getPackageName(), 0);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			ai = null;
		}
		// A missing package yields "(unknown)" rather than an exception.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		return applicationName;
	}

	public static boolean isNetworkAvailable()
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only if an active network exists and is connected, not merely connecting.
		boolean isNwAvailable = networkInfo != null && networkInfo.isConnected();
		return isNwAvailable;
	}
}
