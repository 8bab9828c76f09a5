/*
 * Builds and shows, in one static call, a titleless dialog whose content is a horizontal row of a
 * spinner followed by the message.
 */
package com.app.appliconic.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Window features must be requested before setContentView below; requesting them
		// afterwards throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		layout.addView(spinner);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		// With cancelable false, neither Back nor a touch outside the dialog dismisses it; the
		// returned dialog is already visible.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
