/*
 * Drives PreferenceActivity against a local push server started through Host, whose address is
 * read from the push.base_url property that Api_web also reads. A user is registered and stored
 * under user_email before the screen opens. The test then checks the category list filled from the
 * server, the first save choosing every category, and later single choices being saved, or failing
 * once the server stops.
 */
package com.app.appliconic.pushnotifications;

import static com.obvavik.videooader.free.Host.idleUntil;
import static com.obvavik.videooader.free.Host.latestAlertTitle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.h6ah4i.android.compat.preference.MultiSelectListPreferenceCompat;
import com.obvavik.videooader.free.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Collections;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	@Test
	public void categoriesFillListAreAllChosenFirstThenChangesAreSaved() throws Exception {
		PushServer server = Host.startPushServer();
		String base = System.getProperty("push.base_url");
		// Registers the user on the server directly, with the same email stored below, so category
		// calls have a known account.
		new URL(base + "registerGCM.php?email=user%40example.com&gcm_id=g&app_type=t").openStream().close();
		SharedPreferences gcm = RuntimeEnvironment.getApplication().getSharedPreferences("GCM", Context.MODE_PRIVATE);
		gcm.edit().putString("user_email", "user@example.com").commit();

		PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		final MultiSelectListPreferenceCompat cat = (MultiSelectListPreferenceCompat) activity.findPreference("cat");
		idleUntil(() -> "Success".equals(latestAlertTitle()));
		assertArrayEquals(new CharSequence[] { "News", "Sports", "Music", "Comedy" }, cat.getEntries());
		assertArrayEquals(new CharSequence[] { "1", "2", "3", "4" }, cat.getEntryValues());
		assertEquals("1,2,3,4", server.getChosenCategories("user@example.com"));
		assertTrue(gcm.getBoolean("is_cat_init", false));
		assertTrue(cat.getDialog().isShowing());

		// Clears the recorded alerts so the next wait needs a new Success rather than the earlier
		// one.
		ShadowAlertDialog.reset();
		cat.getOnPreferenceChangeListener().onPreferenceChange(cat, Collections.singleton("2"));
		idleUntil(() -> "Success".equals(latestAlertTitle()));
		assertEquals("2", server.getChosenCategories("user@example.com"));

		// With the server down, the next change must end in a Fail alert.
		server.stop();
		cat.getOnPreferenceChangeListener().onPreferenceChange(cat, Collections.singleton("3"));
		idleUntil(() -> "Fail".equals(latestAlertTitle()));
	}
}
