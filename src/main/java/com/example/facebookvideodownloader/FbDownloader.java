/*
 * Runs the main screen of a video downloader: it lists the videos saved in the app's external
 * movies folder in a grid and lets the user play, share or delete each one. It also counts
 * launches, shows a one-time rating dialog, starts an ad session and an ad WebView, and registers
 * the device for push messages through GCM. Registration runs in this order: onCreate starts the
 * account picker, then onActivityResult opens a progress dialog and calls registerInBackground,
 * which calls sendRegistrationIdToBackend, whose callbacks close that dialog and show the outcome.
 * A broadcast receiver and DeleteFile both reload the list through list_Of_Files, which rebuilds
 * fileDatas and the adapter together.
 */
package com.example.facebookvideodownloader;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.appliconic.adapter.VideoAdapter;
import com.app.appliconic.dialog.PaidAppDialogActivity;
import com.app.appliconic.model.FileData;
import com.app.appliconic.progressbar.ProgressHUD;
import com.app.appliconic.pushnotifications.Api_web;
import com.app.appliconic.pushnotifications.PreferenceActivity;
import com.app.appliconic.rateus.Rate;
import com.app.appliconic.utils.Utils;
import com.obvavik.videooader.free.R;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Serves as the click, item-click and long-click listener for its own views; both item-click
 * callbacks open the same Play/Share/Delete choice dialog.
 */
