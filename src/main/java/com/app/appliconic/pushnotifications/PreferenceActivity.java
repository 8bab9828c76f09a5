/*
 * Category-selection settings screen built from the preferences XML and backed by a "GCM"
 * SharedPreferences file. When the use_cat string resource is "true", it fetches categories from
 * getCategories.php with the registration email and fills the "cat" multi-select list with names
 * as entries and ids as values. On the first run it selects every id, posts that choice through
 * setCategories.php and opens the list. Each later change is posted the same way, with the shared
 * progress dialog covering each request. Otherwise the list is disabled.
 */
package com.app.appliconic.pushnotifications;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Adapter;

import com.obvavik.videooader.free.R;
import com.example.facebookvideodownloader.FbDownloader;
import com.h6ah4i.android.compat.preference.MultiSelectListPreferenceCompat;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceActivity extends android.preference.PreferenceActivity
{

	ProgressDialog mProgressDialog;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	String mypref;
	RequestParams param;
	/**
	 * Key of the flag in the "GCM" preferences that records that a category selection has been
	 * saved on the server at least once.
	 */
	String IS_CAT_INIT = "is_cat_init";
	MultiSelectListPreferenceCompat cat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		sp = getSharedPreferences("GCM", Context.MODE_PRIVATE);
		edit = sp.edit();
		mProgressDialog = new ProgressDialog(PreferenceActivity.this);
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.setCancelable(false);
		cat = (MultiSelectListPreferenceCompat) findPreference("cat");
		if (getResources().getString(R.string.use_cat).equalsIgnoreCase("true"))
		{

			mProgressDialog.show();
			param = new RequestParams();
			param.put("email", FbDownloader.getRegistrationEmail(getApplicationContext()));
			Api_web.get("getCategories.php", param, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String string)
				{
					Set<String> mValues = new HashSet<String>();
					try
					{
						// Expects an array of objects with cat_name and id; e.g.
						// [{"cat_name":"News","id":"3"},{"cat_name":"Sport","id":"1"}] gives
						// entries News, Sport, values 3, 1 and mValues {3, 1}.
						JSONArray ja = new JSONArray(string);
						key = new CharSequence[ja.length()];
						value = new CharSequence[ja.length()];
						for (int i = 0; i < ja.length(); i++)
						{
							key[i] = ja.getJSONObject(i).getString("cat_name");
							value[i] = ja.getJSONObject(i).getString("id");
							mValues.add(ja.getJSONObject(i).getString("id"));
						}
					}
					catch (Exception e)
					{
						// Malformed data sets and sends nothing, as when the server can't be reached.
						onFailure(e, string);
						return;
					}
					cat.setEntries(key);
					cat.setEntryValues(value);
					mProgressDialog.cancel();
					mOrigSummaryText = cat.getSummary().toString();
					// Until a save has succeeded, every fetched id is selected and sent, so a
					// first-time user starts subscribed to all categories.
					if (!sp.getBoolean(IS_CAT_INIT, false))
					{
						updatePreference(makeSummaryText("", mValues));
						cat.setValues(mValues);
						openPreference("cat");
					}
				}

				@Override
				public void onFailure(Throwable throwable, String message)
				{
					super.onFailure(throwable, message);
					key = new CharSequence[0];
					value = new CharSequence[0];
					cat.setEntries(key);
					cat.setEntryValues(value);
					mProgressDialog.cancel();
				}
			});
			cat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Returning true lets the list keep the new selection at once, before the
					// server replies; a failed save only shows an alert.
					mProgressDialog.show();
					mypref = "";
					mypref = makeSummaryText("", (Set<String>) newValue);
					updatePreference(mypref);
					return true;
				}
			});
		}
		else
		{
			cat.setEnabled(false);
			cat.setSummary("Categories selection is disabled by Admin!");
		}

	}

	CharSequence[] value;
	CharSequence[] key;

	/**
	 * Depth-first search from toplevel, or from the activity's root screen when toplevel is null,
	 * returning the screen whose adapter directly lists the key. Only items whose class is exactly
	 * PreferenceScreen are descended into, and null means not found.
	 */
	private PreferenceScreen findPreferenceScreenForPreference(String key, PreferenceScreen toplevel)
	{
		PreferenceScreen result = null;
		if (toplevel == null)
		{
			toplevel = getPreferenceScreen();
		}
		Adapter ada = toplevel.getRootAdapter();
		for (int idx = 0; idx < ada.getCount(); idx++)
		{
			String prefKey = ((Preference) ada.getItem(idx)).getKey();
			if (prefKey != null && prefKey.equals(key))
			{
				result = toplevel;
				break;
			}
			if (ada.getItem(idx).getClass().equals(PreferenceScreen.class))
			{
				result = findPreferenceScreenForPreference(key, (PreferenceScreen) ada.getItem(idx));
				if (result != null)
				{
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reuses the param created in onCreate, so it must only run after that branch has executed;
	 * the email and the sorted category ids go out as request parameters.
	 */
	private void updatePreference(String data)
	{

		param.put("email", FbDownloader.getRegistrationEmail(getApplicationContext()));
		param.put("cat", data);

		Api_web.get("setCategories.php", param, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(String string)
			{
				try
				{
					Log.d("SET CATEGORIES", string);
					mProgressDialog.cancel();
					JSONObject jo = new JSONObject(string);
					// Any other status, compared ignoring case, goes to onFailure with a null
					// throwable and shows the failure alert.
					if (jo.getString("status").equalsIgnoreCase("SUCCESS"))
					{
						if (!sp.getBoolean(IS_CAT_INIT, false))
						{
							// Set only after the first confirmed save, so later launches keep the
							// stored selection instead of auto-selecting everything.
							edit.putBoolean(IS_CAT_INIT, true);
							edit.commit();
						}
						showAlert("Success", "Your Preference Updated!");
					}
					else
					{
						onFailure(null, string);
					}
				}
				catch (Exception e)
				{
					onFailure(e, string);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String message)
			{
				super.onFailure(throwable, message);
				// The dialog may already have been cancelled in onSuccess before a bad reply was
				// routed here.
				if (mProgressDialog.isShowing())
					mProgressDialog.cancel();
				showAlert("Fail", "There is some problem. please try again later!");
			}
		});
	}

	/**
	 * Opens the screen holding key by simulating a click, using the preference's order value as
	 * the list position; nothing happens if no screen contains the key.
	 */
	private void openPreference(String key)
	{
		Preference pref = findPreference(key);
		PreferenceScreen prefScreen = findPreferenceScreenForPreference(key, null);
		if (prefScreen != null)
		{
			prefScreen.onItemClick(null, null, pref.getOrder(), 0);
		}
	}

	private String mOrigSummaryText;

	/**
	 * The result depends only on values, via Utils.sortedToString; baseText does not affect it.
	 */
	public static String makeSummaryText(String baseText, Set<String> values)
	{
		return Utils.sortedToString(values);
	}

	public void showAlert(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceActivity.this);
		builder.setTitle(title).setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// User clicked OK button
				dialog.dismiss();
			}
		});
		// Create the AlertDialog object and show it
		builder.create().show();
	}

}
