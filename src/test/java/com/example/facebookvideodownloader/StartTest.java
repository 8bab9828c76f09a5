/*
 * Finds the launcher activity from the package manager's launch intent instead of naming it,
 * builds it with that intent and checks that it is FbDownloader. It then looks up the main
 * screen's views by id. It asserts that the title animation is running and that the grid has an
 * adapter, then prints their state.
 */
package com.example.facebookvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavik.videooader.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does, and prints what its main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityOpensMainScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		// The component's class name must be fully qualified for Class.forName, and asSubclass
		// throws ClassCastException if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Passing the launch intent gives the activity the same intent a launcher would.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(FbDownloader.class, activity.getClass());
		GridView grid = (GridView) activity.findViewById(R.id.videos_Detail);
		TextView open = (TextView) activity.findViewById(R.id.open_FaceBook);
		TextView login = (TextView) activity.findViewById(R.id.login);
		// The cast throws unless the image's background is an AnimationDrawable.
		AnimationDrawable title = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView1))
				.getBackground();
		assertTrue(title.isRunning());
		assertNotNull(grid.getAdapter());
		System.out.println("Main screen " + activity.getClass().getName() + ": \"" + open.getText() + "\", \""
				+ login.getText() + "\", " + grid.getAdapter().getCount() + " saved videos, title animation running: "
				+ title.isRunning());
	}
}
