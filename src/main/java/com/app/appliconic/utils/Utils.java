/*
 * Static helpers for activities: removing the window title, building a pressed-state text colour
 * list, and a network check that defers to FbDownloader.isNetworkAvailable.
 */
package com.app.appliconic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Window;

import com.example.facebookvideodownloader.FbDownloader;

public class Utils {

	// Must be called before setContentView.
	public static void removeTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// Text takes the given colour while pressed and black otherwise.
	public static ColorStateList change_Text_Color_OnClick(Context context, int colour) {
		// colour is a colour resource id, resolved here to an actual colour value.
		int pressed = context.getResources().getColor(colour);
		// The first matching state set wins, so the pressed entry must precede the empty set,
		// which matches every state and so acts as the fallback.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { pressed, Color.BLACK });
	}

	public static boolean detectInternetConnection(Context context) {
		return FbDownloader.isNetworkAvailable(context);
	}
}
