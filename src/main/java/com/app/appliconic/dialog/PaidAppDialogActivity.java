/*
 * Shows the paid_app_dialog layout as its own screen and handles both of its buttons itself,
 * telling them apart by view id; every click ends the activity.
 */
package com.app.appliconic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.app.appliconic.utils.Utils;
import com.obvavik.videooader.free.R;

/**
 * Dialog activity offering the paid version: OK opens its store page, Cancel only closes.
 */
public class PaidAppDialogActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.removeTitleBar(this);
		setContentView(R.layout.paid_app_dialog);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			// If no installed app can view the address, startActivity throws and the finish below
			// is not reached.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.paid_app_url))));
		}
		finish();
	}
}
