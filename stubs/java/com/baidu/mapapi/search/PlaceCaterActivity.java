/*
 * Stand-in for the Baidu map SDK's screen that shows a place's detail (obfuscated members): it shows the reply it
 * is given as text; a() tells whether it is showing.
 */
package com.baidu.mapapi.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PlaceCaterActivity extends Activity {

	private static boolean showing = false;

	public static boolean a() {
		return showing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("result"));
		setContentView(text);
		showing = true;
	}

	@Override
	protected void onDestroy() {
		showing = false;
		super.onDestroy();
	}
}