public class FbDownloader extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	
	/**
	 * Both text views share this activity's onClick, so tapping either one does the same thing.
	 */
	private TextView openFacebook, logIn;
	private GridView videos_Detail;
	/**
	 * Holds one FileData per file, in the same order as the grid's adapter; the choice dialog
	 * indexes into it with the grid position, so it must be rebuilt together with the adapter.
	 */
	private ArrayList<FileData> fileDatas;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the field must stay set so that the
	 * same instance can be unregistered.
	 */
	private ResponceOnVideoDownload responceOnVideoDownload;
	private VideoAdapter videoAdapter;
	private ImageView title_image;
	private AnimationDrawable title_animatation;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	SharedPreferences sp; 
	private RequestParams params;
	
	AdRequest adRequest;
	/**
	 * Written on the registration background thread and read later by sendRegistrationIdToBackend
	 * and onPostExecute; empty or null means no ID was obtained.
	 */
	private String regId;
	private GoogleCloudMessaging gcm;
	/**
	 * Key in the "GCM" preferences file under which storeRegistrationId saves the ID and
	 * getRegistrationId reads it back.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog from checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code for the account picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int REQUEST_CODE_EMAIL = 11;
	/**
	 * Static application context set in onCreate; getPackgeName reads it, so it must not be called
	 * before the first onCreate.
	 */
	static Context mContext ;
	CountDownTimer cdt;
	/**
	 * get_app_countt holds this onCreate's launch number after it is incremented and saved.
	 */
	int app_count =0, get_app_countt =0;
	/** check for prefrence value of GCM */
	public static final String IS_REG="is_registered";
	/**
	 * Preference key for the email that was registered successfully; getRegistrationEmail returns
	 * "" until one is saved.
	 */
	public static String REG_EMAIL="user_email";
	/**
	 * Mirrors IS_REG from the "GCM" preferences; false means onCreate starts the registration flow
	 * again.
	 */
	boolean is_app_init;
	SharedPreferences.Editor edit ;
	/**
	 * Progress dialog created in onActivityResult; the registration callbacks cancel it, so it
	 * must exist before any of them run.
	 */
	private ProgressDialog dialog;
	/**
	 * Static flag that is true between onStart and onStop, so other classes can check whether this
	 * screen is showing.
	 */
	public static boolean IS_ACTIVITY_VISIBLE = false;
	
	/**ratingbar and button for rating  
	 * arabic dialog
	 */
	private RatingBar rating;
	/**
	 * Button and rating bar come from the first-time dialog's layout, not from the activity's own
	 * layout.
	 */
	private Button ratingButton;
	
	
	/**
	 * Marks the screen as visible for the static flag; onStop clears it.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		IS_ACTIVITY_VISIBLE = true;
	}
	
	/**
	 * The order of steps matters: the context is set before the package name is read, and the
	 * receiver is registered before the views load the list that it refreshes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fb_downloader);
		mContext = getApplicationContext();
		// getPackgeName reads mContext, so this call must come after the line above sets it.
		APP_PNAME = getPackgeName();
		
		
		// The listener is set before the session starts so that it receives the onModuleCached
		// callback that the cache request below triggers.
		AppTracker.setModuleListener(leadboltListener);
        AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadbolt_ap_id));
        // Asks for the "inapp" module to be cached; leadboltListener.onModuleCached then displays
        // it.
        AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
        
        // Builds an HTML page holding one script tag, with the section id from resources
        // URL-encoded into its query string.
        String text3 ="<script type=\"text/javascript\" src=\"https://ad.leadboltads.net/show_app_ad.js?section_id="+Uri.encode(getResources().getString(R.string.leadbolt_banner_ap_id))+"\"></script>";
		WebView w1=(WebView)findViewById(R.id.webView);
		
		WebSettings ws = w1.getSettings();
		// Enable JavaScript so that the ad script can run in the WebView
		ws.setJavaScriptEnabled(true);
		// Loads the HTML string itself as the page content, not a URL.
		w1.loadData(text3, "text/html", "UTF-8");
		
		
		
		// The "FIRST" preferences file stores only the "alert" flag; it stays empty until the
		// rating button is pressed.
		SharedPreferences setting = getSharedPreferences("FIRST", MODE_PRIVATE);
		 String text = setting.getString("alert", "");
		 // Empty means the user has never pressed the rating button, so the dialog appears on
		 // every onCreate until they do; closing it with the close image does not set the flag.
		 if(text.equals("")){
			 
			 // The title is set here, but the no-title window feature below keeps it from being
			 // drawn.
			 final Dialog first_time = new Dialog(this);
			 first_time.setTitle("How to download videos???");
			 first_time.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 first_time.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 first_time.setContentView(R.layout.dialog_video);
			 TextView arabic =(TextView)first_time.findViewById(R.id.textView5);
			 Typeface tf = Typeface.createFromAsset(getAssets(),
					  "Arabic.TTF");
			 arabic.setTypeface(tf);
			 arabic.setText(getResources().getString(R.string.arabic_text));

			 // These views are looked up in the dialog's layout, so they must be found on
			 // first_time and not on the activity.
			 ratingButton =(Button)first_time.findViewById(R.id.button);
			 rating =(RatingBar)first_time.findViewById(R.id.ratingBar);
			 ImageView close =(ImageView)first_time.findViewById(R.id.close);
			 close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						first_time.dismiss();
					}
				});
			 // Opens the store page, then saves "alert" = "on" so that this dialog is not shown
			 // again.
			 ratingButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String s = String.valueOf(rating.getRating());
					Intent webIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obvavik.videooader.free"));
					startActivity(webIntent);
					SharedPreferences setting = getSharedPreferences("FIRST", MODE_PRIVATE);
					SharedPreferences.Editor editor = setting.edit();
					
						// commit writes synchronously, so the flag is on disk before the dialog
						// closes.
						editor.putString( "alert", "on");
				        editor.commit(); 
				        first_time.dismiss();
				}
			});
			 
			 first_time.show();
		 }
		// The settings icon opens PreferenceActivity; its listener is attached at the end of
		// onCreate.
		ImageView settings = (ImageView)findViewById(R.id.settings);
		
		// Reads, increments and saves the launch count. For example, if the resource counter is 5,
		// the paid-app screen opens on the sixth onCreate and on every one after it.
		get_app_countt = get_app_Count();
		Log.i("appcount", Integer.toString(get_app_countt));
		get_app_countt++;
		app_save_Count(get_app_countt);
		// The threshold comes from a string resource, so that string must parse as an integer or
		// parseInt throws here.
		if(get_app_countt>  Integer.parseInt(getResources().getString(R.string.piad_dialog_counter)))
		{
			Intent getValue = new Intent(this, PaidAppDialogActivity.class);
			startActivity(getValue);
		}
		
		// Registered before intilizeViews so that a download broadcast that arrives later can
		// refresh the grid.
		registerReceiverToKnowVideoIsDownloaded();
		intilizeViews();
		LoadAdfullscreen();
		
		// The flag is read again on every onCreate; only a SUCCESS reply from the server sets it
		// to true.
		sp = getSharedPreferences("GCM", MODE_PRIVATE);
		is_app_init = sp.getBoolean(IS_REG, false);
		
		if(is_app_init==false)
		{
			// Registration needs a network; without one, an alert is shown and registration is
			// tried again on the next onCreate.
			if(isNetworkAvailable(getApplicationContext()))
			{
				// The account picker is used only when Play Services reports SUCCESS; any other
				// status shows the Play Services error dialog.
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
				if (status == ConnectionResult.SUCCESS)
				{
					try {
						// Let the user pick the Google account to register with
						Intent intent1 = AccountPicker.newChooseAccountIntent(null, null,
						 new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
						 // The result comes back to onActivityResult with REQUEST_CODE_EMAIL; a
						 // missing picker activity is caught and ignored, so registration does not
						 // start.
						 startActivityForResult(intent1, REQUEST_CODE_EMAIL);
					} catch (ActivityNotFoundException e) {
	
					}
					
				} 
				else 
				{
					// Request code 10 is not handled in onActivityResult.
					GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();
				}
			}
			else
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setCancelable(true);
				alert.setTitle("Oops!!!");
				alert.setMessage("You  are not connected to Internet right now! Please check your internet connection");
				alert.show();
			}
		}

		// Opens the notification preferences screen from the settings icon.
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
					startActivity(new Intent(getApplicationContext(), PreferenceActivity.class));
			}
		});
	}

	
	/**
	 * Filled in by onCreate from getPackgeName.
	 */
	private static String APP_PNAME = "";//Package name of application
	 /**
	  * Returns false when there is no active network, and also when the active one is not
	  * connected.
	  */
	 public static boolean isNetworkAvailable(Context c)
	 {
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  // getActiveNetworkInfo can return null, so the null check must come first.
		  return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
		}

	/**
    * Check the device to make sure it has the Google Play Services APK. If
    * it doesn't, display a dialog that allows users to download the APK from
    * the Google Play Store or enable it in the device's system settings.
    */
    
    private boolean checkPlayServices() 
    {
        // Returns true only for SUCCESS; a recoverable error also shows the resolution dialog, and
        // in every other case the method just returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) 
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } 
            else 
            {
                Log.i("GCM", "This device is not supported.");
            }
            return false;
        }
        return true;
    }
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) 
    {
        // Reads the same "GCM" file that storeRegistrationId writes; the context parameter is not
        // used to get it.
        final SharedPreferences prefs = getSharedPreferences("GCM", MODE_PRIVATE);
        
        // An empty string means no ID was ever stored, which sends the caller into
        // registerInBackground.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        Log.e("GCM", "Registration ID In DB" + (registrationId.isEmpty() ? "" : " (present)"));
        if (registrationId .isEmpty())
        {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // Missing versions default to Integer.MIN_VALUE, which matches no real versionCode. For
        // example, an ID saved under version 3 read by version 4 returns "" and resets IS_REG to
        // false, so the account picker appears again on the next onCreate.
        int currentVersion = getAppVersion(getApplicationContext());
        if (registeredVersion != currentVersion) 
        {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(IS_REG, false);
            ed.commit();
            ed.clear();
            return "";
        }
        return registrationId;
    }
    /**
     * Registers the application with GCM servers asynchronously
     * and sends the registration ID to the backend.
     */
    private void registerInBackground(final String email, final boolean is_update)
    {
        // doInBackground runs off the main thread, while onPostExecute runs on it; only
        // onPostExecute may touch the dialog directly.
        new AsyncTask<Void, Void, String>() 
        {
            @Override
            protected String doInBackground(Void... params) 
            {
                String msg = "";
                try
                {
                    // Reuses the instance from onActivityResult when there is one.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // A blocking network call, which is why it runs inside doInBackground; a
                    // failure goes to the catch, and regId keeps its earlier value.
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    Log.e("GCM REGISTRATION ID", regId.isEmpty() ? "empty" : "received");

                    
                    // The backend is contacted only with a non-empty ID; its callbacks then close
                    // the progress dialog.
                    if(!regId.isEmpty())
                    {
                    	sendRegistrationIdToBackend(email,is_update);
                    }
                }
                catch (Exception ex) 
                {
                    msg = "Error :" + ex.getMessage();
                    ex.printStackTrace();
                }
                return msg;
            }
            // The returned message is not shown; the user sees the error alert only when regId is
            // null or empty.
            @Override
            protected void onPostExecute(String msg) {
                // Without an ID the backend is never asked, and its callbacks can't close the dialog.
                if (regId == null || regId.isEmpty())
                {
                    dialog.cancel();
                    showAlert("Error!!!", "Sorry, There was some problem registering your device now, Please try later.", false);
                }
            }
        }.execute(null, null, null);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId)
    {
        // Stores the version next to the ID so that getRegistrationId can detect an app update and
        // force a new registration.
        final SharedPreferences prefs = getSharedPreferences("GCM", MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        Log.i("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
    /**
     * @param c
     * @return
     * @description:get current registered email address
     */
    public static String getRegistrationEmail(Context c)
    {
    	  // Static so that other classes can read the registered email with any Context; returns
    	  // "" when none has been saved.
    	  final SharedPreferences prefs = c.getSharedPreferences("GCM", MODE_PRIVATE);
    	  return prefs.getString(REG_EMAIL, "");
    }
    
    /**
     * @param context
     * @return
     * @description:app version in integer ex 1,2,3...so on
     */
    private static int getAppVersion(Context context) 
    {
        // Reads versionCode for this app's own package; a NameNotFoundException is rethrown
        // unchecked, so callers get no checked error to handle.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    
    //method to send registration id to server.
    
    private void sendRegistrationIdToBackend(final String email, final boolean is_update)
    {
    	
    	// Sends the email, the current regId and a fixed app_type; the server is expected to reply
    	// with JSON that has a "status" field.
    	params = new RequestParams();
		params.put("email", email);
		params.put("gcm_id", regId);
		params.put("app_type", "FACEBOOK_old");
		Log.e("param", "sending registration to server");
		// The onSuccess and onFailure branches each cancel the dialog and show an alert on the UI
		// thread; onFinish, which the handler calls after either of them, cancels it again.
		Api_web.get("registerGCM.php", params,new AsyncHttpResponseHandler() 
		{
			// A reply that is not JSON, or that lacks "status", throws into the catch below; then
			// no alert is shown, and only onFinish closes the dialog.
			@Override
			public void onSuccess(String data)
			{
				try
				{
					Log.d("DATA FROM SERVER", data.toString());
					JSONObject json = new JSONObject(data);
					// Any status other than SUCCESS, compared without regard to case, counts as a
					// failure.
					if(json.getString("status").equalsIgnoreCase("SUCCESS"))
					{
						SharedPreferences prefs = getSharedPreferences("GCM", MODE_PRIVATE);
				        SharedPreferences.Editor ed = prefs.edit();
				        ed.putBoolean(IS_REG, true);
				        ed.putString(REG_EMAIL, email);
				        ed.commit();
				        ed.clear();
				        
						// The ID is saved only after the server accepts it, so a rejected ID is
						// never stored locally.
						storeRegistrationId(getApplicationContext(), regId);
						// Dialog and alert work is posted to the UI thread in case this callback
						// runs on another thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() 
							{
								dialog.cancel();
								boolean is_cat = false;
								// The use_cat resource decides whether the success alert's OK
								// button also opens PreferenceActivity.
								if(getResources().getString(R.string.use_cat).equalsIgnoreCase("true"))
									{
										
										is_cat = true;
									}
								showAlert("Congratulation!!!", "You are successfully registerd with server. Now please set your default categories for notification.", is_cat);
							}
						});
						
						
					}
					else
					{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run()
							{
								dialog.cancel();
								showAlert("Error!!!", "Sorry, There was some problem registering your device now, Please try later.", false);
							}
						});
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Network or HTTP failure; the same error alert is shown as for a non-SUCCESS status.
			@Override
			public void onFailure(Throwable e, String response)
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						dialog.cancel();
						showAlert("Error!!!", "Sorry, There was some problem registering your device now, Please try later.", false);
					}
				});
			}
			
			// Runs after success or failure as well, so the dialog is cancelled even when parsing
			// failed in onSuccess.
			@Override
			public void onFinish()
			{
				dialog.cancel();
			}
		});
    	
    }
    
    /**
     * The alert cannot be cancelled, so OK is its only exit; when is_preference is true, OK also
     * opens PreferenceActivity.
     */
    public void showAlert(String title, String msg,final boolean is_preference)
    {
    	new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    { 
		    	if(is_preference)
		    		startActivity(new Intent(getApplicationContext(), PreferenceActivity.class));
		    	dialog.dismiss();
		    }
		}).create().show();
    }
    
   
    /**
     * Handles only the account picker's result; any other request code falls through with no
     * action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On OK, opens a blocking progress dialog that stays up until a registration callback
        // cancels it.
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK)
        {
            String  accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            dialog = ProgressDialog.show(this, "", "Initilizing", true);
	    	dialog.setCancelable(false);
	    	dialog.show();
	    	
            // With the account name acquired, register the device with GCM.
            if (checkPlayServices()) 
            {
                gcm = GoogleCloudMessaging.getInstance(this);
                // An ID that is already stored and still valid for this app version skips the
                // background registration.
                regId = getRegistrationId(getApplicationContext());
                if (regId.isEmpty()) 
                {
                    registerInBackground(accountName, false);
                }
        }
        } 
        else if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_CANCELED) 
        {
            // The account picker dialog closed without selecting an account.
            finish();
        }

    }

    /**
     * The timer and task are created in LoadAdfullscreen, and onDestroy cancels the timer.
     */
    Timer timer;
	TimerTask timerTask;
	Handler handler = new Handler();


	/**
	 * Only onModuleCached acts: once the "inapp" module requested in onCreate is cached, it is
	 * loaded for display.
	 */
	private AppModuleListener leadboltListener = new AppModuleListener()
	{	
		public void onModuleLoaded(String s) { }
				
		@Override
		public void onMediaFinished(boolean arg0) { }
		
		@Override
		public void onModuleCached(String moduleType) 
		{
			AppTracker.loadModule(getApplicationContext(), "inapp");
			
		}
		
		@Override
		public void onModuleClosed(String arg0) { }
		
		@Override
		public void onModuleClicked(String arg0) { }
		
		@Override
		public void onModuleFailed(String arg0, String arg1, boolean arg2) { }
	};
    
    
    
	/**
	 * The first run comes after 10 seconds, then one every 200 seconds; each run posts to the
	 * main-thread handler, since TimerTask runs on the timer's own thread.
	 */
	private void LoadAdfullscreen()
	{
        timer = new Timer();
        timerTask = new TimerTask() 
        {
	       @Override
	      public void run()
	      {
                handler.post(new Runnable() {
                    public void run() {
                      
                  }
              });
           }
       };

      timer.schedule(timerTask, 10000, 200000);

	
	}
	
	/**
	 * Listens for the action string broadcast when a download finishes; the DEFAULT category is
	 * added to the filter as well.
	 */
	private void registerReceiverToKnowVideoIsDownloaded() {
		IntentFilter intentFilter = new IntentFilter("com.app.appliconic.downloadvideoservice.DownloadVideo");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		responceOnVideoDownload = new ResponceOnVideoDownload();
		registerReceiver(responceOnVideoDownload, intentFilter);
	}

	

	/**
	 * list_Of_Files needs videos_Detail, so the grid is looked up before that call.
	 */
	private void intilizeViews() 
	{
		
		openFacebook = (TextView) findViewById(R.id.open_FaceBook);
		logIn = (TextView) findViewById(R.id.login);
		openFacebook.setTextColor(Utils.change_Text_Color_OnClick(this,R.color.facebook_color_));
		openFacebook.setOnClickListener(this);
		logIn.setOnClickListener(this);
		videos_Detail = (GridView) findViewById(R.id.videos_Detail);
		videos_Detail.setVerticalSpacing(5);
		videos_Detail.setHorizontalSpacing(5);
		videos_Detail.setOnItemClickListener(this);
		videos_Detail.setOnItemLongClickListener(this);
		list_Of_Files();
		title_image = (ImageView) findViewById(R.id.imageView1);
		title_image.setBackgroundResource(R.drawable.title_animation);
		// The AnimationDrawable is read back from the background that was just set, so the
		// resource must be an animation-list.
		title_animatation = (AnimationDrawable) title_image.getBackground();
		title_animatation.start();

	}

	/**
	 * Every view that uses this listener opens FbWebview, but only when
	 * Utils.detectInternetConnection reports a connection; otherwise a toast is shown.
	 */
	@Override
	public void onClick(View view)
	{
		if(Utils.detectInternetConnection(this))
		{
			Intent go_To_Fb_WebView = new Intent(this,FbWebview.class); 
			startActivity(go_To_Fb_WebView);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Internet Connection"
					, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the list from the "FBVideosfree" folder at the root of external storage; if that
	 * folder does not exist, it shows a toast and leaves the grid as it is.
	 */
	public void list_Of_Files2() 
	{
		fileDatas = new ArrayList<FileData>();
		if (fileDatas != null && fileDatas.size() > 0)
		{
			fileDatas.clear();
		}
		// The folder must exist; the loop below reads its listing.
		File file1 = new File(Environment.getExternalStorageDirectory()+ File.separator + "FBVideosfree");
		if (file1.exists()) {
			Log.e("Files", "Path: " + file1.toString());
			File f = new File(file1.toString());
			File[] file = f.listFiles();

			for (int i = 0; i < file.length; i++) 
			{
				FileData fileData = new FileData();
				Log.e("Files", "--------------------------------------");
				Log.e("Files", "FileName:" + file[i].getName());

				fileData.setFile_Name(file[i].getName());

				String full_File_path = file1.toString() + File.separator
						+ file[i].getName();

				fileData.setFull_File_path(full_File_path);

				// Each file gets a thumbnail, a size and a duration in the same loop, so loading
				// time grows with the number of files.
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(full_File_path, MediaStore.Video.Thumbnails.MINI_KIND);

				Drawable image_Drawable = new BitmapDrawable(thumbnail);
				fileData.setVideo_Thumbnail(image_Drawable);
				fileData.setVideo_Size(get_Video_Size(file[i].length()));

				fileData.setVideo_Duration(get_File_Duration(file[i]));
				fileDatas.add(fileData);
			}

			if (videoAdapter != null) 
			{
				videoAdapter = null;
			}

			videoAdapter = new VideoAdapter(this, R.layout.video_data_view,
					fileDatas);
			videos_Detail.setAdapter(videoAdapter);
		} else 
		{
			Toast.makeText(this, "No Video Found", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Rebuilds fileDatas and a new adapter from the app-specific external movies folder; both
	 * refresh paths, the download receiver and DeleteFile, call this method.
	 */
	public void list_Of_Files() 
	{
		try
		{
			fileDatas = new ArrayList<FileData>();
		if (fileDatas != null && fileDatas.size() > 0) {
			fileDatas.clear();
		}

		// An app-specific folder under external storage; getExternalFilesDir can return null when
		// that storage is unavailable, and the catch below handles the resulting exception.
		String path = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
		Log.e("Files", "Path: " + path);
		File f = new File(path);
		// Every entry in the folder is listed, and a file that cannot be played still gets a row
		// with an empty duration.
		File[] file = f.listFiles();

		for (int i = 0; i < file.length; i++) {
			FileData fileData = new FileData();
			Log.e("Files", "--------------------------------------");
			Log.e("Files", "FileName:" + file[i].getName());

			fileData.setFile_Name(file[i].getName());

			// The same path as file[i].getPath(), built by hand from the folder path.
			String full_File_path = path + File.separator
					+ file[i].getName();

			fileData.setFull_File_path(full_File_path);

			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
					full_File_path, MediaStore.Video.Thumbnails.MINI_KIND);

			Drawable image_Drawable = new BitmapDrawable(thumbnail);
			fileData.setVideo_Thumbnail(image_Drawable);
			fileData.setVideo_Size(get_Video_Size(file[i].length()));

			fileData.setVideo_Duration(get_File_Duration(file[i]));
			fileDatas.add(fileData);
		}

		if (videoAdapter != null) {
			videoAdapter = null;
		}

		// A new adapter wraps the new list, so the adapter and the click handlers use the same
		// fileDatas.
		videoAdapter = new VideoAdapter(this, R.layout.video_data_view,
				fileDatas);
		videos_Detail.setAdapter(videoAdapter);
		}catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * Uses 1024-based units and the first unit whose value is at least 1. For example, 1,572,864
	 * bytes gives m = 1.5, so the result is "1.5 MB", while 512 bytes gives "0.5 KB".
	 */
	private String get_Video_Size(long bytes) 
	{
		String hrSize = null;
		double k = bytes / 1024.0;
		double m = ((bytes / 1024.0) / 1024.0);
		double g = (((bytes / 1024.0) / 1024.0) / 1024.0);

		DecimalFormat dec = new DecimalFormat("0.0");

		// Checks the largest unit first, so a value of 1 GB or more is never shown in MB.
		if (g >= 1) {
			hrSize = dec.format(g).concat(" GB");
		} else if (m >= 1) {
			hrSize = dec.format(m).concat(" MB");
		} else {
			hrSize = dec.format(k).concat(" KB");
		}

		return hrSize;
	}
	
	/**
	 * The file's duration as "m:s", or "" for a file that MediaPlayer can't open. Every player made
	 * here is released.
	 */
	private String get_File_Duration(File file)
	{
		new MediaPlayer().release();
		MediaPlayer mediaPlayer = MediaPlayer
				.create(this, Uri.fromFile(file));
		// create returns null for a file that doesn't play; it is listed with no duration.
		if (mediaPlayer == null) {
			return "";
		}
		// getDuration is read before release, since a released player cannot report it.
		Log.e("", "duration : " + mediaPlayer.getDuration());
		String duration = ""+get_Video_Duration(mediaPlayer.getDuration());
		mediaPlayer.release();
		return duration;
	}

	/**
	 * Splits a duration into whole minutes and the seconds left over, with no zero padding. For
	 * example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, so the result is "2:5".
	 */
	@SuppressLint("DefaultLocale")
	private String get_Video_Duration(long milliseconds)
	{

		return String.format(
				"%d:%d",
				TimeUnit.MILLISECONDS.toMinutes(milliseconds),
				TimeUnit.MILLISECONDS.toSeconds(milliseconds)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(milliseconds)));
	}

	/**
	 * The grid position indexes fileDatas directly, which holds because the adapter was built from
	 * that same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		show_Choise_Dialog(position);
	}
	
	/**
	 * Deletes only after the user confirms; the delete runs in DeleteFile, off the main thread,
	 * and cancel does nothing.
	 */
	private void show_Alert_To_User(final String file_Path)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete Notice");
		builder.setMessage("Do you want to delete this video?");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				DeleteFile deleteFile = new DeleteFile();
				deleteFile.execute(file_Path);
				
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens the same choice dialog as a single tap does.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		show_Choise_Dialog(position);
		return false;
	}
	
	/**
	 * Item 0 plays, item 1 shares and item 2 asks to delete the file at the captured position; the
	 * index is read from fileDatas when an item is tapped.
	 */
	private void show_Choise_Dialog(final int position_Of_File_Selected)
	{
		final CharSequence[] charSequences = {"Play", "Share", "Delete"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose");
		builder.setItems(charSequences, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int position)
			{
				
				// position here is the index of the chosen dialog item, not the file position.
				switch (position)
				{
				case 0:
					Intent intent = new Intent(FbDownloader.this, VideoPalyer.class);
					// Passes the full file path to VideoPalyer under the "video_Url" extra.
					intent.putExtra("video_Url", fileDatas.get(position_Of_File_Selected).getFull_File_path());
					startActivity(intent);
					break;
					
				case 1:
					String fileName = fileDatas.get(position_Of_File_Selected).getFile_Name();

					fileName = Environment.getExternalStorageDirectory()+ "/"+ fileDatas.get(position_Of_File_Selected).getFile_Name();

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("video/mp4");
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileDatas.get(position_Of_File_Selected).getFull_File_path())));
					startActivity(Intent.createChooser(sendIntent, "Send video via:"));
					break;

				case 2:
					// Deletion goes through a confirmation dialog instead of running at once.
					show_Alert_To_User(fileDatas.get(position_Of_File_Selected).getFull_File_path());
					
					break;

				default:
					break;
				}
				
				
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		}
	
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (videoAdapter != null) {

		}
	}
	
	
	
	/**
	 * Deletes one file off the main thread while a non-cancellable progress view is shown, then
	 * reloads the grid when the delete succeeds.
	 */
	private class DeleteFile extends AsyncTask<String, String, Boolean>
	{
		ProgressHUD mProgressHUD;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// onPreExecute runs on the main thread, so the progress view can be created here.
			mProgressHUD = ProgressHUD.show(FbDownloader.this, "", true,
					false);
			mProgressHUD.setCancelable(false);
		}
		@Override
		protected Boolean doInBackground(String... file_path)
		{
			String file_Path = file_path[0];
			
			File file = new File(file_Path);
			// File.delete returns false instead of throwing when the file cannot be deleted, and
			// that result drives the toast.
			return file.delete();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// The list is reloaded only after a successful delete, and the selection then moves to
			// the last row of the new list.
			if(result)
			{
				list_Of_Files();
				videos_Detail.setSelection(fileDatas.size()-1);
			}
			mProgressHUD.dismiss();
			Toast.makeText(FbDownloader.this, result ? "File Deleted." : "File Not Deleted.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Acts only when the broadcast's "videoDownloaded" extra is true; a missing extra counts as
	 * false, so nothing is reloaded.
	 */
	public class ResponceOnVideoDownload extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			boolean is_Video_Downloaded = intent.getBooleanExtra("videoDownloaded", false);
			
			if(is_Video_Downloaded)
			{
				// The selection uses the list size from before the reload, then list_Of_Files
				// rebuilds the list and adapter to include the new file.
				videos_Detail.setSelection(fileDatas.size()-1);
				list_Of_Files();
			}
			
		}
		
	}
	
	private void createInstagramIntent(String type, String mediaPath, String caption)
	  {

	  // Create the new Intent using the 'Send' action.
	  Intent share = new Intent(Intent.ACTION_SEND);

	  // Set the MIME type
	  share.setType(type);

	   // Create the URI from the media
	  int index = mediaPath.indexOf("/");
	  if(index!=-1){
	  mediaPath = mediaPath.substring(index+1);
	  }
	  File media = new File(mediaPath);
	  Uri uri = Uri.parse("file://" + media);

	  // Add the URI to the Intent.
	  share.putExtra(Intent.EXTRA_STREAM, uri);

	  // Show the share chooser.
	  startActivity(Intent.createChooser(share, "Share to"));
	  }
	
	
	/**
	 * Sends the file name as text, not as a stream, under a video/mp4 type, through a chooser.
	 */
	private void shareVideo(String fileName)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("video/mp4");
		sendIntent.putExtra(Intent.EXTRA_TEXT, ""+ fileName);
		startActivity(Intent.createChooser(sendIntent, "Share via:"));
	}
	
	/**
	 * Sends the text straight to the named package with no chooser; when that app is not
	 * installed, startActivity throws ActivityNotFoundException, which is caught and logged.
	 */
	private void shareVideo(String packageName, String fileName)
	{
		try 
		{
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_SEND);
			intent2.setPackage(packageName);
			intent2.setType("text/plain");
			intent2.putExtra(Intent.EXTRA_TEXT, ""+ fileName);
			startActivity(intent2);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isOrderedBroadcast describes the broadcast the receiver is currently handling, so outside
	 * onReceive this check decides whether onPause unregisters the receiver.
	 */
	@Override
	protected void onPause() 
	{
		if (responceOnVideoDownload.isOrderedBroadcast())
		{
			unregisterReceiver(responceOnVideoDownload);
		}
		super.onPause();
	}
	
	/**
	 * Clears the static visibility flag that onStart set.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() 
	{
		super.onStop();
		IS_ACTIVITY_VISIBLE = false;
	}
	/**
	 * The download count lives in its own "count" file and defaults to 0; save_Count writes the
	 * same key.
	 */
	public int get_Count()
	{
		SharedPreferences getDownloadVideoCount = getSharedPreferences("count", MODE_PRIVATE);
		 int count = getDownloadVideoCount.getInt("count", 0);
		 return count;
	}
	public void save_Count(int count_Value)
	{
		SharedPreferences saveCount = getSharedPreferences("count", MODE_PRIVATE);

		SharedPreferences.Editor editor = saveCount.edit();
		editor.putInt("count", count_Value);
		editor.commit();
	}
	/**
	 * The launch count read by onCreate; it lives in the "app_count" file and defaults to 0 on
	 * first launch.
	 */
	public int get_app_Count()
	{
		SharedPreferences getDownloadVideoCount = getSharedPreferences("app_count", MODE_PRIVATE);
		 int count = getDownloadVideoCount.getInt("app_count", 0);
		 return count;
	}
	public void app_save_Count(int count_Value)
	{
		SharedPreferences saveCount = getSharedPreferences("app_count", MODE_PRIVATE);

		SharedPreferences.Editor editor = saveCount.edit();
		editor.putInt("app_count", count_Value);
		editor.commit();
	}
	
	 /**
	  * Handles the Back press on ACTION_DOWN: it shows the rating dialog and returns true, so the
	  * default Back handling never runs from this key.
	  */
	 @Override
     public boolean onKeyDown(int keycode, KeyEvent e) {
         if (e.getAction() == KeyEvent.ACTION_DOWN) {
             switch(keycode) {
                   case KeyEvent.KEYCODE_BACK:
                	   Rate.showRateDialog(this);
                       return true;
             }
         }

         // Any other key, or a Back event that is not ACTION_DOWN, falls through to the default
         // handling.
         return super.onKeyDown(keycode, e);
     }

	 
	 
	 /*******
	  * Package name of the Application
	  * @return Application Package Name
	  */
	 public static String getPackgeName()
		{
			
			// mContext is static and set in onCreate, so calling this before the first onCreate
			// throws a NullPointerException.
			String currentHomePackage = mContext.getPackageName();
			return currentHomePackage;
		}
	 
	 
	 /**
	  * Stops the timer so that its thread ends with the activity, then unregisters the download
	  * receiver.
	  */
	 @Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try {
			if(timer != null){
				timer.cancel();
			}
			// unregisterReceiver throws when the receiver is not registered, for example after
			// onPause already removed it; the catch absorbs that exception.
			unregisterReceiver(responceOnVideoDownload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 
}
