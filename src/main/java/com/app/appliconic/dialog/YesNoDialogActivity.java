/*
 * Shows a dialog-style activity with a text field and OK and Cancel buttons, and hands the field's
 * text back to the starting activity as its result. onCreate reads the previous value from the
 * "value" extra, then fills the field with a random number below 100000000. OK returns RESULT_OK
 * with the text under "value"; Cancel finishes without setting a result.
 */
package com.app.appliconic.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.app.appliconic.utils.Utils;
import com.obvavik.videooader.free.R;

import java.util.Random;

public class YesNoDialogActivity extends Activity implements OnClickListener {
	EditText value;
	Button ok, cancel;
	String value_Entered_Priveously;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.removeTitleBar(this);
		setContentView(R.layout.dialog);
		// The caller must supply the "value" extra, since initlizeViews calls equals on it and a
		// missing extra throws.
		value_Entered_Priveously = getIntent().getStringExtra("value");
		initlizeViews();
		// Touching outside the window does not dismiss it.
		setFinishOnTouchOutside(false);
	}

	private void initlizeViews() {
		int random_vallue = new Random().nextInt(100000000);
		value = (EditText) findViewById(R.id.etvalue);
		if (!value_Entered_Priveously.equals("0")) {
			value.setText(random_vallue + "");
		} else {
			value.setText(random_vallue + "");

		}
		ok = (Button) findViewById(R.id.btnOk);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btnCancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnOk:
			Intent sendValue = new Intent();
			Log.e("", "values : " + value.getText().toString());
			String valueIs = value.getText().toString();
			// Empty text is returned as "0", so the result extra is never empty.
			if (valueIs.equals("")) {
				valueIs = "0";
			}
			sendValue.putExtra("value", valueIs);
			setResult(Activity.RESULT_OK, sendValue);
			finish();
			break;

		default:
			break;
		}
	}
}
